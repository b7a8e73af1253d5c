/*
 * Supplies a ViewPager with one full-page image per HideModal entry, loading each entry's new path
 * through Glide with both memory and disk caching turned off. Each page gets a swipe hint that
 * differs for the first page, the last page and the pages in between. instantiateItem inflates and
 * attaches each page, destroyItem detaches it, and the page view itself serves as the key object.
 * A separate helper scales a bitmap against the screen width; none of the paging methods call it.
 */
package com.lf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lf.HideModal;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pager over HideModal entries. The page layout's root must be a RelativeLayout, because
 * destroyItem casts to it.
 */
public class RDI_Pager_Image_Adapter extends PagerAdapter {
    /**
     * Replaced by the constructor's list, which getCount and every page read. If its size changes,
     * notifyDataSetChanged must be called on this adapter.
     */
    List<HideModal> filepath = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    DisplayMetrics metrics;
    /**
     * Read once in the constructor from the display metrics.
     */
    int screenwidth, screenheight;


    public RDI_Pager_Image_Adapter(Context context, List<HideModal> filepath) {

        this.context = context;
        this.filepath = filepath;

        metrics = context.getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filepath.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so the view can be added explicitly below and returned as
        // the page key.
        View view = layoutInflater.inflate(R.layout.zenvilio_rdi_card_pager, container, false);

        ImageView image = view.findViewById(R.id.img);
        RelativeLayout main = view.findViewById(R.id.main);
        TextView tv_swipe = view.findViewById(R.id.tv_swipe);

        container.addView(view);

        // Both caches are skipped, so the image is decoded again from the path each time a page is
        // recreated.
        Glide.with(context).load(filepath.get(position).getNewPath()).placeholder(R.mipmap.ic_launcher).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image);

        // Example: with three entries, positions 0, 2 and 1 get swipe1, swipe2 and swipe. With a
        // single entry, position 0 passes the first test and shows the first-page hint, never the
        // last-page one.
        if (position == 0) {
            tv_swipe.setText(context.getResources().getString(R.string.swipe1));
        } else if (position == (filepath.size() - 1)) {
            tv_swipe.setText(context.getResources().getString(R.string.swipe2));
        } else {
            tv_swipe.setText(context.getResources().getString(R.string.swipe));
        }

        // Consume all touches on the image
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned for this page.
        container.removeView((RelativeLayout) object);
    }


    // Scales the bitmap so its longer side matches the screen width, keeping the aspect ratio
    public Bitmap bitmapResize(Bitmap realImage) {
        int maxImageSize = screenwidth;
        int originalWidth = realImage.getWidth();
        int originalHeight = realImage.getHeight();
        int newWidth, newHeight;
        // Example with screenwidth 1080: a 4000 by 3000 landscape image becomes 1080 by 810, and a
        // 3000 by 4000 portrait image becomes 810 by 1080. Integer division truncates, so a 1000
        // by 3 image gets a height of 3.
        if (originalWidth >= originalHeight) {
            newWidth = maxImageSize;
            newHeight = originalHeight * newWidth / originalWidth;
            if (newHeight > maxImageSize) {
                int temp = newHeight;
                newHeight = newWidth;
                newWidth = maxImageSize * newHeight / temp;
            }
        } else {
            newHeight = maxImageSize;
            newWidth = originalWidth * newHeight / originalHeight;
            if (newWidth > maxImageSize) {
                int temp = newWidth;
                newWidth = newHeight;
                newHeight = maxImageSize * newWidth / temp;
            }
        }
        return Bitmap.createScaledBitmap(realImage, newWidth, newHeight, true);
    }

}
