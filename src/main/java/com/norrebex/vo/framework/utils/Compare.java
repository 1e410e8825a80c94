package com.norrebex.vo.framework.utils;

import java.math.BigDecimal;

/**
 * Comparison methods that provide the ability to execute
 * "is the A instance B" comparisons in a single call.
 */
public final class Compare {

   /**
    * Reference to log from.
    */
   public static final String TAG = "Compare";
   
   /**
    * Discourage construction by making the constructor private.
    */
   private Compare() {
      // Prevent outside construction.
      throw new UnsupportedOperationException(
         "Cannot construct an utility class");
   }

   /**
    * Simply compare if the two {@link Object}s 
    * are the same.
    *
    * @param o1 the first (typically initial) value instance.
    * @param o2 the second (typically final) value instance.
    * @return if they are the same.
    */
   public static boolean isEqual(final Object o1, final Object o2) {
      boolean isEqual;
      // Every path assigns isEqual before leaving the labelled block, so it is definitely assigned
      // at the return.
      LOOP: {
         // The same reference, including both null, is equal without calling equals.
         if (o1 != o2) {
            if (o1 == null || o2 == null) {
               // One is unset, one is set,
               // it is definitely different.
               isEqual = false;
               break LOOP;
            }
            // so they both have values... if one of them
            // returns false from the equals method, 
            // short circuit with the condition now.
            try {
               // equals decides. An equals that casts its argument and throws is treated as
               // unequal.
               if (!o1.equals(o2)) {
                  isEqual = false;
                  break LOOP;
               }
            } catch (final ClassCastException exc) {
               // Can't be equal if they weren't the same type.
               isEqual = false;
               break LOOP;
            }
         }
         // then we traveled the whole condition and they truly were the same...
         isEqual = true;
         
      }

      return isEqual;
   }
   
   /**
    * Test if two integer 
    * array are equal to each other.
    * 
    * @param o1
    *         the first (typically initial) value instance.
    * @param o2
    *         the second (typically final) value instance.
    * @return if they are the same.
    */
   public static boolean isEqual(final int[] o1, final int[] o2) {
      boolean isEqual;
      LOOP: {
         // The same reference, including both null, is equal.
         if (o1 != o2) {
            if (o1 == null || o2 == null) {
               // One is unset, one is set,
               // it is definitely different.
               isEqual = false;
               break LOOP;
            }

            if (o1.length != o2.length) {
               isEqual = false;
               break LOOP;
            }

            // so they both have values... stop at the
            // first element that differs.
            isEqual = true;
            // The loop stops at the first mismatch. For {1,2,3} and {1,5,3} it ends after index 1.
            // Two empty arrays are equal.
            for (int i = 0; isEqual && i < o1.length; i++) {
               isEqual = o1[i] == o2[i];
            }
         } else {
            isEqual = true;
         }
         
      }

      return isEqual;
   }

   /**
    * Delegate to use {@link BigDecimal}s for the
    * heavy lifting of comparison.
    * 
    * @param oInitial the initial instance.
    * @param oFinal the final instance.
    * @return value of the comparison.
    */
   public static int compare(final Number oInitial, final Number oFinal) {
      // Compare via the decimal string form of each value.
      final int result = new BigDecimal(oInitial.toString()).compareTo(new BigDecimal(oFinal
            .toString()));

      // Scale is ignored: 2.0 and 2 compare as 0. Going through toString keeps a Double's decimal
      // form, so 0.1 is compared as 0.1. NaN or infinity make the BigDecimal constructor throw
      // NumberFormatException, and a null argument throws NullPointerException.
      return result;
   }
}
