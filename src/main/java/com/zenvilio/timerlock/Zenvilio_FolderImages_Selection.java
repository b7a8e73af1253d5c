/*
 * Activity that only runs the base onCreate; it sets no layout and adds no behaviour.
 */
package com.zenvilio.timerlock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Zenvilio_FolderImages_Selection extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
