/*
 * Drives ServiceNightMode and the two alarm receivers under Robolectric and checks what they leave
 * behind: the overlay views in the shadow window manager and the values in the "nightmode"
 * preferences. Each test builds the service or sends a broadcast. It then reads the overlay's two
 * filter views through assertOverlay, or reads the preferences and the shadow application's
 * started and stopped service queues. The receivers act only while the isTimer preference is true,
 * and each timer test checks both cases.
 */
package com.fenterex.safeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.fenterex.safeeye.broadcast.AlarmReceiver;
import com.fenterex.safeeye.broadcast.AlarmReceiver2;
import com.fenterex.safeeye.service.ServiceNightMode;
import com.fenterex.safeeye.view.WindowView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
    /**
     * The cast holds because App stores the Application itself as its context when it is attached.
     */
    private final Application app = (Application) App.getContext();
    private final SharedPreferences sp = app.getSharedPreferences("nightmode", Context.MODE_PRIVATE);

    /**
     * Builds a start intent with the extras the service reads; the timer strings are fixed so
     * tests can check they are saved exactly as given.
     */
    private Intent intent(int inColor, int dim, int intensity) {
        return new Intent(app, ServiceNightMode.class).putExtra("inColor", inColor)
                .putExtra("dim", dim).putExtra("intensity", intensity)
                .putExtra("tOn", "ON 21:00").putExtra("tOff", "OFF 06:00");
    }

    /**
     * Lists the views added through the window manager, which in these tests are the overlays the
     * service shows.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Service.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Expects exactly one overlay: a tint view of the given colour at alpha tint, and a black dim
     * view at alpha dim. The alphas expected in these tests fit intensity/100 for the tint and 0.8
     * minus dim/100 for the dim, so dim 30 gives 0.5 and dim 0 gives 0.8. The 1e-6 delta absorbs
     * float rounding.
     */
    private void assertOverlay(String colour, float tint, float dim) {
        assertEquals(1, overlays().size());
        WindowView view = (WindowView) overlays().get(0);
        assertEquals(Color.parseColor(colour), ((ColorDrawable) view.getIvFilter().getBackground()).getColor());
        assertEquals(tint, view.getIvFilter().getAlpha(), 1e-6);
        assertEquals(Color.BLACK, ((ColorDrawable) view.getIvFilter2().getBackground()).getColor());
        assertEquals(dim, view.getIvFilter2().getAlpha(), 1e-6);
    }

    private void broadcast(Class<?> receiver) {
        app.sendBroadcast(new Intent(app, receiver));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the receiver's effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsFilterAndSavesValues() {
        // Intensity 40 and dim 30 should give tint alpha 0.4 and dim alpha 0.5.
        Robolectric.buildService(ServiceNightMode.class, intent(2, 30, 40)).create().startCommand(0, 1);

        assertOverlay("#417504", 0.4f, 0.5f);
        assertEquals(2, sp.getInt("inColor", -1));
        assertEquals(30, sp.getInt("dim", -1));
        assertEquals(40, sp.getInt("intensity", -1));
        assertEquals("ON 21:00", sp.getString("tOn", null));
        assertEquals("OFF 06:00", sp.getString("tOff", null));
        assertTrue(sp.getBoolean("isService", false));
    }

    @Test
    public void furtherStartAppliesNewValuesToSameOverlay() {
        ServiceNightMode service = Robolectric.buildService(ServiceNightMode.class, intent(2, 30, 40))
                .create().startCommand(0, 1).get();
        View first = overlays().get(0);

        // A second start on the live service must restyle the existing overlay rather than add
        // another, which assertSame checks below.
        service.onStartCommand(intent(7, 0, 10), 0, 2);

        assertOverlay("#0097A7", 0.1f, 0.8f);
        assertSame(first, overlays().get(0));
    }

    @Test
    public void stickyRestartReloadsSavedValuesOrDefaults() {
        // These saved values replace the intent that a sticky restart lacks; tOn and tOff are left
        // unset so their defaults are exercised.
        sp.edit().putInt("inColor", 6).putInt("dim", 50).putInt("intensity", 70).apply();
        ServiceNightMode service = Robolectric.buildService(ServiceNightMode.class).create().get();

        // A null intent is what the system passes when it restarts a sticky service.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));

        assertOverlay("#3F51B5", 0.7f, 0.3f);
        assertEquals("ON 22:00", sp.getString("tOn", null));
        assertEquals("OFF 07:00", sp.getString("tOff", null));
    }

    @Test
    public void bindShowsOverlayOnceAndReturnsBinder() {
        ServiceNightMode service = Robolectric.buildService(ServiceNightMode.class).create().get();

        // Binding alone must show the overlay, and the later start must not add a second one.
        assertNotNull(service.onBind(intent(0, 0, 0)));
        assertEquals(1, overlays().size());
        service.onStartCommand(intent(1, 0, 50), 0, 1);
        assertEquals(1, overlays().size());
    }

    @Test
    public void stopRemovesOverlay() {
        ServiceController<ServiceNightMode> controller =
                Robolectric.buildService(ServiceNightMode.class, intent(2, 30, 40)).create().startCommand(0, 1);

        controller.destroy();

        assertTrue(overlays().isEmpty());
    }

    @Test
    public void timerOnStartsServiceWithSavedValuesOnlyWhenTimerIsSet() {
        sp.edit().putInt("inColor", 3).putInt("dim", 10).putInt("intensity", 20).putString("tOn", "ON 20:00").apply();
        // isTimer is still unset here, so the receiver must start nothing.
        broadcast(AlarmReceiver.class);
        assertNull(shadowOf(app).getNextStartedService());

        sp.edit().putBoolean("isTimer", true).apply();
        broadcast(AlarmReceiver.class);

        // getNextStartedService takes the intent off the queue; tOff is expected to be the
        // default, since only tOn was saved.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceNightMode.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("inColor", -1));
        assertEquals(10, started.getIntExtra("dim", -1));
        assertEquals(20, started.getIntExtra("intensity", -1));
        assertEquals("ON 20:00", started.getStringExtra("tOn"));
        assertEquals("OFF 07:00", started.getStringExtra("tOff"));
    }

    @Test
    public void timerOffStopsServiceOnlyWhenTimerIsSet() {
        sp.edit().putBoolean("isService", true).apply();
        // Without isTimer the stop is skipped and isService stays true.
        broadcast(AlarmReceiver2.class);
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(sp.getBoolean("isService", false));

        sp.edit().putBoolean("isTimer", true).apply();
        broadcast(AlarmReceiver2.class);

        assertEquals(ServiceNightMode.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default of true makes this pass only if the receiver actually wrote false.
        assertFalse(sp.getBoolean("isService", true));
    }
}
