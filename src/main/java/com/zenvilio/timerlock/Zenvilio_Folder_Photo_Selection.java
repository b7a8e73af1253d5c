/*
 * Lists the device's image albums in a three-column grid, then hands the chosen album's files to
 * Zenvilio_Folder_Images through static lists. getPicBuckets fills three index-aligned lists:
 * bucket names, one file path per bucket for the tile, and that file's size. populateRecyclerView
 * gives those lists to FolderAdapter. onClickAlbum must run getPictures before starting the next
 * screen, because that screen reads imagesList and selected in its onCreate. Both back paths go to
 * Zenvilio_Open_FolderActviity with the same path and cat.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

/**
 * Lists image albums. Tapping one loads its files into the static imagesList and selected, which
 * Zenvilio_Folder_Images copies in its onCreate, then opens that screen.
 */
public class Zenvilio_Folder_Photo_Selection extends AppCompatActivity {

    /**
     * Static so Zenvilio_Folder_Images can read them after this activity has finished.
     */
    public static List<String> imagesList = new ArrayList<>();
    /**
     * Filled by getPictures with one false for each path it adds to imagesList, so the two lists
     * line up by index.
     */
    public static List<Boolean> selected = new ArrayList<>();
    String category;
    String folder_path;
    ImageView img_back;
    FolderAdapter mAdapter;
    DisplayMetrics metrics;
    RecyclerView rcv_folder;
    int screenheight;
    int screenwidth;
    /**
     * bitmapList, bucketNames and buclketsize are parallel: index i in each describes the same
     * album.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> bucketNames = new ArrayList<>();
    private List<String> buclketsize = new ArrayList<>();
    boolean is_pause = false;
    /**
     * Queries sort newest first, and both loops walk from the last row backwards, so files are
     * visited oldest taken first.
     */
    String orderBy = "datetaken";
    /**
     * The size column is read per row, so each album's recorded size is that of its tile file, not
     * the album's total.
     */
    private final String[] projection = new String[]{"bucket_display_name", "_data", MediaStore.Images.Media.SIZE};
    private final String[] projection2 = new String[]{"_display_name", "_data"};

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_image_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.metrics = getResources().getDisplayMetrics();

        loadFbBanner(Zenvilio_Folder_Photo_Selection.this, findViewById(R.id.banner_container));

        this.screenheight = this.metrics.heightPixels;
        this.screenwidth = this.metrics.widthPixels;
        this.is_pause = false;
        this.img_back = findViewById(R.id.img_back);
        this.rcv_folder = findViewById(R.id.rcv_folder);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.folder_path = extras.getString("path");
            this.category = extras.getString("cat");
        }
        // Clears the lists before querying, since getPicBuckets leaves them untouched when the
        // query returns no rows.
        this.bitmapList.clear();
        imagesList.clear();
        this.bucketNames.clear();
        this.buclketsize.clear();
        getPicBuckets();
        populateRecyclerView();
        this.img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back button does nothing when no path extra arrived, whereas onBackPressed
                // navigates regardless.
                if (Zenvilio_Folder_Photo_Selection.this.folder_path != null) {
                    Intent intent = new Intent(Zenvilio_Folder_Photo_Selection.this, Zenvilio_Open_FolderActviity.class);
                    intent.putExtra("path", Zenvilio_Folder_Photo_Selection.this.folder_path);
                    intent.putExtra("cat", Zenvilio_Folder_Photo_Selection.this.category);
                    Zenvilio_Folder_Photo_Selection.this.startActivity(intent);
                    Zenvilio_Folder_Photo_Selection.this.finish();
                }
            }
        });
    }

    /**
     * Adds a 50dp-high banner using the fb_banner1 placement to linearLayout and starts loading
     * it.
     */
    public void loadFbBanner(final Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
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


    // Collects one entry (name, first file path, size) per image bucket
    public void getPicBuckets() {
        Uri mImageCollectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = getContentResolver().query(mImageCollectionUri, this.projection, null, null, this.orderBy + " DESC");
        List<String> bucketList = new ArrayList<>(imageCursor.getCount());
        HashSet<String> bucketAlreadyDoneTitle = new HashSet<>();
        List<String> filePathList = new ArrayList<>(imageCursor.getCount());
        List<String> bucketSizes = new ArrayList<>(imageCursor.getCount());
        if (imageCursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    imageCursor.close();
                    return;
                }
                String bucket = imageCursor.getString(imageCursor.getColumnIndex("bucket_display_name"));
                String filepath = imageCursor.getString(imageCursor.getColumnIndex("_data"));
                String bucketSize = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Rows whose file is no longer on disk are skipped, so an album with only missing
                // files gets no tile.
                if (new File(filepath).exists()) {
                    if (!bucketAlreadyDoneTitle.contains(bucket)) {
                        bucketList.add(bucket);
                        filePathList.add(filepath);
                        bucketSizes.add(bucketSize);
                        bucketAlreadyDoneTitle.add(bucket);
                    }
                }
            } while (imageCursor.moveToPrevious());
            // The lists are replaced only inside this branch, after the whole cursor has been
            // read.
            this.bucketNames.clear();
            this.bitmapList.clear();
            this.buclketsize.clear();
            this.bucketNames.addAll(bucketList);
            this.bitmapList.addAll(filePathList);
            this.buclketsize.addAll(bucketSizes);
        }
        imageCursor.close();
    }

    private void populateRecyclerView() {
        this.mAdapter = new FolderAdapter(this, this.bucketNames, this.bitmapList, this.buclketsize);
        this.rcv_folder.setLayoutManager(new GridLayoutManager(this, 3));
        this.rcv_folder.setItemAnimator(new DefaultItemAnimator());
        this.rcv_folder.setAdapter(this.mAdapter);
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * selected is cleared at once, but imagesList is replaced only when the query returns rows.
     */
    public void getPictures(String bucket) {
        selected.clear();
        // An album without a name is the rows whose bucket name is null, which no bind value matches.
        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection2, bucket == null ? "bucket_display_name IS NULL" : "bucket_display_name =?", bucket == null ? null : new String[]{bucket}, this.orderBy + " DESC");
        List<String> filePathList = new ArrayList<>(imageCursor.getCount());
        HashSet<String> fileset = new HashSet<>();
        if (imageCursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    imageCursor.close();
                    return;
                }
                String filepath = imageCursor.getString(imageCursor.getColumnIndex("_data"));
                if (new File(filepath).exists()) {
                    // The set drops a path seen in an earlier row, so each file appears once in
                    // imagesList and gets exactly one flag.
                    if (!fileset.contains(filepath)) {
                        filePathList.add(filepath);
                        fileset.add(filepath);
                        selected.add(false);
                    }
                }
            } while (imageCursor.moveToPrevious());
            imagesList.clear();
            imagesList.addAll(filePathList);
        }
        imageCursor.close();
    }

    /**
     * Loads the tapped album's files into the static lists before starting the grid screen. A null
     * bucket name takes the IS NULL query branch. "FROM" is set to "Images" so that screen reads
     * these photo lists.
     */
    public void onClickAlbum(int pos) {
        getPictures(this.bucketNames.get(pos));
        Intent intent = new Intent(this, Zenvilio_Folder_Images.class);
        intent.putExtra("path", this.folder_path);
        intent.putExtra("cat", this.category);
        intent.putExtra("FROM", "Images");
        startActivity(intent);
        finish();
    }

    /**
     * super finishes this activity, and the folder screen is then started with the same path and
     * cat.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Zenvilio_Open_FolderActviity.class);
        intent.putExtra("path", this.folder_path);
        intent.putExtra("cat", this.category);
        startActivity(intent);
        finish();
    }

    /**
     * is_pause is only set here and reset in onCreate.
     */
    public void onPause() {
        super.onPause();
        this.is_pause = true;
    }
}
