/*
 * Shows the files of one album in a three-column grid, lets the user pick some or all of them, and
 * moves the picked images into folder_path. onCreate copies the album's paths and flags from the
 * selection screen's static lists. populateRecyclerView then restores any earlier picks from
 * imagesSelected. onClickImage and the select-all button keep imagesSelected and selected in step,
 * and the lock button runs SaveToStorage. SaveToStorage writes an orientation-corrected JPEG copy
 * of each picked image, deletes each original whose copy was written, clears the shared selection
 * and returns to Zenvilio_Folder_Photo_Selection.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lf.HideModal;
import com.lf.adapters.PVMS_ImageAdapter;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Zenvilio_Folder_Images extends AppCompatActivity {

    /**
     * Taken from the "FROM" extra. "Images" makes onCreate load the photo selection screen's
     * lists, and any other value loads the video lists. Being static, it keeps the last launch's
     * value when the intent carries no extras, so some launch must have set it before onCreate
     * calls equals on it.
     */
    public static String parent;
    /**
     * SaveToStorage holds each bitmap here while it saves it, and removes it once saved.
     */
    public static List<Bitmap> all_bmp = new ArrayList<>();
    /**
     * Paths the user has picked. Being static, it survives leaving and reopening this screen,
     * which is how populateRecyclerView can re-mark earlier picks. Only cancel, select-all and
     * SaveToStorage empty it.
     */
    public static ArrayList<String> imagesSelected = new ArrayList<>();
    /**
     * One flag per mediaList position, shared by reference with PVMS_ImageAdapter, so changes here
     * show in the grid after a notify call.
     */
    public static List<Boolean> selected = new ArrayList<>();
    /**
     * Passed back unchanged as the "cat" extra whenever this screen returns to the selection
     * screen.
     */
    String categoty;
    Dialog dialog_create_video;
    /**
     * Destination folder from the "path" extra. Each copy is written to folder_path + "/" + the
     * original file name, so two picks with the same name from different folders end up at one
     * path and the later one replaces the earlier.
     */
    String folder_path;
    ImageView img_back;
    ImageView img_cancel;
    ImageView img_lock;
    ImageView img_multiple;
    PVMS_ImageAdapter mAdapter;
    DisplayMetrics metrics;
    RecyclerView rcv_images;
    int screenheight;
    int screenwidth;
    boolean is_pause = false;
    /**
     * Paths shown in the grid. Index i here matches index i in selected.
     */
    public List<String> mediaList = new ArrayList<>();

    private InterstitialAd interstitialAd;
    private final String TAG = Zenvilio_Folder_Images.class.getSimpleName();

    /**
     * Only starts loading the interstitial. It is shown later by showAdIfLoaded, and only if
     * loading has finished by then.
     */
    public void LOADINT() {
        // Creates the ad with the interstitial_fb2 placement. Its listener only logs, so a failed
        // load just leaves showAdIfLoaded with nothing to show.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb2));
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
     * Shows nothing unless the ad has loaded and has not been invalidated, so a tap before loading
     * completes shows no ad.
     */
    private void showAdIfLoaded() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    /**
     * Adds a 50dp-high banner using the fb_banner6 placement to linearLayout and starts loading
     * it.
     */
    public void loadFbBanner(final Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner6), AdSize.BANNER_HEIGHT_50);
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

        linearLayout.addView(adView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_images);

        // Starts the interstitial load early so it has time to finish before the user taps
        // select-all, the only place it is shown.
        LOADINT();
        loadFbBanner(Zenvilio_Folder_Images.this, findViewById(R.id.banner_container));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.metrics = getResources().getDisplayMetrics();
        this.screenheight = this.metrics.heightPixels;
        this.screenwidth = this.metrics.widthPixels;
        this.is_pause = false;
        this.img_back = findViewById(R.id.img_back);
        this.img_cancel = findViewById(R.id.img_cancel);
        this.img_lock = findViewById(R.id.img_lock);
        this.img_multiple = findViewById(R.id.img_multiple);
        this.rcv_images = findViewById(R.id.rcv_images);
        // Both lists are cleared before the copy, because selected is static and would otherwise
        // grow by a whole album on every launch.
        this.mediaList.clear();
        selected.clear();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parent = extras.getString("FROM");
            this.folder_path = extras.getString("path");
            this.categoty = extras.getString("cat");
        }
        // The two lists come from the same source list pair, so mediaList and selected start with
        // equal lengths. populateRecyclerView relies on that.
        if (parent.equals("Images")) {
            this.mediaList.addAll(Zenvilio_Folder_Photo_Selection.imagesList);
            selected.addAll(Zenvilio_Folder_Photo_Selection.selected);
        } else {
            this.mediaList.addAll(Zenvilio_Folder_Video_Selection.videosList);
            selected.addAll(Zenvilio_Folder_Video_Selection.selected);
        }
        // Must run after the lists are filled: it walks selected's indices and reads mediaList at
        // each one.
        populateRecyclerView();
        // Returns to the album list and leaves imagesSelected untouched, so reopening the same
        // album shows the same picks again.
        this.img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog_create_video != null && dialog_create_video.isShowing()) {
                    dialog_create_video.dismiss();
                }
                Intent intent = new Intent(Zenvilio_Folder_Images.this, Zenvilio_Folder_Photo_Selection.class);
                intent.putExtra("path", folder_path);
                intent.putExtra("cat", categoty);
                startActivity(intent);
                Zenvilio_Folder_Images.this.finish();
            }
        });
        // Rebuilds selected as one false per mediaList entry and empties imagesSelected, which
        // unticks every tile at once.
        this.img_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imagesSelected.clear();
                selected.clear();
                for (int i = 0; i < mediaList.size(); i++) {
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Clears everything first, then adds every path and flips each flag. Because each flag was
        // just reset to false, each flip makes it true. With 5 items, imagesSelected ends with the
        // 5 paths in grid order and all 5 flags true, with no duplicates left over from earlier
        // taps.
        this.img_multiple.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imagesSelected.clear();
                selected.clear();
                int q;
                for (q = 0; q < mediaList.size(); q++) {
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
                for (q = 0; q < mediaList.size(); q++) {
                    imagesSelected.add(mediaList.get(q));
                    selected.set(q, !selected.get(q));
                    mAdapter.notifyItemChanged(q);
                }
                showAdIfLoaded();
            }
        });
        // Saving starts only when at least one image is picked. With nothing picked, the tap only
        // logs the count.
        this.img_lock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("imagesel", "" + imagesSelected.size());
                if (imagesSelected != null && imagesSelected.size() > 0) {
                    new SaveToStorage().execute();
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on each call, replacing the reference in dialog_create_video. It is
     * not cancelable, so the user cannot close it while SaveToStorage is running.
     */
    public void makeDialog() {
        this.dialog_create_video = new Dialog(this);
        this.dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.dialog_create_video.setCancelable(false);
        this.dialog_create_video.setContentView(R.layout.zenvilio_dialog_create_video);
        ImageView imageView = this.dialog_create_video.findViewById(R.id.img_progress);
        TextView textView = this.dialog_create_video.findViewById(R.id.tv_title);
        textView.setText("Please Wait");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Scales the spinner from a 1080 by 1920 design to the screen, using integer division. On
        // a 720 by 1280 screen, the width is 720*225/1080 = 150 px and the height is 1280*225/1920
        // = 150 px.
        layoutParams.width = (this.screenwidth * 225) / 1080;
        layoutParams.height = (this.screenheight * 225) / 1920;
        imageView.setLayoutParams(layoutParams);
        // Turns 0 to 360 degrees at constant speed, one turn per 3000 ms, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3000);
        imageView.setAnimation(rotateAnimation);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Dismisses a still-showing progress dialog so its window is not left attached to the
     * destroyed activity.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.dialog_create_video != null && this.dialog_create_video.isShowing()) {
            this.dialog_create_video.dismiss();
        }
    }

    /**
     * super already finishes the activity. This code then still opens the album list with the same
     * path and cat, just as the back button does.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (this.dialog_create_video != null && this.dialog_create_video.isShowing()) {
            this.dialog_create_video.dismiss();
        }
        Intent intent = new Intent(this, Zenvilio_Folder_Photo_Selection.class);
        intent.putExtra("path", this.folder_path);
        intent.putExtra("cat", this.categoty);
        startActivity(intent);
        finish();
    }

    /**
     * Returns a new bitmap rotated by degrees, with filtering. For 90 or 270 the result's width
     * and height are swapped. A bitmap that failed to decode (null) gives null.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_180 gives 180, ROTATE_90 gives 90,
     * ROTATE_270 gives 270. Any other value, including the default NORMAL when the tag is absent,
     * gives 0, as does any exception while reading the file.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(new File(imagePath).getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any file already at saveFilePath, and
     * asks the media scanner to index it. Exceptions are logged and swallowed; the result tells
     * the caller whether the copy was written.
     */
    public boolean saveBitmapToLocal(String saveFilePath, Bitmap croppedImage) {
        try {
            Log.e("images", "" + saveFilePath);
            FileOutputStream fOut = new FileOutputStream(new File(saveFilePath));
            boolean saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFilePath))));
            return saved;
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
     * For each position, sets the flag to whether that path is already in imagesSelected. For
     * example, if a picked path sits at index 4, index 4 becomes true. selected must be no longer
     * than mediaList.
     */
    private void populateRecyclerView() {
        for (int i = 0; i < selected.size(); i++) {
            if (imagesSelected.contains(this.mediaList.get(i))) {
                selected.set(i, true);
            } else {
                selected.set(i, false);
            }
        }
        this.mAdapter = new PVMS_ImageAdapter(this, this.mediaList, selected);
        this.rcv_images.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Zero change duration makes notifyItemChanged redraw a tile at once instead of
        // crossfading it on every tap.
        this.rcv_images.getItemAnimator().setChangeDuration(0);
        this.rcv_images.setAdapter(this.mAdapter);
    }

    /**
     * Toggles one tile. An unticked tile is added only while imagesSelected is not yet as long as
     * mediaList. A ticked tile is removed only if its path is found in imagesSelected. For
     * example, the first tap on pos 2 adds its path and sets the flag to true, and a second tap
     * finds the path, removes it and sets the flag back to false. An empty selected list ignores
     * every tap.
     */
    public void onClickImage(int pos) {
        if (selected.size() <= 0) {
            return;
        }
        if (!selected.get(pos).equals(true) && imagesSelected.size() < this.mediaList.size()) {
            imagesSelected.add(this.mediaList.get(pos));
            selected.set(pos, !selected.get(pos));
            this.mAdapter.notifyItemChanged(pos);
        } else if (selected.get(pos).equals(true) && imagesSelected.indexOf(this.mediaList.get(pos)) != -1) {
            imagesSelected.remove(imagesSelected.indexOf(this.mediaList.get(pos)));
            selected.set(pos, !selected.get(pos));
            this.mAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * is_pause is only set here and reset in onCreate.
     */
    public void onPause() {
        super.onPause();
        this.is_pause = true;
    }

    /**
     * Runs the copy and delete work off the UI thread. onPreExecute runs first on the UI thread,
     * so the dialog exists before doInBackground touches it.
     */
    public class SaveToStorage extends AsyncTask<Object, Object, Object> {
        public void onPreExecute() {
            super.onPreExecute();
            Zenvilio_Folder_Images.this.makeDialog();
            Zenvilio_Folder_Images.this.dialog_create_video.show();
        }

        public Object doInBackground(Object[] params) {
            String image_path;
            int i = 0;
            List<String> copied = new ArrayList<>();
            // Copy every selected image, orientation-corrected, into the vault folder
            while (i < Zenvilio_Folder_Images.imagesSelected.size()) {
                image_path = Zenvilio_Folder_Images.imagesSelected.get(i);
                File image_file = new File(image_path);
                // Stays null when the file is missing. In that case decodeFile returns null,
                // rotate passes the null through, and the image is skipped without a copy.
                String fileName = null;
                if (image_file.exists()) {
                    fileName = image_file.getName();
                }
                // The rotation is baked into the pixels because Bitmap.compress writes no EXIF, so
                // the saved copy would lose its orientation tag. The photo is decoded at full
                // size, as the copy replaces the original.
                int rotate = Zenvilio_Folder_Images.this.getCameraPhotoOrientation(Zenvilio_Folder_Images.this, Zenvilio_Folder_Images.imagesSelected.get(i));
                // Hints to the collector before a full-size decode, as each image can need a large
                // bitmap.
                System.gc();
                Bitmap rotatedBitmap = Zenvilio_Folder_Images.rotate(BitmapFactory.decodeFile(imagesSelected.get(i)), rotate);
                if (rotatedBitmap != null) {
                    Zenvilio_Folder_Images.all_bmp.add(rotatedBitmap);
                    HideModal hideModal = new HideModal();
                    // The HideModal record is filled with the new path and the original file's
                    // parent folder.
                    hideModal.setNewPath(Zenvilio_Folder_Images.this.folder_path + "/" + fileName);
                    hideModal.setOriginalPath(image_file.getParent());
                    // Only paths whose JPEG was written are recorded, and the delete loop below
                    // checks this list.
                    if (Zenvilio_Folder_Images.this.saveBitmapToLocal(Zenvilio_Folder_Images.this.folder_path + "/" + fileName, rotatedBitmap)) {
                        copied.add(image_path);
                    }
                    Zenvilio_Folder_Images.all_bmp.remove(rotatedBitmap);
                }
                i++;
            }
            // Asks the media scanner to index the destination folder after all copies are written.
            Zenvilio_Folder_Images.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Zenvilio_Folder_Images.this.folder_path))));
            // Remove the originals once they have been copied; one whose copy failed is kept
            for (i = 0; i < Zenvilio_Folder_Images.imagesSelected.size(); i++) {
                image_path = Zenvilio_Folder_Images.imagesSelected.get(i);
                File about_to_delete = new File(image_path);
                if (about_to_delete.exists() && copied.contains(image_path)) {
                    about_to_delete.delete();
                }
            }
            // Empties the shared selection so that the next time this screen opens for an album,
            // it starts with nothing picked.
            Zenvilio_Folder_Images.selected.clear();
            Zenvilio_Folder_Images.imagesSelected.clear();
            Zenvilio_Folder_Images.this.dialog_create_video.dismiss();
            Zenvilio_Folder_Images.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Zenvilio_Folder_Images.this.folder_path))));
            Intent intent = new Intent(Zenvilio_Folder_Images.this, Zenvilio_Folder_Photo_Selection.class);
            intent.putExtra("path", Zenvilio_Folder_Images.this.folder_path);
            intent.putExtra("cat", Zenvilio_Folder_Images.this.categoty);
            Zenvilio_Folder_Images.this.startActivity(intent);
            Zenvilio_Folder_Images.this.finish();
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. It dismisses the dialog only if it is still
         * showing, so a dialog already dismissed earlier is not dismissed twice.
         */
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (Zenvilio_Folder_Images.this.dialog_create_video != null && Zenvilio_Folder_Images.this.dialog_create_video.isShowing()) {
                Zenvilio_Folder_Images.this.dialog_create_video.dismiss();
            }
        }
    }
}
