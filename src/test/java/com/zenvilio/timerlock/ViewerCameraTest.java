/*
 * Drives the camera, record and viewer screens through Robolectric as a user would, with
 * VaultTestSupport starting screens, playing the capture app and laying out lists. Each test
 * starts from the host state that setUp resets. Files go under the vault root or the cache dir,
 * and hidden entries are seeded into shared preferences as Gson JSON. Screens are then opened by
 * tapping items and following the intent each screen started. The last test checks that a capture
 * answer still lands after the screen is recreated between asking and answering.
 */
package com.zenvilio.timerlock;

import static com.zenvilio.timerlock.VaultTestSupport.capture;
import static com.zenvilio.timerlock.VaultTestSupport.category;
import static com.zenvilio.timerlock.VaultTestSupport.idle;
import static com.zenvilio.timerlock.VaultTestSupport.item;
import static com.zenvilio.timerlock.VaultTestSupport.next;
import static com.zenvilio.timerlock.VaultTestSupport.setUpHost;
import static com.zenvilio.timerlock.VaultTestSupport.start;
import static com.zenvilio.timerlock.VaultTestSupport.vault;
import static com.zenvilio.timerlock.VaultTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lf.HideModal;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Camera and record capture, the viewer, and the image rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewerCameraTest {

    @Before
    public void setUp() {
        // Runs before every test so a capture uri resolves against this test's storage dir,
        // AsyncTasks finish inline, and no media rows remain from an earlier test.
        setUpHost();
    }

    @Test
    public void cameraShotSavedUprightAndCancelledRecordingRemoved() throws Exception {
        // The shot is 40 wide by 20 high and tagged as turned 90 degrees, so a saved file of 20 by
        // 40 shows the screen applied the tag rather than copying the bytes as they came.
        byte[] shot = Files.readAllBytes(writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"),
                40, 20, ExifInterface.ORIENTATION_ROTATE_90).toPath());
        Activity camera = start(Zenvilio_OpenVault.class, category("Camera"));
        camera.findViewById(R.id.img_import).performClick();
        // Writes the shot through the uri the screen put in EXTRA_OUTPUT, answers RESULT_OK, and
        // returns the file that uri maps to under external storage.
        File photo = capture(camera, shot, Activity.RESULT_OK);

        assertTrue(photo.getName().matches("Cam_\\d+\\.jpg"));
        assertEquals(vault(".Camera"), photo.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), size);
        // Only bounds are decoded; 40x20 going in and 20x40 coming out is the 90 degree turn.
        assertEquals(20, size.outWidth);
        assertEquals(40, size.outHeight);
        // After saving, the camera screen starts another screen; next follows that intent, and it
        // must be an OpenVault that lists just the new photo.
        Zenvilio_OpenVault listed = (Zenvilio_OpenVault) next(camera);
        // Lets the listing's posted work reach the adapter before the list and item count are
        // checked.
        idle();
        assertEquals(List.of(photo.getAbsolutePath()), listed.arr_lst1);
        assertEquals(1, ((RecyclerView) listed.findViewById(R.id.rcv_vault)).getAdapter().getItemCount());

        Activity imports = start(Zenvilio_Import_Category.class);
        imports.findViewById(R.id.img_record).performClick();
        // Bytes are written through the uri and then RESULT_CANCELED is sent, so the file existing
        // afterwards would mean the screen kept what the recorder left.
        File video = capture(imports, new byte[]{1, 2, 3}, Activity.RESULT_CANCELED);
        assertTrue(video.getName().matches("Record_\\d+\\.mp4"));
        assertEquals(vault(".Record"), video.getParentFile());
        assertFalse(video.exists());
    }

    /**
     * Stores a Gson list under "myJson" with one HideModal per file, whose new path is the file
     * itself, so the category screen lists these files without going through the hide flow.
     */
    private static void hide(String prefs, File... files) throws Exception {
        List<HideModal> list = new ArrayList<>();
        for (File file : files) {
            HideModal modal = new HideModal();
            modal.setOriginalPath("/sdcard/DCIM");
            modal.setNewPath(file.getAbsolutePath());
            list.add(modal);
        }
        // commit writes at once, so the screen started right after reads the list.
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit()
                .putString("myJson", new Gson().toJson(list)).commit();
    }

    /**
     * Lays the view out at 800 by 800 so a ViewPager builds its pages and gives them left edges
     * that can be matched against its scroll.
     */
    private static <T extends View> T layOut(T view) {
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 800, 800);
        return view;
    }

    /** The swipe hint of the page the pager shows. */
    private static CharSequence shownHint(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's horizontal scroll;
            // with 800-wide pages, item 2 scrolls to 1600, where the third page's left edge sits.
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_swipe)).getText();
            }
        }
        // Reached when no child lines up with the scroll, for example before any layout.
        return null;
    }

    /** Taps an item of the category's list and starts the screen it asks for. */
    private static Activity open(Activity category, int position) throws Exception {
        // The tap runs the item's click handler, which starts a screen; next then starts that
        // screen with its intent.
        item(category, R.id.rcv_vault, position).performClick();
        return next(category);
    }

    @Test
    public void viewerPagesPhotosPlaysVideoAndGoesBack() throws Exception {
        File[] photos = {writeJpeg(vault(".Photos", "a.jpg"), 40, 30, 0),
                writeJpeg(vault(".Photos", "b.jpg"), 40, 30, 0), writeJpeg(vault(".Photos", "c.jpg"), 40, 30, 0)};
        hide("HIDE_PHOTO", photos);
        // Opening position 1 must pass b.jpg's path as "path" while the pager still holds all
        // three photos.
        Activity viewer = open(start(Zenvilio_OpenVault.class, category("Photos")), 1);
        assertEquals(photos[1].getAbsolutePath(), viewer.getIntent().getStringExtra("path"));
        ViewPager pager = layOut(viewer.findViewById(R.id.view_pager));
        assertEquals(3, pager.getAdapter().getCount());
        // The opening page shows the swipe hint and the last page shows swipe2.
        assertEquals(viewer.getString(R.string.swipe), shownHint(pager));
        // Without smooth scrolling the pager jumps at once, so its scroll matches the new page's
        // left edge.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(viewer.getString(R.string.swipe2), shownHint(pager));

        File clip = vault(".Videos", "c.mp4");
        clip.getParentFile().mkdirs();
        // One byte is enough, because only which view shows and the uri the VideoView gets are
        // checked, not playback.
        Files.write(clip.toPath(), new byte[]{1});
        hide("HIDE_VIDEO", clip);
        viewer = open(start(Zenvilio_OpenVault.class, category("Videos")), 0);
        VideoView video = viewer.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.view_pager).getVisibility());
        // For a video the pager is hidden and the VideoView is given a file uri for the clip.
        assertEquals(Uri.fromFile(clip).toString(), shadowOf(video).getVideoURIString());

        viewer.findViewById(R.id.img_back).performClick();
        // Back must start the category screen again with "cat" set to Videos.
        Activity back = next(viewer);
        assertEquals(Zenvilio_OpenVault.class, back.getClass());
        assertEquals("Videos", back.getIntent().getStringExtra("cat"));
    }

    @Test
    public void orientationTagTurnsThePhoto() throws Exception {
        // The three rotate tags map to 90, 180 and 270; other tags, a flip included, map to 0.
        assertEquals(90, Zenvilio_ARI_AdjustBitmap.rotationDegrees(ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(180, Zenvilio_ARI_AdjustBitmap.rotationDegrees(ExifInterface.ORIENTATION_ROTATE_180));
        assertEquals(270, Zenvilio_ARI_AdjustBitmap.rotationDegrees(ExifInterface.ORIENTATION_ROTATE_270));
        assertEquals(0, Zenvilio_ARI_AdjustBitmap.rotationDegrees(ExifInterface.ORIENTATION_NORMAL));
        assertEquals(0, Zenvilio_ARI_AdjustBitmap.rotationDegrees(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap plain = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The file only supplies the tag, and the 40x20 bitmap is what gets turned: 270 swaps its
        // sides, 180 keeps them.
        Bitmap turned = Zenvilio_ARI_AdjustBitmap.adjustImageOrientation(
                writeJpeg(new File(dir, "270.jpg"), 40, 20, ExifInterface.ORIENTATION_ROTATE_270), plain);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        Bitmap half = Zenvilio_ARI_AdjustBitmap.adjustImageOrientation(
                writeJpeg(new File(dir, "180.jpg"), 40, 20, ExifInterface.ORIENTATION_ROTATE_180), plain);
        assertEquals(40, half.getWidth());
        assertEquals(20, half.getHeight());
        // With tag 0 the same bitmap object comes back, not a copy.
        assertSame(plain, Zenvilio_ARI_AdjustBitmap.adjustImageOrientation(writeJpeg(new File(dir, "0.jpg"), 40, 20, 0), plain));
    }

    /** Opens the capture app with `button`, writes its file, lets the host recreate the screen, then answers it. */
    private static File answerAfterRecreate(ActivityController<? extends Activity> screen, int button, byte[] bytes, int result) throws Exception {
        // The file is written before recreate, as a capture app would finish while the screen is
        // gone.
        screen.get().findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen.get()).getNextStartedActivityForResult();
        Uri uri = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.get().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        // The old instance is destroyed and a new one is built from saved state, so the screen has
        // to recover its pending output path from that state.
        screen.recreate();
        // The result goes to the new instance with the original request code, as the host delivers
        // it after recreation.
        shadowOf(screen.get()).callOnActivityResult(asked.requestCode, result, null);
        // Drops the leading /external segment of the provider path, so
        // /external/.TimerLock/.Camera/Cam_1.jpg becomes that path under external storage.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/external", ""));
    }

    @Test
    public void captureAnsweredAfterTheScreenWasRecreated() throws Exception {
        byte[] shot = Files.readAllBytes(writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"),
                40, 20, ExifInterface.ORIENTATION_ROTATE_90).toPath());
        // Kept as a controller so the screen it starts after its capture can be followed below.
        ActivityController<Zenvilio_Import_Category> imports = Robolectric.buildActivity(Zenvilio_Import_Category.class).setup();
        File[] photos = {
                answerAfterRecreate(Robolectric.buildActivity(Zenvilio_OpenVault.class, category("Camera")).setup(), R.id.img_import, shot, Activity.RESULT_OK),
                answerAfterRecreate(imports, R.id.img_camera, shot, Activity.RESULT_OK)};
        for (File photo : photos) {
            Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
            // Photos from the OpenVault camera button and from the import screen's camera button
            // must both be saved upright at 20x40.
            assertEquals(20 + "x" + 40, saved.getWidth() + "x" + saved.getHeight());
        }
        // After a camera capture, the import screen moves on to the vault categories screen.
        assertTrue(next(imports.get()) instanceof Zenvilio_Vault_Category);
        // A cancelled recording from either entry point must leave no file, even after recreation.
        assertFalse(answerAfterRecreate(Robolectric.buildActivity(Zenvilio_OpenVault.class, category("Record")).setup(),
                R.id.img_import, new byte[]{1}, Activity.RESULT_CANCELED).exists());
        assertFalse(answerAfterRecreate(Robolectric.buildActivity(Zenvilio_Import_Category.class).setup(),
                R.id.img_record, new byte[]{1}, Activity.RESULT_CANCELED).exists());
    }
}
