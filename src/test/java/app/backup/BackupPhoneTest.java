package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.common.AppUtils;
import app.host.TabPagerAdapter;
import luo.speedometergps.BackupActivity;
import luo.speedometergps.BackupPhoneActivity;
import luo.speedometergps.MainActivity;
import luo.speedometergps.TrackInfoListActivity;
import luo.speedviewgps.R;

/** Issue 11: backup to the phone and restore from it. */
@RunWith(RobolectricTestRunner.class)
public class BackupPhoneTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackupFixtures.freshDatabase();
    }

    BackupPhoneActivity openPhoneScreen() {
        shadowOf(app).clearNextStartedActivities();
        AppUtils.lastCallTime = 0;
        BackupActivity menu = Robolectric.buildActivity(BackupActivity.class).setup().get();
        menu.findViewById(R.id.bt_backup_phone).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BackupPhoneActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackupPhoneActivity.class, intent).setup().get();
    }

    Fragment page(BackupPhoneActivity activity, int index) {
        return ((TabPagerAdapter) activity.viewPager.getAdapter()).getItem(index);
    }

    @Test
    public void drawerOpensBackupThenPhonePagerOfBackupAndRestore() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_item_backup, 0);
        assertEquals(BackupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        BackupPhoneActivity activity = openPhoneScreen();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(page(activity, 0) instanceof BackupFragment);
        assertTrue(page(activity, 1) instanceof RestoreFragment);
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, activity.indicatorView.curIndicatorIndex);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backupCopiesTheGpxFolderIntoDownloads() throws Exception {
        BackupFixtures.DownloadsProvider.install();
        BackupFixtures.saveTwoTracks(app);
        BackupPhoneActivity activity = openPhoneScreen();
        BackupFragment fragment = (BackupFragment) page(activity, 0);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        File[] runs = new File(Environment.getExternalStorageDirectory(), "Download/example.speedviewgps").listFiles();
        assertEquals(1, runs.length);
        assertTrue(runs[0].getName().startsWith("gpx_q_"));
        assertTrue(new File(runs[0], "2024/05/2024-05-01_08-30-00.gpx").length() > 0);
        assertTrue(new File(runs[0], "2024/06/2024-06-02_18-00-00.gpx").length() > 0);
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        BackupFixtures.assertTickPlayed(fragment.progressIcon);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_file);
        assertEquals("2", ((android.widget.TextView) dialog).getText().toString());
    }

    @Test
    public void restoreImportsTheGpxFilesOfThePickedFolder() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/old");
        BackupFixtures.writeTrack(picked.getPath(), "2024-05-01 08:30:00", "Morning");
        BackupFixtures.writeTrack(picked.getPath(), "2024-06-02 18:00:00", "Evening");
        android.net.Uri tree = BackupFixtures.FolderDocumentsProvider.install(picked);

        BackupPhoneActivity activity = openPhoneScreen();
        activity.viewPager.setCurrentItem(1);
        RestoreFragment fragment = (RestoreFragment) page(activity, 1);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        assertEquals(2, BackupFixtures.trackRows());
        assertTrue(new File(BackupFixtures.gpxFolder(app), "2024/06/2024-06-02_18-00-00.gpx").exists());
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        BackupFixtures.assertTickPlayed(fragment.progressIcon);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_start_for_restore", false).commit();
        TrackInfoListActivity list = Robolectric.buildActivity(TrackInfoListActivity.class).setup().get();
        BackupFixtures.waitFor(() -> list.adapter != null);
        assertEquals(2, list.adapter.trackBeanList.size());
    }

    @Test
    public void backupWithNoSavedTrackCopiesNothing() {
        BackupFragment fragment = (BackupFragment) page(openPhoneScreen(), 0);
        fragment.getView().findViewById(R.id.ib_backup).performClick();
        assertEquals("0/0", fragment.fileCountView.getText().toString());
        assertEquals("N/A", fragment.fileNameView.getText().toString());
        BackupFixtures.assertTickPlayed(fragment.progressIcon);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download").exists());
    }

    @Test
    public void restoreSkipsOtherFilesBrokenTracksAndTracksAlreadySaved() throws Exception {
        BackupFixtures.saveTwoTracks(app);
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/old");
        BackupFixtures.writeTrack(picked.getPath(), "2024-05-01 08:30:00", "Morning");
        BackupFixtures.writeTrack(picked.getPath(), "2024-07-03 07:00:00", "New");
        java.nio.file.Files.write(new File(picked, "notes.txt").toPath(), "x".getBytes());
        java.nio.file.Files.write(new File(picked, "broken.gpx").toPath(), "<gpx><metadata></metadata></gpx>".getBytes());
        android.net.Uri tree = BackupFixtures.FolderDocumentsProvider.install(picked);

        BackupPhoneActivity activity = openPhoneScreen();
        RestoreFragment fragment = (RestoreFragment) page(activity, 1);
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(tree));
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertEquals(3, BackupFixtures.trackRows());
        assertTrue(new File(BackupFixtures.gpxFolder(app), "2024/07/2024-07-03_07-00-00.gpx").exists());
    }

    /** Before Android 10 the restore page is BackupFragment2, which picks through the app's folder browser. */
    @Test
    public void restoreBeforeAndroid10PicksThroughTheFolderBrowser() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(Environment.getExternalStorageDirectory(), "Backup");
        BackupFixtures.writeTrack(picked.getPath(), "2024-05-01 08:30:00", "Morning");
        BackupFixtures.writeTrack(picked.getPath(), "2024-06-02 18:00:00", "Evening");
        BackupPhoneActivity activity = openPhoneScreen();
        BackupFragment2 fragment = new BackupFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.ib_backup).performClick();
        android.app.AlertDialog browser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(browser).clickOnItem(((app.ui.FolderListAdapter) browser.getListView().getAdapter()).items.indexOf("Backup"));
        browser.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        BackupFixtures.waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertEquals(2, BackupFixtures.trackRows());
        assertTrue(new File(BackupFixtures.gpxFolder(app), "2024/05/2024-05-01_08-30-00.gpx").exists());
    }
}
