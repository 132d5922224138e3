package api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's requests, one per endpoint. Each posts its parameters (null ones are left out) to
 * BASE_URL + path and hands the reply to the callback on the main thread with that full URL.
 * Each method says what the reply's data holds; JSON keys are the entity field names.
 */
public class MemberCardApi {
    /**
     * Each path below is appended to this, and the callback receives the combined URL.
     */
    public static final String BASE_URL = "http://group.cinema.example";

    /**
     * Paths begin with "/", because BASE_URL has no trailing slash.
     */
    public static final String LOGIN = "/user/login";
    public static final String APP_INIT = "/app/init";
    public static final String CITIES = "/city/get-city-list";
    public static final String CINEMAS = "/cinema/get-city-cinema";
    public static final String SCHEDULE = "/cinema/get-cinema-schedule";
    public static final String POSTERS = "/movie/get-movie-poster";
    public static final String SEAT_MAP = "/show/get-show-seat";
    public static final String GOODS = "/goods/get-cinema-goods";
    public static final String CREATE_ORDER = "/order/create-order";
    public static final String ORDERS = "/order/get-order-list";
    public static final String ORDER_STATUS = "/order/get-order-status";
    public static final String CARD_PAY_INFO = "/card/get-card-pay-info";
    public static final String PAY_BY_CARD = "/order/pay-by-card";
    public static final String BIND_CARD = "/card/bind-user-cinema-card";
    public static final String CARDS = "/card/get-user-cinema-card";
    public static final String SET_DEFAULT = "/user/set-default-card";
    public static final String UNBIND = "/card/unbind-user-cinema-card";
    public static final String TRANSACTIONS = "/order/get-transaction";
    public static final String RECHARGE = "/card/recharge-cinema-card";
    public static final String RECHARGE_ORDER = "/card/get-recharge-order";

    /**
     * Sign-in. data: {"token", "user_id", "mobile"}.
     */
    public static void login(String mobile, String password, ApiClient.ApiCallback callback) {
        // Both fields are sent as form fields in the request body.
        post(LOGIN, callback, "mobile", mobile, "password", password);
    }

    /**
     * The start-up request. data: {"update": ClientUpdateInfo, "pop_image_url", "pop_link_url",
     * "advert": PromotionData}.
     */
    public static void requestAppInit(ApiClient.ApiCallback callback) {
        // No parameters apart from the token, which is added only when signed in.
        post(APP_INIT, callback);
    }

    /**
     * data: [City] in letter order.
     */
    public static void requestCities(ApiClient.ApiCallback callback) {
        post(CITIES, callback);
    }

    /**
     * data: [CinemaData] of the city.
     */
    public static void requestCinemas(String location, String cityId, ApiClient.ApiCallback callback) {
        // location or cityId may be null; a null one is not sent.
        post(CINEMAS, callback, "location", location, "city_id", cityId);
    }

    /**
     * data: [PlayInfo], each film with its days and the shows of each day.
     */
    public static void requestSchedule(String cinemaId, ApiClient.ApiCallback callback) {
        post(SCHEDULE, callback, "cinema_id", cinemaId);
    }

    /**
     * data: [PosterData] of the film.
     */
    public static void requestPosters(String movieId, ApiClient.ApiCallback callback) {
        post(POSTERS, callback, "movie_id", movieId);
    }

    /**
     * data: SeatMapData.
     */
    public static void requestSeatMap(String showId, ApiClient.ApiCallback callback) {
        post(SEAT_MAP, callback, "show_id", showId);
    }

    /**
     * data: [Goods] the cinema sells.
     */
    public static void requestGoods(String cinemaId, ApiClient.ApiCallback callback) {
        post(GOODS, callback, "cinema_id", cinemaId);
    }

    /**
     * goodsInfo is "id-num" pairs joined by commas. data: OrderCreate.
     */
    public static void createOrder(String showId, String seatIds, String seatNames, String goodsInfo,
            String mobile, String netType, String promoId, String promoRuleId, ApiClient.ApiCallback callback) {
        // A null promotion id is left out of the body, so an order without a promotion sends
        // neither promotion key.
        post(CREATE_ORDER, callback, "show_id", showId, "seat_ids", seatIds, "seat_names", seatNames,
                "goods_info", goodsInfo, "mobile", mobile, "net_type", netType, "promo_id", promoId,
                "promo_rule_id", promoRuleId);
    }

    /**
     * data: [Order] of the user, newest first.
     */
    public static void queryOrders(String page, String status, ApiClient.ApiCallback callback) {
        // page and status are strings and are sent exactly as given.
        post(ORDERS, callback, "page", page, "status", status);
    }

    /**
     * data: OrderResult.
     */
    public static void queryOrderStatus(String orderNum, String type, ApiClient.ApiCallback callback) {
        post(ORDER_STATUS, callback, "order_no", orderNum, "type", type);
    }

    /**
     * What the card pays for the order. data: {"discount_money", "discount_detail",
     * "only_card_pay", "card_balance", "show_can_use", "recharge_money", "can_recharge", "totFee",
     * "member_promo_warning"}.
     */
    public static void queryCard(String orderNo, String cardNum, String cardPwd, ApiClient.ApiCallback callback) {
        post(CARD_PAY_INFO, callback, "order_no", orderNo, "card_num", cardNum, "card_pwd", cardPwd);
    }

    /**
     * data: {"order_status"} ("1" paid), with {"alipay": AlipayOrder, "unionPay"} when the rest is
     * to be paid online, or {"warning"} with order_status "2".
     */
    public static void payByCard(String orderNo, String cardNum, String cardPwd, String payType,
            String money, ApiClient.ApiCallback callback) {
        // money is sent as the string given; no number formatting happens here.
        post(PAY_BY_CARD, callback, "order_no", orderNo, "card_num", cardNum, "card_pwd", cardPwd,
                "pay_type", payType, "money", money);
    }

    /**
     * password is the AES cipher (util.Encryptor). data: the bound MemberCard.
     */
    public static void bindMemberCard(String cinemaId, String cardNum, String password, String verifyCode,
            String isDefault, ApiClient.ApiCallback callback) {
        // isDefault is sent as text, as given.
        post(BIND_CARD, callback, "cinema_id", cinemaId, "card_num", cardNum, "card_pwd", password,
                "verify_code", verifyCode, "is_default", isDefault);
    }

    /**
     * data: {"card_data": [MemberCard]}.
     */
    public static void queryCards(String showId, ApiClient.ApiCallback callback) {
        post(CARDS, callback, "show_id", showId);
    }

    /**
     * data: the card.
     */
    public static void setDefault(String cinemaId, String cardNum, ApiClient.ApiCallback callback) {
        // Takes the cinema first, unlike unbind and queryCardAccount, which take the card number
        // first.
        post(SET_DEFAULT, callback, "cinema_id", cinemaId, "card_num", cardNum);
    }

    /**
     * data: null.
     */
    public static void unbind(String cardNum, String cinemaId, ApiClient.ApiCallback callback) {
        // Argument order is card number, then cinema id.
        post(UNBIND, callback, "card_num", cardNum, "cinema_id", cinemaId);
    }

    /**
     * data: {"balance", "transaction": [CardTransaction]} newest year first.
     */
    public static void queryCardAccount(String cardNum, String cinemaId, ApiClient.ApiCallback callback) {
        // Same argument order as unbind: card number, then cinema id.
        post(TRANSACTIONS, callback, "card_num", cardNum, "cinema_id", cinemaId);
    }

    /**
     * data: {"order_no", "alipay": AlipayOrder, "unionPay"}.
     */
    public static void rechargeCard(String cardNum, String money, String payType, ApiClient.ApiCallback callback) {
        post(RECHARGE, callback, "card_num", cardNum, "money", money, "pay_type", payType);
    }

    /**
     * data: OrderResult with "balance".
     */
    public static void queryRechargeOrder(String cardNum, String orderNo, ApiClient.ApiCallback callback) {
        post(RECHARGE_ORDER, callback, "card_num", cardNum, "order_no", orderNo);
    }

    /**
     * keyValues alternate key and value. The map keeps insertion order, so the body lists the
     * parameters in the order given here.
     */
    private static void post(String path, ApiClient.ApiCallback callback, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The i + 1 bound drops a lone trailing key that has no value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        ApiClient.post(BASE_URL + path, params, callback);
    }
}
