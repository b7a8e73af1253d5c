/*
 * Stores a security question and answer in the "Vault" preferences, or checks them later to allow
 * a password reset. onCreate starts loading an interstitial ad, reads the launch extra and stored
 * values, and picks one of two layouts. The save button stores missing values and opens the vault
 * categories. The submit button clears the stored time_pass and opens the first screen with
 * setpass. Each successful path finishes this activity and then shows the ad only if it has
 * loaded; the back arrow and back key both return to the main activity.
 */
package com.zenvilio.timerlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

public class Zenvilio_Security_question extends AppCompatActivity {

    ImageView img_back;
    /**
     * Set from the launch extra; it stays false when no extras arrive, so the entry form is shown.
     */
    boolean is_change = false;
    ImageView btn_save;
    EditText et_answer, et_question, et_answer1, et_question1;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    RelativeLayout relative_enter, relative_password_reset;

    /**
     * Reset in onCreate and set true in onPause.
     */
    boolean is_pause = false;
    ImageView btn_submit;
    /**
     * Cached copies of the stored pair, null until saved; the save handler refreshes them from
     * preferences.
     */
    String answer, question;

    DisplayMetrics metrics;
    int screenheight, screenwidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_security_question);
        // Called before the views are bound so the ad can load while the user types;
        // showAdIfLoaded skips it if loading has not finished.
        LOADINT();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        btn_save = findViewById(R.id.btn_save);
        btn_submit = findViewById(R.id.btn_submit);
        et_answer = findViewById(R.id.et_answer);
        et_question = findViewById(R.id.et_question);
        et_answer1 = findViewById(R.id.et_answer1);
        et_question1 = findViewById(R.id.et_question1);
        relative_enter = findViewById(R.id.relative_enter);
        relative_password_reset = findViewById(R.id.relative_password_reset);
        img_back = findViewById(R.id.img_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean yields false when the key is absent.
            is_change = extras.getBoolean("is_change");
        }
        pref = getSharedPreferences("Vault", MODE_PRIVATE);
        et = pref.edit();
        question = pref.getString("question", null);
        answer = pref.getString("answer", null);

        // Show the reset form only when a question is stored and a change was requested
        if (question == null || answer == null || !is_change) {
            relative_enter.setVisibility(View.VISIBLE);
            relative_password_reset.setVisibility(View.GONE);

        } else {
            relative_enter.setVisibility(View.GONE);
            relative_password_reset.setVisibility(View.VISIBLE);

        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Zenvilio_Security_question.this, Zenvilio_MainActivity.class));
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty.
                if (et_question1.getText().toString().trim().equals("") || et_answer1.getText().toString().trim().equals("")) {
                    Toast.makeText(Zenvilio_Security_question.this, "Please enter input first", Toast.LENGTH_SHORT).show();
                } else {
                    // The comparison is trimmed and case-insensitive, so typing "Pet" matches a
                    // stored "pet"; a null stored value never matches.
                    if (et_question1.getText().toString().trim().equalsIgnoreCase(question) && et_answer1.getText().toString().trim().equalsIgnoreCase(answer)) {
                        // Putting null for a key removes it, so the stored time_pass is cleared
                        // before the first screen is opened with setpass set.
                        et.putString("time_pass", null);
                        et.apply();
                        et.commit();
                        Intent in = new Intent(Zenvilio_Security_question.this, Zenvilio_FirstActivity.class);
                        in.putExtra("setpass", true);
                        startActivity(in);
                        finish();
                        // Runs after finish(); when no ad is loaded, navigation simply goes ahead
                        // without one.
                        showAdIfLoaded();

                    } else {
                        Toast.makeText(Zenvilio_Security_question.this, "Question answer not matched", Toast.LENGTH_SHORT).show();

                    }

                }

            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_question.getText().toString().trim().equals("") || et_answer.getText().toString().trim().equals("")) {
                    Toast.makeText(Zenvilio_Security_question.this, "Please enter input first", Toast.LENGTH_SHORT).show();
                } else {
                    // Only fills values that are missing, so an existing question or answer is
                    // never overwritten here and the typed pair must match it.
                    if (question == null) {
                        et.putString("question", et_question.getText().toString().trim());
                        et.apply();
                        et.commit();
                    }
                    if (answer == null) {
                        et.putString("answer", et_answer.getText().toString().trim());
                        et.apply();
                        et.commit();
                    }
                    // Re-read so the cache holds what is now stored; on a first save the typed
                    // pair equals what was just written, so the check passes, while a mismatch
                    // with older values does nothing and shows no message.
                    question = pref.getString("question", null);
                    answer = pref.getString("answer", null);
                    if (et_question.getText().toString().trim().equalsIgnoreCase(question) && et_answer.getText().toString().trim().equalsIgnoreCase(answer)) {
                        Intent in = new Intent(Zenvilio_Security_question.this, Zenvilio_Vault_Category.class);
                        startActivity(in);
                        finish();
                        showAdIfLoaded();
                    }
                }

            }
        });
    }



    private InterstitialAd interstitialAd;

    public void LOADINT() {
        // The placement id comes from a string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb9));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // Loading runs asynchronously; the listener only logs each event.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * As a field initializer it is set during construction, before onCreate runs LOADINT and logs
     * with it.
     */
    private final String TAG = Zenvilio_Security_question.class.getSimpleName();

    private void showAdIfLoaded() {

        // Skips when LOADINT has not run or loading has not completed.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }

        // An invalidated ad is not shown.
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; the main activity is then started
        // explicitly, as the back arrow does.
        super.onBackPressed();
        startActivity(new Intent(Zenvilio_Security_question.this, Zenvilio_MainActivity.class));
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }

    @Override
    public void onDestroy() {
        // Releases the ad object before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

}
