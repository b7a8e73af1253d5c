/*
 * Lists the device's video albums as a three-column grid of cover images, and loads the chosen
 * album's video paths into static lists before handing off to the video screen. onCreate reads the
 * mode extra, clears the lists, fills bucketNames and bitmapList from MediaStore in
 * getVideoBuckets and binds them to a FolderAdapter. onClickAlbum fills the static videosList and
 * its parallel selected flags through getVideos, starts Zenvilio_VideosActivity and finishes, and
 * the data stays in those static fields after this activity is gone. Back navigation goes to the
 * vault or to the import screen depending on mode, and a banner ad sits in banner_container.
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
import java.util.Set;

public class Zenvilio_VideoFolderActivity extends AppCompatActivity  {

    DisplayMetrics metrics;
    int screenheight=0,screenwidth=0;
    /**
     * Static and cleared in onCreate, then passed to the adapter as its size list.
     */
    public static List<String> SIZELIST = new ArrayList<>();
    RecyclerView rcv_folder;
    ImageView img_back;
    FolderAdapter mAdapter;
    /**
     * Cover file path of each album, kept index-aligned with bucketNames: entry i is the cover for
     * album i.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> bucketNames = new ArrayList<>();
    /**
     * Static, so the album's paths stay readable after onClickAlbum finishes this activity.
     */
    public static List<String> videosList = new ArrayList<>();
    boolean is_pause = false;
    /**
     * Read from the "mode" extra. Bundle.getInt gives 0 when the key is absent, so a missing extra
     * behaves like mode 0 and back goes to the vault's Videos view.
     */
    int mode = 0;
    AdView adView;

    /**
     * One flag per entry of videosList, at the same index, all false when getVideos fills them.
     */
    public static List<Boolean> selected = new ArrayList<>();

    /**
     * Sort column for getVideos only. getVideoBuckets sorts by DATE_ADDED instead.
     */
    String orderBy = MediaStore.Images.Media.DATE_TAKEN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_image_folder);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        loadFbBanner(Zenvilio_VideoFolderActivity.this, adContainer);
        // KEEP ON SCREEN ON =====================================
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // CALCUALTE SCREEN SIZE ============================================================
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_pause = false;
        // INITILAIZATION OF THE VIEWS ==================================================================
        img_back = findViewById(R.id.img_back);
        rcv_folder = findViewById(R.id.rcv_folder);

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            mode = extras.getInt("mode");
        }

        // The static lists keep data from earlier screens, so they are cleared before they are
        // refilled.
        bucketNames.clear();
        bitmapList.clear();
        videosList.clear();
        SIZELIST.clear();

        // Runs synchronously on the main thread before the adapter is built, so the grid shows
        // every album at once.
        getVideoBuckets(); // GET THE VIDEO BUCKETS FROM THE STORAGE
        populateRecyclerView(); // POPULATE THE RECYCLER VIEW TO SHOW THE ALBUMS

        // ==============================================================================================
        // IMG_BACK CLICK LISTENER
        // ==============================================================================================
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mode==0) {
                    Intent intent = new Intent(Zenvilio_VideoFolderActivity.this, Zenvilio_OpenVault.class);
                    intent.putExtra("cat","Videos");
                    startActivity(intent);
                    finish();
                }
                else
                {
                    startActivity(new Intent(Zenvilio_VideoFolderActivity.this, Zenvilio_Import_Category.class));
                    finish();
                }
            }
        });

    }


    public void getVideoBuckets() {

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED);

        // Both lists are sized to the row count, which is the most they can hold, since each album
        // adds at most one entry.
        List<String> albumNames = new ArrayList<>(cursor.getCount());
        List<String> coverPaths = new ArrayList<>(cursor.getCount());
        Set<String> albums = new HashSet<>();
        // Walk from newest to oldest, keeping the first existing video of each album as its cover
        if (cursor.moveToLast()) {
            do {
                // If the thread is interrupted, the method returns before the lists are replaced,
                // and the previous bucketNames and bitmapList stay as they were.
                if (Thread.interrupted()) {
                    return;
                }

                String album = cursor.getString(
                        cursor.getColumnIndex(projection[0]));
                String path = cursor.getString(
                        cursor.getColumnIndex(projection[1]));

                // An album is kept once and takes its cover from the newest row whose file still
                // exists. For example, if an album's two newest rows point at deleted files and
                // the third at a real file, the third becomes the cover.
                if (!albums.contains(album) && path != null) {
                    File file = new File(path);

                    if (file.exists()) {
                        albumNames.add(album);
                        coverPaths.add(path);

                        albums.add(album);
                    }
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // The new results replace the old ones instead of being added to them, so calling this
        // again gives no duplicates.
        bucketNames.clear();
        bitmapList.clear();

        this.bucketNames.addAll(albumNames);
        this.bitmapList.addAll(coverPaths);
    }

    /**
     * Index 0 is the album column that both the bucket walk and the getVideos selection match on,
     * and index 1 is the file path.
     */
    private final String[] projection = new String[]
            {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Images.Media.SIZE};

    public void loadFbBanner(final Activity activity, final LinearLayout adContainer)
    {

        // Uses the placement id from R.string.fb_banner3 at the 50-dp banner height.
        adView = new AdView(activity, activity.getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_50);

        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        adView.loadAd();

        adView.buildLoadAdConfig().withAdListener(listener);

        // Added to the container right away, so the view is in place before any ad fills it.
        adContainer.addView(adView);
    }

    private final String[] projection2 = new String[]{MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA};

    public void getVideos(String albumName) {

        // Cleared along with building the new paths, so that selected ends up with exactly one
        // entry per path added below.
        selected.clear();
        String[] mSelectionArgs = new String[] {albumName};

        // Matches rows whose album column equals albumName exactly, with the name passed as a
        // bound argument.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection2, projection[0] + " =?", mSelectionArgs,
                orderBy + " DESC");

        List<String> paths = new ArrayList<>(cursor.getCount());
        Set<String> seenPaths = new HashSet<>();
        // Rows come back newest DATE_TAKEN first, and walking from the last row backwards puts the
        // paths in oldest-first order.
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }

                String path = cursor.getString(
                        cursor.getColumnIndex(projection2[1]));

                // Skips null paths, repeated paths and files that no longer exist on disk, so
                // videosList and selected grow together.
                if (!seenPaths.contains(path) && path != null) {
                    File file = new File(path);
                    if (file.exists()) {

                        paths.add(path);
                        seenPaths.add(path);
                        selected.add(false);
                    }
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // As in getVideoBuckets, an interrupt exits before this point, so a partial result is
        // never published.
        videosList.clear();
        videosList.addAll(paths);
    }

    private void populateRecyclerView() {

        // The adapter gets references to these lists, not copies, so it shows what getVideoBuckets
        // left in them.
        mAdapter = new FolderAdapter(this, bucketNames, bitmapList, SIZELIST);

        rcv_folder.setLayoutManager(new GridLayoutManager(this, 3));
        rcv_folder.setItemAnimator(new DefaultItemAnimator());
        rcv_folder.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * pos indexes bucketNames, so it must come from the same list the adapter is showing.
     */
    public void onClickAlbum(int pos) {
        getVideos(bucketNames.get(pos));


        // The "FROM" extra tells the next screen that the static lists hold videos.
        Intent i = new Intent(Zenvilio_VideoFolderActivity.this, Zenvilio_VideosActivity.class);
        i.putExtra("FROM", "Videos");
        startActivity(i);
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same routing as the back button: mode 0 returns to the vault's Videos category, and any
        // other value returns to import.
        if(mode == 0) {
            Intent intent = new Intent(Zenvilio_VideoFolderActivity.this, Zenvilio_OpenVault.class);
            intent.putExtra("cat","Videos");
            startActivity(intent);
            finish();
        }
        else
        {
            startActivity(new Intent(Zenvilio_VideoFolderActivity.this,Zenvilio_Import_Category.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner created in onCreate.
        adView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }

}
