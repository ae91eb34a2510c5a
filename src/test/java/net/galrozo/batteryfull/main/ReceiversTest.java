/*
 * Checks the app's two broadcast receivers against the Robolectric application. AlramReceiver is
 * called directly and must start sound, vibration, a toast and a notification. The receiver for
 * ACTION_POWER_CONNECTED is reached through a real broadcast. It must open MainActivity only when
 * the last sticky battery intent reports a plug.
 */
package net.galrozo.batteryfull.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import net.galrozo.batteryfull.MainActivity;
import net.galrozo.batteryfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmPlaysVibratesToastsAndNotifies() {
        // ShadowMediaPlayer only prepares data sources it has info for. This source is built from
        // the package and the raw resource id and must match what the receiver sets; it lasts 1000
        // ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://net.galrozo.batteryfull/" + R.raw.alram),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlramReceiver receiver = new AlramReceiver();
        receiver.onReceive(app, new Intent(app, AlramReceiver.class));

        // mediaPlayer is read straight from the receiver, so the receiver must keep its player in
        // that field.
        assertTrue(receiver.mediaPlayer.isPlaying());
        // 2000 is the vibration length in milliseconds that the shadow recorded.
        assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("Remove Your Charger Battery Full", ShadowToast.getTextOfLatestToast());
        // The receiver must post under notification id 1.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Battery Full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Battery Full remove your charger.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Battery Full", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void chargerPluggedInStartsMainActivityOnlyWhenConnected() {
        // The plug state comes from the last sticky battery intent, so one is sent first. With
        // plugged 0, the connect broadcast starts nothing.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only the plugged extra is set here; AC alone makes the same connect broadcast start the
        // activity.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a context that is not an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
