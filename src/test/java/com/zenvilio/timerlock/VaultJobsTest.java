/*
 * Robolectric tests drive the vault screens through their views, then check files under external
 * storage and the JSON lists kept in shared preferences. The static helpers at the top click, tap,
 * press or type and then call idle, so each test's checks run after that step. `saved` reads a
 * kind's list back as `HideModal` objects, and `entry` builds one so a test can seed a list before
 * starting a screen. Started screens are read back with `shadowOf(...).getNextStartedActivity()`,
 * which takes the most recently started intent first. `setUp` runs `setUpHost` before every test.
 */
package com.zenvilio.timerlock;

import static com.zenvilio.timerlock.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lf.HideModal;
import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Vault jobs from the category screen on: hiding, folders, notes and item actions, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    /**
     * Every test starts from the host state that `setUpHost` prepares, so no test depends on
     * another running first.
     */
    @Before
    public void setUp() {
        setUpHost();
    }

    /**
     * Clicks the view with this id on the given screen, then calls idle, so the caller's next
     * check sees what the click caused.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Decodes with the platform default charset; every file the tests compare holds plain ASCII,
     * so the charset does not change the result.
     */
    static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /**
     * The list is stored as JSON under "myJson" in the preferences file named by the argument,
     * opened with mode 0 (private). The "[]" fallback turns a list that was never written into an
     * empty list, so tests can assert a size of 0 instead of handling null.
     */
    static List<HideModal> saved(String prefs) {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).getString("myJson", "[]");
        return new Gson().fromJson(json, new TypeToken<List<HideModal>>() {}.getType());
    }

    /**
     * The original path is the folder under external storage, not the file itself. For example,
     * entry(a, "DCIM/Trip") records the storage root plus "/DCIM/Trip" and the file's vault path
     * as the new path.
     */
    static HideModal entry(File hidden, String original) {
        HideModal entry = new HideModal();
        entry.setNewPath(hidden.getPath());
        entry.setOriginalPath(storage(original).getPath());
        return entry;
    }

    /**
     * Works only on the dialog ShadowDialog saw last; if no dialog was shown, the lookup fails
     * with a NullPointerException.
     */
    static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Consumes the newest started intent, which must be a chooser. It unwraps the intent in
     * EXTRA_INTENT and returns that intent's EXTRA_STREAM uri.
     */
    static Uri shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Each call removes one started intent, newest first, so repeated calls walk back through the
     * screens in reverse order of starting.
     */
    static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    static void tap(Activity screen, int list, int i) {
        item(screen, list, i).performClick();
        idle();
    }

    /**
     * Builds the uri that FileProvider gives for the authority "<package>.provider", so a shared
     * uri can be compared with assertEquals.
     */
    static Uri uri(File file) {
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName() + ".provider", file);
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Types the name into the latest dialog and presses its save button. */
    static void saveAs(String name) {
        // Rename, new-folder and note-name dialogs all use these two ids, so this one helper fills
        // any of them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.btn_save).performClick();
        idle();
    }

    @Test
    public void categoriesShowCountsToggleAndOpen() throws Exception {
        write(vault(".Camera", "a.jpg"), "x");
        write(vault(".Files", "n.txt"), "x");
        write(vault(".Files", "m.txt"), "x");
        Zenvilio_ImagesActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(vault(".Photos", "p.jpg"), "DCIM")));
        Zenvilio_Vault_Category cat = start(Zenvilio_Vault_Category.class);
        // Rows come in this fixed order, so index 3 is Photos, the row tapped further down. The
        // Photos count of 1 comes from the saved list entry, and the Files count of 2 comes from
        // the two files in .Files.
        String[] expected = {"Camera(1)", "Record(0)", "Folders(0)", "Photos(1)", "Videos(0)", "Files(2)"};
        for (int i = 0; i < 6; i++) {
            View row = item(cat, R.id.rcv_cat, i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_count)).getText());
        }
        // The first click switches to a two-column grid and the second switches back, so the
        // toggle goes round trip.
        click(cat, R.id.img_view);
        RecyclerView rcv = cat.findViewById(R.id.rcv_cat);
        assertEquals(2, ((GridLayoutManager) rcv.getLayoutManager()).getSpanCount());
        click(cat, R.id.img_view);
        assertFalse(rcv.getLayoutManager() instanceof GridLayoutManager);
        tap(cat, R.id.rcv_cat, 3);
        cat.findViewById(R.id.img_import).performClick();
        cat.onBackPressed();
        // These three starts come out newest first: the back press (MainActivity), then the import
        // button, then the Photos row tap.
        assertEquals(Zenvilio_MainActivity.class.getName(), started(cat));
        assertEquals(Zenvilio_Import_Category.class.getName(), started(cat));
        Intent open = shadowOf(cat).getNextStartedActivity();
        assertEquals("Photos", open.getStringExtra("cat"));
        assertEquals(Zenvilio_OpenVault.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void hidePhotosFromGalleryAlbum() throws Exception {
        File dcim = storage("DCIM/Trip");
        File a = writeJpeg(new File(dcim, "a.jpg"), 40, 30, 0);
        File b = writeJpeg(new File(dcim, "b.jpg"), 40, 30, 0);
        addMedia(false, a, b);
        Zenvilio_Vault_Category cat = start(Zenvilio_Vault_Category.class);
        cat.findViewById(R.id.img_import).performClick();
        Activity importScreen = next(cat);
        importScreen.findViewById(R.id.img_gallery).performClick();
        Activity albums = next(importScreen);
        tap(albums, R.id.rcv_folder, 0);
        Activity photos = next(albums);
        // With nothing selected, the lock button starts no screen.
        click(photos, R.id.img_lock);
        assertNull(shadowOf(photos).getNextStartedActivity());
        tap(photos, R.id.rcv_images, 0);
        tap(photos, R.id.rcv_images, 1);
        click(photos, R.id.img_lock);
        assertTrue(vault(".Photos", "a.jpg").exists());
        assertTrue(vault(".Photos", "b.jpg").exists());
        assertFalse(a.exists() || b.exists());
        List<HideModal> list = saved("HIDE_PHOTO");
        assertEquals(2, list.size());
        assertEquals(dcim.getPath(), list.get(0).getOriginalPath());
        assertEquals(dcim.getPath(), list.get(1).getOriginalPath());
        // The pairing is crossed: entry 1 holds a's vault path and entry 0 holds b's, so the list
        // stores b before a.
        assertEquals(vault(".Photos", "a.jpg").getPath() + vault(".Photos", "b.jpg").getPath(),
                list.get(1).getNewPath() + list.get(0).getNewPath());
        Activity folders = next(photos);
        folders.findViewById(R.id.img_back).performClick();
        Activity category = next(folders);
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
        category.findViewById(R.id.img_back).performClick();
        // Row 3 is Photos, and its count now reflects the two photos just hidden.
        View row = item(next(category), R.id.rcv_cat, 3);
        assertEquals("(2)", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void hideVideosFromVideoAlbum() throws Exception {
        File movies = storage("Movies");
        File a = write(new File(movies, "a.mp4"), "video a");
        File b = write(new File(movies, "b.mp4"), "video b");
        addMedia(true, a, b);
        Zenvilio_Vault_Category cat = start(Zenvilio_Vault_Category.class);
        cat.findViewById(R.id.img_import).performClick();
        Activity importScreen = next(cat);
        importScreen.findViewById(R.id.img_videos).performClick();
        Activity albums = next(importScreen);
        tap(albums, R.id.rcv_folder, 0);
        Activity videos = next(albums);
        // The multiple button selects the whole album, so both videos are locked without tapping
        // either one.
        click(videos, R.id.img_multiple);
        click(videos, R.id.img_lock);
        // Locking moves the bytes unchanged; the vault copy still reads "video a".
        assertEquals("video a", read(vault(".Videos", "a.mp4")));
        assertTrue(vault(".Videos", "b.mp4").exists());
        assertFalse(a.exists() || b.exists());
        List<HideModal> list = saved("HIDE_VIDEO");
        assertEquals(2, list.size());
        assertEquals(movies.getPath(), list.get(0).getOriginalPath());
        Activity folders = next(videos);
        folders.findViewById(R.id.img_back).performClick();
        assertEquals(2, ((RecyclerView) next(folders).findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
    }

    @Test
    public void createFolderFromCategoryAndImportTile() throws Exception {
        Activity folders = start(Zenvilio_OpenVault.class, category("Folders"));
        click(folders, R.id.img_import);
        // A name made only of spaces is refused and the dialog stays open.
        saveAs("  ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        saveAs("Trip");
        assertTrue(vault(".Folders", "Trip").isDirectory());
        assertEquals(1, ((RecyclerView) next(folders).findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
        Activity importScreen = start(Zenvilio_Import_Category.class);
        click(importScreen, R.id.img_folder);
        saveAs("Trip");
        // Creating a folder whose name already exists shows this toast text as the app spells it.
        assertEquals("This Folder Name Already Exit", ShadowToast.getTextOfLatestToast());
        saveAs("Work");
        assertTrue(vault(".Folders", "Work").isDirectory());
        // A folder made from the import tile leads to the category screen, not back to the import
        // screen.
        assertTrue(next(importScreen) instanceof Zenvilio_Vault_Category);
    }

    @Test
    public void notesSavedListedAndShownReadOnly() throws Exception {
        Activity files = start(Zenvilio_OpenVault.class, category("Files"));
        click(files, R.id.img_import);
        Activity note = next(files);
        // Saving with empty text opens no name dialog at all.
        click(note, R.id.img_save);
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) note.findViewById(R.id.et_text)).setText("hello");
        click(note, R.id.img_save);
        saveAs("memo");
        assertEquals("hello", read(vault(".Files", "memo.txt")));
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
        files = next(note);
        tap(files, R.id.rcv_vault, 0);
        Activity view = next(files);
        // The viewer shows the saved text followed by a newline ("hello" shows as "hello\n"), with
        // the edit box and save button hidden.
        assertEquals("hello\n", ((TextView) view.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.et_text).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.img_save).getVisibility());
        Activity importScreen = start(Zenvilio_Import_Category.class);
        importScreen.findViewById(R.id.img_file).performClick();
        note = next(importScreen);
        ((EditText) note.findViewById(R.id.et_text)).setText("again");
        click(note, R.id.img_save);
        saveAs("memo");
        // The second note with the same name gets the suffix "(1)" instead of overwriting
        // memo.txt.
        assertEquals("again", read(vault(".Files", "memo(1).txt")));
        assertTrue(next(note) instanceof Zenvilio_Import_Category);
    }

    @Test
    public void photoAndVideoItemsShareRenameDeleteUnhide() throws Exception {
        File a = write(vault(".Photos", "a.jpg"), "a");
        File b = write(vault(".Photos", "b.jpg"), "b");
        File v = write(vault(".Videos", "v.mp4"), "v");
        Zenvilio_ImagesActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(a, "DCIM/Trip"), entry(b, "DCIM/Trip")));
        Zenvilio_VideosActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(v, "Movies")));
        Activity photos = start(Zenvilio_OpenVault.class, category("Photos"));
        // After one toggle click the vault list is no longer a grid.
        click(photos, R.id.img_view);
        assertFalse(((RecyclerView) photos.findViewById(R.id.rcv_vault)).getLayoutManager() instanceof GridLayoutManager);
        popup(photos, 0, R.id.tv_share);
        assertEquals(uri(a), shared(photos));
        popup(photos, 0, R.id.tv_rename);
        // Renaming onto an existing name shows a toast and changes nothing.
        saveAs("b.jpg");
        assertEquals("File name already exist.", ShadowToast.getTextOfLatestToast());
        saveAs("c.jpg");
        assertTrue(vault(".Photos", "c.jpg").exists() && !a.exists());
        // The rename also rewrites the saved entry's new path, so entry 0 now points at c.jpg.
        assertEquals(vault(".Photos", "c.jpg").getPath(), saved("HIDE_PHOTO").get(0).getNewPath());
        // Rename leads to a fresh screen; the test continues on that screen.
        photos = next(photos);
        // Item 1 is b.jpg. Deleting it removes both the file and its saved entry, leaving 1 entry.
        popup(photos, 1, R.id.tv_delete);
        press(R.id.img_delete);
        assertFalse(b.exists());
        assertEquals(1, saved("HIDE_PHOTO").size());
        popup(photos, 0, R.id.tv_unhide);
        press(R.id.layout_original);
        // Unhiding to the original place uses the item's current name, c.jpg, inside the recorded
        // folder, and then drops the entry.
        assertEquals("a", read(storage("DCIM/Trip/c.jpg")));
        assertEquals(0, saved("HIDE_PHOTO").size());
        Activity videos = start(Zenvilio_OpenVault.class, category("Videos"));
        popup(videos, 0, R.id.tv_unhide);
        press(R.id.layout_vault);
        // The vault option restores under TimerLock/<kind> in external storage instead of the
        // recorded folder.
        assertEquals("v", read(storage("TimerLock/Videos/v.mp4")));
        assertFalse(v.exists());
        assertEquals(0, saved("HIDE_VIDEO").size());
    }

    @Test
    public void cameraRecordFilesFoldersItems() throws Exception {
        File shot = write(vault(".Camera", "Cam_1.jpg"), "c");
        Activity camera = start(Zenvilio_OpenVault.class, category("Camera"));
        popup(camera, 0, R.id.tv_share);
        assertEquals(uri(shot), shared(camera));
        tap(camera, R.id.rcv_vault, 0);
        assertEquals(Zenvilio_View_Image_Video.class.getName(), started(camera));
        popup(camera, 0, R.id.tv_unhide);
        press(R.id.layout_original);
        // A camera shot has no saved entry; its original place is the public DCIM directory.
        assertEquals("c", read(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Cam_1.jpg")));

        write(vault(".Record", "Record_1.mp4"), "r");
        Activity record = start(Zenvilio_OpenVault.class, category("Record"));
        popup(record, 0, R.id.tv_unhide);
        press(R.id.layout_vault);
        assertEquals("r", read(storage("TimerLock/Record/Record_1.mp4")));

        write(vault(".Files", "n.txt"), "n").setLastModified(1000);
        // Files are listed newest first, so m.txt (modified at 2000) is row 0 and n.txt (1000) is
        // row 1.
        write(vault(".Files", "m.txt"), "m").setLastModified(2000);
        Activity files = start(Zenvilio_OpenVault.class, category("Files"));
        tap(files, R.id.rcv_vault, 0);
        assertEquals(Zenvilio_CreateFile.class.getName(), started(files));
        popup(files, 0, R.id.tv_rename);
        saveAs("x.txt");
        // Row 0 was m.txt, so the renamed file keeps m's content.
        assertEquals("m", read(vault(".Files", "x.txt")));
        files = next(files);
        popup(files, 0, R.id.tv_delete);
        press(R.id.img_delete);
        assertFalse(vault(".Files", "x.txt").exists());
        popup(files, 0, R.id.tv_unhide);
        press(R.id.layout_original);
        assertEquals("n", read(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "n.txt")));
        // After the delete and the unhide, nothing is left in .Files.
        assertEquals(0, vault(".Files").list().length);

        write(vault(".Folders", "Trip", "x.txt"), "x");
        // The timestamp is set after x.txt is written, so Trip stays older than the Empty folder
        // made next. That puts Empty at row 0 and Trip at row 1.
        vault(".Folders", "Trip").setLastModified(1000);
        vault(".Folders", "Empty").mkdirs();
        Activity folders = start(Zenvilio_OpenVault.class, category("Folders"));
        popup(folders, 0, R.id.tv_share);
        // Folders cannot be shared; a toast is shown instead.
        assertEquals("Zip or Rar your folder first", ShadowToast.getTextOfLatestToast());
        popup(folders, 0, R.id.tv_unhide);
        // Unhiding an empty folder is refused with this toast.
        assertEquals("Folder empty", ShadowToast.getTextOfLatestToast());
        popup(folders, 1, R.id.tv_unhide);
        assertEquals("x", read(storage("TimerLock/Folders/Trip/x.txt")));
        // Unhiding Trip copies its contents under TimerLock/Folders and removes the vault folder.
        assertFalse(vault(".Folders", "Trip").exists());
        // With Trip gone, row 0 is the Empty folder, which opens in the folder screen.
        tap(folders, R.id.rcv_vault, 0);
        assertTrue(next(folders) instanceof Zenvilio_Open_FolderActviity);
    }

    @Test
    public void categoryCountsComeFromFoldersAndSavedLists() throws Exception {
        write(vault(".Photos", "a.jpg"), "a");
        write(vault(".Photos", "b.jpg"), "b");
        write(vault(".Videos", "v.mp4"), "v");
        // .Record is a plain file, not a folder, so its count stays 0.
        write(vault(".Record"), "not a folder");
        write(vault(".Folders", "Trip", "x.txt"), "x");
        write(vault(".Folders", "y.txt"), "y");
        Zenvilio_ImagesActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(vault(".Photos", "a.jpg"), "DCIM")));
        Activity cat = start(Zenvilio_Vault_Category.class);
        // Folders counts both entries in .Folders, the Trip directory and y.txt, for 2. Photos
        // shows 1 from its saved list even though two photos are on disk, and Videos shows 0
        // because it has no saved entry.
        String[] expected = {"(0)", "(0)", "(2)", "(1)", "(0)", "(0)"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], ((TextView) item(cat, R.id.rcv_cat, i).findViewById(R.id.tv_count)).getText().toString());
        }
    }

    @Test
    public void savedListsAreKeptAppendedAndSeparatePerKind() throws Exception {
        Activity photos = start(Zenvilio_OpenVault.class, category("Photos"));
        // With no saved photos, the empty-state text is visible.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_no_file).getVisibility());
        File old = write(vault(".Photos", "old.jpg"), "o");
        Zenvilio_ImagesActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(old, "Pictures")));
        Zenvilio_VideosActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(write(vault(".Videos", "v.mp4"), "v"), "Movies")));
        File a = writeJpeg(storage("DCIM/Trip/a.jpg"), 40, 30, 0);
        addMedia(false, a);
        Activity albums = start(Zenvilio_ImageFolderActivity.class, new Intent().putExtra("mode", 1));
        tap(albums, R.id.rcv_folder, 0);
        Activity images = next(albums);
        tap(images, R.id.rcv_images, 0);
        click(images, R.id.img_lock);
        List<HideModal> list = saved("HIDE_PHOTO");
        // The new entry is appended after the seeded one, so entry 0 still records Pictures and
        // entry 1 is the photo just locked.
        assertEquals(storage("Pictures").getPath(), list.get(0).getOriginalPath());
        assertEquals(vault(".Photos", "a.jpg").getPath(), list.get(1).getNewPath());
        assertEquals(2, ((RecyclerView) start(Zenvilio_OpenVault.class, category("Photos")).findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
        // Videos keep their own list, so locking a photo leaves the video count at 1.
        assertEquals(1, ((RecyclerView) start(Zenvilio_OpenVault.class, category("Videos")).findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
    }

    @Test
    public void moveFileCopiesIntoNewFoldersAndDropsTheSource() throws Exception {
        StringBuilder text = new StringBuilder();
        // Builds "0,1,...,499,", 1890 characters (20 + 270 + 1600), so the copy is checked over
        // more than a few bytes.
        for (int i = 0; i < 500; i++) {
            text.append(i).append(',');
        }
        File source = write(storage("in/a.bin"), text.toString());
        Zenvilio_OpenVault vault = (Zenvilio_OpenVault) start(Zenvilio_OpenVault.class, category("Camera"));
        // Directory arguments end with "/" and are joined with the file name; out/deep does not
        // exist yet, so the move must create it.
        vault.moveFile(storage("out/deep/a.bin").getPath(), storage("in").getPath() + "/", "a.bin", storage("out/deep").getPath() + "/");
        assertEquals(text.toString(), read(storage("out/deep/a.bin")));
        assertFalse(source.exists());
        // These lists are static and outlive each test in the same JVM, so they are cleared before
        // VideosActivity starts.
        Zenvilio_VideoFolderActivity.videosList.clear();
        Zenvilio_VideoFolderActivity.selected.clear();
        Zenvilio_VideosActivity videos = start(Zenvilio_VideosActivity.class, new Intent().putExtra("FROM", "Videos"));
        // The first argument is null here, and the move still copies the file and removes the
        // source.
        videos.moveFile(null, storage("out/deep").getPath() + "/", "a.bin", storage("back").getPath() + "/");
        assertEquals(text.toString(), read(storage("back/a.bin")));
        assertFalse(storage("out/deep/a.bin").exists());
    }

    @Test
    public void noteNameTakenTwiceAndReadErrorEndTheJob() throws Exception {
        write(vault(".Files", "memo.txt"), "one");
        write(vault(".Files", "memo(1).txt"), "two");
        Activity note = start(Zenvilio_CreateFile.class, new Intent().putExtra("mode", 8));
        ((EditText) note.findViewById(R.id.et_text)).setText("three");
        click(note, R.id.img_save);
        saveAs("memo");
        assertEquals("two", read(vault(".Files", "memo(1).txt")));
        // With memo.txt and memo(1).txt taken, the next free suffix is used and both older files
        // stay as they were.
        assertEquals("three", read(vault(".Files", "memo(2).txt")));
        // Every read throws, so this checks how the conversion ends on a read error.
        FutureTask<String> text = new FutureTask<>(() -> Zenvilio_CreateFile.convertStreamToString(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("storage removed");
            }
        }));
        // Running on a daemon thread with a 5-second limit means a conversion that never returns
        // fails the test with a timeout instead of hanging it. The daemon flag also keeps the
        // thread from holding the JVM open.
        Thread reader = new Thread(text);
        reader.setDaemon(true);
        reader.start();
        // A read error makes the conversion return null.
        assertNull(text.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void unhideThatCannotMoveKeepsTheEntry() throws Exception {
        File a = write(vault(".Photos", "a.jpg"), "a");
        // DCIM/Trip is a regular file, so the original folder cannot hold the photo.
        write(storage("DCIM/Trip"), "a file where the folder was");
        Zenvilio_ImagesActivity.saveSharedPreferencesLogList(RuntimeEnvironment.getApplication(),
                Arrays.asList(entry(a, "DCIM/Trip")));
        Activity photos = start(Zenvilio_OpenVault.class, category("Photos"));
        popup(photos, 0, R.id.tv_unhide);
        press(R.id.layout_original);
        // The failed unhide leaves the vault copy in place and keeps its saved entry.
        assertEquals("a", read(a));
        assertEquals(1, saved("HIDE_PHOTO").size());
    }

    @Test
    public void shareAfterRenameWithoutExtension() throws Exception {
        write(vault(".Camera", "Cam_1.jpg"), "c");
        Activity camera = start(Zenvilio_OpenVault.class, category("Camera"));
        popup(camera, 0, R.id.tv_rename);
        saveAs("shot");
        camera = next(camera);
        popup(camera, 0, R.id.tv_share);
        // A name without an extension is kept exactly as typed, and sharing uses the renamed file.
        assertEquals(uri(vault(".Camera", "shot")), shared(camera));
    }

    @Test
    public void lockKeepsFullSizeAndLeavesUndecodablePhotos() throws Exception {
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for bytes it
        // cannot decode, so broken.jpg fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File big = writeJpeg(storage("DCIM/Big/big.jpg"), 1200, 1000, 0);
        File broken = write(storage("DCIM/Big/broken.jpg"), "not a photo");
        addMedia(false, big, broken);
        Activity albums = start(Zenvilio_ImageFolderActivity.class, new Intent().putExtra("mode", 1));
        tap(albums, R.id.rcv_folder, 0);
        Activity images = next(albums);
        click(images, R.id.img_multiple);
        click(images, R.id.img_lock);
        Bitmap copy = BitmapFactory.decodeFile(vault(".Photos", "big.jpg").getPath());
        // The locked copy keeps the full 1200x1000 size, with no downscaling.
        assertEquals(1200 + "x" + 1000, copy.getWidth() + "x" + copy.getHeight());
        assertFalse(big.exists());
        // The undecodable photo is left where it was and gets no saved entry; only big.jpg is
        // recorded.
        assertEquals("not a photo", read(broken));
        assertEquals(1, saved("HIDE_PHOTO").size());
        // The shared bitmap list is empty once locking ends.
        assertTrue(Zenvilio_ImagesActivity.all_bmp.isEmpty());
    }

    @Test
    public void moveFileReportsAnUnreadableSource() throws Exception {
        Zenvilio_VideoFolderActivity.videosList.clear();
        Zenvilio_VideoFolderActivity.selected.clear();
        Zenvilio_VideosActivity videos = start(Zenvilio_VideosActivity.class, new Intent().putExtra("FROM", "Videos"));
        try {
            // The source does not exist, so the IOException must reach the caller; the empty catch
            // below is the passing path.
            videos.moveFile(null, storage("Movies").getPath() + "/", "gone.mp4", vault(".Videos").getPath() + "/");
            fail("no IOException");
        } catch (IOException expected) {
        }
    }
}
