/*
 * Shows a grid of media thumbnails for picking items in one of four host activities, with a check
 * mark on each entry whose flag in the selected list is true. Each constructor stores its host in
 * its own context field and sets the other three to null. That single non-null field decides both
 * which context owns the Glide request and which host's onClickImage receives a tap. The adapter
 * never changes the selection itself, so a tapped tile's mark changes only when a rebind happens.
 */
package com.lf.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvilio.timerlock.Zenvilio_Folder_Images;
import com.zenvilio.timerlock.Zenvilio_Folder_Videos;
import com.zenvilio.timerlock.Zenvilio_ImagesActivity;
import com.zenvilio.timerlock.Zenvilio_VideosActivity;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.util.List;

public class PVMS_ImageAdapter extends RecyclerView.Adapter<PVMS_ImageAdapter.MyViewHolder> {
    /**
     * Each entry is handed to Glide as a string load target, one tile per entry.
     */
    private List<String> bitmapList;
    /**
     * Indexed in parallel with bitmapList. When it is non-empty it must hold an entry for every
     * tile position, or get(i) throws during bind.
     */
    private List<Boolean> selected;
    Context videosActivity, imagesActivity, folderImagesActivity, folderVideosActivity;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    /**
     * The four constructors differ only in which field holds the host. Overload resolution picks
     * one from the compile-time type of the first argument.
     */
    public PVMS_ImageAdapter(Zenvilio_ImagesActivity imagesActivity, List<String> bitmapList, List<Boolean> selected) {
        this.imagesActivity = imagesActivity;
        this.videosActivity = null;
        this.folderImagesActivity = null;
        this.folderVideosActivity = null;
        this.bitmapList = bitmapList;
        this.selected = selected;


        // The screen size is read once here and used only when holders are created.
        metrics = imagesActivity.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    public PVMS_ImageAdapter(Zenvilio_VideosActivity videosActivity, List<String> bitmapList, List<Boolean> selected) {
        this.videosActivity = videosActivity;
        this.imagesActivity = null;
        this.folderImagesActivity = null;
        this.folderVideosActivity = null;
        this.bitmapList = bitmapList;
        this.selected = selected;

        metrics = videosActivity.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    public PVMS_ImageAdapter(Zenvilio_Folder_Images folderImagesActivity, List<String> bitmapList, List<Boolean> selected) {
        this.folderImagesActivity = folderImagesActivity;
        this.videosActivity = null;
        this.imagesActivity = null;
        this.folderVideosActivity = null;
        this.bitmapList = bitmapList;
        this.selected = selected;

        metrics = folderImagesActivity.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    public PVMS_ImageAdapter(Zenvilio_Folder_Videos folderVideosActivity, List<String> bitmapList, List<Boolean> selected) {
        this.folderVideosActivity = folderVideosActivity;
        this.folderImagesActivity = null;
        this.videosActivity = null;
        this.imagesActivity = null;
        this.bitmapList = bitmapList;
        this.selected = selected;

        metrics = folderVideosActivity.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // viewType is ignored; every tile uses the same layout.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_grid_view_item_image_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {

        // The request is tied to whichever host is non-null. The final else assumes
        // folderVideosActivity, which holds because every constructor sets exactly one host field.
        if (imagesActivity != null) {
            Glide.with(imagesActivity).load(bitmapList.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.piclist_icon_default).into(myViewHolder.imageView);
        } else if (videosActivity != null) {
            Glide.with(videosActivity).load(bitmapList.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.piclist_icon_default).into(myViewHolder.imageView);
        } else if (folderImagesActivity != null) {
            Glide.with(folderImagesActivity).load(bitmapList.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.piclist_icon_default).into(myViewHolder.imageView);
        } else {
            Glide.with(folderVideosActivity).load(bitmapList.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.piclist_icon_default).into(myViewHolder.imageView);
        }
        // An empty selected list hides every mark without indexing into it. Otherwise a true flag
        // shows the mark and false hides it, and both cases are set so recycled holders don't keep
        // a stale mark. A null element would throw on equals.
        if (selected.size() <= 0) {
            myViewHolder.img_selected.setVisibility(View.GONE);
        } else if (selected.get(i).equals(true)) {
            myViewHolder.img_selected.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.img_selected.setVisibility(View.GONE);

        }

        // i is the position at bind time, so it stays correct only until the list changes and the
        // rows are rebound.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (videosActivity != null) {
                    ((Zenvilio_VideosActivity) videosActivity).onClickImage(i);
                } else if (imagesActivity != null) {
                    ((Zenvilio_ImagesActivity) imagesActivity).onClickImage(i);
                } else if (folderImagesActivity != null) {
                    ((Zenvilio_Folder_Images) folderImagesActivity).onClickImage(i);
                } else {
                    ((Zenvilio_Folder_Videos) folderVideosActivity).onClickImage(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, img_selected, img_unselected;
        public RelativeLayout main;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image_view_image_select);
            this.img_unselected = itemView.findViewById(R.id.img_unselected);
            this.img_selected = itemView.findViewById(R.id.img_selected);

            this.main = itemView.findViewById(R.id.main);


            // For these casts, main's parent in the item layout must be a LinearLayout and
            // img_selected's parent a RelativeLayout. Example: the tile is 286 by 286 px on 1080
            // by 1920 and 190 by 190 on 720 by 1280, plus fixed 10 px margins that are not scaled.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();

            layoutParams.width = screenwidth * 286 / 1080;
            layoutParams.height = screenheight * 286 / 1920;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(10, 10, 10, 10);
            main.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_selected.getLayoutParams();
            layoutParams1.width = screenwidth * 286 / 1080;
            layoutParams1.height = screenheight * 286 / 1920;
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

            // One LayoutParams instance is shared by all three images, so they stack centered at
            // the same size. A later change to one view's params applies to all three.
            img_selected.setLayoutParams(layoutParams1);
            img_unselected.setLayoutParams(layoutParams1);
            imageView.setLayoutParams(layoutParams1);
        }
    }
}
