/*
 * Robolectric tests of the lock flow. They cover the guide and its permissions, setting the time
 * password twice, saving and using the security question, unlocking with a stored time, the plain
 * clock after pause and resume, and how touch angles map to the hands. Helpers send real down and
 * up events at a chosen angle and fraction of the radius, then tap the centre to submit. Tests
 * seed and read the Vault shared preferences to set up and check the stored password and question.
 */
package com.zenvilio.timerlock;

import static com.zenvilio.timerlock.VaultTestSupport.idle;
import static com.zenvilio.timerlock.VaultTestSupport.next;
import static com.zenvilio.timerlock.VaultTestSupport.setUpHost;
import static com.zenvilio.timerlock.VaultTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lf.view.AW_DigitalClock1;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * The preferences the tests seed and inspect; mode 0 is private.
     */
    private static SharedPreferences vaultPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Vault", 0);
    }

    /** Launcher with everything granted → main → the lock in set mode. */
    private static Zenvilio_FirstActivity lock() throws Exception {
        // setUpHost runs first. next then follows each started screen: guide, then main, then the
        // lock.
        setUpHost();
        Activity main = next(start(ZenvilioGuideActivity.class));
        return (Zenvilio_FirstActivity) next(main);
    }

    /** Presses and lifts at `fraction` of the radius, `degrees` clockwise from 12 o'clock. */
    private static void touch(View clock, double degrees, double fraction) {
        // Uses the same radius as the view, half the smaller side, so fraction is measured against
        // the view's half-radius split between hour and minute.
        float r = Math.min(clock.getWidth(), clock.getHeight()) / 2f;
        float x = clock.getWidth() / 2f + (float) (Math.sin(Math.toRadians(degrees)) * r * fraction);
        float y = clock.getHeight() / 2f - (float) (Math.cos(Math.toRadians(degrees)) * r * fraction);
        long now = SystemClock.uptimeMillis();
        // Down picks the hand and sets the time, and up repeats the same angle, so both events set
        // the same value.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            clock.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Turns the hour hand (inner touch) and the minute hand (outer touch) of the lock's clock. */
    private static void setHands(Activity lock, int hour, int minute) {
        View clock = lock.findViewById(R.id.touch_clock);
        assertTrue(clock.getWidth() > 0 && clock.getHeight() > 0);
        // 0.25 of the radius falls inside the hour zone and 0.8 outside it. For example, hour 3 is
        // 90° and minute 25 is 150°.
        touch(clock, hour * 30, 0.25);
        touch(clock, minute * 6, 0.8);
    }

    private static void tapCentre(Activity lock, int hour, int minute) {
        setHands(lock, hour, minute);
        lock.findViewById(R.id.img_center).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guideGoesOnToTheLock() throws Exception {
        ZenvilioGuideActivity guide = start(ZenvilioGuideActivity.class);
        idle();
        // The banner container is expected to take no height, and the main image to be taller than
        // the button row.
        assertEquals(0, guide.findViewById(R.id.banner_container).getHeight());
        assertTrue(guide.findViewById(R.id.img_main).getHeight() > guide.findViewById(R.id.layout_buttons).getHeight());
        guide.findViewById(R.id.img_next).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.img_grant).getVisibility());
        guide.findViewById(R.id.img_next).performClick();
        assertEquals("Please Permission allowed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.findViewById(R.id.img_grant).performClick();
        String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // Denied results (-1) keep the guide open. Only after the permissions are granted on the
        // application and reported as 0 does next open the main screen.
        guide.onRequestPermissionsResult(0, asked, new int[]{-1, -1, -1});
        guide.findViewById(R.id.img_next).performClick();
        assertFalse(guide.isFinishing());
        shadowOf(guide.getApplication()).grantPermissions(asked);
        guide.onRequestPermissionsResult(0, asked, new int[]{0, 0, 0});
        guide.findViewById(R.id.img_next).performClick();
        assertTrue(next(guide) instanceof Zenvilio_MainActivity);

        Zenvilio_FirstActivity lock = lock();
        assertTrue(lock.getIntent().getBooleanExtra("setpass", false));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.relative_clock1).getVisibility());
    }

    @Test
    public void firstPasswordIsSetTwice() throws Exception {
        Zenvilio_FirstActivity lock = lock();
        // With both hands still at 0, submitting shows the zero_time toast.
        lock.findViewById(R.id.img_center).performClick();
        assertEquals(lock.getString(R.string.zero_time), ShadowToast.getTextOfLatestToast());
        tapCentre(lock, 3, 25);
        assertEquals(lock.getString(R.string.repeat_pass), text(lock, R.id.tv_detalils));
        // The first entry is accepted, and tv_time is expected back at 00:00 for the repeat.
        assertEquals("00:00", text(lock, R.id.tv_time));
        tapCentre(lock, 4, 25);
        assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
        setHands(lock, 3, 25);
        assertEquals("03:25", text(lock, R.id.tv_time));
        lock.findViewById(R.id.img_center).performClick();
        assertEquals("Password match", ShadowToast.getTextOfLatestToast());
        // The password is stored as HHMM with two digits each, so 3:25 becomes 0325.
        assertEquals("0325", vaultPrefs().getString("time_pass", null));
        assertTrue(next(lock) instanceof Zenvilio_Security_question);
    }

    @Test
    public void questionSetupOpensTheVault() throws Exception {
        setUpHost();
        Zenvilio_Security_question screen = start(Zenvilio_Security_question.class);
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter input first", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_question)).setText("  Pet name? ");
        ((EditText) screen.findViewById(R.id.et_answer)).setText(" Rex ");
        screen.findViewById(R.id.btn_save).performClick();
        // Question and answer are expected to be trimmed when saved.
        assertEquals("Pet name?", vaultPrefs().getString("question", null));
        assertEquals("Rex", vaultPrefs().getString("answer", null));
        assertTrue(next(screen) instanceof Zenvilio_Vault_Category);
    }

    @Test
    public void storedTimeUnlocks() throws Exception {
        vaultPrefs().edit().putString("time_pass", "0325").putString("question", "q").putString("answer", "a").commit();
        Zenvilio_FirstActivity lock = lock();
        tapCentre(lock, 4, 25);
        assertEquals("Incorrect Password ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        tapCentre(lock, 3, 25);
        assertTrue(next(lock) instanceof Zenvilio_Vault_Category);
    }

    @Test
    public void questionResetsThePassword() throws Exception {
        vaultPrefs().edit().putString("time_pass", "0325").putString("question", "Pet name?").putString("answer", "Rex").commit();
        Zenvilio_FirstActivity lock = lock();
        lock.findViewById(R.id.img_setting).performClick();
        Activity screen = next(lock);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_password_reset).getVisibility());
        ((EditText) screen.findViewById(R.id.et_question1)).setText("Pet name?");
        ((EditText) screen.findViewById(R.id.et_answer1)).setText("Max");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Question answer not matched", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_question1)).setText(" PET NAME? ");
        ((EditText) screen.findViewById(R.id.et_answer1)).setText("rex");
        // Matching is expected to ignore case and surrounding spaces: " PET NAME? " and "rex"
        // match the stored "Pet name?" and "Rex".
        screen.findViewById(R.id.btn_submit).performClick();
        // A correct answer removes time_pass, so the new lock screen comes up in set mode with its
        // settings button hidden.
        assertFalse(vaultPrefs().contains("time_pass"));
        Activity fresh = next(screen);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.layout_detail).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.img_setting).getVisibility());
    }

    @Test
    public void plainClockAfterPause() throws Exception {
        // With no stored password, the set-mode clock and details stay visible across pause and
        // resume.
        Zenvilio_FirstActivity setUp = Robolectric.buildActivity(Zenvilio_FirstActivity.class,
                new Intent().putExtra("setpass", true)).setup().pause().resume().get();
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.relative_clock1).getVisibility());
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.layout_detail).getVisibility());
        vaultPrefs().edit().putString("time_pass", "0325").putString("question", "q").putString("answer", "a").commit();
        setUpHost();
        Activity main = next(start(ZenvilioGuideActivity.class));
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<Zenvilio_FirstActivity> controller =
                Robolectric.buildActivity(Zenvilio_FirstActivity.class, intent).setup();
        controller.pause().resume();
        Zenvilio_FirstActivity lock = controller.get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.relative_clock).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.relative_clock1).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.relative_digital).getVisibility());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        // The shown time must be one of the last eleven whole seconds, which allows for the delay
        // between the ticker's last run and the moment now was read.
        String shown = ((AW_DigitalClock1) lock.findViewById(R.id.digitalClock)).getText().toString();
        List<String> lastTenSeconds = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            lastTenSeconds.add(format.format(new Date(now - i * 1000)));
        }
        assertTrue(shown, lastTenSeconds.contains(shown));
        // A long press on img_center1 must be handled and, two screens on, reach the lock in set
        // mode with the touch clock.
        assertTrue(lock.findViewById(R.id.img_center1).performLongClick());
        Activity fresh = next(next(lock));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.touch_clock).getVisibility());
        assertTrue(fresh.getIntent().getBooleanExtra("setpass", false));
    }

    @Test
    public void touchClockMapsAnglesToHourAndMinute() throws Exception {
        Zenvilio_FirstActivity lock = lock();
        View clock = lock.findViewById(R.id.touch_clock);
        // All cases run on one activity, so the hands carry over and the outer touches keep the
        // hour 11 left by the 330° case. 185° gives 6.17, which rounds to 6. 274° gives 45.67,
        // which rounds to 46. 359° gives 59.83, which rounds to 60 and wraps to 0 minutes.
        String[][] cases = {
                // degrees, fraction of the radius, expected tv_time
                {"0", "0.3", "00:00"}, {"90", "0.3", "03:00"}, {"185", "0.3", "06:00"}, {"330", "0.3", "11:00"},
                {"90", "0.8", "11:15"}, {"180", "0.8", "11:30"}, {"274", "0.8", "11:46"}, {"359", "0.8", "11:00"},
        };
        for (String[] c : cases) {
            touch(clock, Double.parseDouble(c[0]), Double.parseDouble(c[1]));
            assertEquals(c[0] + "° at " + c[1], c[2], text(lock, R.id.tv_time));
        }
    }
}
