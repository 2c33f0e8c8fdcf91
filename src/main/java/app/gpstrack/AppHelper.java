/*
 * Collects several unrelated helpers that keep all their state in the two untyped fields, so which
 * methods work depends on the constructor used. The helpers are: window-insets dispatch for a
 * ViewPager, OkHttp and upload result callbacks that forward to HttpClient or a progress dialog, a
 * reference-counted shared SQLite database, a GPX file writer, permission checks, requests and a
 * permission dialog, and a growable int array filled with -1. The static databaseHelper must be
 * set before the first openDatabase, and each openDatabase call must be paired with a
 * closeDatabase call.
 */
package app.gpstrack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.backup.DataChangeListener;
import app.common.AppUtils;
import app.net.HttpClient;
import app.net.ProgressListener;
import app.net.ResultCallback;
import app.track.RecordedPoint;
import app.track.TrackInfo;
import location.LocationCallback;
import luo.speedometergps.SplashActivity;
import luo.speedometergps.TrackInfoDetailActivity;
import luo.speedviewgps.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xmlpull.v1.XmlSerializer;

/**
 * 多用途辅助类：按构造方式的不同，在两个字段中持有不同的对象。
 */
public final class AppHelper implements OnApplyWindowInsetsListener, Callback, DataChangeListener, ResultCallback {

    /**
     * Shared by every instance; openDatabase reads it only when its counter goes from 0 to 1, so
     * it must be assigned before that first open.
     */
    public static SQLiteOpenHelper databaseHelper;

    /**
     * Read by getInstance, which throws while this is still null; nothing shown here assigns it.
     */
    public static AppHelper instance;

    /**
     * Each constructor decides what these two hold, and every method casts them to the types its
     * own constructor stored. Calling a method on an instance built another way throws
     * ClassCastException. Examples: the int-array methods, the database counter, the date format
     * with a context.
     */
    public Object secondary, primary;

    /**
     * Keeps the pager for onApplyWindowInsets and a scratch Rect that is reused on every call, so
     * no Rect is allocated per inset pass.
     */
    public AppHelper(ViewPager pager) {
        this.secondary = pager;
        this.primary = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat originalInsets) {
        // The pager first applies the insets to itself through the platform call; only a result
        // that differs from the input is wrapped again, otherwise the original compat object is
        // kept.
        WindowInsets platformInsets = originalInsets.toWindowInsets();
        WindowInsetsCompat applied = null;
        if (platformInsets != null) {
            WindowInsets insets = v.onApplyWindowInsets(platformInsets);
            if (!insets.equals(platformInsets)) {
                applied = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
            }
        }
        applied = applied == null ? originalInsets : applied;

        // Returns without visiting any child when the insets are consumed.
        if (applied.isConsumed()) return applied;

        // res starts as the pager's own applied insets and is then lowered to the smallest value
        // any child leaves, so the result never exceeds what the pager itself reports.
        Rect res = (Rect) primary;

        res.left = applied.getSystemWindowInsetLeft();
        res.top = applied.getSystemWindowInsetTop();
        res.right = applied.getSystemWindowInsetRight();
        res.bottom = applied.getSystemWindowInsetBottom();

        ViewPager pager = (ViewPager) secondary;

        // Every child gets the same pager-level insets, not what an earlier child returned, so
        // children do not affect one another.
        for (int i = 0, count = pager.getChildCount(); i < count; ++i) {
            View child = pager.getChildAt(i);
            WindowInsetsCompat childInsets;

            WindowInsets inset = applied.toWindowInsets();
            if (inset != null) {
                WindowInsets insets = child.dispatchApplyWindowInsets(inset);
                if (!insets.equals(inset)) {
                    childInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, child);
                } else {
                    childInsets = applied;
                }
            } else {
                childInsets = applied;
            }

            // Example: pager top inset 24, child A returns top 0 and child B returns top 24, so
            // res.top becomes min(24, 0, 24) = 0 and the parent sees the top as used up.
            res.left = Math.min(childInsets.getSystemWindowInsetLeft(), res.left);
            res.top = Math.min(childInsets.getSystemWindowInsetTop(), res.top);
            res.right = Math.min(childInsets.getSystemWindowInsetRight(), res.right);
            res.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), res.bottom);
        }
        // Returns the pager's insets with the system window values replaced by the per-side
        // minimums found above.
        return applied.replaceSystemWindowInsets(res.left, res.top, res.right, res.bottom);
    }

    /**
     * Stores the arguments in the order given; the three-argument constructor below stores the
     * same pair with the positions swapped and ignores its int.
     */
    public AppHelper(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public AppHelper(Object secondary, Object primary, int variant) {
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Builds parallel color and position arrays sized by colorSet, so positionSet needs at least
     * as many entries; each Integer and Float is unboxed, so a null entry throws.
     */
    public AppHelper(ArrayList<Integer> colorSet, ArrayList<Float> positionSet) {
        int size = colorSet.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = colorSet.get(i);
            ((float[]) secondary)[i] = positionSet.get(i);
        }
    }

    /**
     * Spreads three colors evenly over positions 0, 0.5 and 1.
     */
    public AppHelper(int color1, int color2, int color3) {
        this.primary = new int[]{color1, color2, color3};
        this.secondary = new float[]{0f, 0.5f, 1f};
    }

    /**
     * Places two colors at the ends, positions 0 and 1.
     */
    public AppHelper(int color1, int color2) {
        this.primary = new int[]{color1, color2};
        this.secondary = new float[]{0f, 1f};
    }

    /**
     * Only variant 17 stores the date format together with the context, which is the layout
     * writeGpxFile expects; any other value stores just the context, as used by
     * getMissingPermissions, openAppSettings and requestPermissions.
     */
    public AppHelper(Context context, int variant) {
        if (variant != 17) {
            this.primary = context;
            return;
        }
        // Pattern used for the starttime and endtime elements of the GPX metadata.
        this.primary = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.secondary = context;
    }

    public AppHelper(int variant) {
        // 6：不持有任何对象；其余：数据库打开计数
        if (variant == 6) {
            return;
        }
        // Counter starts at 0 and is paired with the database that openDatabase stores in
        // secondary; with variant 6 primary stays null, which ensureCapacity treats as "allocate
        // on first use".
        this.primary = new AtomicInteger();
    }

    public static synchronized AppHelper getInstance() {
        // Throws rather than creating an instance, so something else must assign the static field
        // before the first call.
        if (instance == null) {
            throw new IllegalStateException(AppHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Only a successful response counts as success. Otherwise the body is closed unread and
        // the same error text as onFailure is posted.
        if (response.isSuccessful()) {
            // The body is read fully into a string, which also consumes the response; it is logged
            // and handed to HttpClient with the listener from primary.
            String body = response.body().string();
            Log.e(HttpClient.TAG, "response ----->" + body);
            HttpClient.postSuccess((HttpClient) secondary, body, (ProgressListener) primary);
        } else {
            response.body().close();
            HttpClient.postError((HttpClient) secondary, "\u4e0a\u4f20\u5931\u8d25", (ProgressListener) primary);
        }
    }

    public final void clear() {
        if (primary != null) {
            // Resets every slot to -1, the same value ensureCapacity writes into new slots,
            // instead of dropping the array, so its length is kept; a null array is left as it is.
            Arrays.fill((int[]) primary, -1);
        }

        secondary = null;
    }

    @Override
    public final void onError(String errorMsg) {
        // Upload failure: shows a short toast on the activity in secondary, then dismisses the
        // progress dialog in primary.
        AppUtils.showToastResource((TrackInfoDetailActivity) secondary, R.string.upload_failed, Toast.LENGTH_SHORT);
        System.out.println(errorMsg);
        ((ProgressDialog) primary).dismiss();
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e(HttpClient.TAG, e.toString());
        // A transport failure posts the same fixed error text that onResponse posts for an
        // unsuccessful status, so listeners cannot tell the two apart.
        HttpClient.postError((HttpClient) secondary, "\u4e0a\u4f20\u5931\u8d25", (ProgressListener) primary);
    }

    @Override
    public final void onSuccess(Object objResponse) {
        // Upload success: shows a toast, sets the dialog to 100 and then dismisses it.
        AppUtils.showToastResource((TrackInfoDetailActivity) secondary, R.string.upload_successful, Toast.LENGTH_SHORT);
        String response = (String) objResponse;
        System.out.println(response);
        ((ProgressDialog) primary).setProgress(100);
        ((ProgressDialog) primary).dismiss();
    }

    public final synchronized void closeDatabase(String tag) {
        // Decrements first and closes only when the count reaches exactly 0. Example: open A gives
        // 1, open B gives 2, close A gives 1 and the database stays open, close B gives 0 and it
        // is closed.
        int count = ((AtomicInteger) primary).decrementAndGet();
        System.out.println(tag + ":closeDatabase-->" + count);
        if (count == 0) {
            ((SQLiteDatabase) secondary).close();
        }
    }

    public final void ensureCapacity(int index) {
        if (primary == null) {
            // First allocation: index 3 gives max(3, 10) + 1 = 11 slots, index 40 gives 41, all
            // set to -1.
            primary = new int[Math.max(index, 10) + 1];
            Arrays.fill((int[]) primary, -1);
        } else if (index >= ((int[]) primary).length) {

            int[] oldElements = (int[]) primary;
            // Doubles the current length until it is greater than index. Example: length 11 and
            // index 30 give 22, then 44.
            int newSize = (((int[]) primary).length); //Grow size exponentially
            for (; newSize <= index; newSize *= 2) {
            }
            primary = new int[newSize];
            System.arraycopy(oldElements, 0, primary, 0, oldElements.length);
            // Only the newly added tail is filled with -1; the copied prefix keeps its old values.
            Arrays.fill((int[]) primary, oldElements.length, ((int[]) primary).length, -1);
        }
    }

    /**
     * 筛选出尚未授予的权限。
     *
     * @param permissions 权限列表
     * @return 未授予的权限
     */
    public final String[] getMissingPermissions(String[] permissions) {
        int size = permissions.length;
        ArrayList<String> missing = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            String perm = permissions[i];
            // primary must be a Context; only permissions reported as DENIED are collected, and
            // they keep their input order.
            if (ContextCompat.checkSelfPermission((Context) primary, perm) == PackageManager.PERMISSION_DENIED) {
                missing.add(permissions[i]);
                System.out.println(i + ":" + permissions[i]);
            }
        }

        // An empty input or fully granted permissions give an empty array, never null.
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * 以请求码 2 再次请求权限
     */
    @Override
    public final void onDataChanged() {
        // Expects secondary to be a SplashActivity and primary to be the String[] of permissions
        // to ask for again.
        SplashActivity activity = (SplashActivity) secondary;
        activity.permissionHelper.requestPermissions(2, (String[]) primary);
    }

    public final synchronized SQLiteDatabase openDatabase(String tag) {
        int count = ((AtomicInteger) primary).incrementAndGet();
        System.out.println(tag + ":openDatabase-->" + count);
        if (count == 1) {
            // The writable database is opened only on the transition from 0 to 1; later callers
            // get the same object from secondary until the count returns to 0.
            secondary = databaseHelper.getWritableDatabase();
        }
        return (SQLiteDatabase) secondary;
    }

    public final void writeGpxFile(File gpxFile, ArrayList<RecordedPoint> points, TrackInfo trackInfo, String vehicle, String title) {
        // Opens with append false, so an existing file is overwritten; the stream closes
        // automatically when the try block ends.
        try (FileOutputStream fileOutputStream = new FileOutputStream(gpxFile, false)) {
            System.out.println("Update gpx");
            XmlSerializer serializer = Xml.newSerializer();
            Time time = new Time();
            serializer.setOutput(fileOutputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "gpx");
            serializer.attribute("", "version", "1.1");
            // The creator attribute is the app name from resources, read through the context in
            // secondary.
            serializer.attribute("", "creator", ((Context) secondary).getResources().getString(R.string.app_name));
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute("", "xmlns", "http://www.topografix.com/GPX/1/1");
            serializer.attribute("", "xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd");
            serializer.startTag("", "metadata");
            // createtime and each trkpt time use Time's local time format with a "T" separator,
            // while starttime and endtime use the date format in primary, which separates with a
            // space.
            time.set(System.currentTimeMillis());
            serializer.startTag("", "createtime");
            serializer.text(time.format("%Y-%m-%dT%H:%M:%S"));
            serializer.endTag("", "createtime");
            serializer.startTag("", "starttime");
            serializer.text(((SimpleDateFormat) primary).format(trackInfo.startTime));
            serializer.endTag("", "starttime");
            serializer.startTag("", "endtime");
            serializer.text(((SimpleDateFormat) primary).format(trackInfo.endTime));
            serializer.endTag("", "endtime");

            serializer.startTag("", "startLat");
            // points must hold at least one entry, since the start point is read from it. The loop
            // below also reads points up to trackInfo.pointCount - 1.
            serializer.text(points.get(0).latLng.latitude + "");
            serializer.endTag("", "startLat");
            serializer.startTag("", "startLng");
            serializer.text(points.get(0).latLng.longitude + "");
            serializer.endTag("", "startLng");

            // The end point defaults to the last point unless trackInfo carries its own final
            // point.
            LatLng endPoint = points.get(points.size() - 1).latLng;
            // 若 trackInfo 带有最后一个点，则以它作为终点
            if (trackInfo.pendingPoint != null) {
                // When pendingPoint is set, it becomes the end point in the metadata instead of
                // the last entry of points.
                endPoint = trackInfo.pendingPoint.latLng;
            }

            serializer.startTag("", "endLat");
            serializer.text(endPoint.latitude + "");
            serializer.endTag("", "endLat");
            serializer.startTag("", "endLng");
            serializer.text(endPoint.longitude + "");
            serializer.endTag("", "endLng");
            //距离
            serializer.startTag("", "distance");
            serializer.text(String.valueOf(trackInfo.distance));
            serializer.endTag("", "distance");
            //时长
            serializer.startTag("", "duration");
            // Durations are divided by 1000 before AppUtils.formatDuration, both here and for each
            // point's elapsedTime.
            serializer.text(AppUtils.formatDuration(trackInfo.duration / 1000));
            serializer.endTag("", "duration");
            //最大速度
            serializer.startTag("", "maxspeed");
            serializer.text(String.valueOf(trackInfo.maxSpeed));
            serializer.endTag("", "maxspeed");
            //平均速度
            serializer.startTag("", "avgspeed");
            serializer.text(String.valueOf(trackInfo.avgSpeed));
            serializer.endTag("", "avgspeed");
            //类型
            serializer.startTag("", "vehicle");
            serializer.text(vehicle);
            serializer.endTag("", "vehicle");
            //默认名称
            serializer.startTag("", "title");
            serializer.text(title);
            serializer.endTag("", "title");
            //描述
            serializer.startTag("", "description");
            // The description element repeats the title text.
            serializer.text(title);
            serializer.endTag("", "description");

            serializer.endTag("", "metadata");
            serializer.startTag("", "trk");
            serializer.startTag("", "trkseg");
            if (!points.isEmpty()) {
                // The loop count comes from trackInfo.pointCount, not points.size(), so points
                // must hold at least pointCount entries or get throws IndexOutOfBoundsException,
                // which neither catch handles.
                for (int i = 0; i < trackInfo.pointCount; i++) {
                    serializer.startTag("", "trkpt");
                    serializer.attribute("", "lat", String.valueOf(points.get(i).latLng.latitude));
                    serializer.attribute("", "lon", String.valueOf(points.get(i).latLng.longitude));
                    serializer.startTag("", "ele");
                    serializer.text(String.valueOf(points.get(i).altitude));
                    serializer.endTag("", "ele");
                    serializer.startTag("", "speed");
                    serializer.text(String.valueOf(points.get(i).speed));
                    serializer.endTag("", "speed");
                    serializer.startTag("", "currentdistance");
                    serializer.text(String.valueOf(points.get(i).distance));
                    serializer.endTag("", "currentdistance");
                    serializer.startTag("", "timeelapsed");
                    serializer.text(AppUtils.formatDuration(points.get(i).elapsedTime / 1000));
                    serializer.endTag("", "timeelapsed");
                    time.set(points.get(i).time);
                    serializer.startTag("", "time");
                    serializer.text(time.format("%Y-%m-%dT%H:%M:%S"));
                    serializer.endTag("", "time");
                    serializer.endTag("", "trkpt");
                }
            }
            // trackInfo's final point is written as one extra trkpt after the pointCount points
            // from points.
            if (trackInfo.pendingPoint != null) {
                // Written after the loop, so the final trkpt is the pending point, matching the
                // endLat and endLng chosen above.
                serializer.startTag("", "trkpt");
                serializer.attribute("", "lat", String.valueOf(trackInfo.pendingPoint.latLng.latitude));
                serializer.attribute("", "lon", String.valueOf(trackInfo.pendingPoint.latLng.longitude));
                serializer.startTag("", "ele");
                serializer.text(String.valueOf(trackInfo.pendingPoint.altitude));
                serializer.endTag("", "ele");
                serializer.startTag("", "speed");
                serializer.text(String.valueOf(trackInfo.pendingPoint.speed));
                serializer.endTag("", "speed");
                serializer.startTag("", "currentdistance");
                serializer.text(String.valueOf(trackInfo.pendingPoint.distance));
                serializer.endTag("", "currentdistance");
                serializer.startTag("", "timeelapsed");
                serializer.text(AppUtils.formatDuration(trackInfo.pendingPoint.elapsedTime / 1000));
                serializer.endTag("", "timeelapsed");
                time.set(trackInfo.pendingPoint.time);
                serializer.startTag("", "time");
                serializer.text(time.format("%Y-%m-%dT%H:%M:%S"));
                serializer.endTag("", "time");
                serializer.endTag("", "trkpt");
            }
            serializer.endTag("", "trkseg");
            serializer.endTag("", "trk");

            serializer.endTag("", "gpx");
            serializer.endDocument();
            serializer.flush();
            System.out.println("Gpx file updated!");
        } catch (IllegalStateException e) {
            System.out.println("IllegalStateException");
            e.printStackTrace();
            // On a serializer state error or an I/O error the partly written file is deleted, so
            // no truncated GPX file is left behind; the caller gets no exception.
            gpxFile.delete();
        } catch (IOException e) {
            System.out.println("IOException");
            e.printStackTrace();
            gpxFile.delete();
        }
    }

    public final void showPermissionDialog(Context context, boolean cancelable, int icon, boolean showExit, LocationCallback callback) {
        // secondary holds the dialog once shown, so while it is non-null further calls return
        // without showing a second dialog.
        if ((AlertDialog) secondary != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        View contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_need_permissions, null);
        ImageView fileStorage = contentView
                .findViewById(R.id.permissions_storage);
        fileStorage.setImageResource(icon);
        builder.setIcon(R.drawable.ic_account_key);
        builder.setTitle(R.string.need_permission);
        builder.setView(contentView);
        // Each button and listener gets its own code: 0 grant, 1 help, 2 exit (added only when
        // showExit is true), 3 cancel and 4 dismiss.
        builder.setPositiveButton(R.string.grant_permission, new PermissionDialogListener(this, callback, context, 0));
        builder.setNeutralButton(R.string.help, new PermissionDialogListener(this, callback, context, 1));
        if (showExit) {
            builder.setNegativeButton(R.string.exit_app, new PermissionDialogListener(this, callback, context, 2));
        }
        builder.setOnCancelListener(new PermissionDialogListener(this, callback, context, 3));
        builder.setOnDismissListener(new PermissionDialogListener(this, callback, context, 4));
        // Stores the shown dialog, which blocks later calls through the check at the top.
        secondary = builder.show();
    }

    /**
     * 打开当前app的详细设置界面
     */
    public final void openAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI from the context's own package name, so the settings screen
        // opens for this app.
        Uri uri = Uri.parse("package:" + ((Context) primary).getPackageName());
        intent.setData(uri);
        ((Context) primary).startActivity(intent);
    }

    /**
     * 请求权限
     */
    public final void requestPermissions(int requestCode, String[] permissions) {
        // primary must be an Activity here, not just a Context, or the cast throws; results come
        // back to that activity under requestCode.
        ActivityCompat.requestPermissions(((Activity) primary), permissions, requestCode);
    }
}
