/*
 * Settings screen for the reminder schedule. It reads a start hour and an interval from the
 * "AthkarPref" preferences and shows them as one checked switch among three hours and one checked
 * toggle among four intervals. Listeners keep each group to a single checked button by unchecking
 * its siblings and updating the matching field. Save fills in a default for an empty group, writes
 * the fields with putinfo, and then either cancels or replaces the periodic "POLL_WORK" job in
 * WorkManager using the chosen interval in minutes. The options menu shares a text that contains a
 * link built from the package name.
 */
package com.eldero.athkarnotifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class ItemsActivity extends AppCompatActivity {
    private Switch s_8;
    private Switch s_9;
    private Switch s_10;
    private ToggleButton tb_30;
    private ToggleButton tb_60;
    private ToggleButton tb_120;
    private ToggleButton tb_inf;
    private ImageButton b_save;
    private ImageButton b_cancel;
    /**
     * Start hour, expected to be 8, 9 or 10; any other stored value leaves every switch unchecked
     * when the screen opens.
     */
    private long starttime;
    // the number of minutes between thikrs (default 30 minutes)
    private long frequency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The fields must be loaded before the buttons are set up below, because the initial
        // checked states are chosen from them.
        getinfo();

        // Adjusting the frequency
        tb_30 = findViewById(R.id.tb_30);
        tb_60 = findViewById(R.id.tb_60);
        tb_120 = findViewById(R.id.tb_120);
        tb_inf = findViewById(R.id.tb_inf);

        // initialazing toggle buttons
        if(frequency == 30) {
            tb_30.setChecked(true);
            tb_60.setChecked(false);
            tb_120.setChecked(false);
            tb_inf.setChecked(false);
        } else if (frequency == 60) {
            tb_30.setChecked(false);
            tb_60.setChecked(true);
            tb_120.setChecked(false);
            tb_inf.setChecked(false);
        } else if (frequency == 120) {
            tb_30.setChecked(false);
            tb_60.setChecked(false);
            tb_120.setChecked(true);
            tb_inf.setChecked(false);
        } else if (frequency == 43200*6*2) {
            tb_30.setChecked(false);
            tb_60.setChecked(false);
            tb_120.setChecked(false);
            tb_inf.setChecked(true);
        }

        tb_30.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking one toggle unchecks the others, whose listeners then fire with false
                // and do nothing. Unchecking this toggle directly leaves frequency at its last
                // value, so the save handler's fallback decides what an empty group means.
                if(isChecked) {
                    tb_60.setChecked(false);
                    tb_120.setChecked(false);
                    tb_inf.setChecked(false);

                    frequency = 30;
                }
            }
        });
        tb_60.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    tb_120.setChecked(false);
                    tb_30.setChecked(false);
                    tb_inf.setChecked(false);

                    frequency = 60;
                }
            }
        });
        tb_120.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    tb_60.setChecked(false);
                    tb_30.setChecked(false);
                    tb_inf.setChecked(false);

                    frequency = 120;
                }
            }
        });
        tb_inf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    tb_60.setChecked(false);
                    tb_120.setChecked(false);
                    tb_30.setChecked(false);

                    frequency = 43200*6*2;
                }
            }
        });

        // adjusting the start time
        s_8 = findViewById(R.id.s_8);
        s_9 = findViewById(R.id.s_9);
        s_10 = findViewById(R.id.s_10);

        if(starttime == 8) {
            s_8.setChecked(true);
            s_9.setChecked(false);
            s_10.setChecked(false);
        } else if (starttime == 9) {
            s_8.setChecked(false);
            s_9.setChecked(true);
            s_10.setChecked(false);
        } else if (starttime == 10) {
            s_8.setChecked(false);
            s_9.setChecked(false);
            s_10.setChecked(true);
        }

        s_8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    s_9.setChecked(false);
                    s_10.setChecked(false);
                }
                // Unlike the toggles, this assignment runs whether the switch is turned on or off.
                // When s_9 or s_10 is checked, its listener unchecks this switch, which fires this
                // listener and writes 8. The sibling then overwrites that with its own hour,
                // because its assignment comes after the unchecks.
                starttime = 8;
            }
        });

        s_9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    s_8.setChecked(false);
                    s_10.setChecked(false);
                }
                // For example, with s_8 on, checking s_9 unchecks s_8, whose listener sets
                // starttime to 8. s_10 is already off, so no event fires for it. This line then
                // sets 9. Turning s_9 off by itself also sets 9 and leaves no switch on until
                // save.
                starttime = 9;
            }
        });

        s_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    s_9.setChecked(false);
                    s_8.setChecked(false);
                }
                starttime = 10;
            }
        });

        // Buttons
        b_save = findViewById(R.id.b_save);
        b_cancel = findViewById(R.id.b_cancel);
        b_save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.d("newsreader", "Clicked()!");
                // Checking the fallback button fires its listener, and that listener is what sets
                // the field. An empty interval group becomes 60 minutes and an empty hour group
                // becomes 8, both before putinfo stores them.
                if(!tb_30.isChecked() && !tb_60.isChecked() && !tb_120.isChecked() && !tb_inf.isChecked()){
                    tb_60.setChecked(true);
                }
                if(!s_8.isChecked() && !s_9.isChecked() && !s_10.isChecked()){
                    s_8.setChecked(true);
                }
                // save preference
                putinfo();
                // notifications set up here!!!
                if(frequency == 43200*6*2)
                    WorkManager.getInstance().cancelUniqueWork("POLL_WORK");
                else {
                    PeriodicWorkRequest pollWorkRequest =
                            new PeriodicWorkRequest.Builder(PollWorker.class, frequency, TimeUnit.MINUTES)
                                    .build();
                    WorkManager.getInstance().enqueueUniquePeriodicWork("POLL_WORK", ExistingPeriodicWorkPolicy.REPLACE, pollWorkRequest);
                }
                // The dialog's button closes the activity, so the screen ends only after the user
                // acknowledges the message; by this point the settings are already committed.
                informUser("تم تخزين الاعدادات...شكرا");
            }
        });
        b_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Cancel leaves the preferences as loaded, since the fields are written only by
                // putinfo in the save handler.
                finish();
            }
        });
    }

    private void informUser(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(ItemsActivity.this);
        builder.setTitle("اشعار");
        builder.setMessage(message);
        builder.setPositiveButton("تم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Called only from onCreate, so changes made to the file while the screen is open are not
     * shown on the buttons.
     */
    public void getinfo(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AthkarPref", MODE_PRIVATE);
        //the starting time (default 9)
        starttime = prefs.getLong("starttime", 9);
        //the number of minutes between thikrs (default 30 minutes)
        frequency = prefs.getLong("frequency",30);
    }
    /**
     * Writes only the start hour and interval with commit(). The "nextThikr" key and the text
     * entries in the same file keep their values, because the editor changes only the keys that
     * are put.
     */
    public void putinfo(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AthkarPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        //the starting time
        editor.putLong("starttime", starttime);
        //the number of minutes between thikrs
        editor.putLong("frequency", frequency);
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handler ignores which item was chosen, so every menu item opens the share flow. The
        // shared text is a fixed Arabic line followed by a store link built from this package
        // name.
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        String shareBody = "أنصح بتحميل تطبيق تنبيهات الأذكار\n"
                + playStoreUrl;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser shows the system picker each time, so the user chooses the receiving app;
        // returning true marks the selection as handled.
        startActivity(Intent.createChooser(sendIntent, "مشاركة التطبيق عبر:"));
        return true;
    }
}
