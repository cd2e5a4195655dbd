package com.fenterex.safeeye;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.fenterex.safeeye.service.ServiceNightMode;
import com.fenterex.safeeye.view.WindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start in its host, Robolectric; not a test. Starts ServiceNightMode with the values
 * given on the command line and prints what the overlay shows and what was saved:
 * mvn -q test -Dtest=StartNightMode -DinColor=2 -Ddim=30 -Dintensity=40 [-DtOn=.. -DtOff=..]
 */
@RunWith(RobolectricTestRunner.class)
public class StartNightMode {
    @Test
    public void start() {
        Intent i = new Intent(App.getContext(), ServiceNightMode.class);
        for (String key : new String[]{"inColor", "dim", "intensity"}) {
            // Integer.getInteger gives 0 when the property is missing or not a valid integer.
            i.putExtra(key, Integer.getInteger(key, 0));
        }
        // An unset property puts a null extra, so the service's own handling of missing times
        // applies.
        i.putExtra("tOn", System.getProperty("tOn"));
        i.putExtra("tOff", System.getProperty("tOff"));
        Robolectric.buildService(ServiceNightMode.class, i).create().startCommand(0, 1);

        ShadowWindowManagerImpl wm = Shadow.extract(App.getContext().getSystemService(Context.WINDOW_SERVICE));
        // Throws if the service added no overlay.
        WindowView view = (WindowView) wm.getViews().get(0);
        int tint = ((ColorDrawable) view.getIvFilter().getBackground()).getColor();
        // Masking off the alpha byte leaves six hex digits of RGB; alpha is printed separately
        // from the view.
        System.out.printf("tint colour #%06X at alpha %s, dim alpha %s%n", tint & 0xFFFFFF,
                view.getIvFilter().getAlpha(), view.getIvFilter2().getAlpha());
        System.out.println("saved in nightmode: "
                + App.getContext().getSharedPreferences("nightmode", Context.MODE_PRIVATE).getAll());
    }
}
