package com.zenvilio.timerlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pixstudio.clockthevault.watch.applock.zenvilio.timerlock.alarmlock.hidephoto.timervault.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part for the job tests: starts screens as Android does, grants permissions,
 * runs AsyncTasks inline, makes image files and serves media-store rows.
 */
public class VaultTestSupport {

    /**
     * Grants camera and storage and makes AsyncTasks finish before the main looper idles.
     * FileProvider keeps the roots it read in a static map, and each test has a new storage dir.
     */
    public static void setUpHost() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        MediaRows.rows.clear();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen that the given one asked for last, as the host would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(screen, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Zenvilio_OpenVault intent for a category, as the categories screen sends it. */
    public static Intent category(String cat) {
        return new Intent(RuntimeEnvironment.getApplication(), Zenvilio_OpenVault.class).putExtra("cat", cat);
    }

    /** The item view at a position of the screen's list, after a layout pass. */
    public static View item(Activity screen, int list, int position) {
        idle();
        RecyclerView rcv = screen.findViewById(list);
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 1080, 1920);
        return rcv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the ⋮ popup of an item of rcv_vault and taps one of its entries. */
    public static void popup(Activity screen, int position, int entry) {
        item(screen, R.id.rcv_vault, position).findViewById(R.id.img_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        idle();
    }

    /** Plays the capture app: writes the bytes through the EXTRA_OUTPUT uri and answers. */
    public static File capture(Activity screen, byte[] bytes, int result) throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Uri uri = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(screen.getPackageName() + ".provider", uri.getAuthority());
        try (OutputStream out = screen.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        shadowOf(screen).receiveResult(asked.intent, result, null);
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/external", ""));
    }

    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /** The vault root, `<external storage>/.TimerLock`. */
    public static File vault(String... parts) {
        File file = new File(Environment.getExternalStorageDirectory(), ".TimerLock");
        for (String part : parts) {
            file = new File(file, part);
        }
        return file;
    }

    /** Writes a JPEG of the given size, with an EXIF orientation tag unless it is 0. */
    public static File writeJpeg(File file, int width, int height, int orientation) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Registers the media store provider and a row for each file: album = its folder's name. */
    public static void addMedia(boolean video, File... files) {
        if (MediaRows.rows.isEmpty()) {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            Robolectric.buildContentProvider(MediaRows.class).create(info);
        }
        for (File file : files) {
            Map<String, Object> row = new HashMap<>();
            row.put("video", video);
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put("bucket_display_name", file.getParentFile().getName());
            MediaRows.rows.add(row);
        }
    }

    /** The media store: image and video rows, filtered by "bucket_display_name =?" when asked. */
    public static class MediaRows extends ContentProvider {
        static final List<Map<String, Object>> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean video = uri.getPath().contains("video");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                if (row.get("video").equals(video) && (selection == null
                        || row.get("bucket_display_name").equals(selectionArgs[0]))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
