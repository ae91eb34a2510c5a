/*
 * Reacts to a broadcast by opening MainActivity if the device is on power at that moment. The
 * decision rests on the current sticky battery state, not on the incoming intent's action.
 */
package net.galrozo.batteryfull.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import net.galrozo.batteryfull.MainActivity;

public class PowerConnectionReceiver extends BroadcastReceiver {
    /**
     * Same test as in BatteryFragment: a USB or AC plug, or a charging status, from the last
     * sticky battery intent.
     */
    public static boolean isPowerConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        return (acCharge || usbCharge || isCharging);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs an extra read with the key "android.os.action.CHARGING", defaulting to -1 when
        // absent.
        Log.d("jordan", "battery action : " + intent.getIntExtra("android.os.action.CHARGING", -1));
        if (isPowerConnected(context)) {
            Intent intent1 = new Intent(context, MainActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
