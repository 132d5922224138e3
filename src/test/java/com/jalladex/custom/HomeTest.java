/*
 * Robolectric tests of the city and cinema pickers, the home screen and its menu, film detail,
 * leaving by back, sign-in, CityAdapter and the date helpers. setUp starts the server and
 * registers a local receiver that records each CHANGE_CINEMA and USER_LOG_IN action in heard, so
 * tests check which broadcasts were sent and in what order. home() reaches the home screen the way
 * a user does: it picks the first cinema in picker mode 1 and waits for that day's shows.
 */
package com.jalladex.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.SettingColorActivity;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.activity.*;
import com.jalladex.custom.ui.activity.card.MyCardListActivity;
import com.jalladex.custom.ui.activity.order.OrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.LocalDate;
import java.util.*;

import adapter.CityAdapter;
import app.movie.DateAdapter;
import res.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new list for each test, since JUnit builds a new instance per test; the receiver is never
     * unregistered here.
     */
    private final List<String> heard = new ArrayList<>();
    private final AppContext app = AppContext.getInstance();

    @Before
    public void setUp() {
        TestSupport.server();
        IntentFilter filter = new IntentFilter("CHANGE_CINEMA");
        filter.addAction("USER_LOG_IN");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
    }

    private static City city(String id, String name, String letter) {
        City city = new City();
        city.id = id;
        city.name = name;
        city.letter = letter;
        return city;
    }

    /**
     * The STATUS extra sets the picker's mode; these tests show 1 opening the home screen, 2 and 3
     * saving the cinema and broadcasting, and 4 returning it as a result.
     */
    private Activity cinemas(int status) {
        return TestSupport.open(new Intent(app, SelectCinemaActivity.class).putExtra("STATUS", status)
                .putExtra("CITY", city("1", "北京", "B")));
    }

    /** Taps a row of the city or cinema list once it is shown. */
    private static void tap(Activity activity, int position) {
        // The list id depends on which picker the activity is.
        ListView list = activity.findViewById(activity instanceof SelectCityActivity
                ? R.id.select_city_list_view : R.id.select_cinema_listview);
        // Waits until the row exists, since lists fill after a server reply.
        TestSupport.idleUntil(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        TestSupport.idleUntil(() -> true);
    }

    private static void waitFor(Activity activity, int id, String text) {
        TestSupport.idleUntil(() -> TestSupport.texts(activity.findViewById(id)).contains(text));
    }

    /**
     * Fails if the next started screen is not of that class.
     */
    private static Intent started(Class<?> screen) {
        Intent intent = TestSupport.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MainActivity home() {
        // Mode 1 with the first cinema goes on to the home screen.
        tap(cinemas(1), 0);
        MainActivity home = TestSupport.open(started(MainActivity.class));
        waitFor(home, R.id.main_cinema_schedule_layout, "10:00");
        return home;
    }

    @Test
    public void cityPickGoesOnToItsCinemas() {
        Activity cities = TestSupport.open(new Intent(app, SelectCityActivity.class).putExtra("STATUS", 1));
        tap(cities, 5);
        assertEquals(Arrays.asList("B", "北京", "G", "广州", "S", "上海", "深圳"),
                TestSupport.texts(cities.findViewById(R.id.select_city_list_view)));
        // Picking a city closes the city picker and opens the cinema picker with the same mode.
        assertTrue(cities.isFinishing());
        Intent next = started(SelectCinemaActivity.class);
        assertEquals(1, next.getIntExtra("STATUS", 0));
        waitFor(TestSupport.open(next), R.id.select_cinema_listview, "Jalladex Cinema Bund");
    }

    @Test
    public void cinemaStatusesTwoAndThreeSaveAndSendChangeCinema() {
        // Mode 2 saves the cinema to prefs; mode 3 sets it in the session state; both broadcast
        // and neither starts a screen.
        tap(cinemas(2), 1);
        assertEquals("Jalladex Cinema Sanlitun", app.prefs.getSelectedCinema().name);
        tap(cinemas(3), 0);
        assertEquals("1", app.appState.cinema.id);
        assertEquals(Arrays.asList("CHANGE_CINEMA", "CHANGE_CINEMA"), heard);
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void cinemaStatusFourReturnsTheCinemaOfAnotherCity() {
        Activity cinemas = cinemas(4);
        cinemas.findViewById(R.id.select_cinema_tag_layout).performClick();
        // The tag area opens the city picker for a result with request code 2.
        var ask = shadowOf(cinemas).getNextStartedActivityForResult();
        assertEquals(2, ask.requestCode);
        Activity cities = TestSupport.open(ask.intent);
        tap(cities, 5); // 广州, after the located city and B
        // The city picked is handed back by hand, and the cinema list then reloads for that city.
        shadowOf(cinemas).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        waitFor(cinemas, R.id.select_cinema_listview, "Jalladex Cinema Tianhe");
        tap(cinemas, 0);
        Intent result = shadowOf(cinemas).getResultIntent();
        assertEquals("4", ((CinemaData) result.getSerializableExtra("CINEMA_ID")).id);
        assertEquals("广州", ((City) result.getSerializableExtra("CITY")).name);
        // Mode 4 returns the cinema and city in the result and leaves saved prefs untouched.
        assertNull(app.prefs.getSelectedCinema());
    }

    /**
     * Checks the first film's shows and the seat screen, then a day with no shows for the third
     * film and the button that jumps to the next day with shows.
     */
    @Test
    public void homeShowsFilmsAndEachDaysShowsOrTheNextDay() {
        MainActivity home = home();
        assertEquals("Jalladex Cinema Wangfujing", app.prefs.getSelectedCinema().name);
        assertEquals(Arrays.asList("北京", "Jalladex Cinema Wangfujing", "Menu"),
                TestSupport.texts(home.findViewById(R.id.main_nav_layout)));
        AdapterView<?> flow = home.findViewById(R.id.main_stage_flow);
        assertEquals(3, flow.getAdapter().getCount());
        ViewGroup shows = home.findViewById(R.id.main_cinema_schedule_layout);
        assertEquals(2, shows.getChildCount());
        assertTrue(TestSupport.texts(shows).containsAll(Arrays.asList("19:30", "Hall 1", "English/3D")));
        // The second show's button opens seats for show 1002.
        shows.getChildAt(1).findViewById(R.id.schedule_btn).performClick();
        assertEquals("1002", ((ShowInfo) started(SeatActivity.class).getSerializableExtra("SHOW_INFO")).show_id);

        flow.setSelection(2); // Paper Tigers: shows today and the day after tomorrow
        waitFor(home, R.id.main_cinema_schedule_layout, "21:00");
        ((ViewGroup) home.findViewById(R.id.main_date_list)).getChildAt(1).performClick();
        String day = DateAdapter.formatDisplayDate(home, LocalDate.now().plusDays(2).toString());
        assertEquals(Arrays.asList("No shows on this day", "See shows for " + day), TestSupport.texts(shows));
        // The error page button moves to a day that has shows.
        shows.findViewById(R.id.error_page_button).performClick();
        assertTrue(TestSupport.texts(shows).contains("20:00"));
        // Recycled date holders swap days; the highlight stays with the picked day.
        RecyclerView strip = home.findViewById(R.id.main_date_list);
        // Swapping the positions bound to two holders checks that the date line follows the picked
        // position, not the holder.
        RecyclerView.ViewHolder first = strip.findViewHolderForAdapterPosition(0), picked = strip.findViewHolderForAdapterPosition(2);
        strip.getAdapter().bindViewHolder(picked, 0);
        strip.getAdapter().bindViewHolder(first, 2);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.list_item_main_date_line).getVisibility());
        assertEquals(View.INVISIBLE, picked.itemView.findViewById(R.id.list_item_main_date_line).getVisibility());
    }

    @Test
    public void menuItemsOpenOrdersCardsAndColours() {
        MainActivity home = home();
        home.findViewById(R.id.right_menu_orders).performClick();
        started(OrderListActivity.class);
        home.findViewById(R.id.right_menu_cards).performClick();
        started(MyCardListActivity.class);
        home.findViewById(R.id.right_menu_colors).performClick();
        started(SettingColorActivity.class);
    }

    @Test
    public void filmTapOpensItsPostersAndAPosterTapShowsItLarge() {
        ((AdapterView<?>) home().findViewById(R.id.main_stage_flow)).performItemClick(null, 0, 0);
        MovieDetailActivity detail = TestSupport.open(started(MovieDetailActivity.class));
        ViewGroup posters = detail.findViewById(R.id.movie_detail_poster_list);
        TestSupport.idleUntil(() -> posters.getChildCount() == 3);
        posters.getChildAt(1).performClick();
        assertEquals("http://group.cinema.example/img/poster/1_2.png",
                detail.findViewById(R.id.movie_detail_poster_large).getTag());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        MainActivity home = home();
        // A security manager that throws on exit stops the second back press from ending the JVM;
        // checkPermission allows every other action.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            home.onBackPressed();
            assertFalse(home.isFinishing());
            // A second press within two seconds calls exit, which throws; fail runs only if exit
            // was not called.
            home.onBackPressed();
            fail("stayed");
        } catch (SecurityException e) {
            assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast()); // the first press's
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void signInKeepsTheUserAndTellsTheApp() {
        LoginActivity login = TestSupport.open(new Intent(app, LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_mobile)).setText("13900000000");
        // With no password, the first tap only toasts.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        TestSupport.idleUntil(login::isFinishing);
        // Runs the application's onCreate again so the account is read back from what sign-in
        // saved.
        app.onCreate(); // a later start reads the saved user
        assertEquals("13900000000", app.account.mobile);
        assertFalse(app.account.getToken().isEmpty());
        // Sign-in sends USER_LOG_IN only, with no CHANGE_CINEMA.
        assertEquals(Arrays.asList("USER_LOG_IN"), heard);
    }

    /**
     * Cities are grouped by letter: a null letter goes into a "#" section that comes first, and a
     * lower-case "s" joins the "S" section.
     */
    @Test
    public void citiesInLetterSectionsAfterTheLocatedCity() {
        List<City> list = Arrays.asList(city("2", "上海", "s"), city("1", "北京", "B"), city("5", "拉萨", null),
                city("3", "深圳", "S"));
        CityAdapter adapter = new CityAdapter(app, city("9", "Here", "H"));
        adapter.setCities(list);
        // Located city, Here, #, 拉萨, B, 北京, S, 上海, 深圳
        assertEquals(Arrays.asList("#", "B", "S"), adapter.getLetters());
        // With a located city, B's header is at index 4; without one it is at 2. A letter with no
        // cities gives -1.
        assertEquals(4, adapter.getPositionForLetter("B"));
        assertEquals(-1, adapter.getPositionForLetter("G"));
        // Section 3 is S, and its second city is 深圳.
        assertEquals("深圳", adapter.getCity(3, 1).name);
        adapter = new CityAdapter(app, null);
        adapter.setCities(list);
        assertEquals(2, adapter.getPositionForLetter("B"));
    }

    @Test
    public void dayAndDateFormatting() {
        // Day offsets 0 to 2 get a word prefix and offset 3 gets none; month and day are written
        // without leading zeros.
        String[] prefix = {"Today ", "Tomorrow ", "Day after tomorrow ", ""};
        for (int i = 0; i < 4; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            assertEquals(prefix[i] + day.getMonthValue() + "/" + day.getDayOfMonth(),
                    DateAdapter.formatDisplayDate(app, day.toString()));
        }
        // A show before 06:00 belongs to the night after the day it is listed under.
        assertEquals("2025-01-01", DateAdapter.adjustDate("2024-12-31", "01:30"));
    }
}
