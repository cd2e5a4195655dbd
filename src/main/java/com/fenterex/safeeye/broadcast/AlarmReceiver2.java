/*
 * Reacts to a scheduled broadcast by stopping ServiceNightMode, but only while the "isTimer"
 * preference is true; otherwise the broadcast does nothing.
 */
package com.fenterex.safeeye.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenterex.safeeye.App;
import com.fenterex.safeeye.service.ServiceNightMode;

/**
 * Khi tới giờ trên bộ hẹn giờ , broadcast sẽ huỷ bỏ service.
 */
public class AlarmReceiver2 extends BroadcastReceiver {
    SharedPreferences sp = App.getContext().getSharedPreferences("nightmode", Context.MODE_PRIVATE);

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences.Editor e = sp.edit();
        boolean timer = sp.getBoolean("isTimer", false);
        Log.d("timer 2", timer + "");
        // Clears "isService" before stopping, undoing the true value that
        // ServiceNightMode.onStartCommand stores on each start.
        if (timer) {
            e.putBoolean("isService", false);
            e.apply();
            context.stopService(new Intent(App.getContext(), ServiceNightMode.class));
        }
    }
}
