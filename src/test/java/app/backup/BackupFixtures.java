package app.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackDatabaseHelper;
import luo.speedviewgps.R;

/** Shared test fixtures: saved tracks, and the two system providers the phone backup needs. */
final class BackupFixtures {
    private BackupFixtures() {
    }

    /** A fresh, empty track database for this test's app (AppHelper is a process-wide static). */
    static void freshDatabase() {
        AppHelper.instance = new AppHelper(0);
        AppHelper.databaseHelper = new TrackDatabaseHelper(RuntimeEnvironment.getApplication());
        AppUtils.lastCallTime = 0;
    }

    static String gpxFolder(Context context) {
        return AppUtils.getDataDirPath(context) + context.getString(R.string.app_folder) + File.separator + context.getString(R.string.gpx_folder);
    }

    /** A GPX file as the app writes it; start "2024-05-01 08:30:00". */
    static String gpx(String start, String title) {
        return "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><gpx version=\"1.1\" creator=\"Speedometer\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/1\"><metadata>"
                + "<starttime>" + start + "</starttime><endtime>" + start + "</endtime><startLat>31.2</startLat><startLng>121.4</startLng>"
                + "<endLat>31.3</endLat><endLng>121.5</endLng><distance>1500.0</distance><duration>00:10:00</duration>"
                + "<maxspeed>10.0</maxspeed><avgspeed>2.5</avgspeed><vehicle>car</vehicle><title>" + title + "</title>"
                + "<description>" + title + "</description></metadata><trk><trkseg><trkpt lat=\"31.2\" lon=\"121.4\"><ele>5.0</ele>"
                + "<speed>2.5</speed></trkpt></trkseg></trk></gpx>";
    }

    /** Writes a track's GPX file where the app keeps it (root/yyyy/MM/yyyy-MM-dd_HH-mm-ss.gpx). */
    static File writeTrack(String root, String start, String title) throws IOException {
        File file = new File(root + File.separator + start.substring(0, 4) + File.separator + start.substring(5, 7),
                ProgressDialogHolder.gpxFileName(start));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gpx(start, title).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Two saved tracks: their GPX files in the app's GPX folder and their rows. */
    static void saveTwoTracks(Context context) throws Exception {
        for (String[] track : new String[][]{{"2024-05-01 08:30:00", "Morning"}, {"2024-06-02 18:00:00", "Evening"}}) {
            File file = writeTrack(gpxFolder(context), track[0], track[1]);
            try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                TrackDatabaseHelper.insertTrack(AppHelper.getInstance().openDatabase("test"), ProgressDialogHolder.parseGpx(in));
            }
            AppHelper.getInstance().closeDatabase("test");
        }
    }

    static int trackRows() {
        int count = TrackDatabaseHelper.queryTracks(AppHelper.getInstance().openDatabase("test")).size();
        AppHelper.getInstance().closeDatabase("test");
        return count;
    }

    /** Runs the main looper until the condition holds (the app's worker threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The done tick is shown and has drawn to its end. */
    static void assertTickPlayed(luo.customview.HookIcon icon) {
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, icon.getVisibility());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        org.junit.Assert.assertEquals(2f, icon.progress, 0f);
    }

    /**
     * The shared Downloads collection (MediaStore, authority "media"), which Robolectric lacks:
     * an entry's content is kept at its relative_path/_display_name under the external storage.
     */
    public static final class DownloadsProvider extends ContentProvider {
        final Map<Long, ContentValues> rows = new HashMap<>();
        long nextId = 1;

        static void install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = "media";
            Robolectric.buildContentProvider(DownloadsProvider.class).create(info);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
                if (row.getValue().getAsString("relative_path").equals(args[0]) && row.getValue().getAsString("_display_name").equals(args[1])) {
                    cursor.addRow(new Object[]{row.getKey()});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.put(nextId, values);
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            File file = new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path") + row.getAsString("_display_name"));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * The documents of a folder tree, as the system folder picker hands them out (a plain provider
     * answering the document and children URIs, since Robolectric queries the pre-O way).
     */
    public static final class FolderDocumentsProvider extends ContentProvider {
        static final String AUTHORITY = "test.documents";
        static final String[] COLUMNS = {"document_id", "_display_name", "mime_type", "_size"};

        /** The tree URI the folder picker would answer with for dir. */
        static Uri install(File dir) {
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
            return DocumentsContract.buildTreeDocumentUri(AUTHORITY, dir.getAbsolutePath());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
            File document = new File(DocumentsContract.getDocumentId(uri));
            for (File file : uri.getPath().endsWith("/children") ? document.listFiles() : new File[]{document}) {
                cursor.newRow().add("document_id", file.getAbsolutePath()).add("_display_name", file.getName())
                        .add("mime_type", file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/gpx+xml")
                        .add("_size", file.length());
                // content served as a stream: closing a ParcelFileDescriptor needs java.io opened on this JVM
                org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                        DocumentsContract.buildDocumentUriUsingTree(uri, file.getAbsolutePath()), () -> {
                            try {
                                return new java.io.FileInputStream(file);
                            } catch (FileNotFoundException e) {
                                throw new IllegalStateException(e);
                            }
                        });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
