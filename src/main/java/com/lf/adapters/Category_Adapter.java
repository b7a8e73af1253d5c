/*
 * Fills a RecyclerView with one row per category name, using a list or grid card chosen once at
 * construction. Each row's count starts as the number of entries in a dot-prefixed folder named
 * after the category under an app folder on external storage. For "Photos" and "Videos", that
 * count is replaced by the size of a HideModal list parsed from JSON in shared preferences.
 * Tapping a row opens Zenvilio_OpenVault with the category name. Card sizes are scaled from a
 * 1080x1920 reference to the screen size read in the constructor.
 */
package com.lf.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvilio.timerlock.Zenvilio_OpenVault;
import com.zenvilio.timerlock.Zenvilio_Vault_Category;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lf.HideModal;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Category_Adapter extends RecyclerView.Adapter<Category_Adapter.MyViewHolder> {

    String[] cat_names;
    Context context;
    File root;

    /**
     * Selects both the inflated card layout and the sizing branch in MyViewHolder; the constructor
     * always overwrites this default.
     */
    boolean is_list = true;

    /**
     * Pixel size of the display, captured once in the constructor, so rows created after a
     * rotation still use the old values.
     */
    int screenwidth, screenheight;
    /**
     * Reloaded from preferences on every bind of the matching row; only the list size is used
     * here.
     */
    List<HideModal> photolist;
    List<HideModal> videoList;

    public Category_Adapter(Context context, String[] cat_names, boolean is_list) {
        this.cat_names = cat_names;
        this.context = context;
        this.is_list = is_list;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        // Parent of every category folder; the folder name comes from a string resource.
        root = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_folder));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The choice is per adapter, not per item, so viewType is ignored.
        if (is_list) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_cat_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvilio_card_cat_grid, parent, false);
        }
        return new MyViewHolder(view);
    }

    /**
     * Reads the JSON string under "myJson" in the "HIDE_PHOTO" preferences; a missing key falls
     * back to "", which gives a fresh empty list instead of parsing.
     */
    public static List<HideModal> loadSharedPreferencesLogList(Context context) {
        List<HideModal> arrayList = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("HIDE_PHOTO", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            arrayList = new ArrayList<>();
        } else {
            // The anonymous TypeToken subclass keeps the generic type List<HideModal>, so Gson
            // builds HideModal elements rather than generic maps.
            Type type = new TypeToken<List<HideModal>>() {
            }.getType();
            arrayList = gson.fromJson(json, type);
        }
        return arrayList;
    }

    /**
     * Same as loadSharedPreferencesLogList, but reads the "HIDE_VIDEO" preferences.
     */
    public static List<HideModal> loadSharedPreferencesLogList1(Context context) {
        List<HideModal> arrayList = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("HIDE_VIDEO", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            arrayList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<HideModal>>() {
            }.getType();
            arrayList = gson.fromJson(json, type);
        }
        return arrayList;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // For a category "Docs" this is root/.Docs. The count includes every entry in it,
        // subfolders too, and a null listing counts as 0.
        File folder = new File(root, "." + cat_names[position]);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            holder.tv_count.setText("(" + (files != null ? files.length : 0) + ")");
        } else {
            holder.tv_count.setText("(0)");
        }

        // The match is exact and case-sensitive; for these two names the folder count set above is
        // overwritten by the saved list size.
        if (cat_names[position].equals("Photos")) {
            photolist = loadSharedPreferencesLogList(context);
            holder.tv_count.setText("(" + photolist.size() + ")");
        } else if (cat_names[position].equals("Videos")) {
            videoList = loadSharedPreferencesLogList1(context);
            holder.tv_count.setText("(" + videoList.size() + ")");
        }
        holder.tv_name.setText(cat_names[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a Zenvilio_Vault_Category, because it is cast and finished
                // right after the new activity starts.
                Intent in = new Intent(context, Zenvilio_OpenVault.class);
                // The "cat" extra carries the category name for the tapped row, fixed at bind time
                // through the final position.
                in.putExtra("cat", cat_names[position]);
                context.startActivity(in);
                ((Zenvilio_Vault_Category) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per category name, in array order.
        return cat_names.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_more;
        TextView tv_name, tv_count;
        RelativeLayout relative;
        LinearLayout layout_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_more = itemView.findViewById(R.id.img_more);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            relative = itemView.findViewById(R.id.relative);
            layout_main = itemView.findViewById(R.id.layout_main);
            // Both casts need relative and layout_main to sit inside a RelativeLayout in the
            // inflated card, or they throw ClassCastException. Multiplying before dividing keeps
            // integer precision: on a 720x1280 screen the outer box is 850*720/1080 = 566 by
            // 200*1280/1920 = 133, and the inner box is 566 by 120.
            if (is_list) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative.getLayoutParams();
                params.width = 850 * screenwidth / 1080;
                params.height = 200 * screenheight / 1920;
                relative.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
                params2.width = 850 * screenwidth / 1080;
                params2.height = 180 * screenheight / 1920;
                layout_main.setLayoutParams(params2);


            } else {
                // Grid cards give both views the same 335x311 reference size, which is exactly
                // 335x311 pixels on a 1080x1920 screen.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative.getLayoutParams();
                params.width = 335 * screenwidth / 1080;
                params.height = 311 * screenheight / 1920;
                relative.setLayoutParams(params);


                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
                params2.width = 335 * screenwidth / 1080;
                params2.height = 311 * screenheight / 1920;
                layout_main.setLayoutParams(params2);
            }
        }
    }
}
