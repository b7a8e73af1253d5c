/*
 * A Robolectric test used as a launcher. It resolves the manifest's launcher activity through the
 * package manager and builds it. While the current activity is finishing, it builds the activity
 * that one started. At the end it prints the final screen's class and walks its views depth first,
 * printing each visible view that has an id with its resource name, class and any text.
 */
package com.zenvilio.timerlock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: launches the manifest's launcher activity the way the host does and prints
 * the visible views of the screen that ends up in front. -Dgrant=true grants the three
 * permissions first.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions("android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; with no launcher activity, get(0) throws and the run fails.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = new Intent().setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Follow the screens that each one starts before finishing.
        Intent next;
        // Stops at the first screen that stays open, or at one that finished without starting
        // another.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), activity);
        assertNotNull(activity.getWindow().getDecorView());
    }

    private static void print(View view, Activity activity) {
        // A hidden view skips its whole subtree, since children are reached only through this
        // call.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String name = activity.getResources().getResourceEntryName(view.getId());
            // Only TextView and its subclasses get their text printed, in quotes.
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + name + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
