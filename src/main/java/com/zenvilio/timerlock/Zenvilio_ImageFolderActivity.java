/*
 * Lets the user pick an image album: it queries the device's image store, builds one entry per
 * album (bucket) with a sample image path and size, and shows them in a three-column grid. Tapping
 * an album through onClickAlbum fills the shared static imagesList and selected lists with that
 * album's images and starts Zenvilio_ImagesActivity. The back button and the system back key both
 * leave for a screen chosen by the "mode" extra: Zenvilio_OpenVault for mode 0, otherwise
 * Zenvilio_Import_Category. A banner ad is loaded into the layout's banner container on creation.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lf.adapters.FolderAdapter;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Zenvilio_ImageFolderActivity extends AppCompatActivity {
    /**
     * Static so the chosen album's paths outlive this activity, which finishes right after filling
     * them in onClickAlbum.
     */
    public static List<String> imagesList = new ArrayList<>();
    /**
     * Parallel to imagesList: getPictures adds one false entry for each path it keeps, so index i
     * of both lists refers to the same image.
     */
    public static List<Boolean> selected = new ArrayList<>();
    /**
     * The next three lists are parallel by index (bucket name, sample image path, size string) and
     * are the same instances handed to FolderAdapter.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> bucketNames = new ArrayList<>();
    private List<String> buclketsize = new ArrayList<>();
    ImageView img_back;
    boolean is_pause = false;
    FolderAdapter mAdapter;
    /**
     * 0 unless the launching intent carries a "mode" extra; decides where back navigation goes.
     */
    int mode = 0;
    DisplayMetrics metrics;
    String orderBy = "datetaken";
    private final String[] projection = {"bucket_display_name", "_data", "_size"};
    private final String[] projection2 = {"_display_name", "_data"};
    RecyclerView rcv_folder;
    int screenheight;
    int screenwidth;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.zenvilio_activity_image_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.metrics = getResources().getDisplayMetrics();
        loadFbBanner(this, findViewById(R.id.banner_container));
        this.screenheight = this.metrics.heightPixels;
        this.screenwidth = this.metrics.widthPixels;
        this.is_pause = false;
        this.img_back = findViewById(R.id.img_back);
        this.rcv_folder = findViewById(R.id.rcv_folder);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.mode = extras.getInt("mode");
        }
        // The static imagesList is cleared here too, so a stale album from an earlier visit is
        // dropped before the grid is built.
        this.bitmapList.clear();
        imagesList.clear();
        this.bucketNames.clear();
        this.buclketsize.clear();
        // Must run before populateRecyclerView so the adapter is created with the bucket lists
        // already filled.
        getPicBuckets();
        populateRecyclerView();
        this.img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Zenvilio_ImageFolderActivity.this.mode == 0) {
                    Intent intent = new Intent(Zenvilio_ImageFolderActivity.this, Zenvilio_OpenVault.class);
                    intent.putExtra("cat", "Photos");
                    Zenvilio_ImageFolderActivity.this.startActivity(intent);
                    Zenvilio_ImageFolderActivity.this.finish();
                    return;
                }
                Zenvilio_ImageFolderActivity.this.startActivity(new Intent(Zenvilio_ImageFolderActivity.this, Zenvilio_Import_Category.class));
                Zenvilio_ImageFolderActivity.this.finish();
            }
        });
    }

    // Collects one existing image (path and size) per bucket, walking the cursor from the end.
    public void getPicBuckets() {
        // Rows arrive newest first by date taken; the loop below walks them from the end, so the
        // first row kept for each bucket is its oldest image that still exists on disk. Example:
        // rows A(new), B, A(old) give bucketNames [A, B] with A's path taken from A(old).
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, this.orderBy + " DESC");
        List<String> names = new ArrayList<>(cursor.getCount());
        List<String> paths = new ArrayList<>(cursor.getCount());
        List<String> sizes = new ArrayList<>(cursor.getCount());
        HashSet<String> seenBuckets = new HashSet<>();
        if (cursor.moveToLast()) {
            do {
                // Thread.interrupted also clears the interrupt flag; returning here leaves the
                // member lists as they were, since they are only replaced after the loop.
                if (Thread.interrupted()) {
                    return;
                }
                String bucketName = cursor.getString(cursor.getColumnIndex(this.projection[0]));
                String path = cursor.getString(cursor.getColumnIndex(this.projection[1]));
                String size = cursor.getString(cursor.getColumnIndex(this.projection[2]));
                File file = new File(path);
                // Rows whose file is gone are skipped, so a bucket whose files are all missing
                // gets no entry.
                if (file.exists()) {
                    if (!seenBuckets.contains(bucketName)) {
                        names.add(bucketName);
                        paths.add(path);
                        sizes.add(size);
                        seenBuckets.add(bucketName);
                    }
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // Refilled in place rather than reassigned, keeping the list instances passed to
        // FolderAdapter the same.
        this.bucketNames.clear();
        this.bitmapList.clear();
        this.buclketsize.clear();
        this.bucketNames.addAll(names);
        this.bitmapList.addAll(paths);
        this.buclketsize.addAll(sizes);
    }

    public void loadFbBanner(Activity activity, LinearLayout adContainer) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // The ad view is added to the container whether or not the ad loads; the listener
        // callbacks do nothing.
        adContainer.addView(adView);
    }

    private void populateRecyclerView() {
        this.mAdapter = new FolderAdapter(this, this.bucketNames, this.bitmapList, this.buclketsize);
        // Three columns, scrolling vertically.
        this.rcv_folder.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        this.rcv_folder.setItemAnimator(new DefaultItemAnimator());
        this.rcv_folder.setAdapter(this.mAdapter);
        this.mAdapter.notifyDataSetChanged();
    }

    public void getPictures(String bucketName) {
        selected.clear();
        // Same reverse walk as getPicBuckets, so imagesList ends up oldest first by date taken,
        // with paths repeated in the cursor kept once.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection2, "bucket_display_name =?", new String[]{bucketName}, this.orderBy + " DESC");
        List<String> paths = new ArrayList<>(cursor.getCount());
        HashSet<String> seenPaths = new HashSet<>();
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String path = cursor.getString(cursor.getColumnIndex(this.projection2[1]));
                // Only files that still exist are listed, and each kept path adds one false to
                // selected to keep both lists the same length.
                if (new File(path).exists() && !seenPaths.contains(path)) {
                    paths.add(path);
                    seenPaths.add(path);
                    selected.add(false);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // imagesList is replaced only after a full pass; an interrupted pass returns earlier and
        // leaves it untouched.
        imagesList.clear();
        imagesList.addAll(paths);
    }

    public void onClickAlbum(int i) {
        // i indexes bucketNames, so it must be within the grid's range; for example, i = 0 loads
        // the first bucket found by getPicBuckets.
        getPictures(this.bucketNames.get(i));
        Intent intent = new Intent(this, Zenvilio_ImagesActivity.class);
        intent.putExtra("FROM", "Images");
        startActivity(intent);
        // This screen is closed, so returning from the images screen does not come back here.
        finish();
    }

    public void onBackPressed() {
        // The superclass call finishes this activity before the next screen is started, matching
        // what the back button does.
        super.onBackPressed();
        if (this.mode == 0) {
            Intent intent = new Intent(this, Zenvilio_OpenVault.class);
            intent.putExtra("cat", "Photos");
            startActivity(intent);
            finish();
            return;
        }
        startActivity(new Intent(this, Zenvilio_Import_Category.class));
        finish();
    }

    public void onPause() {
        super.onPause();
        // Only recorded here; onCreate resets it to false.
        this.is_pause = true;
    }
}
