package stubs.server;

import api.MemberCardApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalladex.custom.entity.CardTransaction;
import com.jalladex.custom.entity.CardTransactionItem;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.Goods;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderCreate;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.net.entity.OrderResult;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.net.entity.SeatMapData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.Encryptor;

/**
 * Stand-in for the cinema server http://group.cinema.example, which can't be had here: an HTTP
 * server on a free 127.0.0.1 port with in-memory state seeded from seed.json beside this file.
 * start() points the JVM's HTTP proxy (http.proxyHost/http.proxyPort) at it, so the app keeps its
 * own URLs. One endpoint per MemberCardApi method; replies are {"code", "message", "data"} with 200
 * success, 205 sign in again, 400 bad input, 700 promo warning. Paths under /img/ serve a small
 * generated PNG. markPaid(orderNo) is for tests only: it stands for a payment app that was paid.
 */
public class StubServer implements HttpHandler {
    static final String SEED = "stubs/server/seed.json";
    static final String IMG = MemberCardApi.BASE_URL + "/img/";

    private static StubServer running;

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Seed seed;
    private final Map<String, Set<String>> soldSeats = new HashMap<String, Set<String>>();
    private final Map<String, OrderRecord> orders = new LinkedHashMap<String, OrderRecord>();
    private final Map<String, RechargeRecord> recharges = new LinkedHashMap<String, RechargeRecord>();
    private int sequence;

    /**
     * Starts the server once per JVM (class loader) and points the HTTP proxy settings at it.
     */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.getPort()));
        return running;
    }

    /**
     * Stops the server; the proxy settings stay, so requests then fail as with no server.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private StubServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Throws away every change and loads the seed again.
     */
    public synchronized void reset() {
        seed = loadSeed();
        soldSeats.clear();
        for (SeedShow show : seed.shows) {
            soldSeats.put(show.show_id, new HashSet<String>(show.sold == null ? new ArrayList<String>() : show.sold));
        }
        orders.clear();
        recharges.clear();
    }

    /**
     * Test hook: the payment app was paid for this ticket order or recharge order. False when there
     * is no such unpaid order.
     */
    public synchronized boolean markPaid(String orderNo) {
        OrderRecord order = orders.get(orderNo);
        if (order != null && "0".equals(order.order.order_status)) {
            if (order.pendingCard != null) {
                deduct(order.pendingCard, Math.min(order.cardPart, order.pendingCard.balance), "Tickets");
            }
            issue(order, order.cardPart + order.onlinePart);
            return true;
        }
        RechargeRecord recharge = recharges.get(orderNo);
        if (recharge != null && "3".equals(recharge.status)) {
            recharge.card.balance += recharge.money;
            recharge.card.history.add(item("Recharge", "+" + money(recharge.money), recharge.card.balance));
            recharge.status = "1";
            return true;
        }
        return false;
    }

    private Seed loadSeed() {
        try {
            InputStream in = StubServer.class.getClassLoader().getResourceAsStream(SEED);
            if (in == null) {
                in = new FileInputStream(new File("stubs/java/" + SEED));
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return gson.fromJson(reader, Seed.class);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("no seed " + SEED, e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/img/")) {
            body = png(120, 160, 0x405070 + (path.hashCode() & 0x3f3f3f));
            type = "image/png";
        } else {
            Map<String, String> params = readParams(exchange);
            Reply reply = new Reply();
            try {
                synchronized (this) {
                    reply.data = dispatch(path, params);
                }
                reply.code = 200;
                reply.message = "ok";
            } catch (Fail fail) {
                reply.code = fail.code;
                reply.message = fail.getMessage();
            } catch (RuntimeException e) {
                reply.code = 500;
                reply.message = "Server error: " + e;
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object dispatch(String path, Map<String, String> p) {
        switch (path) {
            case MemberCardApi.LOGIN:
                return login(p.get("mobile"), p.get("password"));
            case MemberCardApi.APP_INIT:
                return seed.init;
            case MemberCardApi.CITIES:
                return seed.cities;
            case MemberCardApi.CINEMAS:
                return cinemas(p.get("city_id"));
            case MemberCardApi.SCHEDULE:
                return schedule(cinema(p.get("cinema_id")));
            case MemberCardApi.POSTERS:
                return posters(film(p.get("movie_id")));
            case MemberCardApi.SEAT_MAP:
                return seatMap(show(p.get("show_id")));
            case MemberCardApi.GOODS:
                return goods(cinema(p.get("cinema_id")));
            case MemberCardApi.CREATE_ORDER:
                return createOrder(user(p), p);
            case MemberCardApi.ORDERS:
                return orders(user(p));
            case MemberCardApi.ORDER_STATUS:
                return orderStatus(order(user(p), p.get("order_no")), p.get("type"));
            case MemberCardApi.CARD_PAY_INFO:
                return cardPayInfo(user(p), p);
            case MemberCardApi.PAY_BY_CARD:
                return payByCard(user(p), p);
            case MemberCardApi.BIND_CARD:
                return bindCard(user(p), p);
            case MemberCardApi.CARDS:
                return cards(user(p), p.get("show_id"));
            case MemberCardApi.SET_DEFAULT:
                return setDefault(user(p), ownCard(user(p), p.get("card_num")));
            case MemberCardApi.UNBIND:
                return unbind(user(p), ownCard(user(p), p.get("card_num")));
            case MemberCardApi.TRANSACTIONS:
                return transactions(ownCard(user(p), p.get("card_num")));
            case MemberCardApi.RECHARGE:
                return recharge(user(p), p);
            case MemberCardApi.RECHARGE_ORDER:
                return rechargeOrder(user(p), p);
            default:
                throw new Fail(404, "No such request: " + path);
        }
    }

    // ---- sign-in, places, films

    private Map<String, Object> login(String mobile, String password) {
        if (isEmpty(mobile) || isEmpty(password)) {
            throw new Fail(400, "Enter your mobile number and password");
        }
        SeedUser user = null;
        for (SeedUser u : seed.users) {
            if (u.mobile.equals(mobile)) {
                user = u;
            }
        }
        if (user == null) {
            user = new SeedUser();
            user.user_id = String.valueOf(seed.users.size() + 1);
            user.mobile = mobile;
            seed.users.add(user);
        }
        if (user.token == null) {
            user.token = UUID.randomUUID().toString();
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", user.token);
        data.put("user_id", user.user_id);
        data.put("mobile", user.mobile);
        return data;
    }

    private List<SeedCinema> cinemas(String cityId) {
        boolean known = false;
        for (City city : seed.cities) {
            known |= city.id.equals(cityId);
        }
        if (!known) {
            throw new Fail(400, "Unknown city");
        }
        List<SeedCinema> list = new ArrayList<SeedCinema>();
        for (SeedCinema cinema : seed.cinemas) {
            if (cinema.city_id.equals(cityId)) {
                list.add(cinema);
            }
        }
        return list;
    }

    private List<PlayInfo> schedule(SeedCinema cinema) {
        List<SeedShow> shows = new ArrayList<SeedShow>();
        List<String> days = new ArrayList<String>();
        for (SeedShow show : seed.shows) {
            if (hall(show).cinema_id.equals(cinema.id)) {
                shows.add(show);
                if (!days.contains(date(show.day))) {
                    days.add(date(show.day));
                }
            }
        }
        Collections.sort(days);
        List<PlayInfo> plays = new ArrayList<PlayInfo>();
        for (SeedFilm film : seed.films) {
            Map<String, List<ShowInfo>> byDay = new TreeMap<String, List<ShowInfo>>();
            for (SeedShow show : shows) {
                if (show.movie_id.equals(film.movie_id)) {
                    if (!byDay.containsKey(date(show.day))) {
                        byDay.put(date(show.day), new ArrayList<ShowInfo>());
                    }
                    byDay.get(date(show.day)).add(showInfo(show));
                }
            }
            if (byDay.isEmpty()) {
                continue;
            }
            for (List<ShowInfo> list : byDay.values()) {
                list.sort((a, b) -> a.start_time.compareTo(b.start_time));
            }
            PlayInfo play = new PlayInfo();
            play.movie_id = film.movie_id;
            play.movie_name = film.movie_name;
            play.movie_desc = film.movie_desc;
            play.movie_img_url = IMG + "movie/" + film.movie_id + ".png";
            play.promotion_type = film.promotion_type;
            play.days = new ArrayList<String>(days);
            play.shows = new LinkedHashMap<String, List<ShowInfo>>(byDay);
            plays.add(play);
        }
        return plays;
    }

    private ShowInfo showInfo(SeedShow show) {
        SeedFilm film = film(show.movie_id);
        ShowInfo info = new ShowInfo();
        info.show_id = show.show_id;
        info.movie_name = film.movie_name;
        info.movie_img_url = IMG + "movie/" + film.movie_id + ".png";
        info.show_date = date(show.day);
        info.taday = date(0);
        info.start_date = date(show.day);
        info.start_time = show.start_time;
        info.end_time = show.end_time;
        info.language = show.language;
        info.media = show.media;
        info.hall_name = hall(show).hall_name;
        info.price = show.price;
        info.origi_price = show.origi_price;
        info.promo_desc = show.promo_desc == null ? "" : show.promo_desc;
        int total = 0;
        int free = 0;
        for (String[] seat : seats(hall(show))) {
            if ("0".equals(seat[2])) {
                total++;
                if (!soldSeats.get(show.show_id).contains(seat[0])) {
                    free++;
                }
            }
        }
        float share = total == 0 ? 0 : free / (float) total;
        info.remain_seat_type = share > 0.5f ? "0" : share > 0.25f ? "1" : share > 0.1f ? "2" : "3";
        info.is_all_sold = free == 0 ? "1" : "0";
        return info;
    }

    private List<PosterData> posters(SeedFilm film) {
        List<PosterData> list = new ArrayList<PosterData>();
        for (int i = 1; i <= film.posters; i++) {
            PosterData poster = new PosterData();
            poster.poster_url = IMG + "poster/" + film.movie_id + "_" + i + ".png";
            poster.small_poster_url = IMG + "poster/" + film.movie_id + "_" + i + "_small.png";
            list.add(poster);
        }
        return list;
    }

    private SeatMapData seatMap(SeedShow show) {
        SeatMapData map = new SeatMapData();
        List<String> layout = seed.layouts.get(hall(show).layout);
        int columns = 0;
        for (String row : layout) {
            columns = Math.max(columns, row.length());
        }
        map.max_x = String.valueOf(layout.size());
        map.max_y = String.valueOf(columns);
        map.price = show.price;
        map.origi_price = show.origi_price;
        map.promo_id = show.promo_id;
        map.promo_rule_id = show.promo_rule_id;
        map.promo_num = show.promo_num;
        map.is_lianchang = "0";
        map.lianchang_movies = new ArrayList<String>();
        map.seat_data = new ArrayList<List<String>>();
        for (String[] seat : seats(hall(show))) {
            String[] row = seat.clone();
            if (soldSeats.get(show.show_id).contains(row[0])) {
                row[2] = "1";
            }
            map.seat_data.add(Arrays.asList(row));
        }
        return map;
    }

    /**
     * The hall's seats as seat_data rows [sitid, type, status, ordinate_vertical,
     * ordinate_horizontal, sitname, relation_sit, priority], status as built (never sold). Layout
     * characters: o seat, m motion seat, c couple seat (two in a row make a pair), x not for sale,
     * anything else no seat. Coordinates start at 1; the middle of the hall, a little behind its
     * centre, has priorities above 0.
     */
    private List<String[]> seats(SeedHall hall) {
        List<String> layout = seed.layouts.get(hall.layout);
        int columns = 0;
        for (String row : layout) {
            columns = Math.max(columns, row.length());
        }
        double centreRow = layout.size() * 0.6;
        double centreColumn = (columns + 1) / 2.0;
        List<String[]> seats = new ArrayList<String[]>();
        int rowName = 0;
        for (int r = 1; r <= layout.size(); r++) {
            String row = layout.get(r - 1);
            if (row.replaceAll("[^omcx]", "").isEmpty()) {
                continue;
            }
            rowName++;
            int seatName = 0;
            for (int c = 1; c <= row.length(); c++) {
                char kind = row.charAt(c - 1);
                if ("omcx".indexOf(kind) < 0) {
                    continue;
                }
                seatName++;
                String relation = "";
                if (kind == 'c') {
                    // Couple seats pair up from the left: an odd one in a run pairs right, an even
                    // one left.
                    int run = 0;
                    for (int k = c - 1; k >= 1 && row.charAt(k - 1) == 'c'; k--) {
                        run++;
                    }
                    relation = run % 2 == 0 ? sitId(r, c + 1) : sitId(r, c - 1);
                }
                double dr = Math.abs(r - centreRow);
                double dc = Math.abs(c - centreColumn);
                int priority = dr <= layout.size() / 4.0 && dc <= columns / 4.0 ? (int) (100 - dr * 10 - dc * 4) : 0;
                seats.add(new String[] {
                        sitId(r, c),
                        kind == 'c' ? "1" : kind == 'm' ? "2" : "0",
                        kind == 'x' ? "2" : "0",
                        String.valueOf(r),
                        String.valueOf(c),
                        rowName + "排" + seatName + "座",
                        relation,
                        String.valueOf(Math.max(priority, 0))
                });
            }
        }
        return seats;
    }

    private static String sitId(int row, int column) {
        return String.format(Locale.US, "%02d%02d", row, column);
    }

    private List<SeedGoods> goods(SeedCinema cinema) {
        List<SeedGoods> list = new ArrayList<SeedGoods>();
        for (SeedGoods goods : seed.goods) {
            if (goods.cinema_id.equals(cinema.id)) {
                if (goods.img_url == null) {
                    goods.img_url = IMG + "goods/" + goods.goods_id + ".png";
                }
                list.add(goods);
            }
        }
        return list;
    }

    // ---- orders

    private OrderCreate createOrder(SeedUser user, Map<String, String> p) {
        SeedShow show = show(p.get("show_id"));
        SeedHall hall = hall(show);
        SeedCinema cinema = cinema(hall.cinema_id);
        if (isEmpty(p.get("mobile"))) {
            throw new Fail(400, "Enter a mobile number");
        }
        if (isEmpty(p.get("seat_ids"))) {
            throw new Fail(400, "Choose your seats");
        }
        List<String> seatIds = Arrays.asList(p.get("seat_ids").split(","));
        if (seatIds.size() > 4 || new HashSet<String>(seatIds).size() != seatIds.size()) {
            throw new Fail(400, "Choose at most 4 different seats");
        }
        if (show.promo_num != null && seatIds.size() > Integer.parseInt(show.promo_num)) {
            throw new Fail(400, "At most " + show.promo_num + " promo tickets each");
        }
        Map<String, String[]> hallSeats = new HashMap<String, String[]>();
        for (String[] seat : seats(hall)) {
            hallSeats.put(seat[0], seat);
        }
        List<String> names = new ArrayList<String>();
        for (String id : seatIds) {
            String[] seat = hallSeats.get(id);
            if (seat == null) {
                throw new Fail(400, "No seat " + id + " in this hall");
            }
            if (!"0".equals(seat[2]) || soldSeats.get(show.show_id).contains(id)) {
                throw new Fail(400, "Seat " + seat[5] + " is already sold");
            }
            names.add(seat[5]);
        }
        List<OrderGoods> goodsLines = new ArrayList<OrderGoods>();
        double goodsTotal = 0;
        if (!isEmpty(p.get("goods_info"))) {
            for (String pair : p.get("goods_info").split(",")) {
                String[] idNum = pair.split("-");
                SeedGoods goods = null;
                for (SeedGoods g : seed.goods) {
                    if (g.goods_id.equals(idNum[0]) && g.cinema_id.equals(cinema.id)) {
                        goods = g;
                    }
                }
                int num = idNum.length == 2 ? parseInt(idNum[1]) : 0;
                if (goods == null || num <= 0) {
                    throw new Fail(400, "Unknown snack " + pair);
                }
                OrderGoods line = new OrderGoods();
                line.id = goods.goods_id;
                line.name = goods.goods_name;
                line.price = goods.goods_price;
                line.num = String.valueOf(num);
                goodsLines.add(line);
                goodsTotal += Double.parseDouble(goods.goods_price) * num;
            }
        }
        soldSeats.get(show.show_id).addAll(seatIds);

        double ticketPrice = Double.parseDouble(show.price);
        OrderRecord record = new OrderRecord();
        record.owner = user.user_id;
        record.cinemaId = cinema.id;
        record.ticketTotal = ticketPrice * seatIds.size();
        record.goodsTotal = goodsTotal;
        record.promo = !isEmpty(show.promo_id);
        Order order = record.order;
        order.order_num = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format(Locale.US, "%04d", ++sequence);
        order.order_status = "0";
        ShowInfo info = showInfo(show);
        order.show_id = show.show_id;
        order.cinema_name = cinema.name;
        order.movie_name = info.movie_name;
        order.movie_img_url = info.movie_img_url;
        order.start_date = info.start_date;
        order.start_time = info.start_time;
        order.hall_name = info.hall_name;
        order.media = info.media;
        order.language = info.language;
        order.seat_info = String.join(",", names);
        order.price = show.price;
        order.origi_price = show.origi_price;
        order.ticket_price = money(ticketPrice);
        order.total_ticket_price = money(record.ticketTotal);
        order.total_money = money(record.ticketTotal + goodsTotal);
        order.total_fee = "0";
        order.order_money = order.total_money;
        order.order_fee = "0";
        order.promo_id = show.promo_id;
        order.promo_rule_id = show.promo_rule_id;
        order.promo_pay_type = "0";
        order.nonmember_promo_warning = "";
        order.allow_member = "1";
        order.is_member_only = "0";
        order.have_goods = goodsLines.isEmpty() ? "0" : "1";
        order.goods_info = goodsLines;
        order.server_time = now();
        order.order_create_time = order.server_time;
        orders.put(order.order_num, record);

        OrderCreate create = new OrderCreate();
        create.order_num = order.order_num;
        create.total_price = order.total_money;
        create.total_fee = order.total_fee;
        create.ticket_price = order.ticket_price;
        create.server_time = order.server_time;
        create.order_create_time = order.order_create_time;
        create.promo_pay_type = order.promo_pay_type;
        create.nonmember_promo_warning = order.nonmember_promo_warning;
        create.bind_cards = new ArrayList<MemberCard>();
        for (SeedCard card : userCards(user)) {
            if (card.cinema_id.equals(cinema.id)) {
                create.bind_cards.add(memberCard(card));
            }
        }
        return create;
    }

    private List<Order> orders(SeedUser user) {
        List<Order> list = new ArrayList<Order>();
        for (OrderRecord record : orders.values()) {
            if (record.owner.equals(user.user_id)) {
                list.add(0, record.order);
            }
        }
        return list;
    }

    private OrderResult orderStatus(OrderRecord record, String type) {
        if (!"ticket".equals(type)) {
            throw new Fail(400, "Unknown order type");
        }
        OrderResult result = new OrderResult();
        if ("1".equals(record.order.order_status)) {
            result.order_status = "1";
            result.msg = "Tickets issued: collect them at the cinema's machines with the serial numbers";
            result.show_serial_number = record.order.show_serial_number;
            result.serial_number_1 = record.order.serial_number_1;
            result.serial_number_2 = record.order.serial_number_2;
            result.qrcode = record.order.qrcode;
        } else {
            result.order_status = "3";
            result.msg = "Waiting for the payment to be confirmed";
        }
        result.message = result.msg;
        return result;
    }

    private Map<String, Object> cardPayInfo(SeedUser user, Map<String, String> p) {
        OrderRecord record = order(user, p.get("order_no"));
        SeedCard card = ownCard(user, p.get("card_num"));
        if (!"0".equals(record.order.order_status)) {
            throw new Fail(400, "The order has been paid");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (!card.cinema_id.equals(record.cinemaId)) {
            data.put("show_can_use", "0");
            data.put("only_card_pay", "1");
            data.put("can_recharge", card.can_recharge);
            data.put("card_balance", money(card.balance));
            return data;
        }
        if (record.promo) {
            throw new Fail(700, "Promo tickets are sold at the promo price and can't be paid by member card");
        }
        double amount = cardAmount(record, card);
        data.put("discount_money", money(amount));
        data.put("discount_detail", "Member price: tickets at " + Math.round(card.discount * 100) + "%");
        data.put("only_card_pay", card.balance >= amount ? "1" : "0");
        data.put("card_balance", money(card.balance));
        data.put("show_can_use", "1");
        data.put("recharge_money", money(Math.max(0, amount - card.balance)));
        data.put("can_recharge", card.can_recharge);
        data.put("totFee", "0");
        data.put("member_promo_warning", "");
        return data;
    }

    private Map<String, Object> payByCard(SeedUser user, Map<String, String> p) {
        OrderRecord record = order(user, p.get("order_no"));
        SeedCard card = ownCard(user, p.get("card_num"));
        if (!"0".equals(record.order.order_status)) {
            throw new Fail(400, "The order has been paid");
        }
        if (!card.cinema_id.equals(record.cinemaId) || record.promo) {
            throw new Fail(400, "This card can't pay this order");
        }
        if (!isEmpty(p.get("card_pwd")) && !p.get("card_pwd").equals(card.password)) {
            throw new Fail(400, "Wrong card password");
        }
        double amount = cardAmount(record, card);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (card.balance >= amount) {
            deduct(card, amount, "Tickets");
            issue(record, amount);
            data.put("order_status", "1");
            return data;
        }
        String payType = p.get("pay_type");
        if (!"alipay".equals(payType) && !"unionPay".equals(payType)) {
            throw new Fail(400, "The balance is short: choose how to pay the rest");
        }
        record.pendingCard = card;
        record.cardPart = card.balance;
        record.onlinePart = amount - card.balance;
        data.put("order_status", "0");
        putOnlinePay(data, payType, record.order.order_num, record.order.movie_name, record.onlinePart);
        return data;
    }

    private double cardAmount(OrderRecord record, SeedCard card) {
        return Math.round((record.ticketTotal * card.discount + record.goodsTotal) * 100) / 100.0;
    }

    private void issue(OrderRecord record, double paid) {
        Order order = record.order;
        order.order_status = "1";
        order.order_money = money(paid);
        order.show_serial_number = "1";
        order.serial_number_1 = order.order_num.substring(order.order_num.length() - 8);
        order.serial_number_2 = String.format(Locale.US, "%06d", Math.abs(order.order_num.hashCode()) % 1000000);
        order.qrcode = IMG + "qrcode/" + order.order_num + ".png";
        record.pendingCard = null;
    }

    // ---- member cards

    private MemberCard bindCard(SeedUser user, Map<String, String> p) {
        SeedCard card = null;
        for (SeedCard c : seed.cards) {
            if (c.card_num.equals(p.get("card_num")) && c.cinema_id.equals(p.get("cinema_id"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new Fail(400, "No such card at this cinema");
        }
        if (!card.password.equals(decrypt(p.get("card_pwd")))) {
            throw new Fail(400, "Wrong card password");
        }
        if (user.user_id.equals(card.owner)) {
            throw new Fail(400, "The card is already bound");
        }
        if (card.owner != null) {
            throw new Fail(400, "The card is bound to another account");
        }
        boolean hasDefault = false;
        for (SeedCard c : userCards(user)) {
            hasDefault |= c.is_default;
        }
        card.owner = user.user_id;
        if ("1".equals(p.get("is_default")) || !hasDefault) {
            makeDefault(user, card);
        }
        return memberCard(card);
    }

    private Map<String, Object> cards(SeedUser user, String showId) {
        String cinemaId = isEmpty(showId) ? null : hall(show(showId)).cinema_id;
        List<MemberCard> list = new ArrayList<MemberCard>();
        for (SeedCard card : userCards(user)) {
            if (cinemaId == null || cinemaId.equals(card.cinema_id)) {
                list.add(memberCard(card));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("card_data", list);
        return data;
    }

    private MemberCard setDefault(SeedUser user, SeedCard card) {
        makeDefault(user, card);
        return memberCard(card);
    }

    private Object unbind(SeedUser user, SeedCard card) {
        card.owner = null;
        if (card.is_default) {
            card.is_default = false;
            List<SeedCard> left = userCards(user);
            if (!left.isEmpty()) {
                left.get(0).is_default = true;
            }
        }
        return null;
    }

    private Map<String, Object> transactions(SeedCard card) {
        Map<String, List<CardTransactionItem>> byYear = new TreeMap<String, List<CardTransactionItem>>(
                Collections.<String>reverseOrder());
        for (CardTransactionItem item : card.history) {
            String year = item.time.substring(0, 4);
            if (!byYear.containsKey(year)) {
                byYear.put(year, new ArrayList<CardTransactionItem>());
            }
            byYear.get(year).add(0, item);
        }
        List<CardTransaction> list = new ArrayList<CardTransaction>();
        for (Map.Entry<String, List<CardTransactionItem>> entry : byYear.entrySet()) {
            CardTransaction transaction = new CardTransaction();
            transaction.year = entry.getKey();
            transaction.tran = entry.getValue();
            list.add(transaction);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("balance", money(card.balance));
        data.put("transaction", list);
        return data;
    }

    private Map<String, Object> recharge(SeedUser user, Map<String, String> p) {
        SeedCard card = ownCard(user, p.get("card_num"));
        if (!"1".equals(card.can_recharge)) {
            throw new Fail(400, "This card can't be recharged online");
        }
        int amount = parseInt(p.get("money"));
        if (amount <= 0 || amount < parseInt(card.lowest_recharge)) {
            throw new Fail(400, "Recharge at least " + card.lowest_recharge);
        }
        String payType = p.get("pay_type");
        if (!"alipay".equals(payType) && !"unionPay".equals(payType)) {
            throw new Fail(400, "Choose how to pay");
        }
        RechargeRecord record = new RechargeRecord();
        record.orderNo = "R" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format(Locale.US, "%04d", ++sequence);
        record.owner = user.user_id;
        record.card = card;
        record.money = amount;
        record.status = "3";
        recharges.put(record.orderNo, record);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_no", record.orderNo);
        putOnlinePay(data, payType, record.orderNo, "Card recharge " + card.card_num, amount);
        return data;
    }

    private Map<String, Object> rechargeOrder(SeedUser user, Map<String, String> p) {
        RechargeRecord record = recharges.get(p.get("order_no"));
        if (record == null || !record.owner.equals(user.user_id) || !record.card.card_num.equals(p.get("card_num"))) {
            throw new Fail(400, "Unknown recharge order");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_status", record.status);
        data.put("message", "1".equals(record.status) ? "Recharged" : "Waiting for the payment");
        data.put("balance", money(record.card.balance));
        return data;
    }

    private void putOnlinePay(Map<String, Object> data, String payType, String orderNo, String subject, double amount) {
        if ("alipay".equals(payType)) {
            AlipayOrder alipay = new AlipayOrder();
            alipay.partner = "2088000000000001";
            alipay.seller_id = "pay@group.cinema.example";
            alipay.out_trade_no = orderNo;
            alipay.subject = subject;
            alipay.body = subject;
            alipay.total_fee = money(amount);
            alipay.notify_url = MemberCardApi.BASE_URL + "/pay/notify";
            data.put("alipay", alipay);
        } else {
            data.put("unionPay", "UP" + orderNo);
        }
    }

    private void makeDefault(SeedUser user, SeedCard card) {
        for (SeedCard c : userCards(user)) {
            c.is_default = c == card;
        }
    }

    private void deduct(SeedCard card, double amount, String title) {
        card.balance = Math.round((card.balance - amount) * 100) / 100.0;
        card.history.add(item(title, "-" + money(amount), card.balance));
    }

    private CardTransactionItem item(String title, String amount, double balance) {
        CardTransactionItem item = new CardTransactionItem();
        item.title = title;
        item.money = amount;
        item.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        item.balance = money(balance);
        return item;
    }

    /**
     * The user's cards, the default first.
     */
    private List<SeedCard> userCards(SeedUser user) {
        List<SeedCard> list = new ArrayList<SeedCard>();
        for (SeedCard card : seed.cards) {
            if (user.user_id.equals(card.owner)) {
                if (card.is_default) {
                    list.add(0, card);
                } else {
                    list.add(card);
                }
            }
        }
        return list;
    }

    private MemberCard memberCard(SeedCard card) {
        MemberCard memberCard = new MemberCard();
        memberCard.card_num = card.card_num;
        memberCard.cinema_id = card.cinema_id;
        memberCard.cinema_name = cinema(card.cinema_id).name;
        memberCard.card_level = card.card_level;
        memberCard.balance = money(card.balance);
        memberCard.expire_date = card.expire_date;
        memberCard.default_card = card.is_default ? "1" : "2";
        memberCard.lowest_recharge = card.lowest_recharge;
        return memberCard;
    }

    /**
     * The password the app sent, as Encryptor made it; null when it isn't such a cipher.
     */
    static String decrypt(String cipherText) {
        try {
            byte[] bytes = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Encryptor.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(bytes, 0, 16));
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- look-ups

    private SeedUser user(Map<String, String> p) {
        String token = p.get("token");
        for (SeedUser user : seed.users) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        throw new Fail(205, "Please sign in");
    }

    private SeedCinema cinema(String id) {
        for (SeedCinema cinema : seed.cinemas) {
            if (cinema.id.equals(id)) {
                return cinema;
            }
        }
        throw new Fail(400, "Unknown cinema");
    }

    private SeedFilm film(String id) {
        for (SeedFilm film : seed.films) {
            if (film.movie_id.equals(id)) {
                return film;
            }
        }
        throw new Fail(400, "Unknown film");
    }

    private SeedShow show(String id) {
        for (SeedShow show : seed.shows) {
            if (show.show_id.equals(id)) {
                return show;
            }
        }
        throw new Fail(400, "Unknown show");
    }

    private SeedHall hall(SeedShow show) {
        for (SeedHall hall : seed.halls) {
            if (hall.id.equals(show.hall_id)) {
                return hall;
            }
        }
        throw new Fail(400, "Unknown hall");
    }

    private OrderRecord order(SeedUser user, String orderNo) {
        OrderRecord record = orders.get(orderNo);
        if (record == null || !record.owner.equals(user.user_id)) {
            throw new Fail(400, "Unknown order");
        }
        return record;
    }

    private SeedCard ownCard(SeedUser user, String cardNum) {
        for (SeedCard card : seed.cards) {
            if (card.card_num.equals(cardNum) && user.user_id.equals(card.owner)) {
                return card;
            }
        }
        throw new Fail(400, "No such card on this account");
    }

    // ---- plumbing

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            text = text.isEmpty() ? query : text + "&" + query;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * A w x h PNG of one colour.
     */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                zipped.write(buffer, 0, deflater.deflate(buffer));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = new byte[13];
            header[0] = (byte) (w >> 24);
            header[1] = (byte) (w >> 16);
            header[2] = (byte) (w >> 8);
            header[3] = (byte) w;
            header[4] = (byte) (h >> 24);
            header[5] = (byte) (h >> 16);
            header[6] = (byte) (h >> 8);
            header[7] = (byte) h;
            header[8] = 8;
            header[9] = 2;
            chunk(png, "IHDR", header);
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    private static String date(int dayOffset) {
        return LocalDate.now().plusDays(dayOffset).toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static class Reply {
        int code;
        String message;
        Object data;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class OrderRecord {
        final Order order = new Order();
        String owner;
        String cinemaId;
        double ticketTotal;
        double goodsTotal;
        boolean promo;
        SeedCard pendingCard;
        double cardPart;
        double onlinePart;
    }

    static class RechargeRecord {
        String orderNo;
        String owner;
        SeedCard card;
        int money;
        String status;
    }

    // ---- seed.json

    static class Seed {
        List<City> cities;
        List<SeedCinema> cinemas;
        List<SeedFilm> films;
        Map<String, List<String>> layouts;
        List<SeedHall> halls;
        List<SeedShow> shows;
        List<SeedGoods> goods;
        List<SeedUser> users;
        List<SeedCard> cards;
        InitData init;
    }

    static class SeedCinema extends CinemaData {
        String city_id;
    }

    static class SeedFilm {
        String movie_id;
        String movie_name;
        String movie_desc;
        String promotion_type;
        int posters;
    }

    static class SeedHall {
        String id;
        String cinema_id;
        String hall_name;
        String layout;
    }

    static class SeedShow {
        String show_id;
        String hall_id;
        String movie_id;
        int day;
        String start_time;
        String end_time;
        String language;
        String media;
        String price;
        String origi_price;
        String promo_desc;
        String promo_id;
        String promo_rule_id;
        String promo_num;
        List<String> sold;
    }

    static class SeedGoods extends Goods {
        String cinema_id;
    }

    static class SeedUser {
        String user_id;
        String mobile;
        String token;
    }

    static class SeedCard {
        String card_num;
        String password;
        String cinema_id;
        String card_level;
        double balance;
        double discount;
        String expire_date;
        String lowest_recharge;
        String can_recharge;
        String owner;
        boolean is_default;
        List<CardTransactionItem> history;
    }

    static class InitData {
        ClientUpdateInfo update;
        String pop_image_url;
        String pop_link_url;
        PromotionData advert;
    }
}
