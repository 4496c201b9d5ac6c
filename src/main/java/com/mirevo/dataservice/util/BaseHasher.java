/*
 * Computes order-sensitive int hashes over typed array values for subclasses, using two odd
 * constants checked once at construction. hashArray starts from multiplierNonZeroOddNumber and
 * folds in each element as hash = initialNonZeroOddNumber * hash + elementHash. The element hash
 * depends on the array's base type code, which also picks the Java array type used to read the raw
 * array. hashLong reduces 64-bit values to an int so that longs, double bit patterns and getTime
 * values fit the same scheme.
 */
package com.mirevo.dataservice.util;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public abstract class BaseHasher {

    /**
     * hashArray multiplies the running hash by this value before adding each element; it is not
     * the starting value.
     */
    protected final int initialNonZeroOddNumber;
    /**
     * hashArray uses this as the starting value and as the result for a null array. It is not
     * final, but the constructor sets it to a checked value.
     */
    protected int multiplierNonZeroOddNumber = 0;

    /**
     * The zero checks run first, so a zero argument gets the zero message even though it is also
     * even. Negative odd values pass, because -3 % 2 is -1, not 0. An odd factor is invertible
     * modulo 2^32, so multiplying a wrapped int hash by it never discards bits.
     */
    public BaseHasher(int initialNonZeroOddNumber, int multiplierNonZeroOddNumber) {
        if (initialNonZeroOddNumber == 0) {
            throw new IllegalArgumentException("Requires a non zero initial value");
        }
        if ((initialNonZeroOddNumber % 2) == 0) {
            throw new IllegalArgumentException("Requires an odd initial value");
        }
        if (multiplierNonZeroOddNumber == 0) {
            throw new IllegalArgumentException("Requires a non zero multiplier");
        }
        if ((multiplierNonZeroOddNumber % 2) == 0) {
            throw new IllegalArgumentException("Requires an odd multiplier");
        }
        this.initialNonZeroOddNumber = initialNonZeroOddNumber;
        this.multiplierNonZeroOddNumber = multiplierNonZeroOddNumber;
    }

    /**
     * XORs the high half of the long into its low half. Only the low 32 bits survive the cast, so
     * the sign-extending shift gives the same result as Long.hashCode. Example: 0x0000000100000002
     * gives 1 ^ 2 = 3.
     */
    protected int hashLong(long l) {
        return (int) (l ^ (l >> 32));
    }

    /**
     * A null Array, a null raw array and an empty array all return the seed. Otherwise each
     * element changes the result, and so does its position. Example with initialNonZeroOddNumber
     * 31 and multiplierNonZeroOddNumber 17 over int elements {1, 2}: 31*17+1 = 528, then 31*528+2
     * = 16370. Arithmetic wraps on int overflow. The raw array is cast to the array type its base
     * type code selects, so a mismatch throws ClassCastException.
     */
    protected int hashArray(Array data) throws DSException {
        int hashCode = multiplierNonZeroOddNumber;
        // hashcode for null = multiplier
        if (data == null) {
            return hashCode;
        }
        Object rawArray = data.getArray();
        if (rawArray == null) {
            return hashCode;
        }
        // finds the base type of the data
        int baseType = data.getBaseType();
        // process the Array repetitively for every element base on
        // the base type
        switch (baseType) {
        // Booleans add 1 for true and 0 for false.
        case -7: {
            boolean[] array = (boolean[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = initialNonZeroOddNumber * hashCode + (array[i] ? 1 : 0);
            }
            break;
        }
        // In this case and the next two, byte, short and int elements are added as their signed
        // int value, so a byte of -1 adds -1.
        case -6: {
            byte[] array = (byte[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = initialNonZeroOddNumber * hashCode + array[i];
            }
            break;
        }
        case 5: {
            short[] array = (short[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = initialNonZeroOddNumber * hashCode + array[i];
            }
            break;
        }
        case 4: {
            int[] array = (int[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = initialNonZeroOddNumber * hashCode + array[i];
            }
            break;
        }
        // Each long is reduced to an int by hashLong before it is added.
        case -5: {
            long[] array = (long[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = initialNonZeroOddNumber * hashCode + hashLong(array[i]);
            }
            break;
        }
        // Floats add their IEEE bit pattern. floatToIntBits maps every NaN to one pattern, so all
        // NaN elements hash alike, while 0.0f and -0.0f hash differently.
        case 6: {
            float[] array = (float[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = (initialNonZeroOddNumber * hashCode)
                        + Float.floatToIntBits(array[i]);
            }
            break;
        }
        // Doubles are turned into their 64-bit pattern and then folded by hashLong, which matches
        // how Double.hashCode combines its bits.
        case 8: {
            double[] array = (double[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode = (initialNonZeroOddNumber * hashCode)
                        + hashLong(Double
                                .doubleToLongBits(array[i]));
            }
            break;
        }
        // For object elements the multiply comes first and a null element adds nothing, so a null
        // still shifts the hash of every later element. BigDecimal.hashCode depends on scale, so
        // 2.0 and 2.00 hash differently.
        case 3: {
            BigDecimal[] array = (BigDecimal[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode *= initialNonZeroOddNumber;
                if (array[i] != null) {
                    hashCode += array[i].hashCode();
                }
            }
            break;
        }
        // Both base type codes here are read as String arrays and hashed with String.hashCode.
        case 12:
        case 2005: {
            String[] array = (String[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode *= initialNonZeroOddNumber;
                if (array[i] != null) {
                    hashCode += array[i].hashCode();
                }
            }
            break;
        }
        // Date, time and timestamp elements hash by the value their getTime returns, folded
        // through hashLong. Null elements behave as in the BigDecimal case.
        case 91: {
            MirevoDate[] array = (MirevoDate[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode *= initialNonZeroOddNumber;
                if (array[i] != null) {
                    hashCode += hashLong(array[i].getTime());
                }
            }
            break;
        }
        case 92: {
            MirevoTime[] array = (MirevoTime[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode *= initialNonZeroOddNumber;
                if (array[i] != null) {
                    hashCode += hashLong(array[i].getTime());
                }
            }
            break;
        }
        case 93: {
            MirevoTimeStamp[] array = (MirevoTimeStamp[]) rawArray;
            for (int i = 0; i < array.length; i++) {
                hashCode *= initialNonZeroOddNumber;
                if (array[i] != null) {
                    hashCode += hashLong(array[i]
                            .getTime());
                }
            }
            break;
        }
        // Any other base type code is rejected, and the message includes the name
        // Types.getDataTypeName gives for that code.
        default: {
            throw new IllegalArgumentException("unsupported data type: "
                    + Types.getDataTypeName(baseType));
        }
        }
        return hashCode;
    }

}
