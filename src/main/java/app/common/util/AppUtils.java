/*
 * Gathers unrelated static helpers and a small instance type. The static methods read and write
 * the share_uuid and track tables through a caller-supplied SQLiteDatabase, check or open the
 * overlay-permission screen through reflection, and parse a config XML stream into a map with two
 * possible string keys. Instances carry only an int type chosen by the constructor overloads.
 * getInstance and getStackInstance each cache one instance, and building with type 25 replaces the
 * shared static stack. setViewVisibility writes View's hidden mViewFlags through a Field that is
 * cached in static state shared by all instances.
 */
package app.common.util;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.gpstrack.TrackBean;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppUtils {

    /**
     * Shared by every instance; each construction with type 25 puts a new empty Stack here, so the
     * earlier one is no longer referenced.
     */
    public static Stack stack;
    /**
     * Cached reflective handle to View.mViewFlags; it stays null if the lookup failed, and
     * setViewVisibility then does nothing.
     */
    public static Field viewFlagsField;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so the lookup is never
     * retried.
     */
    public static boolean viewFlagsFieldFetched = false;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile AppUtils instance;
    public static AppUtils stackInstance;
    public int type;

    public AppUtils(int type) {
        this.type = type;
        // Only this constructor touches the static stack; the other overloads just store a type.
        if (type == 25) {
            stack = new Stack<>();
        }
    }

    /**
     * Adds a row without checking for an existing one, so one track id can end up with several
     * uuid rows.
     */
    public static void insertShareUuid(String trackId, String uuid, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        values.put("uuid", uuid);
        db.insert("share_uuid", null, values);
    }

    public static void openOverlaySettings(Context context) throws IllegalAccessException, NoSuchFieldException {
        // The action string is read from Settings by reflection, so a platform without that field
        // throws NoSuchFieldException to the caller and nothing is started.
        Intent intent = new Intent(Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION").get(null).toString());
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static AppUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (AppUtils.class)
            {
                if (instance == null)
                {
                    // null binds to the more specific Void overload, so type stays 0 and is not
                    // mapped to 18.
                    instance = new AppUtils(0, null);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, the first call builds through the one-int constructor with 25, so it
     * also installs a fresh static stack; later calls return the same object.
     */
    public static AppUtils getStackInstance()
    {
        if (stackInstance == null) {
            // 如果stackInstance为空，表示没有被初始化，则创建一个新的AppUtils实例并赋给stackInstance
            stackInstance = new AppUtils(25);
        }
        // 返回stackInstance
        return stackInstance;
    }

    /**
     * Returns null when no row matches; with several matches only the first row the cursor yields
     * is read.
     */
    public static String queryUuidByTrackId(SQLiteDatabase db, String trackId) {
        String uuid = null;
        Cursor cursor = db.query("share_uuid", new String[] { "uuid" }, "track_id=?",
                new String[] { trackId }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            }
            // Closed after the read inside the null check, so the cursor is released whether or
            // not a row was found.
            cursor.close();
        }
        return uuid;
    }

    public static boolean canDrawOverlays(Context context) {
        // On Flyme the check goes through AppOpsManager.checkOp instead of
        // Settings.canDrawOverlays.
        if (app.common.AppUtils.isFlymeRom()) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp is reached by reflection with op code 24, the calling uid and this
                // package name; outside a binder call getCallingUid returns this process's own
                // uid.
                Object mode =
                        AppOpsManager.class
                                .getDeclaredMethod(
                                        "checkOp", Integer.TYPE, Integer.TYPE, String.class)
                                .invoke(
                                        appOpsManager,
                                        24,
                                        Binder.getCallingUid(),
                                        context.getPackageName());
                if (((Integer) mode).intValue() == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("MeizuUtils", Log.getStackTraceString(e));
            }
            // On this branch any reflection failure or any mode other than MODE_ALLOWED yields
            // false.
            return false;
        }
        // Starts as TRUE, so if the reflective lookup or call fails the method reports that
        // overlays can be drawn.
        Boolean canDraw = Boolean.TRUE;
        try {
            Method method =
                    Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
            canDraw = (Boolean) method.invoke(null, context);
        } catch (Exception e) {
            Log.e("FloatWindowService", Log.getStackTraceString(e));
        }
        return canDraw.booleanValue();
    }

    /**
     * Returns a map holding at most the keys isShowAD and versionCode, each mapped to the raw text
     * of that element's first child.
     */
    public static HashMap parseConfigXml(InputStream inputStream) {
        try {
            HashMap map = new HashMap();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // not every parser knows this feature
            }
            // Together with the doctype setting, entity references are left unexpanded rather than
            // replaced by their content.
            factory.setExpandEntityReferences(false);
            Document document =
                    factory.newDocumentBuilder().parse(inputStream);
            // For
            // <config><isShowAD>1</isShowAD><other>x</other><versionCode>7</versionCode></config>
            // the loop yields isShowAD="1" and versionCode="7"; deeper nested elements and other
            // tags are skipped.
            NodeList childNodes = document.getDocumentElement().getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                // Only direct element children of the root are read. A repeated tag overwrites the
                // earlier value.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    if ("isShowAD".equals(element.getNodeName())) {
                        // An empty element such as <isShowAD/> has no first child, so this throws
                        // NullPointerException, which leaves through the catch below.
                        map.put("isShowAD", element.getFirstChild().getNodeValue());
                    } else if ("versionCode".equals(element.getNodeName())) {
                        map.put("versionCode", element.getFirstChild().getNodeValue());
                    }
                }
            }
            return map;
        } catch (Throwable thrown) {
            // checked parser exceptions are passed on unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null when no track row has this _id; otherwise the first cursor row, the highest _id
     * under the desc order, is copied into a new TrackBean.
     */
    public static TrackBean queryTrackById(SQLiteDatabase db, String trackId) {
        Cursor cursor =
                db.query(
                        "track",
                        new String[] {
                                "_id",
                                "vehicle",
                                "start_time",
                                "end_time",
                                "time_elapased",
                                "distance",
                                "description",
                                "title",
                                "start_lantitude",
                                "start_longitude",
                                "end_lantitude",
                                "end_longitude",
                                "start_address",
                                "end_address",
                                "max_speed",
                                "avg_speed"
                        },
                        "_id=?",
                        new String[] {trackId},
                        null,
                        null,
                        "_id desc");
        TrackBean bean = null;
        // getCount is checked first so moveToFirst is reached only when a row exists.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bean = new TrackBean();
            bean.id = cursor.getInt(cursor.getColumnIndex("_id"));
            bean.vehicle = cursor.getString(cursor.getColumnIndex("vehicle"));
            bean.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
            bean.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
            bean.distance = cursor.getFloat(cursor.getColumnIndex("distance"));
            // time_elapased is read as text, unlike the numeric distance and speed columns.
            bean.timeElapsed = cursor.getString(cursor.getColumnIndex("time_elapased"));
            bean.description = cursor.getString(cursor.getColumnIndex("description"));
            bean.title = cursor.getString(cursor.getColumnIndex("title"));
            bean.startLatitude = cursor.getDouble(cursor.getColumnIndex("start_lantitude"));
            bean.startLongitude = cursor.getDouble(cursor.getColumnIndex("start_longitude"));
            bean.endLatitude = cursor.getDouble(cursor.getColumnIndex("end_lantitude"));
            bean.endLongitude = cursor.getDouble(cursor.getColumnIndex("end_longitude"));
            bean.startAddress = cursor.getString(cursor.getColumnIndex("start_address"));
            bean.endAddress = cursor.getString(cursor.getColumnIndex("end_address"));
            bean.maxSpeed = cursor.getFloat(cursor.getColumnIndex("max_speed"));
            bean.avgSpeed = cursor.getFloat(cursor.getColumnIndex("avg_speed"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    /**
     * Overwrites only the bits under mask 0xC of View.mViewFlags and leaves the rest, changing the
     * view without going through its public setters.
     */
    public void setViewVisibility(int flags, View view) {
          if (!viewFlagsFieldFetched) {
              try {
                Field f = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = f;
                f.setAccessible(true);
              } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
              }

              viewFlagsFieldFetched = true;
          }

          if (viewFlagsField != null) {
              try {
                  // For current 0x1C and flags 0x4, 0x1C & -13 keeps 0x10 and the OR gives 0x14;
                  // any flag bits outside 0xC would be set as well.
                  int current = viewFlagsField.getInt(view);
                  // replace the visibility bits (0xc) with the given flags
                  viewFlagsField.setInt(view, current & -13 | flags);
              } catch (IllegalAccessException ignored) {

              }

          }
    }

    /**
     * Every constructor except AppUtils(int) ends here, and it stores the type and nothing else.
     */
    public AppUtils(int type, Void measurementOwner) {
        this.type = type;
    }

    /**
     * The null in this(...) resolves to the Void overload, not this one, so the call does not
     * recurse; new AppUtils(5, "x") stores 18.
     */
    public AppUtils(int type, Object o) {
        // every type other than 19 becomes 18
        this(type != 19 ? 18 : 19, null);
    }

    /**
     * Always stores 20 by delegating to AppUtils(int, Void).
     */
    public AppUtils(Void measurementOwner) {
        this(20, null);
    }

    /**
     * Example: new AppUtils(3, 0) stores 16, while new AppUtils(17, 0) stores 17.
     */
    public AppUtils(int type, int i1) {
        // every type other than 17 becomes 16
        this(type != 17 ? 16 : 17, null);
    }

    /**
     * The unchecked cast is erased, so the original throwable, checked or not, is thrown as it is;
     * the RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
