/*
 * Feeds synthetic battery broadcasts to the fragment hosted by MainActivity. It checks the
 * readings the fragment shows, when it schedules the full-battery alarm, and that it stops
 * listening once destroyed. sendBattery posts a sticky ACTION_BATTERY_CHANGED intent and then
 * drains the main looper. Robolectric queues delivery to registered receivers on that looper, so
 * asserting before idle() would still see the old state. Temperature and voltage are fixed, so
 * only level, plug and status vary between calls.
 */
package net.galrozo.batteryfull.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;

import net.galrozo.batteryfull.MainActivity;
import net.galrozo.batteryfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {
    /**
     * Created, started and resumed anew for each test method, so the fragment is live and
     * receiving when a test begins.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private void sendBattery(int level, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        // Sent as sticky, so the latest battery state is also what a later sticky lookup returns.
        activity.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void batteryBroadcastShowsReadingsAndAnimatesCircle() {
        sendBattery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("57%", text(R.id.level));
        // Temperature comes in tenths of a degree and voltage in millivolts: 312 shows as "31.2°
        // C" and 4200 as "4.2 V".
        assertEquals("31.2° C", text(R.id.temperature));
        assertEquals("4.2 V", text(R.id.voltagre));
        CircleProgressView circle = (CircleProgressView) activity.findViewById(R.id.circle_progress_view_systolic);
        // The circle animates toward the level, so the clock is advanced 2100 ms to get past the
        // end of the animation before progress is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(57f, circle.getProgress(), 0.01f);
    }

    @Test
    public void alarmOnlyWhenFullAndPowerConnected() {
        // Both conditions must hold in one broadcast: 100% while unplugged and 99% while plugged
        // each leave no alarm.
        sendBattery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        sendBattery(99, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(alarms().getNextScheduledAlarm());

        // A full level with USB power schedules an RTC_WAKEUP alarm whose PendingIntent targets
        // AlramReceiver.
        sendBattery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlramReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Unplugging at 100% removes the pending alarm.
        sendBattery(100, 0, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(alarms().getNextScheduledAlarm());

        sendBattery(99, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // After replugging, 99% schedules nothing and 100% schedules exactly one alarm. A CHARGING
        // status therefore triggers it too; FULL is not required.
        sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void destroyedScreenStopsTakingBatteryBroadcasts() {
        // A controller is built here because the field holds only the activity, and destroy is
        // called through a controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView level = controller.get().findViewById(R.id.level);
        controller.destroy();
        sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // The level view was taken before destroy; its text staying empty shows that the destroyed
        // fragment no longer handles the broadcast.
        assertEquals("", level.getText().toString());
    }

    @Test
    public void cancelButtonOnlyLogs() {
        // The cancel view only writes a debug log under tag "jordan". No activity start, dialog or
        // finish follows.
        View cancel = activity.findViewById(R.id.cancel);
        // Cleared first, so only the log from this click can match.
        ShadowLog.clear();
        cancel.performClick();
        assertTrue(ShadowLog.getLogsForTag("jordan").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.equals("onClick: cancel")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
