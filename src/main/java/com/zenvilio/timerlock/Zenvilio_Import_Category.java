/*
 * Lets the user add content to the vault from one screen, where each tile does one of three
 * things: it opens another activity for image folders, video folders or file creation; it launches
 * the system camera or recorder with a FileProvider URI for a new file under the app folder on
 * external storage; or it opens a dialog that creates a named subfolder. Capture results return
 * through onActivityResult, keyed by the request code chosen when the capture started, and then
 * lead back to the vault category screen. The two capture target files are saved in
 * onSaveInstanceState and restored in onCreate. Two interstitials and one banner are loaded in
 * onCreate and released in onDestroy.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Zenvilio_Import_Category extends AppCompatActivity {
    ImageView img_back;
    LinearLayout img_gallery, img_camera, img_record, img_videos, img_folder, img_file;
    /**
     * root is the app folder on external storage, and every tile that writes files resolves its
     * subfolder against it. mTemp and mVidRec hold the current photo and video targets;
     * onActivityResult reads them, so each must be set before its capture intent starts.
     */
    File root, mVidRec, mTemp;
    boolean is_pause = false;
    /**
     * Content URI for mTemp that is handed to the camera app; unlike the two files, it is not kept
     * across recreation.
     */
    Uri cameraUri;
    /**
     * Holds the most recent folder dialog so back navigation and onDestroy can dismiss it; it
     * stays null until the folder tile is tapped.
     */
    Dialog d_folder;

    DisplayMetrics metrics;
    /**
     * Display size in pixels, used to scale the folder dialog against a 1080x1920 reference.
     */
    int screenheight, screenwidth;

    /**
     * Two separately loaded interstitials: this one may show after the gallery tile, and
     * interstitialAd1 after the videos tile.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialAd1;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_import_cat);
        // The capture files are restored when the process was killed while the camera or
        // recorder app was in front.
        if (savedInstanceState != null) {
            mTemp = (File) savedInstanceState.getSerializable("mTemp");
            mVidRec = (File) savedInstanceState.getSerializable("mVidRec");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();

        // Both interstitials start loading here so they may be ready when a tile is tapped; the
        // show helpers skip any ad that has not finished loading.
        LOADINT();
        LOADINT1();
        loadFbBanner(this, findViewById(R.id.banner_container));



        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        // mkdir creates only the last path level, so this succeeds only if the external storage
        // directory itself exists.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));

        if (!root.exists()) {
            root.mkdir();
        }
        img_back = findViewById(R.id.img_back);
        img_gallery = findViewById(R.id.img_gallery);
        img_camera = findViewById(R.id.img_camera);
        img_record = findViewById(R.id.img_record);
        img_file = findViewById(R.id.img_file);
        img_folder = findViewById(R.id.img_folder);
        img_videos = findViewById(R.id.img_videos);


        img_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera subfolder is created lazily on the first photo capture.
                File camera = new File(root, getResources().getString(R.string.camera));
                if (!camera.exists()) {
                    camera.mkdir();
                }
                // The millisecond timestamp gives each capture its own name, of the form
                // Cam_<millis>.jpg.
                mTemp = new File(camera, "Cam_" + System.currentTimeMillis() + ".jpg");
                // Removes any leftover file with the same name so the camera writes into an empty
                // target.
                if (mTemp.exists()) {
                    mTemp.delete();
                }
                // The authority must match a provider declared as <package>.provider;
                // getUriForFile throws IllegalArgumentException for a file outside that provider's
                // configured paths.
                cameraUri = FileProvider.getUriForFile(Zenvilio_Import_Category.this, getPackageName() + ".provider", mTemp);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // Request code 123 routes the result to the photo branch of onActivityResult.
                startActivityForResult(i, 123);

                // Every activity that can handle the capture intent is granted read and write
                // access to the URI, because the camera app writes the image through it.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }


            }
        });

        img_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Zenvilio_Import_Category.this, Zenvilio_ImageFolderActivity.class);
                // The folder screen receives mode 1 here; the videos tile passes mode 2 to its own
                // folder screen.
                intent.putExtra("mode", 1);
                startActivity(intent);
                // This screen finishes first and the interstitial is then shown only if it has
                // already loaded; otherwise navigation goes ahead with no ad.
                finish();

                showAdIfLoaded();
            }
        });

        img_videos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Zenvilio_Import_Category.this, Zenvilio_VideoFolderActivity.class);
                intent.putExtra("mode", 2);
                startActivity(intent);
                finish();
                showAdIfLoaded1();
            }
        });

        img_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                File recorder = new File(root, getResources().getString(R.string.record));
                if (!recorder.exists()) {
                    recorder.mkdir();
                }
                // Same naming scheme as photos, giving Record_<millis>.mp4 in the record
                // subfolder.
                mVidRec = new File(recorder, "Record_" + System.currentTimeMillis() + ".mp4");
                if (mVidRec.exists()) {
                    mVidRec.delete();
                }
                Uri videoUri = FileProvider.getUriForFile(Zenvilio_Import_Category.this, getPackageName() + ".provider", mVidRec);

                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // Request code 445 selects the video branch of onActivityResult, which deletes
                // mVidRec when the recording does not complete.
                startActivityForResult(intent, 445);
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        });

        img_folder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and replaces the previous reference in
                // d_folder.
                d_folder = new Dialog(Zenvilio_Import_Category.this);
                d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_folder.setContentView(R.layout.zenvilio_dialog_file_name);

                LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
                ImageView btn_save = d_folder.findViewById(R.id.btn_save);
                ImageView btn_cancel = d_folder.findViewById(R.id.btn_cancel);
                final EditText et_name = d_folder.findViewById(R.id.et_name);
                TextView tv_name = d_folder.findViewById(R.id.tv_name);

                tv_name.setText("Create Folder");

                LinearLayout.LayoutParams back_lp = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
                // The dialog is scaled from a 1080x1920 layout. For example, on a 720x1280 screen
                // the width is 720*799/1080 = 532 and the height is 1280*530/1920 = 353, after
                // integer truncation.
                back_lp.width = (screenwidth * 799) / 1080;
                back_lp.height = (screenheight * 530) / 1920;
                layout_save.setLayoutParams(back_lp);

                btn_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d_folder.dismiss();
                    }
                });

                btn_save.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only input is ignored and the dialog stays open; the
                        // trimmed text becomes the folder name.
                        if (!et_name.getText().toString().trim().equals("")) {
                            String foldername = et_name.getText().toString().trim();
                            // mkdirs creates the whole chain, including root if it is missing.
                            File folder = new File(root, getResources().getString(R.string.folder));
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            File newfolder = new File(folder, foldername);
                            // Any existing entry with that name, whether file or folder, keeps the
                            // dialog open with a toast and leaves the entry untouched.
                            if (newfolder.exists()) {
                                Toast.makeText(Zenvilio_Import_Category.this, "This Folder Name Already Exit", Toast.LENGTH_SHORT).show();
                            } else {
                                newfolder.mkdirs();
                                d_folder.dismiss();
                                // The dialog is dismissed before this activity finishes, so its
                                // window is not left attached to a destroyed activity.
                                startActivity(new Intent(Zenvilio_Import_Category.this, Zenvilio_Vault_Category.class));
                                finish();
                            }
                        }
                    }
                });

                d_folder.show();
            }
        });


        img_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Zenvilio_Import_Category.this, Zenvilio_CreateFile.class);
                // Passes the category name Files to the file creation screen.
                intent.putExtra("cat", "Files");
                startActivity(intent);
                finish();
            }
        });


        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps an open dialog from outliving the finishing activity.
                if (d_folder != null) d_folder.dismiss();
                startActivity(new Intent(Zenvilio_Import_Category.this, Zenvilio_Vault_Category.class));
                finish();
            }
        });
    }

    private final String TAG = Zenvilio_Import_Category.class.getSimpleName();

    /**
     * Creates interstitialAd1 with its own placement string and starts an asynchronous load. The
     * listener only logs each lifecycle event, so a failed load simply leaves the ad unloaded and
     * showAdIfLoaded1 does nothing.
     */
    public void LOADINT1() {
        interstitialAd1 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb3));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd1.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd1.loadAd(interstitialLoadAdConfig);
    }

    /**
     * Shows the ad only when it is both loaded and still valid; otherwise it returns quietly, so
     * callers need no fallback.
     */
    private void showAdIfLoaded1() {

        if (interstitialAd1 != null && interstitialAd1.isAdLoaded()
                && !interstitialAd1.isAdInvalidated()) {
            interstitialAd1.show();
        }
    }

    /**
     * Same load sequence as LOADINT1, but for interstitialAd and a different placement string.
     */
    public void LOADINT() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb7));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd.loadAd(interstitialLoadAdConfig);
    }

    private void showAdIfLoaded() {

        // Same guard as showAdIfLoaded1, applied to the gallery interstitial.
        if (interstitialAd != null && interstitialAd.isAdLoaded()
                && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }


    /**
     * Creates a banner 50 dp high for the banner placement string and adds it to llAdView, where
     * it occupies the container whatever the outcome of the load.
     */
    public void loadFbBanner(Activity activity, LinearLayout llAdView) {
        AdListener _adListener;
        adView = new AdView(activity, activity.getString(R.string.fb_banner6), AdSize.BANNER_HEIGHT_50);

        _adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(_adListener);
        llAdView.addView(adView);

    }

    /**
     * Hides all six import tiles, leaving img_back and the banner as they are.
     */
    public void setCategoryVisble() {
        img_camera.setVisibility(View.GONE);
        img_gallery.setVisibility(View.GONE);
        img_record.setVisibility(View.GONE);
        img_folder.setVisibility(View.GONE);
        img_file.setVisibility(View.GONE);
        img_videos.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is matched against the value each tile passed to
        // startActivityForResult. Any other result code, or an unknown request code, falls through
        // with no action.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                // mTemp here may be the copy restored from the saved state if the activity was
                // recreated while the camera was open.
                Log.e("camera path", mTemp.getAbsolutePath());
                System.gc();
                // Decodes the captured JPEG, passes it with its file to adjustImageOrientation,
                // and writes the returned bitmap back over the same path, so each photo stays one
                // file. System.gc beforehand asks the runtime to free memory before the full-size
                // decode.
                saveBitmapToLocal(mTemp.getAbsolutePath(), Zenvilio_ARI_AdjustBitmap.adjustImageOrientation(mTemp, BitmapFactory.decodeFile(mTemp.getAbsolutePath())));
                try {
                    startActivity(new Intent(Zenvilio_Import_Category.this, Zenvilio_Vault_Category.class));
                    finish();
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }

            }
        } else if (requestCode == 445) {
            if (resultCode == RESULT_OK) {
                Log.e("recorder path", mVidRec.getAbsolutePath());
                try {
                    startActivity(new Intent(Zenvilio_Import_Category.this, Zenvilio_Vault_Category.class));
                    finish();
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }

            } else {
                // Any non-OK result, such as a cancelled recording, removes the target file so no
                // leftover file stays in the record folder.
                if (mVidRec.exists()) {
                    mVidRec.delete();
                }
            }
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees with filtering on. createBitmap sizes the
     * result to the rotated bounds, so 90 or 270 swaps the dimensions; for example, 4000x3000
     * becomes 3000x4000.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. A missing tag defaults to NORMAL, and NORMAL or any flip or
     * transpose value yields 0. A failure while reading the file is printed and also yields 0.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Overwrites imgPath with the bitmap as JPEG at quality 100, then broadcasts a media scan
     * request so media indexes see the new content.
     */
    public void saveBitmapToLocal(String imgPath, Bitmap bitmap) {
        FileOutputStream fos;
        try {
            Log.e("images", "" + imgPath);
            File file = new File(imgPath);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception", e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTemp", mTemp);
        outState.putSerializable("mVidRec", mVidRec);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (d_folder != null) d_folder.dismiss();
        startActivity(new Intent(Zenvilio_Import_Category.this, Zenvilio_Vault_Category.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (d_folder != null) d_folder.dismiss();
        adView.destroy();
        interstitialAd.destroy();
        interstitialAd1.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }
}
