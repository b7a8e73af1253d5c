/*
 * Lists hidden vault entries in a RecyclerView, either as grid tiles or as full-width rows, with
 * every view size scaled from the screen's pixel size against a 1080 by 1920 reference. Holders
 * are sized once when they are created. Each bind loads the thumbnail through Glide from the
 * entry's new path, shows a video badge for the "Videos" category, and fills the name and
 * modification date from the file on disk. Tapping the row opens the viewer activity with the
 * entry's paths, index and category, then closes the host. The more button opens a popup whose
 * share, delete, rename and restore actions call back into the host with the bound position.
 */
package com.lf.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvilio.timerlock.Zenvilio_OpenVault;
import com.zenvilio.timerlock.Zenvilio_View_Image_Video;
import com.lf.HideModal;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Binds vault entries as grid tiles or list rows; is_list fixes the layout for every holder this
 * adapter creates. Every click path casts context to Zenvilio_OpenVault, so the adapter must be
 * built with that activity.
 */
public class LVI_CreationAdapter1 extends RecyclerView.Adapter<LVI_CreationAdapter1.MyViewHolder> {
    /**
     * Chosen at construction and never changed here. It picks both the inflated layout and the
     * sizing branch in MyViewHolder, so switching between grid and list needs a new adapter.
     */
    boolean is_list = false;
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so binds read
     * whatever that list holds at the time and getItemCount follows its size.
     */
    List<HideModal> pathlist = new ArrayList<>();
    /**
     * Compared with "Videos" through category.equals on every bind, so it must not be null.
     */
    String category;
    DisplayMetrics metrics;
    /**
     * Read from the display metrics once, in the constructor; this adapter does not pick up later
     * changes to the screen size.
     */
    int screenwidth, screenheight;


    public LVI_CreationAdapter1(Context context, List<HideModal> pathlist, String category, boolean is_list) {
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
            Log.e("list", "");
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_creation_list, parent, false);

        } else {
            Log.e("grid", "");
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_creation, parent, false);

        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The File is used only to test existence and to read the name and timestamp. Glide below
        // loads the path string on its own, so an entry whose file is missing still gets a load
        // attempt.
        File img = new File(pathlist.get(position).getNewPath());

        // The badge is set explicitly either way. Because category is fixed per adapter, every row
        // shows the same badge state.
        if (category.equals("Videos")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }

        // Name and date are set only when a file exists at the new path, and cleared otherwise
        // so a recycled holder shows nothing of its previous entry.
        if (img.exists()) {
            holder.tv_name.setText(img.getName());

            // findViewById returns null when the inflated layout has no view with that id, so the
            // date is written only for layouts that contain tv_date.
            if (holder.tv_date != null) {
                Date lastModDate = new Date(img.lastModified());
                // Date.toString uses its default pattern in the device time zone: weekday, month,
                // day, time, zone and year after the "Modified:- " prefix.
                holder.tv_date.setText("Modified:- " + lastModDate.toString());
            }
        } else {
            holder.tv_name.setText("");
            if (holder.tv_date != null)
                holder.tv_date.setText("");
        }

        // Disk caching is off, so each bind decodes from the source path; the launcher icon shows
        // while the image loads.
        Glide.with(context).load(pathlist.get(position).getNewPath()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(holder.img_main);


        // The listener closes over the position passed to this bind. That position matches the
        // entry only while the list is unchanged, so any insertion or removal must be followed by
        // a notify call that rebinds the rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("original", "" + pathlist.get(position).getOriginalPath());
                // The viewer receives the new path, the index into this list, the original path
                // and the category. The host is then finished, so it is no longer on the back
                // stack behind the viewer.
                Intent intent = new Intent(context, Zenvilio_View_Image_Video.class);
                intent.putExtra("path", pathlist.get(position).getNewPath());
                intent.putExtra("pos", position);
                intent.putExtra("original_path", pathlist.get(position).getOriginalPath());
                intent.putExtra("cat", category);
                context.startActivity(intent);
                ((Zenvilio_OpenVault) context).finish();
            }
        });

        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final PopupWindow popupWindow = new PopupWindow();
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Inflated with no parent, so the popup's root view gets no layout params.
                // relative_main_popup and layout_popup must therefore sit inside a RelativeLayout
                // in this layout for the casts below to work.
                final View viewPop = inflater.inflate(R.layout.zenvilio_main_popup2, null);
                popupWindow.setContentView(viewPop);

                LinearLayout layout_popup = viewPop.findViewById(R.id.layout_popup);
                RelativeLayout relative_main_popup = viewPop.findViewById(R.id.relative_main_popup);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_main_popup.getLayoutParams();
                // Example: on a 720 by 1280 screen the card becomes 720*378/1080 = 252 px wide and
                // 1280*455/1920 = 303 px tall, the integer division dropping the .33.
                layoutParams1.width = screenwidth * 378 / 1080;
                layoutParams1.height = screenheight * 455 / 1920;
                relative_main_popup.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_popup.getLayoutParams();
                // The inner action list is scaled the same way: 336 by 500 px on a 1080 by 1920
                // screen, and 224 by 333 px on 720 by 1280.
                layoutParams2.width = screenwidth * 336 / 1080;
                layoutParams2.height = screenheight * 500 / 1920;
                layout_popup.setLayoutParams(layoutParams2);

                // Each action passes the bound position to the host, or the new path in the case
                // of share, and then dismisses the popup. The host does the actual work.
                TextView share, delete, rename, restore;

                share = viewPop.findViewById(R.id.tv_share);
                delete = viewPop.findViewById(R.id.tv_delete);
                rename = viewPop.findViewById(R.id.tv_rename);
                restore = viewPop.findViewById(R.id.tv_unhide);

                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Zenvilio_OpenVault) context).shareFile(pathlist.get(position).getNewPath());
                        popupWindow.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Zenvilio_OpenVault) context).showDeleteDialog(context, position);
                        popupWindow.dismiss();
                    }
                });

                rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Zenvilio_OpenVault) context).showRenameDialog(context, position);
                        popupWindow.dismiss();
                    }
                });

                restore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Zenvilio_OpenVault) context).restoreFile(position);
                        popupWindow.dismiss();
                    }
                });

                popupWindow.setFocusable(true);
                // Both dimensions follow the content. Combined with focusable and
                // outside-touchable, a tap outside the popup closes it.
                popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                int[] location = new int[2];
                // Only the y value of the more button's window position is used, to choose which
                // way the popup opens.
                holder.img_more.getLocationInWindow(location);
                int pos_y = location[1];
                System.out.println("Position Y:" + pos_y);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Example: with heightPixels 1920 the limit is 1280. A button at y 1400 opens the
                // popup shifted 320 px upward, while one at y 900 opens directly below the button.
                // The 320 offset is fixed pixels and is not scaled with the screen.
                int height = displayMetrics.heightPixels * 2 / 3;
                System.out.println("Height:" + height);
                // Open the popup above the button when it sits in the lower third of the screen
                if (pos_y > height) {
                    popupWindow.showAsDropDown(holder.img_more, 0, -320);
                } else {
                    popupWindow.showAsDropDown(holder.img_more, 0, 0);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return pathlist.size();
    }

    /**
     * Sizes are applied once in the constructor, from the outer adapter's is_list and screen size,
     * so binding never resizes views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout main, main1;
        ImageView img_main, img_main1, img_more, img_edit, img_video;
        TextView tv_name, tv_date;
        LinearLayout layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            main = itemView.findViewById(R.id.main_layout);
            main1 = itemView.findViewById(R.id.main1);
            img_main = itemView.findViewById(R.id.img_main);
            img_main1 = itemView.findViewById(R.id.img_main1);
            img_more = itemView.findViewById(R.id.img_more);
            img_video = itemView.findViewById(R.id.img_video);


            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            layout = itemView.findViewById(R.id.layout);


            // Grid branch: the card layout must contain main_layout, main1, img_main and img_main1
            // under RelativeLayout parents, because each getLayoutParams result is cast and
            // changed. On 1080 by 1920 the tile and images are 250 by 250 px and main1 is 250 by
            // 310 px; on 720 by 1280 they become 166 by 166 and 166 by 206.
            if (!is_list) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) main.getLayoutParams();
                layoutParams1.width = screenwidth * 250 / 1080;
                layoutParams1.height = screenheight * 250 / 1920;
                main.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) main1.getLayoutParams();
                layoutParams11.width = screenwidth * 250 / 1080;
                layoutParams11.height = screenheight * 310 / 1920;
                main1.setLayoutParams(layoutParams11);

                RelativeLayout.LayoutParams layoutParamsImage = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                layoutParamsImage.width = screenwidth * 250 / 1080;
                layoutParamsImage.height = screenheight * 250 / 1920;
                img_main.setLayoutParams(layoutParamsImage);

                RelativeLayout.LayoutParams layoutParamsImage1 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                layoutParamsImage1.width = screenwidth * 250 / 1080;
                layoutParamsImage1.height = screenheight * 250 / 1920;
                img_main1.setLayoutParams(layoutParamsImage1);
            } else {
                // List branch: the card layout needs main_layout, layout, img_main and img_main1
                // instead. Example on 720 by 1280: the row is 706 by 200 px, the inner layout 706
                // by 166, and the thumbnails 118 by 118.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) main.getLayoutParams();
                layoutParams1.width = screenwidth * 1060 / 1080;
                layoutParams1.height = screenheight * 300 / 1920;
                main.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams2.width = screenwidth * 1060 / 1080;
                layoutParams2.height = screenheight * 250 / 1920;
                layout.setLayoutParams(layoutParams2);

                RelativeLayout.LayoutParams layoutParamsImage = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                layoutParamsImage.width = screenwidth * 177 / 1080;
                layoutParamsImage.height = screenheight * 177 / 1920;
                img_main.setLayoutParams(layoutParamsImage);

                RelativeLayout.LayoutParams layoutParamsImage1 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                layoutParamsImage1.width = screenwidth * 177 / 1080;
                layoutParamsImage1.height = screenheight * 177 / 1920;
                img_main1.setLayoutParams(layoutParamsImage1);
            }
        }
    }


}
