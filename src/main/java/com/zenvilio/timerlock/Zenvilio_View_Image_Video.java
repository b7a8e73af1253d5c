/*
 * Opens one vault file named by the path extra. Video extensions play in a VideoView with media
 * controls; any other file goes to an image pager. For the Photos category the pages come from
 * Category_Adapter's stored list and the pos extra picks the start page. Otherwise a serialized
 * list in the BUNDLE extra supplies the pages, or the path alone becomes one page. Back always
 * starts another screen and finishes this one.
 */
package com.zenvilio.timerlock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lf.HideModal;
import com.lf.adapters.Category_Adapter;
import com.lf.adapters.RDI_Pager_Image_Adapter;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a vault file: a video plays in a VideoView, an image shows full screen in a pager over its
 * category's items. Back returns to the category, or to the folder the file came from.
 */
public class Zenvilio_View_Image_Video extends AppCompatActivity {
    /**
     * cat is null when the caller sent no category extra, and onBackPressed then returns to the
     * file's folder instead of a category.
     */
    String path, cat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvilio_activity_view_image_video);
        path = getIntent().getStringExtra("path");
        cat = getIntent().getStringExtra("cat");
        ViewPager view_pager = findViewById(R.id.view_pager);
        VideoView video_view = findViewById(R.id.video_view);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extension check ignores case, so CLIP.MP4 also plays as a video.
        String name = path.toLowerCase();
        if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm")) {
            view_pager.setVisibility(View.GONE);
            video_view.setVisibility(View.VISIBLE);
            MediaController controller = new MediaController(this);
            controller.setAnchorView(video_view);
            video_view.setMediaController(controller);
            video_view.setVideoURI(Uri.fromFile(new File(path)));
            video_view.start();
            return;
        }

        List<HideModal> pages = new ArrayList<>();
        int pos = 0;
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if ("Photos".equals(cat)) {
            pages = Category_Adapter.loadSharedPreferencesLogList(this);
            pos = getIntent().getIntExtra("pos", 0);
        } else if (bundle != null && bundle.getSerializable("ARRAYLIST") != null) {
            for (Object item : (List<?>) bundle.getSerializable("ARRAYLIST")) {
                // Picks the start page by matching the path. If several items match, the last one
                // wins, and if none does the pager opens at page 0.
                if (item.equals(path)) {
                    pos = pages.size();
                }
                pages.add(page(item.toString()));
            }
        } else {
            pages.add(page(path));
        }
        view_pager.setAdapter(new RDI_Pager_Image_Adapter(this, pages));
        view_pager.setCurrentItem(pos);
    }

    private HideModal page(String file) {
        HideModal modal = new HideModal();
        modal.setNewPath(file);
        return modal;
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if (cat != null) {
            intent = new Intent(this, Zenvilio_OpenVault.class);
            intent.putExtra("cat", cat);
        } else {
            intent = new Intent(this, Zenvilio_Open_FolderActviity.class);
            // The folder screen reopens on the file's parent directory, with Folders as its
            // category.
            intent.putExtra("path", new File(path).getParent());
            intent.putExtra("cat", "Folders");
        }
        startActivity(intent);
        finish();
    }
}
