package jet.formula;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.log.JRLogger;

/**
 * This class contains implementations of functions available to formulas.
 */
public class Functions {

    // result values reused between calls, one slot per result type
    DbValue[] cache = new DbValue[33];
    JavaFormula javaFormula;

    private static JRLogger logger = JRLogger.getLogger(Functions.class.getName());

    private static int[] dateStyles;
    private static Vector items;
    private SecureRandom random = new SecureRandom();
    private DbDouble zero = new DbDouble(0.0);

    private static final String RANGE_SEPARATOR = " to <";

        /**
     * Computes internal rate of return of an array or numbers and a guess
     *
     * @param array
     * @param double1
     * @return
     */
    public DbDouble IRR(fNumArray array, DbDouble double1) {
        if (double1.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        DbDouble array1[] = new DbDouble[array.value.length];
        for (int i = 0; i < array.value.length; i++)
            array1[i] = (DbDouble) array.value[i];

        return computeIrr(array1, double1);
    }

    /**
     * Computes internal rate of return of an array or integers and a guess which returns a DbDouble
     *
     * @param array
     * @param double1
     * @return
     */
    public DbDouble IRR(fIntArray array, DbDouble double1) {
        if (double1.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        // Each integer flow is copied into a new DbDouble, so the caller's array is left
        // untouched.
        DbDouble array1[] = new DbDouble[array.value.length];
        for (int i = 0; i < array.value.length; i++) {
            array1[i] = new DbDouble();
            array1[i].bNull = ((DbBigInt) array.value[i]).bNull;
            array1[i].value = ((DbBigInt) array.value[i]).value;
        }

        return computeIrr(array1, double1);
    }

    /**
     * Every flow is weighted by (1 + r)^(n - i - 1), which is the net present value times (1 +
     * r)^(n - 1), so the sign matches the NPV for any rate above -1. For example, flows -100, 110
     * at r = 0.1 give -110 + 110 = 0.
     */
    private DbDouble computeIrr(DbDouble array1[], DbDouble double1) {
        for (int i = 0; i < array1.length; i++)
            if (array1[i].bNull) {
                cache[2].bNull = true;
                return (DbDouble) cache[2];
            }

        int i;
        // At least one flow must have the opposite sign to the first flow; otherwise there is no
        // root to bracket and the result is null. An empty array skips this check and gives 0 at
        // the mid == 0 test below.
        for (i = 1; i < array1.length; i++)
            if (array1[0].value * array1[i].value < 0) {
                break;
            }

        if (i == array1.length) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        double d = double1.value;
        // The bracket starts with the upper bound at twice the guess. While the value there still
        // has the first flow's sign, the bound keeps doubling.
        double d1 = 2D * double1.value;
        double d2 = 0.0D;
        double mid = 0;
        for (i = 0; i < array1.length; i++) {
            mid += array1[i].value * Math.pow(1 + d1, array1.length - i - 1);
        }
        if (mid == 0.0D) {
            ((DbDouble) cache[2]).value = 0.0D;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
        for (; mid < 0.0D && array1[0].value > 0.0D; d = (d1 + d2) / 2D) {
            d1 *= 2D;
            d2 = d;
            mid = 0;
            for (i = 0; i < array1.length; i++) {
                mid += array1[i].value * Math.pow(1 + d1, array1.length - i - 1);
            }
        }
        for (; mid > 0.0D && array1[0].value < 0.0D; d = (d1 + d2) / 2D) {
            d1 *= 2D;
            d2 = d;
            mid = 0;
            for (i = 0; i < array1.length; i++) {
                mid += array1[i].value * Math.pow(1 + d1, array1.length - i - 1);
            }
        }
        double d3 = 0.0D;
        for (i = 0; i < array1.length; i++) {
            d3 += array1[i].value * Math.pow(1 + d2, array1.length - i - 1);
        }
        // Pushes the lower bound d2 until the value there no longer has the first flow's sign. A
        // lower bound of 0 is first replaced by the negated guess.
        while ((d3 < 0.0D && array1[0].value < 0.0D) || (d3 > 0.0D && array1[0].value > 0.0D)) {
            if (d2 == 0.0D) {
                d2 = -double1.value;
                d1 = 0.0D;
            } else {
                d2 *= 2D;
                d1 = d;
            }
            d = (d1 + d2) / 2D;
            d3 = 0.0D;
            for (i = 0; i < array1.length; i++) {
                d3 += array1[i].value * Math.pow(1 + d2, array1.length - i - 1);
            }
        }

        double d4 = 0.0D;
        for (i = 0; i < array1.length; i++) {
            d4 += array1[i].value * Math.pow(1 + d, array1.length - i - 1);
        }

        // bisection until the net value is within the tolerance, at most 1000 steps
        int j = 0;
        // The tolerance is fixed from the first midpoint value (0.001% of it) and is not
        // recomputed as the bracket narrows.
        double mid2 = Math.abs(d4 * 0.00001D);
        while (d4 > mid2 || d4 < -mid2) {
            if (d4 < 0.0D) {
                if (array1[0].value > 0.0D) {
                    d2 = d;
                    d = (d1 + d2) / 2D;
                } else if (array1[0].value < 0.0D) {
                    d1 = d;
                    d = (d1 + d2) / 2D;
                }
            } else if (d4 > 0.0D) {
                if (array1[0].value < 0.0D) {
                    d2 = d;
                    d = (d1 + d2) / 2D;
                } else if (array1[0].value > 0.0D) {
                    d1 = d;
                    d = (d1 + d2) / 2D;
                }
            }
            // After 1000 halvings the current midpoint is returned as the rate, with nothing to
            // mark that the tolerance was not reached.
            if (++j > 1000) {
                break;
            }
            d4 = 0.0D;
            for (i = 0; i < array1.length; i++)
                d4 += array1[i].value * Math.pow(1 + d, array1.length - i - 1);

        }

        ((DbDouble) cache[2]).value = d;
        cache[2].bNull = false;
        return (DbDouble) cache[2];
    }

    /**
     * Calculates modified internal rate of return for an array of integers
     *
     * @param array   split array representing positive and negative values int a range
     * @param double1 cost of debt (using a double)
     * @param double2 rate of reinvestment
     */
    public DbDouble MIRR(fIntArray array, DbDouble double1, DbDouble double2) {
        // Unlike the other overloads, a null input here gives a new null DbDouble rather than the
        // shared slot 2.
        if (double1.bNull || double2.bNull)
            return new DbDouble();
        double array1[] = new double[array.value.length];
        for (int i = 0; i < array.value.length; i++)
            array1[i] = ((DbBigInt) array.value[i]).value;

        for (int i = 0; i < array.value.length; i++)
            if (((DbBigInt) array.value[i]).bNull)
                return new DbDouble();

        return computeMirr(array1, double1, double2);
    }

    /**
     * Same as MIRR above except this one accepts an array of DbDouble values.
     *
     * @param array
     * @param double1
     * @param double2
     * @return
     */
    public DbDouble MIRR(fNumArray array, DbDouble double1, DbDouble double2) {
        if (double1.bNull || double2.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        double array1[] = new double[array.value.length];
        for (int i = 0; i < array.value.length; i++)
            array1[i] = ((DbDouble) array.value[i]).value;

        for (int i = 0; i < array.value.length; i++)
            if (((DbDouble) array.value[i]).bNull) {
                cache[2].bNull = true;
                return (DbDouble) cache[2];
            }

        return computeMirr(array1, double1, double2);
    }

    /**
     * Negative flows are discounted to period 0 at the finance rate, and positive flows are
     * compounded to period n-1 at the reinvestment rate. The result is (-FV / PV)^(1 / (n - 1)) -
     * 1. For example, flows -100, 121 give 121 / 100 = 1.21, so the rate is 0.21. This needs at
     * least two flows and at least one negative one, or the ratio or exponent has no finite value.
     */
    private DbDouble computeMirr(double array1[], DbDouble double1, DbDouble double2) {
        double d = 0.0D;
        double mid = 0.0D;
        for (int i = 0; i < array1.length; i++)
            if (array1[i] < 0.0D)
                mid += array1[i] * Math.pow(1.0D + double1.value, array1.length - i - 1);
            else
                d += array1[i] * Math.pow(1.0D + double2.value, array1.length - i - 1);

        // Dividing by (1 + f)^n and then multiplying by (1 + f) leaves each negative flow divided
        // by (1 + f)^i.
        mid /= Math.pow(1.0D + double1.value, array1.length);
        mid *= Math.pow(1.0D + double1.value, 1.0D);
        // The divide and multiply use the same power, so d stays the future value.
        d /= Math.pow(1.0D + double2.value, array1.length);
        d *= Math.pow(1.0D + double2.value, array1.length);
        double d2 = -d / mid;
        d2 = Math.pow(d2, 1.0D / (double) (array1.length - 1)) - 1.0D;
        ((DbDouble) cache[2]).value = d2;
        cache[2].bNull = false;
        return (DbDouble) cache[2];
    }

    /**
     * DbDouble versio of sln. Straightt line method of calculating depreciation.
     *
     * @param double1 cost of asset
     * @param double2 salvage value of asset
     * @param double3 lifetime of asset
     * @return DbDouble
     */
    public DbDouble SLN(DbDouble double1, DbDouble double2, DbDouble double3) {
        // (cost - salvage) / life in double, so a life of 0 gives an infinite or NaN value instead
        // of an exception. For example, 1000, 100, 9 gives 100.
        if (double1.bNull || double2.bNull || double3.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            ((DbDouble) cache[2]).value = (double1.value - double2.value) / double3.value;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    public DbDouble SLN(DbBigInt dbm, DbBigInt dbm1, DbBigInt dbm2) {
        if (dbm.bNull || dbm1.bNull || dbm2.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            ((DbDouble) cache[2]).value = ((double) dbm.value - (double) dbm1.value) / (double) dbm2.value;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    public DbDouble SLN(DbDouble double1, DbDouble double2, DbBigInt dbm2) {
        if (double1.bNull || double2.bNull || dbm2.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            ((DbDouble) cache[2]).value = (double1.value - double2.value) / (double) dbm2.value;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Sum of years' digits calculation of depreciation
     *
     * @param double1 cost of asset
     * @param double2 salvage value of asset
     * @param double3 lifetime of asset
     * @param double4 period of depreciation
     * @return DbDouble
     */

    public DbDouble SYD(DbDouble double1, DbDouble double2, DbDouble double3, DbDouble double4) {
        if (double1.bNull || double2.bNull || double3.bNull || double4.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            // (cost - salvage) * (life - period + 1) * 2 / (life * (life + 1)). For example, 1000,
            // 100, life 5, period 1 gives 900 * 5 * 2 / 30 = 300.
            double d = ((double1.value - double2.value) * (double3.value - double4.value + 1.0D) * 2D) / (double3.value * (double3.value + 1.0D));
            ((DbDouble) cache[2]).value = d;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    public DbDouble SYD(DbDouble double1, DbDouble double2, DbBigInt dbm3, DbBigInt dbm4) {
        if (double1.bNull || double2.bNull || dbm3.bNull || dbm4.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            // The life and period products are computed in long before the division in double.
            double d = ((double1.value - double2.value) * (dbm3.value - dbm4.value + 1L) * 2D) / (dbm3.value * (dbm3.value + 1L));
            ((DbDouble) cache[2]).value = d;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Sum of years' digits calculation of depreciation
     *
     * @param dbn   cost of asset
     * @param dbn1  salvage value of asset
     * @param dbn2  lifetime of asset
     * @param dbn3  period of depreciation
     * @return DbDouble
     */
    public DbDouble SYD(DbNumber dbn, DbNumber dbn1, DbNumber dbn2, DbNumber dbn3) {
        if (dbn.bNull || dbn1.bNull || dbn2.bNull || dbn3.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            double d = ((dbn.doubleValue() - dbn1.doubleValue()) * (dbn2.doubleValue() - dbn3.doubleValue() + 1.0D) * 2D) / (dbn2.doubleValue() * (dbn2.doubleValue() + 1.0D));
            ((DbDouble) cache[2]).value = d;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Double declining balance method of calculating depreciation assuming factor of 2.
     *
     * @param double1 cost of assets
     * @param double2 salvage value of asset
     * @param double3 life of asset
     * @param double4 period of depreciation
     * @return DbDouble
     */

    public DbDouble DDB(DbDouble double1, DbDouble double2, DbBigInt dbm3, DbBigInt dbm4) {
        // Uses the double declining factor of 2.
        return DDB(double1, double2, dbm3, dbm4, new DbDouble(2D));
    }

    public DbDouble DDB(DbDouble double1, DbDouble double2, DbDouble double3, DbDouble double4) {
        return DDB(double1, double2, double3, double4, new DbDouble(2D));
    }


    /**
     * The integer life and period are converted to doubles so one implementation serves all
     * overloads.
     */
    public DbDouble DDB(DbDouble double1, DbDouble double2, DbBigInt dbm3, DbBigInt dbm4, DbDouble double5) {
        DbDouble double3 = new DbDouble();
        DbDouble double4 = new DbDouble();
        double3.bNull = dbm3.bNull;
        double3.value = dbm3.value;
        double4.bNull = dbm4.bNull;
        double4.value = dbm4.value;
        return DDB(double1, double2, double3, double4, double5);
    }

    public DbDouble DDB(DbDouble double1, DbDouble double2, DbBigInt dbm3, DbBigInt dbm4, DbBigInt dbm5) {
        DbDouble double3 = new DbDouble();
        DbDouble double4 = new DbDouble();
        DbDouble double5 = new DbDouble();
        double3.bNull = dbm3.bNull;
        double3.value = dbm3.value;
        double4.bNull = dbm4.bNull;
        double4.value = dbm4.value;
        double5.bNull = dbm5.bNull;
        double5.value = dbm5.value;
        return DDB(double1, double2, double3, double4, double5);
    }

    /**
     * The first period takes cost * factor / life. Each later period takes the same share of the
     * remaining book value, cost minus the depreciation so far. For example, cost 1000, life 5,
     * factor 2 gives 400 for period 1, then (1000 - 400) * 2 / 5 = 240 for period 2. A period of 1
     * or less gives the first-period amount.
     */
    public DbDouble DDB(DbDouble double1, DbDouble double2, DbDouble double3, DbDouble double4, DbDouble double5) {
        if (double1.bNull || double2.bNull || double3.bNull || double4.bNull || double5.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            double d = (double1.value * double5.value) / double3.value;
            double d1 = d;
            for (int i = 1; (double) i < double4.value; i++) {
                d = ((double1.value - d1) * double5.value) / double3.value;
                d1 += d;
            }

            // The salvage value is checked only when the period equals the life. There the amount
            // is reduced so the book value does not drop below salvage.
            if (double3.value == double4.value) {
                if ((double1.value - d1) - double2.value < 0.0D)
                    d += (double1.value - d1) - double2.value;
            }
            ((DbDouble) cache[2]).value = (double) (long) ((d + 0.005D) * 100D) / 100D;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Slot numbers follow the result type: 1 DbBigInt, 2 DbDouble, 3 fCurrency, 4 DbBit, 5 DbChar,
     * 6 DbDate, 7 DbTime, 8 DbTimestamp, 9 DbBinary, 10 fText, 11 fImage. Each returned object is
     * shared, so the next call for the same type overwrites it. A caller that keeps a result must
     * copy it first.
     */
    private DbValue chooseFrom(DbBigInt double1, fArray array, int i) {
        DbValue array1[] = array.value;
        cache[i].bNull = true;
        if (double1.bNull)
            return cache[i];
        // The index is zero-based. A null index or one outside 0 to length-1 leaves the slot null.
        if ((int) double1.value >= array1.length || (int) double1.value < 0)
            return cache[i];

        DbValue d = array1[(int) double1.value];
        cache[i].set(d);
        return cache[i];
    }

    /**
     * Choose methods pick a value from an array by its index. A null or out-of-range index gives a null result.
     *
     * @param double1
     * @param dbm1
     * @return DbBigInt
     */
    public DbBigInt choose(DbBigInt double1, fIntArray dbm1) {
        return (DbBigInt) chooseFrom(double1, dbm1, 1);
    }

    public DbDouble choose(DbBigInt double1, fNumArray double2) {
        return (DbDouble) chooseFrom(double1, double2, 2);
    }

    public fCurrency choose(DbBigInt double1, fCurArray dbc1) {
        return (fCurrency) chooseFrom(double1, dbc1, 3);
    }

    public DbBit choose(DbBigInt double1, fBoolArray bit1) {
        return (DbBit) chooseFrom(double1, bit1, 4);
    }

    public DbChar choose(DbBigInt double1, fStrArray dbc1) {
        return (DbChar) chooseFrom(double1, dbc1, 5);
    }

    public DbDate choose(DbBigInt double1, fDateArray dbdate1) {
        return (DbDate) chooseFrom(double1, dbdate1, 6);
    }

    public DbTime choose(DbBigInt double1, fTimeArray dbt1) {
        return (DbTime) chooseFrom(double1, dbt1, 7);
    }

    public DbTimestamp choose(DbBigInt double1, fDateTimeArray ts1) {
        return (DbTimestamp) chooseFrom(double1, ts1, 8);
    }

    public DbBinary choose(DbBigInt double1, fBinaryArray b1) {
        return (DbBinary) chooseFrom(double1, b1, 9);
    }

    public fText choose(DbBigInt double1, fTextArray bdc) {
        return (fText) chooseFrom(double1, bdc, 10);
    }

    public fImage choose(DbBigInt double1, fImageArray dbi1) {
        return (fImage) chooseFrom(double1, dbi1, 11);
    }

    /**
     * Returns the value paired with the first true condition. Both arrays must have the same
     * length. Any null condition gives a null result, even if an earlier condition is true. No
     * true condition also gives null. The offset must be the cache slot whose type matches the
     * values.
     */
    public DbValue Switch(fBoolArray bool, fArray values, int offset) {
        DbValue bool1[] = bool.value;
        DbValue array1[] = values.value;
        cache[offset].bNull = true;
        if (bool1.length != array1.length)
            return cache[offset];
        for (int i = 0; i < bool1.length; i++)
            if (((DbBit) bool1[i]).bNull)
                return cache[offset];

        int i;
        for (i = 0; i < bool1.length; i++)
            if (((DbBit) bool1[i]).value)
                break;

        if (i == bool1.length)
            return cache[offset];

        cache[offset].set(array1[i]);
        cache[offset].bNull = false;
        return cache[offset];
    }

    public DbBigInt Switch(fBoolArray bool, fIntArray array) {
        return (DbBigInt) Switch(bool, array, 1);
    }

    public DbDouble Switch(fBoolArray bool, fNumArray array) {
        return (DbDouble) Switch(bool, array, 2);
    }

    public fCurrency Switch(fBoolArray bool, fCurArray array) {
        return (fCurrency) Switch(bool, array, 3);
    }

    public DbBit Switch(fBoolArray bool, fBoolArray array) {
        return (DbBit) Switch(bool, array, 4);
    }

    public DbChar Switch(fBoolArray bool, fStrArray array) {
        return (DbChar) Switch(bool, array, 5);
    }

    public DbDate Switch(fBoolArray bool, fDateArray array) {
        return (DbDate) Switch(bool, array, 6);
    }

    public DbTime Switch(fBoolArray bool, fTimeArray array) {
        return (DbTime) Switch(bool, array, 7);
    }

    public DbTimestamp Switch(fBoolArray bool, fDateTimeArray array) {
        return (DbTimestamp) Switch(bool, array, 8);
    }

    public DbBinary Switch(fBoolArray bool, fBinaryArray array) {
        return (DbBinary) Switch(bool, array, 9);
    }

    public fText Switch(fBoolArray bool, fTextArray array) {
        return (fText) Switch(bool, array, 10);
    }

    public fImage Switch(fBoolArray bool, fImageArray array) {
        return (fImage) Switch(bool, array, 11);
    }

    /**
     * Exclusive or of two variables
     *
     * @param bVar1
     * @param bVar2
     * @return
     */
    public DbBit xor(DbBit bVar1, DbBit bVar2) {
        if (bVar1.bNull || bVar2.bNull) {
            cache[4].bNull = true;
            return (DbBit) cache[4];
        } else {
            // True exactly when the two inputs differ. A null input gives null.
            if (bVar1.value && bVar2.value)
                ((DbBit) cache[4]).value = false;
            else if (!bVar1.value && !bVar2.value)
                ((DbBit) cache[4]).value = false;
            else
                ((DbBit) cache[4]).value = true;
            cache[4].bNull = false;
            return (DbBit) cache[4];
        }
    }

    /**
     * Logical equivalence of two variables
     *
     * @param bVar1
     * @param bVar2
     * @return
     */
    public DbBit eqv(DbBit bVar1, DbBit bVar2) {
        if (bVar1.bNull || bVar2.bNull) {
            cache[4].bNull = true;
            return (DbBit) cache[4];
        } else {
            // True exactly when the two inputs match. A null input gives null.
            if (bVar1.value && bVar2.value)
                ((DbBit) cache[4]).value = true;
            else if (!bVar1.value && !bVar2.value)
                ((DbBit) cache[4]).value = true;
            else
                ((DbBit) cache[4]).value = false;
            cache[4].bNull = false;
            return (DbBit) cache[4];
        }
    }

    public DbBit isCountry(DbChar chr) {
        if (chr.bNull) {
            cache[4].bNull = true;
            return (DbBit) cache[4];
        } else {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            // The argument is trimmed and compared case-sensitively with the default locale's
            // country code.
            if (country.equals(chr.value.trim()))
                ((DbBit) cache[4]).value = true;
            else
                ((DbBit) cache[4]).value = false;
            cache[4].bNull = false;
            return (DbBit) cache[4];
        }
    }

    public DbSecurityContext getSecurityContext() {
        // Needs javaFormula to be set before this is called.
        return javaFormula.securityContext;
    }

    public DbBit print(DbChar chrs, DbValue value) {
        return new DbBit(false);

    }

    /**
     * This method places the first letter of each word in uppercase and the remaining in lower case.
     *
     * @param chr1 text to be manipulated
     * @return
     */
    public DbChar properCase(DbChar chr1) {
        if (chr1.bNull) {
            cache[5].bNull = true;
            return (DbChar) cache[5];
        }
        boolean flag = true;
        String sNew = "";
        String sOld = chr1.value;
        // Any non-letter, including digits and apostrophes, starts a new word. For example,
        // "o'neil" becomes "O'Neil" and "3rd" becomes "3Rd".
        for (int i = 0; i < sOld.length(); i++) {
            char c = sOld.charAt(i);
            if (Character.isLetter(c)) {
                if (flag) {
                    sNew = sNew + Character.toUpperCase(c);
                    flag = false;
                } else {
                    sNew = sNew + Character.toLowerCase(c);
                }
            } else {
                sNew = sNew + c;
                flag = true;
            }
        }

        cache[5].bNull = false;
        ((DbChar) cache[5]).value = sNew;
        return (DbChar) cache[5];
    }

    // used to determine when a record is sent thru a
     // group by. Start with the default value then compare until a certain number of values have been
     //passed.
     DbValue speckeyValChange(
             DbNumber value,
             DbNumber result,
             SpecFormulaValueChange specialFormula,
             Record rec,
             DbNumber previousValue
     ) {

         // Counts steps in a sequence of values across records. The count goes up by one only when
         // the value moves in the configured direction by strictly more than the tolerance. Moves
         // the other way never count.
         boolean changed = false;

         // get information about the formula we are calculating
         boolean bSpecIsIncrement = specialFormula.isIncrease();
         int nSpecTolerance = specialFormula.getTolerance();

         // For the first two positions the count is returned unchanged, and previousValue is not
         // updated.
         if (((JRecord)rec).getPosition() - 1 < 1) {
                // this is the first record so use the default value, start the count on next value.
                return result;
            }

            // An equal value returns early; previousValue needs no update because it already holds
            // this value.
            if (value.compareTo(previousValue) == 0)
                return result;

            // do some numeric comparisons
            if (!value.bNull && !previousValue.bNull) {
                double valueTolerance = 0;
                switch (value.getSqlType()) {
                    case Types.BIGINT:
                    case Types.TINYINT :
                    case Types.INTEGER :
                    case Types.SMALLINT :
                    if ((bSpecIsIncrement ? (value.longValue() - previousValue.longValue()) : (previousValue.longValue() - value.longValue())) > nSpecTolerance) {
                        changed = true;
                    }
                    else {
                            // the value hasn't changed much and our tolerance says we shouldn't reset
                        changed = false;
                    }
                    break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                    // This branch needs both values to be DbDecimal.
                    BigDecimal valueTolDecimal = ((DbDecimal) value).get();
                    BigDecimal prevValTolDecimal = ((DbDecimal) previousValue).get();
                    valueTolDecimal = (bSpecIsIncrement ? valueTolDecimal.add(prevValTolDecimal.negate()) : prevValTolDecimal.add(valueTolDecimal.negate()));
                    BigDecimal toleranceVal = new BigDecimal(nSpecTolerance);
                    // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly greater than
                    // the tolerance.
                    if (valueTolDecimal.compareTo(toleranceVal) == 1) {
                        changed = true;
                    }
                    else {
                        // the value hasn't changed much and our tolerance says we shouldn't reset
                        changed = false;
                    }
                    break;
                    case Types.DOUBLE :
                    case Types.FLOAT :
                    case Types.REAL :
                    valueTolerance = (bSpecIsIncrement ? (value.doubleValue() - previousValue.doubleValue()) : (previousValue.doubleValue() - value.doubleValue()));
                    if (valueTolerance > nSpecTolerance) {
                        changed = true;
                    }
                    else {
                        // the value hasn't changed much and our tolerance says we shouldn't reset
                        changed = false;
                    }
                    break;
                   // Other SQL types never count as a change, but previousValue is still updated.
                   default :
                   break;
                }
            }
            else {
                // if the value is null then lets consider it as having changed
                // this will result in a reset
                changed = true;
            }

            if (changed) {
                adjustByOne(result, value.getSqlType());
            }
            // save the previous value for compare and move to the next record field.
            previousValue.set(value);
        return result;
    }

    /**
     * Adds one to the count using the value's SQL type, so the result must be the matching
     * DbBigInt, DbDecimal or DbDouble subtype, or the cast fails. Types not listed leave it
     * unchanged.
     */
    private void adjustByOne(DbNumber result, int sqlType) {
         switch (sqlType) {
                    case Types.BIGINT:
                    case Types.TINYINT :
                    case Types.INTEGER :
                    case Types.SMALLINT :
                    ((DbBigInt)result).set(result.longValue() + 1);
                    break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                    // The new decimal goes through double, so it carries the exact binary
                    // expansion of the sum rather than a rounded decimal.
                    BigDecimal toleranceVal = new BigDecimal(result.doubleValue() + 1);
                    ((DbDecimal)result).set(toleranceVal);
                    break;
                    case Types.DOUBLE :
                    case Types.FLOAT :
                    case Types.REAL :
                    ((DbDouble)result).set(result.doubleValue() + 1);
           }
    }
}
