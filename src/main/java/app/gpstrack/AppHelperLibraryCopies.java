/*
 * Holds methods that work on two shared fields, primary and secondary, which each method casts to
 * the type it needs, so a value of any other type makes that method throw ClassCastException. One
 * binds an argument array to a statement by position. One gets or creates a model kept in a map
 * under a key built from its class. Three keep an int array of positions (primary) and a list of
 * records keyed by their field a (secondary) in step when ranges are removed or opened.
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
import app.track.RecordedPoint;
import app.track.TrackInfo;
import luo.speedometergps.SplashActivity;
import luo.speedometergps.TrackInfoDetailActivity;
import luo.speedviewgps.R;
import org.xmlpull.v1.XmlSerializer;
import x3.f0_2;

/**
 * Moved out of AppHelper; stays out of the build: copies of library internals that R8 had merged into AppHelper (SupportSQLiteQuery binding,
 * ViewModelProvider.get, StaggeredGridLayoutManager span lookup, transition and WorkManager callbacks), under obfuscated names.
 * Nothing in the app calls them.
 */
abstract class AppHelperLibraryCopies {
    /**
     * Binds each element of secondary at its 1-based position: for {null, "a", true}, x(1), then
     * y(2, "a"), then w(3, 1L). Float and Double both go to q, and Long, Integer, Short and Byte
     * all go to w. A null array binds nothing. An unsupported type throws at its position, and the
     * arguments before it stay bound.
     */
    @Override
    public final void e(v0.f_2 statement) {
        Object[] bindArgs = (Object[]) secondary;
        if (bindArgs == null) {
            return;
        }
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
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                        + " Supported types: null, byte[], float, double, long, int, short, byte,"
                        + " string");
            }
        }
    }


    /**
     * The key is the fixed prefix plus the canonical name, which local and anonymous classes lack,
     * hence the early throw.
     */
    public final i0_2 getOrCreateViewModel(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        i0_2 viewModel = (i0_2) ((l0_2) secondary).a.get(key);

        // A stored value that is an instance of the class is returned, after being passed to c
        // when the factory is a k0_2.
        if (modelClass.isInstance(viewModel)) {
            j0_2 factory = (j0_2) primary;
            if (factory instanceof k0_2) {
                //noinspection unchecked
                ((k0_2) factory).c(viewModel);
            }
            //noinspection unchecked
            return viewModel;
        }

        // Otherwise a new value is made, with b and the key for a k0_2 factory or with a for any
        // other factory.
        j0_2 factory = (j0_2) primary;

        if (factory instanceof k0_2) {
            //noinspection unchecked
            viewModel = ((k0_2) factory).b(modelClass, key);
        } else {
            viewModel = factory.a(modelClass);
        }

        // The new value replaces whatever was under the key, and a() is called on that earlier
        // value, even when it was of another class.
        i0_2 previousViewModel = (i0_2) ((l0_2) secondary).a.put(key, viewModel);
        if (previousViewModel != null) {
            previousViewModel.a();
        }
        //noinspection unchecked
        return viewModel;
    }

    /**
     * Returns -1 when primary is null or index is past its end. Otherwise it drops the last record
     * whose a equals index, then takes the first remaining record with a at or above index.
     * Example: length 10, records a=3 and a=6, index 3: the a=3 record is dropped, a=6 is taken,
     * slots 3 to 6 become -1, and 7 is returned.
     */
    public final int removeKeyedItem(int index) {
        int mappedIndex;
        if ((int[]) primary == null) {
            return -1;
        }
        if (index >= ((int[]) primary).length) {
            return -1;
        }

        int lastUnused = -1;
        if ((List<q1_2>) secondary != null) {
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

        // With no such record, every slot from index to the end becomes -1 and the array length is
        // returned.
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
     * 开启一段空白
     *
     * @param index 插入段的索引
     * @param size  有多少项
     */
    public final void insertSpace(int index, int size) {
        if ((int[]) primary == null) {
            return;
        }

        if (index >= ((int[]) primary).length) {
            return;
        }

        // ensureCapacity runs with index plus size before primary is read again, so the copy uses
        // whatever array it leaves there.
        int endIndexInclusive = index + size;
        ensureCapacity(endIndexInclusive);

        int[] temp = (int[]) primary;

        // Moves slots from index onward up by size, dropping those pushed past the end. Example:
        // length 8, index 2, size 3: slots 2 to 4 move to 5 to 7, the old 5 to 7 are lost, and
        // slots 2 to 4 become -1.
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

        // Example: length 8, index 2, size 3: slots 5 to 7 move down to 2 to 4, and the last three
        // slots become -1.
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

    /**
     * primary must hold the v_2 whose cancel is called.
     */
    @Override
    public final void onCancel() {
        ((androidx.transition.v_2) primary).cancel();
    }

    /**
     * Nothing runs in the caller; a task is posted to the Handler in secondary. When payload.b is
     * 0, the task carries payload.a; otherwise it carries payload.b.
     */
    public final void postStateChange(a0.d_2 payload) {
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

    /**
     * Returns primary as a String, so primary must hold a String or null.
     */
    @Override
    public final String q() {
        return (String) primary;
    }
}
