/*
 * Helpers kept in one abstract class. solveHorizontal and solveVertical place widgets on one axis.
 * Starting from a widget, they read its anchors' positions, place each dependent bound to that
 * anchor and recurse into it. Dependents bound on both sides go to solveCenterHorizontal,
 * solveCenterVertical, solveLeftAligned or solveBottomAligned, which place them and call back into
 * the solvers; isDimensionFixed decides which dependents may be handed to o.f_2.M and placed
 * directly. The other methods stand alone: int conversions to and from androidx.work enum
 * constants, a reader for a serialized list of URI triggers, a backward scan of a zip file's tail,
 * and a climb up the view tree for a navigation controller.
 */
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

/**
 * Moved out of AppUtils; stays out of the build: copies of library internals (the ConstraintLayout solver, WorkManager
 * type converters and migrations, MultiDex ZipUtil, Navigation lookup, list helpers).
 * Nothing in the app calls them.
 */
abstract class AppUtilsLibraryCopies {
   /**
    * Each constant is built once at class load from the two ints in its name and a third argument
    * that runs 0 to 6 in declaration order.
    */
   public static final a1.g_2 MIGRATION_1_2 = new a1.g_2(1, 2, 0);
   public static final a1.g_2 MIGRATION_3_4 = new a1.g_2(3, 4, 1);
   public static final a1.g_2 MIGRATION_4_5 = new a1.g_2(4, 5, 2);
   public static final a1.g_2 MIGRATION_6_7 = new a1.g_2(6, 7, 3);
   public static final a1.g_2 MIGRATION_7_8 = new a1.g_2(7, 8, 4);
   public static final a1.g_2 MIGRATION_8_9 = new a1.g_2(8, 9, 5);
   public static final a1.g_2 MIGRATION_11_12 = new a1.g_2(11, 12, 6);

   /**
    * Places the dependents of a widget's left and right anchors on the x axis and recurses into
    * each one it places; level grows by one per step and is only passed along. widget.l is checked
    * first and set last, so a widget that has finished a full walk returns at once on any later
    * visit.
    */
   public static void solveHorizontal(int level, o.e_2 widget, androidx.constraintlayout.widget.e_2 measurer, boolean optimize) {
      if (widget.l) {
         return;
      }
      // A widget that is not itself an o.f_2 goes to o.f_2.M first when u() holds and
      // isDimensionFixed returns true.
      if (!(widget instanceof o.f_2) && widget.u() && isDimensionFixed(widget)) {
         o.f_2.M(widget, measurer, new p.b_2());
      }
      o.d_2 left = widget.g(o.c_2.LEFT);
      o.d_2 right = widget.g(o.c_2.RIGHT);
      // Both positions are read once before the loops; the left loop places dependents from
      // leftPosition, the right loop from rightPosition.
      int leftPosition = left.c();
      int rightPosition = right.c();
      HashSet leftDependents = left.a;
      // Dependents are walked only when the set exists and the anchor's c flag is true.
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
            // A dependent whose n0[0] is 3 and that isDimensionFixed rejects is never placed
            // directly here. It goes to solveLeftAligned only when its u and t are non-negative,
            // it has e0 8 or both q and U zero, s() is false, and the side opposite the reached
            // anchor has a target whose c is true; either way the loop moves on.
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
            // Dependents for which u() is true are left alone by this walk.
            if (dependent.u()) {
               continue;
            }
            // Bound on the left only: start is the dependent's left d() plus leftPosition and the
            // width l() is kept, e.g. leftPosition 100, d() 16 and l() 50 give A(116, 166).
            if (anchor == dependentLeft && dependentRight.f == null) {
               int start = dependentLeft.d() + leftPosition;
               dependent.A(start, dependent.l() + start);
               solveHorizontal(nextLevel, dependent, measurer, optimize);
               continue;
            }
            // Bound on the right only: the end sits d() before leftPosition, e.g. leftPosition
            // 100, d() 8 and l() 40 give A(52, 92).
            if (anchor == dependentRight && dependentLeft.f == null) {
               int end = leftPosition - dependentRight.d();
               dependent.A(end - dependent.l(), end);
               solveHorizontal(nextLevel, dependent, measurer, optimize);
               continue;
            }
            // Bound on both sides and reached from the left: centring runs only when the right
            // target's c is already true and s() is false.
            if (anchor == dependentLeft) {
               o.d_2 target = dependentRight.f;
               if (target != null && target.c && !dependent.s()) {
                  solveCenterHorizontal(nextLevel, dependent, measurer, optimize);
               }
            }
         }
      }
      // For an o.g_2 widget the right anchor's dependents are not walked and l is never set.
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
            // Unlike the left loop, bothResolved is computed before the n0 check and also drives
            // the final centring branch, so a dependent bound on both sides is centred from
            // whichever of its anchors is reached here.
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
               // Same placements as the left loop but measured from rightPosition, e.g.
               // rightPosition 300, d() 16 and l() 50 give A(316, 366).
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
    * Maps 0 to 5 onto NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED and
    * TEMPORARILY_UNMETERED in that order. 5 is accepted only when SDK_INT is 30 or more, so 5 on
    * an older device throws just like -1 or 6.
    */
   public static r_2 toNetworkType(int value) {
      if (value != 0) {
         if (value != 1) {
            if (value != 2) {
               if (value != 3) {
                  if (value != 4) {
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


   /**
    * Maps 0 to 5 onto ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED and CANCELLED; any other value
    * throws IllegalArgumentException with the value in its message.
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


   /**
    * Rebuilds the trigger set from bytes laid out as an int count followed by that many pairs.
    * Each pair is a UTF string parsed as a Uri and a boolean, and is added to triggers.a as an
    * androidx.work.f_2. Null bytes give an empty set. An IOException midway, such as a count
    * larger than the pairs present, is printed, and the entries read so far are kept.
    */
   public static androidx.work.g_2 readContentUriTriggers(byte[] bytes) {
      androidx.work.g_2 triggers = new androidx.work.g_2();
      if (bytes == null) {
         return triggers;
      }
      ByteArrayInputStream input = new ByteArrayInputStream(bytes);
      ObjectInputStream objectInput = null;
      try {
         objectInput = new ObjectInputStream(input);
         // A count of zero or below reads nothing more.
         for (int count = objectInput.readInt(); count > 0; count--) {
            Uri uri = Uri.parse(objectInput.readUTF());
            boolean descendants = objectInput.readBoolean();
            triggers.a.add(new androidx.work.f_2(uri, descendants));
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         // Both streams are closed whether or not reading failed; a failing close is printed, not
         // thrown.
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


   /**
    * Decides from n0 and a few other fields whether a widget can be handed to o.f_2.M without its
    * neighbours, one verdict per axis.
    */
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
      // Horizontally the axis counts as fixed when n0[0] is 1 or 2, or v() is true. With n0[0] 3
      // it is fixed when q and U are 0 and o(0) holds, or when q is 1 and p(0, l()) holds.
      boolean horizontalFixed = horizontal == 1 || widget.v() || horizontal == 2
            || horizontal == 3 && widget.q == 0 && widget.U == 0.0F && widget.o(0)
            || horizontal == 3 && widget.q == 1 && widget.p(0, widget.l());
      boolean verticalFixed = vertical == 1 || widget.w() || vertical == 2
            || vertical == 3 && widget.r == 0 && widget.U == 0.0F && widget.o(1)
            || horizontal == 3 && widget.r == 1 && widget.p(1, widget.i());
      // With U above zero one fixed axis is enough; otherwise both must be fixed. For example, a
      // horizontally fixed widget whose vertical test fails gives false when U is 0 and true when
      // U is 1.5.
      if (widget.U > 0.0F && (horizontalFixed || verticalFixed)) {
         return true;
      }
      return horizontalFixed && verticalFixed;
   }


   /**
    * Places a widget bound on both sides between its two targets' positions using bias b0, then
    * solves its own dependents; left.f and right.f must both be non-null.
    */
   public static void solveCenterHorizontal(int level, o.e_2 widget, androidx.constraintlayout.widget.e_2 measurer, boolean optimize) {
      float bias = widget.b0;
      o.d_2 left = widget.G;
      int start = left.f.c();
      o.d_2 right = widget.I;
      int end = right.f.c();
      int startWithMargin = left.d() + start;
      int endWithMargin = end - right.d();
      // When both targets sit at one position the margins are ignored and bias is forced to 0.5,
      // so the widget is centred on that point: targets at 100 with width 60 give remaining -60,
      // offset -30 and A(70, 130).
      if (start == end) {
         bias = 0.5F;
      } else {
         start = startWithMargin;
         end = endWithMargin;
      }
      int width = widget.l();
      int remaining = end - start - width;
      // With the targets in reverse order (start after end) the free space is measured the other
      // way round, and the widget ends width before position.
      if (start > end) {
         remaining = start - end - width;
      }
      // Positive free space is rounded to nearest, negative is truncated toward zero. For example,
      // targets 0 and 200, d() 10 on each side, width 60 and bias 0.5 give start 10, end 190,
      // remaining 120, position 70 and A(70, 130).
      int position = (int) (remaining > 0 ? bias * remaining + 0.5F : bias * remaining) + start;
      widget.A(position, start > end ? position - width : position + width);
      solveHorizontal(level + 1, widget, measurer, optimize);
   }


   /**
    * Places a dependent of layout between its left target plus d() and its right target minus d(),
    * sizing it from q, then solves it; nothing happens when end falls before start.
    */
   public static void solveLeftAligned(int level, o.e_2 layout, androidx.constraintlayout.widget.e_2 measurer, o.e_2 dependent, boolean optimize) {
      float bias = dependent.b0;
      o.d_2 left = dependent.G;
      int leftTarget = left.f.c();
      int start = left.d() + leftTarget;
      o.d_2 right = dependent.I;
      int end = right.f.c() - right.d();
      if (end >= start) {
         int width = dependent.l();
         // With e0 equal to 8 the width l() is kept. Otherwise q 2 takes b0 times half the width
         // of layout (or of layout.R when layout is not an o.f_2), and q 0 fills end - start. The
         // result is then raised to at least t and, when u is positive, cut to at most u.
         if (dependent.e0 != 8) {
            int defaultWidth = dependent.q;
            if (defaultWidth == 2) {
               int parentWidth = layout instanceof o.f_2 ? layout.l() : layout.R.l();
               width = (int) (dependent.b0 * 0.5F * parentWidth);
            } else if (defaultWidth == 0) {
               width = end - start;
            }
            width = Math.max(dependent.t, width);
            int maxWidth = dependent.u;
            if (maxWidth > 0) {
               width = Math.min(maxWidth, width);
            }
         }
         // Example: start 10, end 190, q 0, t 0, u 100 and bias 0.5 cut width 180 to 100; position
         // is 10 + (int)(40 + 0.5) = 50, giving A(50, 150).
         int position = start + (int) (bias * (end - start - width) + 0.5F);
         dependent.A(position, width + position);
         solveHorizontal(level + 1, dependent, measurer, optimize);
      }
   }


   /**
    * Vertical counterpart of solveCenterHorizontal, using c0, H and J, then B and solveVertical;
    * top.f and bottom.f must be non-null.
    */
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
      // In reverse order top moves back by offset and bottom lies height before it. For example,
      // start 200, end 100, height 40 and bias 0.5 give remaining 60, offset 30 and B(170, 130).
      if (start > end) {
         newTop = start - offset;
         newBottom = newTop - height;
      }
      widget.B(newTop, newBottom);
      solveVertical(level + 1, widget, measurer);
   }


   /**
    * Vertical counterpart of solveLeftAligned, with r, w and x in place of q, t and u. For r 2 the
    * height is c0 times half the height of layout or layout.R. It runs only when end is at or
    * after start.
    */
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
            height = Math.max(dependent.w, height);
            int maxHeight = dependent.x;
            if (maxHeight > 0) {
               height = Math.min(maxHeight, height);
            }
         }
         int position = start + (int) (bias * (end - start - height) + 0.5F);
         dependent.B(position, height + position);
         solveVertical(level + 1, dependent, measurer);
      }
   }


   /**
    * Returns the state's ordinal for ordinals 0 to 5 and throws IllegalArgumentException naming
    * the state for any other.
    */
   public static int workStateToInt(androidx.work.z_2 state) {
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


   /**
    * Vertical counterpart of solveHorizontal, guarded by m_3, that walks the top, bottom and then
    * baseline dependents. For an o.g_2 widget it returns after the top loop, before the bottom and
    * baseline dependents and before m_3 is set.
    */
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
            // Bound on the top only, e.g. topPosition 40, d() 8 and i() 20 give B(48, 68).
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
               // Same as the top loop but from bottomPosition, e.g. bottomPosition 200, d() 8 and
               // i() 20 give B(208, 228).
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
      // Baseline dependents are walked only when this widget's BASELINE anchor has dependents and
      // its c is true. Those with n0[1] 3 that isDimensionFixed rejects, or with u() true, are
      // skipped.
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
            if (dependent.n0[1] == 3 && !canMeasure || dependent.u()) {
               continue;
            }
            o.d_2 dependentBaseline = dependent.K;
            if (anchor == dependentBaseline) {
               // The dependent's baseline lands d() past baselinePosition. When D is true its top
               // is set Y before that and its bottom T after the top, e.g. position 120, Y 15 and
               // T 40 give top 105 and bottom 145. The dependent is solved further whether or not
               // D is true.
               int position = anchor.d() + baselinePosition;
               if (dependent.D) {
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
      widget.m_3 = true;
   }


   // Scans backwards from the end of the file for the End Of Central Directory record
   public static o0.f_2 findCentralDirectory(RandomAccessFile file) throws IOException {
      // Starts 22 bytes before the end and steps back one byte at a time, reading a 4-byte int at
      // each offset. The scan stops 65536 bytes further back or at offset 0, whichever comes
      // first: a 100-byte file is scanned from 78 down to 0, and a 22-byte file reads offset 0
      // only. A file shorter than 22 bytes throws at once.
      long scanOffset = file.length() - 22L;
      long stopOffset = 0L;
      if (scanOffset < 0L) {
         throw new ZipException("File too short to be a zip file: " + file.length());
      }
      long limit = scanOffset - 65536L;
      if (limit >= 0L) {
         stopOffset = limit;
      }
      // RandomAccessFile.readInt reads big-endian, so the constant is byte-reversed once here
      // instead of reversing every value read.
      int signature = Integer.reverseBytes(101010256);
      do {
         file.seek(scanOffset);
         if (file.readInt() == signature) {
            // After a match, four 2-byte fields are skipped. The next two 4-byte values are
            // byte-reversed and masked into a long, so values above Integer.MAX_VALUE stay
            // positive, and stored in b and then a.
            file.skipBytes(2);
            file.skipBytes(2);
            file.skipBytes(2);
            file.skipBytes(2);
            o0.f_2 directory = new o0.f_2();
            directory.b = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            directory.a = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            return directory;
         }
         scanOffset -= 1L;
      } while (scanOffset >= stopOffset);
      throw new ZipException("End Of Central Directory signature not found");
   }

   /**
    * Walks up from view through each parent that is a View and returns the first controller found
    * in its nav_controller_view_tag tag, whether stored directly or behind a WeakReference. A
    * WeakReference whose referent is gone counts as no controller, so the walk goes on upward. If
    * the chain ends without one, IllegalStateException names the starting view.
    */
   public static androidx.navigation.h_2 findNavController(View view) {
      View current = view;
      androidx.navigation.h_2 controller;
      while (true) {
         controller = null;
         if (current == null) {
            break;
         }
         Object tag = current.getTag(R.id.nav_controller_view_tag);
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



   @Override
   public void a(View view) {
   }

   @Override
   public void onAnimationStart() {
   }
}
