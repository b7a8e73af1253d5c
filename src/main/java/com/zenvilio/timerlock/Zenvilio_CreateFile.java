/*
 * Shows a text note read-only or lets the user write a new one and save it as a .txt file under
 * external storage, then returns to a screen chosen from the intent extras. onCreate reads the
 * extras, loads any existing file through getStringFromFile and picks view or edit mode from the
 * result. The save icon opens a name dialog. The dialog writes the text into the chosen folder
 * under a free name and navigates on. The back icon and the system back key share one routing rule
 * driven by cat, path and folderpath. A banner ad is placed in the banner container when the
 * screen opens.
 */
package com.zenvilio.timerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Zenvilio_CreateFile extends AppCompatActivity {
    /**
     * App folder under external storage, created in onCreate if absent; saves without a
     * folder_path go into its files subfolder.
     */
    File root;
    /**
     * Target folder of the most recent save, reassigned on every save tap.
     */
    File filefolder;
    ImageView img_save;
    EditText et_text;
    TextView tv_text;
    TextView tv_title;
    String path;
    ImageView img_back;
    boolean is_pause = false;
    /**
     * Save dialog from the latest save tap, or null if none was opened; dismissed on back and on
     * destroy so it does not outlive the activity.
     */
    Dialog d_save;
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    /**
     * Stays 0 when the extra is missing, since Bundle.getInt defaults to 0. After a save with no
     * folder, 0 returns to the import screen and any other value returns to the vault.
     */
    int mode = 0;
    String back;
    /**
     * When set, new notes are saved here and the save returns to the folder screen instead of the
     * files list.
     */
    String folderpath;
    /**
     * Chooses the back destination: null, "Files" in any letter case, or any other category, which
     * goes to a folder screen.
     */
    String cat;

    /**
     * Builds a 50dp-high banner from the activity and a string resource id, starts loading it and
     * appends its view to layout. The listener callbacks all do nothing.
     */
    public void loadFbBanner(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner4), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        AdListener listener = new AdListener() {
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
        adView.buildLoadAdConfig()
                .withAdListener(listener);

        layout.addView(adView);


    }

    /**
     * Joins the stream's lines, adding "\n" after each one including the last, so "a\nb" becomes
     * "a\nb\n" and an empty stream gives "". The reader is not closed here; the caller closes the
     * stream.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // A failed read is logged and gives null, as for a file that cannot be read
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Gives null when the file is missing, because ret is never assigned. It also gives null when
     * closing fails after a good read, which discards the text. onCreate treats null as "open in
     * edit mode".
     */
    public static String getStringFromFile(String filePath) {
        String ret = null;
        try {
            File fl = new File(filePath);
            FileInputStream fin = new FileInputStream(fl);
            ret = convertStreamToString(fin);
            //Make sure you close all streams.
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the banner container and the other views are looked up
        // below.
        setContentView(R.layout.zenvilio_activity_create_file);
        loadFbBanner(this, findViewById(R.id.banner_container));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = this.getResources().getDisplayMetrics();
        // Screen size in pixels, kept for sizing the save dialog later.
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_pause = false;
        // mkdir creates only this last level, directly inside the external storage directory.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists())
            root.mkdir();
        // With no extras, mode stays 0 and path, folderpath, back and cat stay null. The back
        // routing then sends the user to the vault's Files list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("mode");
            path = bundle.getString("path");
            folderpath = bundle.getString("folder_path");
            back = bundle.getString("back");
            cat = bundle.getString("cat");
            Log.e("cat", "" + cat);
            Log.e("back", "" + back);
            Log.e("path", "" + path);
            Log.e("folder_path", "" + folderpath);
        }

        img_back = findViewById(R.id.img_back);
        img_save = findViewById(R.id.img_save);
        tv_text = findViewById(R.id.tv_text);
        et_text = findViewById(R.id.et_text);

        tv_title = findViewById(R.id.tv_title);
        // The title shows when the screen was opened: day-month-year, then 12-hour time with an
        // AM/PM marker, both in the device locale.
        SimpleDateFormat sdf_date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm:ss aaa", Locale.getDefault());
        String dateTime = sdf_date.format(new Date()) + " , " + sdf_time.format(new Date());
        tv_title.setText(dateTime);
        // A readable path gives view mode: text shown, editor and save hidden, back icon as an
        // arrow. An unreadable path gives edit mode with a cancel icon. A null path runs neither
        // branch, so the layout's own visibility stands.
        if (path != null) {
            String text = getStringFromFile(path);
            if (text != null) {
                tv_text.setText(text);
                tv_text.setVisibility(View.VISIBLE);
                et_text.setVisibility(View.GONE);
                img_save.setVisibility(View.GONE);
                img_back.setImageResource(R.drawable.img_back);
            } else {
                tv_text.setVisibility(View.GONE);
                et_text.setVisibility(View.VISIBLE);
                img_save.setVisibility(View.VISIBLE);
                img_back.setImageResource(R.drawable.cancel_ic);
            }
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open save dialog before leaving, so its window is not left attached
                // to a finishing activity.
                if (d_save != null) {
                    d_save.dismiss();
                }
             if(cat==null)
             {
                 Intent ii=new Intent(Zenvilio_CreateFile.this, Zenvilio_OpenVault.class);
                 ii.putExtra("cat","Files");
                 startActivity(ii);
                 finish();
             }
             else if(cat.equalsIgnoreCase("Files"))
             {
                if(path==null)
                {
                    startActivity(new Intent(Zenvilio_CreateFile.this,Zenvilio_Import_Category.class));
                    finish();
                }
                else {
                    Intent ii=new Intent(Zenvilio_CreateFile.this, Zenvilio_OpenVault.class);
                ii.putExtra("cat",cat);
                startActivity(ii);
                finish();
                }
             }
             else
             {
                 // A non-"Files" category returns to its folder screen. It uses folderpath when
                 // given, otherwise the folder holding path, so one of the two must be set here.
                 if(folderpath!=null) {
                     Intent ii = new Intent(Zenvilio_CreateFile.this, Zenvilio_Open_FolderActviity.class);
                     ii.putExtra("cat", cat);
                     ii.putExtra("path",new File(folderpath).getAbsolutePath());
                     startActivity(ii);
                     finish();
                 }
                 else
                 {
                     Intent ii = new Intent(Zenvilio_CreateFile.this, Zenvilio_Open_FolderActviity.class);
                     ii.putExtra("cat", cat);
                     ii.putExtra("path",new File(path).getParent());
                     startActivity(ii);
                     finish();
                 }
             }
            }
        });
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only note is ignored: no dialog opens.
                if (!et_text.getText().toString().trim().equals("")) {
                    // Each tap builds a new dialog, and d_save points at the newest one.
                    d_save = new Dialog(Zenvilio_CreateFile.this);
                    d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                    d_save.setContentView(R.layout.zenvilio_dialog_file_name);
                    LinearLayout layout_save = d_save.findViewById(R.id.layout_save);
                    ImageView btn_save = d_save.findViewById(R.id.btn_save);
                    ImageView btn_cancel = d_save.findViewById(R.id.btn_cancel);
                    EditText et_name = d_save.findViewById(R.id.et_name);
                    TextView tv_name = d_save.findViewById(R.id.tv_name);
                    // Sizes the dialog from a 1080x1920 reference. On a 720x1280 screen, width is
                    // 720*800/1080 = 533 and height is 1280*530/1920 = 353. Multiplying before
                    // dividing keeps the integer result close.
                    LinearLayout.LayoutParams param_save = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
                    param_save.width = (screenwidth * 800 / 1080);
                    param_save.height = (screenheight * 530 / 1920);
                    layout_save.setLayoutParams(param_save);

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d_save.dismiss();
                        }
                    });

                    btn_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A blank name does nothing and the dialog stays open.
                            if (!et_name.getText().toString().trim().equals("")) {
                                // The name is used untrimmed, so " a " becomes " a .txt". The
                                // clash loop below uses the same untrimmed text.
                                String file_name = et_name.getText().toString() + ".txt";
                                if (folderpath == null) {
                                    filefolder = new File(root, getResources().getString(R.string.files));
                                    if (!filefolder.exists()) {
                                        // mkdirs also creates any missing parent folders.
                                        filefolder.mkdirs();
                                    }
                                } else {
                                    filefolder = new File(folderpath);
                                    if (!filefolder.exists()) {
                                        filefolder.mkdirs();
                                    }
                                }


                                File file = new File(filefolder, file_name);
                                // A name already taken gets the first free "(n)" before the
                                // extension, so notes.txt becomes notes(1).txt, then notes(2).txt.
                                for (int n = 1; file.exists(); n++) {
                                    file = new File(filefolder, et_name.getText().toString() + "(" + n + ").txt");
                                }
                                try {
                                    // The finally block closes the writer even when append fails.
                                    // The failure then reaches the catch below, which shows the
                                    // toast.
                                    FileWriter filewrite = new FileWriter(file);
                                    try {
                                        filewrite.append(et_text.getText().toString());
                                        filewrite.flush();
                                    } finally {
                                        filewrite.close();
                                    }
                                    Toast.makeText(Zenvilio_CreateFile.this,"File Saved",Toast.LENGTH_SHORT).show();
                                    d_save.dismiss();
                                    // Saving into a given folder returns to that folder's screen
                                    // under the "Folders" category. Otherwise mode picks between
                                    // the import screen and the vault's Files list.
                                    if (folderpath != null) {
                                        Intent ix = new Intent(Zenvilio_CreateFile.this, Zenvilio_Open_FolderActviity.class);
                                        ix.putExtra("path", folderpath);
                                        ix.putExtra("cat","Folders");
                                        startActivity(ix);
                                        finish();
                                    } else {
                                        if (mode == 0) {
                                            startActivity(new Intent(Zenvilio_CreateFile.this, Zenvilio_Import_Category.class));
                                            finish();
                                        } else {
                                            Intent ii=new Intent(Zenvilio_CreateFile.this, Zenvilio_OpenVault.class);
                                            ii.putExtra("cat","Files");
                                            startActivity(ii);
                                            finish();
                                        }
                                    }

                                } catch (Exception e) {
                                    // the save failed; the dialog stays open
                                    Toast.makeText(Zenvilio_CreateFile.this,"File not saved",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    // The dialog only appears after both buttons are wired.
                    d_save.show();
                }
            }
        });
    }

    /**
     * Reads a content Uri's text but joins lines with no separator, so "a\nb" gives "ab". Opening
     * or reading errors are logged and give whatever was read so far, possibly "". The reader is
     * closed when it was opened.
     */
    private String readTextFile(Uri uri) {
        BufferedReader reader = null;

        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));
            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                //log the exception
                e.printStackTrace();
            }
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    e.printStackTrace();
                }
        }

        return builder.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from leaking its window after the activity is gone.
        if (d_save != null) {
            d_save.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The routing below then starts the destination
        // screen with the same rules as the back icon.
        super.onBackPressed();
        if (d_save != null) {
            d_save.dismiss();
        }
        if(cat==null)
        {
            Intent ii=new Intent(Zenvilio_CreateFile.this, Zenvilio_OpenVault.class);
            ii.putExtra("cat","Files");
            startActivity(ii);
            finish();
        }
        else if(cat.equalsIgnoreCase("Files"))
        {
            if(path==null)
            {
                startActivity(new Intent(Zenvilio_CreateFile.this,Zenvilio_Import_Category.class));
                finish();
            }
            else {
                Intent ii=new Intent(Zenvilio_CreateFile.this, Zenvilio_OpenVault.class);
                ii.putExtra("cat",cat);
                startActivity(ii);
                finish();
            }
        }
        else
        {
            if(folderpath!=null) {
                Intent ii = new Intent(Zenvilio_CreateFile.this, Zenvilio_Open_FolderActviity.class);
                ii.putExtra("cat", cat);
                ii.putExtra("path",new File(folderpath).getAbsolutePath());
                startActivity(ii);
                finish();
            }
            else
            {
                Intent ii = new Intent(Zenvilio_CreateFile.this, Zenvilio_Open_FolderActviity.class);
                ii.putExtra("cat", cat);
                ii.putExtra("path",new File(path).getParent());
                startActivity(ii);
                finish();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Records that the activity has been paused; onCreate sets it back to false.
        is_pause = true;
    }
}
