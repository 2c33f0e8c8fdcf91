package app.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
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

import androidx.appcompat.app.z_2;
import androidx.appcompat.widget.j_2;
import androidx.recyclerview.widget.b0_2;
import androidx.recyclerview.widget.h1_2;
import androidx.recyclerview.widget.s0_2;
import androidx.vectordrawable.graphics.drawable.k_2;
import androidx.vectordrawable.graphics.drawable.l_2;
import androidx.work.r_2;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import d0.y_2;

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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import luo.speedviewgps.R;

import o2.t_2;

import app.backup.ProgressDialogHolder;
import app.backup.RestoreDialogHolder;
import app.backup.RestoreFragment;
import app.draw.RadialPointsTask;
import app.draw.SimpleRadialPointsTask;
import app.gpstrack.TrackMetaData;
import app.gpstrack.TrackXmlHandler;
import app.log.AppLog;

public abstract class AppUtils implements y_2, t_2 {
   public static Toast toast;
   public static boolean analyticsEnabled;
   public static long traceTagApp;
   public static Method isTagEnabledMethod;
   public static int copiedFileCount;
   public static long lastCallTime;
   /**
    * Kind -1 together with time 0 means no tap has been recorded yet; the last > 0 check keeps a
    * first call with kind -1 from counting as a repeat.
    */
   public static int lastCallKind = -1;
   public static final a1.g_2 MIGRATION_1_2 = new a1.g_2(1, 2, 0);
   public static final a1.g_2 MIGRATION_3_4 = new a1.g_2(3, 4, 1);
   public static final a1.g_2 MIGRATION_4_5 = new a1.g_2(4, 5, 2);
   public static final a1.g_2 MIGRATION_6_7 = new a1.g_2(6, 7, 3);
   public static final a1.g_2 MIGRATION_7_8 = new a1.g_2(7, 8, 4);
   public static final a1.g_2 MIGRATION_8_9 = new a1.g_2(8, 9, 5);
   public static final a1.g_2 MIGRATION_11_12 = new a1.g_2(11, 12, 6);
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
   public static final p.b_2 MEASURE = new p.b_2();
   public static final s2.c_2 SHARED_INSTANCE = new s2.c_2();

   public static String formatCoordinate(m2.a_2 value) {
      return n2.h_2.a(value.g(), value.c());
   }

   public static int getColumnIndexSafe(Cursor cursor, String column) {
      int index = cursor.getColumnIndex(column);
      // This falls back to the backtick-quoted column name and throws if neither form exists.
      return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + column + "`");
   }

   public static int countFiles(String path) {
      File dir = new File(path);
      if (!dir.exists()) {
         AppLog.logDebug("i", path + ":is not exist!");
         return 0;
      }
      File[] files = dir.listFiles();
      // A null listing, as for an unreadable directory, counts as empty. Directories themselves
      // are not counted, only the files inside them.
      int length = files != null ? files.length : 0;
      int count = 0;
      for (int index = 0; index < length; index++) {
         if (files[index].isFile()) {
            count++;
         } else {
            count = countFiles(path + File.separator + files[index].getName()) + count;
         }
      }
      return count;
   }

   public static String getExtension(String name) {
      if (name != null && name.length() > 0) {
         // 46 is '.'. A name with no dot, or with a trailing dot, comes back unchanged, so
         // "a.b.gpx" gives "gpx", and a file named just "gpx" also gives "gpx". The match is
         // case-sensitive.
         int dot = name.lastIndexOf(46);
         if (dot > -1 && dot < name.length() - 1) {
            ++dot;
            name = name.substring(dot);
         }
      }
      return name;
   }

   public static void writeIntLE(int value, int offset, byte[] buffer) {
      byte[] bytes = new byte[4];
      // The value is split into two 16-bit halves, so 0x12345678 is written as bytes 78 56 34 12.
      writeShortLE(0xffff & value, 0, bytes);
      // The arithmetic shift drags sign bits in for negative values, but writeShortLE keeps only
      // the low 16 bits.
      writeShortLE((value & ~0xffff) >> 16, 2, bytes);
      buffer[offset] = bytes[0];
      buffer[offset + 1] = bytes[1];
      buffer[offset + 2] = bytes[2];
      buffer[offset + 3] = bytes[3];
   }

   public static String formatColorHex(int color, boolean withAlpha) {
      // With alpha, all 32 bits are printed; without alpha, the top byte is masked off. For
      // 0xFF336699 this gives "#FF336699" or "#336699".
      return String.format(withAlpha ? "#%08X" : "#%06X", Integer.valueOf(color & (withAlpha ? -1 : 16777215))).toUpperCase();
   }

   public static void writeDoubleLE(double value, byte[] buffer, int offset) {
      long bits = Double.doubleToLongBits(value);
      // The (byte) cast keeps only the low 8 bits, so the wider masks on bytes 3 and 7 still yield
      // one byte each. The value 1.0 (bits 0x3FF0000000000000) is written as six 00 bytes, then F0
      // and 3F.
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
      // The & 0xff stops the sign extension of negative bytes: low 0x34 and high (byte)0x92 give
      // 0x9234 = 37428, not a negative value.
      return low & 0xff | (high & 0xff) << 8;
   }

   public static int readIntLE(byte first, byte second, byte third, byte fourth) {
      // The high half is shifted into the sign bit, so results of 0x80000000 and above come out
      // negative.
      return readShortLE(first, second) | readShortLE(third, fourth) << 16;
   }

   public static int getMapProvider(Context context) {
      // The value is 0 when the preference was never set.
      return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_map_provider", 0);
   }

   public static ArrayList cloneArrayList(ArrayList list) {
      if (list == null) {
         return null;
      }
      ArrayList copy = new ArrayList<>(list.size());
      Iterator iterator = list.iterator();
      if (iterator.hasNext()) {
         androidx.activity.b_2.y(iterator.next());
         throw null;
      }
      return copy;
   }

   public static z_2 getWheelRenderer(int wheelType) {
      if (wheelType == 0) {
         throw null;
      }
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
      return Environment.getExternalStorageDirectory() + File.separator;
   }

   public static b0.c_2 getTextLayoutParams(TextView view) {
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 28) {
         return new b0.c_2(view.getTextMetricsParams());
      }
      TextPaint paint = new TextPaint(view.getPaint());
      int breakStrategy = view.getBreakStrategy();
      int hyphenationFrequency = view.getHyphenationFrequency();
      TextDirectionHeuristic heuristic;
      // Password fields always use LTR regardless of text direction.
      if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
         heuristic = TextDirectionHeuristics.LTR;
      } else if (sdk >= 28 && (view.getInputType() & 0xf) == 3) {
         byte directionality = Character.getDirectionality(DecimalFormatSymbols.getInstance(view.getTextLocale())
               .getDigitStrings()[0].codePointAt(0));
         heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
               : TextDirectionHeuristics.RTL;
      } else {
         boolean rtlLayout = view.getLayoutDirection() == 1;
         // Cases 2 to 7 are the TextView text-direction constants. Inherit, first-strong and
         // unknown values pick first-strong based on the layout direction, where 1 means RTL.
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
      return new b0.c_2(paint, heuristic, breakStrategy, hyphenationFrequency);
   }

   public static void writeShortLE(int value, int offset, byte[] buffer) {
      buffer[offset] = (byte) (value & 0xff);
      buffer[offset + 1] = (byte) ((value & 0xff00) >> 8);
   }

   public static final String getDataDirPath(Context context) {
      // From API 29 the app-specific "data" directory is used unless the legacy storage flag is
      // on. Every returned path ends with a separator.
      if (Build.VERSION.SDK_INT >= 29) {
         if (Environment.isExternalStorageLegacy()) {
            return getExternalStorageRoot();
         }
         return context.getExternalFilesDir("data").getAbsolutePath() + File.separator;
      }
      return getExternalStorageRoot();
   }

   public static void solveHorizontal(int level, o.e_2 widget, androidx.constraintlayout.widget.e_2 measurer, boolean optimize) {
      // The flag tested here is only set at the end of this method, so a widget that has already
      // been walked is not walked again through another anchor.
      if (widget.l) {
         return;
      }
      // A widget whose dimensions are fixed is measured before its anchors are read, so the
      // positions below use its measured size.
      if (!(widget instanceof o.f_2) && widget.u() && isDimensionFixed(widget)) {
         o.f_2.M(widget, measurer, new p.b_2());
      }
      o.d_2 left = widget.g(o.c_2.LEFT);
      o.d_2 right = widget.g(o.c_2.RIGHT);
      int leftPosition = left.c();
      int rightPosition = right.c();
      HashSet leftDependents = left.a;
      if (leftDependents != null && left.c) {
         for (o.d_2 anchor : (HashSet<o.d_2>) leftDependents) {
            o.e_2 dependent = anchor.d;
            int nextLevel = level + 1;
            boolean canMeasure = isDimensionFixed(dependent);
            if (dependent.u() && canMeasure) {
               o.f_2.M(dependent, measurer, new p.b_2());
            }
            int behaviour = dependent.n0[0];
            o.d_2 dependentLeft = dependent.G;
            o.d_2 dependentRight = dependent.I;
            if (behaviour == 3 && !canMeasure) {
               if (behaviour == 3 && dependent.u >= 0 && dependent.t >= 0
                     && (dependent.e0 == 8 || dependent.q == 0 && dependent.U == 0.0F) && !dependent.s()) {
                  boolean bothResolved = anchor == dependentLeft && dependentRight.f != null && dependentRight.f.c
                        || anchor == dependentRight && dependentLeft.f != null && dependentLeft.f.c;
                  if (bothResolved && !dependent.s()) {
                     solveLeftAligned(nextLevel, widget, measurer, dependent, optimize);
                  }
               }
               continue;
            }
            if (dependent.u()) {
               continue;
            }
            if (anchor == dependentLeft && dependentRight.f == null) {
               // A dependent tied only by its start side is placed right after this anchor: with
               // leftPosition 100, d() 8 and l() 50, it spans 108 to 158.
               int start = dependentLeft.d() + leftPosition;
               dependent.A(start, dependent.l() + start);
               solveHorizontal(nextLevel, dependent, measurer, optimize);
               continue;
            }
            if (anchor == dependentRight && dependentLeft.f == null) {
               // A dependent tied only by its end side is placed to finish before this anchor:
               // with leftPosition 100, d() 8 and l() 50, it spans 42 to 92.
               int end = leftPosition - dependentRight.d();
               dependent.A(end - dependent.l(), end);
               solveHorizontal(nextLevel, dependent, measurer, optimize);
               continue;
            }
            if (anchor == dependentLeft) {
               o.d_2 target = dependentRight.f;
               if (target != null && target.c && !dependent.s()) {
                  solveCenterHorizontal(nextLevel, dependent, measurer, optimize);
               }
            }
         }
      }
      // For o.g_2 widgets only the dependents on the left anchor are walked, and the widget is not
      // flagged as done.
      if (widget instanceof o.g_2) {
         return;
      }
      HashSet rightDependents = right.a;
      if (rightDependents != null && right.c) {
         for (o.d_2 anchor : (HashSet<o.d_2>) rightDependents) {
            o.e_2 dependent = anchor.d;
            int nextLevel = level + 1;
            boolean canMeasure = isDimensionFixed(dependent);
            if (dependent.u() && canMeasure) {
               o.f_2.M(dependent, measurer, new p.b_2());
            }
            o.d_2 dependentLeft = dependent.G;
            o.d_2 dependentRight = dependent.I;
            boolean bothResolved = anchor == dependentLeft && dependentRight.f != null && dependentRight.f.c
                  || anchor == dependentRight && dependentLeft.f != null && dependentLeft.f.c;
            int behaviour = dependent.n0[0];
            if (behaviour == 3 && !canMeasure) {
               if (behaviour == 3 && dependent.u >= 0 && dependent.t >= 0
                     && (dependent.e0 == 8 || dependent.q == 0 && dependent.U == 0.0F)
                     && (!dependent.s() && bothResolved && !dependent.s())) {
                  solveLeftAligned(nextLevel, widget, measurer, dependent, optimize);
               }
               continue;
            }
            if (dependent.u()) {
               continue;
            }
            if (anchor == dependentLeft && dependentRight.f == null) {
               int start = dependentLeft.d() + rightPosition;
               dependent.A(start, dependent.l() + start);
               solveHorizontal(nextLevel, dependent, measurer, optimize);
               continue;
            }
            if (anchor == dependentRight && dependentLeft.f == null) {
               int end = rightPosition - dependentRight.d();
               dependent.A(end - dependent.l(), end);
               solveHorizontal(nextLevel, dependent, measurer, optimize);
               continue;
            }
            if (bothResolved && !dependent.s()) {
               solveCenterHorizontal(nextLevel, dependent, measurer, optimize);
            }
         }
      }
      widget.l = true;
   }

   /**
    * Only 0 and 1 are valid here; they map to 1 and 2, and any other value throws.
    */
   public static int toBackoffPolicy(int value) {
      if (value != 0) {
         if (value != 1) {
            throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
         }
         return 2;
      }
      return 1;
   }

   public static r_2 toNetworkType(int value) {
      if (value != 0) {
         if (value != 1) {
            if (value != 2) {
               if (value != 3) {
                  if (value != 4) {
                     // Value 5 is accepted only on API 30 and later; older devices reject it like
                     // any other unknown value.
                     if (Build.VERSION.SDK_INT < 30 || value != 5) {
                        throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
                     }
                     return r_2.TEMPORARILY_UNMETERED;
                  }
                  return r_2.METERED;
               }
               return r_2.NOT_ROAMING;
            }
            return r_2.UNMETERED;
         }
         return r_2.CONNECTED;
      }
      return r_2.NOT_REQUIRED;
   }

   public static int toOutOfQuotaPolicy(int value) {
      if (value != 0) {
         if (value != 1) {
            throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
         }
         return 2;
      }
      return 1;
   }

   /**
    * This is the inverse of workStateToInt, so 0 to 5 must keep the same order in both methods.
    */
   public static androidx.work.z_2 toWorkState(int value) {
      if (value != 0) {
         if (value != 1) {
            if (value != 2) {
               if (value != 3) {
                  if (value != 4) {
                     if (value != 5) {
                        throw new IllegalArgumentException("Could not convert " + value + " to State");
                     }
                     return androidx.work.z_2.CANCELLED;
                  }
                  return androidx.work.z_2.BLOCKED;
               }
               return androidx.work.z_2.FAILED;
            }
            return androidx.work.z_2.SUCCEEDED;
         }
         return androidx.work.z_2.RUNNING;
      }
      return androidx.work.z_2.ENQUEUED;
   }

   public static boolean isCandidate(int direction, Rect source, Rect dest) {
      // Directions are the View FOCUS_LEFT (17), FOCUS_UP (33), FOCUS_RIGHT (66) and FOCUS_DOWN
      // (130) constants; anything else throws.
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
      // For LEFT, dest must start left of source and must not reach past its right edge unless it
      // lies wholly left: source 100–200 with dest 20–80 qualifies, while dest 120–250 does not.
      return !(source.right <= dest.right && source.left < dest.right || source.left <= dest.left);
   }

   public static boolean isTraceEnabled() {
      try {
         // Trace.isEnabled only exists from API 29; older devices throw NoSuchMethodError, which
         // is swallowed so the reflective path below runs.
         if (isTagEnabledMethod == null) {
            return Trace.isEnabled();
         }
      } catch (NoSuchMethodError | NoClassDefFoundError e) {
      }
      // Fall back to the hidden Trace.isTagEnabled(long) through reflection
      boolean enabled = false;
      try {
         // The field and method lookups happen once and are cached in static fields, so later
         // calls go straight to invoke.
         if (isTagEnabledMethod == null) {
            traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
         }
         enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
      } catch (Exception e) {
         // An exception thrown inside isTagEnabled is unwrapped and rethrown; any other reflection
         // failure is only logged and reports tracing as off.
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
      // The time is only updated on a non-repeat, so the window runs from the first tap: with taps
      // at 0, 600 and 1100 ms, 600 counts as a repeat and 1100 does not.
      if (lastCallKind == kind && last > 0L && now - last < 1000L) {
         return true;
      }
      lastCallTime = now;
      lastCallKind = kind;
      return false;
   }

   public static final boolean fileExists(String path) {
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
      // This is the distance along the travel axis, clamped to 0 when the rects overlap. For LEFT
      // with source.left 100 and dest.right 80, it gives 20.
      return Math.max(0, far - near);
   }

   public static ArrayList addIfAbsent(Object element, ArrayList list) {
      // A null list is created on demand, so callers must keep the returned list.
      if (list == null) {
         list = new ArrayList<>();
      }
      if (!list.contains(element)) {
         list.add(element);
      }
      return list;
   }

   public static int getCenterDistance(int direction, Rect source, Rect dest) {
      // UP and DOWN compare horizontal centres, while LEFT and RIGHT fall through to compare
      // vertical centres, which is the axis across the direction of travel.
      if (direction != 17) {
         if (direction == 33) {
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
      // The first rect can only win when it lies in the beam and the second does not.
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
         // If the second rect is not wholly past source in the travel direction, the in-beam first
         // rect wins outright.
         if (!secondBeyond) {
            return true;
         }
         // For LEFT and RIGHT the in-beam rect always wins at this point. For UP and DOWN it wins
         // only if its gap is smaller than the distance to second's far edge (at least 1): a gap
         // of 30 against 200 − 100 = 100 wins.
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

   public static androidx.appcompat.view.menu.h_2 newMenuHelper() {
      return new androidx.appcompat.view.menu.h_2((androidx.activity.b_2) null);
   }

   public static boolean isWithinBeam(int direction, Rect source, Rect dest) {
      if (direction != 17) {
         if (direction == 33) {
            return dest.right >= source.left && dest.left <= source.right;
         }
         if (direction != 66) {
            if (direction != 130) {
               throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            return dest.right >= source.left && dest.left <= source.right;
         }
      }
      // The comparisons are inclusive, so rects that only touch at an edge still count as inside
      // the beam.
      return dest.bottom >= source.top && dest.top <= source.bottom;
   }

   public static String queryForString(Context context, Uri uri, String column) {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = null;
      try {
         cursor = resolver.query(uri, new String[]{column}, null, null, null);
         // No rows, or a NULL value, yield null. A null cursor also ends up in the catch below and
         // yields null.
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
               cursor.close();
            } catch (RuntimeException e) {
               throw e;
            } catch (Exception e) {
            }
         }
      }
   }

   public static androidx.work.g_2 readContentUriTriggers(byte[] bytes) {
      androidx.work.g_2 triggers = new androidx.work.g_2();
      // Null input gives an empty trigger set, not null.
      if (bytes == null) {
         return triggers;
      }
      ByteArrayInputStream input = new ByteArrayInputStream(bytes);
      ObjectInputStream objectInput = null;
      try {
         objectInput = new ObjectInputStream(input);
         // The expected layout is an int count followed, for each entry, by a UTF string URI and a
         // boolean. A count of zero or less gives an empty result, and a read failure keeps the
         // entries already read.
         for (int count = objectInput.readInt(); count > 0; count--) {
            Uri uri = Uri.parse(objectInput.readUTF());
            boolean descendants = objectInput.readBoolean();
            triggers.a.add(new androidx.work.f_2(uri, descendants));
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (objectInput != null) {
            try {
               objectInput.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         try {
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      return triggers;
   }

   public static int readDatabaseVersion(File file) throws IOException {
      FileChannel channel = null;
      int version;
      try {
         ByteBuffer buffer = ByteBuffer.allocate(4);
         channel = new FileInputStream(file).getChannel();
         // The shared lock covers only the 4 header bytes being read, and closing the channel
         // releases it; the returned lock object is not kept.
         channel.tryLock(60L, 4L, true);
         // In the SQLite file header, offset 60 holds the 4-byte user version, stored big-endian,
         // which matches ByteBuffer's default byte order.
         channel.position(60L);
         if (channel.read(buffer) != 4) {
            throw new IOException("Bad database header, unable to read 4 bytes at offset 60");
         }
         ((Buffer) buffer).rewind();
         version = buffer.getInt();
      } catch (Throwable e) {
         if (channel != null) {
            channel.close();
         }
         throw e;
      }
      channel.close();
      return version;
   }

   public static boolean isDimensionFixed(o.e_2 widget) {
      int[] behaviours = widget.n0;
      int horizontal = behaviours[0];
      int vertical = behaviours[1];
      o.e_2 parent = widget.R;
      o.e_2 container;
      if (parent != null) {
         container = (o.f_2) parent;
      } else {
         container = null;
      }
      if (container != null) {
         int parentHorizontal = container.n0[0];
      }
      if (container != null) {
         int parentVertical = container.n0[1];
      }
      boolean horizontalFixed = horizontal == 1 || widget.v() || horizontal == 2
            || horizontal == 3 && widget.q == 0 && widget.U == 0.0F && widget.o(0)
            || horizontal == 3 && widget.q == 1 && widget.p(0, widget.l());
      boolean verticalFixed = vertical == 1 || widget.w() || vertical == 2
            || vertical == 3 && widget.r == 0 && widget.U == 0.0F && widget.o(1)
            || horizontal == 3 && widget.r == 1 && widget.p(1, widget.i());
      // With U above zero, one fixed axis is enough; otherwise both axes must be fixed.
      if (widget.U > 0.0F && (horizontalFixed || verticalFixed)) {
         return true;
      }
      return horizontalFixed && verticalFixed;
   }

   public static ArrayList removeElement(Object element, ArrayList list) {
      if (list != null) {
         list.remove(element);
         // An emptied list becomes null, so callers must store the return value.
         if (list.isEmpty()) {
            list = null;
         }
      }
      return list;
   }

   public static List mergeLists(ArrayList first, ArrayList second) {
      // When either list is null, the other is returned as is, not copied.
      if (first == null) {
         return second;
      }
      if (second == null) {
         return first;
      }
      int size = first.size();
      l.c_2 merged = new l.c_2(second.size() + size);
      merged.addAll(first);
      merged.addAll(second);
      return new ArrayList<>(merged);
   }

   public static void scanGpxDocuments(Context context, androidx.appcompat.app.e_2 directory, ArrayList list, ProgressDialogHolder holder) {
      RestoreDialogHolder dialog = holder.restoreDialog;
      ((RestoreFragment) dialog.fragment).getActivity().runOnUiThread(new androidx.activity.c_2(holder, 21));
      if (directory == null) {
         return;
      }
      ContentResolver resolver = ((Context) directory.c).getContentResolver();
      Uri treeUri = (Uri) directory.d;
      Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getDocumentId(treeUri));
      ArrayList<Uri> childUris = new ArrayList<>();
      Cursor cursor = null;
      try {
         cursor = resolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
         while (cursor.moveToNext()) {
            String documentId = cursor.getString(0);
            childUris.add(DocumentsContract.buildDocumentUriUsingTree((Uri) directory.d, documentId));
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
      androidx.appcompat.app.e_2[] children = new androidx.appcompat.app.e_2[length];
      for (int index = 0; index < uris.length; index++) {
         children[index] = new androidx.appcompat.app.e_2(directory, (Context) directory.c, uris[index]);
      }
      for (int index = 0; index < length; index++) {
         AppLog.logDebug("i", "i=" + index);
         androidx.appcompat.app.e_2 child = children[index];
         if ("vnd.android.document/directory".equals(queryForString((Context) child.c, (Uri) child.d, "mime_type"))) {
            AppLog.logDebug("i", "Directory=" + child);
            // Subdirectories are scanned depth-first into the same list, with the same holder.
            scanGpxDocuments(context, child, list, holder);
         } else {
            AppLog.logDebug("i", "File=" + queryForString((Context) child.c, (Uri) child.d, "_display_name"));
            AppLog.logDebug("i", "Uri=" + child.l());
            if (queryForString((Context) child.c, (Uri) child.d, "_display_name") != null) {
               Cursor fileCursor = context.getContentResolver().query(child.l(), null, null, null, null, null);
               if (fileCursor != null) {
                  try {
                     if (fileCursor.moveToFirst()) {
                        String displayName = fileCursor.getString(fileCursor.getColumnIndex("_display_name"));
                        AppLog.logDebug("i", "Display Name: " + displayName);
                        ((RestoreFragment) dialog.fragment).getActivity().runOnUiThread(new j_2(holder, displayName, 25));
                        if (getExtension(displayName).equals("gpx")) {
                           InputStream stream;
                           try {
                              Uri fileUri = child.l();
                              stream = context.getContentResolver().openInputStream(fileUri);
                           } catch (IOException e) {
                              e.printStackTrace();
                              stream = null;
                           }
                           if (stream != null) {
                              try {
                                 SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                                 // Do not resolve external entities from imported files
                                 try {
                                    parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                                    parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                 } catch (SAXException e) {
                                 }
                                 TrackXmlHandler handler = new TrackXmlHandler();
                                 // The handler fills this same object during parse, so it is read
                                 // only after parse returns.
                                 TrackMetaData metaData = handler.metaData;
                                 parser.parse(stream, handler);
                                 stream.close();
                                 String time = metaData.time;
                                 // Only tracks whose time string has exactly 19 characters are
                                 // listed.
                                 if (!time.equals("") && time.length() == 19) {
                                    metaData.fileUri = child.l();
                                    AppLog.logDebug("i", "fileUri=" + child.l());
                                    list.add(metaData);
                                    // The count is captured now so the posted UI update shows the
                                    // size at the moment this file was added.
                                    int size = list.size();
                                    ((RestoreFragment) dialog.fragment).getActivity()
                                          .runOnUiThread(new b.d_2(holder, size, displayName, 9));
                                 }
                              } catch (Exception e) {
                                 // files that fail to parse are skipped
                              }
                           }
                        }
                        int sizeColumn = fileCursor.getColumnIndex("_size");
                        AppLog.logDebug("i",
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

   public static int countItemsBetween(h1_2 state, b0_2 helper, View startView, View endView, s0_2 layoutManager, boolean smoothScrollbar) {
      // With no children, no items, or a missing edge view, the helpers in this group return 0.
      if (layoutManager.getChildCount() != 0 && state.b() != 0 && startView != null && endView != null) {
         if (!smoothScrollbar) {
            // Without a smooth scrollbar this counts the items from start to end inclusive:
            // positions 3 and 7 give 5.
            return Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1;
         }
         int extent = helper.b(endView) - helper.e(startView);
         return Math.min(helper.j(), extent);
      }
      return 0;
   }

   public static void setFirstBaselineMargin(TextView view, int margin) {
      AppLog.checkNonNegative(margin);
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
      // Font top and ascent are negative, so the padding is margin − |top|: a margin of 40 with
      // top −30 gives 10. Margins no larger than |top| leave the padding unchanged.
      if (margin > Math.abs(top)) {
         view.setPadding(view.getPaddingLeft(), margin + top, view.getPaddingRight(), view.getPaddingBottom());
      }
   }

   public static int getTargetPosition(h1_2 state, b0_2 helper, View startView, View endView, s0_2 layoutManager, boolean smoothScrollbar, boolean reverseLayout) {
      if (layoutManager.getChildCount() != 0 && state.b() != 0 && startView != null && endView != null) {
         int minPosition = Math.min(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
         int maxPosition = Math.max(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
         int itemsBefore;
         if (reverseLayout) {
            // In reverse layouts, the count is of items after the last visible one: 40 items with
            // a max position of 7 give 32.
            itemsBefore = Math.max(0, state.b() - maxPosition - 1);
         } else {
            itemsBefore = Math.max(0, minPosition);
         }
         if (!smoothScrollbar) {
            return itemsBefore;
         }
         // This is itemsBefore times the average span per visible item, plus how far the first
         // view sits past the helper's start.
         return Math.round((float) itemsBefore * ((float) Math.abs(helper.b(endView) - helper.e(startView))
               / (float) (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1))
               + (float) (helper.i() - helper.e(startView)));
      }
      return 0;
   }

   public static void setLastBaselineMargin(TextView view, int margin) {
      AppLog.checkNonNegative(margin);
      Paint.FontMetricsInt metrics = view.getPaint().getFontMetricsInt();
      int bottom;
      if (view.getIncludeFontPadding()) {
         bottom = metrics.bottom;
      } else {
         bottom = metrics.descent;
      }
      // Bottom and descent are positive, so the padding is margin − bottom: a margin of 20 with a
      // descent of 6 gives 14.
      if (margin > Math.abs(bottom)) {
         view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), margin - bottom);
      }
   }

   public static int computeScrollRange(h1_2 state, b0_2 helper, View startView, View endView, s0_2 layoutManager, boolean smoothScrollbar) {
      if (layoutManager.getChildCount() != 0 && state.b() != 0 && startView != null && endView != null) {
         if (!smoothScrollbar) {
            return state.b();
         }
         // This is the average span per visible item times the item count: 500 over 5 items is
         // 100, and with 40 items that gives 4000.
         return (int) ((float) (helper.b(endView) - helper.e(startView))
               / (float) (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1)
               * (float) state.b());
      }
      return 0;
   }

   public static void showToastResource(Context context, int resId, int duration) {
      String text = context.getResources().getString(resId);
      // One shared Toast is reused, so fast calls replace the text instead of queuing; the first
      // caller's context creates it.
      Toast current = toast;
      if (current == null) {
         toast = Toast.makeText(context, text, duration);
      } else {
         current.setText(text);
         toast.setDuration(duration);
      }
      toast.show();
   }

   public static void copyAssetFile(Activity activity, String dirPath, String fileName) {
      String separator = File.separator;
      AppLog.logDebug("i", dirPath + separator + fileName);
      fileExists(dirPath + separator + fileName);
      File dir = new File(dirPath);
      if (!dir.exists() && !dir.mkdirs()) {
         System.out.println("--CopyAssets--:cannot create directory.");
         return;
      }
      AppLog.logDebug("i", "demo" + separator + fileName);
      try {
         // Assets are read from the "demo" folder and overwrite any file of the same name in the
         // target directory.
         InputStream input = activity.getResources().getAssets().open("demo" + separator + fileName);
         File outFile = new File(dir, fileName);
         OutputStream output = new FileOutputStream(outFile);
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
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public static void showToastText(Context context, String text, int duration) {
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
      // Copying a directory onto itself, or copying from a missing source, does nothing.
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
            // Existing target files are left untouched, but they are still counted in the progress
            // report.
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
            }
            // The counter is static and never reset here, so it keeps growing across calls and
            // recursion.
            callback.onProgress(++copiedFileCount, targetPath);
         } else {
            String separator = File.separator;
            copyDirectory(fromPath + separator + files[index].getName(),
                  toPath + separator + files[index].getName(), callback);
         }
      }
   }

   public static void solveCenterHorizontal(int level, o.e_2 widget, androidx.constraintlayout.widget.e_2 measurer, boolean optimize) {
      float bias = widget.b0;
      o.d_2 left = widget.G;
      int start = left.f.c();
      o.d_2 right = widget.I;
      int end = right.f.c();
      int startWithMargin = left.d() + start;
      int endWithMargin = end - right.d();
      // When both sides target the same point, the bias is forced to 0.5 and the margins are
      // ignored, so the widget is centred on that point.
      if (start == end) {
         bias = 0.5F;
      } else {
         start = startWithMargin;
         end = endWithMargin;
      }
      int width = widget.l();
      int remaining = end - start - width;
      // With the sides reversed (start > end), the slack is measured the other way and the widget
      // extends leftwards from position.
      if (start > end) {
         remaining = start - end - width;
      }
      // Rounding up by 0.5 is done only for a positive slack. For example, start 0, end 200, width
      // 50 and bias 0.5 give a remaining width of 150, position 75 and a span of 75 to 125.
      int position = (int) (remaining > 0 ? bias * remaining + 0.5F : bias * remaining) + start;
      widget.A(position, start > end ? position - width : position + width);
      solveHorizontal(level + 1, widget, measurer, optimize);
   }

   public static final void copyFile(File source, File target, Boolean overwrite) {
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
      // The target is replaced only when overwrite is true; all other failed preconditions return
      // silently without copying.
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
         Log.e("readfile", e.getMessage());
      }
   }

   public static void solveLeftAligned(int level, o.e_2 layout, androidx.constraintlayout.widget.e_2 measurer, o.e_2 dependent, boolean optimize) {
      float bias = dependent.b0;
      o.d_2 left = dependent.G;
      int leftTarget = left.f.c();
      int start = left.d() + leftTarget;
      o.d_2 right = dependent.I;
      int end = right.f.c() - right.d();
      // Nothing is placed when the margins leave a negative span; the dependent keeps its old
      // position.
      if (end >= start) {
         int width = dependent.l();
         if (dependent.e0 != 8) {
            int defaultWidth = dependent.q;
            if (defaultWidth == 2) {
               int parentWidth = layout instanceof o.f_2 ? layout.l() : layout.R.l();
               width = (int) (dependent.b0 * 0.5F * parentWidth);
            } else if (defaultWidth == 0) {
               width = end - start;
            }
            // The width is clamped to at least t, and to at most u only when u is positive; it is
            // left unchanged when e0 is 8.
            width = Math.max(dependent.t, width);
            int maxWidth = dependent.u;
            if (maxWidth > 0) {
               width = Math.min(maxWidth, width);
            }
         }
         // With start 10, end 210, width 100 and bias 0.3, this gives position 10 + (int)(0.3 ×
         // 100 + 0.5) = 40, so the span is 40 to 140.
         int position = start + (int) (bias * (end - start - width) + 0.5F);
         dependent.A(position, width + position);
         solveHorizontal(level + 1, dependent, measurer, optimize);
      }
   }

   public static BitmapShader createCheckerShader(int sizeHint) {
      // The size is rounded down to an even number with a minimum of 8, so that the two halves are
      // equal: 15 becomes 14, and 5 becomes 8.
      int size = Math.max(8, sizeHint / 2 * 2);
      Paint paint = (Paint) newMenuHelper().b;
      Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      int half = Math.round(size / 2.0F);
      for (int column = 0; column < 2; column++) {
         for (int row = 0; row < 2; row++) {
            // Squares whose column plus row is even are painted -1 (opaque white) and the others
            // the second colour, which gives a 2×2 checker that REPEAT tiling extends.
            if ((column + row) % 2 == 0) {
               paint.setColor(-1);
            } else {
               paint.setColor(-3092272);
            }
            canvas.drawRect(column * half, row * half, (column + 1) * half, (row + 1) * half, paint);
         }
      }
      Shader.TileMode mode = Shader.TileMode.REPEAT;
      return new BitmapShader(bitmap, mode, mode);
   }

   public static void solveCenterVertical(int level, o.e_2 widget, androidx.constraintlayout.widget.e_2 measurer) {
      float bias = widget.c0;
      o.d_2 top = widget.H;
      int start = top.f.c();
      o.d_2 bottom = widget.J;
      int end = bottom.f.c();
      int startWithMargin = top.d() + start;
      int endWithMargin = end - bottom.d();
      if (start == end) {
         bias = 0.5F;
      } else {
         start = startWithMargin;
         end = endWithMargin;
      }
      int height = widget.i();
      int remaining = end - start - height;
      if (start > end) {
         remaining = start - end - height;
      }
      int offset = (int) (remaining > 0 ? bias * remaining + 0.5F : bias * remaining);
      int newTop = start + offset;
      int newBottom = newTop + height;
      // Unlike the horizontal case, reversed sides move the top upward from start, and the bottom
      // ends up above the top.
      if (start > end) {
         newTop = start - offset;
         newBottom = newTop - height;
      }
      widget.B(newTop, newBottom);
      solveVertical(level + 1, widget, measurer);
   }

   public static final void makeDirectory(String path) {
      new File(path).mkdirs();
      System.out.println(path);
   }

   public static void solveBottomAligned(int level, o.e_2 layout, androidx.constraintlayout.widget.e_2 measurer, o.e_2 dependent) {
      float bias = dependent.c0;
      o.d_2 top = dependent.H;
      int topTarget = top.f.c();
      int start = top.d() + topTarget;
      o.d_2 bottom = dependent.J;
      int end = bottom.f.c() - bottom.d();
      if (end >= start) {
         int height = dependent.i();
         if (dependent.e0 != 8) {
            int defaultHeight = dependent.r;
            if (defaultHeight == 2) {
               height = (int) (bias * 0.5F * (layout instanceof o.f_2 ? layout.i() : layout.R.i()));
            } else if (defaultHeight == 0) {
               height = end - start;
            }
            // The height is clamped to at least w, and to at most x only when x is positive.
            height = Math.max(dependent.w, height);
            int maxHeight = dependent.x;
            if (maxHeight > 0) {
               height = Math.min(maxHeight, height);
            }
         }
         // For example, start 0, end 300, height 100 and bias 0.25 give position 50.
         int position = start + (int) (bias * (end - start - height) + 0.5F);
         dependent.B(position, height + position);
         solveVertical(level + 1, dependent, measurer);
      }
   }

   public static void setPressedBackground(Context context, ImageView view, int resId) {
      StateListDrawable drawable = new StateListDrawable();
      Resources resources = context.getResources();
      Resources.Theme theme = context.getTheme();
      androidx.vectordrawable.graphics.drawable.c_2 vector = new l_2();
      Object lock = v.i_2.a;
      vector.a = resources.getDrawable(resId, theme);
      new k_2(vector.a.getConstantState());
      // The pressed and default states share one drawable; only the tint list tells them apart.
      drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, vector);
      drawable.addState(new int[0], vector);
      drawable.setState(new int[0]);
      drawable.setTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed, android.R.attr.state_enabled},
            new int[0]}, new int[]{-8355712, -15115611}));
      view.setBackground(drawable);
   }

   public static int workStateToInt(androidx.work.z_2 state) {
      // This mapping follows the enum's declaration order, so reordering that enum changes the
      // stored ints; toWorkState must remain its exact inverse.
      switch (state.ordinal()) {
         case 0:
            return 0;
         case 1:
            return 1;
         case 2:
            return 2;
         case 3:
            return 3;
         case 4:
            return 4;
         case 5:
            return 5;
         default:
            throw new IllegalArgumentException("Could not convert " + state + " to int");
      }
   }

   public static void deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] files = file.listFiles();
         for (int index = 0; index < files.length; index++) {
            deleteRecursively(files[index]);
         }
         // Children are removed first because File.delete fails on a non-empty directory.
         file.delete();
      } else if (file.exists()) {
         file.delete();
      }
   }

   public static void logAnalyticsEvent(Context context, String event, String label) {
      // Events are dropped until setAnalyticsCollectionEnabled turns the flag on.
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
      // A null listing is tolerated, and the directory itself is still deleted.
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
         throw new androidx.fragment.app.i_2();
      }
   }

   public static SharedPreferences.Editor getPrefsEditor(Context context) {
      return PreferenceManager.getDefaultSharedPreferences(context).edit();
   }

   public static void solveVertical(int level, o.e_2 widget, androidx.constraintlayout.widget.e_2 measurer) {
      if (widget.m_3) {
         return;
      }
      if (!(widget instanceof o.f_2) && widget.u() && isDimensionFixed(widget)) {
         o.f_2.M(widget, measurer, new p.b_2());
      }
      o.d_2 top = widget.g(o.c_2.TOP);
      o.d_2 bottom = widget.g(o.c_2.BOTTOM);
      int topPosition = top.c();
      int bottomPosition = bottom.c();
      HashSet topDependents = top.a;
      if (topDependents != null && top.c) {
         for (o.d_2 anchor : (HashSet<o.d_2>) topDependents) {
            o.e_2 dependent = anchor.d;
            int nextLevel = level + 1;
            boolean canMeasure = isDimensionFixed(dependent);
            if (dependent.u() && canMeasure) {
               o.f_2.M(dependent, measurer, new p.b_2());
            }
            int behaviour = dependent.n0[1];
            o.d_2 dependentTop = dependent.H;
            o.d_2 dependentBottom = dependent.J;
            if (behaviour == 3 && !canMeasure) {
               if (behaviour == 3 && dependent.x >= 0 && dependent.w >= 0
                     && (dependent.e0 == 8 || dependent.r == 0 && dependent.U == 0.0F) && !dependent.t()) {
                  boolean bothResolved = anchor == dependentTop && dependentBottom.f != null && dependentBottom.f.c
                        || anchor == dependentBottom && dependentTop.f != null && dependentTop.f.c;
                  if (bothResolved && !dependent.t()) {
                     solveBottomAligned(nextLevel, widget, measurer, dependent);
                  }
               }
               continue;
            }
            if (dependent.u()) {
               continue;
            }
            if (anchor == dependentTop && dependentBottom.f == null) {
               int start = dependentTop.d() + topPosition;
               dependent.B(start, dependent.i() + start);
               solveVertical(nextLevel, dependent, measurer);
               continue;
            }
            if (anchor == dependentBottom && dependentBottom.f == null) {
               int end = topPosition - dependentBottom.d();
               dependent.B(end - dependent.i(), end);
               solveVertical(nextLevel, dependent, measurer);
               continue;
            }
            if (anchor == dependentTop) {
               o.d_2 target = dependentBottom.f;
               if (target != null && target.c) {
                  solveCenterVertical(nextLevel, dependent, measurer);
               }
            }
         }
      }
      if (widget instanceof o.g_2) {
         return;
      }
      HashSet bottomDependents = bottom.a;
      if (bottomDependents != null && bottom.c) {
         for (o.d_2 anchor : (HashSet<o.d_2>) bottomDependents) {
            o.e_2 dependent = anchor.d;
            int nextLevel = level + 1;
            boolean canMeasure = isDimensionFixed(dependent);
            if (dependent.u() && canMeasure) {
               o.f_2.M(dependent, measurer, new p.b_2());
            }
            o.d_2 dependentTop = dependent.H;
            o.d_2 dependentBottom = dependent.J;
            boolean bothResolved = anchor == dependentTop && dependentBottom.f != null && dependentBottom.f.c
                  || anchor == dependentBottom && dependentTop.f != null && dependentTop.f.c;
            int behaviour = dependent.n0[1];
            if (behaviour == 3 && !canMeasure) {
               if (behaviour == 3 && dependent.x >= 0 && dependent.w >= 0
                     && (dependent.e0 == 8 || dependent.r == 0 && dependent.U == 0.0F) && !dependent.t()
                     && bothResolved && !dependent.t()) {
                  solveBottomAligned(nextLevel, widget, measurer, dependent);
               }
               continue;
            }
            if (dependent.u()) {
               continue;
            }
            if (anchor == dependentTop && dependentBottom.f == null) {
               int start = dependentTop.d() + bottomPosition;
               dependent.B(start, dependent.i() + start);
               solveVertical(nextLevel, dependent, measurer);
               continue;
            }
            if (anchor == dependentBottom && dependentTop.f == null) {
               int end = bottomPosition - dependentBottom.d();
               dependent.B(end - dependent.i(), end);
               solveVertical(nextLevel, dependent, measurer);
               continue;
            }
            if (bothResolved && !dependent.t()) {
               solveCenterVertical(nextLevel, dependent, measurer);
            }
         }
      }
      o.d_2 baseline = widget.g(o.c_2.BASELINE);
      if (baseline.a != null && baseline.c) {
         int baselinePosition = baseline.c();
         for (o.d_2 anchor : (HashSet<o.d_2>) baseline.a) {
            o.e_2 dependent = anchor.d;
            int nextLevel = level + 1;
            boolean canMeasure = isDimensionFixed(dependent);
            if (dependent.u() && canMeasure) {
               o.f_2.M(dependent, measurer, new p.b_2());
            }
            // Dependents that cannot be measured yet, and those for which u() holds, are skipped
            // in the baseline pass the same way as in the passes above.
            if (dependent.n0[1] == 3 && !canMeasure || dependent.u()) {
               continue;
            }
            o.d_2 dependentBaseline = dependent.K;
            if (anchor == dependentBaseline) {
               int position = anchor.d() + baselinePosition;
               if (dependent.D) {
                  // The top is chosen so that the dependent's own Y offset falls on the baseline
                  // position. With a baseline at 120, Y 15 and T 40, the top is 105 and the bottom
                  // 145.
                  int newTop = position - dependent.Y;
                  int newBottom = dependent.T + newTop;
                  dependent.X = newTop;
                  dependent.H.i(newTop);
                  dependent.J.i(newBottom);
                  dependentBaseline.i(position);
                  dependent.k = true;
               }
               solveVertical(nextLevel, dependent, measurer);
            }
         }
      }
      // This is set only after the top, bottom and baseline passes, so any recursive call back
      // into this widget returns early.
      widget.m_3 = true;
   }

   public static void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
      // The static flag and both SDK switches are kept in step, so logAnalyticsEvent follows this
      // choice.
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
      // Wrapping applies only on API 26 and 27; null callbacks and callbacks that are already
      // wrapped pass through unchanged.
      if (sdk >= 26 && sdk <= 27 && !(callback instanceof f0.g_2) && callback != null) {
         return new f0.g_2(callback, view);
      }
      return callback;
   }

   // Scans backwards from the end of the file for the End Of Central Directory record
   public static o0.f_2 findCentralDirectory(RandomAccessFile file) throws IOException {
      // An End Of Central Directory record is at least 22 bytes long, so a shorter file cannot be
      // a zip at all.
      long scanOffset = file.length() - 22L;
      long stopOffset = 0L;
      if (scanOffset < 0L) {
         throw new ZipException("File too short to be a zip file: " + file.length());
      }
      // The archive comment that may follow the record is at most 65535 bytes, so the scan never
      // needs to go more than 64 KiB back from the last possible record start.
      long limit = scanOffset - 65536L;
      if (limit >= 0L) {
         stopOffset = limit;
      }
      // RandomAccessFile.readInt reads big-endian, but zip fields are little-endian, so the
      // signature is byte-reversed once here instead of reversing every read.
      int signature = Integer.reverseBytes(101010256);
      do {
         file.seek(scanOffset);
         if (file.readInt() == signature) {
            // These four 2-byte skips pass over the disk and entry-count fields that come before
            // the two 32-bit values read below.
            file.skipBytes(2);
            file.skipBytes(2);
            file.skipBytes(2);
            file.skipBytes(2);
            o0.f_2 directory = new o0.f_2();
            // The ZIP layout puts the central directory size first and its start offset second;
            // masking with 0xffffffffL keeps both unsigned, so 0xFFFFFFFF becomes 4294967295 and
            // not -1.
            directory.b = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            directory.a = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            return directory;
         }
         scanOffset -= 1L;
      } while (scanOffset >= stopOffset);
      throw new ZipException("End Of Central Directory signature not found");
   }

   public static androidx.navigation.h_2 findNavController(View view) {
      View current = view;
      androidx.navigation.h_2 controller;
      while (true) {
         controller = null;
         if (current == null) {
            break;
         }
         Object tag = current.getTag(R.id.nav_controller_view_tag);
         // A cleared WeakReference counts as no controller, so the search goes on up the parents.
         // Throws if no ancestor has one.
         if (tag instanceof WeakReference) {
            controller = (androidx.navigation.h_2) ((WeakReference) tag).get();
         } else if (tag instanceof androidx.navigation.h_2) {
            controller = (androidx.navigation.h_2) tag;
         } else {
            controller = null;
         }
         if (controller != null) {
            break;
         }
         ViewParent parent = current.getParent();
         if (parent instanceof View) {
            current = (View) parent;
            continue;
         }
         current = null;
      }
      if (controller == null) {
         throw new IllegalStateException("View " + view + " does not have a NavController set");
      }
      return controller;
   }

   public static AdSize getAdSize(Activity activity) {
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // The width is converted to dp and truncated: 1080 px at a density of 2.75 gives 392.
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
            (int) (metrics.widthPixels / metrics.density));
   }

   public static void collectGpxFiles(String path, ArrayList list) {
      File dir = new File(path);
      if (!dir.exists()) {
         AppLog.logDebug("i", path + ":is not exist!");
         return;
      }
      File[] files = dir.listFiles();
      int length = files != null ? files.length : 0;
      for (int index = 0; index < length; index++) {
         if (files[index].isFile()) {
            String name = files[index].getName();
            if (getExtension(name).equals("gpx")) {
               // Only bare file names are collected, so files found in subfolders lose their
               // directory path.
               list.add(name);
               AppLog.logDebug("i", files[index].getName());
            }
         } else {
            collectGpxFiles(path + File.separator + files[index].getName(), list);
         }
      }
   }

   public static long getAvailableStorageBytes() {
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      // The cast to long happens before the multiply, since 4096 blocks × 1,000,000 already
      // exceeds the int range.
      long available = (long) stat.getBlockSize() * stat.getAvailableBlocks();
      AppLog.logDebug("i", "availableSize=" + available);
      return available;
   }

   public static final String getExternalCacheDirPath(Context context) {
      return context.getExternalCacheDir().getAbsolutePath() + File.separator;
   }

   @Override
   public void a(View view) {
   }

   @Override
   public void onAnimationStart() {
   }
}
