package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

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
import app.drive.FindFolderTask;
import app.host.TabPagerAdapter;
import luo.speedometergps.BackupActivity;
import luo.speedometergps.BackupGoogleDriveActivity;
import luo.speedometergps.SetupActivity;
import luo.speedometergps.TrackInfoListActivity;
import luo.speedviewgps.R;
import server.DriveServer;

/** Issue 12: backup to Google Drive and restore from it, against the local Drive server. */
@RunWith(RobolectricTestRunner.class)
public class BackupGoogleDriveTest {
    Application app;
    File store;
    DriveServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackupFixtures.freshDatabase();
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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(DriveService.PREF_DRIVE_ROOT_URL, server.getRootUrl()).commit();
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, 0).edit().putString(GoogleSignIn.KEY_EMAIL, "rider@mail.example").commit();
    }

    BackupGoogleDriveActivity openDriveScreen() {
        shadowOf(app).clearNextStartedActivities();
        AppUtils.lastCallTime = 0;
        BackupActivity menu = Robolectric.buildActivity(BackupActivity.class).setup().get();
        menu.findViewById(R.id.bt_backup_google_drive).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BackupGoogleDriveActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackupGoogleDriveActivity.class, intent).setup().get();
    }

    Fragment page(BackupGoogleDriveActivity activity, int index) {
        return ((TabPagerAdapter) activity.viewPager.getAdapter()).getItem(index);
    }

    List<DriveServer.DriveFile> filesIn(String folderId) {
        List<DriveServer.DriveFile> files = new ArrayList<>();
        for (DriveServer.DriveFile file : server.getFiles()) {
            if (file.parents.contains(folderId)) {
                files.add(file);
            }
        }
        return files;
    }

    DriveServer.DriveFile onlyAppFolder() {
        DriveServer.DriveFile folder = null;
        for (DriveServer.DriveFile file : server.getFiles()) {
            if (DriveServer.FOLDER_MIME_TYPE.equals(file.mimeType)) {
                assertEquals(null, folder);
                folder = file;
            }
        }
        assertEquals(FindFolderTask.APP_FOLDER_NAME, folder.name);
        return folder;
    }

    @Test
    public void signInThenBackupOpensDrivePagerOfBackupAndRestore() {
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, 0).edit().putString(GoogleSignIn.KEY_SIGN_IN_EMAIL, "rider@mail.example").commit();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.bt_sign_in).performClick();
        Intent signIn = shadowOf(setup).getNextStartedActivityForResult().intent;
        shadowOf(setup).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertEquals("rider@mail.example", GoogleSignIn.getLastSignedInAccount(app).getEmail());

        BackupGoogleDriveActivity activity = openDriveScreen();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(page(activity, 0) instanceof DriveSyncFragment);
        assertTrue(page(activity, 1) instanceof RestoreDriveFragment);
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, activity.indicatorView.curIndicatorIndex);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backupUploadsEachGpxFileIntoOneAppFolder() throws Exception {
        startDrive();
        BackupFixtures.saveTwoTracks(app);
        BackupGoogleDriveActivity activity = openDriveScreen();
        DriveSyncFragment fragment = (DriveSyncFragment) page(activity, 0);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        DriveServer.DriveFile folder = onlyAppFolder();
        List<DriveServer.DriveFile> files = filesIn(folder.id);
        assertEquals(2, files.size());
        assertEquals("2024-05-01_08-30-00.gpx", files.get(0).name);
        assertEquals(new String(Files.readAllBytes(new File(BackupFixtures.gpxFolder(app), "2024/05/2024-05-01_08-30-00.gpx").toPath())),
                new String(Files.readAllBytes(server.contentOf(files.get(0).id).toPath())));
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        BackupFixtures.assertTickPlayed(fragment.progressIcon);

        // a second backup finds the folder again and has nothing new to send
        AppUtils.lastCallTime = 0;
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        assertEquals(folder.id, onlyAppFolder().id);
        assertEquals(2, filesIn(folder.id).size());
        assertEquals(app.getString(R.string.no_file_need_to_backup), fragment.fileCountView.getText().toString());
    }

    @Test
    public void restoreDownloadsTheGpxFilesOfTheAppFolderAndImportsThem() throws Exception {
        String json = "[{\"id\":\"dir\",\"name\":\"" + FindFolderTask.APP_FOLDER_NAME + "\",\"mimeType\":\"" + DriveServer.FOLDER_MIME_TYPE + "\",\"parents\":[]},"
                + "{\"id\":\"a\",\"name\":\"2024-05-01_08-30-00.gpx\",\"mimeType\":\"text/plain\",\"parents\":[\"dir\"]},"
                + "{\"id\":\"b\",\"name\":\"2024-06-02_18-00-00.gpx\",\"mimeType\":\"text/plain\",\"parents\":[\"dir\"]}]";
        Files.write(new File(store, "files.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(store, "a").toPath(), BackupFixtures.gpx("2024-05-01 08:30:00", "Morning").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(store, "b").toPath(), BackupFixtures.gpx("2024-06-02 18:00:00", "Evening").getBytes(StandardCharsets.UTF_8));
        startDrive();

        BackupGoogleDriveActivity activity = openDriveScreen();
        activity.viewPager.setCurrentItem(1);
        RestoreDriveFragment fragment = (RestoreDriveFragment) page(activity, 1);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        assertTrue(new File(AppUtils.getExternalCacheDirPath(app) + "google_drive_gpx", "2024-05-01_08-30-00.gpx").exists());
        assertTrue(new File(BackupFixtures.gpxFolder(app), "2024/06/2024-06-02_18-00-00.gpx").exists());
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        BackupFixtures.assertTickPlayed(fragment.progressIcon);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_start_for_restore", false).commit();
        TrackInfoListActivity list = Robolectric.buildActivity(TrackInfoListActivity.class).setup().get();
        BackupFixtures.waitFor(() -> list.adapter != null);
        assertEquals(2, list.adapter.trackBeanList.size());
    }

    @Test
    public void backupWithNobodySignedInStopsAndCreatesNothing() throws Exception {
        startDrive();
        app.getSharedPreferences(GoogleSignIn.PREFS_NAME, 0).edit().clear().commit();
        BackupFixtures.saveTwoTracks(app);
        DriveSyncFragment fragment = (DriveSyncFragment) page(openDriveScreen(), 0);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        BackupFixtures.waitFor(() -> !dialog.isShowing());
        assertEquals("0:Check network : queryFoldersByName", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFiles().isEmpty());
    }

    @Test
    public void restoreWithNoBackupOnDriveSaysSoAndCreatesNoFolder() throws Exception {
        startDrive();
        BackupGoogleDriveActivity activity = openDriveScreen();
        RestoreDriveFragment fragment = (RestoreDriveFragment) page(activity, 1);
        activity.viewPager.setCurrentItem(1);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_backup_found), fragment.fileCountView.getText().toString());
        assertTrue(server.getFiles().isEmpty());
        assertEquals(0, BackupFixtures.trackRows());
    }
}
