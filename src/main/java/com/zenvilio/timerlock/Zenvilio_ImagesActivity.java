/*
 * Shows a list of image or video paths handed over by a folder screen in a three-column grid and
 * moves the chosen images into a hidden photos folder. onCreate copies the paths and their
 * selection flags from the folder screen named by the "FROM" extra, and populateRecyclerView
 * builds the adapter over them. Taps, the cancel button and the select-all button keep the static
 * imagesSelected list and the index-aligned selected flags in step. The lock button runs
 * SaveToStorage, which copies each chosen image as a rotated JPEG, records it as a HideModal in
 * SharedPreferences, deletes the originals and returns to the image folder screen. A Facebook
 * interstitial is loaded at start and shown after select-all.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lf.HideModal;
import com.lf.adapters.PVMS_ImageAdapter;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Zenvilio_ImagesActivity extends AppCompatActivity {
    private static final String TAG = Zenvilio_ImagesActivity.class.getSimpleName();
    ImageView img_back, img_cancel, img_multiple, img_lock;
    RecyclerView rcv_images;
    /**
     * Static, so when the intent carries no extras the value from an earlier launch is kept.
     * "Images" picks the image folder lists; any other value picks the video folder lists.
     */
    public static String parent;
    Dialog dialog_create_video;
    File root, photos;
    int screenwidth, screenheight;
    PVMS_ImageAdapter mAdapter;
    DisplayMetrics metrics;
    /**
     * Holds each decoded bitmap only while SaveToStorage writes it; the bitmap is removed again
     * right after its file is written.
     */
    public static List<Bitmap> all_bmp = new ArrayList<>();
    /**
     * Paths the user has chosen, in the order they were chosen. Because the list is static, it
     * outlives this activity, and populateRecyclerView restores the checks from it.
     */
    public static ArrayList<String> imagesSelected = new ArrayList<>();
    /**
     * One flag per mediaList entry at the same index; the same list object is given to the
     * adapter, so changes here show in the grid after a notify call.
     */
    public static List<Boolean> selected = new ArrayList<>();
    /**
     * Set to false in onCreate and to true in onPause.
     */
    boolean is_pause = false;
    public List<String> mediaList = new ArrayList<>();
    /**
     * Every hidden-image record is kept here. It starts from the stored records, so new entries
     * are appended to them rather than replacing them.
     */
    List<HideModal> objHideList = new ArrayList<>();
    private InterstitialAd interstitialAd;

    /**
     * Creates the interstitial with the ID from resources and starts loading it. The listener only
     * logs, so nothing is shown when loading finishes; showAdIfLoaded shows the ad later.
     */
    public void LOADINT() {

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb6));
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

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Silently skips the ad when it was never created, has not finished loading or was
     * invalidated, so the select-all click never waits on it.
     */
    private void showAdIfLoaded() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    /**
     * Creates a 50dp banner with the ID from a string resource, starts its load and adds it to the
     * given container.
     */
    public void loadFbBanner(final Activity activity, LinearLayout llBannrContainer) {

        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner5), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        llBannrContainer.addView(adView);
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_images);

        LOADINT();
        loadFbBanner(this, findViewById(R.id.banner_container));

        // Keeps the display on while this screen is open, including during a long save.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Screen size in pixels, used only to scale the loading symbol in makeDialog.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;

        img_back = findViewById(R.id.img_back);
        img_cancel = findViewById(R.id.img_cancel);
        img_lock = findViewById(R.id.img_lock);
        img_multiple = findViewById(R.id.img_multiple);
        rcv_images = findViewById(R.id.rcv_images);

        // Loads the existing records first, because saving rewrites the whole list and would
        // otherwise drop earlier entries.
        objHideList = loadSharedPreferencesLogList(this);
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdir();
        }

        // Here the photos folder is created directly under external storage; SaveToStorage later
        // points photos at a folder of the same name inside root.
        photos = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.photos));
        if (!photos.exists()) {
            photos.mkdir();
        }

        // Both lists are cleared before copying, so running onCreate again does not duplicate
        // entries.
        mediaList.clear();
        selected.clear();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            parent = bundle.getString("FROM");
        }
        // The folder screen's path list and flag list are copied together; they must have the same
        // length so index i refers to one item in both.
        if (parent.equals("Images")) {
            mediaList.addAll(Zenvilio_ImageFolderActivity.imagesList);
            selected.addAll(Zenvilio_ImageFolderActivity.selected);
        } else {
            mediaList.addAll(Zenvilio_VideoFolderActivity.videosList);
            selected.addAll(Zenvilio_VideoFolderActivity.selected);
        }
        populateRecyclerView();
        // Dismisses the loading dialog if it is up, then always returns to the image folder
        // screen, even when the list came from videos.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_create_video != null) {
                    if (dialog_create_video.isShowing()) {
                        dialog_create_video.dismiss();
                    }
                }
                startActivity(new Intent(Zenvilio_ImagesActivity.this, Zenvilio_ImageFolderActivity.class));
                finish();
            }
        });
        // Drops every choice and rebuilds the flags as all false, one per item.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesSelected.clear();
                selected.clear();
                for (int i = 0; i < mediaList.size(); i++) {
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Clears everything, then sets every flag to true and adds every path once. With 4 items,
        // imagesSelected ends with 4 paths and all 4 flags true.
        img_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesSelected.clear();
                selected.clear();
                int i = 0;
                for (i = 0; i < mediaList.size(); i++) {
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
                for (i = 0; i < mediaList.size(); i++) {
                    imagesSelected.add(mediaList.get(i));
                    selected.set(i, !selected.get(i));
                    mAdapter.notifyItemChanged(i);
                }

                showAdIfLoaded();

            }

        });

        // The save runs only when at least one path is chosen.
        img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("imagesel", "" + imagesSelected.size());
                if (imagesSelected != null && imagesSelected.size() > 0) {
                    new SaveToStorage().execute();
                }
            }
        });
    }

    /**
     * Builds a modal loading dialog: no title, transparent background, not cancelable. The symbol
     * is sized against a 1080x1920 reference with integer maths; on a 720x1280 screen it gets
     * 720*225/1080 = 150 by 1280*225/1920 = 150 pixels.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.zenvilio_dialog_create_video);
        ImageView loading_symbol = dialog_create_video.findViewById(R.id.img_progress);
        TextView text_title = dialog_create_video.findViewById(R.id.tv_title);
        text_title.setText("Please Wait");
        LinearLayout.LayoutParams loading_params = (LinearLayout.LayoutParams) loading_symbol.getLayoutParams();
        loading_params.width = screenwidth * 225 / 1080;
        loading_params.height = screenheight * 225 / 1920;
        loading_symbol.setLayoutParams(loading_params);

        // Spins the symbol around its own centre, one full turn every 3 seconds at a steady speed,
        // without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(3000);
        loading_symbol.setAnimation(rotate);
        loading_symbol.startAnimation(rotate);
    }

    /**
     * Dismisses a dialog still on screen so its window is not left attached to the destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog_create_video != null) {
            if (dialog_create_video.isShowing()) {
                dialog_create_video.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the normal back handling, closes the dialog, then opens the image folder screen
        // and finishes this one.
        super.onBackPressed();
        if (dialog_create_video != null) {
            if (dialog_create_video.isShowing()) {
                dialog_create_video.dismiss();
            }
        }
        startActivity(new Intent(this, Zenvilio_ImageFolderActivity.class));
        finish();
    }

    /**
     * Raw AsyncTask: onPreExecute runs on the UI thread and shows the dialog before the copy work
     * starts off the UI thread.
     */
    public class SaveToStorage extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            dialog_create_video.show();
        }


        // Copies the selected images into the hidden photos folder, records them and deletes the originals
        @Override
        public Object doInBackground(Object[] objects) {

            // The folders are created again with mkdirs, which also creates missing parents, and
            // photos now points inside root.
            root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
            if (!root.exists()) {
                root.mkdirs();
            }
            photos = new File(root, getResources().getString(R.string.photos));
            if (!photos.exists()) {
                photos.mkdirs();
            }
            List<String> copied = new ArrayList<>();
            for (int i = 0; i < imagesSelected.size(); i++) {
                String imagePath = imagesSelected.get(i);
                File file1 = new File(imagePath);
                // imagesname stays null for a missing file. BitmapFactory.decodeFile then returns
                // null, rotate passes null through, and the path is skipped.
                String imagesname = null;
                if (file1.exists()) {
                    imagesname = file1.getName();
                }
                // 0 when the file has no orientation tag or cannot be read, so such images are
                // saved unturned.
                int degree = getCameraPhotoOrientation(Zenvilio_ImagesActivity.this, imagesSelected.get(i));
                // Asks for a collection before decoding a full-size image, to free memory from the
                // previous one.
                System.gc();
                // The bitmap is decoded at full size and then turned by its EXIF angle, so the
                // copy saved below already has the rotation applied and is stored as a plain JPEG.
                Bitmap bitmap = rotate(BitmapFactory.decodeFile(imagesSelected.get(i)), degree);
                // An undecodable or missing image gets no record and is never added to copied, so
                // its original is not deleted.
                if (bitmap != null) {
                    all_bmp.add(bitmap);
                    HideModal objHideModal = new HideModal();
                    // The copy keeps the original file name. Two chosen images with the same name
                    // from different folders map to the same new path, and the later write
                    // replaces the earlier file.
                    objHideModal.setNewPath(photos.getAbsolutePath() + "/" + imagesname);
                    // Only the original folder is stored; the file name can be taken from the new
                    // path.
                    objHideModal.setOriginalPath(file1.getParent());
                    objHideList.add(objHideModal);
                    // The whole list is written again after every image, so records made before a
                    // later failure are kept. Each record is written before its bitmap file, and
                    // dropped again when that file cannot be written.
                    saveSharedPreferencesLogList(Zenvilio_ImagesActivity.this, objHideList);
                    if (saveBitmapToLocal(photos.getAbsolutePath() + "/" + imagesname, bitmap)) {
                        copied.add(imagePath);
                    } else {
                        objHideList.remove(objHideModal);
                        saveSharedPreferencesLogList(Zenvilio_ImagesActivity.this, objHideList);
                    }
                    all_bmp.remove(bitmap);

                }

            }
            // Tells the media scanner about the photos folder after the copy loop.
            Uri contentUri = Uri.fromFile(photos);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
            // Originals are deleted only after the copy loop has finished. Every selected path
            // that still exists and whose copy was written is removed.
            for (int i = 0; i < imagesSelected.size(); i++) {
                String imagePath = imagesSelected.get(i);
                File file1 = new File(imagePath);
                // Membership in copied limits deletion to images whose JPEG write returned true;
                // the result of delete is not checked.
                if (file1.exists() && copied.contains(imagePath)) {
                    file1.delete();
                }

            }
            // Choices are cleared so the next opening of this screen starts with nothing checked.
            selected.clear();
            imagesSelected.clear();
            dialog_create_video.dismiss();
            Uri contentUri1 = Uri.fromFile(photos);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri1));
            // Opens the image folder screen and finishes this activity from the worker thread;
            // onPostExecute still runs afterwards.
            startActivity(new Intent(Zenvilio_ImagesActivity.this, Zenvilio_ImageFolderActivity.class));
            finish();
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog_create_video != null) {
                if (dialog_create_video.isShowing()) {
                    dialog_create_video.dismiss();
                }
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it draws the whole bitmap through a rotation matrix
     * with filtering on; at 90 degrees a 4000x3000 image becomes 3000x4000.
     */
    public static Bitmap rotate(Bitmap source, int rotationAngle) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(rotationAngle);
        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the 90, 180 and 270 tags give a
     * non-zero value; normal, flipped or transposed orientations, a missing tag or any exception
     * give 0.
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
     * Always writes JPEG at quality 100, whatever the source format was. Returns false when the
     * write fails; a thrown failure is only logged, and no scan broadcast is sent.
     */
    public boolean saveBitmapToLocal(String imageFileName, Bitmap image) {

        FileOutputStream fout;
        try {
            Log.e("images",""+imageFileName);
            fout = new FileOutputStream(new File(imageFileName));
            boolean written;
            try {
                // The compress result is what the method returns. finally closes the stream even
                // if compress or flush throws, and the scan broadcast below is sent only after a
                // clean close.
                written = image.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }
            Uri contentUri1 = Uri.fromFile(new File(imageFileName));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri1));
            return written;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception", e.toString());
        }
        return false;
    }

    /**
     * Sets each flag from whether its path is in imagesSelected, so choices kept in the static
     * list reappear. Disabling the change animation makes a toggled cell redraw at once without a
     * cross-fade.
     */
    private void populateRecyclerView() {
        for (int i = 0; i < selected.size(); i++) {
            if (imagesSelected.contains(mediaList.get(i))) {
                selected.set(i, true);
            } else {
                selected.set(i, false);
            }
        }
        mAdapter = new PVMS_ImageAdapter(this, mediaList, selected);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        rcv_images.setLayoutManager(mLayoutManager);
        rcv_images.getItemAnimator().setChangeDuration(0);
        rcv_images.setAdapter(mAdapter);
    }

    /**
     * Toggles one grid cell when the flags are not empty. False to true: the path is appended, but
     * only while fewer paths are chosen than exist. True to false: the first matching path is
     * removed. For example, tapping unchecked position 2 adds mediaList[2], sets its flag and
     * redraws only that cell.
     */
    public void onClickImage(int position) {
        if (selected.size() > 0) {
            if (!selected.get(position).equals(true)) {
                if (imagesSelected.size() < mediaList.size()) {
                    imagesSelected.add(mediaList.get(position));
                    selected.set(position, !selected.get(position));
                    mAdapter.notifyItemChanged(position);
                }

            } else if (selected.get(position).equals(true)) {
                if (imagesSelected.indexOf(mediaList.get(position)) != -1) {
                    imagesSelected.remove(imagesSelected.indexOf(mediaList.get(position)));
                    selected.set(position, !selected.get(position));
                    mAdapter.notifyItemChanged(position);
                }

            }

        }

    }

    /**
     * Serialises the whole list with Gson under "myJson" in the private "HIDE_PHOTO" file. commit
     * writes synchronously, which is why SaveToStorage calls it off the UI thread.
     */
    public static void saveSharedPreferencesLogList(Context mContext, List<HideModal> updatelist) {
        SharedPreferences mPrefs = mContext.getSharedPreferences("HIDE_PHOTO", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(updatelist);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }

    /**
     * A missing key reads as an empty string and yields an empty, editable list; otherwise the
     * stored JSON is parsed back into HideModal records.
     */
    public static List<HideModal> loadSharedPreferencesLogList(Context mContext) {
        List<HideModal> savedLogList = new ArrayList<>();
        SharedPreferences mPrefs = mContext.getSharedPreferences("HIDE_PHOTO", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<List<HideModal>>() {
            }.getType();
            savedLogList = gson.fromJson(json, type);
        }
        return savedLogList;
    }

    /**
     * Marks the screen as paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }
}
