/*
 * Turns screen-state results from an async callback into calls on the owner. When the callback
 * finishes it calls access$2000 and builds a string. Then, for ScreenOn, ScreenOff or
 * ScreenOnUser, it passes a decoded event name to handleScreenEvent, and other types are ignored.
 * For ScreenOff and ScreenOnUser, the decode arguments used depend on the parity of a shared
 * counter.
 */
package com.selrotor;

import com.selrotor.core.async.SuccessCallback;
import com.selrotor.core.util.GenericEventType;

final class BaseAccessibility$5 extends SuccessCallback {

   private static int charShift = 187;
   private static int flowState = 1;
   private static int flowCounter;
   private BaseAccessibility owner;


   BaseAccessibility$5(BaseAccessibility accessibility) {
      this.owner = accessibility;
   }

   @Override
   public final void onFinished(Object result) {
      int step = flowCounter + 3;
      flowState = step % 128;
      int parity = step % 2;
      // The result must be a GenericEventType or a ClassCastException is thrown; a null result
      // fails at the first equals.
      GenericEventType type = (GenericEventType) result;
      BaseAccessibility.access$2000(this.owner);
      int defaultBranch = 16;
      decode(26, true, 16,
              "",
              280).intern();
      if (type.equals(GenericEventType.ScreenOn)) {
         this.owner.handleScreenEvent(decode(3, false, 3, "", 299).intern());
         return;
      }
      // Reached only for types other than ScreenOn. ScreenOff skips this block, and within it only
      // ScreenOnUser has any effect.
      if ((type.equals(GenericEventType.ScreenOff) ? 0 : 1) != 0) {
         if (type.equals(GenericEventType.ScreenOnUser)) {
            int branch = flowCounter + 27;
            flowState = branch % 128;
            BaseAccessibility accessibility;
            String event;
            if ((branch % 2 != 0 ? 29 : defaultBranch) != 29) {
               accessibility = this.owner;
               event = decode(2, false, 2, "", 4468);
            } else {
               accessibility = this.owner;
               event = decode(3, true, 2, "", 303);
            }
            accessibility.handleScreenEvent(event.intern());
         }
         return;
      }
      int branch = flowCounter + 23;
      flowState = branch % 128;
      BaseAccessibility accessibility;
      String event;
      if (branch % 2 == 0) {
         accessibility = this.owner;
         event = decode(5, false, 4, "", 17078);
      } else {
         accessibility = this.owner;
         event = decode(3, false, 2, "", 296);
      }
      accessibility.handleScreenEvent(event.intern());
   }

   // Shifts each character, rotates the result and optionally reverses it.
   private static String decode(int length, boolean reverse, int rotation, String text, int addend) {
      // text must hold at least length characters; a null text throws at the first read when
      // length is positive.
      char[] source = (char[]) (text != null ? text.toCharArray() : text);
      char[] decoded = new char[length];
      int reversedIndex = 0;
      int index = 0;
      while ((index < length ? 1 : 0) == 1) {
         int step = flowState + 93;
         flowCounter = step % 128;
         if (step % 2 != 0) {
            decoded[index] = (char) (addend / source[index]);
            decoded[index] *= charShift;
            index += 75;
            continue;
         }
         // On this path each char becomes the source char plus addend minus charShift.
         decoded[index] = (char) (source[index] + addend);
         decoded[index] -= charShift;
         index++;
      }
      // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab. A rotation
      // larger than length makes split negative, and arraycopy then throws.
      if ((rotation > 0 ? 0 : 1) == 0) {
         char[] copy = new char[length];
         System.arraycopy(decoded, 0, copy, 0, length);
         int split = length - rotation;
         System.arraycopy(copy, 0, decoded, split, rotation);
         System.arraycopy(copy, rotation, decoded, 0, split);
      }
      char[] output;
      // Reversing happens after the rotation, so with reverse set cdeab becomes baedc.
      if (reverse) {
         output = new char[length];
         while ((reversedIndex < length ? 69 : 17) == 69) {
            output[reversedIndex] = decoded[length - reversedIndex - 1];
            reversedIndex++;
            int step = flowState + 119;
            flowCounter = step % 128;
            int parity = step % 2;
         }
      } else {
         output = decoded;
      }
      return new String(output);
   }
}
