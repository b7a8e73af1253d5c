/*
 * Moves chosen media files into a hidden folder on external storage and records where each one
 * came from. The list of paths and their starting selection flags are copied from the image or
 * video folder screen, depending on the "FROM" extra, and shown in a three-column grid. Taps go
 * through onClickImage, which keeps the static imagesSelected paths and the parallel selected
 * flags in step for the adapter. The lock button runs SaveToStorage, which copies each chosen file
 * with moveFile, stores a HideModal record as JSON in SharedPreferences, and then returns to the
 * video folder screen. Interstitial and banner ads are loaded in onCreate.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Zenvilio_VideosActivity extends AppCompatActivity {

    PVMS_ImageAdapter mAdapter;
    ImageView img_cancel, img_lock, img_multiple, img_back;
    /**
     * Static, so it keeps the last "FROM" value across instances; "Images" picks the image folder
     * lists, and any other value picks the video ones.
     */
    public static String parent;
    public static List<Bitmap> all_bmp = new ArrayList<>();
    /**
     * Chosen file paths, shared statically; populateRecyclerView reads them to restore selection
     * flags, so entries left from an earlier visit show as selected again.
     */
    public static ArrayList<String> imagesSelected = new ArrayList<>();
    /**
     * One flag per entry of mediaList, by index, which is the list the adapter draws checked
     * states from; every handler that rebuilds it must leave exactly mediaList.size() entries.
     */
    public static List<Boolean> selected = new ArrayList<>();
    public List<String> mediaList = new ArrayList<>();
    boolean is_pause = false;
    private static final String TAG = Zenvilio_ImagesActivity.class.getSimpleName();
    /**
     * Every hide record loaded at start; SaveToStorage appends to it and saves the whole list
     * again each time.
     */
    List<HideModal> objVideoList;
    RecyclerView rcv_images;
    /**
     * onCreate points Videos at a folder under the storage root, while SaveToStorage repoints it
     * to a folder of that name inside root before copying.
     */
    File root, Videos;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial and starts loading it once from onCreate; its listener only logs, so
     * showing is left to showAdIfLoaded.
     */
    public void LOADINT(){
        interstitialAd = new InterstitialAd(this,getResources().getString(R.string.interstitial_fb11));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Returns silently if the ad is missing, still loading or invalidated, so a tap on select-all
     * never waits for an ad; nothing retries the load after a show.
     */
    private void showAdIfLoaded() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Do not show an expired or invalidated ad
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        // Show the ad
        interstitialAd.show();
    }

    /**
     * Creates a 50dp-high banner, starts its load and adds it to the given container straight
     * away, so the space is taken even before an ad arrives.
     */
    public void loadFbBanner(Activity context, LinearLayout banner_container_fb) {
        AdView adView = new AdView(context, context.getString(R.string.fb_banner5), AdSize.BANNER_HEIGHT_50);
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
        banner_container_fb.addView(adView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_images);

        LOADINT();
        loadFbBanner(Zenvilio_VideosActivity.this,findViewById(R.id.banner_container));

        // Keeps the screen awake while the list is shown and files are copied.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        img_back = findViewById(R.id.img_back);
        img_cancel = findViewById(R.id.img_cancel);
        img_lock = findViewById(R.id.img_lock);
        img_multiple = findViewById(R.id.img_multiple);
        rcv_images = findViewById(R.id.rcv_images);

        // Loads the saved records first so new hides are appended rather than overwriting the
        // stored list.
        objVideoList = loadSharedPreferencesLogList(this);

        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));

        if (!root.exists()) {
            root.mkdir();
        }

        Videos = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.Videos));
        if (!Videos.exists()) {
            Videos.mkdir();
        }

        // Both lists are cleared before copying so a re-created activity does not double its
        // entries.
        mediaList.clear();
        selected.clear();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            parent = bundle.getString("FROM");
        }
        // Picks the source lists from the matching folder screen; the two statics are copied, so
        // later changes here do not reach those screens.
        if(parent.equals("Images")){
            mediaList.addAll(Zenvilio_ImageFolderActivity.imagesList);
            selected.addAll(Zenvilio_ImageFolderActivity.selected);
        }
        else {
            mediaList.addAll(Zenvilio_VideoFolderActivity.videosList);
            selected.addAll(Zenvilio_VideoFolderActivity.selected);
        }
        populateRecyclerView();

        // Back arrow goes to the video folder screen even when the list came from images.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Zenvilio_VideosActivity.this, Zenvilio_VideoFolderActivity.class));
                finish();
            }
        });

        // Clears every choice and rebuilds the flags as all false, one per media entry, then
        // redraws the whole grid.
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

        // Selects all: it first resets as cancel does, so a second tap adds no duplicate paths,
        // then adds each path and flips each flag from false to true.
        img_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesSelected.clear();
                selected.clear();
                for (int i = 0; i < mediaList.size(); i++) {
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < mediaList.size(); i++) {
                    imagesSelected.add(mediaList.get(i));
                    selected.set(i,!selected.get(i));
                    mAdapter.notifyItemChanged(i);
                }
                // The interstitial is shown only from this select-all action.
                showAdIfLoaded();
            }
        });

        img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("imagesel", imagesSelected.size() + "");
                // With nothing chosen the tap only logs the count and starts no work.
                if (imagesSelected != null && imagesSelected.size() > 0) {
                    new Zenvilio_VideosActivity.SaveToStorage().execute();
                }
            }
        });

    }
    Dialog dialog_create_video;

    /**
     * Builds a non-cancelable, untitled dialog with a spinning image; it is only shown by
     * SaveToStorage.onPreExecute.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(Zenvilio_VideosActivity.this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.zenvilio_dialog_create_video);

        final ImageView img_progress = dialog_create_video.findViewById(R.id.img_progress);
        TextView tv_title = dialog_create_video.findViewById(R.id.tv_title);
        tv_title.setText("Please Wait");

        // Scales the spinner from a 1080x1920 base: on a 720x1280 screen, 225*720/1080 = 150 and
        // 225*1280/1920 = 150, so it is 150x150 pixels.
        LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) img_progress.getLayoutParams();
        para1.width = 225 * screenwidth / 1080;
        para1.height = 225 * screenheight / 1920;
        img_progress.setLayoutParams(para1);
        // Turns around its own centre once every 3 seconds at a steady speed, without end, until
        // the dialog closes.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(3000);
        img_progress.setAnimation(rotate);
        img_progress.startAnimation(rotate);
    }

    /**
     * Runs the move off the main thread, with the wait dialog shown before it starts and closed
     * after it ends.
     */
    public class SaveToStorage extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            dialog_create_video.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {

            // Creates the folders again with mkdirs so missing parent folders are made as well.
            root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));

            if (!root.exists()) {
                root.mkdirs();
            }

            Videos = new File(root, getResources().getString(R.string.Videos));
            if (!Videos.exists()) {
                Videos.mkdirs();
            }

            // Each source that still exists gets a record before its file is moved, and the whole
            // list is saved on every pass; a record whose copy throws is dropped again.
            for (int i = 0; i < imagesSelected.size(); i++) {
                // Paths that no longer exist are skipped for moving but still get a media-scan
                // broadcast below.
                String source = imagesSelected.get(i);
                File file = new File(source);

                if (file.exists()) {
                    String filename = file.getName();
                    String folder = file.getParent();
                    Log.e("filename", filename + "");
                    Log.e("folder", folder + "");
                    File f = new File(Videos, filename);
                    String apath =  f.getAbsolutePath();
                    Log.e("videopath", apath + "");

                    HideModal objData = new HideModal();
                    objData.setNewPath(apath);
                    // Stores the source folder without the file name; the name is kept only as the
                    // last part of the new path.
                    objData.setOriginalPath(folder);
                    objVideoList.add(objData);
                    saveSharedPreferencesLogList(Zenvilio_VideosActivity.this, objVideoList);
                    try {
                        // Passes folder and destination with a trailing slash because moveFile
                        // joins them to the name by plain string joining.
                        moveFile(apath, folder + "/", filename, Videos.getAbsolutePath() + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        objVideoList.remove(objData);
                        saveSharedPreferencesLogList(Zenvilio_VideosActivity.this, objVideoList);
                    }
                }
                // Asks the media scanner to drop the old location from its index, and any error is
                // ignored so the loop goes on to the next path.
                try {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                } catch (Exception e) {

                }
            }

            // The destination folder is sent to the scanner twice, once before and once after the
            // lists are cleared.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(Videos.getAbsolutePath())));

            // Clears the shared choice lists so the next screen starts with nothing selected.
            selected.clear();
            imagesSelected.clear();
            dialog_create_video.dismiss();

            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(Videos.getAbsolutePath())));

            // Goes to the video folder screen after the loop, whatever the source screen was.
            startActivity(new Intent(Zenvilio_VideosActivity.this, Zenvilio_VideoFolderActivity.class));
            finish();
            return null;
        }

        /**
         * Closes the dialog again if it is still showing, as a second guard after the dismiss in
         * doInBackground.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog_create_video != null && dialog_create_video.isShowing()) {
                dialog_create_video.dismiss();
            }
        }
    }

    /**
     * Copies sourcePath+filenam to movePath+filenam, then deletes the source, so it is a move made
     * of copy and delete; the first argument is not read.
     */
    public void moveFile(String filepath, String sourcePath, String filenam, String movePath) throws IOException{
        InputStream in = null;
        OutputStream out = null;
        try {
            File f = new File(movePath);
            if(!f.exists()){
                f.mkdirs();
            }
            in = new FileInputStream(sourcePath + filenam);
            out = new FileOutputStream(movePath + filenam);

            File file = new File(movePath, filenam);

            String videoPath = file.getAbsolutePath();
            Log.e("videopath",videoPath+"");
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

        } catch (Exception e) {
            if (in != null) {
                in.close();
            }
            throw e;
        }


        // Copies in 1024-byte chunks; read returns -1 only at end of file, which ends the loop.
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
        } catch (IOException e) {
            // A failed copy removes the partial destination and throws, which leaves the source in
            // place and lets the caller drop its record.
            new File(movePath + filenam).delete();
            throw e;
        } finally {
            in.close();
            out.close();
        }

        // The source is deleted only after the copy has been flushed and both streams closed; its
        // result is not checked.
        new File(sourcePath + filenam).delete();


    }

    /**
     * Closes a dialog still on screen so it does not outlive the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
    }

    /**
     * After the default back action it also opens the video folder screen, matching the back
     * arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
        startActivity(new Intent(Zenvilio_VideosActivity.this, Zenvilio_VideoFolderActivity.class));
        finish();
    }

    /**
     * Sets each flag from whether its path is in imagesSelected; the loop runs over selected but
     * reads mediaList by the same index, so selected must not be longer.
     */
    private void populateRecyclerView() {
        for (int i = 0; i < selected.size(); i++) {
            if (imagesSelected.contains(mediaList.get(i))) {
                selected.set(i,true);
            } else {
                selected.set(i,false);
            }
        }
        mAdapter = new PVMS_ImageAdapter(Zenvilio_VideosActivity.this, mediaList, selected);
        // Three columns; a change duration of 0 stops the selection toggle from fading.
        rcv_images.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rcv_images.getItemAnimator().setChangeDuration(0);
        rcv_images.setAdapter(mAdapter);
    }

    /**
     * Toggles one grid entry. Example: with three items and none chosen, tapping position 1 adds
     * its path and sets the flag to true; tapping it again finds the path, removes it and sets the
     * flag back to false.
     */
    public void onClickImage(int position) {

        // Returns early when the flags are empty, as they are after SaveToStorage clears them.
        if (selected.size() <= 0) {
            return;
        }
        // The size check stops imagesSelected from holding more paths than there are entries.
        if (!selected.get(position).equals(true) && imagesSelected.size() < mediaList.size()) {
            imagesSelected.add(mediaList.get(position));
            selected.set(position,!selected.get(position));
            mAdapter.notifyItemChanged(position);

        } else if (selected.get(position).equals(true) && imagesSelected.indexOf(mediaList.get(position)) != -1) {
            // Removes only the first match, so the check above on indexOf keeps a path with no
            // entry from changing the flag.
            imagesSelected.remove(imagesSelected.indexOf(mediaList.get(position)));
            selected.set(position,!selected.get(position));
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Writes the whole list as one JSON string under "myJson" in the "HIDE_VIDEO" file, replacing
     * what was there before. commit writes synchronously.
     */
    public static void saveSharedPreferencesLogList(Context context, List<HideModal> logList) {
        SharedPreferences mPrefs = context.getSharedPreferences("HIDE_VIDEO", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(logList);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing is stored yet, so callers can always add to it; otherwise
     * Gson rebuilds the records.
     */
    public static List<HideModal> loadSharedPreferencesLogList(Context context) {
        List<HideModal> savedLogList = new ArrayList<HideModal>();
        SharedPreferences mPrefs = context.getSharedPreferences("HIDE_VIDEO", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            // The TypeToken keeps the list's element type so Gson builds HideModal objects and not
            // generic maps.
            Type type = new TypeToken<List<HideModal>>() {
            }.getType();
            savedLogList = gson.fromJson(json, type);
        }
        return savedLogList;
    }

    /**
     * Marks that the screen left the foreground; onCreate sets it back to false.
     */
    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }

}
