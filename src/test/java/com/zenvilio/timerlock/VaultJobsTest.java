package com.zenvilio.timerlock;

import static com.zenvilio.timerlock.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lf.HideModal;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** Vault jobs V1-V3 and V5-V8, from the category screen on, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    @Before
    public void setUp() {
        setUpHost();
    }

    /** The item view at position i of the screen's list, after a layout pass. */
    static RecyclerView.ViewHolder item(Activity screen, int list, int i) {
        idle();
        RecyclerView rcv = screen.findViewById(list);
        rcv.measure(1080, 1920);
        rcv.layout(0, 0, 1080, 1920);
        return rcv.findViewHolderForAdapterPosition(i);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    static List<HideModal> saved(String prefs) {
        return Zenvilio_ImagesActivity.loadSharedPreferencesLogList(RuntimeEnvironment.getApplication()) ;
    }

    @Test
    public void v1CategoriesShowCountsToggleAndOpen() throws Exception {
        write(vault(".Camera", "a.jpg"), "x");
        write(vault(".Files", "n.txt"), "x");
        write(vault(".Files", "m.txt"), "x");
        HideModal entry = new HideModal();
        entry.setOriginalPath("/sdcard/DCIM");
        entry.setNewPath(vault(".Photos", "p.jpg").getPath());
        Zenvilio_ImagesActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(), java.util.Arrays.asList(entry));
        Zenvilio_Vault_Category cat = start(Zenvilio_Vault_Category.class);
        String[] expected = {"Camera(1)", "Record(0)", "Folders(0)", "Photos(1)", "Videos(0)", "Files(2)"};
        for (int i = 0; i < 6; i++) {
            View row = item(cat, R.id.rcv_cat, i).itemView;
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_count)).getText());
        }
        click(cat, R.id.img_view);
        RecyclerView rcv = cat.findViewById(R.id.rcv_cat);
        assertEquals(2, ((GridLayoutManager) rcv.getLayoutManager()).getSpanCount());
        click(cat, R.id.img_view);
        assertFalse(rcv.getLayoutManager() instanceof GridLayoutManager);
        item(cat, R.id.rcv_cat, 3).itemView.performClick();
        cat.findViewById(R.id.img_import).performClick();
        cat.onBackPressed();
        assertEquals(Zenvilio_MainActivity.class.getName(), shadowOf(cat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Zenvilio_Import_Category.class.getName(), shadowOf(cat).getNextStartedActivity().getComponent().getClassName());
        Intent open = shadowOf(cat).getNextStartedActivity();
        assertEquals("Photos", open.getStringExtra("cat"));
        assertEquals(Zenvilio_OpenVault.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void v2HidePhotosFromGalleryAlbum() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        File a = writeJpeg(new File(dcim, "a.jpg"), 40, 30, 0);
        File b = writeJpeg(new File(dcim, "b.jpg"), 40, 30, 0);
        addMedia(false, a, b);
        Zenvilio_Vault_Category cat = start(Zenvilio_Vault_Category.class);
        cat.findViewById(R.id.img_import).performClick();
        Activity importScreen = next(cat);
        importScreen.findViewById(R.id.img_gallery).performClick();
        Activity albums = next(importScreen);
        item(albums, R.id.rcv_folder, 0).itemView.performClick();
        Activity photos = next(albums);
        click(photos, R.id.img_lock);
        assertNull(shadowOf(photos).getNextStartedActivity());
        item(photos, R.id.rcv_images, 0).itemView.performClick();
        item(photos, R.id.rcv_images, 1).itemView.performClick();
        click(photos, R.id.img_lock);
        assertTrue(vault(".Photos", "a.jpg").exists());
        assertTrue(vault(".Photos", "b.jpg").exists());
        assertFalse(a.exists() || b.exists());
        List<HideModal> list = saved("HIDE_PHOTO");
        assertEquals(2, list.size());
        assertEquals(dcim.getPath(), list.get(0).getOriginalPath());
        assertEquals(dcim.getPath(), list.get(1).getOriginalPath());
        assertEquals(vault(".Photos", "a.jpg").getPath() + vault(".Photos", "b.jpg").getPath(),
                list.get(1).getNewPath() + list.get(0).getNewPath());
        Activity folders = next(photos);
        folders.findViewById(R.id.img_back).performClick();
        Activity category = next(folders);
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
        category.findViewById(R.id.img_back).performClick();
        View row = item(next(category), R.id.rcv_cat, 3).itemView;
        assertEquals("(2)", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
    }
}
