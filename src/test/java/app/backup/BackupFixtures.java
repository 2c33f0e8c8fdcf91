/*
 * Shared helpers for the backup tests. They reset the process-wide track database, write GPX files
 * in the app's own layout and import them, and idle the main looper until the app's worker threads
 * have posted their results. They also open screens through the backup menu. Providers answers two
 * content authorities in memory and on disk. Each click helper zeroes AppUtils.lastCallTime before
 * it clicks.
 */
package app.backup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import app.host.TabPagerAdapter;
import luo.customview.HookIcon;
import luo.speedometergps.BackupActivity;
import luo.speedometergps.TrackInfoListActivity;
import luo.speedviewgps.R;

/** Test fixtures: saved tracks, waiting for the app's threads, and two system providers. */
final class BackupFixtures {
    /** A fresh, empty track database for this test's app (AppHelper is a process-wide static). */
    static void freshDatabase() {
        // Replaces the static singleton and its database helper, so rows from an earlier test
        // cannot leak into this one.
        AppHelper.instance = new AppHelper(0);
        AppHelper.databaseHelper = new TrackDatabaseHelper(RuntimeEnvironment.getApplication());
        AppUtils.lastCallTime = 0;
    }

    static String gpxFolder(Context context) {
        return AppUtils.getDataDirPath(context) + context.getString(R.string.app_folder) + File.separator + context.getString(R.string.gpx_folder);
    }

    /** A GPX file as the app writes it, start "yyyy-MM-dd HH:mm:ss". */
    static String gpx(String start, String title) {
        // Start and end time are the same, the title doubles as the description, and the track has
        // a single point.
        return "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><metadata>"
                + "<starttime>" + start + "</starttime><endtime>" + start + "</endtime><startLat>31.2</startLat><startLng>121.4</startLng>"
                + "<distance>1500.0</distance><duration>00:10:00</duration><maxspeed>10.0</maxspeed><avgspeed>2.5</avgspeed>"
                + "<vehicle>car</vehicle><title>" + title + "</title><description>" + title + "</description></metadata>"
                + "<trk><trkseg><trkpt lat=\"31.2\" lon=\"121.4\"><speed>2.5</speed></trkpt></trkseg></trk></gpx>";
    }

    /** Writes a track's GPX file as the app keeps it: root/yyyy/MM/yyyy-MM-dd_HH-mm-ss.gpx. */
    static File writeTrack(String root, String start, String title) throws IOException {
        // substring(0, 4) is the year and substring(5, 7) the month. A start of the form
        // yyyy-MM-dd HH:mm:ss therefore lands in root/yyyy/MM under the name gpxFileName gives it.
        File file = new File(root + "/" + start.substring(0, 4) + "/" + start.substring(5, 7), ProgressDialogHolder.gpxFileName(start));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), gpx(start, title).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Two saved tracks: their GPX files in the app's GPX folder and their rows. */
    static void saveTwoTracks(Context context) throws Exception {
        // The two starts differ in month, so their files land in two different month folders.
        for (String[] track : new String[][]{{"2024-05-01 08:30:00", "Morning"}, {"2024-06-02 18:00:00", "Evening"}}) {
            ProgressDialogHolder.importGpxFile(context, writeTrack(gpxFolder(context), track[0], track[1]));
        }
    }

    static int trackRows() {
        // The database is opened and closed under the same tag, "test", so the two calls pair up.
        int count = TrackDatabaseHelper.queryTracks(AppHelper.getInstance().openDatabase("test")).size();
        AppHelper.getInstance().closeDatabase("test");
        return count;
    }

    /** Runs the main looper until the condition holds (the app's worker threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks first, then fails after 20000 ms, idles the main looper and sleeps 10 ms. That
        // allows roughly 2000 rounds before the assertion trips.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10)) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs whatever was posted in the same batch that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** The done tick is shown and draws to its end. */
    static void assertTickPlayed(HookIcon icon) {
        Assert.assertEquals(View.VISIBLE, icon.getVisibility());
        // Advancing the clock by one second lets the tick animation run out; 2 is the end value of
        // its progress.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Assert.assertEquals(2f, icon.progress, 0f);
    }

    /** Opens the backup menu and taps one of its buttons: the screen it opens. */
    static <T extends Activity> T openFromBackupMenu(int buttonId, Class<T> screen) {
        // Clearing the queue makes getNextStartedActivity return the screen that this click
        // starts, not one left over from earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppUtils.lastCallTime = 0;
        BackupActivity menu = Robolectric.buildActivity(BackupActivity.class).setup().get();
        menu.findViewById(buttonId).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent itself, so any extras the menu put in reach
        // it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tapBackupButton(Fragment page) {
        AppUtils.lastCallTime = 0;
        page.getView().findViewById(R.id.ib_backup).performClick();
    }

    static Fragment page(ViewPager pager, int index) {
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The tracks the track list shows once it has loaded the database. */
    static int listedTracks() throws InterruptedException {
        // The flag is stored as false before the list opens, so the list runs with it off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_first_start_for_restore", false).commit();
        TrackInfoListActivity list = Robolectric.buildActivity(TrackInfoListActivity.class).setup().get();
        // The adapter is set only after the tracks are read off the main thread, so it is null
        // until then.
        waitFor(() -> list.adapter != null);
        return list.adapter.trackBeanList.size();
    }

    /**
     * Stands in for two system providers Robolectric lacks. Authority "media": the Downloads
     * collection, keeping an entry's content at relative_path/_display_name under the external
     * storage. Authority "test.documents": the documents of a folder tree, as the system folder
     * picker hands them out (answering the document and children URIs).
     */
    public static final class Providers extends ContentProvider {
        /**
         * Entries of the media authority, keyed by the id that insert hands out.
         */
        final Map<Long, ContentValues> rows = new HashMap<>();
        long lastId;

        static void install(String authority) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            // Creating the provider with this info registers it under the authority, so the
            // content resolver routes URIs with that authority here.
            Robolectric.buildContentProvider(Providers.class).create(info);
        }

        /** The tree URI the folder picker answers with for dir. */
        static Uri pickable(File dir) {
            install("test.documents");
            // The document id is the absolute path, so query can turn it back into a File
            // directly.
            return DocumentsContract.buildTreeDocumentUri("test.documents", dir.getAbsolutePath());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A Downloads lookup: args[0] must equal relative_path and args[1] must equal
            // _display_name, and only the matching ids come back.
            if (uri.getAuthority().equals("media")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
                for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
                    if (row.getValue().getAsString("relative_path").equals(args[0]) && row.getValue().getAsString("_display_name").equals(args[1])) {
                        cursor.addRow(new Object[]{row.getKey()});
                    }
                }
                return cursor;
            }
            // Without a projection, the four columns the folder reader asks for are used.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"document_id", "_display_name", "mime_type", "_size"});
            File document = new File(DocumentsContract.getDocumentId(uri));
            // A URI ending in /children lists the folder's files; any other URI describes just the
            // document itself.
            for (File file : uri.getPath().endsWith("/children") ? document.listFiles() : new File[]{document}) {
                cursor.newRow().add("document_id", file.getAbsolutePath()).add("_display_name", file.getName())
                        .add("mime_type", file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/gpx+xml")
                        .add("_size", file.length());
                // content as a stream: closing a ParcelFileDescriptor needs java.io opened on this JVM
                shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                        DocumentsContract.buildDocumentUriUsingTree(uri, file.getAbsolutePath()), () -> {
                            try {
                                return new FileInputStream(file);
                            } catch (FileNotFoundException e) {
                                // The stream supplier cannot throw a checked exception, so the
                                // missing file is rethrown unchecked.
                                throw new UncheckedIOException(e);
                            }
                        });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Pre-increment makes the first id 1, and the returned URI carries it for openFile and
            // delete.
            rows.put(++lastId, values);
            return ContentUris.withAppendedId(uri, lastId);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Answers 1 when an entry with that id existed and 0 otherwise, so deleting twice
            // reports 0 the second time.
            return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report no rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            // relative_path and _display_name are joined with no separator added, so relative_path
            // must end in one.
            File file = new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path") + row.getAsString("_display_name"));
            // Parent folders are made so that a write mode can create the file.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
