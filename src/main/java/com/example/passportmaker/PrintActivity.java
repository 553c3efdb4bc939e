/*
 * Activity that only inflates the activity_print layout, with no state and no listeners.
 */
package com.example.passportmaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PrintActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
    }
}
