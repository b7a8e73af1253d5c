/*
 * A clock-faced lock screen where a time picked on a touchable clock serves as the password. In
 * set-up mode (the "setpass" extra) a tap on the centre image either records a new time, which
 * must be entered twice alike before it is saved under "time_pass" in the "Vault" preferences, or
 * checks the entered time against the saved one. The touch clock's listener writes hour_str,
 * minute_str and matchstr, and the centre-image click handler reads them. After a match, it opens
 * the security-question screen if no question and answer are stored, otherwise the vault
 * categories. View sizes are scaled from a 1080x1920 reference screen.
 */
package com.zenvilio.timerlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lf.view.AW_DigitalClock1;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class Zenvilio_FirstActivity extends AppCompatActivity {
    /**
     * Created by startFingureAnimation and cancelled on the first time update from the touch
     * clock.
     */
    TranslateAnimation fingureAnimation;
    public Timer timer;
    RelativeLayout relative_current_date, relative_clock, relative_clock1;
    public TextView tv_time, tv_current_date, tv_current_day;
    ImageView btn_ok;
    ImageView img_fingure, img_check, img_dialog, img_setting;
    public TextView tv_dialog_guide, tv_do_not;
    RelativeLayout relative_dialog;
    /**
     * Mirrors the "is_do_not" preference; when true, the guide dialog stays hidden on a launch
     * without set-up mode.
     */
    boolean is_do_not = false;
    int screenheight, screenwidth;
    String DateToStr;
    LinearLayout layout_detail;
    public TextView tv_detalils;
    /**
     * hour_str and minute_str are two-digit strings, and matchstr is their concatenation (HHMM).
     * matchstr stays null until the touch clock reports a time.
     */
    String hour_str, minute_str, matchstr;
    DisplayMetrics metrics;
    public ImageView img_center;
    SharedPreferences.Editor et;
    SharedPreferences pref;
    /**
     * Read from the launching intent's extras and false when there are none; it selects between
     * the set-up layout and the plain clock layout.
     */
    boolean setpass = false;
    AnalogClock analog;
    AW_DigitalClock1 digital;
    RelativeLayout relative_bg, relative_digital, relative_digital1;
    ImageView img_center1;
    String week_day, question, answer;
    /**
     * Holds the first entry while a new password is being set. It is never cleared, so every later
     * tap goes to the confirmation step.
     */
    String first_pass;
    /**
     * Reset to null at the start of each tap in the no-stored-password branch, so each tap builds
     * it afresh from the current time.
     */
    String sec_pass;
    /**
     * The saved HHMM string, or null when none is stored. It is read once here and not reread
     * after a new one is saved.
     */
    String time_pass;
    Zenvilio_MyClockTouchClockView touch_clock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_first);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;


        btn_ok = findViewById(R.id.btn_ok);
        img_fingure = findViewById(R.id.img_fingure);
        img_check = findViewById(R.id.img_check);
        img_dialog = findViewById(R.id.img_dialog);
        // Integer scaling truncates: a 720x1280 screen gives 720*927/1080 = 618 by 1280*850/1920 =
        // 566 pixels.
        img_dialog.setLayoutParams(new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 927) / 1080, (getResources().getDisplayMetrics().heightPixels * 850) / 1920));
        img_setting = findViewById(R.id.img_setting);
        tv_dialog_guide = findViewById(R.id.tv_dialog_guide);
        tv_do_not = findViewById(R.id.tv_do_not);
        relative_dialog = findViewById(R.id.relative_dialog);
        relative_bg = findViewById(R.id.relative_main_bg);
        relative_digital = findViewById(R.id.relative_digital);
        relative_digital1 = findViewById(R.id.relative_digital1);
        relative_current_date = findViewById(R.id.relative_current_date);
        relative_clock = findViewById(R.id.relative_clock);
        relative_clock1 = findViewById(R.id.relative_clock1);
        touch_clock = findViewById(R.id.touch_clock);
        tv_time = findViewById(R.id.tv_time);
        tv_current_date = findViewById(R.id.tv_current_date);
        tv_current_day = findViewById(R.id.tv_current_day);
        tv_detalils = findViewById(R.id.tv_detalils);
        img_center = findViewById(R.id.img_center);
        img_center1 = findViewById(R.id.img_center1);
        layout_detail = findViewById(R.id.layout_detail);


        digital = findViewById(R.id.digitalClock);
        analog = findViewById(R.id.analog);

        RelativeLayout relative_dialog1 = findViewById(R.id.relative_dialog1);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 927) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 1467) / 1920);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.setMargins(10, 30, 10, 10);
        relative_dialog1.setLayoutParams(params1);


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_clock);
        int left = (screenwidth - bitmap.getWidth()) / 2;
        int top = (screenheight - bitmap.getHeight()) / 2;

        // 200x200 pixels on the reference screen; a 1440x2560 screen gives 266x266 after
        // truncation.
        img_center.setLayoutParams(new LinearLayout.LayoutParams(screenwidth * 200 / 1080, screenheight * 200 / 1920));
        img_center1.setLayoutParams(new LinearLayout.LayoutParams(screenwidth * 200 / 1080, screenheight * 200 / 1920));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        // Full English weekday name, independent of the device locale.
        week_day = simpleDateFormat.format(System.currentTimeMillis());

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        format = new SimpleDateFormat("dd MMMM", Locale.ENGLISH);
        // Day of month as two digits followed by the English month name.
        DateToStr = format.format(date);
        tv_current_date.setText("" + DateToStr);
        tv_current_day.setText("" + week_day);

        pref = getSharedPreferences("Vault", MODE_PRIVATE);
        et = pref.edit();
        is_do_not = pref.getBoolean("is_do_not", false);
        // Null means no security question or answer has been saved yet; the unlock paths test this
        // to choose the next screen.
        question = pref.getString("question", null);
        answer = pref.getString("answer", null);
        time_pass = pref.getString("time_pass", null);
        // Logs only whether a password exists, not its value.
        Log.e("time_pass", "set: " + (time_pass != null));

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            setpass = bun.getBoolean("setpass");
        }
        // Set-up mode: the touch clock and its digital readout replace the plain clocks, and the
        // clock starts at 00:00.
        if (setpass) {
            relative_clock.setVisibility(View.GONE);
            relative_clock1.setVisibility(View.VISIBLE);
            relative_digital.setVisibility(View.GONE);
            relative_digital1.setVisibility(View.VISIBLE);
            img_setting.setVisibility(View.VISIBLE);
            touch_clock.setTime(0, 0);
            tv_time.setText(String.format("%02d:%02d", 0, 0));
            // No password stored yet: show the instructions and the animated finger hint, and hide
            // the settings icon. Seeding hour_str and minute_str with "00" means a tap before
            // touching the clock reaches the zero-time toast instead of calling equals on null.
            if (time_pass == null) {
                layout_detail.setVisibility(View.VISIBLE);
                img_fingure.setVisibility(View.VISIBLE);
                relative_clock.setVisibility(View.GONE);
                relative_clock1.setVisibility(View.VISIBLE);
                relative_digital.setVisibility(View.GONE);
                relative_digital1.setVisibility(View.VISIBLE);
                img_setting.setVisibility(View.GONE);
                touch_clock.setTime(0, 0);
                hour_str = "00";
                minute_str = "00";
                tv_time.setText(String.format("%02d:%02d", 0, 0));
                startFingureAnimation();
            } else {
                layout_detail.setVisibility(View.GONE);
                img_fingure.setVisibility(View.GONE);
                img_setting.setVisibility(View.VISIBLE);
            }
        } else {
            relative_clock1.setVisibility(View.GONE);
            relative_clock.setVisibility(View.VISIBLE);
            relative_digital1.setVisibility(View.GONE);
            relative_digital.setVisibility(View.VISIBLE);
            layout_detail.setVisibility(View.GONE);
            img_fingure.setVisibility(View.GONE);
            img_setting.setVisibility(View.GONE);
            if (is_do_not == false) {
                relative_dialog.setVisibility(View.VISIBLE);
                img_check.setImageResource(R.drawable.check_unpress);
            } else {
                img_check.setImageResource(R.drawable.check_press);
                relative_dialog.setVisibility(View.GONE);
            }
        }

        // The casts assume each view's parent is a RelativeLayout; any other parent throws
        // ClassCastException. On the reference screen this box is 1034x1061 with a 50-pixel top
        // margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_clock.getLayoutParams();
        params.width = screenwidth * 1034 / 1080;
        params.height = screenheight * 1061 / 1920;
        params.setMargins(0, screenheight * 50 / 1920, 0, 0);
        relative_clock.setLayoutParams(params);

        RelativeLayout.LayoutParams params1s = (RelativeLayout.LayoutParams) relative_clock1.getLayoutParams();
        params1s.width = screenwidth * 1034 / 1080;
        params1s.height = screenheight * 1250 / 1920;
        params1s.setMargins(0, screenheight * 50 / 1920, 0, 0);
        relative_clock1.setLayoutParams(params1s);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) touch_clock.getLayoutParams();
        params3.width = screenwidth * 900 / 1080;
        params3.height = screenheight * 1250 / 1920;
        touch_clock.setLayoutParams(params3);


        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) digital.getLayoutParams();
        params2.width = screenwidth * 549 / 1080;
        params2.height = screenheight * 213 / 1920;
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        digital.setLayoutParams(params2);

        RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) relative_current_date.getLayoutParams();
        params9.width = screenwidth * 1000 / 1080;
        params9.height = screenheight * 300 / 1920;
        relative_current_date.setLayoutParams(params9);


        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tv_time.getLayoutParams();
        params4.width = screenwidth * 549 / 1080;
        params4.height = screenheight * 213 / 1920;
        params4.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_time.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) relative_digital.getLayoutParams();
        params5.width = screenwidth * 1080 / 1080;
        params5.height = screenheight * 400 / 1920;
        relative_digital.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) relative_digital1.getLayoutParams();
        params6.width = screenwidth * 1080 / 1080;
        params6.height = screenheight * 400 / 1920;
        relative_digital1.setLayoutParams(params6);

        // Opens the security-question screen flagged as a change, and finishes this screen.
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Zenvilio_FirstActivity.this, Zenvilio_Security_question.class);
                intent.putExtra("is_change", true);
                startActivity(intent);
                finish();
            }
        });

        // Flips the do-not-show flag, swaps the check image, and writes the preference at once so
        // the next launch honours it.
        img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_do_not == false) {
                    is_do_not = true;
                    img_check.setImageResource(R.drawable.check_press);
                } else {
                    is_do_not = false;
                    img_check.setImageResource(R.drawable.check_unpress);
                }
                et.putBoolean("is_do_not", is_do_not);
                et.apply();
                et.commit();

            }
        });

        // Only hides the dialog; whether it appears again is decided by the check box preference.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_dialog.setVisibility(View.GONE);
            }
        });

        // The first reported time stops the finger hint. For example, hour 7 and minute 5 give
        // "07", "05", matchstr "0705", and the readout "07:05". The second value is ignored.
        touch_clock.setOnTimeUpdateListener(new Zenvilio_MyClockTouchClockView.OnTimeUpdateListener() {
            @Override
            public void onTimeUpdate(int hour, int minute, int second) {
                img_fingure.clearAnimation();
                if (fingureAnimation != null) {
                    fingureAnimation.cancel();
                }
                img_fingure.setVisibility(View.GONE);
                hour_str = String.format("%02d", hour);
                minute_str = String.format("%02d", minute);
                matchstr = hour_str + minute_str;
                tv_time.setText(String.format("%02d:%02d", hour, minute));
            }
        });

        // Returning false leaves the long press unconsumed, so the normal click handler still runs
        // when the finger lifts.
        img_center.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Three paths: first entry of a new password, confirmation of that entry, or unlock
        // against the stored password.
        img_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No stored password yet: first tap records it, second tap confirms it
                if (time_pass == null) {
                    sec_pass = null;
                    if (first_pass == null) {
                        // Only 00:00 is rejected; for example, 00:15 passes because the minutes
                        // differ from "00".
                        if (!hour_str.equals("00") || !minute_str.equals("00")) {
                            // For example, 09:30 becomes "0930". The clock is then reset to 00:00
                            // for the repeat entry.
                            first_pass = hour_str + minute_str;
                            if (first_pass != null) {
                                Log.e("first_pass", "entered");
                                tv_detalils.setText(getResources().getString(R.string.repeat_pass));
                                touch_clock.setTime(0, 0);
                                tv_time.setText(String.format("%02d:%02d", 0, 0));
                            }
                        } else {
                            Log.e("first_pass", "" + first_pass);
                            Toast.makeText(Zenvilio_FirstActivity.this, getResources().getString(R.string.zero_time), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Always true here because sec_pass was just nulled. A mismatch keeps
                        // first_pass, so the user can retry the confirmation without redoing the
                        // first entry.
                        if (sec_pass == null) {
                            sec_pass = hour_str + minute_str;
                            Log.e("sec", "entered");
                            if (first_pass.equals(sec_pass)) {
                                Toast.makeText(Zenvilio_FirstActivity.this, "Password match", Toast.LENGTH_SHORT).show();
                                // Saved in the same HHMM form as matchstr, so the unlock branch
                                // can compare the two strings directly.
                                et.putString("time_pass", sec_pass);
                                et.apply();
                                et.commit();
                                // Both values null means security questions were never set, so
                                // set-up continues there; otherwise the vault opens.
                                if (question == null && answer == null) {
                                    startActivity(new Intent(Zenvilio_FirstActivity.this, Zenvilio_Security_question.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(Zenvilio_FirstActivity.this, Zenvilio_Vault_Category.class));
                                    finish();
                                }

                            } else {
                                Toast.makeText(Zenvilio_FirstActivity.this, "Password not matched", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (first_pass.equals(sec_pass)) {
                                Toast.makeText(Zenvilio_FirstActivity.this, "Password match", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Zenvilio_FirstActivity.this, "Password not matched", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    // If the clock was never moved since launch, matchstr is null and the attempt
                    // is refused without comparing.
                    if (matchstr != null && time_pass != null) {
                        if (matchstr.equals(time_pass)) {
                            if (question == null && answer == null) {
                                startActivity(new Intent(Zenvilio_FirstActivity.this, Zenvilio_Security_question.class));
                                finish();
                            } else {
                                startActivity(new Intent(Zenvilio_FirstActivity.this, Zenvilio_Vault_Category.class));
                                finish();
                            }
                        } else {
                            Toast.makeText(Zenvilio_FirstActivity.this, "Incorrect Password ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Zenvilio_FirstActivity.this, "Incorrect Password ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Long press on the second centre image leaves for the main screen. Returning true
        // consumes it, so no click follows.
        img_center1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(Zenvilio_FirstActivity.this, Zenvilio_MainActivity.class));
                finish();
                return true;
            }
        });
    }

    /**
     * Switches to the plain clock layout except during first-time set-up, which keeps its views
     * across a pause. onResume does not restore the set-up views, so in other cases the screen
     * stays plain after returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        // during set-up (no stored time yet) the set-up clock stays; only the lock turns plain
        if (setpass && time_pass == null) {
            return;
        }
        relative_clock1.setVisibility(View.GONE);
        relative_clock.setVisibility(View.VISIBLE);
        relative_digital1.setVisibility(View.GONE);
        relative_digital.setVisibility(View.VISIBLE);
        layout_detail.setVisibility(View.GONE);
        img_fingure.setVisibility(View.GONE);
        img_setting.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Slides the finger image 100 pixels right and 40 pixels down over one second, restarting from
     * its origin until the time listener cancels it.
     */
    public void startFingureAnimation() {
        fingureAnimation = new TranslateAnimation(0f, 100f, 0f, 40f);
        fingureAnimation.setDuration(1000);
        fingureAnimation.setRepeatCount(Animation.INFINITE);
        fingureAnimation.setRepeatMode(Animation.RESTART);
        img_fingure.startAnimation(fingureAnimation);
    }

    /**
     * After the default back handling finishes this activity, the main screen is started with
     * clear-top and clear-task flags.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Zenvilio_FirstActivity.this, Zenvilio_MainActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
