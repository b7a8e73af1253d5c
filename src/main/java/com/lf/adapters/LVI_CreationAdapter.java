/*
 * Shows a list of file paths from a hidden vault as a RecyclerView, in either a grid or a list
 * layout, with the icon, menu and tap action all chosen by the category string. The adapter keeps
 * the caller's path list and reads it by position for display, the popup menu and item taps. Every
 * cell is sized as a fraction of the screen's pixel size, using 1080x1920 as the reference. Share,
 * delete, rename and unhide actions, and item taps, hand the path and position to the hosting
 * vault activity, which the code casts from the context. Tapping an item opens a viewer, folder or
 * file screen and then finishes that activity.
 */
package com.lf.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.zenvilio.timerlock.Zenvilio_OpenVault;
import com.zenvilio.timerlock.Zenvilio_Open_FolderActviity;
import com.zenvilio.timerlock.Zenvilio_View_Image_Video;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no item state of its own beyond the path list; each bind rebuilds the cell's text, image
 * and listeners from the path at that position.
 */
public class LVI_CreationAdapter extends RecyclerView.Adapter<LVI_CreationAdapter.MyViewHolder> {
    /**
     * Replaced in the constructor by the caller's list object itself, so getItemCount and every
     * click read whatever that list holds at the time.
     */
    ArrayList<String> pathlist = new ArrayList<>();
    Context context;
    /**
     * Screen width and height in pixels, read once at construction; all sizes below are these
     * scaled by a ratio over the 1080x1920 reference.
     */
    int screenwidth;
    int screenheight;
    /**
     * Compared with equals throughout, so it must be non-null; "Record", "Camera", "Folders" and
     * "Files" each take their own branch.
     */
    String category;
    /**
     * Written only when a Camera or Record item is tapped, just before it goes into the viewer
     * intent.
     */
    File originalfolder;
    DisplayMetrics metrics;
    /**
     * Chooses both the inflated layout and the sizing branch in MyViewHolder, so it has to match
     * the layout in use.
     */
    boolean is_list = false;

    public LVI_CreationAdapter(Context context, ArrayList<String> pathlist, String category, boolean is_list) {
        this.context = context;
        this.pathlist = pathlist;
        this.is_list = is_list;
        this.category = category;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (is_list) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_creation_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_creation, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The video badge appears only for recordings; setting GONE for other categories clears it
        // on recycled cells.
        if (category.equals("Record")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }
        File file = new File(pathlist.get(position));
        // Name and date are set only for a file that still exists on disk, and cleared otherwise
        // so a recycled cell shows nothing of its previous entry.
        if (file.exists()) {
            holder.tv_name.setText(file.getName());

            // tv_date is null when the inflated layout has no date view, hence the check.
            if (holder.tv_date != null) {
                Date date = new Date(file.lastModified());
                holder.tv_date.setText("Modified:- " + date.toString());
            }

        } else {
            holder.tv_name.setText("");
            if (holder.tv_date != null)
                holder.tv_date.setText("");
        }
        // Folders and files show a fixed drawable; any other category treats the path as media and
        // loads it with Glide, with the launcher icon shown until it loads and no disk caching of
        // the decoded result.
        if (category.equals("Folders")) {
            holder.img_main.setImageResource(R.drawable.folder);
        } else if (category.equals("Files")) {
            holder.img_main.setImageResource(R.drawable.file);
        } else {
            Glide.with(context).load(pathlist.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(holder.img_main);
        }
        // Builds a fresh popup on every tap, so the popup holds no state between openings; the
        // position it uses is the one captured at bind time.
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final PopupWindow popupWindow = new PopupWindow();
                // A background drawable is set so that setOutsideTouchable further down can
                // dismiss the popup on a touch outside it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                View popupView = layoutInflater.inflate(R.layout.zenvilio_main_popup2, null);
                popupWindow.setContentView(popupView);

                LinearLayout layout_popup = popupView.findViewById(R.id.layout_popup);
                RelativeLayout relative_main_popup = popupView.findViewById(R.id.relative_main_popup);


                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_main_popup.getLayoutParams();
                // The outer popup frame is scaled by integer division; on a 720x1280 screen this
                // gives 720*436/1080 = 290 px wide and 1280*500/1920 = 333 px tall.
                layoutParams.width = screenwidth * 436 / 1080;
                layoutParams.height = screenheight * 500 / 1920;
                relative_main_popup.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_popup.getLayoutParams();
                // The inner menu column is narrower than its frame (336 vs 436 of 1080), leaving
                // 100/1080 of the screen width for the frame around it.
                layoutParams2.width = screenwidth * 336 / 1080;
                layoutParams2.height = screenheight * 500 / 1920;
                layout_popup.setLayoutParams(layoutParams2);

                TextView tv_share = popupView.findViewById(R.id.tv_share);
                TextView tv_delete = popupView.findViewById(R.id.tv_delete);
                TextView tv_rename = popupView.findViewById(R.id.tv_rename);
                TextView tv_unhide = popupView.findViewById(R.id.tv_unhide);
                // Share is hidden for folders; the toast in its listener only matters if this
                // visibility changes.
                if (category.equals("Folders")) {
                    tv_share.setVisibility(View.GONE);
                } else {
                    tv_share.setVisibility(View.VISIBLE);
                }
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (category.equals("Folders")) {
                            Toast.makeText(context, "Zip or Rar your folder first", Toast.LENGTH_SHORT).show();
                        } else {
                            // The context must be a Zenvilio_OpenVault instance; every popup
                            // action and item click casts it and throws ClassCastException
                            // otherwise.
                            Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                            // Sharing goes to the activity with the path; the popup is dismissed
                            // on both branches.
                            activity.shareFile(pathlist.get(position));

                        }
                        popupWindow.dismiss();
                    }
                });

                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                        // Delete and rename only hand over the position and path; the dialogs and
                        // any list updates belong to the activity.
                        activity.showDeleteDialog1(context, position, pathlist.get(position));
                        popupWindow.dismiss();
                    }
                });
                tv_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                        activity.showRenameDialog1(context, position, pathlist.get(position));
                        popupWindow.dismiss();
                    }
                });

                tv_unhide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("openvault", "" + pathlist.get(position));

                        File file = new File(pathlist.get(position));
                        // A folder is restored only when it has entries; an empty folder shows a
                        // toast and nothing is restored, while a plain file goes straight to
                        // restoreFile1.
                        if (file.isDirectory()) {
                            File[] list = file.listFiles();
                            if (list.length > 0) {
                                for (File temp : list) {
                                    Log.e("list", "" + temp);
                                }
                                Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                                activity.restoreDirec(position, pathlist.get(position));

                            } else {
                                Log.e("list", "emptyempty");
                                Toast.makeText(context, "Folder empty", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                            activity.restoreFile1(position, pathlist.get(position));

                        }
                        popupWindow.dismiss();

                    }
                });

                // Focusable lets the popup take touch and back-key input while it is shown.
                popupWindow.setFocusable(true);
                popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);

                // The button's position in its window gives the y used to decide whether the menu
                // opens up or down.
                int[] location = new int[2];
                holder.img_more.getLocationInWindow(location);

                // Getting the y location of your view
                int y = location[1];

                System.out.println("Position Y:" + y);

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Two thirds of the current screen height; on a 1920 px tall screen this is 1280,
                // so a button lower than y = 1280 gets the shifted popup.
                int height = metrics.heightPixels * 2 / 3;
                System.out.println("Height:" + height);

                // Open the popup upwards when the button sits in the lower third of the screen
                if (y > height) {
                    // The -320 offset is in raw pixels, so the upward shift is the same size on
                    // every screen density.
                    popupWindow.showAsDropDown(holder.img_more, 0, -320);
                } else {
                    popupWindow.showAsDropDown(holder.img_more, 0, 0);
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photos and recordings open the viewer; the public DCIM directory is used if it
                // exists, otherwise a DCIM folder under the external storage root is created and
                // used.
                if (category.equals("Camera") || category.equals("Record")) {
                    File cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (cameraFolder.exists()) {
                        originalfolder = new File(cameraFolder.getAbsolutePath());
                    } else {
                        cameraFolder = new File(Environment.getExternalStorageDirectory(), "DCIM");
                        if (!cameraFolder.exists()) {
                            cameraFolder.mkdirs();
                        }
                        originalfolder = new File(cameraFolder.getAbsolutePath());
                    }
                    Intent intent = new Intent(context, Zenvilio_View_Image_Video.class);
                    intent.putExtra("path", pathlist.get(position));
                    intent.putExtra("original_path", originalfolder.getAbsolutePath());
                    Bundle bundle = new Bundle();
                    // The whole path list goes along as a Serializable ArrayList so the viewer has
                    // every entry of the category, with the tapped path sent separately.
                    bundle.putSerializable("ARRAYLIST", pathlist);
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtra("cat", category);
                    context.startActivity(intent);

                    // The vault activity finishes after starting the next screen, so it drops off
                    // the back stack.
                    Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                    activity.finish();

                } else if (category.equals("Folders")) {
                    // Folders open the folder screen with only the path and category.
                    Intent intent = new Intent(context, Zenvilio_Open_FolderActviity.class);
                    intent.putExtra("path", pathlist.get(position));
                    intent.putExtra("cat", category);

                    context.startActivity(intent);
                    Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                    activity.finish();
                } else if (category.equals("Files")) {
                    File file = new File(pathlist.get(position));
                    // Files open the file screen with the path and category.
                    Intent intent = new Intent(context, Zenvilio_CreateFile.class);
                    intent.putExtra("path", pathlist.get(position));
                    intent.putExtra("cat", category);
                    context.startActivity(intent);
                    Zenvilio_OpenVault activity = (Zenvilio_OpenVault) context;
                    activity.finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the shared path list, so the shown count changes whenever the caller's list
        // does.
        return pathlist.size();
    }

    /**
     * Looks up every view any of the layouts may use; a view absent from the inflated layout comes
     * back null from findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main, img_main1, img_more, img_video, img_edit;
        RelativeLayout main, main1;
        LinearLayout layout;
        TextView tv_name, tv_date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main_layout);
            img_main = itemView.findViewById(R.id.img_main);

            main1 = itemView.findViewById(R.id.main1);
            img_main1 = itemView.findViewById(R.id.img_main1);


            img_more = itemView.findViewById(R.id.img_more);
            img_video = itemView.findViewById(R.id.img_video);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            layout = itemView.findViewById(R.id.layout);


            // Grid cells are square at 250/1080 of the width; on a 1080x1920 screen main is
            // 250x250 and main1 is 250x320, so main1 keeps 70 px below the image.
            if (!is_list) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main.getLayoutParams();
                layoutParams.width = screenwidth * 250 / 1080;
                layoutParams.height = screenheight * 250 / 1920;
                main.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) main1.getLayoutParams();
                layoutParams1.width = screenwidth * 250 / 1080;
                layoutParams1.height = screenheight * 320 / 1920;
                main1.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                layoutParams2.width = screenwidth * 250 / 1080;
                layoutParams2.height = screenheight * 250 / 1920;
                img_main.setLayoutParams(layoutParams2);

                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                layoutParams3.width = screenwidth * 250 / 1080;
                layoutParams3.height = screenheight * 250 / 1920;
                img_main1.setLayoutParams(layoutParams3);

            } else {
                // List rows take 1060/1080 of the width, leaving a 20 px margin on a 1080 px
                // screen, with a 177/1080 thumbnail.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main.getLayoutParams();
                layoutParams.width = screenwidth * 1060 / 1080;
                layoutParams.height = screenheight * 300 / 1920;
                main.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams4.width = screenwidth * 1060 / 1080;
                layoutParams4.height = screenheight * 250 / 1920;
                layout.setLayoutParams(layoutParams4);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                layoutParams2.width = screenwidth * 177 / 1080;
                layoutParams2.height = screenheight * 177 / 1920;
                img_main.setLayoutParams(layoutParams2);

                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                layoutParams3.width = screenwidth * 177 / 1080;
                layoutParams3.height = screenheight * 177 / 1920;
                img_main1.setLayoutParams(layoutParams3);

            }
        }
    }
}
