/*
 * Lists the device's video buckets from the MediaStore as a three-column grid, one tile per bucket
 * with a cover path and size, and hands a chosen bucket on to Zenvilio_Folder_Videos. onCreate
 * clears the shared static lists, fills the bucket lists through getVideoBuckets and binds them. A
 * tile tap reaches onClickAlbum, which fills videosList and selected through getVideos before the
 * next screen starts and copies them. The "path" and "cat" extras are carried forward and back
 * unchanged.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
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

/**
 * Shows one grid tile per video bucket. Tapping a tile loads that bucket's videos into the static
 * lists, which Zenvilio_Folder_Videos then reads.
 */
public class Zenvilio_Folder_Video_Selection extends AppCompatActivity {
	ImageView img_back;
	DisplayMetrics metrics;
	int screenwidth, screenheight;
	RecyclerView rcv_folder;
	FolderAdapter mAdapter;
	private List<String> bitmapList = new ArrayList<>();
	private List<String> bucketNames = new ArrayList<>();
	boolean is_pause = false;
	/**
	 * Both queries sort on this column in descending order, and both cursors are then walked from
	 * the last row backwards, so rows are visited from the smallest value upwards.
	 */
	String orderBy = MediaStore.Images.Media.DATE_TAKEN;
	String folder_path, category;
	/**
	 * Columns for the bucket query, read by name in getVideoBuckets.
	 */
	private final String[] projection = new String[] {
			MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.DATA, MediaColumns.SIZE
	};
	/**
	 * These static lists are shared with Zenvilio_Folder_Videos. SIZELIST lines up by index with
	 * bucketNames and bitmapList.
	 */
	public static List<String> SIZELIST = new ArrayList<>();
	public static List<String> videosList = new ArrayList<>();
	/**
	 * Holds one false per entry of videosList and is written by getVideos; the next screen copies
	 * it as its per-item selection flags.
	 */
	public static List<Boolean> selected = new ArrayList<>();
	/**
	 * Columns for the per-bucket query in getVideos; only DATA is read.
	 */
	private final String[] projection2 = new String[] {
			MediaColumns.DISPLAY_NAME, MediaColumns.DATA
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenvilio_activity_image_folder);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		LinearLayout adContainer = findViewById(R.id.banner_container);
		loadFbBanner(this, adContainer);

		metrics = getResources().getDisplayMetrics();
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;

		is_pause = false;

		img_back = findViewById(R.id.img_back);
		rcv_folder = findViewById(R.id.rcv_folder);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			folder_path = bundle.getString("path");
			category = bundle.getString("cat");
		}
		// Clearing before the query means a bucket or video list left from an earlier visit is not
		// shown or handed on.
		bucketNames.clear();
		bitmapList.clear();
		videosList.clear();
		SIZELIST.clear();
		getVideoBuckets();
		populateRecyclerView();

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no "path" extra the back icon does nothing.
				if (folder_path != null) {
					Intent intent = new Intent(Zenvilio_Folder_Video_Selection.this, Zenvilio_Open_FolderActviity.class);
					intent.putExtra("path", folder_path);
					intent.putExtra("cat", category);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	// Keeps the first existing video found per bucket as that bucket's cover
	public void getVideoBuckets() {
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy + " DESC");

		ArrayList<String> buckets = new ArrayList<>(cursor.getCount());
		ArrayList<String> bmps = new ArrayList<>(cursor.getCount());
		ArrayList<String> size_list = new ArrayList<>(cursor.getCount());

		Set<String> albums = new HashSet<>();

		// Walking back from the last row of a DESC-sorted cursor reaches the smallest sort values
		// first, so each bucket's cover is its earliest-sorted existing file. Example: rows in
		// cursor order B/z, A/y, A/x, all existing, give buckets [A, B] with covers [x, z].
		if (cursor.moveToLast()) {
			do {
				// An interrupt stops the scan and leaves the three lists as they were.
				if (Thread.interrupted()) {
					return;
				}
				String album = cursor.getString(cursor.getColumnIndex(MediaColumns.BUCKET_DISPLAY_NAME));
				String data = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
				String size = cursor.getString(cursor.getColumnIndex(MediaColumns.SIZE));

				File file = new File(data);
				// Rows whose file is gone from disk are skipped, so a bucket whose files are all
				// missing gets no tile; the set keeps each bucket name once.
				if (file.exists() && !albums.contains(album)) {
					buckets.add(album);
					bmps.add(data);
					size_list.add(size);
					albums.add(album);
				}
			} while (cursor.moveToPrevious());
		} else {
			// With no rows the lists are replaced by the empty temporaries, so the grid shows no
			// tiles.
			cursor.close();
			bucketNames.clear();
			bitmapList.clear();
			SIZELIST.clear();
			SIZELIST.addAll(size_list);
			bucketNames.addAll(buckets);
			bitmapList.addAll(bmps);
			return;
		}
		cursor.close();
		// Refilled in place; all three lists get one entry per kept bucket, in the same order.
		bucketNames.clear();
		bitmapList.clear();
		SIZELIST.clear();
		SIZELIST.addAll(size_list);
		bucketNames.addAll(buckets);
		bitmapList.addAll(bmps);
	}

	/**
	 * Creates a 50-dp-high banner from the fb_banner2 string id, starts loading it and adds it to
	 * the given layout; its listener callbacks are all empty.
	 */
	public void loadFbBanner(Activity context, LinearLayout linearLayout) {
		AdView adView = new AdView(context, context.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
		adView.loadAd();

		final AdListener adListener = new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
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

		adView.buildLoadAdConfig().withAdListener(adListener);
		linearLayout.addView(adView);
	}

	/**
	 * Fills videosList with the existing files of one bucket, matched by exact display name, and
	 * rebuilds selected with one false per kept path, so both end the same length. Example: paths
	 * p1, p1, p2 with p2 missing give videosList [p1] and selected [false].
	 */
	public void getVideos(String bucketName) {
		selected.clear();

		String selection = MediaColumns.BUCKET_DISPLAY_NAME + " =?";
		String sortOrder = orderBy + " DESC";

		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection2, selection, new String[] {
				bucketName
		}, sortOrder);

		ArrayList<String> videostmp = new ArrayList<>(cursor.getCount());
		Set<String> paths = new HashSet<>();

		if (cursor.moveToLast()) {
			do {
				if (Thread.interrupted()) {
					return;
				}
				String data = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
				File file = new File(data);
				if (file.exists() && !paths.contains(data)) {
					videostmp.add(data);
					paths.add(data);
					selected.add(false);
				}
			} while (cursor.moveToPrevious());
		} else {
			// An empty bucket leaves videosList empty and selected cleared.
			cursor.close();
			videosList.clear();
			videosList.addAll(videostmp);
			return;
		}
		cursor.close();
		videosList.clear();
		videosList.addAll(videostmp);
	}

	private void populateRecyclerView() {
		mAdapter = new FolderAdapter(Zenvilio_Folder_Video_Selection.this, bucketNames, bitmapList, SIZELIST);
		rcv_folder.setLayoutManager(new GridLayoutManager(Zenvilio_Folder_Video_Selection.this, 3));
		rcv_folder.setItemAnimator(new DefaultItemAnimator());
		rcv_folder.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * getVideos must finish before the intent starts, because Zenvilio_Folder_Videos copies
	 * videosList and selected in its onCreate. The "FROM" value "Videos" makes it read these lists
	 * instead of the photo ones.
	 */
	public void onClickAlbum(int pos) {
		getVideos(bucketNames.get(pos));

		Intent intent = new Intent(Zenvilio_Folder_Video_Selection.this, Zenvilio_Folder_Videos.class);
		intent.putExtra("path", folder_path);
		intent.putExtra("cat", category);
		intent.putExtra("FROM", "Videos");
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; Zenvilio_Open_FolderActviity is started only
		// when a "path" extra arrived.
		super.onBackPressed();
		if (folder_path != null) {
			Intent intent = new Intent(Zenvilio_Folder_Video_Selection.this, Zenvilio_Open_FolderActviity.class);
			intent.putExtra("path", folder_path);
			intent.putExtra("cat", category);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		is_pause = true;
	}
}
