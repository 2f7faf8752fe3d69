/*
 * Activity that applies the app theme, sets its layout, logs one line and finishes itself during
 * creation, so it closes at once.
 */
package com.renvotix.moneytransfer;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        Log.i("EMPTYACTIVITY","INSIDE EMPTYACTIVITY");
        finish();
    }
}
