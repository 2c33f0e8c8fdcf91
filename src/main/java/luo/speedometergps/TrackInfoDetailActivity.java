/*
 * Shows one page per entry of the track list kept in the app's settings object, starting on the
 * index given in the intent (0 if absent). A scan runs in steps: startScan remembers the track in
 * pendingTrack and opens the capture screen. onActivityResult then pairs the scanned text with
 * that track's gpx file and uploads both through HttpClient under a progress dialog. When the
 * camera request (code 3) is answered, onRequestPermissionsResult starts the scan again, but only
 * if pendingTrack is set and the permission is now held.
 */
package luo.speedometergps;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.backup.TrackInfoDetailFragment;
import app.common.AppUtils;
import app.gpstrack.AppHelper;
import app.gpstrack.TrackBean;
import app.host.ShareClickListener;
import app.host.TrackInfoClickListener;
import app.map.UploadTaskHolder;
import app.net.HttpClient;
import app.settings.AppSettings;
import app.ui.signin.ThemedActivity;
import luo.app.App;
import luo.speedviewgps.R;

/**
 * The details of the saved tracks, one page per track of the track list, opened on the track
 * tapped there (extra currentPositionInTrackBeanList). Its bar closes the screen, deletes the
 * shown track, shares its gpx file, or scans a code to upload the gpx file to.
 */
public class TrackInfoDetailActivity extends ThemedActivity {

    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    /**
     * Matched in onActivityResult, so results of other screens are ignored.
     */
    public static final int REQUEST_SCAN = 1;

    public ViewPager dayPager;

    public AppSettings appState;

    public AppHelper permissionHelper;

    /**
     * The track a scan was started for; its gpx file is uploaded with the scanned code.
     */
    public TrackBean pendingTrack;

    public TrackInfoDetailActivity() {
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_info_detail);

        appState = App.instance.getAppComponent();
        permissionHelper = new AppHelper(this, 3);
        // The same list object goes to the pager adapter and both share listeners, so all of them
        // read the same tracks and the same indexes.
        List tracks = appState.tracks;

        ImageView backButton = findViewById(R.id.iv_back);
        AppUtils.setPressedBackground(this, backButton, R.drawable.ic_left_arrow);
        backButton.setOnClickListener(new TrackInfoClickListener(this, 0));
        findViewById(R.id.iv_delete).setOnClickListener(new TrackInfoClickListener(this, 1));
        findViewById(R.id.iv_share).setOnClickListener(new ShareClickListener(this, tracks, 0));
        findViewById(R.id.iv_scan).setOnClickListener(new ShareClickListener(this, tracks, 1));

        dayPager = findViewById(R.id.day_pager);
        dayPager.setAdapter(new DayPagerAdapter(getSupportFragmentManager(), tracks));
        // false jumps straight to the page with no scroll animation; ViewPager clamps an index
        // past the last page to the last page.
        dayPager.setCurrentItem(getIntent().getIntExtra("currentPositionInTrackBeanList", 0), false);
    }

    /**
     * Opens the code scanner for a track; the camera permission is already granted.
     */
    public void startScan(TrackBean track) {
        // Set before the scanner opens and not cleared afterwards, so both the scan result and a
        // later permission answer can find the track.
        pendingTrack = track;
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3 is the camera request of the scan button
        if (requestCode == 3 && pendingTrack != null
                && permissionHelper.getMissingPermissions(cameraPermissions).length == 0) {
            startScan(pendingTrack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a result with no intent, or a lost pendingTrack all end here without
        // any message.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null || pendingTrack == null) {
            return;
        }
        // The path is derived from the track's start time, so a track whose gpx file was never
        // written or was removed gets the toast below.
        File file = new File(AppUtils.buildGpxFilePath(this, pendingTrack.startTime));
        if (!file.exists()) {
            AppUtils.showToastText(this, "No gpx file found", Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The server gets the file name, an upload method, the scanned text (extra "result") and
        // the file itself.
        params.put("fileTypes", file.getName());
        params.put("method", "upload");
        params.put("code", data.getStringExtra("result"));
        params.put("gpxfile", file);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot dismiss the dialog while the upload runs; the dialog
        // is handed to the upload holder below.
        progressDialog.setCancelable(false);
        progressDialog.show();
        HttpClient.getInstance(this).upload("SaveUploadFileForShare", params,
                new UploadTaskHolder(14, new AppHelper(this, progressDialog, 0), progressDialog, null));
    }

    /**
     * One TrackInfoDetailFragment per track; pages are rebuilt when a track is deleted.
     */
    public static final class DayPagerAdapter extends FragmentStatePagerAdapter {
        public final List tracks;

        public DayPagerAdapter(FragmentManager fm, List tracks) {
            // Only the visible page is resumed; neighbouring pages are created but stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tracks = tracks;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page carries only its index under "position", not the track, so it depends on
            // the shared list's order.
            TrackInfoDetailFragment fragment = new TrackInfoDetailFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Read from the live list, so the page count follows removals once the adapter is
            // notified.
            return tracks.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notify rebuild all pages. With three tracks and the middle
            // one deleted, the old third page would otherwise keep position 2, which no longer
            // exists.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
