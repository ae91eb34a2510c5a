/*
 * Shows the live battery level, temperature and voltage, and triggers AlramReceiver when the
 * battery is full while on power. A battery-changed receiver is registered in onViewCreated and
 * unregistered in onDestroyView. Each broadcast updates the views and may call scheduleAlarm.
 * isPowerConnected reads the current sticky battery state to confirm the charger.
 */
package net.galrozo.batteryfull.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;

import net.galrozo.batteryfull.R;

public class BatteryFragment extends Fragment implements View.OnClickListener {
    private Intent alarmIntent;
    private CircleProgressView progressView;
    private TextView levelText;
    private TextView temperatureText;
    private TextView voltageText;
    private Button cancelButton;
    private AlarmManager alarmManager;
    private PendingIntent pendingAlarmIntent;

    /**
     * A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without subscribing.
     * The result is true for USB or AC plugs, or when the status is charging. Another plug type
     * counts only if the status also reads charging.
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

    /**
     * Sets an RTC_WAKEUP alarm at the current time, so AlramReceiver fires at once even if the
     * device is asleep. The fixed request code makes repeated calls target the same PendingIntent
     * and replace the pending alarm.
     */
    public void scheduleAlarm() {
        alarmIntent = new Intent(getActivity(), AlramReceiver.class);
        pendingAlarmIntent = PendingIntent.getBroadcast(getContext(),
                234324243, alarmIntent, 0);
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                pendingAlarmIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = (CircleProgressView) view.findViewById(R.id.circle_progress_view_systolic);
        progressView.setTextEnabled(true);
        progressView.setInterpolator(new AccelerateDecelerateInterpolator());
        progressView.setStartAngle(45);
        levelText = (TextView) view.findViewById(R.id.level);
        temperatureText = (TextView) view.findViewById(R.id.temperature);
        voltageText = (TextView) view.findViewById(R.id.voltagre);
        cancelButton = (Button) view.findViewById(R.id.cancel);

        // Registering returns the sticky battery intent right away, so the views fill in before
        // the next change. It must be matched by the unregister in onDestroyView.
        try {
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelButton.setOnClickListener(this);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        boolean initialized = true;
        boolean active = true;

        // Raw values come in scaled units. Temperature is in tenths of a degree, so 285 becomes
        // 28.5 °C. Voltage is in millivolts, so 4200 becomes 4.2 V.
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F;
            float voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000F;
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            }
            Log.d("jordan", "onReceive: " + progressView.getProgress());
            // The circle animates only when the level changed, so repeated broadcasts at the same
            // level don't restart the 2-second animation.
            if (progressView.getProgress() != level) {
                progressView.setProgressWithAnimation(level, 2000);
            }
            levelText.setText(String.valueOf(level) + "%");
            temperatureText.setText(String.valueOf(temperature) + "° C");
            voltageText.setText(voltage + " V");

            // Broadcasts keep arriving at 100% while connected, so the alarm is scheduled only on
            // the first; it is armed again once the level drops or the charger is removed.
            if (level == 100 && isPowerConnected(getContext())) {
                if (active) {
                    active = false;
                    scheduleAlarm();
                }
            } else {
                active = true;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onViewCreated. This stops callbacks that would
        // touch views that no longer exist.
        getActivity().unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                Log.d("jordan", "onClick: cancel");
                break;
        }
    }
}
