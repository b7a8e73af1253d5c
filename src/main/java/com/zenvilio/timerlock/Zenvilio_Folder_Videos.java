/*
 * Shows the media paths handed over by a selection screen as a three-column grid, lets the user
 * pick items one by one or all at once, and moves the picked files into folder_path on a
 * background task. onCreate copies the sender's static path list and flags into mediaList and
 * selected, chosen by the "FROM" extra, and populateRecyclerView marks tiles from the static
 * imagesSelected. onClickImage and the toolbar icons keep imagesSelected and selected in step. The
 * lock icon starts SaveToStorage, which calls moveFile per file, clears the picks and returns to
 * Zenvilio_Folder_Video_Selection. An interstitial loads in onCreate and is shown after
 * select-all.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Zenvilio_Folder_Videos extends AppCompatActivity {
	ImageView img_back, img_cancel, img_lock, img_multiple;
	DisplayMetrics metrics;
	int screenwidth, screenheight;
	/**
	 * Paths shown in the grid, copied from the sending screen's static list; index i lines up with
	 * selected.
	 */
	public List<String> mediaList = new ArrayList<>();
	RecyclerView rcv_images;
	PVMS_ImageAdapter mAdapter;
	Dialog dialog_create_video;
	boolean is_pause = false;
	/**
	 * Static, so the last received extras outlive this instance and are read again by
	 * SaveToStorage after onCreate.
	 */
	public static String parent, folder_path, categoty;
	public static List<Bitmap> all_bmp = new ArrayList<>();
	/**
	 * Paths the user has picked. It is static and not cleared in onCreate, so picks survive
	 * leaving and reopening this screen and are re-marked by populateRecyclerView.
	 */
	public static ArrayList<String> imagesSelected = new ArrayList<>();
	/**
	 * Per-index flag for mediaList, kept in step with imagesSelected by onClickImage and the
	 * cancel and select-all handlers.
	 */
	public static List<Boolean> selected = new ArrayList<>();
	/**
	 * Log lines appear under Zenvilio_ImagesActivity's simple name.
	 */
	private static final String TAG = Zenvilio_ImagesActivity.class.getSimpleName();
	private InterstitialAd interstitialAd;

	/**
	 * Runs from onCreate so the interstitial may be ready by the time select-all calls
	 * showAdIfLoaded; the listener only logs.
	 */
	public void LOADINT() {
		this.interstitialAd = new InterstitialAd(this, this.getResources().getString(R.string.interstitial_fb5));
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
		this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
	}

	/**
	 * Shows the interstitial only when it exists, has loaded and has not been invalidated;
	 * otherwise nothing happens.
	 */
	private void showAdIfLoaded() {
		if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
			if (interstitialAd.isAdInvalidated())
				return;
			interstitialAd.show();
		}
	}

	/**
	 * Same as the bucket screen's banner but with the fb_banner7 id; the listener callbacks are
	 * empty.
	 */
	public void loadFbBanner(Activity context, LinearLayout linearLayout) {
		AdView adView = new AdView(context, context.getString(R.string.fb_banner7), AdSize.BANNER_HEIGHT_50);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenvilio_activity_images);
		LOADINT();

		LinearLayout adContainer = findViewById(R.id.banner_container);
		loadFbBanner(Zenvilio_Folder_Videos.this, adContainer);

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
		mediaList.clear();
		selected.clear();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			parent = bundle.getString("FROM");
			folder_path = bundle.getString("path");
			categoty = bundle.getString("cat");
		}
		// "Images" selects the photo screen's lists; any other value, such as "Videos" from
		// Zenvilio_Folder_Video_Selection, selects the video lists. addAll copies the elements
		// once here, so later changes to those static lists do not reach mediaList.
		if (parent.equals("Images")) {
			mediaList.addAll(Zenvilio_Folder_Photo_Selection.imagesList);
			selected.addAll(Zenvilio_Folder_Photo_Selection.selected);
		} else {
			mediaList.addAll(Zenvilio_Folder_Video_Selection.videosList);
			selected.addAll(Zenvilio_Folder_Video_Selection.selected);
		}
		populateRecyclerView();

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Goes back to the bucket grid with the same path and category.
				Intent intent = new Intent(Zenvilio_Folder_Videos.this, Zenvilio_Folder_Video_Selection.class);
				intent.putExtra("path", folder_path);
				intent.putExtra("cat", categoty);
				startActivity(intent);
				finish();
			}
		});
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deselects everything: the picks are emptied and one false flag is rebuilt per
				// item.
				imagesSelected.clear();
				int i = 0;
				selected.clear();
				for (i = 0; i < mediaList.size(); i++) {
					selected.add(false);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		img_multiple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imagesSelected.clear();
				int i = 0;
				selected.clear();
				for (i = 0; i < mediaList.size(); i++) {
					selected.add(false);
				}
				mAdapter.notifyDataSetChanged();
				// After the reset every flag is false, so toggling sets each to true and adds each
				// path exactly once.
				for (i = 0; i < mediaList.size(); i++) {
					imagesSelected.add(mediaList.get(i));
					selected.set(i, !selected.get(i));
					mAdapter.notifyItemChanged(i);
				}

				showAdIfLoaded();
			}

		});
		img_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("imagesel", "" + imagesSelected.size());
				// The move task starts only when at least one path is picked.
				if (imagesSelected != null && imagesSelected.size() > 0) {
					new SaveToStorage().execute();
				}
			}
		});
	}

	/**
	 * Builds an untitled progress dialog that back and outside taps cannot close, with a spinning
	 * image; the caller shows it.
	 */
	public void makeDialog() {
		dialog_create_video = new Dialog(Zenvilio_Folder_Videos.this);
		dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		dialog_create_video.setCancelable(false);
		dialog_create_video.setContentView(R.layout.zenvilio_dialog_create_video);
		ImageView img_t = dialog_create_video.findViewById(R.id.img_progress);

		TextView tv_title = dialog_create_video.findViewById(R.id.tv_title);
		tv_title.setText("Please Wait");

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_t.getLayoutParams();
		// Scales the image from 225 px on a 1080x1920 reference screen, per axis: a 720x1280
		// screen gives 150 by 150.
		params.width = (screenwidth * 225) / 1080;
		params.height = (screenheight * 225) / 1920;
		img_t.setLayoutParams(params);

		// One full turn around the image centre every 3000 ms, at constant speed, repeating
		// without end.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(3000);
		img_t.setAnimation(anim);
		img_t.startAnimation(anim);
	}

	/**
	 * Runs the move off the UI thread: onPreExecute shows the dialog, doInBackground moves each
	 * picked file that exists into folder_path, and onPostExecute closes the dialog if it is still
	 * up.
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
			// Each pass moves one picked path if its file exists; a missing file is only passed to
			// the media scanner.
			for (int i = 0; i < imagesSelected.size(); i++) {
				File file = new File(imagesSelected.get(i));
				if (file.exists()) {
					String filename = file.getName();
					String folder = file.getParent();

					Log.e("filename", "" + filename);
					Log.e("folder", "" + folder);
					// The target keeps the source file name inside folder_path, so a file of the
					// same name already there is overwritten by moveFile's output stream.
					File newFile = new File(folder_path, filename);
					String newPath = "" + newFile.getAbsolutePath();
					Log.e("videopath", "" + newPath);

					HideModal model = new HideModal();
					model.setNewPath(newPath);
					model.setOriginalPath(folder);

					try {
						// Directory arguments end in "/" because moveFile joins them to the file
						// name by plain concatenation. An IOException for one file is printed, and
						// the loop goes on to the next.
						moveFile(newPath, folder + "/", filename, folder_path + "/");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					// Asks the media scanner to rescan the old path; any exception from this is
					// ignored.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagesSelected.get(i)))));
				} catch (Exception e) {
				}

			}

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folder_path))));
			// Clears the shared picks before returning to the bucket grid, so the next visit
			// starts with nothing selected.
			selected.clear();
			imagesSelected.clear();
			dialog_create_video.dismiss();
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(folder_path))));
			Intent intent = new Intent(Zenvilio_Folder_Videos.this, Zenvilio_Folder_Video_Selection.class);
			intent.putExtra("path", folder_path);
			intent.putExtra("cat", categoty);
			startActivity(intent);
			finish();
			return null;
		}

		/**
		 * Dismisses only if the dialog is still showing, since doInBackground may already have
		 * dismissed it.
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
	 * Copies the file in 1 KB chunks, then deletes the source. If a stream cannot be opened or a
	 * read or write throws, the streams are closed and the method throws before the delete, so the
	 * source remains.
	 */
	public void moveFile(String newPath, String inputPath, String inputFile, String outputPath) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			// Creates the output directory, with its parents, when it does not exist yet.
			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);
			File finalFile = new File(outputPath, inputFile);
			String finalPath = "" + finalFile.getAbsolutePath();
			Log.e("videopath", "" + finalPath);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile)));
		} catch (Exception e) {
			if (in != null) in.close();
			throw e;
		}

		// Copies in 1024-byte chunks and writes only the bytes each read returned: a 2500-byte
		// file goes through as 1024, 1024 and 452.
		byte[] buffer = new byte[1024];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.flush();
			out.close();
		}
		new File(inputPath + inputFile).delete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog so it does not outlive the activity window.
		if (dialog_create_video != null && dialog_create_video.isShowing()) {
			dialog_create_video.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; the bucket grid is then started with the same
		// path and category.
		super.onBackPressed();
		if (dialog_create_video != null && dialog_create_video.isShowing()) {
			dialog_create_video.dismiss();
		}
		Intent intent = new Intent(Zenvilio_Folder_Videos.this, Zenvilio_Folder_Video_Selection.class);
		intent.putExtra("path", folder_path);
		intent.putExtra("cat", categoty);
		startActivity(intent);
		finish();
	}

	private void populateRecyclerView() {
		// Rebuilds the flags from imagesSelected by path and relies on selected being no longer
		// than mediaList, which getVideos ensures. Example: mediaList [a, b, c] with
		// imagesSelected [b] gives [false, true, false].
		for (int i = 0; i < selected.size(); i++) {
			if (imagesSelected.contains(mediaList.get(i))) {
				selected.set(i, true);
			} else {
				selected.set(i, false);
			}
		}
		mAdapter = new PVMS_ImageAdapter(Zenvilio_Folder_Videos.this, mediaList, selected);
		rcv_images.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
		// A zero change duration makes notifyItemChanged redraw a tile at once, without a
		// cross-fade.
		rcv_images.getItemAnimator().setChangeDuration(0);
		rcv_images.setAdapter(mAdapter);
	}

	/**
	 * Toggles one tile. Selecting needs the flag false and fewer picks than items; deselecting
	 * needs the flag true and the path present in imagesSelected. Example: with [a, b] and only a
	 * picked, tapping b adds b and sets flag 1 true, and tapping a removes a and clears flag 0.
	 * Nothing happens while selected is empty.
	 */
	public void onClickImage(final int pos) {
		if (selected.size() > 0) {
			if (!selected.get(pos).equals(true) && imagesSelected.size() < mediaList.size()) {
				imagesSelected.add(mediaList.get(pos));
				selected.set(pos, !selected.get(pos));
				mAdapter.notifyItemChanged(pos);
			} else if (selected.get(pos).equals(true) && imagesSelected.indexOf(mediaList.get(pos)) != -1) {
				int index = imagesSelected.indexOf(mediaList.get(pos));
				imagesSelected.remove(index);
				selected.set(pos, !selected.get(pos));
				mAdapter.notifyItemChanged(pos);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		is_pause = true;
	}
}
