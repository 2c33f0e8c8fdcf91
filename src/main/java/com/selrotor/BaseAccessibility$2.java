/*
 * Passes a local message on to the owning accessibility object. On receipt it calls access$2000 on
 * the owner and builds a string with the table-driven decode helper. Then, if access$2300 returns
 * a handler, it passes the context to that handler's handleMessage. The static flow fields are
 * counters shared with decode, and each step updates them modulo 128.
 */
package com.selrotor;

import android.content.Context;
import android.content.Intent;

import com.selrotor.core.messaging.LocalMessageReceiver;

final class BaseAccessibility$2 extends LocalMessageReceiver {

   private static boolean readBytes = true;
   private static boolean readChars = true;
   private static int flowState = 1;
   private static int flowCounter;
   private static char[] charTable = {};
   private static int charShift = 236;
   /**
    * Set by the constructor and used on every onReceive, so it must be non-null before any message
    * arrives.
    */
   private BaseAccessibility owner;


   BaseAccessibility$2(BaseAccessibility accessibility) {
      this.owner = accessibility;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      int step = flowCounter + 101;
      flowState = step % 128;
      int parity = step % 2;
      BaseAccessibility.access$2000(this.owner);
      decode(null, 127, null,
              "")
              .intern();
      // The handler is fetched again for the check and for the call, so a null result just skips
      // delivery.
      if ((BaseAccessibility.access$2300(this.owner) != null ? 95 : 41) != 41) {
         int branch = flowCounter + 83;
         flowState = branch % 128;
         if ((branch % 2 == 0 ? 31 : 59) != 59) {
            BaseAccessibility.access$2300(this.owner).handleMessage(context);
            // always throws a NullPointerException
            try {
               ((BaseAccessibility$2) null).superHashCode();
            } catch (Throwable e) {
               throw e;
            }
         } else {
            BaseAccessibility.access$2300(this.owner).handleMessage(context);
         }
      }
   }

   // Rebuilds a string by reading the input backwards through the character table.
   private static String decode(int[] codes, int offset, String charText, String byteText) {
      // Picks one of three inputs. It uses byteText read as ISO-8859-1 when readBytes is set,
      // charText when readChars is set, and codes otherwise; the chosen input must be non-null or
      // an exception is thrown.
      try {
         Object source = charText;
         byte[] bytes = (byte[]) (byteText != null ? byteText.getBytes("ISO-8859-1") : byteText);
         if (charText != null) {
            int step = flowCounter + 83;
            flowState = step % 128;
            int parity = step % 2;
            source = charText.toCharArray();
         }
         char[] chars = (char[]) source;
         char[] table = charTable;
         int shift = charShift;
         int mode = readBytes ? 78 : 19;
         int index = 0;
         if (mode != 19) {
            int length = bytes.length;
            char[] result = new char[length];
            while (index < length) {
               // Each output char is the table entry at the input value plus offset, minus shift,
               // reading the input from its last element. The bytes are signed, so offset must
               // bring every value into the table's range or an ArrayIndexOutOfBoundsException is
               // thrown.
               result[index] = (char) (table[bytes[length - 1 - index] + offset] - shift);
               index++;
               int step = flowState + 33;
               flowCounter = step % 128;
               int parity = step % 2;
            }
            return new String(result);
         }
         if (readChars) {
            int length = chars.length;
            char[] result = new char[length];
            for (; index < length; index++) {
               int step = flowCounter + 97;
               flowState = step % 128;
               int parity = step % 2;
               // The char and int paths subtract offset instead of adding it.
               result[index] = (char) (table[chars[length - 1 - index] - offset] - shift);
            }
            return new String(result);
         }
         int length = codes.length;
         char[] result = new char[length];
         for (int position = 0; (position < length ? 1 : 0) == 1; position++) {
            int step = flowState + 31;
            flowCounter = step % 128;
            int parity = step % 2;
            result[position] = (char) (table[codes[length - 1 - position] - offset] - shift);
         }
         return new String(result);
      } catch (Throwable thrown) {
         // Checked exceptions such as UnsupportedEncodingException leave through rethrow
         // unchanged, without wrapping.
         throw rethrow(thrown);
      }
   }

   /**
    * Throws its argument as it is. The unchecked cast to T lets a checked throwable escape without
    * being declared, and the return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
