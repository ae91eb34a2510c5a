/*
 * Both links are built from the caller's package name, so the same code serves any application id.
 * The market link is tried first, and the web link is started only when that first start throws
 * ActivityNotFoundException.
 */
package net.galrozo.batteryfull.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store, or the store's web page where no store app is installed.
 */
public class AppRater {
    public void rate(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
