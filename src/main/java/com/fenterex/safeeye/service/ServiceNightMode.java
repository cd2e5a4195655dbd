/*
 * Draws a full-screen, untouchable overlay made of two stacked image layers: a tinted colour
 * filter and a black dimming layer. onStartCommand takes the settings from the intent, or from the
 * "nightmode" preferences when the system restarts the sticky service with a null intent. It saves
 * them back, creates the overlay on first use and sets each layer's colour and alpha. Binding also
 * creates the overlay if it is missing, and onDestroy removes it from the window manager.
 */
package com.fenterex.safeeye.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.fenterex.safeeye.App;
import com.fenterex.safeeye.view.WindowView;

/**
 * Khởi tạo windowView được add vào trong WindowManager.
 * Khởi tạo WindowManager.
 */
public class ServiceNightMode extends Service {
    private WindowManager windowManager;
    private WindowView windowView;
    private WindowManager.LayoutParams params;
    private SharedPreferences sp;
    private final IBinder mBinder = new MyBinder();

    /**
     * Filter colours as hex digits without "#"; the saved inColor value is used as an index into
     * this array.
     */
    private String[]  color = {"607D8B" , "014dde" , "417504", "FFA000", "be7741", "becb35", "3F51B5", "0097A7"};

    public class MyBinder extends Binder {
        ServiceNightMode getService() {
            return ServiceNightMode.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
    }

    private void show(){
        //Add layout into view
        windowView = new WindowView(this);

        windowView.getIvFilter().setBackgroundColor(Color.parseColor("#607D8B"));

        windowView.getIvFilter().setAlpha(0.3f);
        windowView.getIvFilter2().setBackgroundColor(Color.parseColor("#000000"));
        windowView.getIvFilter2().setAlpha(0.0f);
        // Looks up the system navigation bar height. The overlay is made taller than the reported
        // display height by three such heights and is shifted down by one.
        int id = App.getContext().getResources().getIdentifier("navigation_bar_height","dimen", "android");
        int navigation_bar_height = App.getContext().getResources().getDimensionPixelSize(id);
        int height = App.getContext().getResources().getDisplayMetrics().heightPixels;

        // The overlay is not touchable and not focusable, so input passes through to the apps
        // underneath while the filter is shown.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                height + navigation_bar_height*3,
                0,
                navigation_bar_height,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );

        windowManager.addView(windowView, params);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if(windowView==null){
            show();
        }

        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int inColor, dim, intensity;
        String tOn, tOff;
        // A null intent means the system restarted the service because of START_STICKY, so the
        // last saved values are used instead.
        if(intent!=null){
            inColor = intent.getIntExtra("inColor", 0);
            dim = intent.getIntExtra("dim", 0);
            intensity = intent.getIntExtra("intensity", 0);
            tOn = intent.getStringExtra("tOn");
            tOff = intent.getStringExtra("tOff");

        } else {
            sp = App.getContext().getSharedPreferences("nightmode", MODE_PRIVATE);
            inColor = sp.getInt("inColor", 0);
            dim = sp.getInt("dim", 0);
            intensity = sp.getInt("intensity" ,0);
            tOn = sp.getString("tOn", "ON 22:00");
            tOff = sp.getString("tOff", "OFF 07:00");
        }

        // Writes the effective settings back and sets isService to true, so a later null-intent
        // restart reuses them.
        sp = App.getContext().getSharedPreferences("nightmode", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();

        e.putInt("inColor", inColor);
        e.putInt("dim", dim);
        e.putInt("intensity", intensity);
        e.putString("tOn", tOn);
        e.putString("tOff", tOff);
        e.putBoolean("isService", true);
        e.apply();

        if(windowView==null){
            show();
        }
        // Percent values become alpha: intensity 40 gives 0.4 on the colour layer.
        windowView.getIvFilter().setAlpha((float)intensity/100);
        // The dim layer's alpha is 100 minus dim minus 20: dim 30 gives 100 - 50 = 50, which is
        // alpha 0.5.
        dim = 100 - (dim+20)  ;
        windowView.getIvFilter2().setAlpha((float)dim/100);
        windowView.getIvFilter().setBackgroundColor(Color.parseColor("#"+color[inColor]));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(windowView);
    }

}
