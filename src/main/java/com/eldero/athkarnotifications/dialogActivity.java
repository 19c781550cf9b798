/*
 * Shows one text passed in the "thikr" intent extra, such as the one the reminder notification
 * sets. Two buttons either open ItemsActivity or close the screen.
 */
package com.eldero.athkarnotifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class dialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        String thikr = getIntent().getStringExtra("thikr");
        TextView t = findViewById(R.id.thikr_tv);
        // When the extra is missing, for example if the activity starts without it, a built-in
        // text is shown in place of the layout's default.
        if(thikr!=null)
            t.setText(thikr);
        else
            t.setText("\u0644\u0627\u064e \u0625\u0650\u0644\u0647\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0627\u0644\u0644\u0647\u064f \u0648\u064e\u062d\u0652\u062f\u064e\u0647\u064f \u0644\u0627\u064e \u0634\u064e\u0631\u0650\u064a\u0643\u064e \u0644\u064e\u0647\u064f\u060c \u0644\u064e\u0647\u064f \u0627\u0644\u0652\u0645\u064f\u0644\u0652\u0643\u064f \u0648\u064e\u0644\u064e\u0647\u064f \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0648\u064e\u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0649 \u0643\u064f\u0644\u0651\u0650 \u0634\u064e\u064a\u0652\u0621\u064d \u0642\u064e\u062f\u0650\u064a\u0631\u064c");

    }

    /**
     * Handles the buttons by view id. Opening ItemsActivity also finishes this screen so it does
     * not stay below the new one, and any other id does nothing.
     */
    public void btn_onClick(View v) {
        if (v.getId() == R.id.settings_btn ) {
            Intent myIntent = new Intent(this.getApplicationContext(), ItemsActivity.class);
            myIntent.setFlags(0);
            startActivity(myIntent);
            finish();
        }else if (v.getId() == R.id.close_btn ) {
            finish();
        }

    }
}
