/*
 * Robolectric tests of the member card screens: list, bind, set default, unbind, detail and
 * account history, and recharge through to its result page. setUp starts the server, signs in and
 * places the user in city 1 and cinema 1, so every screen sends its requests as that user. Helpers
 * open screens through TestSupport, read card rows by child index, and wait with idleUntil for
 * server replies. Payment results are handed back by hand with shadowOf(...).receiveResult,
 * because Robolectric does not deliver a started activity's result on its own; the recharge
 * screen's PayHandler then reads them.
 */
package com.jalladex.custom;

import static com.jalladex.custom.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.*;

import api.*;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.*;
import com.jalladex.custom.net.entity.*;
import com.jalladex.custom.ui.activity.card.*;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import res.R;
import stubs.pay.PayAppActivity;
import stubs.server.StubServer;
import util.PayHandler;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server must be running before signIn.
        server = server();
        signIn();
        at("1", "1");
    }

    /**
     * Writes new city and cinema objects into the shared session state that screens read for their
     * requests, so settings from an earlier call don't carry over.
     */
    private static void at(String cityId, String cinemaId) {
        SessionInfo state = AppContext.getInstance().appState;
        state.city = new City();
        state.city.id = cityId;
        state.cinema = new CinemaData();
        state.cinema.id = cinemaId;
    }

    /**
     * A null card is still put as the CARD extra; screens that don't need a card get null.
     */
    private static Activity screen(Class<?> type, MemberCard card) {
        return open(new Intent(AppContext.getInstance(), type).putExtra("CARD", card));
    }

    /**
     * Waits until exactly count rows are shown, so a list still loading is never read.
     */
    private static Activity list(int count) {
        Activity list = screen(MyCardListActivity.class, null);
        idleUntil(() -> cards(list).getChildCount() == count);
        return list;
    }

    private static ViewGroup cards(Activity list) {
        return list.findViewById(R.id.card_list_layout);
    }

    /** Listed card numbers, the default one starred. */
    private static String numbers(Activity list) {
        // Example: rows 8800001 (default) and 8800002 give "8800001* 8800002"; trim drops the last
        // space, and an empty list gives "".
        String out = "";
        for (int i = 0; i < cards(list).getChildCount(); i++) {
            View item = cards(list).getChildAt(i);
            out += text(item, R.id.member_card_number)
                    + (item.findViewById(R.id.member_card_default).isShown() ? "* " : " ");
        }
        return out.trim();
    }

    /** Listed card numbers whose boxes are checked. */
    private static List<String> checked(Activity list) {
        // Row order is kept, so the result shows which row is checked.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cards(list).getChildCount(); i++) {
            View item = cards(list).getChildAt(i);
            if (((CheckBox) item.findViewById(R.id.member_card_checkbox)).isChecked()) {
                out.add(text(item, R.id.member_card_number));
            }
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The first child of the nav bar menu is the menu button; the screen it starts is then opened.
     */
    private static Activity menu(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.nav_bar_menu)).getChildAt(0).performClick();
        return open(nextStarted());
    }

    private static void bind(Activity bind, String number, String pwd) {
        ((TextView) bind.findViewById(R.id.bind_card_number)).setText(number);
        ((TextView) bind.findViewById(R.id.bind_card_pwd)).setText(pwd);
        click(bind, R.id.bind_card_complete);
    }

    private static void charge(Activity recharge, String amount) {
        ((TextView) recharge.findViewById(R.id.card_recharge_count)).setText(amount);
        click(recharge, R.id.card_recharge_complete);
    }

    /**
     * Accepts a String or a string resource id; any other type fails the cast. Waits until the
     * latest toast has that text, since many toasts only follow a server reply.
     */
    private static void toast(Object text) {
        String s = text instanceof String ? (String) text : AppContext.getInstance().getString((Integer) text);
        idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Polls until an activity has been started, for starts that happen only after a server reply;
     * the assignment inside the condition keeps the intent that was found.
     */
    private static Intent started() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /**
     * lowest_recharge 50 is the limit the recharge test probes with 49 and 50.
     */
    private static MemberCard card() {
        MemberCard card = new MemberCard();
        card.card_num = "8800001";
        card.lowest_recharge = "50";
        return card;
    }

    /**
     * setup() runs the page through create, start and resume; then the test waits for the status
     * line that the page's query fills.
     */
    private static View result(ActivityController<?> controller, String status) {
        View page = controller.setup().get().getWindow().getDecorView();
        idleUntil(() -> text(page, R.id.card_order_status).equals("Status: " + status));
        return page;
    }

    /**
     * Binds one card by picking a cinema and one with no pick, then checks the default broadcasts,
     * the open list and a freshly loaded list.
     */
    @Test
    public void bindTwoCardsAndListThem() {
        List<String> defaults = new ArrayList<>();
        // Collects the card number from each MEMBER_CARD_DEFAULT broadcast, read from the CARD
        // entry of its DATA bundle.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                defaults.add(((MemberCard) intent.getBundleExtra("DATA").getSerializable("CARD")).card_num);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(AppContext.getInstance());
        broadcasts.registerReceiver(receiver, new IntentFilter("MEMBER_CARD_DEFAULT"));
        Activity list = list(2);
        Activity bind = menu(list);
        click(bind, R.id.bind_card_select_cinema_layout);
        // The cinema picker is started for a result; its result is handed back to the bind screen
        // by hand below.
        Intent pick = nextStarted();
        Activity picker = open(pick);
        ListView cinemas = picker.findViewById(R.id.select_cinema_listview);
        idleUntil(() -> cinemas.getCount() == 2);
        // Picks the second of the two cinemas listed.
        cinemas.performItemClick(null, 1, 1);
        shadowOf(bind).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        bind(bind, "8800003", "111111");
        idleUntil(bind::isFinishing);
        toast(R.string.bind_card_success);

        // The second bind happens in city 2 and cinema 3 without opening the picker.
        at("2", "3");
        Activity second = menu(list);
        bind(second, "8800004", "222222");
        idleUntil(second::isFinishing);
        broadcasts.unregisterReceiver(receiver);
        // Each newly bound card is broadcast as the default, in bind order.
        assertEquals(Arrays.asList("8800003", "8800004"), defaults);
        // In the list that stayed open, each new card goes on top and the last one is the default.
        assertEquals("8800004* 8800003 8800001 8800002", numbers(list));
        // Only the new default's box is checked.
        assertEquals(Arrays.asList("8800004"), checked(list));
        // A freshly loaded list shows the default first and the other cards in the order 8800001,
        // 8800002, 8800003.
        assertEquals("8800004* 8800001 8800002 8800003", numbers(list(4)));
    }

    /**
     * Checks the second card and sets it as default, then tries again with the default already
     * checked to get the not-changed toast.
     */
    @Test
    public void setDefault() {
        Activity list = list(2);
        cards(list).getChildAt(1).findViewById(R.id.member_card_checkbox).performClick();
        click(list, R.id.card_list_default);
        // The open list keeps its row order and only moves the star.
        idleUntil(() -> numbers(list).equals("8800001 8800002*"));
        click(list, R.id.card_list_default);
        toast(R.string.default_card_not_change);
        // A freshly loaded list puts the default first.
        assertEquals("8800002* 8800001", numbers(list(2)));
        // The upper card, checked while the lower one is, is the one acted on.
        cards(list).getChildAt(0).findViewById(R.id.member_card_checkbox).performClick();
        click(list, R.id.card_list_default);
        idleUntil(() -> numbers(list).equals("8800001* 8800002"));
        // After the change only the new default stays checked.
        assertEquals(Arrays.asList("8800001"), checked(list));
    }

    /**
     * Each pass deletes the checked card after confirming the dialog; 8800001 goes first and
     * 8800002 becomes the default, then the last card goes and the empty layout shows.
     */
    @Test
    public void unbindAfterConfirm() {
        Activity list = list(2);
        for (String left : new String[] {"8800002*", ""}) {
            // The checked card is the default one.
            click(list, R.id.card_list_del);
            // Deleting needs the positive button of the confirm dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> numbers(list).equals(left));
        }
        assertTrue(list.findViewById(R.id.card_list_empty_layout).isShown());
    }

    /**
     * Opens the first card's detail, then its account history grouped by year.
     */
    @Test
    public void detailAndHistoryByYear() {
        cards(list(2)).getChildAt(0).performClick();
        Activity detail = open(nextStarted());
        assertTrue(texts(detail.findViewById(R.id.card_detail_layout)).containsAll(
                Arrays.asList("Jalladex Cinema Wangfujing", "8800001", "Gold", "200 yuan", "2030-12-31")));
        ExpandableListView years = menu(detail).findViewById(R.id.card_account_list);
        idleUntil(() -> years.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = years.getExpandableListAdapter();
        assertEquals("2023", adapter.getGroup(1));
        // Only the first year group starts expanded.
        assertTrue(years.isGroupExpanded(0) && !years.isGroupExpanded(1));
        assertEquals(Arrays.asList("Tickets", "2024-03-15 14:00", "-44.00", "Balance 200.00 yuan"),
                texts(adapter.getChildView(0, 0, true, null, years)));
    }

    /**
     * Pays 100 with the pay type set; the server marks the order paid before the PAID result is
     * handed back, so the result page's query sees it paid.
     */
    @Test
    public void paidRechargeShowsNewBalance() {
        Activity recharge = screen(CardRechargeActivity.class, card());
        click(recharge, R.id.pay_type_alipay_layout);
        charge(recharge, "100");
        Intent pay = started();
        // markPaid needs the order number the pay intent carried, and reports whether it found
        // that order.
        assertTrue(server.markPaid(pay.getStringExtra(PayHandler.ORDER_NO)));
        shadowOf(recharge).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(PayHandler.PAY_RESULT, PayHandler.PAID));
        // The intent PayHandler started for the result page is used to build that page.
        ActivityController<?> controller = Robolectric.buildActivity(CardRechargeSuccessActivity.class, started());
        View page = result(controller, "Recharged");
        // The expected balance is 300.00: the card's 200.00 plus the 100 paid.
        assertEquals("充值后余额：300.00元", text(page, R.id.card_banlance));
        assertEquals("充值金额：100元", text(page, R.id.card_recharge_money));
        // Destroying the controller ends the page's lifecycle inside the test.
        controller.destroy();
    }

    /**
     * In cinema 2, a blank number is refused first, then a blank password, then the wrong password
     * the server reports; the screen stays open.
     */
    @Test
    public void bindChecksInOrder() {
        at("1", "2");
        Activity bind = screen(BindMemberCardActivity.class, null);
        // A single space counts as empty.
        bind(bind, " ", "111111");
        toast(R.string.card_number_not_empty);
        bind(bind, "8800003", " ");
        toast(R.string.pwd_not_empty);
        bind(bind, "8800003", "123456");
        toast("Wrong card password");
        assertFalse(bind.isFinishing());
    }

    /**
     * Recharge checks run in order: pay type, empty amount, then the card's lowest recharge. An
     * unpaid result gives a toast and nothing else; then the result page shows the waiting and
     * failed statuses.
     */
    @Test
    public void rechargeRulesAndResultStatuses() throws Exception {
        MemberCard card = card();
        Activity recharge = screen(CardRechargeActivity.class, card);
        charge(recharge, "100");
        // With no pay type chosen, pressing charge gives no toast at all.
        assertNull(ShadowToast.getLatestToast()); // no pay type chosen
        click(recharge, R.id.pay_type_union_layout);
        charge(recharge, "");
        toast(R.string.card_recharge_not_empty);
        // 49 is below the card's lowest recharge of 50; 50 passes and starts the pay app.
        charge(recharge, "49");
        toast(R.string.card_recharge_too_small);
        charge(recharge, "50");
        Intent pay = started();
        // The pay app runs through setup, and whatever result it sets is handed back to the
        // recharge screen.
        Activity payApp = Robolectric.buildActivity(PayAppActivity.class, pay).setup().get();
        shadowOf(recharge).receiveResult(pay, shadowOf(payApp).getResultCode(), shadowOf(payApp).getResultIntent());
        toast(R.string.pay_unpaid);
        assertFalse(recharge.isFinishing());
        // An unpaid result starts no screen.
        assertNull(nextStarted());

        // The result page reads the order to query from the card's rechargeOrderId.
        card.rechargeOrderId = pay.getStringExtra(PayHandler.ORDER_NO);
        ActivityController<?> controller = Robolectric.buildActivity(CardRechargeSuccessActivity.class,
                new Intent().putExtra("CARD", card));
        View page = result(controller, "Waiting for the payment");
        View refresh = page.findViewById(R.id.order_pay_success_refresh);
        refresh.performClick();
        // After a tap the refresh button's label shows a single digit in brackets.
        idleUntil(() -> text(page, refresh.getId()).matches("Refresh\\(\\d\\)"));
        // The stand-in never answers 4 (closed) or 2 (failed): such replies go to the listener.
        Field listener = CardRechargeSuccessActivity.class.getDeclaredField("httpListener");
        listener.setAccessible(true);
        ApiResponse reply = new ApiResponse();
        reply.code = ApiResponse.CODE_SUCCESS;
        // Clears dialogs left from earlier so only this loop's dialog is seen.
        ShadowAlertDialog.reset();
        // Status 4 shows the failed status with no dialog; status 2 shows the same status and
        // opens the dialog checked after the loop.
        for (String status : new String[] {"4", "2"}) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            reply.data = "{\"order_status\":\"" + status + "\"}";
            ((ApiClient.ApiCallback) listener.get(controller.get())).onResult("", reply);
            assertEquals("Status: 充值失败", text(page, R.id.card_order_status));
            assertFalse(refresh.isShown());
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        controller.destroy();
    }
}
