/*
 * Lets the user add content to the folder named by the "folder_path" extra. The user can take a
 * photo or record a video with an outside camera app, which writes straight into that folder
 * through a FileProvider URI, or can move on to photo, video and file selection screens. A photo
 * result is decoded, passed through Zenvilio_ARI_AdjustBitmap.adjustImageOrientation and written
 * back over the same file, and the activity then opens Zenvilio_Open_FolderActviity. The target
 * files live in mTemp and mVidRec from the click that starts the camera until onActivityResult,
 * and onSaveInstanceState carries them across recreation. onCreate starts loading three
 * interstitial ads, and each one is shown, if ready, after one particular action.
 */
package com.zenvilio.timerlock;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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

public class Zenvilio_Import_Category2 extends AppCompatActivity {

    /**
     * One tile per import option. onCreate wires each tile to its own handler, and img_folder is
     * hidden as soon as it is looked up.
     */
    LinearLayout img_gallery, img_camera, img_record, img_file, img_folder, img_videos;
    ImageView img_back;
    boolean is_pause = false;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels from onCreate. The create-folder dialog uses it to scale its layout.
     */
    int screenheight, screenwidth;
    /**
     * Request code for the photo capture. onActivityResult uses it to tell a photo result from a
     * RECORD_VIDEO result, so the two codes must differ.
     */
    public static final int CAPTURE_IMAGE = 123;
    /**
     * Three interstitials, each with its own unit string. interstitialAd is shown after the record
     * tile, interstitialAd1 after the gallery tile and interstitialAd2 after the videos tile.
     */
    private InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;

    /**
     * folder_path comes from the "folder_path" extra and category from "cat". Both stay null if
     * the intent has no extras, and new File(null) in the capture handlers then throws
     * NullPointerException.
     */
    String folder_path, category;
    /**
     * Target file for the video recorder. It is set when recording starts and deleted again in
     * onActivityResult if the recording does not return RESULT_OK.
     */
    File mVidRec;
    public static final int RECORD_VIDEO = 445;
    Dialog d_folder;
    /**
     * Content URI for mTemp, which is handed to every camera app that can take the capture intent.
     */
    Uri cameraUri;
    private final String TAG = Zenvilio_Import_Category2.class.getSimpleName();
    /**
     * Target file for the captured photo. onActivityResult reads it back and overwrites it, so it
     * must not be null when a CAPTURE_IMAGE result arrives.
     */
    File mTemp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_import_cat);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // All three ads start loading here. Loading is asynchronous, so an ad is only ready to
        // show if it has finished by the time the user taps a tile.
        LOADINT();
        LOADINT1();
        LOADINT2();
        loadFbBanner(this, findViewById(R.id.banner_container));
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_pause = false;
        img_back = findViewById(R.id.img_back);
        img_gallery = findViewById(R.id.img_gallery);
        img_camera = findViewById(R.id.img_camera);
        img_record = findViewById(R.id.img_record);
        img_file = findViewById(R.id.img_file);
        img_folder = findViewById(R.id.img_folder);
        img_videos = findViewById(R.id.img_videos);
        // getExtras returns null when the launching intent carried no extras, and then both fields
        // keep their null defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("cat");
            folder_path = bundle.getString("folder_path");
        }
        // The capture files outlive a process death while the camera app is open.
        if (savedInstanceState != null) {
            mTemp = (File) savedInstanceState.getSerializable("mTemp");
            mVidRec = (File) savedInstanceState.getSerializable("mVidRec");
        }


        img_folder.setVisibility(View.GONE);
        img_camera.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // mkdir creates only the last directory of folder_path and no missing parents,
                // unlike mkdirs in the folder dialog.
                File folder = new File(folder_path);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // A millisecond timestamp gives each photo its own name, in the form
                // Cam_<millis>.jpg. Any file that already has that name is removed first, so the
                // camera writes into a fresh file.
                mTemp = new File(folder, "Cam_" + System.currentTimeMillis() + ".jpg");
                if (mTemp.exists()) {
                    mTemp.delete();
                }

                // FileProvider.getUriForFile throws IllegalArgumentException if no provider is
                // registered under the package name plus ".provider", or if the file lies outside
                // the paths that provider exposes.
                cameraUri = FileProvider.getUriForFile(Zenvilio_Import_Category2.this, getPackageName() + ".provider", mTemp);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, CAPTURE_IMAGE);
                // Read and write grants go to every activity that can handle the intent, so
                // whichever camera app the user picks can write to cameraUri.
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The selection screen gets the folder under the key "path", not "folder_path".
                // Calling finish takes this screen off the back stack, and the ad is shown
                // afterwards.
                Intent intent = new Intent(Zenvilio_Import_Category2.this, Zenvilio_Folder_Photo_Selection.class);
                intent.putExtra("path", folder_path);
                intent.putExtra("cat", category);

                startActivity(intent);
                finish();
                showAdIfLoaded1();
            }
        });
        img_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works like the gallery tile, but opens the video selection screen and shows
                // interstitialAd2.
                Intent intent = new Intent(Zenvilio_Import_Category2.this, Zenvilio_Folder_Video_Selection.class);
                intent.putExtra("path", folder_path);
                intent.putExtra("cat", category);

                startActivity(intent);
                finish();
                showAdIfLoaded2();
            }
        });

        img_record.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Prepares the folder and target file in the same way as the camera tile, using
                // the name form Record_<millis>.mp4.
                File folder = new File(folder_path);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                mVidRec = new File(folder, "Record_" + System.currentTimeMillis() + ".mp4");
                if (mVidRec.exists()) {
                    mVidRec.delete();
                }
                Uri uri = FileProvider.getUriForFile(Zenvilio_Import_Category2.this, getPackageName() + ".provider", mVidRec);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, RECORD_VIDEO);

                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The interstitial is shown while the recorder app is being launched, if an ad is
                // loaded and still valid.
                showAdIfLoaded();
            }
        });

        img_folder.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so that the back button, onBackPressed and
                // onDestroy can dismiss it.
                d_folder = new Dialog(Zenvilio_Import_Category2.this);
                d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_folder.setContentView(R.layout.zenvilio_dialog_file_name);
                LinearLayout layout = d_folder.findViewById(R.id.layout_save);
                ImageView btn_save = d_folder.findViewById(R.id.btn_save);
                ImageView btn_cancel = d_folder.findViewById(R.id.btn_cancel);
                final EditText et_name = d_folder.findViewById(R.id.et_name);
                TextView tv_name = d_folder.findViewById(R.id.tv_name);
                tv_name.setText("Create Folder");
                // Size the popup layout relative to the screen
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
                // The width is scaled from an 800-of-1080 design and the height from 530-of-1920.
                // Multiplying before dividing keeps integer precision: on a 720x1280 screen,
                // 720*800/1080 = 533 and 1280*530/1920 = 353.
                param.width = (screenwidth * 800) / 1080;
                param.height = (screenheight * 530) / 1920;
                layout.setLayoutParams(param);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d_folder.dismiss();
                    }
                });
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A name that is empty or only whitespace does nothing, and the dialog
                        // stays open.
                        if (!(et_name.getText().toString().trim().equals(""))) {
                            String folderName = et_name.getText().toString().trim();
                            File folder = new File(folder_path);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            // The trimmed name is used as given, so a name that contains a path
                            // separator makes nested directories through mkdirs.
                            File subDir = new File(folder, folderName);
                            // If the name already exists, a toast is shown and the dialog stays
                            // open so the user can type another name.
                            if (subDir.exists()) {
                                Toast.makeText(Zenvilio_Import_Category2.this, "This Folder Name Already Exit", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            subDir.mkdirs();

                            d_folder.dismiss();
                            // Once the directory exists, the folder view opens with the same path
                            // and category, and this activity finishes.
                            Intent intent = new Intent(Zenvilio_Import_Category2.this, Zenvilio_Open_FolderActviity.class);
                            intent.putExtra("path", folder_path);
                            intent.putExtra("cat", category);
                            startActivity(intent);
                            finish();

                        }
                    }
                });
                d_folder.show();
            }
        });
        img_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The file screen gets the folder under "folder_path" and always gets the category
                // "Folders", whatever category holds.
                Intent in = new Intent(Zenvilio_Import_Category2.this, Zenvilio_CreateFile.class);
                in.putExtra("folder_path", folder_path);
                in.putExtra("cat", "Folders");
                startActivity(in);
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder dialog is dismissed before finishing so its window does not outlive
                // the activity.
                if (d_folder != null) {
                    d_folder.dismiss();
                }
                Intent intent = new Intent(Zenvilio_Import_Category2.this, Zenvilio_Open_FolderActviity.class);
                intent.putExtra("path", folder_path);
                intent.putExtra("cat", category);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Builds interstitialAd from the interstitial_fb8 string and starts an asynchronous load. The
     * listener only logs events, and nothing here reloads the ad after it fails or is dismissed.
     */
    public void LOADINT() {
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb8));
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

        this.interstitialAd.loadAd(
                this.interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Shows the ad at once if it is loaded and still valid. Otherwise it returns without waiting
     * or retrying.
     */
    private void showAdIfLoaded() {
        // Checking for null covers a call made before LOADINT has run.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Do not show an ad that is already expired or invalidated.
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }
    
    /**
     * Creates a 50-dp-high banner, starts loading it and adds it to adContainer straight away, so
     * the slot fills in whenever the load finishes.
     */
    public void loadFbBanner(Activity activity, LinearLayout adContainer) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner8), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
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
        });
        adContainer.addView(adView);
    }

    /**
     * Same as LOADINT, but for interstitialAd1 and the interstitial_fb12 string. showAdIfLoaded1
     * uses this ad after the gallery tile.
     */
    public void LOADINT1() {
        this.interstitialAd1 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb12));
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

        this.interstitialAd1.loadAd(
                this.interstitialAd1
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Same checks as showAdIfLoaded, applied to interstitialAd1.
     */
    private void showAdIfLoaded1() {
        if (interstitialAd1 == null || !interstitialAd1.isAdLoaded()) {
            return;
        }
        // Do not show an ad that is already expired or invalidated.
        if (interstitialAd1.isAdInvalidated()) {
            return;
        }
        interstitialAd1.show();
    }
    
    /**
     * Same as LOADINT, but for interstitialAd2 and the interstitial_fb1 string. showAdIfLoaded2
     * uses this ad after the videos tile.
     */
    public void LOADINT2() {
        this.interstitialAd2 = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb1));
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

        this.interstitialAd2.loadAd(
                this.interstitialAd2
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Same checks as showAdIfLoaded, applied to interstitialAd2.
     */
    private void showAdIfLoaded2() {
        if (interstitialAd2 == null || !interstitialAd2.isAdLoaded()) {
            return;
        }
        // Do not show an ad that is already expired or invalidated.
        if (interstitialAd2.isAdInvalidated()) {
            return;
        }
        interstitialAd2.show();
    }

    /**
     * Hides all six import tiles at once.
     */
    public void setCategoryVisble() {
        img_camera.setVisibility(View.GONE);
        img_gallery.setVisibility(View.GONE);
        img_record.setVisibility(View.GONE);
        img_folder.setVisibility(View.GONE);
        img_file.setVisibility(View.GONE);
        img_videos.setVisibility(View.GONE);

    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo result that is not RESULT_OK falls through with nothing done, and the activity
        // stays open.
        if (requestCode == CAPTURE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // If the process died while the camera was open, mTemp here is the value onCreate
                // restored from the saved state.
                Log.e("camera path", mTemp.getAbsolutePath());
                // Asks for a garbage collection before the full-size decode. A camera photo can be
                // a large bitmap.
                System.gc();
                // decodeFile returns null if the file cannot be decoded. Otherwise the bitmap goes
                // through adjustImageOrientation and is written back over mTemp as a JPEG at
                // quality 100, which replaces the camera's own file.
                saveBitmapToLocal(mTemp.getAbsolutePath(), Zenvilio_ARI_AdjustBitmap.adjustImageOrientation(mTemp, BitmapFactory.decodeFile(mTemp.getAbsolutePath())));

                try {
                    // The folder view opens with the same extras, and this activity finishes. Any
                    // exception from starting it is logged and the screen stays.
                    Intent intent = new Intent(this, Zenvilio_Open_FolderActviity.class);
                    intent.putExtra("path", folder_path);
                    intent.putExtra("cat", category);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    Log.e("e", e.toString());
                }

            }
        } else if (requestCode == RECORD_VIDEO) {
            // A recorded video needs no further processing, because the recorder wrote straight
            // into mVidRec.
            if (resultCode == RESULT_OK) {
                Log.e("recorder path", mVidRec.getAbsolutePath());
                try {
                    Intent intent = new Intent(this, Zenvilio_Open_FolderActviity.class);
                    intent.putExtra("path", folder_path);
                    intent.putExtra("cat", category);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    Log.e("e", e.toString());
                }
            } else {
                // On cancel or failure, the placeholder file is removed if the recorder created
                // it, so no empty or partial .mp4 remains in the folder.
                if (mVidRec.exists())
                    mVidRec.delete();
            }
        }
    }

    /**
     * Returns a new bitmap rotated by degree, with filtering on. A 4000x3000 bitmap rotated by 90
     * comes back 3000x4000. The source bitmap is left as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(degree);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Reads the EXIF orientation tag and maps it to degrees: ROTATE_90 gives 90, ROTATE_180 gives
     * 180 and ROTATE_270 gives 270. Every other value, such as flips, transposes or a missing tag,
     * gives 0, and any exception while reading also gives 0.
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
     * Overwrites the file at imgPath. Only FileNotFoundException and IOException are caught, so
     * a null bitmap throws NullPointerException to the caller.
     */
    public void saveBitmapToLocal(String imgPath, Bitmap bitmap) {
        try {
            // The file is opened with FileOutputStream, which truncates any existing content
            // before the bitmap is written.
            Log.e("images", imgPath + "");

            File file = new File(imgPath);
            FileOutputStream out = new FileOutputStream(file);

            // JPEG at quality 100 keeps as much detail as the format allows, but the result is a
            // re-encoded image, not the camera's original bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast lets the system media index pick up the rewritten file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception", e.toString() + "");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception", e.toString() + "");

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so both capture targets can be stored in the Bundle. They are
        // restored in onCreate so onActivityResult can find them after recreation.
        outState.putSerializable("mTemp", mTemp);
        outState.putSerializable("mVidRec", mVidRec);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The code below then also opens the
        // folder view with the same path and category, as the back button does.
        super.onBackPressed();


        if (d_folder != null) {
            d_folder.dismiss();
        }

        Intent intent = new Intent(Zenvilio_Import_Category2.this, Zenvilio_Open_FolderActviity.class);
        intent.putExtra("path", folder_path);
        intent.putExtra("cat", category);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity when the
        // activity is torn down while the dialog is shown.
        if (d_folder != null) {
            d_folder.dismiss();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // is_pause is set to true here, and onCreate resets it to false.
        is_pause = true;
    }
}
