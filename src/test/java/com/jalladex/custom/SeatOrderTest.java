/*
 * Drives the ticket flow under Robolectric against the stub server. A show is found in the
 * schedule and its seat map opened, and seats are tapped by row and column. The confirm, snack,
 * payment and ticket screens are each opened from the intent the screen before them started. The
 * static fields hold the current seat screen, its map and its grid size, and the helpers share
 * them within a test. setUp signs in and sets a cinema with snacks before each test, on a fixed
 * 320 by 900 dp screen.
 */
package com.jalladex.custom;

import static com.jalladex.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.*;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.*;
import com.jalladex.custom.ui.activity.card.MyCardListActivity;
import com.jalladex.custom.ui.activity.order.*;
import com.jalladex.custom.ui.widget.seatmap.SeatMapLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import api.*;
import res.R;
import stubs.pay.PayAppActivity;
import stubs.server.StubServer;
import util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h900dp")
public class SeatOrderTest {
    /**
     * show() sets these and tap() reads them; being static, they keep their values until the next
     * show() call.
     */
    static StubServer server;
    static SeatActivity seats;
    static SeatMapLayout map;
    static int rows, cols;

    @Before
    public void setUp() {
        server = server();
        signIn();
        AppContext.getInstance().appState.cinema = new CinemaData();
        // cinema() returns the object stored just above, so these lines fill it in; have_goods "1"
        // makes the confirm screen offer snacks.
        cinema().id = "1";
        cinema().have_goods = "1";
    }

    static CinemaData cinema() {
        return AppContext.getInstance().appState.cinema;
    }

    // As a show's buy button opens seats.
    static void show(String id) {
        // A one-element array lets the callback, run when the looper handles the reply, hand its
        // match out of the lambda.
        ShowInfo[] show = new ShowInfo[1];
        MemberCardApi.requestSchedule(cinema().id, (u, r) -> {
            // Parses the reply as a list of plays and scans every day of every play for the
            // show_id; a later match overwrites an earlier one.
            for (PlayInfo p : JsonUtils.<List<PlayInfo>>parseObject(r.data, new TypeToken<List<PlayInfo>>() {}.getType()))
                for (List<ShowInfo> day : p.shows.values()) for (ShowInfo s : day) if (s.show_id.equals(id)) show[0] = s;
        });
        // An id missing from the schedule fails here after the 10 s limit of idleUntil.
        idleUntil(() -> show[0] != null);
        // Ids 1003 and 1004 have an 8 by 15 grid and every other show 11 by 17; tap() needs these
        // counts to turn cells into pixels.
        rows = id.matches("100[34]") ? 8 : 11;
        cols = rows == 8 ? 15 : 17;
        seats = open(new Intent(RuntimeEnvironment.getApplication(), SeatActivity.class).putExtra("SHOW_INFO", show[0]));
        FrameLayout frame = seats.findViewById(R.id.seat_map_layout);
        // Waits until the map view is added and laid out, because tap() divides its height by the
        // row count.
        idleUntil(() -> frame.getChildCount() > 0 && frame.getChildAt(0).getHeight() > 0);
        map = (SeatMapLayout) frame.getChildAt(0);
    }

    /**
     * Takes pairs of zero-based row and column and taps the centre of each cell.
     */
    static void tap(int... cells) {
        int cell = map.getHeight() / rows;
        for (int i = 0; i < cells.length; i += 2) {
            // Cells are squares whose side comes from the height, and the grid is centred across
            // the width, so x subtracts half the overhang. With a cell of 60, 15 columns and a
            // width of 1000, the offset is (900 - 1000) / 2 = -50, so column 1 lands at 60 + 30 +
            // 50 = 140, and row 6 at y = 390.
            float x = cells[i + 1] * cell + cell / 2 - (cell * cols - map.getWidth()) / 2, y = cells[i] * cell + cell / 2;
            // Actions 0 and 1 are ACTION_DOWN and ACTION_UP, making one full tap; the tests rely
            // on a second tap of a chosen cell clearing it.
            for (int up = 0; up < 2; up++) map.dispatchTouchEvent(MotionEvent.obtain(0, 0, up, x, y, 0));
        }
    }

    static List<String> chosen() {
        return texts(seats.findViewById(R.id.seat_selected_info_layout));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the latest dialog's positive button, then drains the looper so anything it starts or
     * posts has happened before the caller checks.
     */
    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike nextStarted(), this waits up to 10 s, for screens that start the next one only after
     * a server reply.
     */
    static Intent next() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    static Order order(Intent i) {
        return (Order) i.getSerializableExtra("ORDER");
    }

    static List<String> detail(Activity a) {
        return texts(a.findViewById(R.id.order_confirm_detail_layout));
    }

    /**
     * Calls no ok(), so it suits shows whose confirm button starts the next screen without a
     * dialog.
     */
    static OrderConfirmActivity confirm(String show, int... cells) {
        show(show);
        tap(cells);
        click(seats, R.id.seat_confirm_btn);
        return open(next());
    }

    /**
     * Also confirms the order and accepts the dialog that follows; the returned payment intent
     * carries the created order as its ORDER extra.
     */
    static Intent payment(String show, int... cells) {
        OrderConfirmActivity c = confirm(show, cells);
        click(c, R.id.order_confirm_btn);
        ok();
        return next();
    }

    /**
     * Presses the given plus or minus button once per listed row, so a repeated row is pressed
     * again. It then feeds the picker's result code and intent back to the confirm screen through
     * receiveResult.
     */
    static void snacks(OrderConfirmActivity c, int button, int... items) {
        click(c, R.id.order_detail_goods_layout);
        // The picker must be started for a result with request code 3.
        assertEquals(3, shadowOf(c).getNextStartedActivityForResult().requestCode);
        Intent pick = nextStarted();
        GoodsActivity g = open(pick);
        ListView list = g.findViewById(R.id.goods_list);
        // Waits until the snack list shows its three rows.
        idleUntil(() -> list.getChildCount() == 3);
        for (int i : items) list.getChildAt(i).findViewById(button).performClick();
        click(g, R.id.goods_confirm_btn);
        shadowOf(c).receiveResult(pick, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
    }

    @Test
    public void seatsToAnOrderOnAnotherDay() {
        show("1005");
        tap(6, 1, 6, 2);
        assertEquals(asList("6排1座", "6排2座"), chosen());
        assertEquals("70", text(seats, R.id.seat_price));
        click(seats, R.id.seat_confirm_btn);
        // For this show the confirm button first raises a dialog and starts nothing; the order
        // screen opens only after ok().
        assertNull(nextStarted());
        ok();
        assertEquals("70", order(next()).total_money);
    }

    @Test
    public void bestSeatsWithCount() {
        show("1001");
        // After one press, asking for best seats chooses three adjacent seats in one row, listed
        // left to right.
        click(seats, R.id.seat_best_plus);
        click(seats, R.id.seat_best_btn);
        assertEquals(asList("5排5座", "5排6座", "5排7座"), chosen());
    }

    @Test
    public void seatLimitsAndCoupleSeats() {
        show("1001");
        // Tapping one half of a couple seat chooses both halves, the tapped one first. Tapping
        // (9,1) next drops both, and the sold (3,5) adds nothing, leaving the choice empty.
        tap(9, 2);
        assertEquals(asList("9排2座", "9排1座"), chosen());
        tap(9, 1, 3, 5); // 3排5座 is sold
        assertEquals(0, chosen().size());
        tap(6, 1, 6, 2, 6, 3, 6, 4, 6, 5);
        assertEquals(4, chosen().size());
        assertEquals("亲，您只能选择4个座位哦！", toast());
        // Clearing (6,4) leaves three seats, and the couple would make five, so it is refused.
        tap(6, 4, 9, 1); // the couple makes five
        assertEquals(asList("6排1座", "6排2座", "6排3座"), chosen());
        // The best-seat count stops at 4, the same limit as tapped seats.
        for (int i = 0; i < 3; i++) click(seats, R.id.seat_best_plus);
        assertEquals("4", text(seats, R.id.seat_best_count));
        // With the session cleared, a tap sends the user to sign in instead of choosing a seat.
        AppContext.getInstance().clearSession();
        tap(7, 1);
        assertEquals(LoginActivity.class.getName(), name(next()));
    }

    @Test
    public void noSingleEmptySeatLeft() {
        show("1001");
        // Confirming each of these choices is refused with the tip and starts nothing; tapping the
        // same cells again clears them for the next round.
        for (int[] choice : new int[][] {{6, 2}, {6, 3, 6, 5}, {6, 6}, {3, 3}}) {
            tap(choice);
            click(seats, R.id.seat_confirm_btn);
            assertEquals(seats.getString(R.string.seat_alone_tip), toast());
            assertNull(nextStarted());
            tap(choice);
        }
        tap(6, 1, 6, 2, 6, 3);
        click(seats, R.id.seat_confirm_btn);
        assertNotNull(nextStarted());
    }

    @Test
    public void promoLimit() {
        show("1004");
        // Show 1004 caps promo tickets at two, both for the best-seat count and for tapped seats.
        click(seats, R.id.seat_best_plus);
        assertEquals("2", text(seats, R.id.seat_best_count));
        tap(3, 1, 3, 2, 3, 3);
        assertEquals(2, chosen().size());
        assertEquals("每人限购2张特惠票！", toast());
    }

    @Test
    public void confirmWithASnackToPayment() {
        OrderConfirmActivity c = confirm("1001", 6, 1, 6, 2);
        // One large popcorn raises the two-seat total from 70 to 95, and the created order carries
        // 95.00.
        snacks(c, R.id.list_item_goods_plus, 0);
        assertTrue(detail(c).containsAll(asList("Popcorn (large) × 1", "Total: 95 yuan")));
        click(c, R.id.order_confirm_btn);
        ok();
        assertEquals("95.00", order(next()).total_money);
    }

    @Test
    public void mobileCheckAndCreateError() {
        OrderConfirmActivity c = confirm("1001", 6, 1, 6, 2);
        EditText mobile = c.findViewById(R.id.order_confirm_mobile_input);
        // An empty number and a ten-digit number are each refused with a toast and no dialog.
        for (String m : new String[] {"", "1380013800"}) {
            mobile.setText(m);
            click(c, R.id.order_confirm_btn);
            assertNull(dialog());
        }
        assertTrue(ShadowToast.showedToast("Please enter your mobile number"));
        assertTrue(ShadowToast.showedToast("The mobile number is not valid"));
        mobile.setText("13900139000");
        click(c, R.id.order_confirm_btn);
        ok();
        next();
        // The dialog is accepted; the test then waits for a newer dialog with the server's error,
        // and accepting that one closes the screen.
        click(c, R.id.order_confirm_btn); // its seats are sold now
        Dialog tip = dialog();
        ok();
        idleUntil(() -> dialog() != tip);
        assertEquals("Seat 6排1座 is already sold", shadowOf(dialog()).getMessage());
        ok();
        assertTrue(c.isFinishing());
    }

    @Test
    public void totalsFollowTheSnacks() {
        OrderConfirmActivity c = confirm("1001", 6, 1, 6, 2);
        // Two colas at 10 each and a popcorn at 25 give 70 + 25 + 20 = 115, and one more cola
        // gives 125. One minus on popcorn and three on cola clear both, back to 70 with the Add
        // snacks label.
        snacks(c, R.id.list_item_goods_plus, 0, 1, 1);
        assertTrue(detail(c).containsAll(asList("Popcorn (large) × 1\nCola × 2", "Total: 115 yuan")));
        snacks(c, R.id.list_item_goods_plus, 1);
        assertTrue(detail(c).contains("Total: 125 yuan"));
        snacks(c, R.id.list_item_goods_minus, 0, 1, 1, 1);
        assertTrue(detail(c).containsAll(asList("Add snacks", "Total: 70 yuan")));
        // A cinema without goods hides the snack row on the confirm screen.
        cinema().have_goods = "0";
        c = confirm("1002", 6, 1, 6, 2);
        assertEquals(View.GONE, c.findViewById(R.id.order_detail_goods_layout).getVisibility());
    }

    /**
     * Holds every ticket screen opened through ticket(), so tearDown can finish each one.
     */
    final List<Activity> tickets = new ArrayList<>();

    @After
    public void tearDown() {
        tickets.forEach(Activity::finish); // ends status polling
    }

    OrderPaySuccessActivity ticket(Intent i) {
        OrderPaySuccessActivity t = open(i);
        tickets.add(t);
        return t;
    }

    /**
     * Joins the ticket screen's visible texts with List.toString, so checks can use contains.
     */
    static String status(Activity t) {
        return texts(t.findViewById(R.id.order_pay_success_layout)).toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static void pay(Activity p) {
        click(p, R.id.order_payment_card_confirm);
        ok();
    }

    @Test
    public void payByCardToTheTicket() {
        // Rebuilt as after a rotation, the page still pays.
        OrderPaymentActivity p = Robolectric.buildActivity(OrderPaymentActivity.class, payment("1001", 6, 1, 6, 2)).setup().recreate().get();
        // The label shows a card balance of 200 and 144 after paying, so 56 is charged to the
        // card.
        idleUntil(() -> text(p, R.id.order_payment_card_left_money).equals("卡内余额200元,支付后余144元"));
        pay(p);
        OrderPaySuccessActivity t = ticket(next());
        // orderNo is a static field holding the created order's number; its part from index 10 on
        // is the pick-up code.
        String no = BaseFragment.orderNo;
        idleUntil(() -> status(t).contains("Pick-up code: " + no.substring(10)));
    }

    @Test
    public void cardPayStates() {
        OrderPaymentActivity p = open(payment("1004", 3, 1, 3, 2)); // promo show
        // On a promo show the card button hides, a label says the card cannot pay, and a dialog
        // explains the promo.
        idleUntil(() -> !shown(p, R.id.order_payment_card_confirm));
        assertEquals("This card cannot pay for this show", text(p, R.id.order_payment_card_cannot_recharge));
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Promo"));

        // Short, can't be recharged: the rest is paid online.
        boolean[] done = new boolean[1];
        // Makes card 8800002 the default for cinema 1, waiting on the flag until the reply is
        // handled.
        MemberCardApi.setDefault("1", "8800002", (u, r) -> done[0] = true);
        idleUntil(() -> done[0]);
        OrderPaymentActivity q = open(payment("1001", 6, 1, 6, 2));
        // This card leaves 63.00 to be paid another way.
        idleUntil(() -> text(q, R.id.order_payment_card_remain).equals("需支付63.00元,请选择支付方式："));
        pay(q);
        assertNull(nextStarted());
        // After Alipay is chosen, paying starts the payment app; its unpaid result, handed back,
        // gives the unpaid toast and no next screen.
        click(q, R.id.pay_type_alipay_layout);
        pay(q);
        Intent app = next();
        Activity unpaid = Robolectric.buildActivity(PayAppActivity.class, app).setup().get();
        shadowOf(q).receiveResult(app, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
        assertEquals(q.getString(R.string.pay_unpaid), toast());
        assertNull(nextStarted());
        pay(q);
        app = next();
        assertTrue(server.markPaid(BaseFragment.orderNo));
        // The server marks the order paid before the app receives PAID, and then the success
        // screen opens.
        shadowOf(q).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra(PayHandler.PAY_RESULT, PayHandler.PAID));
        assertEquals(OrderPaySuccessActivity.class.getName(), name(next()));

        cinema().id = "3"; // no bound card
        OrderPaymentActivity r = open(payment("3001", 6, 1, 6, 2));
        // Without a bound card the not-bound area shows, and the confirm button opens the card
        // list.
        assertTrue(shown(r, R.id.order_payment_card_not_bind_layout));
        click(r, R.id.order_payment_card_confirm);
        assertEquals(MyCardListActivity.class.getName(), name(next()));
    }

    @Test
    public void ticketStatuses() throws Exception {
        int save = R.id.order_pay_success_save, refresh = R.id.order_pay_success_refresh;
        Order order = order(payment("1001", 6, 1, 6, 2));
        Intent intent = new Intent(seats, OrderPaySuccessActivity.class);
        OrderPaySuccessActivity t = ticket(intent.putExtra("ORDER", order));
        // A ticket screen for an unpaid order shows the wait text, with refresh shown and save
        // hidden.
        idleUntil(() -> status(t).contains("Waiting for the payment"));
        assertTrue(shown(t, refresh) && !shown(t, save));
        server.markPaid(order.order_num);
        click(t, refresh);
        idleUntil(() -> status(t).contains("Tickets issued"));
        assertTrue(shown(t, save) && !shown(t, refresh));
        // Even while hidden, the refresh label keeps being rewritten to the form Refresh(...).
        idleUntil(() -> text(t, refresh).startsWith("Refresh("));

        // The stand-in never fails or closes tickets.
        Field callback = OrderPaySuccessActivity.class.getDeclaredField("statusCallback");
        // Replies with statuses 2 and 4 go straight into the private statusCallback. Each shows
        // its msg, hides both buttons and raises one dialog, whose message is the warning text.
        callback.setAccessible(true);
        ApiResponse reply = new ApiResponse();
        reply.code = ApiResponse.CODE_SUCCESS;
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (String s : new String[] {"2", "4"}) {
            reply.data = "{order_status:" + s + ",msg:M" + s + ",warning:Refunded}";
            ((ApiClient.ApiCallback) callback.get(t)).onResult("", reply);
            assertTrue(status(t).contains("Status: M" + s));
            assertFalse(shown(t, save) || shown(t, refresh));
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        }
        assertEquals("Refunded", shadowOf(dialog()).getMessage());

        order.order_num = "0"; // the status request fails
        OrderPaySuccessActivity u = ticket(intent.putExtra("ORDER", order));
        // The screen toasts Unknown order, keeps the Issuing tickets text and leaves refresh
        // shown.
        idleUntil(() -> "Unknown order".equals(toast()));
        assertTrue(status(u).contains("Issuing tickets") && shown(u, refresh));
    }

    @Test
    public void orderListPagesAndDetail() {
        // Creates one paid one-seat order and one unpaid two-seat order; the paying area offers
        // the unpaid one, and the finished tab lists only the paid one.
        server.markPaid(order(payment("1001", 6, 1)).order_num);
        String unpaid = order(payment("1001", 6, 2, 6, 3)).order_num;
        OrderListActivity l = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        idleUntil(() -> shown(l, R.id.order_paying_layout));
        click(l, R.id.order_paying_pay);
        assertEquals(unpaid, order(next()).order_num);
        ((ViewGroup) l.findViewById(R.id.order_list_tab_layout)).getChildAt(1).performClick();
        // Clicking the tab's child view moves the pager to page 1.
        assertEquals(1, ((ViewPager) l.findViewById(R.id.order_list_pager)).getCurrentItem());
        ListView list = l.findViewById(R.id.order_finished_list);
        idleUntil(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(detail(open(next())).containsAll(asList("Seats: 6排1座", "Status: Tickets issued")));
    }
}
