/*
 * Main screen: hosts the battery fragment under a custom toolbar and asks the user to rate the app
 * when leaving. A "rate" value in the "rate" preferences file is read in onResume into rateStatus.
 * onBackPressed lets the activity close only when that value is "done", and otherwise shows the
 * rate dialog. Choosing "Rate" in the dialog writes "done" and hands off to AppRater.
 */
package net.galrozo.batteryfull;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.galrozo.batteryfull.main.AppRater;
import net.galrozo.batteryfull.main.BatteryFragment;

public class MainActivity extends AppCompatActivity {
    private String rateStatus = "";
    private SharedPreferences prefs;
    private String prefsName = "rate";

    /**
     * Builds a non-cancelable dialog from a custom layout, so only its two buttons can close it.
     * The window is sized after show().
     */
    public void showRateDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.rate_layout, null);
        TextView dialog_msg = (TextView) v.findViewById(R.id.dialog_msg);
        TextView dialog_title = (TextView) v.findViewById(R.id.title);
        ImageView dialog_icon = (ImageView) v.findViewById(R.id.dialog_icon);
        TextView tv_rate_app = (TextView) v.findViewById(R.id.rate_app);
        final TextView tv_proceed = (TextView) v.findViewById(R.id.proceed_txt);
        tv_proceed.setText("Rate");
        tv_rate_app.setText(title);
        dialog_icon.setImageResource(R.drawable.ic_like);
        dialog_msg.setText(msg);
        builder.setView(v);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The preference is committed before the rating flow starts, so "done" is stored
                // even if the user never returns. rateStatus itself changes only on the next
                // onResume.
                prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("rate", "done");
                editor.commit();
                new AppRater().rate(MainActivity.this);
            }
        });
        v.findViewById(R.id.proceed_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The size is set after show(), once the dialog's window attributes exist. It converts
        // 300×320 dp to pixels; at density 2.0 that gives 600×640 px.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        int desired_width = (int) (300 * getResources().getDisplayMetrics().density);
        int desired_height = (int) (320 * getResources().getDisplayMetrics().density);
        params.width = desired_width;
        params.height = desired_height;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // Any stored value other than "done" keeps the user on screen. This includes the default
        // "not" and the case before onResume has run.
        if (rateStatus.equals("done")) {
            super.onBackPressed();
        } else {
            showRateDialog("Rate this application!", "if you love this application please rate us 5 star");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect when the views are
        // inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolBarTitle;

        setSupportActionBar(toolbar);
        toolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Hides the default action bar title so only the toolbar's own TextView shows the app
        // name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolBarTitle.setText(getResources().getString(R.string.app_name));
        Log.d("jordan", "onCreate: " + rateStatus);
        // Adds a new fragment on every onCreate, including after recreation with a saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, new BatteryFragment()).commit();

    }

    @Override
    protected void onResume() {
        // Reloaded on each resume, so a rating stored during the rate flow is seen when the user
        // comes back.
        super.onResume();
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        rateStatus = prefs.getString("rate", "not");
    }
}
