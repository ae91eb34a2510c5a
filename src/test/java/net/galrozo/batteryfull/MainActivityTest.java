/*
 * Drives MainActivity through Robolectric and checks the start screen and the exit flow. Pressing
 * back shows a rating dialog until the value "done" is stored under key "rate" in the "rate"
 * preferences file; after that, back finishes the activity. Each test builds its own activity. The
 * tests rely on Robolectric resetting preferences and the latest-dialog record between tests, so a
 * rating stored in one test does not reach another.
 */
package net.galrozo.batteryfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.TextView;

import net.galrozo.batteryfull.main.BatteryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets an unstarted
     * controller of its own.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    /**
     * Reads the same file the activity writes; the file name and the key are both "rate". A null
     * default lets the tests tell "never rated" apart from a stored value.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    /**
     * Back must leave the activity running and show a dialog. The most recent dialog Robolectric
     * recorded is returned, so callers can compare the dialogs from two separate presses.
     */
    private Dialog pressBackForDialog(MainActivity activity) {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void startShowsTitleInLatoAndBatteryFragment() {
        MainActivity activity = controller.setup().get();
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        assertEquals("Lato-Regular.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        // The mask gives 0 only when the action bar's own title is hidden, which leaves the custom
        // toolbar_title view as the only title shown.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(fragment instanceof BatteryFragment);
        assertNotNull(fragment.getView().findViewById(R.id.circle_progress_view_systolic));
    }

    @Test
    public void backShowsRateDialogAndCancelOnlyDismisses() {
        MainActivity activity = controller.setup().get();
        Dialog dialog = pressBackForDialog(activity);
        assertEquals("Rate this application!", ((TextView) dialog.findViewById(R.id.rate_app)).getText().toString());
        assertEquals("if you love this application please rate us 5 star",
                ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        assertEquals("Rate", ((TextView) dialog.findViewById(R.id.proceed_txt)).getText().toString());
        ImageView icon = (ImageView) dialog.findViewById(R.id.dialog_icon);
        assertEquals(R.drawable.ic_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A dialog that is not cancelable cannot be closed by the back key, so only its own
        // buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        float density = activity.getResources().getDisplayMetrics().density;
        // The size is given in dp and truncated to pixels: at density 1.0 that is 300 by 320, and
        // at 1.5 it is 450 by 480.
        assertEquals((int) (300 * density), dialog.getWindow().getAttributes().width);
        assertEquals((int) (320 * density), dialog.getWindow().getAttributes().height);

        // Cancel only dismisses. Nothing is stored, so the next back press must build and show a
        // different dialog instead of reusing this one.
        dialog.findViewById(R.id.proceed_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(prefs().getString("rate", null));
        assertNotSame(dialog, pressBackForDialog(activity));
    }

    @Test
    public void rateStoresDoneOpensStoreAndBackThenExits() {
        MainActivity activity = controller.setup().get();
        Dialog dialog = pressBackForDialog(activity);
        // Clicking the "Rate" text is what stores the rating and opens the store.
        dialog.findViewById(R.id.proceed_txt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("done", prefs().getString("rate", null));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market link carries the app's own package, in the same form AppRater builds.
        assertEquals("market://details?id=net.galrozo.batteryfull", store.getDataString());

        // Pausing and resuming stands for coming back from the store; the stored rating must still
        // let back finish the activity.
        controller.pause().resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedRatingLetsBackExitWithoutDialog() {
        // commit writes synchronously, so the value is already in place when setup creates the
        // activity.
        prefs().edit().putString("rate", "done").commit();
        MainActivity activity = controller.setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A null latest dialog proves no dialog was ever created, not just that one was hidden.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
