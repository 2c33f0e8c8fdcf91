/*
 * Robolectric tests of the phone backup screen. They reach it from the main screen's drawer, check
 * its two-page pager of backup and restore, copy saved GPX tracks into the Download folder and
 * import tracks from a picked folder. Each test starts from the database set up in setUp and gets
 * the screen through openPhoneScreen. It drives the screen with the fixture helpers and waits on
 * the fragment's progress icon before checking files, track rows and the counts shown. Restore
 * takes its folder from the document-tree picker's result, or, on the pre-Android 10 page, from
 * the app's folder browser dialog.
 */
package app.backup;

import static app.backup.BackupFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import luo.speedometergps.BackupActivity;
import luo.speedometergps.BackupPhoneActivity;
import luo.speedometergps.MainActivity;
import luo.speedviewgps.R;

/** Issue 11: backup to the phone and restore from it. */
@RunWith(RobolectricTestRunner.class)
public class BackupPhoneTest {
    /**
     * The Robolectric application, fetched again before each test; it is used to grant permissions
     * and to locate the app's GPX folder.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The counts asserted below, such as two rows after restoring two files or 0/0 with
        // nothing saved, assume no track is left over from an earlier test.
        freshDatabase();
    }

    /**
     * Every test reaches the phone screen through the backup menu's phone button. It gets the
     * activity back so it can reach the pager, its fragments and the back button.
     */
    BackupPhoneActivity openPhoneScreen() {
        return openFromBackupMenu(R.id.bt_backup_phone, BackupPhoneActivity.class);
    }

    @Test
    public void drawerOpensBackupThenPhonePagerOfBackupAndRestore() {
        // Location access is granted before MainActivity is built, so setup() runs with both
        // permissions already allowed.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_item_backup, 0);
        // Robolectric only records the started intent and does not launch BackupActivity, so the
        // test opens the phone screen itself next.
        assertEquals(BackupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        BackupPhoneActivity activity = openPhoneScreen();
        // Exactly two pages: index 0 is the backup page and index 1 is the restore page.
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(page(activity.viewPager, 0) instanceof BackupFragment);
        assertTrue(page(activity.viewPager, 1) instanceof RestoreFragment);
        activity.viewPager.setCurrentItem(1);
        // Selecting page 1 moves the indicator to index 1, so the indicator follows the pager.
        assertEquals(1, activity.indicatorView.curIndicatorIndex);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backupCopiesTheGpxFolderIntoDownloads() throws Exception {
        Providers.install("media");
        saveTwoTracks(app);
        BackupPhoneActivity activity = openPhoneScreen();
        BackupFragment fragment = (BackupFragment) page(activity.viewPager, 0);
        tapBackupButton(fragment);
        // The file checks below need the copy to have run, so the test waits until the progress
        // icon is shown.
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        // The backup lands in Download/example.speedviewgps with one folder per run, so a single
        // run leaves exactly one entry.
        File[] runs = new File(Environment.getExternalStorageDirectory(), "Download/example.speedviewgps").listFiles();
        assertEquals(1, runs.length);
        assertTrue(runs[0].getName().startsWith("gpx_q_"));
        // Inside the run folder the tracks keep a year/month tree, and each name comes from the
        // start time: "2024-05-01 08:30:00" becomes 2024/05/2024-05-01_08-30-00.gpx.
        assertTrue(new File(runs[0], "2024/05/2024-05-01_08-30-00.gpx").length() > 0);
        assertTrue(new File(runs[0], "2024/06/2024-06-02_18-00-00.gpx").length() > 0);
        // The count reads copied over total, here 2 of 2.
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertTickPlayed(fragment.progressIcon);
        // The finishing dialog's tv_file view holds the number of files copied.
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_file)).getText().toString());
    }

    @Test
    public void restoreImportsTheGpxFilesOfThePickedFolder() throws Exception {
        // Two GPX files are written into Download/old, the folder that the picker result will
        // name.
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/old");
        writeTrack(picked.getPath(), "2024-05-01 08:30:00", "Morning");
        writeTrack(picked.getPath(), "2024-06-02 18:00:00", "Evening");
        android.net.Uri tree = Providers.pickable(picked);

        BackupPhoneActivity activity = openPhoneScreen();
        activity.viewPager.setCurrentItem(1);
        RestoreFragment fragment = (RestoreFragment) page(activity.viewPager, 1);
        // On the restore page the same button starts a folder picker instead of copying.
        tapBackupButton(fragment);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker result carries the tree Uri as its data, and the import starts from this
        // result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);

        assertEquals(2, trackRows());
        // An import also copies the file into the app's GPX folder, under the same year/month path
        // that a backup uses.
        assertTrue(new File(gpxFolder(app), "2024/06/2024-06-02_18-00-00.gpx").exists());
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertTickPlayed(fragment.progressIcon);
        assertEquals(2, listedTracks());
    }

    @Test
    public void backupWithNoSavedTrackCopiesNothing() {
        BackupFragment fragment = (BackupFragment) page(openPhoneScreen().viewPager, 0);
        tapBackupButton(fragment);
        // With nothing to copy, the page still shows a 0/0 count, N/A as the file name and the
        // tick.
        assertEquals("0/0", fragment.fileCountView.getText().toString());
        assertEquals("N/A", fragment.fileNameView.getText().toString());
        assertTickPlayed(fragment.progressIcon);
        // The Download folder is not even created when there is no file to copy.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download").exists());
    }

    @Test
    public void restoreSkipsOtherFilesBrokenTracksAndTracksAlreadySaved() throws Exception {
        // One track (2024-05-01 08:30) is saved and also present in the picked folder. Next to it
        // are one new track, a text file and a GPX file without track points.
        saveTwoTracks(app);
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/old");
        writeTrack(picked.getPath(), "2024-05-01 08:30:00", "Morning");
        writeTrack(picked.getPath(), "2024-07-03 07:00:00", "New");
        java.nio.file.Files.write(new File(picked, "notes.txt").toPath(), "x".getBytes());
        java.nio.file.Files.write(new File(picked, "broken.gpx").toPath(), "<gpx><metadata></metadata></gpx>".getBytes());
        android.net.Uri tree = Providers.pickable(picked);

        BackupPhoneActivity activity = openPhoneScreen();
        RestoreFragment fragment = (RestoreFragment) page(activity.viewPager, 1);
        // onActivityResult is called directly with request code 1 and the tree Uri, which skips
        // the picker.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(tree));
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        // Four files are in the folder, yet the count reads 2/2. Only the new track adds a row, so
        // 2 saved + 1 gives 3 rows.
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertEquals(3, trackRows());
        assertTrue(new File(gpxFolder(app), "2024/07/2024-07-03_07-00-00.gpx").exists());
    }

    /** Before Android 10 the restore page is FolderRestoreFragment, which picks through the app's folder browser. */
    @Test
    public void restoreBeforeAndroid10PicksThroughTheFolderBrowser() throws Exception {
        // External storage is mounted so the browser can list its root, where the Backup folder
        // lies.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(Environment.getExternalStorageDirectory(), "Backup");
        writeTrack(picked.getPath(), "2024-05-01 08:30:00", "Morning");
        writeTrack(picked.getPath(), "2024-06-02 18:00:00", "Evening");
        BackupPhoneActivity activity = openPhoneScreen();
        // On this SDK the pager's restore page is RestoreFragment, so FolderRestoreFragment is
        // added by hand. commitNow makes its views exist before the button is tapped.
        FolderRestoreFragment fragment = new FolderRestoreFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        tapBackupButton(fragment);
        android.app.AlertDialog browser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The browser's adapter lists folder names, and clicking the index of "Backup" selects
        // that folder.
        shadowOf(browser).clickOnItem(((app.ui.FolderListAdapter) browser.getListView().getAdapter()).items.indexOf("Backup"));
        // The positive button confirms the selected folder and starts the import.
        browser.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.progressIcon.getVisibility() == View.VISIBLE);
        assertEquals("2/2", fragment.fileCountView.getText().toString());
        assertEquals(2, trackRows());
        assertTrue(new File(gpxFolder(app), "2024/05/2024-05-01_08-30-00.gpx").exists());
    }
}
