/*
 * Shows the entries of one vault folder, named by the "path" and "cat" intent extras, in a
 * RecyclerView, and offers rename, restore, delete and share actions that take a list position and
 * a file path. onCreate starts loadVault, whose background step fills arr_lst1 through
 * getFilesFromSD, newest first, and whose post step builds the adapter over that same list. The
 * dialogs and the view toggle share the arr_lst1 and adapter fields, so each action edits the list
 * in place and then notifies the adapter. The back, import and rename paths start another activity
 * and finish this one.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lf.adapters.Folder_Creation_Adapter;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Zenvilio_Open_FolderActviity extends AppCompatActivity {

    File innerFolder;
    /**
     * Held in a field so the rename dialog's save and cancel listeners can dismiss it.
     */
    Dialog d_folder;
    /**
     * Set in onCreate from the display metrics and used to scale the rename dialog against a
     * 1080x1920 reference size.
     */
    int screenheight, screenwidth;
    RecyclerView rcv_vault;
    TextView tv_no_file;
    RecyclerView.LayoutManager manager;
    /**
     * Raw listing from the last getFilesFromSD call, sorted newest first.
     */
    public File[] arr_files;
    /**
     * Absolute paths shown on screen. The same list instance is passed to every adapter built
     * here, so in-place edits plus notifyDataSetChanged keep the display in step. Positions passed
     * to the dialog methods index into this list.
     */
    public ArrayList<String> arr_lst1 = new ArrayList<>();
    Folder_Creation_Adapter adapter;
    DisplayMetrics metrics;
    ImageView img_back, img_import, img_view;
    String folderPath, category;
    /**
     * False means grid layout. img_view toggles it, and it is passed to each new adapter.
     */
    boolean is_list = false;
    /**
     * restoreFile1 resets this and walks it down to the restore target; the restore click then
     * reads it as the destination.
     */
    File vaulFolder;
    /**
     * Set to false in onCreate and to true in onPause.
     */
    boolean is_pause = false;

    /**
     * Builds a 50dp-high banner for the ad unit id in R.string.fb_banner8 and adds it to
     * adContainer. The listener callbacks do nothing, so load errors are silent.
     */
    public void loadFbBanner(final Activity activity, final LinearLayout adContainer) {
        AdView mAdView = new AdView(activity, activity.getString(R.string.fb_banner8), AdSize.BANNER_HEIGHT_50);

        AdListener adListener = new AdListener() {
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

        mAdView.loadAd();
        mAdView.buildLoadAdConfig().withAdListener(adListener);
        adContainer.addView(mAdView);
    }
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_open_folder);

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();

        loadFbBanner(Zenvilio_Open_FolderActviity.this, findViewById(R.id.banner_container));

        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;

        tv_no_file = findViewById(R.id.tv_no_file);
        img_back = findViewById(R.id.img_back);
        img_import = findViewById(R.id.img_import);
        img_view = findViewById(R.id.img_view);
        rcv_vault = findViewById(R.id.rcv_vault);

        // With no extras or no "path" extra, folderPath stays null and the empty-state text is
        // shown instead of loading.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("cat");
            folderPath = bundle.getString("path");
            Log.e("folderpath", folderPath + "");
        }

        if(folderPath != null){
           new loadVault(folderPath).execute();
        }
        else{
            tv_no_file.setVisibility(View.VISIBLE);
        }

        // Returns to the vault screen with the same category and finishes, so this screen is not
        // left on the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(Zenvilio_Open_FolderActviity.this, Zenvilio_OpenVault.class);
                ii.putExtra("cat", category);
                startActivity(ii);
                finish();
            }
        });

        img_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(Zenvilio_Open_FolderActviity.this, Zenvilio_Import_Category2.class);
                // Passes the current folder path so the import screen can target it.
                ii.putExtra("folder_path", folderPath);
                ii.putExtra("cat", category);
                startActivity(ii);
                finish();
            }
        });

        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap switches to a list. Later taps alternate between list and a
                // 3-column grid, while the initial load uses 2 columns. The adapter is rebuilt
                // because is_list is only given at construction.
                if (!is_list) {
                    is_list = true;
                    img_view.setImageResource(R.drawable.list_unpress);
                    manager = new LinearLayoutManager(Zenvilio_Open_FolderActviity.this);
                } else {
                    is_list = false;
                    img_view.setImageResource(R.drawable.list_press);
                    manager = new GridLayoutManager(Zenvilio_Open_FolderActviity.this, 3);
                }
                adapter = new Folder_Creation_Adapter(Zenvilio_Open_FolderActviity.this, arr_lst1, category, is_list);

                rcv_vault.setAdapter(adapter);
                rcv_vault.setLayoutManager(manager);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Behaves like the back icon: it reopens the vault screen with the category and finishes.
        Intent ii = new Intent(Zenvilio_Open_FolderActviity.this, Zenvilio_OpenVault.class);
        ii.putExtra("cat", category);
        startActivity(ii);
        finish();
    }

    /**
     * Runs on loadVault's background thread. It lists only direct children, files and subfolders
     * alike, with no recursion, newest modification first. For example, if a.jpg changed after
     * b.jpg, the list is [.../a.jpg, .../b.jpg]. A path that exists but is a plain file leaves the
     * list cleared and empty.
     */
    public void getFilesFromSD(String folderPath) {
        File dir = new File(folderPath);

        if (dir.exists()) {
            Log.e("file", dir.getAbsolutePath() + "");
            // The list is cleared only when the folder exists. For a missing path the previous
            // entries stay and the empty-state text is shown on the UI thread.
            arr_lst1.clear();
            if (dir.isDirectory()) {
                arr_files = dir.listFiles();
                // A folder that cannot be listed counts as empty.
                if (arr_files == null) return;
                Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (int j = 0; j < arr_files.length; j++) {
                    arr_lst1.add(arr_files[j].getAbsolutePath());
                }
            }
        } else {
            // Views may only be touched on the main thread, and this method runs inside
            // doInBackground.
            runOnUiThread(() -> tv_no_file.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Opens a dialog prefilled with the file's full current name. Nothing is shown if the file no
     * longer exists.
     */
    public void showRenameDialog1(Context context, final int position, final String path) {

        d_folder = new Dialog(this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.zenvilio_dialog_file_name);
        final LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
        ImageView btn_save = d_folder.findViewById(R.id.btn_save);
        ImageView btn_cancel = d_folder.findViewById(R.id.btn_cancel);
        final EditText et_name = d_folder.findViewById(R.id.et_name);
        TextView tv_name = d_folder.findViewById(R.id.tv_name);

        tv_name.setText("Rename File");

        final File ff_rename = new File(path);
        if (ff_rename.exists()) {
            et_name.setText(ff_rename.getName());

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout_save.getLayoutParams();

            // Scales the panel from the 1080x1920 reference. On a 720x1280 screen this gives
            // 720*800/1080 = 533 px wide and 1280*530/1920 = 353 px high.
            params2.width = ((screenwidth * 800) / 1080);
            params2.height = ((screenheight * 530) / 1920);
            layout_save.setLayoutParams(params2);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d_folder.dismiss();
                }
            });

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty or whitespace-only name is rejected. Otherwise the trimmed text is
                    // used as the whole new name, extension included, in the same parent folder.
                    if (!et_name.getText().toString().trim().equals("")) {
                        File renamedFile = new File(ff_rename.getParent(), et_name.getText().toString().trim());

                        // An existing file with the target name blocks the rename and keeps the
                        // dialog open.
                        if (renamedFile.exists())
                            Toast.makeText(Zenvilio_Open_FolderActviity.this, "File name already exist.", Toast.LENGTH_SHORT).show();
                        else {
                            boolean rename = ff_rename.renameTo(renamedFile);
                            d_folder.dismiss();
                            // After the attempt, the activity restarts itself with the same path
                            // and category, so the list is rebuilt from disk. The in-place update
                            // only covers the moment before that.
                            if (rename)
                                arr_lst1.set(position, renamedFile.getAbsolutePath());

                            adapter.notifyDataSetChanged();

                            Intent ii = new Intent(Zenvilio_Open_FolderActviity.this, Zenvilio_Open_FolderActviity.class);
                            ii.putExtra("path", folderPath);
                            ii.putExtra("cat", category);
                            startActivity(ii);
                            finish();
                        }
                    }else{
                        Toast.makeText(Zenvilio_Open_FolderActviity.this, "Enter File Name First", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            d_folder.show();
        }
    }

    /**
     * Moves a vault file back out to external storage under app_folder1/folder1 followed by the
     * '/'-separated parts of vayl, creating each level. For example, vayl "Pictures/Camera"
     * targets <storage>/<app_folder1>/<folder1>/Pictures/Camera.
     */
    public void restoreFile1(final int position, final String path, String vayl) {

        final Dialog dialog = new Dialog(Zenvilio_Open_FolderActviity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(R.layout.zenvilio_dialog_restore_option1);

        final TextView tv_path2 = dialog.findViewById(R.id.tv_path2);
        final TextView tv_vault_folder = dialog.findViewById(R.id.tv_vault_folder);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout main_delete = dialog.findViewById(R.id.main_delete);
        final LinearLayout layout_vault = dialog.findViewById(R.id.layout_vault);

        int screenwidth1 = getResources().getDisplayMetrics().widthPixels;
        int screenHeight1 = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        // Scales the panel to 1000/1080 of the screen width and 600/1920 of its height. On
        // 1080x1920 that is 1000x600 px.
        params2.width = (screenwidth1 * 1000) / 1080;
        params2.height = (screenHeight1 * 600) / 1920;
        main_delete.setLayoutParams(params2);

        File appFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder1));
        if (!appFolder.exists())
            appFolder.mkdirs();

        // vaulFolder is reassigned here on every call, so repeated restores start from the base
        // folder rather than nesting inside the last target.
        vaulFolder = new File(appFolder, getResources().getString(R.string.folder1));
        if (!vaulFolder.exists())
            vaulFolder.mkdirs();

        File vaultFile = new File(path);
        String parentFile = vaultFile.getParentFile().getName();
        String parentFile1 = vaultFile.getParentFile().getParent();

        String[] folderNames = vayl.split("/");
        // Each part is trimmed and appended one level at a time.
        for (int i = 0; i < folderNames.length; i++) {
            Log.e("split", "i = " + folderNames[i]);
            File folder1 = new File(vaulFolder, folderNames[i].trim());
            if (!folder1.exists())
                folder1.mkdirs();

            // The walk only descends into a level that exists. If a level cannot be created, the
            // remaining parts are placed under the last good level.
            if (folder1.exists()) {
                vaulFolder = new File(folder1.getAbsolutePath());
            }
        }

        Log.e("finalpath", vaulFolder.getAbsolutePath());

        Log.e("vayl0", vayl + "");
        Log.e("parentFile", parentFile + "");
        Log.e("parentFile1", parentFile1 + "");

        // Shows the computed destination before the user confirms.
        tv_path2.setText(vaulFolder.getAbsolutePath());

        layout_vault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File mediaFile = new File(path);

                // If the source vanished since the list was built, the dialog just closes.
                if (mediaFile.exists()) {
                    String filename = mediaFile.getName();
                    String folder = mediaFile.getParent();

                    Log.e("filename", filename + "");
                    Log.e("folder", folder + "");

                    // Destination path of the restored file, used for the media-scan broadcast
                    // below.
                    File file = new File(vaulFolder, filename);
                    String videopath = file.getAbsolutePath();
                    Log.e("videopath", videopath + "");


                    try {
                        // moveFile joins paths by string concatenation, so both folder arguments
                        // get a trailing "/".
                        moveFile(videopath, folder + "/", filename, vaulFolder + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The file stays in the vault, so its entry stays in the list.
                        dialog.dismiss();
                        return;
                    }

                    try {
                        // Asks the media scanner to index the restored file so galleries can see
                        // it. Any failure here is ignored.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } catch (Exception e) {

                    }

                    // The list entry is removed only when the source file was moved. position must
                    // still index the same file in arr_lst1.
                    arr_lst1.remove(position);
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Copies inputPath+inputFile to outputPath+inputFile in 1024-byte chunks, then deletes the
     * source. Both paths must end with a separator. The first argument is not read. If a stream
     * cannot be opened or the copy fails, the streams are closed and the exception is thrown before
     * the delete.
     */
    public void moveFile(String videopath, String inputPath, String inputFile, String outputPath) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the destination folder tree if needed before opening the output stream.
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            File file = new File(outputPath, inputFile);
            String videopath1 = file.getAbsolutePath();
            Log.e("videopath", videopath1 + "");

            // This scan request is sent right after both streams open, before any bytes are
            // copied.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            // Closes the input opened so far, then rethrows to the caller.
            if (in != null) in.close();
            throw e;
        }

        byte[] buffer = new byte[1024];
        int read;
        try {
            // read returns -1 at end of stream. Only the bytes actually read are written, so a
            // 2500-byte file goes out as 1024, 1024 and 452.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            // write the output file
            out.flush();
            out.close();
        }
        // delete the original file
        new File(inputPath + inputFile).delete();
    }

    /**
     * Confirms and then permanently deletes one file.
     */
    public void showDeleteDialog1(Context context, final int position, final String path) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(R.layout.zenvilio_dialog_delete);

        ImageView delete = dialog.findViewById(R.id.img_delete);
        ImageView btn_cancel = dialog.findViewById(R.id.img_cancel);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout main_delete = dialog.findViewById(R.id.main_delete);
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);

        tv_desc.setText("Are you sure you want to delete this file ?");

        int screenwidth1 = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight1 = context.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        // On a 1080x1920 screen the panel is 799x530 px and each button 328x187 px. Cancel reuses
        // the same params, so both buttons share one size.
        params2.width = (screenwidth1 * 799) / 1080;
        params2.height = (screenHeight1 * 530) / 1920;
        main_delete.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) delete.getLayoutParams();
        params3.width = (screenwidth1 * 328) / 1080;
        params3.height = (screenHeight1 * 187) / 1920;
        delete.setLayoutParams(params3);
        btn_cancel.setLayoutParams(params3);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                // The entry at position is removed even when the file was already gone, keeping
                // the list in step with the disk.
                arr_lst1.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void shareFile(String path) {
        final File file = new File(path);
        String filename = file.getName();

        String extension = filename.substring(Math.max(0, filename.lastIndexOf("."))).toLowerCase();
        Log.e("extension", extension + "");

        // The authority must match the FileProvider declared for this package with the ".provider"
        // suffix, or getUriForFile throws.
        Uri photoLink = FileProvider.getUriForFile(Zenvilio_Open_FolderActviity.this, getPackageName() + ".provider", file);

        Intent ii = new Intent(Intent.ACTION_SEND);

        if (extension.equals(".jpg") || extension.equals(".png") || extension.equals(".gif")
                || extension.equals(".bmp")) {
            ii.setType("image/*");
        } else if (extension.equals(".txt")) {
            ii.setType("text/*");
        } else {
            ii.setType("video/*");
        }

        ii.putExtra(Intent.EXTRA_STREAM, photoLink);
        // The share text is the download string, the app name, and the share link string with the
        // package name appended.
        ii.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());
        startActivity(Intent.createChooser(ii, getResources().getString(R.string.share)));
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }

    /**
     * Shows a progress dialog, lists the folder off the main thread, then builds the grid on the
     * main thread.
     */
    public class loadVault extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        String folderpath;
        public loadVault(String folderpath){
            this.folderpath = folderpath;
        }

        @Override
        public Void doInBackground(Void... voids) {
            getFilesFromSD(folderpath);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created before the background step starts, so the user sees loading right away.
            pd = new ProgressDialog(Zenvilio_Open_FolderActviity.this);
            pd.setMessage("Loading Files");
            pd.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // arr_lst1 is never null here, so only emptiness decides between the grid and the
            // empty-state text.
            if (arr_lst1 != null && arr_lst1.size() > 0) {
                tv_no_file.setVisibility(View.GONE);
                // The initial layout is always a 2-column grid, even though is_list is still
                // passed to the adapter.
                rcv_vault.setLayoutManager(new GridLayoutManager(Zenvilio_Open_FolderActviity.this, 2));
                adapter = new Folder_Creation_Adapter(Zenvilio_Open_FolderActviity.this, arr_lst1, category, is_list);
                rcv_vault.setAdapter(adapter);

            } else {
                tv_no_file.setVisibility(View.VISIBLE);
            }
        }
    }
}
