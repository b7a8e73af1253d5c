/*
 * Runs a two-page picture walkthrough with previous, next and grant buttons, and opens the main
 * screen only once camera, read-storage and write-storage permissions are all held. onCreate takes
 * a one-time snapshot of the three permissions through checks that never prompt, and skips
 * straight to the main screen when all three are already held. Otherwise the grant button fires
 * one combined permission request, and the result callback sets camera1. The next button on the
 * last page reads camera1 to decide whether to leave. The pos field ties the image, the arrow
 * visibility and the grant button together.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

/**
 * Holds the walkthrough state across clicks: pos selects the shown image, read/write/camera are
 * the onCreate snapshot, and camera1 is the gate for leaving the last page.
 */
public class ZenvilioGuideActivity extends AppCompatActivity {
    ImageView img_grant;
    ImageView img_main;
    ImageView img_next;
    ImageView img_prev;
    /**
     * camera1 is written by the grant button and by the code-0 permission result; read1 and write1
     * are never assigned here and only appear in log output, so they stay false.
     */
    boolean read1;
    boolean write1;
    boolean camera1;
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    /**
     * camera, read and write are filled once in onCreate and are not refreshed after a grant, so
     * the button logic keeps seeing the state from launch.
     */
    boolean camera = false;
    /**
     * pos stays within 0..img.length-1, which is 0..1 with two images, because prev only
     * decrements when pos > 0 and next only increments when pos < length-1.
     */
    int[] img = {R.drawable.start_1, R.drawable.start_2};
    int pos = 0;
    boolean read = false;
    boolean write = false;
    /**
     * Results for these three codes are only logged; the combined request that actually drives
     * camera1 uses code 0 instead.
     */
    public static final int READ = 111;
    public static final int WRITE = 222;
    public static final int CAMERA = 333;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_guide);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen height and width are stored in fields but nothing else in this class reads
        // them.
        this.metrics = getResources().getDisplayMetrics();
        // The banner container is found through a generic findViewById whose type comes from the
        // LinearLayout parameter, so a different view type under that id would throw
        // ClassCastException here.
        loadFbBanner(this, findViewById(R.id.banner_container));
        this.screenheight = this.metrics.heightPixels;
        this.screenwidth = this.metrics.widthPixels;
        this.img_grant = findViewById(R.id.img_grant);
        this.img_main = findViewById(R.id.img_main);
        this.img_prev = findViewById(R.id.img_prev);
        this.img_next = findViewById(R.id.img_next);
        this.read = isReadStoragePermissionGranted1();
        this.write = isWriteStoragePermissionGranted1();
        this.camera = isCameraStoragePermissionGranted1();
        // finish() does not return from onCreate, so the listener wiring below still runs on the
        // activity that is closing.
        if (this.read && this.write && this.camera) {
            startActivity(new Intent(this, Zenvilio_MainActivity.class));
            finish();
        }
        // pos is always 0 at this point, so the back arrow starts hidden.
        if (this.pos == 0) {
            this.img_prev.setVisibility(View.GONE);
        } else {
            this.img_prev.setVisibility(View.VISIBLE);
        }
        // Returns early when the launch snapshot already shows all three permissions, so no dialog
        // is shown in that case.
        this.img_grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ZenvilioGuideActivity.this.read && ZenvilioGuideActivity.this.write && ZenvilioGuideActivity.this.camera) {
                    return;
                }
                // A single dialog asks for camera, read and write together. camera1, the flag the
                // last page's next button checks, is true once all three are held.
                ZenvilioGuideActivity.this.camera1 = ZenvilioGuideActivity.this.isCameraStoragePermissionGranted();
            }
        });
        this.img_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps pos from going below 0 when prev is pressed on the first page.
                if (ZenvilioGuideActivity.this.pos > 0) {
                    ZenvilioGuideActivity.this.pos--;
                    ZenvilioGuideActivity.this.img_main.setImageResource(ZenvilioGuideActivity.this.img[ZenvilioGuideActivity.this.pos]);
                    // Back on the first page, prev and grant are hidden and the next arrow is
                    // restored from the done image.
                    if (ZenvilioGuideActivity.this.pos == 0) {
                        ZenvilioGuideActivity.this.img_prev.setVisibility(View.GONE);
                        ZenvilioGuideActivity.this.img_grant.setVisibility(View.GONE);
                        ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_next);
                    } else if (ZenvilioGuideActivity.this.pos == 1) {
                        ZenvilioGuideActivity.this.img_prev.setVisibility(View.VISIBLE);
                        if (ZenvilioGuideActivity.this.write) {
                            ZenvilioGuideActivity.this.img_grant.setVisibility(View.GONE);
                            ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_next);
                        } else {
                            ZenvilioGuideActivity.this.img_grant.setVisibility(View.VISIBLE);
                            ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_next);
                        }
                    } else if (ZenvilioGuideActivity.this.pos == 2) {
                        ZenvilioGuideActivity.this.img_prev.setVisibility(View.VISIBLE);
                        if (ZenvilioGuideActivity.this.read && ZenvilioGuideActivity.this.camera) {
                            ZenvilioGuideActivity.this.img_grant.setVisibility(View.GONE);
                            ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_next);
                        } else {
                            ZenvilioGuideActivity.this.img_grant.setVisibility(View.VISIBLE);
                            ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_next);
                        }
                    }
                }
            }
        });
        this.img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log shows the three flags run together as text, for example
                // "falsefalsetrue".
                Log.e("per", "" + ZenvilioGuideActivity.this.read1 + ZenvilioGuideActivity.this.write1 + ZenvilioGuideActivity.this.camera1);
                // With two images this branch runs only from page 0. Trace: pos 0 → 1, start_2 is
                // shown, next becomes the done image, and grant becomes visible unless all three
                // were held at launch.
                if (ZenvilioGuideActivity.this.pos < ZenvilioGuideActivity.this.img.length - 1) {
                    Log.e("per11sss", "" + ZenvilioGuideActivity.this.read1 + ZenvilioGuideActivity.this.write1 + ZenvilioGuideActivity.this.camera1);
                    ZenvilioGuideActivity.this.pos++;
                    ZenvilioGuideActivity.this.img_main.setImageResource(ZenvilioGuideActivity.this.img[ZenvilioGuideActivity.this.pos]);
                    // Both paths set the done image; they differ only in whether the grant button
                    // is shown.
                    if (ZenvilioGuideActivity.this.pos == 1) {
                        if (ZenvilioGuideActivity.this.read && ZenvilioGuideActivity.this.write && ZenvilioGuideActivity.this.camera) {
                            ZenvilioGuideActivity.this.img_grant.setVisibility(View.GONE);
                            ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_done);
                            return;
                        }
                        ZenvilioGuideActivity.this.img_grant.setVisibility(View.VISIBLE);
                        ZenvilioGuideActivity.this.img_next.setImageResource(R.drawable.img_done);
                        return;
                    }
                    return;
                }
                // On the last page, the main screen opens only once the grant button has found or
                // been given all three permissions, because nothing else sets camera1.
                if (ZenvilioGuideActivity.this.pos == ZenvilioGuideActivity.this.img.length - 1) {
                    Log.e("pos", "" + ZenvilioGuideActivity.this.read1 + ZenvilioGuideActivity.this.write1 + ZenvilioGuideActivity.this.camera1);
                    if (ZenvilioGuideActivity.this.camera1) {
                        Log.e("per111111", "" + ZenvilioGuideActivity.this.read1 + ZenvilioGuideActivity.this.write1 + ZenvilioGuideActivity.this.camera1);
                        ZenvilioGuideActivity.this.startActivity(new Intent(ZenvilioGuideActivity.this, Zenvilio_MainActivity.class));
                        ZenvilioGuideActivity.this.finish();
                    } else {
                        // The toast appears only when none of the three permissions was held at
                        // launch. Example: camera held, storage not held, camera1 false; this
                        // returns silently with no message.
                        if (ZenvilioGuideActivity.this.read || ZenvilioGuideActivity.this.write || ZenvilioGuideActivity.this.camera) {
                            return;
                        }
                        Toast.makeText(ZenvilioGuideActivity.this, "Please Permission allowed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds a 50dp-high banner whose unit id comes from a string resource, starts the load,
     * attaches a listener, and adds the view to the given layout. All four callbacks are empty, so
     * load errors, impressions and clicks cause no action here.
     */
    public void loadFbBanner(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        layout.addView(adView);
    }

    /**
     * On API 23 and up, returns true if the permission is held; otherwise it starts an
     * asynchronous request under READ and returns false at once, and the answer arrives later in
     * onRequestPermissionsResult. Below API 23 it returns true, because permissions are granted at
     * install time there.
     */
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.e("GuideActivity", "Permission is granted1");
                return true;
            }
            Log.e("GuideActivity", "Permission is revoked1");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, READ);
            return false;
        }
        Log.e("GuideActivity", "Permission is granted1");
        return true;
    }

    /**
     * Same flow as the read check, but for write storage under the WRITE code.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.e("GuideActivity", "Permission is granted2");
                return true;
            }
            Log.e("GuideActivity", "Permission is revoked2");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, WRITE);
            return false;
        }
        Log.e("GuideActivity", "Permission is granted2");
        return true;
    }

    /**
     * Returns true only when all three permissions are held. Otherwise it requests the three
     * together under code 0 and returns false, so the click that opens the dialog always leaves
     * camera1 false; camera1 can turn true only in the result callback.
     */
    public boolean isCameraStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.e("GuideActivity", "Permission is granted2");
                return true;
            }
            Log.e("GuideActivity", "Permission is revoked2");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            return false;
        }
        Log.e("GuideActivity", "Permission is granted2");
        return true;
    }

    /**
     * The non-prompting checks below never open a dialog. They serve the launch snapshot and the
     * code-0 result handler.
     */
    public boolean isReadStoragePermissionGranted1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.e("GuideActivity", "Permission is granted1");
                return true;
            }
            Log.e("GuideActivity", "Permission is revoked1");
            return false;
        }
        Log.e("GuideActivity", "Permission is granted1");
        return true;
    }

    public boolean isWriteStoragePermissionGranted1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.e("GuideActivity", "Permission is granted2");
                return true;
            }
            Log.e("GuideActivity", "Permission is revoked2");
            return false;
        }
        Log.e("GuideActivity", "Permission is granted2");
        return true;
    }

    /**
     * Checks only the camera permission, unlike the prompting camera check, which also requires
     * both storage permissions.
     */
    public boolean isCameraStoragePermissionGranted1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                Log.e("GuideActivity", "Permission is granted2");
                return true;
            }
            Log.e("GuideActivity", "Permission is revoked2");
            return false;
        }
        Log.e("GuideActivity", "Permission is granted2");
        return true;
    }

    /**
     * Results never update read, write or camera. The grant button's request (code 0) sets camera1
     * once all three are held; the others are only logged. grantResults can be
     * empty when the dialog is dismissed, which is why the length is checked before reading index
     * 0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant checks in the three numbered branches have empty bodies, so these results only
        // produce log lines.
        if (requestCode == READ) {
            Log.e("GuideActivity", "External storage1");
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == WRITE) {
            Log.e("GuideActivity", "External storage2");
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == CAMERA) {
            Log.e("GuideActivity", "External storage1");
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == 0) {
            // Rechecks all three permissions instead of reading grantResults. A partial grant,
            // such as camera allowed and storage denied, therefore leaves camera1 false.
            this.camera1 = isCameraStoragePermissionGranted1() && isReadStoragePermissionGranted1() && isWriteStoragePermissionGranted1();
        }
    }

    /**
     * Only delegates to the default back handling, which closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
