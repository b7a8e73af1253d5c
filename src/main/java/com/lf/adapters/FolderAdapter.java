/*
 * Shows media folders as a grid of thumbnail tiles for one of four host activities. Each
 * constructor stores its host in its own field and nulls the other three. Binding and clicks test
 * those fields in the same order to choose Glide's owner and the host whose onClickAlbum receives
 * the tapped position. bucketNames sets the item count and labels, and bitmapList at the same
 * index gives the thumbnail source. Tile sizes are scaled from a 1080x1920 reference to the screen
 * size read at construction.
 */
package com.lf.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvilio.timerlock.Zenvilio_Folder_Photo_Selection;
import com.zenvilio.timerlock.Zenvilio_Folder_Video_Selection;
import com.zenvilio.timerlock.Zenvilio_ImageFolderActivity;
import com.zenvilio.timerlock.Zenvilio_VideoFolderActivity;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {
    /**
     * Host slots are typed as Context, so the concrete type is restored by a cast in the click
     * handler, which matches the field that is set.
     */
    Context photoSelectionActivity;
    Context imageFolderActivity;
    Context videoSelectionActivity;
    Context videoFolderActivity;

    /**
     * Parallel lists indexed by adapter position; bitmapList must be at least as long as
     * bucketNames, or get() throws during binding.
     */
    List<String> bucketNames;
    List<String> buclketsize;
    List<String> bitmapList;
    /**
     * Read once in the constructor; MyViewHolder uses the stored width and height for every tile.
     */
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;

    /**
     * Java picks this overload from the caller's static type, which decides which host field is
     * set.
     */
    public FolderAdapter(Zenvilio_ImageFolderActivity context, List<String> bucketNames, List<String> bitmapList, List<String> buclketsize) {
        this.imageFolderActivity = context;
        videoFolderActivity = null;
        videoSelectionActivity = null;
        photoSelectionActivity = null;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize = buclketsize;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }


    /**
     * Constructor for the video folder host; it sets only videoFolderActivity.
     */
    public FolderAdapter(Zenvilio_VideoFolderActivity context, List<String> bucketNames, List<String> bitmapList, List<String> buclketsize) {
        this.videoFolderActivity = context;
        this.imageFolderActivity = null;
        videoSelectionActivity = null;
        photoSelectionActivity = null;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize = buclketsize;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    /**
     * Constructor for the photo selection host; it sets only photoSelectionActivity.
     */
    public FolderAdapter(Zenvilio_Folder_Photo_Selection photoSelectionActivity, List<String> bucketNames, List<String> bitmapList, List<String> buclketsize) {
        this.photoSelectionActivity = photoSelectionActivity;
        this.videoFolderActivity = null;
        videoSelectionActivity = null;
        imageFolderActivity = null;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize = buclketsize;
        metrics = photoSelectionActivity.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    /**
     * Constructor for the video selection host; it sets only videoSelectionActivity.
     */
    public FolderAdapter(Zenvilio_Folder_Video_Selection videoSelectionActivity, List<String> bucketNames, List<String> bitmapList, List<String> buclketsize) {
        this.videoSelectionActivity = videoSelectionActivity;
        this.photoSelectionActivity = null;
        this.videoFolderActivity = null;
        imageFolderActivity = null;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize = buclketsize;
        metrics = videoSelectionActivity.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every host uses the same tile layout, so viewType is ignored.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_grid_view_item_album_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv_name.setText(bucketNames.get(position));
        // The checks run in a fixed order. The final else assumes videoSelectionActivity was the
        // one set.
        if (imageFolderActivity != null) {
            // Glide.with ties the load to the host's lifecycle. DiskCacheStrategy.NONE skips the
            // disk cache, so each bind reloads from the source, and centerCrop fills the square
            // tile.
            Glide.with(imageFolderActivity).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        } else if (videoFolderActivity != null) {
            Glide.with(videoFolderActivity).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        } else if (photoSelectionActivity != null) {
            Glide.with(photoSelectionActivity).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        } else {
            Glide.with(videoSelectionActivity).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        }


        // The handler keeps the position from bind time and passes it back, so the host must read
        // its own lists with that same index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFolderActivity != null) {
                    ((Zenvilio_ImageFolderActivity) imageFolderActivity).onClickAlbum(position);
                } else if (videoFolderActivity != null) {
                    ((Zenvilio_VideoFolderActivity) videoFolderActivity).onClickAlbum(position);
                } else if (photoSelectionActivity != null) {
                    ((Zenvilio_Folder_Photo_Selection) photoSelectionActivity).onClickAlbum(position);
                } else {
                    ((Zenvilio_Folder_Video_Selection) videoSelectionActivity).onClickAlbum(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Only bucketNames decides the count; the other lists are never checked against it.
        return bucketNames.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main;
        TextView tv_name;
        RelativeLayout relative_album;
        ImageView img_over;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_main = itemView.findViewById(R.id.image_view_album_image);
            tv_name = itemView.findViewById(R.id.tv_album_name);
            relative_album = itemView.findViewById(R.id.main);
            img_over = itemView.findViewById(R.id.img_unselected);

            // The cast needs the tile root inside a LinearLayout. On a 720x1280 screen the tile is
            // 286*720/1080 = 190 by 286*1280/1920 = 190 pixels. The 10-pixel margins are raw
            // pixels and are not scaled.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relative_album.getLayoutParams();
            params.width = 286 * screenwidth / 1080;
            params.height = 286 * screenheight / 1920;
            params.gravity = Gravity.CENTER;
            params.setMargins(10, 10, 10, 10);
            relative_album.setLayoutParams(params);

            // One LayoutParams object is given to both img_main and img_over, so the overlay
            // always has the image's size and centering; editing it for one view changes both.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
            params2.width = 286 * screenwidth / 1080;
            params2.height = 286 * screenheight / 1920;
            params2.addRule(RelativeLayout.CENTER_IN_PARENT  );
            img_main.setLayoutParams(params2);
            img_over.setLayoutParams(params2);


            // The label strip is 70/1920 of the screen height (70 pixels on a 1920-tall screen),
            // tile-wide, and pinned to the tile's bottom over the image.
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
            params3.width = 286 * screenwidth / 1080;
            params3.height = 70 * screenheight / 1920;
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );
            tv_name.setLayoutParams(params3);

        }


    }
}
