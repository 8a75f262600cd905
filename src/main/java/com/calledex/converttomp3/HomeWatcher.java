package com.calledex.converttomp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the close-system-dialogs broadcast, whose "reason" extra tells a home key press
 * ("homekey") from a long press ("recentapps"), and passes them to the listener.
 */
public class HomeWatcher {
    private final Context mContext;
    private OnHomePressedListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }
}
