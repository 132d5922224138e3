/*
 * Checks where the launcher sends a user. With no cinema saved it starts the city choice. Once a
 * cinema is saved in the preferences and the application state is reloaded, it starts the home
 * screen. Each test begins with the stub server reset to its seed.
 */
package com.jalladex.custom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.activity.LauncherActivity;
import com.jalladex.custom.ui.activity.MainActivity;
import com.jalladex.custom.ui.activity.SelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void freshInstallOpensCityChoiceThenSavedCinemaOpensHome() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // nextStarted takes the oldest start recorded by the application's shadow, so right after
        // setup it gives the launcher's first start.
        Intent first = TestSupport.nextStarted();
        assertEquals(SelectCityActivity.class.getName(), first.getComponent().getClassName());
        // The default of 0 passed to getIntExtra means a missing STATUS extra also fails this
        // check.
        assertEquals(1, first.getIntExtra("STATUS", 0));

        CinemaData cinema = new CinemaData();
        cinema.id = "1";
        cinema.name = "Star Cinema";
        AppContext.getInstance().prefs.saveCinema(cinema);
        // The next start restores the chosen cinema from the preferences.
        AppContext.getInstance().onCreate();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
