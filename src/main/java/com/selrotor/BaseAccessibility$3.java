/*
 * Finishes the owner's setup on a Runnable. It builds a ServiceController from the application
 * context and hands it to the owner through access$2100. Whether that succeeds or throws, it then
 * calls access$2500, access$2600 and completeSetup, in that order. On failure it first reports the
 * error under the accessibility SDK section, calls access$2000 and builds a string with the local
 * decode helper, so a failed controller construction still lets setup complete.
 */
package com.selrotor;

import com.selrotor.core.Exceptions.ExceptionManager;

final class BaseAccessibility$3 implements Runnable {

   private static int charBase = -370673567;
   private static int lengthBase = 110;
   private static int indexBase = 249946644;
   private static short[] shortTable;
   private static int flowState = 1;
   private static int flowCounter;
   private static byte[] byteTable = {};
   private BaseAccessibility owner;


   BaseAccessibility$3(BaseAccessibility accessibility) {
      this.owner = accessibility;
   }

   @Override
   public final void run() {
      try {
         BaseAccessibility.access$2100(this.owner, new ServiceController(this.owner.getApplicationContext()));
      } catch (Throwable e) {
         // The exception is reported and not rethrown, so the setup steps below still run.
         ExceptionManager.handleCaughtException(e, SDKSection.ACCESSIBILITY.getValue());
         BaseAccessibility.access$2000(this.owner);
         decode(-86, 370673678, (short) 0, (byte) 0, -249946644).intern();
         BaseAccessibility.access$2500(this.owner);
         BaseAccessibility.access$2600(this.owner);
         this.owner.completeSetup();
         return;
      }
      int step = flowCounter + 99;
      flowState = step % 128;
      if (step % 2 == 0) {}
      BaseAccessibility.access$2500(this.owner);
      BaseAccessibility.access$2600(this.owner);
      this.owner.completeSetup();
   }

   // Builds a string from a start character and table-driven increments.
   private static String decode(int lengthOffset, int firstChar, short addend, byte mask, int start) {
      // The length is lengthOffset plus lengthBase, unless that sum is -1. In that case the length
      // is read from byteTable at indexBase plus start, or from shortTable when byteTable is null.
      // The call above passes -86, so 110 - 86 gives 24 characters.
      StringBuilder builder = new StringBuilder();
      int length = lengthOffset + lengthBase;
      int fromTable;
      if (length == -1) {
         fromTable = 1;
      } else {
         int step = flowState + 117;
         flowCounter = step % 128;
         int parity = step % 2;
         fromTable = 0;
      }
      if ((fromTable != 0 ? 0 : 1) != 1) {
         if ((byteTable != null ? 0 : 1) != 0) {
            length = (short) (shortTable[indexBase + start] + lengthBase);
         } else {
            length = (byte) (byteTable[indexBase + start] + lengthBase);
         }
      }
      // A length of zero or less returns an empty string.
      if (length > 0) {
         int step = flowCounter + 95;
         flowState = step % 128;
         int base;
         int next;
         int adjust;
         if (step % 2 == 0) {
            base = (start + length << 5) - indexBase;
            if (fromTable == 0) {
               adjust = 0;
            } else {
               next = flowState + 13;
               flowCounter = next % 128;
               // adjust is 1 whenever the length came from a table and 0 otherwise, so position
               // starts one further along in that case.
               adjust = (next % 2 != 0 ? 0 : 1) != 1 ? 1 : 1;
            }
         } else {
            base = start + length - 2 + indexBase;
            if (fromTable == 0) {
               adjust = 0;
            } else {
               next = flowState + 13;
               flowCounter = next % 128;
               adjust = (next % 2 != 0 ? 0 : 1) != 1 ? 1 : 1;
            }
         }
         int position = base + adjust;
         // The first char is firstChar plus charBase. Each later char adds to the previous one the
         // table entry at position, plus addend, XORed with mask, while position counts down.
         char current = (char) (firstChar + charBase);
         builder.append(current);
         for (int count = 1; (count < length ? 1 : 0) == 1; count++) {
            int branch = flowCounter + 35;
            flowState = branch % 128;
            if (branch % 2 == 0) {
               byte[] table = byteTable;
               // always throws a NullPointerException
               try {
                  ((BaseAccessibility$3) null).superHashCode();
               } catch (Throwable e) {
                  throw e;
               }
               if (table == null) {
                  current += (short) (shortTable[position] + addend) ^ mask;
                  position--;
               } else {
                  current += (byte) (byteTable[position] + addend) ^ mask;
                  position--;
               }
            } else if (byteTable == null) {
               current += (short) (shortTable[position] + addend) ^ mask;
               position--;
            } else {
               current += (byte) (byteTable[position] + addend) ^ mask;
               position--;
            }
            builder.append(current);
         }
      }
      return builder.toString();
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
