package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalladex.custom.entity.City;
import com.jalladex.custom.entity.Seat;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.activity.LoginActivity;
import com.jalladex.custom.ui.activity.MainActivity;
import com.jalladex.custom.ui.activity.SelectCinemaActivity;
import com.jalladex.custom.ui.activity.SelectCityActivity;
import com.jalladex.custom.ui.activity.card.BindMemberCardActivity;
import com.jalladex.custom.ui.activity.card.CardAccountActivity;
import com.jalladex.custom.ui.activity.card.CardDetailActivity;
import com.jalladex.custom.ui.activity.card.CardRechargeActivity;
import com.jalladex.custom.ui.activity.card.MyCardListActivity;
import com.jalladex.custom.ui.activity.order.OrderConfirmActivity;
import com.jalladex.custom.ui.activity.order.OrderPaySuccessActivity;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens, each with the extras that screen reads.
 */
public class Navigator {

    public static void toMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * Sign-in; the sign-in screen reads no extra, so fromApp is not passed on.
     */
    public static void toLogin(Activity activity, boolean fromApp) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * The city list; STATUS is the flow it belongs to (1 first start, 2 change from home) and
     * CITY the city to show as current.
     */
    public static void toCitySelect(Activity activity, int status, City city) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        // Target screens read these keys by name, so renaming one here breaks that screen.
        intent.putExtra("STATUS", status);
        intent.putExtra("CITY", city);
        activity.startActivity(intent);
    }

    /**
     * The cinema list of city, with cinema (or null) marked as chosen. Opened for a result with
     * request code 1: STATUS 4 answers with the chosen cinema.
     */
    public static void toCinemaSelect(Activity activity, City city, int status, CinemaData cinema) {
        Intent intent = new Intent(activity, SelectCinemaActivity.class);
        intent.putExtra("STATUS", status);
        intent.putExtra("CITY", city);
        // Without a cinema no CINEMA_ID is put, and none is marked as chosen.
        if (cinema != null) {
            intent.putExtra("CINEMA_ID", cinema.id);
        }
        activity.startActivityForResult(intent, 1);
    }

    public static void toOrderConfirm(Activity activity, Order order, List<Seat> seats) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("ORDER", order);
        // List is not Serializable; ArrayList is, and the copy is a list separate from seats.
        intent.putExtra("SELECT_SEAT", new ArrayList<Seat>(seats));
        activity.startActivity(intent);
    }

    public static void toOrderPay(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderPaymentActivity.class);
        // "ORDER" is also the key the order detail screen is given.
        intent.putExtra("ORDER", order);
        activity.startActivity(intent);
    }

    public static void openPaySuccess(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderPaySuccessActivity.class);
        intent.putExtra("ORDER", order);
        activity.startActivity(intent);
    }

    /**
     * The member card list; select true means it was opened to pick a card for the order of the
     * show showId.
     */
    public static void openMemberCard(Activity activity, boolean select, String showId) {
        Intent intent = new Intent(activity, MyCardListActivity.class);
        // STATUS is a boolean here, while the city and cinema screens take it as an int.
        intent.putExtra("STATUS", select);
        intent.putExtra("SHOW_ID", showId);
        activity.startActivity(intent);
    }

    /**
     * The bind card screen; status shows its skip menu, type makes the card list close once a
     * card is bound.
     */
    public static void openBindMemberCard(Activity activity, boolean status, boolean type) {
        Intent intent = new Intent(activity, BindMemberCardActivity.class);
        intent.putExtra("STATUS", status);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

    public static void openCardDetail(Activity activity, MemberCard card) {
        Intent intent = new Intent(activity, CardDetailActivity.class);
        intent.putExtra("CARD", card);
        activity.startActivity(intent);
    }

    /**
     * The card's account history.
     */
    public static void openCardSettings(Activity activity, String cardNum, String cinemaId) {
        Intent intent = new Intent(activity, CardAccountActivity.class);
        intent.putExtra("CARD_NUM", cardNum);
        // The key is spelled CARD_CINAME_ID, and the reading screen must use the same spelling.
        intent.putExtra("CARD_CINAME_ID", cinemaId);
        activity.startActivity(intent);
    }

    public static void openRecharge(Activity activity, MemberCard card) {
        Intent intent = new Intent(activity, CardRechargeActivity.class);
        intent.putExtra("CARD", card);
        activity.startActivity(intent);
    }

    /**
     * The promotion's page in the browser.
     */
    public static void toPromotion(Activity activity, PromotionData promotion) {
        // If no app can view the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.promotion_url)));
    }

    /**
     * The dialer with phone filled in; nothing is called without the user.
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a context that is not an activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
