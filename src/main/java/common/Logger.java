/*
 * Thin static wrappers over android.util.Log, each passing the tag and message to its matching log
 * level.
 */
package common;

import android.util.Log;

/**
 * Log output.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
