/*
 * Wraps LocalBroadcastManager: send packs an action, its code and an optional bundle into an
 * intent, and onReceive unpacks it into the subclass's onAction. The constructor registers with
 * the filter's actions, so a subclass instance starts receiving as soon as it is built.
 */
package com.jalladex.custom.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The local broadcasts that carry actions between screens: an action name, a code and an optional
 * bundle. A receiver listens from its creation until release().
 */
public abstract class ActionReceiver extends BroadcastReceiver {
    private static final String CODE = "CODE";
    private static final String DATA = "DATA";

    private final LocalBroadcastManager manager;

    ActionReceiver(Context context, IntentFilter filter) {
        manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(this, filter);
    }

    public static void send(Context context, String action, int code, Bundle data) {
        Intent intent = new Intent(action);
        intent.putExtra(CODE, code);
        // Without data, DATA is left out, so onAction then gets a null bundle.
        if (data != null) {
            intent.putExtra(DATA, data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing CODE extra reads as 0, the same as a sent 0.
        onAction(intent.getAction(), intent.getIntExtra(CODE, 0), intent.getBundleExtra(DATA));
    }

    abstract void onAction(String action, int code, Bundle data);

    public void release() {
        manager.unregisterReceiver(this);
    }
}
