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
import android.os.Handler;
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
import androidx.appcompat.widget.v0_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.j0_2;
import androidx.lifecycle.k0_2;
import androidx.lifecycle.l0_2;
import androidx.recyclerview.widget.q1_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.backup.DataChangeListener;
import app.log.AppUtils;
import app.net.HttpClient;
import app.net.ProgressListener;
import app.net.ResultCallback;
import app.permission.PermissionDialogCallback;
import app.track.TrackBounds;
import app.track.TrackInfo;
import luo.speedometergps.SplashActivity;
import luo.speedometergps.TrackInfoDetailActivity;
import luo.speedviewgps.R;

import org.xmlpull.v1.XmlSerializer;

import x3.f0_2;

/**
 * 多用途辅助类：按构造方式的不同，在两个字段中持有不同的对象。
 */
public final class AppHelper implements u0.e_2, z.b_2, d0.k_2, androidx.work.x_2, x3.e_2, DataChangeListener, ResultCallback {

    public static SQLiteOpenHelper databaseHelper;

    public static AppHelper instance;

    /**
     * Each constructor decides what these two hold, and every method casts them to the types its
     * own constructor stored. Calling a method on an instance built another way throws
     * ClassCastException. Examples: the int-array and record-list methods, the database counter,
     * the date format with a context, the work status pair.
     */
    public Object secondary, primary;

    public AppHelper(ViewPager pager) {
        this.secondary = pager;
        this.primary = new Rect();
    }

    @Override
    public final d0.j0_2 onApplyWindowInsets(View v, d0.j0_2 originalInsets) {
        WeakHashMap arrayMap = d0.s_2.a;
        WindowInsets f = originalInsets.f();
        d0.j0_2 applied = null;
        if (f != null) {
            WindowInsets insets = v.onApplyWindowInsets(f);
            if (!insets.equals(f)) {
                applied = d0.j0_2.g(insets, v);
            }
        }
        applied = applied == null ? originalInsets : applied;

        // Returns without visiting any child when applied.a.j() holds.
        if (applied.a.j()) return applied;

        // The Rect is reused on every call. All four sides are overwritten from the pager's own
        // insets before the children narrow them.
        Rect res = (Rect) primary;

        res.left = applied.b();
        res.top = applied.d();
        res.right = applied.c();
        res.bottom = applied.a();

        ViewPager pager = (ViewPager) secondary;

        for (int i = 0, count = pager.getChildCount(); i < count; ++i) {
            View child = pager.getChildAt(i);
            d0.j0_2 childInsets;

            WindowInsets inset = applied.f();
            if (inset != null) {
                WindowInsets insets = child.dispatchApplyWindowInsets(inset);
                if (!insets.equals(inset)) {
                    childInsets = d0.j0_2.g(insets, child);
                } else {
                    childInsets = applied;
                }
            } else {
                childInsets = applied;
            }

            // Each side keeps the smallest value any child reported. With a pager left of 24 and
            // children reporting 24 and 0, the left side ends at 0.
            res.left = Math.min(childInsets.b(), res.left);
            res.top = Math.min(childInsets.d(), res.top);
            res.right = Math.min(childInsets.c(), res.right);
            res.bottom = Math.min(childInsets.a(), res.bottom);
        }
        // The pager reports the narrowed per-side values, not the ones it received.
        return applied.e(res.left, res.top, res.right, res.bottom);
    }

    public AppHelper(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public AppHelper(Object secondary, Object primary, int variant) {
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * The two lists are parallel. positionSet needs at least as many entries as colorSet.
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
     * Three colors are spread at stops 0, 0.5 and 1.
     */
    public AppHelper(int color1, int color2, int color3) {
        this.primary = new int[]{color1, color2, color3};
        this.secondary = new float[]{0f, 0.5f, 1f};
    }

    public AppHelper(int color1, int color2) {
        this.primary = new int[]{color1, color2};
        this.secondary = new float[]{0f, 1f};
    }

    /**
     * Only variant 17 keeps the date format used by writeGpxFile. Every other variant keeps just
     * the context for the permission and settings methods.
     */
    public AppHelper(Context context, int variant) {
        if (variant != 17) {
            this.primary = context;
            return;
        }
        this.primary = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.secondary = context;
    }

    /**
     * Variant 11 publishes b0 straight away, so both fields must be set before that call.
     */
    public AppHelper(int variant) {
        // 6：不持有任何对象；11：工作状态；其余：数据库打开计数
        if (variant == 6) {
            return;
        }
        if (variant != 11) {
            this.primary = new AtomicInteger();
            return;
        }
        this.primary = new androidx.lifecycle.w_2();
        this.secondary = new k1.j_2();
        publishWorkStatus(androidx.work.x_2.b0);
    }

    /**
     * Throws until instance has been assigned.
     */
    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AppHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    @Override
    public final void a(f0_2 response) {
        // Only a response passing q() counts as success. Otherwise the same error text as
        // d(IOException) is posted.
        if (response.q()) {
            String body = response.g.q();
            Log.e(HttpClient.TAG, "response ----->" + body);
            HttpClient.postSuccess((HttpClient) secondary, body, (ProgressListener) primary);
        } else {
            HttpClient.postError((HttpClient) secondary, "\u4e0a\u4f20\u5931\u8d25", (ProgressListener) primary);
        }
    }

    /**
     * Resets every slot to -1, the unmapped marker, and drops the record list.
     */
    public final void clear() {
        if ((int[]) primary != null) {
            Arrays.fill((int[]) primary, -1);
        }

        secondary = null;
    }

    @Override
    public final void onError(String errorMsg) {
        AppUtils.showToastResource((TrackInfoDetailActivity) secondary, R.string.upload_failed, Toast.LENGTH_SHORT);
        System.out.println(errorMsg);
        ((ProgressDialog) primary).dismiss();
    }

    @Override
    public final void d(IOException e) {
        Log.e(HttpClient.TAG, e.toString());
        HttpClient.postError((HttpClient) secondary, "\u4e0a\u4f20\u5931\u8d25", (ProgressListener) primary);
    }

    @Override
    public final void e(v0.f_2 statement) {
        Object[] bindArgs = (Object[]) secondary;
        // A null argument array binds nothing.
        if (bindArgs == null) {
            return;
        }
        // SQLite bind positions are 1-based, so argument i goes to position i + 1. Float and
        // Double bind as doubles. Every integral type binds as a long.
        for (int i = 0, size = bindArgs.length; i < size; i++) {
            int position = i + 1;
            final Object arg = bindArgs[i];
            if (arg == null) {
                statement.x(position);
            } else if (arg instanceof byte[]) {
                statement.e(position, (byte[]) arg);
            } else if (arg instanceof Float) {
                statement.q(position, (Float) arg);
            } else if (arg instanceof Double) {
                statement.q(position, (Double) arg);
            } else if (arg instanceof Long) {
                statement.w(position, (Long) arg);
            } else if (arg instanceof Integer) {
                statement.w(position, (Integer) arg);
            } else if (arg instanceof Short) {
                statement.w(position, (Short) arg);
            } else if (arg instanceof Byte) {
                statement.w(position, (Byte) arg);
            } else if (arg instanceof String) {
                statement.y(position, (String) arg);
            } else if (arg instanceof Boolean) {
                // Boolean is bound as an integer on SQLite.
                statement.w(position, ((Boolean) arg) ? 1L : 0L);
            } else {
                // Any other type stops binding at that position. Arguments before it are already
                // bound.
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                        + " Supported types: null, byte[], float, double, long, int, short, byte,"
                        + " string");
            }
        }
    }

    @Override
    public final void onSuccess(Object objResponse) {
        // The progress bar is set to 100 before dismissal.
        AppUtils.showToastResource((TrackInfoDetailActivity) secondary, R.string.upload_successful, Toast.LENGTH_SHORT);
        String response = (String) objResponse;
        System.out.println(response);
        ((ProgressDialog) primary).setProgress(100);
        ((ProgressDialog) primary).dismiss();
    }

    /**
     * Every openDatabase needs exactly one matching close. Open twice, close once: still open at
     * 1. The second close reaches 0 and closes it.
     */
    public final synchronized void closeDatabase(String TAG) {
        int count = ((AtomicInteger) primary).decrementAndGet();
        System.out.println(TAG + ":closeDatabase-->" + count);
        if (count == 0) {
            ((SQLiteDatabase) secondary).close();
        }
    }

    public final void ensureCapacity(int index) {
        if ((int[]) primary == null) {
            // Starts with at least 11 slots so small indices don't force a regrow. Index 3 gives
            // 11 and index 40 gives 41. -1 marks an unmapped slot.
            primary = new int[Math.max(index, 10) + 1];
            int[] temp = (int[]) primary;
            Arrays.fill(temp, -1);
        } else if (index >= ((int[]) primary).length) {

            int[] oldElements = (int[]) primary;
            // Grows by doubling from the current length until index fits. Length 11 with index 30
            // gives 22, then 44. Slots past the old length are set to -1.
            int newSize = (((int[]) primary).length); //Grow size exponentially
            for (; newSize <= index; newSize *= 2) {
            }
            primary = new int[newSize];
            System.arraycopy(oldElements, 0, primary, 0, oldElements.length);
            Arrays.fill((int[]) primary, oldElements.length, ((int[]) primary).length, -1);
        }
    }

    public final i0_2 getOrCreateViewModel(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is built from the canonical name, which Java leaves null for local and anonymous
        // classes. That is why those are rejected above.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        i0_2 viewModel = (i0_2) ((l0_2) secondary).a.get(key);

        // A stored instance of the requested class is reused. A keyed factory still gets
        // c(viewModel) on it.
        if (modelClass.isInstance(viewModel)) {
            j0_2 factory = (j0_2) primary;
            if (factory instanceof k0_2) {
                //noinspection unchecked
                ((k0_2) factory).c(viewModel);
            }
            //noinspection unchecked
            return viewModel;
        }

        j0_2 factory = (j0_2) primary;

        if (factory instanceof k0_2) {
            //noinspection unchecked
            viewModel = ((k0_2) factory).b(modelClass, key);
        } else {
            viewModel = factory.a(modelClass);
        }

        // Whatever was stored under the key before is replaced, and a() is called on it.
        i0_2 previousViewModel = (i0_2) ((l0_2) secondary).a.put(key, viewModel);
        if (previousViewModel != null) {
            previousViewModel.a();
        }
        //noinspection unchecked
        return viewModel;
    }

    public final int removeKeyedItem(int index) {
        int mappedIndex;
        if ((int[]) primary == null) {
            return -1;
        }
        if (index >= ((int[]) primary).length) {
            return -1;
        }

        // lastUnused first holds a list position and is later reused for the value returned.
        int lastUnused = -1;
        if ((List<q1_2>) secondary != null) {
            // Any record keyed exactly at index is dropped first, searching from the end of the
            // list.
            q1_2 holder = null;
            if ((List<q1_2>) secondary != null) {
                for (int i = ((List<q1_2>) secondary).size() - 1; i >= 0; i--) {
                    final q1_2 record = ((List<q1_2>) secondary).get(i);
                    if (record.a == index) {
                        holder = record;
                        break;
                    }
                }
            }
            if (holder != null) {
                ((List<q1_2>) secondary).remove(holder);
            }

            // Then the first remaining record at or past index supplies the end of the range to
            // clear.
            for (int i = 0, count = ((List<q1_2>) secondary).size(); i < count; i++) {
                if (((List<q1_2>) secondary).get(i).a >= index) {
                    lastUnused = i;
                    break;
                }
            }

            if (lastUnused != -1) {
                holder = ((List<q1_2>) secondary).get(lastUnused);
                ((List<q1_2>) secondary).remove(lastUnused);
                mappedIndex = holder.a;
            } else {
                mappedIndex = -1;
            }
        } else {
            mappedIndex = -1;
        }

        // Without such a record, everything from index to the end is cleared and the array length
        // is returned. Otherwise index..mappedIndex is cleared inclusive and mappedIndex + 1 is
        // returned. Length 20, index 5, records at 5 and 9: record 5 goes, record 9 is taken, 5..9
        // are cleared, and the result is 10.
        if (mappedIndex == -1) {
            int[] temp = (int[]) primary;
            Arrays.fill(temp, index, ((int[]) primary).length, -1); // mark as invalid
            lastUnused = ((int[]) primary).length;
        } else {
            int[] temp = (int[]) primary;
            Arrays.fill(temp, index, mappedIndex + 1, -1);
            lastUnused = mappedIndex + 1;
        }

        return lastUnused;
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
            // Order of the input is kept. An empty input gives an empty array.
            boolean b = u.i_2.checkSelfPermission((Context) primary, perm) == PackageManager.PERMISSION_DENIED;
            if (b) {
                missing.add(permissions[i]);
                System.out.println(i + ":" + permissions[i]);
            }
        }

        return missing.toArray(new String[missing.size()]);
    }

    /**
     * 开启一段空白
     *
     * @param index 插入段的索引
     * @param size  有多少项
     */
    public final void insertSpace(int index, int size) {
        // Without an array, or with index past its end, there is nothing to shift.
        if ((int[]) primary == null) {
            return;
        }

        if (index >= ((int[]) primary).length) {
            return;
        }

        // The array must reach index + size before shifting. With index 2 and size 3, entries from
        // 2 move up to start at 5, and 2..4 become -1.
        int endIndexInclusive = index + size;
        ensureCapacity(endIndexInclusive);

        int[] temp = (int[]) primary;

        System.arraycopy(temp, index, temp, endIndexInclusive, temp.length - index - size);
        temp = (int[]) primary;
        Arrays.fill(temp, index, endIndexInclusive, -1);

        if ((List<q1_2>) secondary != null) {
            // 位于插入点及之后的记录整体后移 size 项
            for (int i = ((List<q1_2>) secondary).size() - 1; i >= 0; i--) {
                final q1_2 currentRecord = ((List<q1_2>) secondary).get(i);
                if (currentRecord.a >= index) {
                    currentRecord.a += size;
                }
            }
        }
    }

    /**
     * 以请求码 2 再次请求权限
     */
    @Override
    public final void onDataChanged() {
        // Asks again for the permissions held in primary, with request code 2.
        SplashActivity it = (SplashActivity) secondary;
        it.permissionHelper.requestPermissions(2, (String[]) primary);
    }

    /**
     * 移除一段项
     *
     * @param index 移除段的索引
     * @param size  有多少项
     */
    public final void removeSpace(int index, int size) {
        if ((int[]) primary == null) {
            return;
        }

        if (index >= ((int[]) primary).length) {
            return;
        }

        // Entries after the removed range shift down to index. The last size slots are then
        // refilled with -1.
        int endIndex = index + size;
        ensureCapacity(endIndex);

        int[] temp = (int[]) primary;

        System.arraycopy(temp, endIndex, temp, index, temp.length - index - size);
        temp = (int[]) primary;
        Arrays.fill(temp, temp.length - size, temp.length, -1);

        if ((List<q1_2>) secondary != null) {
            // 落在移除段内的记录删除，之后的记录整体前移 size 项
            for (int i = ((List<q1_2>) secondary).size() - 1; i >= 0; i--) {
                final q1_2 currentRecord = ((List<q1_2>) secondary).get(i);
                if (currentRecord.a >= index) {
                    if (currentRecord.a < endIndex) {
                        ((List<q1_2>) secondary).remove(i);
                    } else {
                        currentRecord.a -= size;
                    }
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        ((androidx.transition.v_2) primary).cancel();
    }

    public final void postStateChange(a0.d_2 payload) {
        // A zero b posts the a value; any other b is posted itself. Either way the work runs later
        // on the handler's thread.
        if (payload.b == 0) {
            ((Handler) secondary).post(new v0_2(1, this,
                    (androidx.appcompat.view.menu.h_2) primary,
                    payload.a));
        } else {
            ((Handler) secondary).post(new b.d_2(this,
                    (androidx.appcompat.view.menu.h_2) primary,
                    payload.b, 3));
        }
    }

    @Override
    public final String q() {
        return (String) primary;
    }

    /**
     * Only the first opener (count 1) fetches the writable database; later callers share it. Both
     * methods are synchronized so the count and the open or close step change together.
     */
    public final synchronized SQLiteDatabase openDatabase(String TAG) {
        int count = ((AtomicInteger) primary).incrementAndGet();
        System.out.println(TAG + ":openDatabase-->" + count);
        if (count == 1) {
            secondary = databaseHelper.getWritableDatabase();
        }
        return (SQLiteDatabase) secondary;
    }

    public final void writeGpxFile(File gpxFile, ArrayList<TrackBounds> bounds, TrackInfo trackInfo, String vehicle, String title) {
        try {
            System.out.println("Update gpx");
            XmlSerializer serializer = Xml.newSerializer();
            // false truncates, so each call rewrites the whole file.
            FileOutputStream fileOutputStream = new FileOutputStream(gpxFile, false);
            Time time = new Time();
            serializer.setOutput(fileOutputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "gpx");
            serializer.attribute("", "version", "1.1");
            serializer.attribute("", "creator", ((Context) secondary).getResources().getString(R.string.app_name));
            serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute("", "xmlns", "http://www.topografix.com/GPX/1/1");
            serializer.attribute("", "xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd");
            serializer.startTag("", "metadata");
            time.set(System.currentTimeMillis());
            serializer.startTag("", "createtime");
            serializer.text(time.format("%Y-%m-%dT%H:%M:%SZ"));
            serializer.endTag("", "createtime");
            serializer.startTag("", "starttime");
            // Needs the date format from the (Context, 17) constructor, with the context in
            // secondary for the app name.
            serializer.text(((SimpleDateFormat) primary).format(trackInfo.startTime));
            serializer.endTag("", "starttime");
            serializer.startTag("", "endtime");
            serializer.text(((SimpleDateFormat) primary).format(trackInfo.endTime));
            serializer.endTag("", "endtime");

            serializer.startTag("", "startLat");
            // bounds must hold at least one entry, since the start point is read from it. The loop
            // below also reads bounds up to trackInfo.pointCount - 1.
            serializer.text(bounds.get(0).latLng.latitude + "");
            serializer.endTag("", "startLat");
            serializer.startTag("", "startLng");
            serializer.text(bounds.get(0).latLng.longitude + "");
            serializer.endTag("", "startLng");

            // The end point defaults to the last bound unless trackInfo carries its own final
            // point.
            LatLng endBound = bounds.get(bounds.size() - 1).latLng;
            // 若 trackInfo 带有最后一个点，则以它作为终点
            if (trackInfo.bounds != null) {
                endBound = trackInfo.bounds.latLng;
            }

            serializer.startTag("", "endLat");
            serializer.text(endBound.latitude + "");
            serializer.endTag("", "endLat");
            serializer.startTag("", "endLng");
            serializer.text(endBound.longitude + "");
            serializer.endTag("", "endLng");
            //距离
            serializer.startTag("", "distance");
            serializer.text(String.valueOf(trackInfo.distance));
            serializer.endTag("", "distance");
            //时长
            serializer.startTag("", "duration");
            // Duration is kept in milliseconds and passed on in whole seconds, so 125000 becomes
            // 125.
            serializer.text(h4.q_2.H0(trackInfo.duration / 1000));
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
            // The description repeats the title.
            serializer.text(title);
            serializer.endTag("", "description");

            serializer.endTag("", "metadata");
            serializer.startTag("", "trk");
            serializer.startTag("", "trkseg");
            if (!bounds.isEmpty()) {
                for (int i = 0; i < trackInfo.pointCount; i++) {
                    serializer.startTag("", "trkpt");
                    serializer.attribute("", "lat", String.valueOf(bounds.get(i).latLng.latitude));
                    serializer.attribute("", "lon", String.valueOf(bounds.get(i).latLng.longitude));
                    serializer.startTag("", "ele");
                    serializer.text(String.valueOf(bounds.get(i).altitude));
                    serializer.endTag("", "ele");
                    serializer.startTag("", "speed");
                    serializer.text(String.valueOf(bounds.get(i).speed));
                    serializer.endTag("", "speed");
                    serializer.startTag("", "currentdistance");
                    serializer.text(String.valueOf(bounds.get(i).distance));
                    serializer.endTag("", "currentdistance");
                    serializer.startTag("", "timeelapsed");
                    serializer.text(h4.q_2.H0(bounds.get(i).elapsedTime / 1000));
                    serializer.endTag("", "timeelapsed");
                    time.set(bounds.get(i).time);
                    serializer.startTag("", "time");
                    serializer.text(time.format("%Y-%m-%dT%H:%M:%SZ"));
                    serializer.endTag("", "time");
                    serializer.endTag("", "trkpt");
                }
            }
            // trackInfo's final point is written as one extra trkpt after the pointCount points
            // from bounds.
            if (trackInfo.bounds != null) {
                serializer.startTag("", "trkpt");
                serializer.attribute("", "lat", String.valueOf(trackInfo.bounds.latLng.latitude));
                serializer.attribute("", "lon", String.valueOf(trackInfo.bounds.latLng.longitude));
                serializer.startTag("", "ele");
                serializer.text(String.valueOf(trackInfo.bounds.altitude));
                serializer.endTag("", "ele");
                serializer.startTag("", "speed");
                serializer.text(String.valueOf(trackInfo.bounds.speed));
                serializer.endTag("", "speed");
                serializer.startTag("", "currentdistance");
                serializer.text(String.valueOf(trackInfo.bounds.distance));
                serializer.endTag("", "currentdistance");
                serializer.startTag("", "timeelapased");
                serializer.text(h4.q_2.H0(trackInfo.bounds.elapsedTime / 1000));
                serializer.endTag("", "timeelapased");
                time.set(trackInfo.bounds.time);
                serializer.startTag("", "time");
                serializer.text(time.format("%Y-%m-%dT%H:%M:%SZ"));
                serializer.endTag("", "time");
                serializer.endTag("", "trkpt");
            }
            serializer.endTag("", "trkseg");
            serializer.endTag("", "trk");

            serializer.endTag("", "gpx");
            serializer.endDocument();
            serializer.flush();
            fileOutputStream.close();
            System.out.println("Gpx file updated!");
        } catch (IllegalStateException e) {
            System.out.println("IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException");
            e.printStackTrace();
        }
    }

    /**
     * The status always goes to the w_2 holder first. Only w_2 and u_2 outputs are also forwarded
     * to secondary.
     */
    public final void publishWorkStatus(h4.q_2 output) {
        //noinspection unchecked
        ((androidx.lifecycle.w_2) primary).i(output);
        if (output instanceof androidx.work.w_2) {
            ((k1.j_2) secondary).h((androidx.work.w_2) output);
        } else if (output instanceof androidx.work.u_2) {
            ((k1.j_2) secondary).i(((androidx.work.u_2) output).E);
        }
    }

    public final void showPermissionDialog(Context context, boolean cancelable, int icon, boolean showExit, PermissionDialogCallback callback) {
        // Only one dialog at a time: while secondary holds a shown dialog, further calls return.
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
        builder.setPositiveButton(R.string.grant_permission, new j3.a_2(this, callback, 0));
        builder.setNeutralButton(R.string.help, new j3.a_2(this, callback, 1));
        // The exit button appears only when showExit is set.
        if (showExit) {
            builder.setNegativeButton(R.string.exit_app, new j3.b_2(callback, context));
        }
        builder.setOnCancelListener(new j3.c_2(this, callback));
        builder.setOnDismissListener(new j3.d_2(this));
        // secondary keeps the shown dialog.
        secondary = builder.show();
    }

    /**
     * 打开当前app的详细设置界面
     */
    public final void openAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings details screen is addressed with a "package:" URI of this app's own package
        // name.
        Uri uri = Uri.parse("package:" + ((Context) primary).getPackageName());
        intent.setData(uri);
        ((Context) primary).startActivity(intent);
    }

    /**
     * 请求权限
     */
    public final void requestPermissions(int requestCode, String[] permissions) {
        // primary must be an Activity here, not just a Context.
        t.b_2.a(((Activity) (Context) primary), permissions, requestCode);
    }
}
