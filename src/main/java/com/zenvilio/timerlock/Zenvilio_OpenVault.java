/*
 * Shows the contents of one vault category, chosen by the "cat" extra, and lets the user add,
 * rename, share, restore and delete its items. For "Photos" and "Videos", items come from a JSON
 * list of HideModal entries kept in shared preferences under prefvalue and are shown through
 * LVI_CreationAdapter1. For every other category, a background task lists the hidden folder
 * root/"."+category, newest first, into arr_lst1, which is shown through LVI_CreationAdapter. Many
 * actions end by starting this activity again with the same category and finishing, so onCreate
 * reloads the list. The public rename, share, restore and delete methods take a list position or a
 * path and act on hidelist or arr_lst1. Restores go through moveFile, which copies and then
 * deletes.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lf.HideModal;
import com.lf.adapters.LVI_CreationAdapter;
import com.lf.adapters.LVI_CreationAdapter1;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Zenvilio_OpenVault extends AppCompatActivity {

    ImageView img_back,img_import,img_view;
    /**
     * Absolute paths of the files in the category folder, used for every category except Photos
     * and Videos. It is filled by getFilesFromSD, and the pos arguments of showRenameDialog1,
     * restoreFile1, restoreDirec and showDeleteDialog1 index into it.
     */
    public ArrayList<String> arr_lst1=new ArrayList<>();
    RecyclerView rcv_vault;
    RecyclerView.LayoutManager manager;
    TextView tv_no_file,tv_toolbar;

    /**
     * Adapter over arr_lst1. It stays null until loadVault finishes or the view toggle builds one,
     * so the arr_lst1 methods that call notifyDataSetChanged rely on it being set by then.
     */
    LVI_CreationAdapter adapter;

    /**
     * Hidden folder for the current category, for example root/.Photos for "Photos". Nothing is
     * listed unless it already exists.
     */
    File catFolder;
    /**
     * Screen size in pixels. The dialogs scale their boxes from it against a 1080x1920 layout.
     */
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    String category;

    /**
     * root is the app folder on external storage. mTemp and mVidRec are the files handed to the
     * camera and the recorder. They are saved in onSaveInstanceState so onActivityResult can still
     * find them after the activity is recreated.
     */
    File root,mTemp,mVidRec;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. TAKE_PICTURE
     * goes with mTemp and RECORD_VIDEO goes with mVidRec.
     */
    public static final int TAKE_PICTURE = 867;
    public static final int RECORD_VIDEO = 870;
    Uri cameraUri;

    /**
     * Result of the last folder listing in getFilesFromSD, in the order used to build arr_lst1.
     */
    public File[] arr_files;



    ProgressDialog pd;
    /**
     * Holds the current name dialog, whether for create or rename. Each new dialog replaces the
     * reference, and the back and destroy paths dismiss whatever it holds.
     */
    Dialog d_folder;

    /**
     * Holds the current delete or restore dialog. The dismiss calls on back and on destroy use it.
     */
    Dialog d_delete;
    /**
     * false means a 3-column grid and true means a single-column list. Both adapters take it in
     * their constructor, so a change needs a new adapter.
     */
    boolean is_list=false;
    boolean is_pause=false;

    @Override
    public void onPause() {
        super.onPause();
        is_pause=true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The capture files are kept, as the activity may be recreated while the camera or
        // recorder app is open.
        outState.putSerializable("mTemp", mTemp);
        outState.putSerializable("mVidRec", mVidRec);
    }



    /**
     * Builds a 50-high banner ad view with the unit id from R.string.fb_banner1, starts loading it
     * and appends it to linearLayout. Every listener callback is empty, so a failed load leaves
     * the view in place.
     */
    public void loadFbBanner(Activity activity, LinearLayout linearLayout){
        AdView adView = new AdView(activity,activity.getString(R.string.fb_banner1) , AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        linearLayout.addView(adView);
    }


    /**
     * Name of the shared preferences file used for the hidden list: "HIDE_PHOTO" for Photos and
     * "HIDE_VIDEO" for Videos. It stays null for other categories, and both load and save read it,
     * so it must be set before either is called.
     */
    String prefvalue=null;
    /**
     * Entries that pair a file's path inside the vault (new path) with the directory it came from
     * (original path). The list is only loaded for Photos and Videos, and its positions are what
     * the rename, restore and delete methods for those categories receive.
     */
    List<HideModal> hidelist;
    LVI_CreationAdapter1 adapter1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore the capture files before anything else, so a result delivered to a recreated
        // activity can still read and write them.
        if (savedInstanceState != null) {
            mTemp = (File) savedInstanceState.getSerializable("mTemp");
            mVidRec = (File) savedInstanceState.getSerializable("mVidRec");
        }
        setContentView(R.layout.zenvilio_activity_open_vault);

        loadFbBanner(this, findViewById(R.id.banner_container));
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause=false;

        //initialize
        rcv_vault=findViewById(R.id.rcv_vault);
        img_back=findViewById(R.id.img_back);
        img_import=findViewById(R.id.img_import);

        img_view=findViewById(R.id.img_view);

        tv_no_file=findViewById(R.id.tv_no_file);

        tv_toolbar=findViewById(R.id.tv_toolbar);

        // Starts as an empty list, so the size check below and the clear on back work for
        // categories that never load a saved list.
        hidelist=new ArrayList<>();

        // mkdir creates only one level, under the external storage directory. The camera and
        // record subfolders below rely on this folder existing.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists())
            root.mkdir();


        //for getting category name
        Bundle bd=getIntent().getExtras();
        // Without extras, category stays null, the listing is skipped and the import button does
        // nothing.
        if(bd!=null){

            category = bd.getString("cat");
        }

        if (category!=null) {
            catFolder = new File(root,"."+category);

            // A missing category folder shows the empty message without loading anything, not even
            // the saved list for Photos and Videos.
            if (catFolder.exists()) {

                // Photos and Videos are listed from the saved JSON list, not from the folder, so a
                // file in the folder with no entry is not shown.
                if (category.equals("Photos")){
                    prefvalue="HIDE_PHOTO";
                    hidelist=loadSharedPreferencesLogList(Zenvilio_OpenVault.this);

                }else if (category.equals("Videos")){

                    prefvalue="HIDE_VIDEO";
                    hidelist=loadSharedPreferencesLogList(Zenvilio_OpenVault.this);

                }else {
                    // Other categories are listed on a background thread. hidelist is still empty
                    // here, so the check below shows tv_no_file, and loadVault hides it again if
                    // it finds files.
                    loadVault lv = new loadVault(catFolder.getAbsolutePath());
                    lv.execute();
                }

                // Also guards against a null result, which Gson returns when the stored JSON is
                // the literal null.
                if (hidelist!=null && hidelist.size()>0) {

                    tv_no_file.setVisibility(View.GONE);

                    rcv_vault.setLayoutManager(new GridLayoutManager(Zenvilio_OpenVault.this, 3));
                    adapter1 = new LVI_CreationAdapter1(Zenvilio_OpenVault.this,hidelist,category,is_list);
                    rcv_vault.setAdapter(adapter1);

                }else {
                    tv_no_file.setVisibility(View.VISIBLE);
                }
            }else {
                tv_no_file.setVisibility(View.VISIBLE);
            }
        }

        // Switches between grid and list. The adapter is built again with the new is_list, and the
        // layout manager is set afterwards, so items are laid out in the new form.
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grid to list. The icon changes to the list state and a LinearLayoutManager
                // replaces the grid.
                if (!is_list) {
                    is_list=true;
                    img_view.setImageResource(R.drawable.list_unpress);
                    manager = new LinearLayoutManager(Zenvilio_OpenVault.this);

                    // Photos and Videos rebuild the hidelist adapter. All other categories rebuild
                    // the arr_lst1 adapter.
                    if (category.equals("Photos") || category.equals("Videos")){
                        adapter1 = new LVI_CreationAdapter1(Zenvilio_OpenVault.this, hidelist,category, is_list);
                        rcv_vault.setAdapter(adapter1);
                        rcv_vault.setLayoutManager(manager);
                        adapter1.notifyDataSetChanged();
                    }else {
                        adapter = new LVI_CreationAdapter(Zenvilio_OpenVault.this, arr_lst1, category, is_list);
                        rcv_vault.setAdapter(adapter);
                        rcv_vault.setLayoutManager(manager);
                        adapter.notifyDataSetChanged();
                    }


                }else {
                    // List back to grid, with 3 columns as in onCreate and loadVault.
                    is_list=false;
                    img_view.setImageResource(R.drawable.list_press);
                    manager = new GridLayoutManager(Zenvilio_OpenVault.this, 3);

                    if (category.equals("Photos") || category.equals("Videos")){
                        adapter1 = new LVI_CreationAdapter1(Zenvilio_OpenVault.this, hidelist,category, is_list);
                        rcv_vault.setAdapter(adapter1);
                        rcv_vault.setLayoutManager(manager);
                        adapter1.notifyDataSetChanged();
                    }else {
                        adapter = new LVI_CreationAdapter(Zenvilio_OpenVault.this, arr_lst1, category, is_list);
                        rcv_vault.setAdapter(adapter);
                        rcv_vault.setLayoutManager(manager);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Clears only the in-memory list; the saved JSON stays. Open dialogs are dismissed before
        // the activity finishes and the category screen opens.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hidelist.clear();
                if (d_folder != null)
                    d_folder.dismiss();

                if (d_delete != null)
                    d_delete.dismiss();

                if (pd != null)
                    pd.dismiss();


                Intent intent=new Intent(Zenvilio_OpenVault.this,Zenvilio_Vault_Category.class);
                startActivity(intent);
                finish();

            }
        });



        // The import action depends on the category. Unknown names fall through the switch and do
        // nothing.
        img_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (category!=null){
                    switch (category){
                        case "Folders":
                            // Opens a name dialog. On success the folder is created and this
                            // activity reloads.
                            createFolder();
                            break;
                        case "Files":
                            // Hands off to the file creation screen with mode extra 8 and closes
                            // this screen.
                            Intent intent=new Intent(Zenvilio_OpenVault.this, Zenvilio_CreateFile.class);
                            intent.putExtra("mode",8);
                            startActivity(intent);
                            finish();
                            break;
                        case "Photos":
                            // The gallery flows open their own screens and finish this one, so
                            // nothing comes back through onActivityResult.
                            goToGallery();
                            break;
                        case "Camera":
                            // The result comes back in onActivityResult under TAKE_PICTURE.
                            takePicture();

                            break;
                        case "Videos":
                            goToVideoGallery();
                            break;
                        case "Record":
                            // The result comes back in onActivityResult under RECORD_VIDEO.
                            recordVideo();
                            break;
                    }
                }

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera has written the photo into mTemp through the content URI. The photo is
        // decoded, turned upright by Zenvilio_ARI_AdjustBitmap, and written back over the same
        // file as a JPEG.
        if(requestCode == TAKE_PICTURE)
        {
            if (resultCode == RESULT_OK) {
                Bitmap bitmap;

                Log.e("camera path",mTemp.getAbsolutePath());
                // Only a request to the runtime to collect garbage before a full-size decode. It
                // does not free anything by itself.
                System.gc();
                bitmap = BitmapFactory.decodeFile(mTemp.getAbsolutePath());
                bitmap = Zenvilio_ARI_AdjustBitmap.adjustImageOrientation(mTemp, bitmap);
                // Overwrites the camera's file in place, so the vault keeps a single file under
                // its original Cam_ name.
                saveBitmapToLocal(mTemp.getAbsolutePath(),bitmap);

                //reload page
                try {

                    // Restarting with the same category makes onCreate list the new file. finish
                    // removes the current instance so back does not return to it.
                    Intent intent = new Intent(Zenvilio_OpenVault.this, Zenvilio_OpenVault.class);
                    intent.putExtra("cat", category);
                    startActivity(intent);
                    finish();

                } catch (Exception ex) {

                    Log.e("e", ex.toString());
                }
            }
        }
        else if(requestCode == RECORD_VIDEO)
        {

            // The recorder has written straight into mVidRec, so only a reload is needed.
            if (resultCode == RESULT_OK) {
                try
                {

                    Log.e("recorder path",mVidRec.getAbsolutePath());


                    //reload page
                    try {

                        Intent intent = new Intent(Zenvilio_OpenVault.this, Zenvilio_OpenVault.class);
                        intent.putExtra("cat", category);
                        startActivity(intent);
                        finish();


                    } catch (Exception ex) {

                        Log.e("e", ex.toString());
                    }

                }
                catch (Exception ex)
                {

                }
            }else {
                // On cancel or failure, removes the reserved video file if the recorder left one
                // behind.
                if (mVidRec.exists())
                    mVidRec.delete();
            }
        }
    }


    /**
     * Returns a new bitmap rotated by angle degrees with filtering, sized to the rotated bounds.
     * For example, a 4000x3000 source rotated by 90 gives 3000x4000.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }


    /**
     * Reads the EXIF orientation tag and maps it to degrees. ROTATE_90 gives 90, ROTATE_180 gives
     * 180 and ROTATE_270 gives 270. Every other tag value, a missing tag and any read error give
     * 0.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath){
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
     * Writes bitmap as a JPEG at quality 100 over whatever is at filepath and asks the media scanner
     * to index it. Errors are logged, not rethrown.
     */
    public void saveBitmapToLocal(String filepath, Bitmap bitmap){

        try {

            Log.e("images",""+filepath);

            File out = new File(filepath);

            // Opening the stream truncates an existing file, so the JPEG fully replaces what was
            // there.
            FileOutputStream outStream = new FileOutputStream(out);

            // Quality 100 keeps the least compression loss, but the file is still re-encoded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));

            outStream.flush();
            outStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());

        }
    }



    //for create folder

    public void createFolder(){
        // A new dialog is built on each call and replaces any earlier d_folder reference.
        d_folder = new Dialog(this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.zenvilio_dialog_file_name);

        LinearLayout layout_save=d_folder.findViewById(R.id.layout_save);
        ImageView btn_save=d_folder.findViewById(R.id.btn_save);
        ImageView btn_cancel=d_folder.findViewById(R.id.btn_cancel);
        EditText et_name=d_folder.findViewById(R.id.et_name);
        TextView tv_name=d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Create Folder");

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
        // Scales the dialog box from a 1080x1920 layout with integer division. A 720x1280 screen
        // gives 720*800/1080 = 533 wide and 1280*530/1920 = 353 high.
        params1.width =screenwidth*800/1080;
        params1.height =screenheight*530/1920;
        layout_save.setLayoutParams(params1);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d_folder.dismiss();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only name is ignored without a message, and the dialog
                // stays open.
                if (! et_name.getText().toString().trim().equals("")) {

                    String fname=et_name.getText().toString().trim();

                    // New folders go under root/R.string.folder, which is created with all missing
                    // parents if needed.
                    File folder = new File(root,getResources().getString(R.string.folder));
                    if (! folder.exists()) {
                        folder.mkdirs();
                    }

                    File file=new File(folder,fname);
                    // A name already used in that folder only shows a toast. The dialog stays open
                    // for another try.
                    if (file.exists()){
                        Toast.makeText(Zenvilio_OpenVault.this,"This Folder Name Already Exit",Toast.LENGTH_SHORT).show();

                    }else {

                        // After creating the folder, the dialog closes and the activity restarts
                        // with the same category, so the list is read again.
                        file.mkdirs();
                        d_folder.dismiss();

                        Intent intent=new Intent(Zenvilio_OpenVault.this, Zenvilio_OpenVault.class);
                        intent.putExtra("cat",category);
                        startActivity(intent);
                        finish();


                    }
                }
            }
        });

        d_folder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (d_folder!=null)
            d_folder.dismiss();

        if (d_delete != null)
            d_delete.dismiss();

        if (pd != null)
            pd.dismiss();

    }

    //for go to Gallery




    public void goToGallery(){
        // Opens the image folder screen and finishes, so this screen is not left under it.
        Intent gallery = new Intent(this,Zenvilio_ImageFolderActivity.class);
        startActivity(gallery);
        finish();
    }

    /**
     * Same flow as goToGallery, for the video folder screen.
     */
    public void goToVideoGallery(){
        Intent intent = new Intent(this, Zenvilio_VideoFolderActivity.class);
        startActivity(intent);
        finish();
    }

    //for take Image
    public void takePicture(){

        // Captures go in a camera subfolder of root. mkdir creates one level only, which relies on
        // onCreate having made root.
        File folder = new File(root, getResources().getString(R.string.camera));
        if (!folder.exists())
            folder.mkdir();

        // The millisecond timestamp makes the name unique per capture, as in Cam_<millis>.jpg.
        Long tsLong = System.currentTimeMillis();
        String ts = tsLong.toString();

        mTemp =new File(folder, "Cam_"+ts + ".jpg");
        // Any file left under the same name is removed before the camera writes.
        if (mTemp.exists())
            mTemp.delete();


        // The content URI's authority is the package name plus ".provider". It must match a
        // FileProvider declared for this app, or getUriForFile throws.
        cameraUri = FileProvider.getUriForFile(this,getPackageName()+".provider",mTemp);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Starts the capture and then grants read and write access on the URI to every activity
        // that can handle the intent. Without the write grant, the camera could not write into the
        // app's file.
        startActivityForResult(cameraIntent, TAKE_PICTURE);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolveInfo : resInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, cameraUri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

    }

    //for recording

    public void recordVideo(){

        // Same setup as takePicture for video. The file is Record_<millis>.mp4 in the record
        // subfolder of root.
        File folder = new File(root, getResources().getString(R.string.record));
        if (!folder.exists())
            folder.mkdir();

        Long tsLong = System.currentTimeMillis();
        String ts = tsLong.toString();

        mVidRec=new File(folder,"Record_"+ts+".mp4");
        if(mVidRec.exists()) {
            mVidRec.delete();
        }
        // The recorder writes through this URI, and onActivityResult deletes the file if the
        // recording is not OK.
        Uri outputFileUri = FileProvider.getUriForFile(this,getPackageName()+".provider",mVidRec);
        Intent mIntent= new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Grants read and write on the URI to each matching activity, as for the camera.
        startActivityForResult(mIntent,RECORD_VIDEO);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolveInfo : resInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, outputFileUri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

    }
    //for list view of File




    public void getFilesFromSD(String strPath) {
        // Runs on loadVault's background thread. arr_lst1 is cleared only when the path exists,
        // and an existing path that is not a directory leaves the list empty.
        File f = new File(strPath);
        if(f.exists()){
            Log.e("file",""+f.getAbsolutePath());
            arr_lst1.clear();

            if (f.isDirectory()) {
                // newest first
                arr_files = f.listFiles();
                // Sorts newest first. Files modified at times 5 and 9 are listed as the 9 file,
                // then the 5 file.
                Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                for (int i = 0; i < arr_files.length ; i++) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }

            }
        }else {
            // A missing folder only shows the empty message, and arr_lst1 keeps its contents.
            tv_no_file.setVisibility(View.VISIBLE);
        }
    }


    //for edit list item from vault
    public void showRenameDialog(Context context,int pos){

        // Rename for Photos and Videos. pos indexes hidelist, and only the file inside the vault
        // is renamed.
        d_folder=new Dialog(Zenvilio_OpenVault.this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.zenvilio_dialog_file_name);

        LinearLayout layout_save=d_folder.findViewById(R.id.layout_save);
        ImageView btn_save=d_folder.findViewById(R.id.btn_save);
        ImageView btn_cancel=d_folder.findViewById(R.id.btn_cancel);
        EditText et_name=d_folder.findViewById(R.id.et_name);
        TextView tv_name=d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Rename File");

        // The vault file is renamed; the original path stays, so a later restore still knows where
        // the file came from.
        String path=hidelist.get(pos).getNewPath();

        File file=new File(path);

        // If the vault file is gone, no dialog is shown.
        if (file.exists()){

            et_name.setText(file.getName());


            // Same 1080x1920 scaling as the create folder dialog.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
            params1.width =screenwidth*800/1080;
            params1.height =screenheight*530/1920;
            layout_save.setLayoutParams(params1);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    d_folder.dismiss();
                }
            });

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (! et_name.getText().toString().trim().equals("")) {

                        String parent_path=file.getParent();
                        String fname=et_name.getText().toString().trim();

                        // The new name stays in the same folder. A name already taken only shows a
                        // toast.
                        File out=new File(parent_path,fname);

                        if (out.exists()){
                            Toast.makeText(Zenvilio_OpenVault.this,"File name already exist.",Toast.LENGTH_SHORT).show();

                        }else {

                           // renameTo returns false if the rename fails. In that case the saved
                           // list is unchanged, but the dialog still closes and the screen still
                           // reloads.
                           boolean is_edit=file.renameTo(out);
                            d_folder.dismiss();

                            if (is_edit){

                                // Builds a new entry with the same original path and the renamed
                                // path, replaces entry pos and saves the list, so the reload shows
                                // the new name.
                                HideModal modal=new HideModal();
                                modal.setOriginalPath(hidelist.get(pos).getOriginalPath());
                                modal.setNewPath(out.getAbsolutePath());

                                hidelist.set(pos,modal);
                                saveSharedPreferencesLogList(Zenvilio_OpenVault.this,hidelist);
                            }
                            adapter1.notifyDataSetChanged();


                            // Restarting reloads hidelist from preferences, so the saved list is
                            // what the user sees next.
                            Intent intent=new Intent(Zenvilio_OpenVault.this, Zenvilio_OpenVault.class);
                            intent.putExtra("cat",category);
                            startActivity(intent);
                            finish();

                        }
                    }else {
                        Toast.makeText(Zenvilio_OpenVault.this,"Enter File Name First",Toast.LENGTH_SHORT).show();

                    }
                }
            });

            d_folder.show();


        }


    }




    //for edit list item from sdcard
    public void showRenameDialog1(Context context,int pos,String path){

        // Rename for arr_lst1 categories. path is the file's absolute path and pos is its index in
        // arr_lst1.
        d_folder=new Dialog(Zenvilio_OpenVault.this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.zenvilio_dialog_file_name);

        LinearLayout layout_save=d_folder.findViewById(R.id.layout_save);
        ImageView btn_save=d_folder.findViewById(R.id.btn_save);
        ImageView btn_cancel=d_folder.findViewById(R.id.btn_cancel);
        EditText et_name=d_folder.findViewById(R.id.et_name);
        TextView tv_name=d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Rename File");



        final File file=new File(path);

        if (file.exists()){

            et_name.setText(file.getName());


            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
            params1.width =screenwidth*800/1080;
            params1.height =screenheight*530/1920;
            layout_save.setLayoutParams(params1);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    d_folder.dismiss();
                }
            });

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (! et_name.getText().toString().trim().equals("")) {

                        String parent_path=file.getParent();
                        final String fname=et_name.getText().toString().trim();

                        // Same checks as showRenameDialog. A taken name shows a toast and keeps
                        // the dialog open.
                        File out=new File(parent_path,fname);

                        if (out.exists()){
                            Toast.makeText(Zenvilio_OpenVault.this,"File name already exist.",Toast.LENGTH_SHORT).show();

                        }else {

                            // No list is saved here. The restart below lists the folder again, so
                            // a successful rename shows up from the disk itself.
                            boolean is_edit=file.renameTo(out);
                            d_folder.dismiss();

                            if (is_edit){

                                // Updates the in-memory entry only when the rename succeeded.
                                arr_lst1.set(pos,out.getAbsolutePath());

                            }
                            adapter.notifyDataSetChanged();



                            Intent intent=new Intent(Zenvilio_OpenVault.this, Zenvilio_OpenVault.class);
                            intent.putExtra("cat",category);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        Toast.makeText(Zenvilio_OpenVault.this,"Enter File Name First",Toast.LENGTH_SHORT).show();

                    }
                }
            });

            d_folder.show();


        }


    }




    //for sharing file






    public void shareFile(String filepath){

        //determine type of object
        File file=new File(filepath);
        // The extension decides the MIME type below.
        String name = file.getName();
        // The extension keeps its dot and is lower-cased, so "A.JPG" gives ".jpg". A name with
        // no dot is taken whole and so matches none of the types below.
        String extension=name.substring(Math.max(0, name.lastIndexOf("."))).toLowerCase();
        Log.e("extension",""+extension);

        // Shares through the same FileProvider authority as the captures, so other apps get a
        // content URI.
        Uri uri = FileProvider.getUriForFile(Zenvilio_OpenVault.this,getPackageName()+".provider",new File(filepath));

        Intent intent_share = new Intent(Intent.ACTION_SEND);

        if (extension.equals(".jpg") || extension.equals(".png") || extension.equals(".gif") || extension.equals(".bmp")) {
            intent_share.setType("image/*");
        } else  if (extension.equals(".txt")) {
            intent_share.setType("text/*");
        } else {
            intent_share.setType("video/*");
        }
        intent_share.putExtra(Intent.EXTRA_STREAM, uri);
        // The extra text joins the download string, the app name, and the share link followed by
        // the package name, with one per line.
        intent_share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download)+"\n"+getResources().getString(R.string.app_name)+"\n"+getResources().getString(R.string.share_app_link)+getPackageName());
        // A chooser is shown even when a single app could take the share.
        startActivity(Intent.createChooser(intent_share,getResources().getString(R.string.share)));
    }

    //for saving list in sharedpref


    public void saveSharedPreferencesLogList(Context context, List<HideModal> list) {

        // The file is named by prefvalue, and the whole list is stored as one JSON array under the
        // key "myJson".
        SharedPreferences hidesps = context.getSharedPreferences(prefvalue, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = hidesps.edit();

        Gson gson = new Gson();

        // Serializes the list in order, so positions after a reload match the positions saved.
        String json = gson.toJson(list);


        editor.putString("myJson", json);

        // commit writes synchronously, so a restart started right after this reads the saved list.
        editor.commit();

    }


    public List<HideModal> loadSharedPreferencesLogList(Context context) {


        // Returns a new empty list when nothing is stored, so callers can add to it or clear it.
        List<HideModal> entries=new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences(prefvalue, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            entries = new ArrayList<HideModal>();
        } else {
            Type type = new TypeToken<List<HideModal>>() {
            }.getType();
            entries = gson.fromJson(json, type);
        }

        return entries;
    }






    @Override
    public void onBackPressed() {
        // After the default back handling, this does the same as the back button: it clears the
        // in-memory list, dismisses dialogs and opens the category screen.
        super.onBackPressed();


        hidelist.clear();
        if (d_folder != null)
            d_folder.dismiss();

        if (d_delete != null)
            d_delete.dismiss();

        if (pd != null)
            pd.dismiss();


        Intent intent=new Intent(Zenvilio_OpenVault.this,Zenvilio_Vault_Category.class);
        startActivity(intent);
        finish();

    }

    //for restoring file from vault
    File vaulFolder=null;
    /**
     * Restore for Photos and Videos only; other categories get no dialog. The user picks the
     * entry's original directory or a public folder under app_folder1, and the file is moved there
     * and dropped from the hidden list.
     */
    public void restoreFile(final int pos){
        if (category.equals("Photos")||  category.equals("Videos")){

            d_delete = new Dialog(this);
            d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            d_delete.setContentView(R.layout.zenvilio_dialog_restore_option);

            TextView tv_path1=d_delete.findViewById(R.id.tv_path1);
            TextView tv_path2=d_delete.findViewById(R.id.tv_path2);
            TextView tv_original=d_delete.findViewById(R.id.tv_original);
            TextView tv_vault_folder=d_delete.findViewById(R.id.tv_vault_folder);
            TextView tv_title=d_delete.findViewById(R.id.tv_title);
            LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);

            LinearLayout layout_original=d_delete.findViewById(R.id.layout_original);
            LinearLayout layout_vault=d_delete.findViewById(R.id.layout_vault);


            // The local screenheight shadows the field but holds the same value.
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int screenheight = metrics.heightPixels;

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
            // A 1080x1920 layout gives 799x561. A 720x1280 screen gives 532 wide and 374 high.
            params1.width = width * 799 / 1080;
            params1.height = screenheight * 561 / 1920;
            main_delete.setLayoutParams(params1);



            // The first option shows the original directory stored in the entry.
            tv_path1.setText(hidelist.get(pos).getOriginalPath());

            // Restores that do not go back to the original go under app_folder1 on external
            // storage. It is a different folder from root.
            File f =new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder1));
            if (!f.exists())
                f.mkdirs();


            if (category.equals("Photos")){
                // The target is photos1 or Videos1 under that folder. vaulFolder is a field, so
                // both click handlers see the value chosen here.
                vaulFolder = new File(f,getResources().getString(R.string.photos1));
                if (!vaulFolder.exists())
                    vaulFolder.mkdirs();

            }else if (category.equals("Videos")){
                vaulFolder = new File(f,getResources().getString(R.string.Videos1));
                if (!vaulFolder.exists())
                    vaulFolder.mkdirs();
            }


            tv_path2.setText(vaulFolder.getAbsolutePath());

            layout_original.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both options move the hidden file, remove its entry and save the list. If
                    // the hidden file is gone or the move fails, the entry is kept and only the
                    // dialog closes.
                    File file1=new File(hidelist.get(pos).getNewPath());
                    if (file1.exists()) {


                        String filename = file1.getName();
                        String folder = file1.getParent();
                        Log.e("filename", "" + filename);
                        Log.e("folder", "" + folder);

                        // The original path is treated as a directory, and the file keeps its
                        // current name there.
                        String destPath = new File(hidelist.get(pos).getOriginalPath(), filename).getAbsolutePath();
                        Log.e("videopath", "" + destPath);

                        try {

                            // The "/" suffixes are needed because moveFile joins folder and name
                            // by plain concatenation. If the move fails, the dialog closes and the
                            // entry stays.
                            moveFile(destPath, folder + "/", filename, hidelist.get(pos).getOriginalPath() + "/");
                        } catch (IOException e) {
                            e.printStackTrace();
                            d_delete.dismiss();
                            return;
                        }
                        try {

                            // Asks the media scanner to index the restored file. A failure here is
                            // ignored because the move has already happened.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
                        } catch (Exception w) {

                        }

                        // The entry is removed and the list saved only after the move, so a failed
                        // move keeps the entry.
                        hidelist.remove(pos);
                        saveSharedPreferencesLogList(Zenvilio_OpenVault.this, hidelist);
                        adapter1.notifyDataSetChanged();
                    }

                    d_delete.dismiss();
                }
            });

            layout_vault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file1=new File(hidelist.get(pos).getNewPath());
                    if (file1.exists()) {


                        String filename = file1.getName();
                        String folder = file1.getParent();
                        Log.e("filename", "" + filename);
                        Log.e("folder", "" + folder);

                        // The destination is the public folder chosen above, and the file keeps
                        // its name there.
                        String destPath = new File(vaulFolder, filename).getAbsolutePath();
                        Log.e("videopath", "" + destPath);

                        try {

                            moveFile(destPath, folder + "/", filename, vaulFolder + "/");
                        } catch (IOException e) {
                            e.printStackTrace();
                            d_delete.dismiss();
                            return;
                        }
                        try {

                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
                        } catch (Exception w) {

                        }

                        hidelist.remove(pos);
                        saveSharedPreferencesLogList(Zenvilio_OpenVault.this, hidelist);
                        adapter1.notifyDataSetChanged();
                    }

                    d_delete.dismiss();
                }
            });
            d_delete.show();
        }

    }


    //for restoring file from sdcard
    File originalFolder;
    public void restoreFile1(int pos,final String path) {
        // Restore targets for arr_lst1 categories: Files go to Documents, Camera and Record go to
        // DCIM, and Folders go to the external storage root. For any other category,
        // originalFolder keeps whatever value the field already held.
        if (category.equals("Files")){
            // DIRECTORY_DOCUMENTS exists from API 19. When the public folder is missing, a
            // Documents folder is made directly under external storage instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File docs=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                if (docs.exists()){

                    originalFolder=new File(docs.getAbsolutePath());
                }else {
                    File file1=new File(Environment.getExternalStorageDirectory(),"Documents");
                    if (!file1.exists())
                        file1.mkdirs();
                    originalFolder=new File(file1.getAbsolutePath());
                }
            } else {

                File file1=new File(Environment.getExternalStorageDirectory(),"Documents");
                if (!file1.exists())
                    file1.mkdirs();
                originalFolder=new File(file1.getAbsolutePath());
            }
        }else if (category.equals("Camera") || category.equals("Record")){
            // Camera and Record restore into the public DCIM folder, which is made under external
            // storage if missing.
            File docs=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (docs.exists()){

                originalFolder=new File(docs.getAbsolutePath());
            }else {
                File file1=new File(Environment.getExternalStorageDirectory(),"DCIM");
                if (!file1.exists())
                    file1.mkdirs();
                originalFolder=new File(file1.getAbsolutePath());
            }
        }else if (category.equals("Folders")){
            originalFolder=new File(Environment.getExternalStorageDirectory().toString());
        }

        d_delete = new Dialog(this);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.zenvilio_dialog_restore_option);

        TextView tv_path1=d_delete.findViewById(R.id.tv_path1);
        TextView tv_path2=d_delete.findViewById(R.id.tv_path2);
        TextView tv_original=d_delete.findViewById(R.id.tv_original);
        TextView tv_vault_folder=d_delete.findViewById(R.id.tv_vault_folder);
        TextView tv_title=d_delete.findViewById(R.id.tv_title);
        LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);

        LinearLayout layout_original=d_delete.findViewById(R.id.layout_original);
        LinearLayout layout_vault=d_delete.findViewById(R.id.layout_vault);


        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int screenheight = metrics.heightPixels;

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        // This dialog is wider and taller than the Photos and Videos one: 1000x600 on the
        // 1080x1920 layout.
        params1.width = width * 1000 / 1080;
        params1.height = screenheight * 600 / 1920;
        main_delete.setLayoutParams(params1);



        tv_path1.setText(originalFolder.getAbsolutePath());

        File f =new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder1));
        if (!f.exists())
            f.mkdirs();

        // The second option restores into a folder named after the category itself, under
        // app_folder1.
        vaulFolder = new File(f,category);
        if (!vaulFolder.exists())
            vaulFolder.mkdirs();


        tv_path2.setText(vaulFolder.getAbsolutePath());

        layout_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // path is the hidden file's absolute path. A file that no longer exists only
                // closes the dialog.
                File file1=new File(path);
                if (file1.exists()) {


                    String filename = file1.getName();
                    String folder = file1.getParent();
                    Log.e("filename", "" + filename);
                    Log.e("folder", "" + folder);

                    String destPath = new File(originalFolder, filename).getAbsolutePath();
                    Log.e("videopath", "" + destPath);

                    try {

                        // Moves into originalFolder with its name kept. A failed move closes the
                        // dialog and leaves arr_lst1 as it was.
                        moveFile(destPath, folder + "/", filename, originalFolder + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        d_delete.dismiss();
                        return;
                    }
                    try {

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
                    } catch (Exception w) {

                    }

                    // The entry is removed only when the file existed and was moved. pos must
                    // still index the same path in arr_lst1.
                    arr_lst1.remove(pos);
                    adapter.notifyDataSetChanged();
                }

                d_delete.dismiss();
            }
        });

        layout_vault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file1=new File(path);
                if (file1.exists()) {


                    String filename = file1.getName();
                    String folder = file1.getParent();
                    Log.e("filename", "" + filename);
                    Log.e("folder", "" + folder);

                    String destPath = new File(vaulFolder, filename).getAbsolutePath();
                    Log.e("videopath", "" + destPath);

                    try {

                        // Same move into the category's public folder.
                        moveFile(destPath, folder + "/", filename, vaulFolder + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        d_delete.dismiss();
                        return;
                    }
                    try {

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
                    } catch (Exception w) {

                    }

                    // Drops the entry only after a successful move. pos must still point at path.
                    arr_lst1.remove(pos);
                    adapter.notifyDataSetChanged();
                }

                d_delete.dismiss();
            }
        });
        d_delete.show();
    }



    /**
     * Runs the directory restore off the UI thread, with a progress dialog shown meanwhile.
     */
    public void restoreDirec(final int pos, String path){
        new RestoreDirectory(pos,path).execute();
    }

    /**
     * Moves the top-level files of one hidden directory out on a background thread. It then tidies
     * up and updates arr_lst1 on the UI thread.
     */
    public class RestoreDirectory extends AsyncTask<Void,Void,Void> {

        String direc;
        int pos;

        public RestoreDirectory(int pos, String path) {

            direc=path;
            this.pos=pos;
        }
        /**
         * This task's own progress dialog, separate from the activity's pd field.
         */
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(Zenvilio_OpenVault.this);
            pd.setMessage("Unhide directory");
            // Not cancelable, so the user waits until all files have been moved.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            restoreDirectory(pos,direc);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd!=null)
                pd.dismiss();

            // The source directory is deleted only if the move left it empty. If anything remains,
            // such as a subdirectory, the directory stays.
            if (new File(direc).exists()) {
                File file1=new File(direc);
                File[] f=file1.listFiles();
                if (f.length>0){

                }else {
                    new File(direc).delete();
                }

            }
            // The entry at pos is removed whatever the outcome, so a directory that still has
            // files disappears from the list until the next reload.
            arr_lst1.remove(pos);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Moves each plain file directly inside path to app_folder1/folder1/<name of path's
     * directory>. Subdirectories are only logged and stay where they are. For example,
     * .Folders/Trip holding a.jpg and sub/ moves a.jpg to .../folder1/Trip/a.jpg and leaves sub/
     * in place.
     */
    public void restoreDirectory(int pos,String path) {

        File file=new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder1));
        if (!file.exists())
            file.mkdirs();

        File file1=new File(file,getResources().getString(R.string.folder1));
        if (!file1.exists())
            file1.mkdirs();



        if (category.equals("Folders")){
            originalFolder=new File(Environment.getExternalStorageDirectory().toString());
        }

        File rootp=new File(path);
        if (rootp.exists() && rootp.isDirectory()) {

            File[] f = rootp.listFiles();
            // An empty directory moves nothing and leaves only the folders created above.
            if (f.length > 0) {
                for (int j = 0; j < f.length; j++) {
                    String direcory_fullpath = f[j].getAbsolutePath();
                    if (new File(direcory_fullpath).isDirectory()) {
                        Log.e("dir", "" + (new File(direcory_fullpath).isDirectory()));
                    } else {
                        Log.e("parent", "" + new File(direcory_fullpath).getParent());
                        String folderName = new File(direcory_fullpath).getParentFile().getName();
                        String folderOldPath = new File(direcory_fullpath).getParentFile().getParent();

                        Log.e("parentFile", "" + folderName);
                        Log.e("parentFile1", "" + folderOldPath);
                        // ".Folders" is 8 characters long, so the logged part starts right after
                        // it. If the marker is absent, indexOf gives -1 and the log starts at
                        // index 7.
                        Log.e("finish", direcory_fullpath.substring(direcory_fullpath.indexOf(".Folders") + 8));

                        // The target folder takes the name of the source file's parent, which is
                        // the restored directory itself. It is created once and reused for the
                        // following files.
                        File fs = new File(file1, folderName);
                        if (!fs.exists()) {
                            fs.mkdirs();

                        }
                        String folderNewpath=fs.getAbsolutePath();

                        if (f[j].exists()) {

                            String filename = f[j].getName();
                            String folder = f[j].getParent();
                            Log.e("filename", "" + filename);
                            Log.e("folder", "" + folder);

                            String destPath = new File(folderNewpath, filename).getAbsolutePath();
                            Log.e("videopath", "" + destPath);

                            try {

                                // A failed move is only printed, and the loop goes on with the
                                // next file, so a partial restore is possible.
                                moveFile(destPath, folder + "/", filename, folderNewpath + "/");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {

                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destPath))));
                            } catch (Exception w) {

                            }
                        }
                    }
                }
            }
        }
    }




    //for delete file

    public void showDeleteDialog(final Context context, final int pos){

        // Delete for Photos and Videos. The pos argument indexes hidelist.
        d_delete = new Dialog(context);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.zenvilio_dialog_delete);

        ImageView img_delete=d_delete.findViewById(R.id.img_delete);
        ImageView img_cancel=d_delete.findViewById(R.id.img_cancel);
        TextView tv_title=d_delete.findViewById(R.id.tv_title);
        LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);
        TextView tv_desc=d_delete.findViewById(R.id.tv_desc);
        tv_desc.setText("Are you sure you want to delete this file ?");


        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        params1.width = context.getResources().getDisplayMetrics().widthPixels * 799 / 1080;
        params1.height = context.getResources().getDisplayMetrics().heightPixels * 530 / 1920;
        main_delete.setLayoutParams(params1);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_delete.getLayoutParams();
        // Both buttons share one params object sized 328x187 on the 1080x1920 layout.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 328 / 1080;
        params.height = context.getResources().getDisplayMetrics().heightPixels * 187 / 1920;

        img_delete.setLayoutParams(params);
        img_cancel.setLayoutParams(params);

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d_delete.dismiss();
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The vault file is deleted if present. The entry is removed and the list saved
                // even if the file was already gone, so stale entries can be cleared this way.
                File file=new File(hidelist.get(pos).getNewPath());
                if (file.exists()){
                    file.delete();
                }

                hidelist.remove(pos);
                saveSharedPreferencesLogList(Zenvilio_OpenVault.this,hidelist);
                adapter1.notifyDataSetChanged();

                d_delete.dismiss();
            }
        });
        d_delete.show();
    }


    public void showDeleteDialog1(final Context context, final int pos, final String path){

        // Delete for arr_lst1 categories, given the file's path and its index in the list.
        d_delete = new Dialog(context);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.zenvilio_dialog_delete);

        ImageView img_delete=d_delete.findViewById(R.id.img_delete);
        ImageView img_cancel=d_delete.findViewById(R.id.img_cancel);
        TextView tv_title=d_delete.findViewById(R.id.tv_title);
        LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);
        TextView tv_desc=d_delete.findViewById(R.id.tv_desc);
        tv_desc.setText("Are you sure you want to delete this file ?");


        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        params1.width = context.getResources().getDisplayMetrics().widthPixels * 799 / 1080;
        params1.height = context.getResources().getDisplayMetrics().heightPixels * 530 / 1920;
        main_delete.setLayoutParams(params1);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_delete.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels * 328 / 1080;
        params.height = context.getResources().getDisplayMetrics().heightPixels * 187 / 1920;

        img_delete.setLayoutParams(params);
        img_cancel.setLayoutParams(params);

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d_delete.dismiss();
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The file is deleted if present, and entry pos is removed from arr_lst1 either
                // way. No list is saved, as these categories are listed from the folder.
                File file=new File(path);
                if (file.exists()){
                    file.delete();
                }

                arr_lst1.remove(pos);
                adapter.notifyDataSetChanged();

                d_delete.dismiss();
            }
        });
        d_delete.show();
    }


    //for move file to another position
    public void moveFile(String destPath, String inputFolder, String filename, String outputPath) throws IOException {

        // Copies inputFolder + filename to outputPath + filename, then deletes the source. The
        // directory strings are joined by plain concatenation, so each must end with a separator.
        // For example, "/x/.Photos/" and "a.jpg" read "/x/.Photos/a.jpg", which is why every
        // caller appends "/".
        InputStream in = null;
        OutputStream out = null;

        try {


            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // Creates the target directory with any missing parents before opening the output.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            File outFile = null;
            in = new FileInputStream(inputFolder + filename);
            // Opening the output creates the file, or truncates a file already at that name.
            out = new FileOutputStream(outputPath + filename);

            outFile=new File(outputPath, filename);
            Log.e("videopath",""+outFile.getAbsolutePath());
            // The scan request is sent as soon as the target is opened, before any bytes are
            // copied.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));

        } catch (Exception w) {
            // A stream that cannot be opened fails the move; in is closed if only out failed.
            if (in != null)
                in.close();
            throw w;
        }

        // Copies in 1024-byte chunks until read returns -1 at end of stream. A read or write
        // error closes both streams, removes the partial copy and fails the move, so the source
        // stays.
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            while (true) {
                try {
                    read = in.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            in.close();
            out.close();
            // Removes the partial target so a failed copy leaves no half-written file.
            new File(outputPath + filename).delete();
            throw e;
        }

        // Reached only after a full copy, since every error above throws. The source is deleted
        // last, after out is flushed and closed.
        if (in != null) {
            in.close();
            in = null;

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputFolder + filename).delete();
        }
    }

    /**
     * Lists one folder into arr_lst1 on a background thread, behind a progress dialog. It then
     * shows the grid on the UI thread.
     */
    public class loadVault extends AsyncTask<Void,Void,Void> {

        String folderpath;

        public loadVault(String folderPath) {

            folderpath=folderPath;
        }

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pd=new ProgressDialog(Zenvilio_OpenVault.this);
            pd.setMessage("Loading Files");
            pd.show();
        }

        @Override
        public Void doInBackground(Void... voids) {


                // Fills arr_lst1 with the folder's paths, newest first.
                getFilesFromSD(folderpath);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before the views are updated.
            pd.dismiss();

            // An empty result shows the no-file message. Otherwise a 3-column grid with a new
            // adapter over arr_lst1 replaces whatever was shown.
            if (arr_lst1!=null && arr_lst1.size()>0) {

                tv_no_file.setVisibility(View.GONE);

                rcv_vault.setLayoutManager(new GridLayoutManager(Zenvilio_OpenVault.this, 3));
                adapter = new LVI_CreationAdapter(Zenvilio_OpenVault.this, arr_lst1, category, is_list);
                rcv_vault.setAdapter(adapter);
            }else {
                tv_no_file.setVisibility(View.VISIBLE);
            }

        }
    }

}
