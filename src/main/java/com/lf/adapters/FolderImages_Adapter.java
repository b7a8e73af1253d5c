/*
 * Binds a list of HideModal entries to RecyclerView cells, each showing the file name, an optional
 * modified date and a Glide thumbnail loaded from the entry's new path. The is_list flag is fixed
 * at construction and picks both the inflated layout and the sizing rules in MyViewHolder, which
 * scale from screen metrics read once in the constructor. Tapping a cell starts the image/video
 * viewer with the new path, original path and category, then finishes the host activity. The
 * overflow icon opens a popup whose four actions call the host activity, passing only the path or
 * the adapter position.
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
 * Lists the vault items of one category as grid cards or list rows, and opens the viewer or an
 * actions popup for each. The context must be a Zenvilio_OpenVault, because the click handlers
 * cast it to that type.
 */
public class FolderImages_Adapter extends RecyclerView.Adapter<FolderImages_Adapter.MyViewHolder> {
    Context context;
    /**
     * The constructor replaces this initial list with the caller's list by reference, so changes
     * the caller makes to that list show up in getItemCount and binding.
     */
    List<HideModal> pathlist = new ArrayList<>();
    /**
     * Compared against "Videos" to show the video badge and passed to the viewer as "cat"; it must
     * be non-null, because binding calls equals on it.
     */
    String category;
    /**
     * Read both when inflating in onCreateViewHolder and when sizing in the MyViewHolder
     * constructor, so the two stay consistent only while the flag is unchanged.
     */
    boolean is_list = false;
    DisplayMetrics metrics;
    /**
     * The width and height are taken once from the constructor's context, so a later rotation or
     * resize is reflected only by a new adapter.
     */
    int screenwidth;
    int screenheight;

    /**
     * The display metrics are read immediately, so context must be non-null here, and not only
     * when a click happens.
     */
    public FolderImages_Adapter(Context context, List<HideModal> pathlist, String category,boolean is_list) {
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
        // The list layout and the grid layout must both contain the view ids that MyViewHolder
        // sizes for that mode.
        if (is_list){
            Log.e("list","");
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zenvilio_card_creation_list, parent, false);
        }else {
            Log.e("grid","");
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zenvilio_card_creation, parent, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderImages_Adapter.MyViewHolder holder, int position) {
        // Every lookup in this method and its listeners goes through the position captured at bind
        // time.
        File file = new File(pathlist.get(position).getNewPath());

        // The match is exact and case-sensitive, so any other spelling hides the badge.
        if (category.equals("Videos"))
            holder.img_video.setVisibility(View.VISIBLE);
        else
            holder.img_video.setVisibility(View.GONE);

        // The name and date are read from the file at the new path. When it is missing, the name
        // comes from the path and the date is cleared, so a recycled row shows no other item's text.
        if (file.exists()) {
            holder.tv_name.setText(file.getName());

            // findViewById returns null when the inflated layout has no tv_date, so this check
            // lets a layout omit the date.
            if (holder.tv_date != null){
                // lastModified gives epoch milliseconds, and Date.toString formats them in the
                // device's default time zone.
                Date date = new Date(file.lastModified());
                holder.tv_date.setText("Modified:- "+date.toString());
            }

        } else {
            // The name comes from the path string alone, so it still shows for a missing file.
            holder.tv_name.setText(file.getName());
            if (holder.tv_date != null)
                holder.tv_date.setText("");
        }
        // Disk caching is turned off, so Glide does not write a copy of the thumbnail to its disk
        // cache; the launcher icon shows while loading.
        Glide.with(context).load(pathlist.get(position).getNewPath()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.img_main);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("original",""+pathlist.get(position).getOriginalPath());
                Intent intent = new Intent(context, Zenvilio_View_Image_Video.class);
                intent.putExtra("path", pathlist.get(position).getNewPath());
                intent.putExtra("original_path"  ,pathlist.get(position).getOriginalPath());
                intent.putExtra("cat",category );
                // The viewer is started before the vault screen is finished, so pressing back in
                // the viewer does not return to this list.
                context.startActivity(intent);
                ((Zenvilio_OpenVault) context).finish();
            }
        });

        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new popup is built on every tap, with fresh listeners bound to this row's
                // captured position.
                PopupWindow popupWindow = new PopupWindow();
                // Setting a background drawable together with setOutsideTouchable lets a touch
                // outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                View customView = layoutInflater.inflate(R.layout.zenvilio_main_popup2, null);
                popupWindow.setContentView(customView);

                LinearLayout layout = customView.findViewById(R.id.layout_popup);
                RelativeLayout main = customView.findViewById(R.id.relative_main_popup);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                // Integer math truncates the result. On a 720x1280 screen the frame is
                // 720*378/1080 = 252 by 1280*455/1920 = 303 px.
                params.width =   screenwidth * 378 / 1080;
                params.height =  screenheight * 455 / 1920;
                main.setLayoutParams(params);


                RelativeLayout.LayoutParams paramsm = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // On the same 720x1280 screen the inner layout is 224 by 1280*500/1920 = 333 px.
                paramsm.width =   screenwidth * 336 / 1080;
                paramsm.height =  screenheight * 500 / 1920;
                layout.setLayoutParams(paramsm);


                TextView share = customView.findViewById(R.id.tv_share);
                TextView delete = customView.findViewById(R.id.tv_delete);
                TextView rename = customView.findViewById(R.id.tv_rename);
                TextView unhide = customView.findViewById(R.id.tv_unhide);


                // Each action makes its host call first and then dismisses the popup, so a dialog
                // opened by the host appears as the popup closes.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Zenvilio_OpenVault) context).shareFile(pathlist.get(position).getNewPath());
                        popupWindow.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Zenvilio_OpenVault) context).showDeleteDialog(context, position);
                        popupWindow.dismiss();
                    }
                });

                rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Zenvilio_OpenVault) context).showRenameDialog(context, position);
                        popupWindow.dismiss();
                    }
                });
                unhide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Zenvilio_OpenVault) context).restoreFile(position);
                        popupWindow.dismiss();

                    }
                });

                // Focusable lets the popup take touches and the back key, which dismisses it.
                popupWindow.setFocusable(true);
                popupWindow.setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupWindow.setOutsideTouchable(true);

                // getLocationInWindow fills index 0 with x and index 1 with y of the icon's
                // top-left corner in window coordinates.
                int[] loc_int = new int[2];
                holder.img_more.getLocationInWindow(loc_int);

                // Get the y-coordinate
                int y = loc_int[1];
                System.out.println("Position Y:"+y);

                // Get screen height
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int height = displayMetrics.heightPixels;
                // Multiplying before dividing keeps precision. On a 1920 px tall screen the
                // threshold is 3840/3 = 1280, so an icon at y = 1400 opens the popup 320 px
                // upward.
                height= 2*height;
                height=height/3;
                System.out.println("Height:"+height);

                // Check if the anchor is in the lower third of the screen
                if (y > height) {
                    // Show the popup above the anchor with a negative Y offset
                    popupWindow.showAsDropDown(holder.img_more, 0, -320);
                }else {
                    // A zero offset places the popup directly below the icon, aligned to its left
                    // edge.
                    popupWindow.showAsDropDown(holder.img_more, 0, 0);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on each call, and an empty list shows no
        // rows.
        return pathlist.size();
    }

    /**
     * The holder is an inner class, so it reads is_list and the screen size from its enclosing
     * adapter. Views the layout lacks come back as null, and each view it resizes needs a
     * RelativeLayout parent, or the LayoutParams cast throws.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main,img_main1, img_edit,img_video,img_more;
        TextView tv_name,tv_date;
        RelativeLayout main,main1;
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
            // Sizes are scaled from a 1080x1920 reference layout
            if (!is_list) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                params.width =   screenwidth * 250 / 1080;
                params.height =  screenheight * 250 / 1920;
                main.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) main1.getLayoutParams();
                params1.width =   screenwidth * 250 / 1080;
                params1.height =  screenheight * 310 / 1920;
                main1.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                params2.width =   screenwidth * 250 / 1080;
                params2.height =  screenheight * 250 / 1920;
                img_main.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                params3.width =   screenwidth * 250 / 1080;
                params3.height =  screenheight * 250 / 1920;
                img_main1.setLayoutParams(params3);


            }else{

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.getLayoutParams();
                // On 720x1280 the row is 720*1060/1080 = 706 px wide and 1280*300/1920 = 200 px
                // tall.
                params.width =   screenwidth * 1060 / 1080;
                params.height =  screenheight * 300 / 1920;
                main.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                params1.width =   screenwidth * 1060 / 1080;
                params1.height =  screenheight * 250 / 1920;
                layout.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
                // The thumbnail is square only on 9:16 screens. On 1080x2400 it is 177 by
                // 2400*177/1920 = 221 px.
                params2.width =   screenwidth * 177 / 1080;
                params2.height =  screenheight * 177 / 1920;
                img_main.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                params3.width =   screenwidth * 177 / 1080;
                params3.height =  screenheight * 177 / 1920;
                img_main1.setLayoutParams(params3);
            }
        }
    }
}
