package com.zenvilio.timerlock;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Every screen returns here; it opens the clock lock, where the time password is set the first
 * time and entered afterwards.
 */
public class Zenvilio_MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Zenvilio_FirstActivity.class);
        intent.putExtra("setpass", true);
        startActivity(intent);
        finish();
    }
}
