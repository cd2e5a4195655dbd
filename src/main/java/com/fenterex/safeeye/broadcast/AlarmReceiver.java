/*
 * Reacts to a scheduled broadcast by reading the saved filter settings and the on/off time labels
 * from the "nightmode" preferences. Only when the "isTimer" flag is true does it start
 * ServiceNightMode with those values as extras. The fields carry the loaded values from onReceive
 * to startServiceWith within a single broadcast.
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
 * Khi tới giờ trên bộ hẹn giờ , broadcast sẽ tạo ra service mang theo các dữ liệu mới nhất bao gồm time ON time OFF từ sp
 */
public class AlarmReceiver extends BroadcastReceiver {

    SharedPreferences sp = App.getContext().getSharedPreferences("nightmode", Context.MODE_PRIVATE);
    int inColor,dim,intensity;
    String tOn,tOff;
    @Override
    public void onReceive(Context context, Intent intent) {

        sp = App.getContext().getSharedPreferences("nightmode", Context.MODE_PRIVATE);

        boolean timer = sp.getBoolean("isTimer", false);
        Log.d("timer 1", timer+"");
        if(timer){
            inColor = sp.getInt("inColor", 0);
            dim = sp.getInt("dim" ,0);
            intensity = sp.getInt("intensity", 0);
            tOn = sp.getString("tOn", "ON 22:00");
            tOff = sp.getString("tOff", "OFF 07:00");

            startServiceWith(context);
        }
    }

    /**
     * Puts the values just loaded into the intent under the same extra keys that
     * ServiceNightMode.onStartCommand reads, so the service applies them and writes them back to
     * the preferences.
     */
    private void startServiceWith(Context context) {
        Intent i = new Intent(App.getContext(), ServiceNightMode.class);
        i.putExtra("intensity", intensity);
        i.putExtra("dim", dim);
        i.putExtra("inColor", inColor);
        i.putExtra("tOn", tOn);
        i.putExtra("tOff", tOff);
        context.startService(i);
    }
}
