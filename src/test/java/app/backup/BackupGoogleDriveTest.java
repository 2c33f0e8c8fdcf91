/*
 * Tests the Google Drive backup and restore screens against a local DriveServer that keeps its
 * files in a temporary folder. Each test gets a fresh database and store. startDrive starts the
 * server, points the app at it through a preference and records a signed-in email. tearDown stops
 * the server whenever one was started. Two helpers query the server: filesIn selects folders or a
 * folder's files, and onlyAppFolder asserts exactly one app folder.
 */
package app.backup;

import static app.backup.BackupFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.drive.DriveService;
import luo.speedometergps.BackupGoogleDriveActivity;
import luo.speedometergps.SetupActivity;
import luo.speedviewgps.R;
import server.DriveServer;

/** Issue 12: backup to Google Drive and restore from it, on the local Drive server. */
@RunWith(RobolectricTestRunner.class)
public class BackupGoogleDriveTest {
    Application app;
    File store;
    DriveServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshDatabase();
        // A new temporary store per test keeps one test's Drive files out of the next.
        store = Files.createTempDirectory("drive").toFile();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the Drive server on its store and signs the account in through the stand-in. */
    void startDrive() throws Exception {
        server = new DriveServer(store);
        server.start();
        // The app reads the Drive root URL from this preference, so its requests reach the local
        // server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(DriveService.PREF_DRIVE_ROOT_URL, server.getRootUrl()).commit();
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, 0).edit().putString(GoogleSignIn.KEY_EMAIL, "rider@mail.example").commit();
    }

    BackupGoogleDriveActivity openDriveScreen() {
        return openFromBackupMenu(R.id.bt_backup_google_drive, BackupGoogleDriveActivity.class);
    }

    List<DriveServer.DriveFile> filesIn(String folderId) {
        List<DriveServer.DriveFile> files = new ArrayList<>();
        for (DriveServer.DriveFile file : server.getFiles()) {
            // A null folderId selects folders by their MIME type; any other value selects files
            // whose parents include that id.
            if (folderId == null ? DriveServer.FOLDER_MIME_TYPE.equals(file.mimeType) : file.parents.contains(folderId)) {
                files.add(file);
            }
        }
        return files;
    }

    /** The one folder on Drive, named as the app names it. */
    String onlyAppFolder() {
        assertEquals(1, filesIn(null).size());
        assertEquals("app.speedviewgps", filesIn(null).get(0).name);
        return filesIn(null).get(0).id;
    }

    @Test
    public void signInThenBackupOpensDrivePagerOfBackupAndRestore() {
        // The email is stored under KEY_SIGN_IN_EMAIL before the tap, and the assertion below
        // expects the signed-in account to report it after the result.
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, 0).edit().putString(GoogleSignIn.KEY_SIGN_IN_EMAIL, "rider@mail.example").commit();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.bt_sign_in).performClick();
        Intent signIn = shadowOf(setup).getNextStartedActivityForResult().intent;
        // The sign-in intent is sent back as its own result data with RESULT_OK.
        shadowOf(setup).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertEquals("rider@mail.example", GoogleSignIn.getLastSignedInAccount(app).getEmail());

        BackupGoogleDriveActivity activity = openDriveScreen();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(page(activity.viewPager, 0) instanceof DriveSyncFragment);
        assertTrue(page(activity.viewPager, 1) instanceof RestoreDriveFragment);
        activity.viewPager.setCurrentItem(1);
        // The indicator follows the pager, so moving to page 1 moves it to index 1.
        assertEquals(1, activity.indicatorView.curIndicatorIndex);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backupUploadsEachGpxFileIntoOneAppFolder() throws Exception {
        startDrive();
        saveTwoTracks(app);
        BackupGoogleDriveActivity activity = openDriveScreen();
        DriveSyncFragment fragment = (DriveSyncFragment) page(activity.viewPager, 0);
        tapBackupButton(fragment);
        // The progress icon becoming visible is the sign that the backup has finished.
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        String folder = onlyAppFolder();
        List<DriveServer.DriveFile> files = filesIn(folder);
        assertEquals(2, files.size());
        assertEquals("2024-05-01_08-30-00.gpx", files.get(0).name);
        // The uploaded content must match the local GPX file exactly.
        assertEquals(new String(Files.readAllBytes(new File(gpxFolder(app), "2024/05/2024-05-01_08-30-00.gpx").toPath())),
                new String(Files.readAllBytes(server.contentOf(files.get(0).id).toPath())));
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertTickPlayed(fragment.progressIcon);

        // a second backup finds the folder again and has nothing new to send
        tapBackupButton(fragment);
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        assertEquals(folder, onlyAppFolder());
        assertEquals(2, filesIn(folder).size());
        assertEquals(app.getString(R.string.no_file_need_to_backup), fragment.fileCountView.getText().toString());
    }

    @Test
    public void restoreDownloadsTheGpxFilesOfTheAppFolderAndImportsThem() throws Exception {
        // the server's store as a backup of two tracks leaves it
        StringBuilder json = new StringBuilder("[{\"id\":\"dir\",\"name\":\"app.speedviewgps\",\"mimeType\":\"" + DriveServer.FOLDER_MIME_TYPE + "\"}");
        for (String start : new String[]{"2024-05-01 08:30:00", "2024-06-02 18:00:00"}) {
            String name = ProgressDialogHolder.gpxFileName(start);
            json.append(",{\"id\":\"").append(name).append("\",\"name\":\"").append(name).append("\",\"mimeType\":\"text/plain\",\"parents\":[\"dir\"]}");
            Files.write(new File(store, name).toPath(), gpx(start, "Ride").getBytes(StandardCharsets.UTF_8));
        }
        // files.json is written before startDrive, so the server starts with this listing.
        Files.write(new File(store, "files.json").toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        startDrive();

        BackupGoogleDriveActivity activity = openDriveScreen();
        activity.viewPager.setCurrentItem(1);
        RestoreDriveFragment fragment = (RestoreDriveFragment) page(activity.viewPager, 1);
        tapBackupButton(fragment);
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        // Downloads go to the google_drive_gpx cache folder and are then imported into the GPX
        // folder's year/month layout.
        assertTrue(new File(AppUtils.getExternalCacheDirPath(app) + "google_drive_gpx", "2024-05-01_08-30-00.gpx").exists());
        assertTrue(new File(gpxFolder(app), "2024/06/2024-06-02_18-00-00.gpx").exists());
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertTickPlayed(fragment.progressIcon);
        // The track list must show both imported tracks once it has read the database.
        assertEquals(2, listedTracks());
    }

    @Test
    public void backupWithNobodySignedInStopsAndCreatesNothing() throws Exception {
        startDrive();
        // Clearing the sign-in preferences after startDrive leaves no account signed in.
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, 0).edit().clear().commit();
        saveTwoTracks(app);
        DriveSyncFragment fragment = (DriveSyncFragment) page(openDriveScreen().viewPager, 0);
        tapBackupButton(fragment);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The test waits for the progress dialog to close before checking the toast.
        waitFor(() -> !dialog.isShowing());
        assertEquals("0:Check network : queryFoldersByName", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The server must still be empty: no folder and no file were created.
        assertTrue(server.getFiles().isEmpty());
    }

    @Test
    public void restoreWithNoBackupOnDriveSaysSoAndCreatesNoFolder() throws Exception {
        startDrive();
        BackupGoogleDriveActivity activity = openDriveScreen();
        RestoreDriveFragment fragment = (RestoreDriveFragment) page(activity.viewPager, 1);
        activity.viewPager.setCurrentItem(1);
        tapBackupButton(fragment);
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        // With nothing on Drive, restore reports no backup, creates no folder and adds no rows.
        assertEquals(app.getString(R.string.no_backup_found), fragment.fileCountView.getText().toString());
        assertTrue(server.getFiles().isEmpty());
        assertEquals(0, trackRows());
    }
}
