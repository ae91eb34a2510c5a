/*
 * Fires when the full-battery alarm goes off. It plays a sound, vibrates, shows a toast and posts
 * a notification. Tapping the notification opens MainActivity.
 */
package net.galrozo.batteryfull.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import net.galrozo.batteryfull.MainActivity;
import net.galrozo.batteryfull.R;

public class AlramReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    MediaPlayer mediaPlayer;
    Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        mediaPlayer = MediaPlayer.create(context, R.raw.alram);
        // The player releases itself once playback finishes, because the receiver keeps no lasting
        // hold on it.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 2000 ms.
        vibrator.vibrate(2000);

        Toast.makeText(context, "Remove Your Charger Battery Full", Toast.LENGTH_LONG).show();

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // prepare intent which is triggered if the
        // notification is selected
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Request code 0 and no flags, so an existing matching PendingIntent is reused as is.
        PendingIntent pending = PendingIntent.getActivity(context, 0,
                resultIntent, 0);

        // build notification
        NotificationCompat.Builder n = new NotificationCompat.Builder(
                context)
                .setContentTitle("Battery Full")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(
                        "Battery Full"))
                .setContentText("Battery Full remove your charger.");

        n.setContentIntent(pending);
        // The fixed id 1 means a later alarm replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(1, n.build());
        Log.d("AlarmService", "Notification sent.");
    }
}
