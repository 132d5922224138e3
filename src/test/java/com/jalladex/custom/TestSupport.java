package com.jalladex.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the tests share: the server stand-in (one per run, its seed fresh for each test), waiting
 * for replies on the main looper, the seeded user's sign-in and following started activities.
 */
public final class TestSupport {

    public static final String MOBILE = "13800138000";

    private TestSupport() {
    }

    /**
     * The server and the support library's broadcast manager outlive a single test. This must run
     * before any screen is built, so the screens register with a fresh manager.
     */
    public static StubServer server() {
        try {
            // The support library's broadcast manager outlives a test, with the receivers of its
            // screens: each test starts with a fresh one.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.start();
        // Reseeds the data for each test while reusing the same running server.
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time. The condition is checked only after an idle, so the
        // looper always runs at least once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies from background threads are posted to the main looper and run only when it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background requests time to answer between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in the seeded user, as the sign-in screen would after a reply. */
    public static void signIn() {
        UserInfo user = new UserInfo();
        user.user_id = "1";
        user.mobile = MOBILE;
        // The token is made from the mobile number: "token-13800138000".
        user.token = "token-" + MOBILE;
        AppContext.getInstance().saveAccount(user);
    }

    public static Intent nextStarted() {
        // Each call removes the intent it returns, and it returns null when nothing was started.
        // Tests use that null to assert nothing started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly, or getComponent() returns null.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so its children are not collected
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The rest come depth-first in layout order, which the tests
        // compare against lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
