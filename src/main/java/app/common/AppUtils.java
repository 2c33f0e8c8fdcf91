/*
 * Static helpers shared across the app: language and preference lookups, date, number and unit
 * formatting, bitmap and drawing aids, file copy, count and delete routines, little-endian byte
 * packing, focus-search geometry, RecyclerView scrollbar math and a GPX scan over a document tree.
 * Most methods stand alone and share nothing. The shared state lives in public static fields: the
 * reused toast, the analytics switch, the language choice, the cached trace reflection and the
 * last-tap record read by checkRepeatedTap. The GPX scan parses each file with newGpxParser, adds
 * the TrackMetaData it finds to the caller's list, and posts progress to the restore dialog
 * through runOnUiThread.
 */
package app.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArraySet;
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure;
import androidx.core.content.ContextCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.util.Preconditions;
import androidx.core.widget.TextViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import luo.speedviewgps.R;

import app.backup.ProgressDialogHolder;
import app.backup.RestoreDialogHolder;
import app.draw.ColorWheelRenderer;
import app.draw.RadialPointsTask;
import app.draw.SimpleRadialPointsTask;
import app.gpstrack.TrackMetaData;
import app.gpstrack.TrackXmlHandler;

public abstract class AppUtils {
   /**
    * The parser for GPX files read back into the app: namespace aware, as TrackXmlHandler matches
    * local names, and resolving no external entities.
    */
   public static SAXParser newGpxParser() throws ParserConfigurationException, SAXException {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      SAXParser parser = factory.newSAXParser();
      // Do not resolve external entities from imported files
      try {
         // Readers that do not know these features throw SAXException, which is swallowed here, so
         // the parser is still returned with namespace awareness set.
         parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
         parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException e) {
      }
      return parser;
   }

   /**
    * Opens this app's page in the store app, or the store's web page when no store app is there.
    */
   public static void openPlayStorePage(Context context) {
      // The package name is the store id in both URIs, so the same code serves every build of the
      // app.
      String id = context.getPackageName();
      try {
         context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
               android.net.Uri.parse("market://details?id=" + id)));
      } catch (android.content.ActivityNotFoundException e) {
         context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
               android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
      }
   }

   /**
    * The language choice (index into R.array.languages) while the language dialog is open, and
    * the "language_choice" preferences it is saved to (key "id").
    */
   public static int sLanguageId;
   public static SharedPreferences sPrefs;

   /**
    * Every debug line in this class goes through this single wrapper over Log.d.
    */
   public static void logDebug(String tag, String msg) {
      Log.d(tag, msg);
   }

   public static boolean isNightMode(Context context) {
      // Masks uiMode down to its night bits and compares with YES, so an undefined night mode is
      // treated as day.
      return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
   }

   /**
    * Style 0 gives the night style; any other value (callers pass View.INVISIBLE) the default one.
    * Does nothing before the map is ready.
    */
   public static void applyGoogleMapStyle(GoogleMap map, int style, Context context) {
      // A null map means the map is not ready yet, so the call is ignored instead of throwing.
      if (map == null) {
         return;
      }
      if (style == 0) {
         map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_night_style));
      } else {
         // Passing null clears any custom style and brings back the map's default look.
         map.setMapStyle(null);
      }
   }

   /**
    * Style 0 turns the custom (night) map style on; any other value turns it off.
    */
   public static void applyBaiduMapStyle(Context context, com.baidu.mapapi.map.MapView mapView, int style) {
      if (mapView == null) {
         return;
      }
      // The style value is reduced to a boolean: 0 enables the custom style and every other value
      // disables it.
      mapView.setMapCustomStyleEnable(style == 0);
   }

   /**
    * Draws the drawable (vector or bitmap) into a new ARGB bitmap of its intrinsic size.
    */
   public static Bitmap drawableToBitmap(int resId, Context context) {
      Drawable drawable = ContextCompat.getDrawable(context, resId);
      // Drawables without an intrinsic size report -1, and createBitmap rejects zero or negative
      // sizes, so each side is at least 1 pixel.
      int width = Math.max(1, drawable.getIntrinsicWidth());
      int height = Math.max(1, drawable.getIntrinsicHeight());
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Drawables paint into their bounds, so without this call the drawable would draw into an
      // empty rectangle and the bitmap would stay blank.
      drawable.setBounds(0, 0, width, height);
      drawable.draw(canvas);
      return bitmap;
   }

   /**
    * The position arrow scaled by the given factor.
    */
   public static Bitmap createScaledArrow(float scale, Resources resources) {
      Bitmap arrow = BitmapFactory.decodeResource(resources, R.drawable.ic_position_arrow);
      // For a 48x48 arrow and scale 1.5 the result is 72x72. The lower limit of 1 keeps very small
      // scales from asking createScaledBitmap for a zero size.
      int width = Math.max(1, Math.round(arrow.getWidth() * scale));
      int height = Math.max(1, Math.round(arrow.getHeight() * scale));
      Bitmap scaled = Bitmap.createScaledBitmap(arrow, width, height, true);
      // createScaledBitmap can return the source object itself when the size is unchanged, and
      // recycling it then would destroy the result.
      if (scaled != arrow) {
         arrow.recycle();
      }
      return scaled;
   }

   public static void recycleBitmap(Bitmap bitmap) {
      // Null and already recycled bitmaps are skipped, so calling this twice on the same bitmap
      // does nothing the second time.
      if (bitmap != null && !bitmap.isRecycled()) {
         bitmap.recycle();
      }
   }

   /**
    * {width, height} of the screen in pixels.
    */
   public static int[] getScreenPixels(Activity activity) {
      DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
      return new int[]{metrics.widthPixels, metrics.heightPixels};
   }

   /**
    * The screen size for the given orientation: x is the width and y the height.
    */
   public static Point getScreenSize(int orientation, Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Sorting the two sides makes the result independent of the current rotation. For metrics of
      // 1080x2340, landscape gives (2340, 1080) and any other orientation gives (1080, 2340).
      int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
      int longer = Math.max(metrics.widthPixels, metrics.heightPixels);
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
         return new Point(longer, shorter);
      }
      return new Point(shorter, longer);
   }

   /**
    * A "yyyy-MM-dd HH:mm:ss" time as local date and time text; text in another form comes back
    * unchanged.
    */
   public static String formatDateTime(Context context, String time) {
      try {
         // The pattern is parsed with Locale.US so the ASCII digits are read the same whatever the
         // user's locale. The time zone is the device default.
         long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
         return DateUtils.formatDateTime(context, millis,
               DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
      } catch (Exception e) {
         return time;
      }
   }

   /**
    * The day of a "yyyy-MM-dd..." time as local date text with the weekday; text in another form
    * comes back unchanged.
    */
   public static String formatDateWithWeekday(Context context, String date) {
      try {
         // Only the first ten characters, the date part, are parsed. Text shorter than that throws
         // StringIndexOutOfBoundsException, which is caught below.
         long millis = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10)).getTime();
         return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE
               | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
      } catch (Exception e) {
         return date;
      }
   }

   public static String formatDecimal(String pattern, double value) {
      // A new DecimalFormat is built on each call with the default locale's symbols. Pattern "0.0"
      // turns 3.14159 into "3.1", or "3,1" where the locale uses a comma.
      return new DecimalFormat(pattern).format(value);
   }

   /**
    * Rounds half up to the given number of decimals; NaN and infinities come back unchanged.
    */
   public static double roundDouble(int scale, double value) {
      if (Double.isNaN(value) || Double.isInfinite(value)) {
         return value;
      }
      // Going through Double.toString rounds the decimal text and not the binary value. new
      // BigDecimal(2.675) is 2.67499..., which would give 2.67 at scale 2, while "2.675" gives
      // 2.68.
      return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
   }

   /**
    * Seconds as "HH:mm:ss".
    */
   public static String formatDuration(long seconds) {
      // 3725 seconds become "01:02:05". Hours are not capped at 24, so 90000 seconds give
      // "25:00:00".
      return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
   }

   /**
    * The icon of a track category; unknown categories get the car.
    */
   public static int getVehicleIcon(String vehicle) {
      // Comparing from the literal side lets a null vehicle fall through to the car icon without
      // throwing.
      if ("bike".equals(vehicle)) {
         return R.drawable.ic_bike;
      }
      if ("walk".equals(vehicle)) {
         return R.drawable.ic_walk;
      }
      if ("run".equals(vehicle)) {
         return R.drawable.ic_run;
      }
      if ("boat".equals(vehicle)) {
         return R.drawable.ic_ferry;
      }
      if ("plane".equals(vehicle)) {
         return R.drawable.ic_airplane;
      }
      return R.drawable.ic_car;
   }

   /**
    * Speed unit 1 is km/h, 2 mph and 3 knot.
    */
   public static String getSpeedUnitName(int unit) {
      // 1 and any unknown value, 0 included, fall to km/h.
      switch (unit) {
         case 2:
            return "mph";
         case 3:
            return "knot";
         default:
            return "km/h";
      }
   }

   /**
    * Distance units follow the speed unit (1 km, 2 mi, 3 nmi); 4 is feet and 5 metres.
    */
   public static String getDistanceUnit(int unit) {
      switch (unit) {
         case 2:
            return "mi";
         case 3:
            return "nmi";
         case 4:
            return "ft";
         case 5:
            return "m";
         default:
            return "km";
      }
   }

   /**
    * The 8-point compass name of a heading in degrees.
    */
   public static String getCompassDirection(Resources resources, float heading) {
      String[] names = resources.getStringArray(R.array.compass_directions);
      // First maps any heading into [0, 360): -90 becomes 270.
      float degrees = (heading % 360.0F + 360.0F) % 360.0F;
      // Adding 22.5 centres each 45-degree sector on its direction, so index 0 covers 337.5 up to
      // 22.5. Example: 270 gives (292.5 / 45) = 6, and 350 gives 8, which % 8 wraps to 0.
      return names[(int) ((degrees + 22.5F) / 45.0F) % 8];
   }

   /**
    * Overlay opacity in whole percent.
    */
   public static int getOpacity(Context context) {
      // 100 is returned when the preference was never saved.
      return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_opacity", 100);
   }

   /**
    * Overlay speedometer size as a fraction, 1 for 100%.
    */
   public static float getSpeedometerSize(Context context) {
      // 1.0 is returned when the preference was never saved.
      return PreferenceManager.getDefaultSharedPreferences(context).getFloat("pref_speedometer_size", 1.0F);
   }

   public static boolean isFlymeRom() {
      // Build.DISPLAY is lower-cased with Locale.US so locale-specific case rules such as the
      // Turkish dotless i cannot break the match.
      return (Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme"))
            || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
   }

   /**
    * The GPX file of a track: <data dir>/<app folder>/<gpx folder>/yyyy/MM/yyyy-MM-dd_HH-mm-ss.gpx.
    */
   public static String buildGpxFilePath(Context context, String startTime) {
      // startTime must follow "yyyy-MM-dd HH:mm:ss": characters 0-3 name the year folder and 5-6
      // the month folder. Shorter text throws StringIndexOutOfBoundsException.
      String folder = context.getString(R.string.app_folder) + File.separator + context.getString(R.string.gpx_folder)
            + File.separator + startTime.substring(0, 4) + File.separator + startTime.substring(5, 7) + File.separator;
      // The space becomes an underscore and each colon a dash, so the file name holds no spaces or
      // colons. The data dir path already ends with a separator.
      return getDataDirPath(context) + folder + startTime.replace(" ", "_").replace(":", "-") + ".gpx";
   }

   /**
    * The locale of a language choice (order of R.array.languages); null for 0, the system default.
    */
   public static Locale getLanguageLocale(int languageId) {
      // Slot 0 is null so that the indices line up with R.array.languages. This array and that
      // resource must keep the same order.
      String[] tags = {null, "en", "zh-CN", "zh-TW", "ja", "ko", "de", "fr", "es", "pt", "it", "ru", "tr", "ar", "hi",
            "in", "th", "vi", "pl", "nl", "sv", "cs", "el", "hu", "ro", "uk", "fa"};
      // Ids outside the table, negatives included, fall back to the system default instead of
      // throwing ArrayIndexOutOfBoundsException.
      if (languageId <= 0 || languageId >= tags.length) {
         return null;
      }
      return Locale.forLanguageTag(tags[languageId]);
   }

   /**
    * The context with the saved language ("language_choice" preferences, key "id"); the base
    * itself for the system default.
    */
   public static Context createLocalizedContext(Context base) {
      // The choice is read from its own "language_choice" preferences file, not from the default
      // preferences.
      Locale locale = getLanguageLocale(base.getSharedPreferences("language_choice", Context.MODE_PRIVATE).getInt("id", 0));
      if (locale == null) {
         return base;
      }
      // Works on a copy so the base context's live configuration is left untouched.
      Configuration config = new Configuration(base.getResources().getConfiguration());
      config.setLocale(locale);
      // The layout direction follows the locale, so "ar" and "fa" give right-to-left layouts.
      config.setLayoutDirection(locale);
      return base.createConfigurationContext(config);
   }

   /**
    * Puts the saved language (createLocalizedContext) on the activity's own resources.
    */
   public static void prepareActivity(Activity activity) {
      Resources resources = activity.getResources();
      // Writes the localized configuration into the activity's own Resources, so strings loaded
      // from the activity afterwards use the saved language.
      resources.updateConfiguration(createLocalizedContext(activity).getResources().getConfiguration(), resources.getDisplayMetrics());
   }

   /**
    * Sets the matrix to draw the bitmap centred on (centerX, centerY), turned by degrees about
    * that point.
    */
   public static void setRotatedTranslation(Matrix matrix, Bitmap bitmap, float degrees, float centerX, float centerY) {
      matrix.reset();
      // The translation comes first and puts the bitmap's centre on the target point. A 40x60
      // bitmap centred on (100, 200) gets its top-left at (80, 170).
      matrix.setTranslate(centerX - bitmap.getWidth() / 2.0F, centerY - bitmap.getHeight() / 2.0F);
      // postRotate applies after the translation and turns about the target point, so the bitmap
      // spins in place instead of around the origin.
      matrix.postRotate(degrees, centerX, centerY);
   }

   /**
    * One Toast shared by both showToast methods, so a new message replaces the one on screen
    * instead of queueing behind it.
    */
   public static Toast toast;
   /**
    * Gate read by logAnalyticsEvent. It is set only by setAnalyticsCollectionEnabled and starts
    * false.
    */
   public static boolean analyticsEnabled;
   /**
    * Cached by isTraceEnabled so the reflective lookup of TRACE_TAG_APP and isTagEnabled happens
    * once.
    */
   public static long traceTagApp;
   public static Method isTagEnabledMethod;
   /**
    * Running total reported by copyDirectory across its recursion. It is never reset there, so a
    * caller starting a new copy must set it back to 0.
    */
   public static int copiedFileCount;
   /**
    * Time and kind of the last accepted tap, read by checkRepeatedTap. The kind starts at -1 so
    * that the first call with a non-negative kind is never counted as a repeat.
    */
   public static long lastCallTime;
   public static int lastCallKind = -1;
   public static final int[] VECTOR_DRAWABLE_ATTRS = {android.R.attr.name, android.R.attr.tint, android.R.attr.height,
         android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
         android.R.attr.viewportWidth, android.R.attr.viewportHeight};
   public static final int[] VECTOR_GROUP_ATTRS = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
         android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
         android.R.attr.translateY};
   public static final int[] VECTOR_PATH_ATTRS = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
         android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
         android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
         android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
         android.R.attr.fillAlpha, android.R.attr.fillType};
   public static final int[] VECTOR_CLIP_PATH_ATTRS = {android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType};
   public static final byte[] BASE64_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85,
         86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
         115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
   public static final String[] EASING_NAMES = {"standard", "accelerate", "decelerate", "linear"};
   public static final BasicMeasure.Measure MEASURE = new BasicMeasure.Measure();

   public static String getCellReference(jxl.Cell value) {
      // Turns the cell's zero-based column and row into an A1-style reference; column 0, row 0
      // gives "A1".
      return jxl.biff.CellReferenceHelper.getCellReference(value.getColumn(), value.getRow());
   }

   public static int getColumnIndexOrThrow(Cursor cursor, String column) {
      int index = cursor.getColumnIndex(column);
      // If the plain name is missing, tries the name wrapped in backquotes, as a query that quotes
      // its column names reports them. When neither exists, getColumnIndexOrThrow throws
      // IllegalArgumentException.
      return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + column + "`");
   }

   public static int countFiles(String path) {
      File dir = new File(path);
      if (!dir.exists()) {
         logDebug("AppUtils", path + ":is not exist!");
         return 0;
      }
      // listFiles returns null for an unreadable directory or a plain file, and that case counts
      // as empty.
      File[] files = dir.listFiles();
      int length = files != null ? files.length : 0;
      int count = 0;
      for (int index = 0; index < length; index++) {
         if (files[index].isFile()) {
            count++;
         } else {
            // Recurses into each subdirectory. Only regular files add to the count; directories
            // themselves add nothing.
            count = countFiles(path + File.separator + files[index].getName()) + count;
         }
      }
      return count;
   }

   public static String getExtension(String name) {
      if (name != null && name.length() > 0) {
         // 46 is the character code of '.', so only the text after the last dot is kept:
         // "a.tar.gz" gives "gz".
         int dot = name.lastIndexOf(46);
         // A name with no dot, or one ending in a dot, comes back whole, so "track." and "track"
         // never equal "gpx" in the callers.
         if (dot > -1 && dot < name.length() - 1) {
            ++dot;
            name = name.substring(dot);
         }
      }
      return name;
   }

   public static void writeIntLE(int value, int offset, byte[] buffer) {
      byte[] bytes = new byte[4];
      // Writes the low 16 bits and then the high 16 bits through writeShortLE, giving
      // least-significant byte first: 0x12345678 becomes 78 56 34 12. The target buffer needs room
      // for offset + 4 bytes.
      writeShortLE(0xffff & value, 0, bytes);
      writeShortLE((value & ~0xffff) >> 16, 2, bytes);
      buffer[offset] = bytes[0];
      buffer[offset + 1] = bytes[1];
      buffer[offset + 2] = bytes[2];
      buffer[offset + 3] = bytes[3];
   }

   public static String formatColorHex(int color, boolean withAlpha) {
      // With withAlpha false the mask keeps only the RGB bits, so 0xFF336699 gives "#336699"; with
      // it true all 32 bits print as "#FF336699".
      return String.format(withAlpha ? "#%08X" : "#%06X", Integer.valueOf(color & (withAlpha ? -1 : 16777215))).toUpperCase();
   }

   public static void writeDoubleLE(double value, byte[] buffer, int offset) {
      // The raw IEEE 754 bits are written least-significant byte first. Each (byte) cast keeps
      // only the low 8 bits after shifting, so the wider masks on bytes 3 and 7 still yield
      // exactly that byte. Example: 1.0 becomes 00 00 00 00 00 00 F0 3F.
      long bits = Double.doubleToLongBits(value);
      buffer[offset] = (byte) (int) (0xffL & bits);
      buffer[offset + 1] = (byte) (int) ((0xff00L & bits) >> 8);
      buffer[offset + 2] = (byte) (int) ((0xff0000L & bits) >> 16);
      buffer[offset + 3] = (byte) (int) ((~0xffffffL & bits) >> 24);
      buffer[offset + 4] = (byte) (int) ((0xff00000000L & bits) >> 32);
      buffer[offset + 5] = (byte) (int) ((0xff0000000000L & bits) >> 40);
      buffer[offset + 6] = (byte) (int) ((0xff000000000000L & bits) >> 48);
      buffer[offset + 7] = (byte) (int) ((bits & ~0xffffffffffffffL) >> 56);
   }

   public static int readShortLE(byte low, byte high) {
      // Masking with 0xff undoes byte sign extension: low 0xFF (-1) and high 0x01 give 0x01FF =
      // 511 and not -1.
      return low & 0xff | (high & 0xff) << 8;
   }

   public static int readIntLE(byte first, byte second, byte third, byte fourth) {
      // Joins two little-endian halves. The result is negative when the top bit of the fourth byte
      // is set.
      return readShortLE(first, second) | readShortLE(third, fourth) << 16;
   }

   public static int getMapProvider(Context context) {
      // 0 is returned when no provider was ever saved.
      return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_map_provider", 0);
   }

   public static ColorWheelRenderer getWheelRenderer(int wheelType) {
      if (wheelType == 0) {
         throw null;
      }
      // Types 1 and 2 map to the two renderer classes; any other non-zero type throws
      // IllegalArgumentException.
      int index = wheelType - 1;
      if (index != 0) {
         if (index != 1) {
            throw new IllegalArgumentException("wrong WHEEL_TYPE");
         }
         return new SimpleRadialPointsTask();
      }
      return new RadialPointsTask();
   }

   public static final String getExternalStorageRoot() {
      // File.toString gives the path, and the trailing separator lets callers append relative
      // names directly.
      return Environment.getExternalStorageDirectory() + File.separator;
   }

   public static PrecomputedTextCompat.Params getTextLayoutParams(TextView view) {
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 28) {
         // From API 28 the view reports its own metrics parameters, so the manual reconstruction
         // below only runs on older platforms.
         return new PrecomputedTextCompat.Params(view.getTextMetricsParams());
      }
      // A copy of the paint, so later changes to the view's paint do not alter the returned
      // parameters.
      TextPaint paint = new TextPaint(view.getPaint());
      int breakStrategy = view.getBreakStrategy();
      int hyphenationFrequency = view.getHyphenationFrequency();
      TextDirectionHeuristic heuristic;
      // Password fields are laid out left to right whatever their content.
      if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
         heuristic = TextDirectionHeuristics.LTR;
      } else if (sdk >= 28 && (view.getInputType() & 0xf) == 3) {
         byte directionality = Character.getDirectionality(DecimalFormatSymbols.getInstance(view.getTextLocale())
               .getDigitStrings()[0].codePointAt(0));
         heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
               : TextDirectionHeuristics.RTL;
      } else {
         // 1 is View.LAYOUT_DIRECTION_RTL. The cases below are the View.TEXT_DIRECTION_* values 2
         // to 7, and anything else, including inherit and first-strong, follows the layout
         // direction.
         boolean rtlLayout = view.getLayoutDirection() == 1;
         switch (view.getTextDirection()) {
            case 2:
               heuristic = TextDirectionHeuristics.ANYRTL_LTR;
               break;
            case 3:
               heuristic = TextDirectionHeuristics.LTR;
               break;
            case 4:
               heuristic = TextDirectionHeuristics.RTL;
               break;
            case 5:
               heuristic = TextDirectionHeuristics.LOCALE;
               break;
            case 6:
               heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
               break;
            case 7:
               heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
               break;
            default:
               heuristic = rtlLayout ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                     : TextDirectionHeuristics.FIRSTSTRONG_LTR;
               break;
         }
      }
      return new PrecomputedTextCompat.Params.Builder(paint).setTextDirection(heuristic).setBreakStrategy(breakStrategy)
            .setHyphenationFrequency(hyphenationFrequency).build();
   }

   public static void writeShortLE(int value, int offset, byte[] buffer) {
      // Only 16 bits are stored, low byte first: 0x1234 becomes 34 12, and any bits above 16 are
      // dropped.
      buffer[offset] = (byte) (value & 0xff);
      buffer[offset + 1] = (byte) ((value & 0xff00) >> 8);
   }

   public static final String getDataDirPath(Context context) {
      // From API 29 an app running without legacy external storage writes under its own external
      // "data" folder. Earlier platforms, and legacy mode, use the shared storage root. Either
      // path ends with a separator.
      if (Build.VERSION.SDK_INT >= 29) {
         if (Environment.isExternalStorageLegacy()) {
            return getExternalStorageRoot();
         }
         return context.getExternalFilesDir("data").getAbsolutePath() + File.separator;
      }
      return getExternalStorageRoot();
   }

   public static int toBackoffPolicy(int value) {
      // Only 0 and 1 are accepted, mapped to 1 and 2; any other value throws.
      if (value != 0) {
         if (value != 1) {
            throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
         }
         return 2;
      }
      return 1;
   }

   public static int toOutOfQuotaPolicy(int value) {
      // Same mapping as toBackoffPolicy: 0 gives 1, 1 gives 2, anything else throws.
      if (value != 0) {
         if (value != 1) {
            throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
         }
         return 2;
      }
      return 1;
   }

   public static boolean isCandidate(int direction, Rect source, Rect dest) {
      // Directions are the View.FOCUS_* codes: 17 left, 33 up, 66 right, 130 down. dest qualifies
      // when it lies further in that direction than source. Example, left: source spans x 100-200
      // and dest 20-120; source.left 100 is not <= dest.left 20, so the test gives true.
      if (direction != 17) {
         if (direction != 33) {
            if (direction != 66) {
               if (direction != 130) {
                  throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
               }
               return !(source.top >= dest.top && source.bottom > dest.top || source.bottom >= dest.bottom);
            }
            return !(source.left >= dest.left && source.right > dest.left || source.right >= dest.right);
         }
         return !(source.bottom <= dest.bottom && source.top < dest.bottom || source.top <= dest.top);
      }
      return !(source.right <= dest.right && source.left < dest.right || source.left <= dest.left);
   }

   public static boolean isTraceEnabled() {
      try {
         // With no reflective method cached, the public Trace.isEnabled is tried first. On
         // platforms without it the call throws NoSuchMethodError, which is caught, and control
         // falls to the reflection path.
         if (isTagEnabledMethod == null) {
            return Trace.isEnabled();
         }
      } catch (NoSuchMethodError | NoClassDefFoundError e) {
      }
      // Fall back to the hidden Trace.isTagEnabled(long) through reflection
      boolean enabled = false;
      try {
         if (isTagEnabledMethod == null) {
            traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
         }
         // Once the field and method are cached in the static fields, later calls skip the lookup
         // and go straight to invoke.
         enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
      } catch (Exception e) {
         // Exceptions thrown inside isTagEnabled itself are unwrapped and rethrown. Only failures
         // of the lookup are logged, and they leave the result false.
         if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
               throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
         }
         Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
      }
      return enabled;
   }

   public static boolean isRepeatedTap(int kind) {
      return checkRepeatedTap(kind);
   }

   // True when the same kind of tap repeats within one second
   public static boolean checkRepeatedTap(int kind) {
      long now = System.currentTimeMillis();
      long last = lastCallTime;
      // A repeat leaves lastCallTime untouched, so the one-second window runs from the last
      // accepted tap. Kind 1 taps at 0, 600 and 1200 ms give false, true and false, and the third
      // becomes the new reference. A different kind always resets the record.
      if (lastCallKind == kind && last > 0L && now - last < 1000L) {
         return true;
      }
      lastCallTime = now;
      lastCallKind = kind;
      return false;
   }

   public static final boolean fileExists(String path) {
      // Also true for directories, not only regular files.
      return new File(path).exists();
   }

   public static int getDirectionalGap(int direction, Rect source, Rect dest) {
      int far;
      int near;
      if (direction != 17) {
         if (direction != 33) {
            if (direction != 66) {
               if (direction != 130) {
                  throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
               }
               far = dest.top;
               near = source.bottom;
            } else {
               far = dest.left;
               near = source.right;
            }
         } else {
            far = source.top;
            near = dest.bottom;
         }
      } else {
         far = source.left;
         near = dest.right;
      }
      // Gap along the direction from source's leading edge to dest's near edge, clamped at 0 when
      // they overlap. Down with source.bottom 100 and dest.top 130 gives 30.
      return Math.max(0, far - near);
   }

   public static ArrayList addIfAbsent(Object element, ArrayList list) {
      // The list is created lazily and returned, so callers must store the return value back in
      // their own field.
      if (list == null) {
         list = new ArrayList<>();
      }
      if (!list.contains(element)) {
         list.add(element);
      }
      return list;
   }

   public static int getCenterDistance(int direction, Rect source, Rect dest) {
      if (direction != 17) {
         if (direction == 33) {
            // For up and down the distance is between horizontal centres; left and right (17 and
            // 66) fall to the last line and use vertical centres. Source centre x 50 and dest
            // centre x 80 give 30.
            return Math.abs(source.width() / 2 + source.left - (dest.width() / 2 + dest.left));
         }
         if (direction != 66) {
            if (direction != 130) {
               throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            return Math.abs(source.width() / 2 + source.left - (dest.width() / 2 + dest.left));
         }
      }
      return Math.abs(source.height() / 2 + source.top - (dest.height() / 2 + dest.top));
   }

   public static boolean isBetterCandidate(int direction, Rect source, Rect first, Rect second) {
      boolean firstInBeam = isWithinBeam(direction, source, first);
      boolean secondInBeam = isWithinBeam(direction, source, second);
      // first can only win when it overlaps source's beam and second does not. Otherwise the
      // result is false.
      if (!secondInBeam && firstInBeam) {
         boolean secondBeyond;
         if (direction != 17) {
            if (direction != 33) {
               if (direction != 66) {
                  if (direction != 130) {
                     throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                  }
                  secondBeyond = source.bottom <= second.top;
               } else {
                  secondBeyond = source.right <= second.left;
               }
            } else {
               secondBeyond = source.top >= second.bottom;
            }
         } else {
            secondBeyond = source.left >= second.right;
         }
         // When second is not beyond source in the search direction, first wins outright.
         if (!secondBeyond) {
            return true;
         }
         // Left and right end here with true. Up and down also require first's gap to be smaller
         // than the distance to second's far edge. Down example: source.bottom 100, first.top 110
         // gives a gap of 10; second.bottom 300 gives 200, and 10 < 200 so first wins.
         if (direction != 17 && direction != 66) {
            int gap = getDirectionalGap(direction, source, first);
            int far;
            int near;
            if (direction != 17) {
               if (direction != 33) {
                  if (direction != 66) {
                     if (direction != 130) {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                     }
                     far = second.bottom;
                     near = source.bottom;
                  } else {
                     far = second.right;
                     near = source.right;
                  }
               } else {
                  far = source.top;
                  near = second.top;
               }
            } else {
               far = source.left;
               near = second.left;
            }
            return gap < Math.max(1, far - near);
         }
         return true;
      }
      return false;
   }

   public static PaintHolder newPaint() {
      return new PaintHolder();
   }

   public static boolean isWithinBeam(int direction, Rect source, Rect dest) {
      if (direction != 17) {
         if (direction == 33) {
            // Beam overlap on the perpendicular axis; edges that only touch count as overlapping
            // because both tests use >= and <=.
            return dest.right >= source.left && dest.left <= source.right;
         }
         if (direction != 66) {
            if (direction != 130) {
               throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            return dest.right >= source.left && dest.left <= source.right;
         }
      }
      return dest.bottom >= source.top && dest.top <= source.bottom;
   }

   public static String queryForString(Context context, Uri uri, String column) {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = null;
      try {
         // Only the requested column is fetched. A null cursor makes moveToFirst throw, which the
         // catch turns into null.
         cursor = resolver.query(uri, new String[]{column}, null, null, null);
         // null is returned for no rows or a SQL NULL value; otherwise the first row's string.
         if (cursor.moveToFirst() && !cursor.isNull(0)) {
            return cursor.getString(0);
         }
         return null;
      } catch (Exception e) {
         Log.w("DocumentFile", "Failed query: " + e);
         return null;
      } finally {
         if (cursor != null) {
            try {
               // The cursor is closed on every path. RuntimeExceptions from close propagate, and
               // checked ones are ignored.
               cursor.close();
            } catch (RuntimeException e) {
               throw e;
            } catch (Exception e) {
            }
         }
      }
   }

   public static int readDatabaseVersion(File file) throws IOException {
      FileChannel channel = null;
      int version;
      try {
         // ByteBuffer reads big-endian by default, as the SQLite header stores the four-byte user
         // version at offset 60; bytes 00 00 00 05 give 5.
         ByteBuffer buffer = ByteBuffer.allocate(4);
         channel = new FileInputStream(file).getChannel();
         // Takes a shared lock on just those four bytes. The lock goes away when the channel is
         // closed below.
         channel.tryLock(60L, 4L, true);
         channel.position(60L);
         if (channel.read(buffer) != 4) {
            throw new IOException("Bad database header, unable to read 4 bytes at offset 60");
         }
         ((Buffer) buffer).rewind();
         version = buffer.getInt();
      } catch (Throwable e) {
         // Closes the channel before rethrowing, so a failed read does not leave the file open.
         if (channel != null) {
            channel.close();
         }
         throw e;
      }
      channel.close();
      return version;
   }

   public static ArrayList removeElement(Object element, ArrayList list) {
      if (list != null) {
         // Removes a single occurrence. An emptied list becomes null, mirroring addIfAbsent, so
         // callers store the return value.
         list.remove(element);
         if (list.isEmpty()) {
            list = null;
         }
      }
      return list;
   }

   public static List mergeLists(ArrayList first, ArrayList second) {
      // With either input null the other list itself is returned, not a copy.
      if (first == null) {
         return second;
      }
      if (second == null) {
         return first;
      }
      int size = first.size();
      // Duplicates shared by both lists are kept once. The result follows the set's iteration
      // order, which need not match either input.
      ArraySet merged = new ArraySet(second.size() + size);
      merged.addAll(first);
      merged.addAll(second);
      return new ArrayList<>(merged);
   }

   public static void scanGpxDocuments(Context context, DocumentFile directory, ArrayList list, ProgressDialogHolder holder) {
      RestoreDialogHolder dialog = holder.restoreDialog;
      // A TaskRunnable is posted to the UI thread at the start of every directory visit, even when
      // the directory is null.
      dialog.worker.fragment.getActivity().runOnUiThread(new TaskRunnable(holder, 21));
      if (directory == null) {
         return;
      }
      ContentResolver resolver = context.getContentResolver();
      Uri treeUri = directory.getUri();
      // Lists the tree directory's children by document id and turns each into a document URI
      // under the same tree.
      Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getDocumentId(treeUri));
      ArrayList<Uri> childUris = new ArrayList<>();
      Cursor cursor = null;
      try {
         cursor = resolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
         // A null cursor from the query throws inside the try. The failure is logged and the scan
         // continues with no children.
         while (cursor.moveToNext()) {
            String documentId = cursor.getString(0);
            childUris.add(DocumentsContract.buildDocumentUriUsingTree(directory.getUri(), documentId));
         }
      } catch (Exception e) {
         Log.w("DocumentFile", "Failed query: " + e);
      } finally {
         if (cursor != null) {
            try {
               cursor.close();
            } catch (RuntimeException e) {
               throw e;
            } catch (Exception e) {
            }
         }
      }
      Uri[] uris = childUris.toArray(new Uri[childUris.size()]);
      int length = uris.length;
      DocumentFile[] children = new DocumentFile[length];
      for (int index = 0; index < uris.length; index++) {
         children[index] = DocumentFile.fromSingleUri(context, uris[index]);
      }
      for (int index = 0; index < length; index++) {
         logDebug("AppUtils", "i=" + index);
         DocumentFile child = children[index];
         // Directories are recognised by their document MIME type and scanned depth-first into the
         // same list and holder.
         if ("vnd.android.document/directory".equals(queryForString(context, child.getUri(), "mime_type"))) {
            logDebug("AppUtils", "Directory=" + child);
            scanGpxDocuments(context, child, list, holder);
         } else {
            logDebug("AppUtils", "File=" + queryForString(context, child.getUri(), "_display_name"));
            logDebug("AppUtils", "Uri=" + child.getUri());
            // Children whose display name cannot be read are skipped.
            if (queryForString(context, child.getUri(), "_display_name") != null) {
               Cursor fileCursor = context.getContentResolver().query(child.getUri(), null, null, null, null, null);
               if (fileCursor != null) {
                  try {
                     if (fileCursor.moveToFirst()) {
                        String displayName = fileCursor.getString(fileCursor.getColumnIndex("_display_name"));
                        logDebug("AppUtils", "Display Name: " + displayName);
                        // The file name is posted to the dialog before the extension check, so
                        // every named file shows up in the progress, not just GPX ones.
                        dialog.worker.fragment.getActivity().runOnUiThread(new JobRunnable(holder, displayName, 25));
                        // The match is case-sensitive, so a file ending in ".GPX" is not parsed.
                        if (getExtension(displayName).equals("gpx")) {
                           InputStream stream;
                           try {
                              Uri fileUri = child.getUri();
                              stream = context.getContentResolver().openInputStream(fileUri);
                           } catch (IOException e) {
                              e.printStackTrace();
                              stream = null;
                           }
                           if (stream != null) {
                              try {
                                 SAXParser parser = newGpxParser();
                                 TrackXmlHandler handler = new TrackXmlHandler();
                                 TrackMetaData metaData = handler.metaData;
                                 // The handler fills the metaData object taken from it above while
                                 // the stream is parsed.
                                 parser.parse(stream, handler);
                                 stream.close();
                                 String time = metaData.time;
                                 // Only tracks whose time has the 19-character "yyyy-MM-dd
                                 // HH:mm:ss" form are kept. The new list size is posted as the
                                 // progress count.
                                 if (!time.equals("") && time.length() == 19) {
                                    metaData.fileUri = child.getUri();
                                    logDebug("AppUtils", "fileUri=" + child.getUri());
                                    list.add(metaData);
                                    int size = list.size();
                                    dialog.worker.fragment.getActivity()
                                          .runOnUiThread(new ScanProgressTask(holder, size, displayName));
                                 }
                              } catch (Exception e) {
                                 // files that fail to parse are skipped, their stream closed
                                 try {
                                    stream.close();
                                 } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                 }
                              }
                           }
                        }
                        // The size is only logged and plays no part in the scan.
                        int sizeColumn = fileCursor.getColumnIndex("_size");
                        logDebug("AppUtils",
                              "Size: " + (!fileCursor.isNull(sizeColumn) ? fileCursor.getString(sizeColumn)
                              : "Unknown"));
                     }
                  } finally {
                     fileCursor.close();
                  }
               }
            }
         }
      }
   }

   public static int computeScrollExtent(RecyclerView.State state, OrientationHelper helper, View startView, View endView, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
      // With no laid-out children, no items, or a missing end view, the extent is 0.
      if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startView != null && endView != null) {
         if (!smoothScrollbar) {
            // Without a smooth scrollbar the extent is the count of visible positions: views at
            // positions 3 and 7 give 5.
            return Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1;
         }
         int extent = helper.getDecoratedEnd(endView) - helper.getDecoratedStart(startView);
         // The pixel span of the visible views, capped at the space the helper has to show.
         return Math.min(helper.getTotalSpace(), extent);
      }
      return 0;
   }

   public static void setFirstBaselineMargin(TextView view, int margin) {
      // A negative margin throws IllegalArgumentException.
      Preconditions.checkArgumentNonnegative(margin);
      if (Build.VERSION.SDK_INT >= 28) {
         view.setFirstBaselineToTopHeight(margin);
         return;
      }
      Paint.FontMetricsInt metrics = view.getPaint().getFontMetricsInt();
      int top;
      if (view.getIncludeFontPadding()) {
         top = metrics.top;
      } else {
         top = metrics.ascent;
      }
      // top and ascent are negative offsets above the baseline, so the top padding margin + top
      // places the first baseline margin pixels from the top. With margin 40 and ascent -30 the
      // padding is 10. A margin not above abs(top) leaves the padding unchanged.
      if (margin > Math.abs(top)) {
         view.setPadding(view.getPaddingLeft(), margin + top, view.getPaddingRight(), view.getPaddingBottom());
      }
   }

   public static int computeScrollOffset(RecyclerView.State state, OrientationHelper helper, View startView, View endView, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar, boolean reverseLayout) {
      if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startView != null && endView != null) {
         int minPosition = Math.min(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
         int maxPosition = Math.max(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
         int itemsBefore;
         if (reverseLayout) {
            // In a reversed layout the items before the viewport are counted from the end: 50
            // items with maxPosition 44 give 5.
            itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
         } else {
            itemsBefore = Math.max(0, minPosition);
         }
         if (!smoothScrollbar) {
            return itemsBefore;
         }
         // Average item size times the items before, plus how far the first view has scrolled past
         // the start padding. Example: positions 10 to 14 spanning 500 px give 100 px per item;
         // with the first view's start at -30 and padding 0 the offset is 10 * 100 + 30 = 1030.
         return Math.round((float) itemsBefore * ((float) Math.abs(helper.getDecoratedEnd(endView) - helper.getDecoratedStart(startView))
               / (float) (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1))
               + (float) (helper.getStartAfterPadding() - helper.getDecoratedStart(startView)));
      }
      return 0;
   }

   public static void setLastBaselineMargin(TextView view, int margin) {
      // A negative margin throws IllegalArgumentException.
      Preconditions.checkArgumentNonnegative(margin);
      Paint.FontMetricsInt metrics = view.getPaint().getFontMetricsInt();
      int bottom;
      if (view.getIncludeFontPadding()) {
         bottom = metrics.bottom;
      } else {
         bottom = metrics.descent;
      }
      // bottom and descent lie below the baseline as positive values, so the bottom padding margin
      // - bottom puts the last baseline margin pixels from the bottom. With margin 20 and descent
      // 8 the padding is 12.
      if (margin > Math.abs(bottom)) {
         view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), margin - bottom);
      }
   }

   public static int computeScrollRange(RecyclerView.State state, OrientationHelper helper, View startView, View endView, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbar) {
      if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startView != null && endView != null) {
         if (!smoothScrollbar) {
            // Without a smooth scrollbar the range is simply the item count, matching the
            // item-based extent and offset.
            return state.getItemCount();
         }
         // Average visible item size times the item count: 500 px over 5 items with 50 items gives
         // 5000.
         return (int) ((float) (helper.getDecoratedEnd(endView) - helper.getDecoratedStart(startView))
               / (float) (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1)
               * (float) state.getItemCount());
      }
      return 0;
   }

   public static void showToastResource(Context context, int resId, int duration) {
      // The text is resolved through the caller's context on every call, but the Toast keeps the
      // context it was first created with.
      String text = context.getResources().getString(resId);
      Toast current = toast;
      if (current == null) {
         toast = Toast.makeText(context, text, duration);
      } else {
         // An existing Toast is updated in place, so showing it again replaces the current message
         // on screen.
         current.setText(text);
         toast.setDuration(duration);
      }
      toast.show();
   }

   public static void copyAssetFile(Activity activity, String dirPath, String fileName) {
      String separator = File.separator;
      logDebug("AppUtils", dirPath + separator + fileName);
      fileExists(dirPath + separator + fileName);
      File dir = new File(dirPath);
      // The target directory is created if needed. When that fails, the copy is abandoned.
      if (!dir.exists() && !dir.mkdirs()) {
         System.out.println("--CopyAssets--:cannot create directory.");
         return;
      }
      logDebug("AppUtils", "demo" + separator + fileName);
      try {
         // Reads the asset under "demo" with the same file name. An existing target file is
         // overwritten because FileOutputStream truncates it.
         InputStream input = activity.getResources().getAssets().open("demo" + separator + fileName);
         File outFile = new File(dir, fileName);
         OutputStream output = new FileOutputStream(outFile);
         byte[] buffer = new byte[1024];
         while (true) {
            int read = input.read(buffer);
            // A read of 0 or -1 ends the copy loop.
            if (read <= 0) {
               break;
            }
            output.write(buffer, 0, read);
         }
         input.close();
         output.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public static void showToastText(Context context, String text, int duration) {
      // Shares the toast field with showToastResource, so both replace each other's message.
      Toast current = toast;
      if (current == null) {
         toast = Toast.makeText(context, text, duration);
      } else {
         current.setText(text);
         toast.setDuration(duration);
      }
      toast.show();
   }

   public static void copyDirectory(String fromPath, String toPath, ProgressCallback callback) {
      // Copying a directory onto itself is skipped outright.
      if (fromPath.equals(toPath)) {
         return;
      }
      File source = new File(fromPath);
      File target = new File(toPath);
      if (!source.exists()) {
         return;
      }
      if (!target.exists()) {
         target.mkdirs();
      }
      System.out.println("copy start");
      File[] files = source.listFiles();
      FileInputStream input = null;
      FileOutputStream output = null;
      for (int index = 0; index < files.length; index++) {
         if (files[index].isFile()) {
            try {
               input = new FileInputStream(files[index]);
            } catch (FileNotFoundException e) {
               e.printStackTrace();
            }
            String targetPath = toPath + File.separator + files[index].getName();
            File targetFile = new File(targetPath);
            // Files already present at the target are not overwritten; their input stream is just
            // closed.
            if (!targetFile.exists()) {
               try {
                  output = new FileOutputStream(targetFile);
               } catch (FileNotFoundException e) {
                  e.printStackTrace();
               }
               byte[] buffer = new byte[5120];
               try {
                  while (true) {
                     int read = input.read(buffer);
                     if (read == -1) {
                        break;
                     }
                     output.write(buffer, 0, read);
                  }
                  input.close();
                  output.flush();
                  output.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            } else if (input != null) {
               try {
                  input.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
            // The callback gets the running total and the target path for every file, copied or
            // already present, so progress counts all files seen.
            callback.onProgress(++copiedFileCount, targetPath);
         } else {
            String separator = File.separator;
            // Subdirectories are copied by recursion with the same callback, so the count keeps
            // running across the whole tree.
            copyDirectory(fromPath + separator + files[index].getName(),
                  toPath + separator + files[index].getName(), callback);
         }
      }
   }

   public static final void copyFile(File source, File target, Boolean overwrite) {
      // The method returns silently when the paths are equal, the source is missing, is not a
      // regular file or is unreadable, or the target's parent folder does not exist.
      if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
         return;
      }
      if (!source.exists()) {
         return;
      }
      if (!source.isFile()) {
         return;
      }
      if (!source.canRead()) {
         return;
      }
      if (!target.getParentFile().exists()) {
         return;
      }
      // An existing target is deleted first only when overwrite is true; otherwise the method
      // returns without copying.
      if (target.exists()) {
         if (!overwrite) {
            return;
         }
         target.delete();
      }
      try {
         FileInputStream input = new FileInputStream(source);
         FileOutputStream output = new FileOutputStream(target);
         byte[] buffer = new byte[1024];
         while (true) {
            int read = input.read(buffer);
            if (read <= 0) {
               break;
            }
            output.write(buffer, 0, read);
         }
         input.close();
         output.close();
      } catch (Exception e) {
         // I/O errors are logged under the tag "readfile" and not reported to the caller.
         Log.e("readfile", e.getMessage());
      }
   }

   public static BitmapShader createCheckerShader(int sizeHint) {
      // The size is rounded down to even with a floor of 8, so the two halves are equal: a hint of
      // 25 gives 24 with halves of 12.
      int size = Math.max(8, sizeHint / 2 * 2);
      Paint paint = newPaint().paint;
      Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      int half = Math.round(size / 2.0F);
      for (int column = 0; column < 2; column++) {
         for (int row = 0; row < 2; row++) {
            // Squares on the diagonal get the first colour and the other two the second, giving a
            // 2x2 checker.
            if ((column + row) % 2 == 0) {
               paint.setColor(-1);
            } else {
               paint.setColor(-3092272);
            }
            canvas.drawRect(column * half, row * half, (column + 1) * half, (row + 1) * half, paint);
         }
      }
      // REPEAT tiles the 2x2 cell in both directions, so the shader fills any area with the
      // pattern.
      Shader.TileMode mode = Shader.TileMode.REPEAT;
      return new BitmapShader(bitmap, mode, mode);
   }

   public static final void makeDirectory(String path) {
      // mkdirs creates missing parents too. Its result is not checked, so a failure goes unnoticed
      // here.
      new File(path).mkdirs();
      System.out.println(path);
   }

   public static void setPressedBackground(Context context, ImageView view, int resId) {
      StateListDrawable drawable = new StateListDrawable();
      Resources resources = context.getResources();
      Resources.Theme theme = context.getTheme();
      VectorDrawableCompat vector = VectorDrawableCompat.create(resources, resId, theme);
      // The pressed-and-enabled state is added first because a StateListDrawable uses the first
      // entry that matches, and the empty state set matches everything.
      drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, vector);
      drawable.addState(new int[0], vector);
      drawable.setState(new int[0]);
      // Both states use the same vector, so the tint list alone makes the difference: the first
      // colour while pressed and enabled, the second otherwise.
      drawable.setTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed, android.R.attr.state_enabled},
            new int[0]}, new int[]{-8355712, -15115611}));
      view.setBackground(drawable);
   }

   public static void deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] files = file.listFiles();
         // Children are removed before their directory because File.delete fails on a non-empty
         // directory.
         for (int index = 0; index < files.length; index++) {
            deleteRecursively(files[index]);
         }
         file.delete();
      } else if (file.exists()) {
         file.delete();
      }
   }

   public static void logAnalyticsEvent(Context context, String event, String label) {
      // Events are dropped unless collection was turned on through setAnalyticsCollectionEnabled.
      // The label is sent under the key "label".
      if (analyticsEnabled) {
         Bundle bundle = new Bundle();
         bundle.putString("label", label);
         FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
      }
   }

   public static void deleteDirectory(File dir) {
      if (!dir.exists()) {
         return;
      }
      File[] files = dir.listFiles();
      // A null listFiles result, such as for an unreadable directory, is skipped, and the
      // directory delete is still attempted.
      if (files != null) {
         for (File child : files) {
            if (child.isDirectory()) {
               deleteDirectory(child);
            } else {
               child.delete();
            }
         }
      }
      dir.delete();
   }

   public static void checkCondition(boolean condition) {
      if (!condition) {
         // A false condition raises the jxl library's assertion error.
         throw new jxl.common.AssertionFailed();
      }
   }

   public static SharedPreferences.Editor getPrefsEditor(Context context) {
      // The caller must apply or commit the returned editor for any change to be saved.
      return PreferenceManager.getDefaultSharedPreferences(context).edit();
   }

   public static void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
      // The in-memory gate and both Firebase collection switches are set to the same value
      // together.
      analyticsEnabled = enabled;
      if (enabled) {
         FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
         FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
      } else {
         FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
         FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
      }
   }

   public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView view) {
      int sdk = Build.VERSION.SDK_INT;
      // Only API 26 and 27 get the wrapped callback. On other levels, and for a null callback, the
      // argument comes back unchanged.
      if (sdk >= 26 && sdk <= 27 && callback != null) {
         return TextViewCompat.wrapCustomSelectionActionModeCallback(view, callback);
      }
      return callback;
   }

   public static AdSize getAdSize(Activity activity) {
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // The banner needs the width in dp: 1080 px at density 2.75 gives 392 dp.
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
            (int) (metrics.widthPixels / metrics.density));
   }

   public static void collectGpxFiles(String path, ArrayList list) {
      File dir = new File(path);
      if (!dir.exists()) {
         logDebug("AppUtils", path + ":is not exist!");
         return;
      }
      File[] files = dir.listFiles();
      int length = files != null ? files.length : 0;
      for (int index = 0; index < length; index++) {
         if (files[index].isFile()) {
            String name = files[index].getName();
            if (getExtension(name).equals("gpx")) {
               // Only bare file names are added, not paths, so GPX files with the same name in
               // different folders give duplicate entries.
               list.add(name);
               logDebug("AppUtils", files[index].getName());
            }
         } else {
            // Subdirectories are searched by recursion into the same list.
            collectGpxFiles(path + File.separator + files[index].getName(), list);
         }
      }
   }

   public static long getAvailableStorageBytes() {
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      // Casting the block size to long makes the product long: 4096 bytes times 1,000,000 blocks
      // is 4,096,000,000, beyond the int range.
      long available = (long) stat.getBlockSize() * stat.getAvailableBlocks();
      logDebug("AppUtils", "availableSize=" + available);
      return available;
   }

   public static final String getExternalCacheDirPath(Context context) {
      // The returned path ends with a separator so that names can be appended directly.
      return context.getExternalCacheDir().getAbsolutePath() + File.separator;
   }
}
