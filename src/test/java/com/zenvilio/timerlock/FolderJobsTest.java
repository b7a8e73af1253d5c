/*
 * Robolectric tests of the vault's folder screen and of the import paths that fill a folder. Each
 * test seeds files with VaultTestSupport helpers, drives screens through clicks, popups and
 * dialogs, and follows each started screen with next. It then checks the files on disk and the
 * screen's arr_lst1 listing. Some tests register their own media store rows or capture the
 * AsyncTask executor, to control what the screens load and on which thread.
 */
package com.zenvilio.timerlock;

import static com.zenvilio.timerlock.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FolderJobsTest {

    @Before
    public void setUp() throws Exception {
        // setUpHost runs before every test, so each one starts from the state that support helper
        // prepares.
        setUpHost();
    }

    /** The folder screen on a folder, as the Folders category and the adapters send it. */
    private static Zenvilio_Open_FolderActviity open(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Zenvilio_Open_FolderActviity.class)
                .putExtra("path", folder.getAbsolutePath()).putExtra("cat", "Folders");
        Zenvilio_Open_FolderActviity screen = start(Zenvilio_Open_FolderActviity.class, intent);
        // idle lets the screen's queued work finish, so callers can read arr_lst1 straight after
        // open returns.
        idle();
        return screen;
    }

    @Test
    public void folderScreenListsSharesRenamesDeletesUnhidesAndOpens() throws Exception {
        File trip = vault(".Folders", "Trip");
        File beach = new File(trip, "Beach");
        beach.mkdirs();
        File photo = writeJpeg(new File(trip, "a.jpg"), 8, 8, 0);
        File note = write(new File(trip, "n.txt"), "hello");
        File clip = write(new File(trip, "c.mp4"), "video");
        // These times fix the newest-first order: a.jpg, n.txt, c.mp4, Beach. That is why index 0
        // is the photo and index 2 is the clip in the popups below.
        beach.setLastModified(1000000);
        clip.setLastModified(2000000);
        note.setLastModified(3000000);
        photo.setLastModified(4000000);

        // Folders category → the folder; the ⋮ actions below run in list mode
        Activity vault = start(Zenvilio_OpenVault.class, new Intent().putExtra("cat", "Folders"));
        item(vault, R.id.rcv_vault, 0).performClick();
        Zenvilio_Open_FolderActviity screen = (Zenvilio_Open_FolderActviity) next(vault);
        assertEquals(photo.getPath(), screen.arr_lst1.get(0));
        RecyclerView rcv = screen.findViewById(R.id.rcv_vault);
        // The first img_view tap is expected to switch the list from a grid to a plain linear
        // layout.
        screen.findViewById(R.id.img_view).performClick();
        assertTrue(rcv.getLayoutManager() instanceof LinearLayoutManager
                && !(rcv.getLayoutManager() instanceof GridLayoutManager));

        // share → chooser with the FileProvider uri
        popup(screen, 0, R.id.tv_share);
        // The chooser wraps the send intent; its stream is a content uri, not a file uri.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/Trip/a.jpg"));

        // rename to a taken name
        popup(screen, 0, R.id.tv_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("n.txt");
        rename.findViewById(R.id.btn_save).performClick();
        // n.txt already exists in the folder, so the rename is refused and the photo keeps its
        // name.
        assertEquals("File name already exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(photo.exists());

        // delete after the confirmation
        popup(screen, 2, R.id.tv_delete);
        // The clip is deleted only after img_delete in the confirmation dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_delete).performClick();
        assertFalse(clip.exists());

        // unhide → <app_folder1>/Folders/Trip
        popup(screen, 0, R.id.tv_unhide);
        // Tapping layout_vault restores the file under external storage at TimerLock/Folders/Trip,
        // keeping the folder's name.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_vault).performClick();
        File out = new File(Environment.getExternalStorageDirectory(), "TimerLock/Folders/Trip/a.jpg");
        assertTrue(out.exists());
        assertFalse(photo.exists());
        // With the photo moved out and the clip deleted, the list holds n.txt and then Beach,
        // still newest first.
        assertEquals(Arrays.asList(note.getPath(), beach.getPath()), screen.arr_lst1);
        // A second img_view tap brings the grid back.
        screen.findViewById(R.id.img_view).performClick();
        assertTrue(rcv.getLayoutManager() instanceof GridLayoutManager);

        // rename to a free name → the screen reopens on the renamed file
        popup(screen, 0, R.id.tv_rename);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("m.txt");
        rename.findViewById(R.id.btn_save).performClick();
        // A successful rename reopens the folder screen, where m.txt keeps n.txt's place ahead of
        // Beach.
        screen = (Zenvilio_Open_FolderActviity) next(screen);
        assertEquals(Arrays.asList(new File(trip, "m.txt").getPath(), beach.getPath()), screen.arr_lst1);

        // taps: .txt → note view, subfolder → its folder screen; back → Folders category
        item(screen, R.id.rcv_vault, 0).performClick();
        Activity noteView = next(screen);
        assertEquals("hello\n", ((TextView) noteView.findViewById(R.id.tv_text)).getText().toString());
        // Reopened directly on Trip, where index 1 is the Beach subfolder after m.txt.
        screen = open(trip);
        item(screen, R.id.rcv_vault, 1).performClick();
        Zenvilio_Open_FolderActviity inner = (Zenvilio_Open_FolderActviity) next(screen);
        assertEquals(beach.getPath(), inner.folderPath);
        inner.findViewById(R.id.img_back).performClick();
        // Back from the subfolder is expected to open the Folders category, not the parent folder.
        Activity back = next(inner);
        assertTrue(back instanceof Zenvilio_OpenVault);
        assertEquals("Folders", back.getIntent().getStringExtra("cat"));

        // photo → viewer
        File shot = writeJpeg(new File(trip, "b.jpg"), 8, 8, 0);
        // b.jpg was just written, so its modification time is the newest and it takes index 0.
        screen = open(trip);
        item(screen, R.id.rcv_vault, 0).performClick();
        Activity viewer = next(screen);
        assertTrue(viewer instanceof Zenvilio_View_Image_Video);
        assertEquals(shot.getPath(), viewer.getIntent().getStringExtra("path"));
    }

    /** The import screen reached through + on the folder screen of the given folder. */
    private static Activity importInto(File folder) throws Exception {
        folder.mkdirs();
        Activity screen = open(folder);
        screen.findViewById(R.id.img_import).performClick();
        return next(screen);
    }

    @Test
    public void cameraShotLandsInTheFolderAndCancelledRecordIsRemoved() throws Exception {
        File trip = vault(".Folders", "Trip");
        Activity imports = importInto(trip);
        imports.findViewById(R.id.img_camera).performClick();
        // The bytes are handed to the import screen as the camera result. The 40x20 source is
        // expected saved as 20x40, with its sides swapped.
        byte[] jpeg = Files.readAllBytes(writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"), 40, 20, 6).toPath());
        capture(imports, jpeg, Activity.RESULT_OK);
        Zenvilio_Open_FolderActviity screen = (Zenvilio_Open_FolderActviity) next(imports);
        assertEquals(1, screen.arr_lst1.size());
        File shot = new File(screen.arr_lst1.get(0));
        assertTrue(shot.getName().startsWith("Cam_") && shot.getParentFile().equals(trip));
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());

        imports = importInto(trip);
        imports.findViewById(R.id.img_record).performClick();
        // A cancelled recording must leave nothing behind, so the folder still holds only the
        // earlier Cam_ shot.
        capture(imports, new byte[]{1}, Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList(shot.getName()), Arrays.asList(trip.list()));
    }

    /** Picks every item of the first album of the gallery (or videos) flow into the folder and locks. */
    private static Activity lockAll(File folder, int tile) throws Exception {
        Activity imports = importInto(folder);
        imports.findViewById(tile).performClick();
        Activity albums = next(imports);
        item(albums, R.id.rcv_folder, 0).performClick();
        Activity grid = next(albums);
        grid.findViewById(R.id.img_multiple).performClick();
        grid.findViewById(R.id.img_lock).performClick();
        return grid;
    }

    @Test
    public void galleryPhotosAreCopiedIntoTheFolder() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), "Pictures/Holiday");
        File p1 = writeJpeg(new File(album, "p1.jpg"), 1200, 1000, 0);
        File p2 = writeJpeg(new File(album, "p2.jpg"), 8, 8, 0);
        // false registers the files as image rows, so the albums screen lists the Holiday album.
        addMedia(false, p1, p2);
        File trip = vault(".Folders", "Trip");
        Activity photos = lockAll(trip, R.id.img_gallery);
        // The saved copy keeps its 1200-pixel width, so it is not scaled down.
        assertEquals(1200, BitmapFactory.decodeFile(new File(trip, "p1.jpg").getPath()).getWidth());
        assertTrue(new File(trip, "p2.jpg").exists());
        // The photos are now in the folder, and the originals are expected gone.
        assertFalse(p1.exists() || p2.exists());
        // The static all_bmp selection is expected to be emptied once locking ends.
        assertTrue(Zenvilio_Folder_Images.all_bmp.isEmpty());
        assertTrue(next(photos) instanceof Zenvilio_Folder_Photo_Selection);
    }

    @Test
    public void videosAreMovedIntoTheFolder() throws Exception {
        File v1 = write(new File(Environment.getExternalStorageDirectory(), "Movies/Clips/v1.mp4"), "v1");
        File v2 = write(new File(Environment.getExternalStorageDirectory(), "Movies/Clips/v2.mp4"), "v2");
        addMedia(true, v1, v2);
        File trip = vault(".Folders", "Trip");
        Activity imports = importInto(trip);
        imports.findViewById(R.id.img_videos).performClick();
        Activity albums = next(imports);
        item(albums, R.id.rcv_folder, 0).performClick();
        Zenvilio_Folder_Videos videos = (Zenvilio_Folder_Videos) next(albums);
        // v2's tile is found by its path rather than a fixed index, so only v2 is selected.
        item(videos, R.id.rcv_images, videos.mediaList.indexOf(v2.getPath())).performClick();
        videos.findViewById(R.id.img_lock).performClick();
        // Only the selected video moves; v1 stays in place.
        assertEquals(Arrays.asList("v2.mp4"), Arrays.asList(trip.list()));
        assertFalse(v2.exists());
        assertTrue(v1.exists());
        assertTrue(next(videos) instanceof Zenvilio_Folder_Video_Selection);
    }

    @Test
    public void noteIsSavedInTheFolderAndListed() throws Exception {
        File trip = vault(".Folders", "Trip");
        Activity imports = importInto(trip);
        imports.findViewById(R.id.img_file).performClick();
        Activity editor = next(imports);
        ((EditText) editor.findViewById(R.id.et_text)).setText("milk");
        editor.findViewById(R.id.img_save).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("shop");
        name.findViewById(R.id.btn_save).performClick();
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
        Zenvilio_Open_FolderActviity screen = (Zenvilio_Open_FolderActviity) next(editor);
        assertEquals(Arrays.asList(new File(trip, "shop.txt").getPath()), screen.arr_lst1);
        assertEquals("milk\n", Zenvilio_CreateFile.getStringFromFile(screen.arr_lst1.get(0)));
    }

    @Test
    public void listingIsNewestFirstAndUnhideKeepsTheNestedPath() throws Exception {
        File trip = vault(".Folders", "Trip");
        File beach = new File(trip, "Beach");
        File old = writeJpeg(new File(beach, "old.jpg"), 8, 8, 0);
        File sub = new File(beach, "Rocks");
        sub.mkdirs();
        File mid = write(new File(beach, "mid.txt"), "m");
        old.setLastModified(1000000);
        sub.setLastModified(3000000);
        mid.setLastModified(2000000);
        Zenvilio_Open_FolderActviity screen = open(beach);
        assertEquals(Arrays.asList(sub.getPath(), mid.getPath(), old.getPath()), screen.arr_lst1);

        popup(screen, 2, R.id.tv_unhide);
        Dialog restore = ShadowDialog.getLatestDialog();
        File target = new File(Environment.getExternalStorageDirectory(), "TimerLock/Folders/Trip/Beach");
        assertEquals(target.getPath(), ((TextView) restore.findViewById(R.id.tv_path2)).getText().toString());
        restore.findViewById(R.id.layout_vault).performClick();
        assertTrue(new File(target, "old.jpg").exists());
        assertFalse(old.exists());
    }

    @Test
    public void photoOrVideoThatCannotBeWrittenStaysWhereItWas() throws Exception {
        File photo = writeJpeg(new File(Environment.getExternalStorageDirectory(), "Pictures/Holiday/p.jpg"), 8, 8, 0);
        File video = write(new File(Environment.getExternalStorageDirectory(), "Movies/Clips/v.mp4"), "v");
        addMedia(false, photo);
        addMedia(true, video);
        File trip = vault(".Folders", "Trip");
        // A directory at each target name makes writing the copy fail.
        new File(trip, "p.jpg").mkdirs();
        new File(trip, "v.mp4").mkdirs();
        // Both flows still go on to their next screen, but neither original may be deleted.
        next(lockAll(trip, R.id.img_gallery));
        assertTrue(next(lockAll(trip, R.id.img_videos)) instanceof Zenvilio_Folder_Video_Selection);
        assertTrue(photo.exists() && video.exists());
    }

    @Test
    public void unhideThatCannotWriteKeepsTheFile() throws Exception {
        File trip = vault(".Folders", "Trip");
        File photo = writeJpeg(new File(trip, "a.jpg"), 8, 8, 0);
        // A directory already at the restore path makes the unhide write fail, so the vault copy
        // must stay a regular file.
        new File(Environment.getExternalStorageDirectory(), "TimerLock/Folders/Trip/a.jpg").mkdirs();
        Zenvilio_Open_FolderActviity screen = open(trip);
        popup(screen, 0, R.id.tv_unhide);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_vault).performClick();
        assertTrue(photo.isFile());
    }

    @Test
    public void fileWithoutExtensionIsListedSharedAndOpened() throws Exception {
        File trip = vault(".Folders", "Trip");
        File plain = write(new File(trip, "README"), "x");
        Zenvilio_Open_FolderActviity screen = open(trip);
        popup(screen, 0, R.id.tv_share);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing works for a name with no extension; the uri ends in the bare name.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Trip/README"));
        item(screen, R.id.rcv_vault, 0).performClick();
        // Tapping the file opens a screen that receives its path.
        assertEquals(plain.getPath(), next(screen).getIntent().getStringExtra("path"));
    }

    /** The media store's images as SQLite serves them: a null bind value is refused. */
    public static class SqlRows extends MediaRows {
        /**
         * Builds a fresh in-memory SQLite table for every query, so selection arguments go through
         * SQLite binding. Only the bucket name and _data columns are filled; _size, _display_name
         * and datetaken stay NULL.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE t (bucket_display_name TEXT, _data TEXT, _size INTEGER, _display_name TEXT, datetaken INTEGER)");
            for (Map<String, Object> row : rows) {
                ContentValues values = new ContentValues();
                values.put("bucket_display_name", (String) row.get("bucket_display_name"));
                values.put("_data", (String) row.get("_data"));
                db.insert("t", null, values);
            }
            return db.query("t", projection, selection, args, null, null, sortOrder);
        }
    }

    @Test
    public void albumWithoutNameOpens() throws Exception {
        File p1 = writeJpeg(new File(Environment.getExternalStorageDirectory(), "p1.jpg"), 8, 8, 0);
        addMedia(false, p1);
        // Clears the album name of the only row, leaving a bucket with no name.
        MediaRows.rows.get(0).put("bucket_display_name", null);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers SqlRows under the media store authority, so the screens' media queries reach
        // it.
        Robolectric.buildContentProvider(SqlRows.class).create(info);
        Activity albums = start(Zenvilio_Folder_Photo_Selection.class, new Intent().putExtra("path", vault(".Folders", "Trip").getPath()));
        item(albums, R.id.rcv_folder, 0).performClick();
        // The nameless album must still open and list p1.
        assertEquals(Arrays.asList(p1.getPath()), ((Zenvilio_Folder_Images) next(albums)).mediaList);
    }

    @Test
    public void cameraShotReachesTheFolderAfterTheProcessWasKilled() throws Exception {
        File trip = vault(".Folders", "Trip");
        trip.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Zenvilio_Import_Category2.class)
                .putExtra("folder_path", trip.getPath()).putExtra("cat", "Folders");
        ActivityController<Zenvilio_Import_Category2> before = Robolectric.buildActivity(Zenvilio_Import_Category2.class, intent).setup();
        before.get().findViewById(R.id.img_camera).performClick();
        // capture returns the camera's output file and delivers a cancel to the first instance.
        // The later result is then sent to a new instance.
        File shot = capture(before.get(), Files.readAllBytes(writeJpeg(new File(trip.getParentFile(), "s.jpg"), 8, 8, 0).toPath()), Activity.RESULT_CANCELED);
        Bundle state = new Bundle();
        // Saving state and then destroying the activity stands in for the process being killed
        // while the camera is open; only the Bundle carries over.
        before.saveInstanceState(state).pause().stop().destroy();
        Zenvilio_Import_Category2 after = Robolectric.buildActivity(Zenvilio_Import_Category2.class, intent).setup(state).get();
        // The result arrives with null data, so the new instance must take the output path from
        // the restored state.
        after.onActivityResult(Zenvilio_Import_Category2.CAPTURE_IMAGE, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(shot.getPath()), ((Zenvilio_Open_FolderActviity) next(after)).arr_lst1);
    }

    @Test
    public void missingFolderShowsNoFileWithoutTouchingViewsFromTheWorker() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Queued AsyncTask work is collected instead of run, so the test can run it on a thread of
        // its own.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Gone is never created, so the screen loads a folder that does not exist.
        Zenvilio_Open_FolderActviity screen = open(vault(".Folders", "Gone"));
        Throwable[] failure = new Throwable[1];
        // Runs the first queued task on a plain background thread and records any exception it
        // throws, such as one from touching views off the main thread.
        Thread worker = new Thread(tasks.get(0));
        worker.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        worker.start();
        worker.join();
        // idle then runs what the task posted back to the main thread, which must leave tv_no_file
        // visible.
        idle();
        assertNull(failure[0]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_file).getVisibility());
    }
}
