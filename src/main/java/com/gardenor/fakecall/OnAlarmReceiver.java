/*
 * Turns a broadcast that carries name, no and image extras into a launch of CallActivity with the
 * same extras.
 */
package com.gardenor.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnAlarmReceiver extends BroadcastReceiver {
    private static final int NOTIFY_ME_ID = 1337;

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        // The flag is always false, so every broadcast starts the call screen.
        boolean useNotification = false;

        String name = intent.getStringExtra("name");
        byte[] image = intent.getByteArrayExtra("image");
        String no = intent.getStringExtra("no");

        if (!useNotification) {
            Intent i = new Intent(ctxt, CallActivity.class);

            // NEW_TASK is required because a receiver's context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("name", name);
            i.putExtra("no", no);
            i.putExtra("image", image);
            ctxt.startActivity(i);
        }
    }

}
