package com.jalladex.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalladex.custom.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (not a test): starts the server stand-in, launches the launcher under
 * Robolectric, follows it to the screen it opens, writes that screen to target/start.png and
 * prints its texts.
 */
public class Start {

    /**
     * Run through JUnitCore so the Robolectric runner sets up the Android environment. The exit
     * code is 0 only when it passes.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics are needed so that drawing the view produces real pixels in the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            TestSupport.server();
            Robolectric.buildActivity(LauncherActivity.class).setup();
            Activity screen = TestSupport.open(TestSupport.nextStarted());
            View root = screen.getWindow().getDecorView();
            // Waits for the first replies to fill the screen.
            long end = System.currentTimeMillis() + 3000;
            TestSupport.idleUntil(() -> System.currentTimeMillis() > end);

            // The decor view must have been laid out, since a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the file throws.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(screen.getClass().getSimpleName() + " (target/start.png):");
            for (String text : TestSupport.texts(root)) {
                System.out.println("  " + text);
            }
        }
    }
}
