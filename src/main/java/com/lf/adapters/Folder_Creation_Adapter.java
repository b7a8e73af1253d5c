/*
 * Shows a folder's contents in a RecyclerView, one row per path string, as either a list or a grid
 * of tiles sized from the screen's pixel dimensions. Each row shows a folder icon, a text-file
 * icon or a Glide-loaded preview, with a badge for video extensions and, where the layout has one,
 * a modified date. Tapping a row's more button opens a popup whose share, delete, rename and
 * unhide actions call back into the hosting Zenvilio_Open_FolderActviity with the row's position
 * and path. Tapping the row itself starts an activity for a folder, video, text file or other file
 * and finishes the host. The context passed in must be that activity, because these actions cast
 * it to that type.
 */
package com.lf.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvilio.timerlock.Zenvilio_CreateFile;
import com.zenvilio.timerlock.Zenvilio_Open_FolderActviity;
import com.zenvilio.timerlock.Zenvilio_View_Image_Video;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class Folder_Creation_Adapter extends RecyclerView.Adapter<Folder_Creation_Adapter.MyViewHolder> {
    Context context;
    /**
     * Pixel size of the display, read once in the constructor; every width and height this adapter
     * sets is scaled from these two values.
     */
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    /**
     * Shared by all rows: the more-button and row-tap handlers overwrite folder with the clicked
     * row's file, and the share handler tests it when its entry is tapped.
     */
    File folder, originalfolder;
    boolean is_list = false;
    String name;
    /**
     * The constructor replaces this with the caller's list itself, so adapter and caller share one
     * list; the position every callback receives indexes into it.
     */
    ArrayList<String> pathlist = new ArrayList<>();

    /**
     * Display metrics must be read here, before any holder exists, because MyViewHolder sizes its
     * views from screenwidth and screenheight.
     */
    public Folder_Creation_Adapter(Context context, ArrayList<String> pathlist, String name, boolean is_list) {
        this.context = context;
        this.pathlist = pathlist;
        this.is_list = is_list;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // is_list picks the row layout, and MyViewHolder applies the matching sizing, since the
        // two layouts are resized through different views.
        if (is_list) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_creation_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_creation, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        File file = new File(pathlist.get(position));
        String fileName = file.getName();
        // Directories get the static folder icon and never the video badge.
        if (file.isDirectory()) {
            holder.img_main.setImageResource(R.drawable.folder);
            holder.img_video.setVisibility(View.GONE);
        } else {
            // A name without a dot is taken whole, so it matches none of the extensions below.
            String extension = fileName.substring(Math.max(0, fileName.lastIndexOf("."))).toLowerCase();
            // Only the video extensions that the click handler opens as video get the badge, so
            // img_video must be reset to GONE for recycled rows.
            if (extension.equals(".mp4") || extension.equals(".3gp") || extension.equals(".mkv") || extension.equals(".webm")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
            if (extension.equals(".txt")) {
                holder.img_main.setImageResource(R.drawable.file);
            } else {
                // Anything else, including videos and files without an extension, is loaded by
                // Glide straight from the path; with disk caching off, each bind decodes the file
                // again, and the launcher icon shows until it is ready.
                Glide.with(context)
                        .load(pathlist.get(position))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(holder.img_main);
            }
        }
        // Name and date are set only for a path that still exists; otherwise a recycled row keeps
        // the previous row's text.
        if (file.exists()) {
            holder.tv_name.setText(file.getName());
            // findViewById gives null when the inflated row has no tv_date, so only a layout that
            // contains that view shows the date.
            if (holder.tv_date != null) {
                Date date = new Date(file.lastModified());
                holder.tv_date.setText("Modified:- " + date.toString());
            }
        }
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the shared field so that the share handler below can test it when its
                // entry is tapped.
                folder = new File(pathlist.get(position));
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final PopupWindow popupWindow = new PopupWindow();
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                View view1 = inflater.inflate(R.layout.zenvilio_main_popup2, null);
                popupWindow.setContentView(view1);
                LinearLayout layout = view1.findViewById(R.id.layout_popup);
                RelativeLayout main = view1.findViewById(R.id.relative_main_popup);

                // Integer math multiplies before dividing, so it truncates only once: on a
                // 720-pixel-wide screen the panel is 720*378/1080 = 252 pixels wide. The cast
                // requires main's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                params.width = (screenwidth * 378 / 1080);
                params.height = (screenheight * 455 / 1920);
                main.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                params1.width = (screenwidth * 336 / 1080);
                params1.height = (screenheight * 500 / 1920);
                layout.setLayoutParams(params1);

                TextView tv_share = view1.findViewById(R.id.tv_share);
                TextView tv_delete = view1.findViewById(R.id.tv_delete);
                TextView tv_rename = view1.findViewById(R.id.tv_rename);
                TextView tv_unhide = view1.findViewById(R.id.tv_unhide);
                // Share is hidden for folders; if it is tapped for one anyway, its handler shows a
                // toast instead.
                if (folder.isDirectory()) {
                    tv_share.setVisibility(View.GONE);
                } else {
                    tv_share.setVisibility(View.VISIBLE);
                }
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (folder.isDirectory()) {
                            Toast.makeText(context, "Zip or Rar your folder first", Toast.LENGTH_SHORT).show();
                        } else {
                            ((Zenvilio_Open_FolderActviity) context).shareFile(
                                    pathlist.get(position)
                            );
                        }
                        popupWindow.dismiss();
                    }
                });
                // Delete and rename do no file work here; the host receives the position and path
                // and does it.
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Zenvilio_Open_FolderActviity) context).showDeleteDialog1(
                                context,
                                position,
                                pathlist.get(position)
                        );
                        popupWindow.dismiss();
                    }
                });
                tv_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Zenvilio_Open_FolderActviity) context).showRenameDialog1(
                                context,
                                position,
                                pathlist.get(position)
                        );
                        popupWindow.dismiss();

                    }
                });
                tv_unhide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is read again from pathlist rather than from the shared folder
                        // field.
                        File mainpath = new File(pathlist.get(position));
                        Log.e("main1", mainpath.getAbsolutePath() + "");

                        if (mainpath.isDirectory()) {
                            Log.e("main1_isdire", mainpath.isDirectory() + "");

                            File[] dirfile = mainpath.listFiles();
                            // An empty folder only gets a toast; a non-empty one has each entry
                            // logged.
                            if (dirfile.length > 0) {
                                for (File file1 : dirfile) {
                                    Log.e("list", file1 + "");
                                }
                            } else {
                                Log.e("list", "emptyempty");
                                Toast.makeText(context, "Folder empty", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Path below ".Folders" without the file name
                            String final_path = mainpath.getAbsolutePath();
                            // ".Folders" is 8 characters, so the cut starts right after it: for
                            // .../.Folders/Trips/a.jpg this gives /Trips/a.jpg, filename becomes
                            // /a.jpg, and replacing it with a space and trimming leaves /Trips. A
                            // file directly under .Folders ends up as an empty string, and a path
                            // without .Folders makes indexOf give -1, so the cut starts at index
                            // 7.
                            String fina_name = final_path.substring((final_path.indexOf(".Folders")) + 8);
                            Log.e("finish", fina_name);
                            String filename = fina_name.substring(fina_name.lastIndexOf("/"));
                            if (fina_name.contains(filename)) {
                                // replace swaps every occurrence of filename, not only the
                                // trailing one.
                                fina_name = fina_name.replace(filename, " ").trim();
                                Log.e("vaultyyy", fina_name + "");
                            }
                            Log.e("isdirectory", mainpath.isDirectory() + "");
                            if (mainpath.isDirectory()) {
                                Toast.makeText(context, "File empty", Toast.LENGTH_SHORT).show();
                            } else {
                                ((Zenvilio_Open_FolderActviity) context).restoreFile1(
                                        position, pathlist.get(position), fina_name);
                            }
                        }

                        // The popup closes after the action, whichever branch ran.
                        popupWindow.dismiss();
                    }
                    });

                    // Focusable lets the popup take touches and the back key, and with outside
                    // touch on, a tap elsewhere closes it.
                    popupWindow.setFocusable(true);
                    popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(true);
                    int[] location = new int[2];
                    // getLocationInWindow fills location with the button's x and y in window
                    // coordinates; only y is used.
                    holder.img_more.getLocationInWindow(location);
                    int positionY = location[1];
                    System.out.println(
                            "Position Y:" + positionY
                    );

                    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                    // On a 1920-pixel-high screen the threshold is 1280: a button at y 1500 shows
                    // the popup shifted 320 pixels up, and one at y 600 drops it just below the
                    // button.
                    int popupMinusHeight = screenHeight * 2 / 3;

                    System.out.println("Height:" + popupMinusHeight);
                    // Open the popup upwards when the button is in the lower third of the screen
                    if (positionY > popupMinusHeight) {
                        popupWindow.showAsDropDown(holder.img_more, 0, -320);
                    } else {
                        popupWindow.showAsDropDown(holder.img_more, 0, 0);
                    }
                }
            });
            // Each branch starts a new activity and then finishes the host, so the folder screen
            // is replaced rather than stacked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    folder = new File(pathlist.get(position));
                    String fileName = folder.getName();
                    // Makes sure the app_folder1 directory and its folder1 subdirectory exist
                    // under external storage before anything is opened; originalfolder is assigned
                    // only here.
                    File parentPath = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_folder1));

                    if (parentPath.exists() == false) {
                        parentPath.mkdirs();
                    }

                    originalfolder = new File(parentPath, context.getResources().getString(R.string.folder1));
                    if (originalfolder.exists() == false) {
                        originalfolder.mkdirs();
                    }
                    String final_path = folder.getAbsolutePath();
                    // Same relative-folder extraction as in the unhide handler; the result is
                    // passed to the viewer as original_path.
                    String fina_name = final_path.substring((final_path.indexOf(".Folders")) + 8);
                    Log.e("finish", fina_name);
                    String filename = fina_name.substring(fina_name.lastIndexOf("/"));
                    if (fina_name.contains(filename)) {
                        fina_name = fina_name.replace(filename, " ").trim();
                        Log.e("vaultyyy", fina_name + "");
                    }
                    Log.e("isdirectory", folder.isDirectory() + "");

                    // A folder opens a fresh instance of the host activity on that path, with
                    // category folder1.
                    if (folder.isDirectory()) {
                        Intent intent = new Intent(context, Zenvilio_Open_FolderActviity.class);
                        intent.putExtra("path", pathlist.get(position));
                        intent.putExtra("cat", context.getResources().getString(R.string.folder1));
                        context.startActivity(intent);
                        ((Zenvilio_Open_FolderActviity) context).finish();
                    } else {
                        // The extension is taken from the clicked file's name, as in binding: the
                        // four video extensions go to Zenvilio_View_Image_Video. A .txt file goes
                        // to Zenvilio_CreateFile with cat Folders and the host's class name as
                        // back. Anything else also goes to Zenvilio_View_Image_Video.
                        String extension = fileName.substring(Math.max(0, fileName.lastIndexOf("."))).toLowerCase();
                        if (extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".3gp") || extension.equalsIgnoreCase(".mkv") || extension.equalsIgnoreCase(".webm")) {
                            Intent intent1 = new Intent(context, Zenvilio_View_Image_Video.class);
                            intent1.putExtra("path", pathlist.get(position));
                            intent1.putExtra("original_path", fina_name);
                            context.startActivity(intent1);
                            ((Zenvilio_Open_FolderActviity) context).finish();
                        } else {
                            if (extension.equalsIgnoreCase(".txt")) {
                                Intent intent = new Intent(context, Zenvilio_CreateFile.class);
                                intent.putExtra("path", pathlist.get(position));
                                intent.putExtra("cat", "Folders");
                                intent.putExtra("back", Zenvilio_Open_FolderActviity.class.getCanonicalName());
                                context.startActivity(intent);
                                ((Zenvilio_Open_FolderActviity) context).finish();
                            } else {
                                Intent intent1 = new Intent(context, Zenvilio_View_Image_Video.class);
                                intent1.putExtra("path", pathlist.get(position));
                                intent1.putExtra("original_path", fina_name);
                                context.startActivity(intent1);
                                ((Zenvilio_Open_FolderActviity) context).finish();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount () {
            // The count follows the shared list, so a change to that list shows only after the
            // adapter is notified.
            return pathlist.size();
        }

        /**
         * A non-static inner class, so it can read is_list and the screen size from the adapter;
         * it resizes the inflated views once per holder, not on every bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            RelativeLayout main, main1;
            ImageView img_main, img_more, img_edit, img_video, img_main1;

            TextView tv_name, tv_date;

            public MyViewHolder(View view) {
                super(view);
                main = view.findViewById(R.id.main_layout);
                main1 = view.findViewById(R.id.main1);
                img_main = view.findViewById(R.id.img_main);
                img_main1 = view.findViewById(R.id.img_main1);
                img_more = view.findViewById(R.id.img_more);
                img_video = view.findViewById(R.id.img_video);

                tv_name = view.findViewById(R.id.tv_name);
                tv_date = view.findViewById(R.id.tv_date);
                layout = view.findViewById(R.id.layout);
                // Grid tiles: on a 1080x1920 screen, main, img_main and img_main1 become 250x250
                // and main1 250x320; on 720x1280 they become 166x166 (720*250/1080 and
                // 1280*250/1920 both truncate to 166). Each cast requires the view's parent to be
                // a RelativeLayout.
                if (is_list==false){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                params.width = (screenwidth * 250 / 1080);
                params.height = (screenheight * 250 / 1920);
                main.setLayoutParams(params);
                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) main1.getLayoutParams();
                params5.width = (screenwidth * 250 / 1080);
                params5.height = (screenheight * 320 / 1920);
                main1.setLayoutParams(params5);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                params2.width = (screenwidth * 250 / 1080);
                params2.height = (screenheight * 250 / 1920);
                img_main.setLayoutParams(params2);
                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                params6.width = (screenwidth * 250 / 1080);
                params6.height = (screenheight * 250 / 1920);
                img_main1.setLayoutParams(params6);
                }else {
                    // List rows span 1060/1080 of the width with a thumbnail 177 pixels square on
                    // a 1080x1920 screen; here layout is resized instead of main1.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                    params.width = (screenwidth * 1060/1080);
                    params.height = (screenheight * 300/1920);
                    main.setLayoutParams(params);

                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params4.width = (screenwidth * 1060/1080);
                    params4.height = (screenheight * 250/1920);
                    layout.setLayoutParams(params4);

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                    params2.width = (screenwidth * 177/1080);
                    params2.height = (screenheight * 177/1920);
                    img_main.setLayoutParams(params2);
                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                    params5.width = (screenwidth * 177/1080);
                    params5.height = (screenheight * 177/1920);
                    img_main1.setLayoutParams(params5);
                }
            }
        }
    }
