package jet.formula;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbValue;

/**
 * Built-In function for the Jet formula compiler
 *
 */
public class Functions
{

    /**
     * Every function here overwrites value and bNull of cache[RESULT_INDEX] and returns that same
     * object, so the next call on this instance changes what an earlier caller was handed; copy
     * the result before calling again. That slot must already hold a DbDouble, since the functions
     * cast it without a check.
     */
    DbValue cache[] = new DbValue[33];

    private static int dateStyles[];
    private static String italianStrings[];
    private static Locale locales[];
    private static Vector dateTimeValues;
    private static Vector timeValues;

    private static final int RESULT_INDEX = 2;

    /**
     * Calculate the principle paid in a particular period
     *
     * @param iRate rate over which compounding per period
     * @param iPeriod the current period
     * @param iPeriodCount number of periods in the example
     * @param dblPrincipal the mortgage balance
     * @param dblFinalValue the final balance, defaults to 0
     * @param timing when are the payments made, 0 = end, 1 = start 
     * @return principle paid in a period
     */
    public DbDouble PPmt(DbDouble iRate, DbDouble iPeriod,
            DbDouble iPeriodCount, DbDouble dblPrincipal,
            DbDouble dblFinalValue, DbBigInt timing)
    {

        if ((iRate.bNull) || (iPeriod.bNull) ||
                (iPeriodCount.bNull) || (dblPrincipal.bNull) ||
                (dblFinalValue.bNull) || (timing.bNull))
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
        else
        {
            // Any timing other than exactly 1 is treated as payment at the end of the period.
            if (timing.value != 1)
            {
                // Level payment for the whole term, (P·(1+r)^n + F)·r / ((1+r)^n − 1). With P =
                // 1000, r = 0.1, n = 2 and F = 0: 121 / 0.21 = 576.19.
                double value = ((dblPrincipal.value * (Math.pow(1 + iRate.value,
                        iPeriodCount.value)) + dblFinalValue.value) *
                        iRate.value) / (Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1);

                double paid = dblPrincipal.value;

                // Rolls the balance through the periods before iPeriod, adding one period of
                // interest and subtracting the payment each step. Because iPeriod is a double, 2.5
                // runs the same steps as 3, and any value at or below 1 runs none. After period 1
                // of the example: 1100 − 576.19 = 523.81.
                for (int i = 1; i < iPeriod.value; i++)
                {
                    paid = ((paid * (1 + iRate.value)) - value);
                }
                // Principal part is the payment minus interest on the opening balance. Period 1
                // gives 576.19 − 100 = 476.19 and period 2 gives 576.19 − 52.38 = 523.81; together
                // they make up the 1000.
                double result = value - (paid * iRate.value);

                // Rounds to cents before the sign flip: 476.186 + 0.005 = 476.191, times 100 is
                // 47619.1, cast to 47619, stored as −476.19. The long cast truncates toward zero,
                // so this only rounds half up for non-negative results.
                long temp = (long) ((result + 0.005) * 100);
                ((DbDouble)cache[RESULT_INDEX]).value = -temp / 100.0;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
            else
            {
                // With payments at the start, the level payment is the end-of-period one divided
                // by (1 + r): 576.19 / 1.1 = 523.81 for the same example.
                double value = ((dblPrincipal.value *
                        (Math.pow(1 + iRate.value, iPeriodCount.value)) +
                        dblFinalValue.value) * iRate.value) /
                        (1.0 + iRate.value) / (Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1);

                double paid = dblPrincipal.value;

                // Runs iPeriod − 2 times, leaving paid as the balance before payment iPeriod − 1;
                // subtracting value in the next step gives the balance left after it. Periods 1
                // and 2 both run zero times.
                for (int i = 0; i < iPeriod.value - 2; i++)
                {
                    paid = ((paid - value) * (1.0 + iRate.value));
                }
                // The balance left after the previous payment earns one period of interest, and
                // the rest of the payment is principal. Period 2 of the example: 523.81 − (1000 −
                // 523.81)·0.1 = 476.19.
                double result = value - ((paid - value) * iRate.value);

                long temp = (long) ((result + 0.005) * 100);
                ((DbDouble)cache[RESULT_INDEX]).value = -temp / 100.0;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
        }
    }

    /**
     * Calculate the present value
     *
     * @param iRate  rate over which compounding per period 
     * @param iPeriodCount number of periods in the example 
     *@param dblPayment the payment per period
     *@return present value
     */
    public DbDouble PV(DbDouble iRate, DbBigInt iPeriodCount,
            DbDouble dblPayment)
    {
        // The final value defaults to 0.
        return PV(iRate, iPeriodCount, dblPayment, (new DbDouble(0.0)));
    }

    /**
     * Calculate the present value
     *
     * @param iRate rate over which compounding per period 
     * @param iPeriodCount number of periods in the example 
     * @param dblPayment payment per period
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbDouble iPeriodCount,
            DbDouble dblPayment)
    {
        return PV(iRate, iPeriodCount, dblPayment, (new DbDouble(0.0)));
    }

    /**
     * Calculate the present value
     *
     * @param  iRate rate over which compounding per period 
     * @param  iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param dblFinalValue final value
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue)
    {
        // Timing defaults to 0, meaning payment at the end of the period.
        return PV(iRate, iPeriodCount, dblPayment,
                dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the present value
     *
     * @param  iRate rate over which compounding per period 
     * @param  iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param dblFinalValue final value
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue)
    {
        return PV(iRate, iPeriodCount, dblPayment, dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the present value
     *
     * @param iRate rate over which compounding per period 
     * @param iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param timing when is the payment made, 0 = end, 1 = start
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue, DbBigInt timing)
    {
        // Widens the long period count to a double and keeps its null flag, so the double overload
        // still does the null check.
        DbDouble temp = new DbDouble();
        temp.bNull = iPeriodCount.bNull;
        temp.value = iPeriodCount.value;
        return PV(iRate, temp, dblPayment, dblFinalValue, timing);
    }

    /**
     * Calculate the present value
     *
     * @param  iRate rate over which compounding per period 
     * @param  iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param dblFinalValue final value 
     * @param timing when is the payment made, 0 = end, 1 = start
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue, DbBigInt timing)
    {
        if ((iRate.bNull) || (iPeriodCount.bNull) || (dblPayment.bNull) ||
                (dblFinalValue.bNull) || (timing.bNull))
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
        else
        {
            double value;
            if (timing.value != 1)
            {
                // End-of-period present value, negated so it has the opposite sign to dblPayment
                // and dblFinalValue. With r = 0.1, n = 2, payment 100 and F = 0: 0.21·100 / 0.1 =
                // 210, and 210 / 1.21 = 173.5537, stored as negative.
                value = -(((Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1) *
                        dblPayment.value / iRate.value) + dblFinalValue.value) /
                        Math.pow((1 + iRate.value), iPeriodCount.value);
            }
            else
            {
                // Dividing by (1 + r)^(n − 1) instead of (1 + r)^n moves every payment one period
                // earlier. dblFinalValue is divided by (1 + r) once more, so it is still
                // discounted over n periods.
                value = -((Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1) *
                        dblPayment.value / iRate.value + (dblFinalValue.value /
                            (1.0 + iRate.value))) /
                        Math.pow((1 + iRate.value),
                                iPeriodCount.value - 1.0);
            }

            // Here the sign is applied before rounding, and the long cast truncates toward zero.
            // So −173.5537 + 0.005 = −173.5487, times 100 is −17354.87, cast to −17354, giving
            // −173.54. A zero rate makes the payment term 0/0 = NaN, and the cast turns NaN into
            // 0, so the result is 0.00.
            long temp = (long) ((value + 0.005) * 100);
            cache[RESULT_INDEX].bNull = false;
            ((DbDouble)cache[RESULT_INDEX]).value = temp / 100.0;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Calculate the net present value
     *
     * @param iRate rate over which compounding per period 
     * @param dblCashFlows cash flows over the period
     * @return net present value
     */
    public DbDouble NPV(DbDouble iRate, fNumArray dblCashFlows)
    {
        if (!iRate.bNull)
        {
            // Copies the flows in order. A single null element makes the whole result null, and
            // every element must be a DbDouble for the cast.
            double[] cashFlows = new double[dblCashFlows.value.length];
            for (int i = 0; i < dblCashFlows.value.length; i++)
            {
                if (!((DbDouble) dblCashFlows.value[i]).bNull)
                {
                    cashFlows[i] = ((DbDouble) dblCashFlows.value[i]).value;
                }
                else
                {
                    cache[RESULT_INDEX].bNull = true;
                    return (DbDouble)cache[RESULT_INDEX];
                }
            }
            return netPresentValue(iRate, cashFlows);
        }
        else
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Calculate the net present value
     *
     * @param iRate rate over which compounding per period 
     * @param cashFlows cash flow in each period
     * @return net present value
     */
    public DbDouble NPV(DbDouble iRate, fIntArray cashFlows)
    {
        if (!iRate.bNull)
        {
            // Same as the numeric overload, but widens each DbBigInt to a double.
            double[] intCashFlows = new double[cashFlows.value.length];
            for (int i = 0; i < cashFlows.value.length; i++)
            {
                if (!((DbBigInt) cashFlows.value[i]).bNull)
                {

                    intCashFlows[i] = ((DbBigInt)cashFlows.value[i]).value;
                }
                else
                {
                    cache[RESULT_INDEX].bNull = true;
                    return (DbDouble)cache[RESULT_INDEX];
                }
            }
            return netPresentValue(iRate, intCashFlows);
        }
        else
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Discount the cash flows at the given rate, rounded to two decimals
     */
    private DbDouble netPresentValue(DbDouble iRate, double[] cashFlows)
    {
        // An empty flow list gives null rather than 0.
        if (iRate.bNull || cashFlows.length == 0)
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
        else
        {
            double result = 0.0;
            for (int i = 0; i < cashFlows.length; i++)
            {
                // Summing flow i times (1+r)^(len−i−1) and then dividing by (1+r)^len discounts
                // flow i by (1+r)^(i+1), so the first flow already counts as one period out. With
                // r = 0.1 and flows 110 and 121: (110·1.1 + 121) / 1.21 = 242 / 1.21 = 200.00.
                result += cashFlows[i] * (Math.pow((1 + iRate.value),
                        (cashFlows.length - i - 1)));
            }
            result = result / (Math.pow((1 + iRate.value), cashFlows.length));
            // Negative totals are truncated toward zero after adding 0.005.
            long temp = (long) ((result + 0.005) * 100);

            ((DbDouble)cache[RESULT_INDEX]).value = temp / 100.0;
            cache[RESULT_INDEX].bNull = false;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbBigInt dblPayment,
            DbBigInt dblPresentValue)
    {
        // Final value and timing both default to 0.
        return NPer(iRate, dblPayment, dblPresentValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbBigInt dblPayment,
            DbBigInt dblPresentValue, DbBigInt dblFinalValue)
    {
        return NPer(iRate, dblPayment, dblPresentValue, dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbBigInt dblPayment,
            DbBigInt dblPresentValue, DbBigInt dblFinalValue,
            DbBigInt dblTiming)
    {
        // Widens the long arguments into DbDoubles, carrying each null flag.
        DbDouble temp1 = new DbDouble();
        temp1.bNull = dblPayment.bNull;
        temp1.value = dblPayment.value;

        DbDouble temp2 = new DbDouble();
        temp2.bNull = dblPresentValue.bNull;
        temp2.value = dblPresentValue.value;

        DbDouble temp3 = new DbDouble();
        temp3.bNull = dblFinalValue.bNull;
        temp3.value = dblFinalValue.value;
        return NPer(iRate, temp1, temp2, temp3, dblTiming);
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbDouble dblPayment,
            DbDouble dblPresentValue)
    {
        return NPer(iRate, dblPayment, dblPresentValue,
                (new DbDouble(0.0)), (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbDouble dblPayment,
            DbDouble dblPresentValue, DbDouble dblFinalValue)
    {
        return NPer(iRate, dblPayment, dblPresentValue,
                dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbDouble dblPayment,
            DbDouble dblPresentValue, DbDouble dblFinalValue,
            DbBigInt dblTiming)
    {

        if (iRate.bNull || dblPayment.bNull || dblPresentValue.bNull ||
                dblFinalValue.bNull || dblTiming.bNull)
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }

        // no cash flow at all
        if (dblPayment.value == 0 &&
            dblPresentValue.value == 0 && dblFinalValue.value == 0)
        {
            cache[RESULT_INDEX].bNull = false;
            ((DbDouble)cache[RESULT_INDEX]).value = 0;
            return (DbDouble)cache[RESULT_INDEX];
        }

        // With no payment, only a single sum growing into the final value can be solved. If both
        // values have the same sign, no count lets one offset the other, so the result is null.
        // Otherwise the count comes from logarithms. A zero payment with exactly one of the two
        // values zero does not take this branch.
        if (dblPayment.value == 0 && dblPresentValue.value *
            dblFinalValue.value != 0)
        {
            if (dblPresentValue.value * dblFinalValue.value > 0)
            {
                cache[RESULT_INDEX].bNull = true;
            }
            else
            {
                cache[RESULT_INDEX].bNull = false;
                ((DbDouble)cache[RESULT_INDEX]).value = logPeriods(iRate.value, dblPresentValue.value, dblFinalValue.value);
            }
            return (DbDouble)cache[RESULT_INDEX];
        }

        // When the payment has the same sign as pv + fv, the count comes from bisection in
        // solvePeriods, and its result is negated here.
        if (dblPayment.value * (dblPresentValue.value + dblFinalValue.value) > 0)
        {
            cache[RESULT_INDEX].bNull = false;
            ((DbDouble)cache[RESULT_INDEX]).value =
                    -solvePeriods(iRate.value, dblPayment.value, dblPresentValue.value, dblFinalValue.value, dblTiming.value);
            return (DbDouble)cache[RESULT_INDEX];
        }

        // The bisection starts on [0, 300] with midpoint 150.
        double check = 0;
        double upLimit = 300;
        double downLimit = 0;
        double value1 = 150;
        double value2 = Math.pow((1 + iRate.value), value1);
        double result;
        int iter = 0;

        // payments at the end of each period
        if (dblTiming.value != 1)
        {
            // From pv·(1+r)^n + pmt·((1+r)^n − 1)/r + fv = 0 it follows that (1+r)^n = (1 −
            // fv·r/pmt) / (1 + pv·r/pmt), which is the target the bisection matches. With r = 0.1,
            // pmt = −100, pv = 173.55 and fv = 0: 1 / 0.82645 = 1.21, so n ≈ 2.
            result = (1.0 - dblFinalValue.value * iRate.value / dblPayment.value) /
                    (1.0 + dblPresentValue.value * iRate.value / dblPayment.value);

            if (result > 0)
            {
                // Doubles the upper bound until (1+r)^upLimit reaches the target, keeping value1
                // at the middle of [0, upLimit]. The lower bound stays 0, so negative counts are
                // never searched.
                while (Math.pow((1 + iRate.value), upLimit) < result)
                {
                    upLimit *= 2;
                    value1 = (upLimit + downLimit) / 2;
                    value2 = Math.pow((1 + iRate.value), value1);
                }

                // bisect the period count until (1 + rate)^n matches the ratio
                while (Math.pow((1 + iRate.value), value1) - result > 0.00001 * result ||
                        Math.pow((1 + iRate.value), value1) - result < -0.00001 * result)
                {
                    value2 = Math.pow((1 + iRate.value), value1);

                    // Moves toward the half that holds the target. The loop ends once (1+r)^value1
                    // is within 0.001 % of it.
                    if (value2 > result)
                    {
                        upLimit = value1;
                        value1 = (upLimit + downLimit) / 2;
                    }
                    else
                    {
                        if (value2 < result)
                        {
                            downLimit = value1;
                            value1 = (upLimit + downLimit) / 2;
                        }
                        else
                        {
                            if (iter++ > 1000)
                            {
                                break;
                            }
                            if (downLimit > upLimit)
                            {
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                // A target that is zero or negative has no real n. 1E308 is returned as the count
                // with bNull false.
                value1 = 1E308;
            }

            ((DbDouble)cache[RESULT_INDEX]).value = value1;
            cache[RESULT_INDEX].bNull = false;
            return (DbDouble)cache[RESULT_INDEX];
        }

    // payments at the start of each period
        else
        {
            // For start-of-period payments, 1 + r replaces 1 in both numerator and denominator of
            // the target: (1 + r − fv·r/pmt) / (1 + r + pv·r/pmt).
            result = (1.0 + iRate.value - dblFinalValue.value * iRate.value / dblPayment.value) /
                    (1.0 + iRate.value + dblPresentValue.value * iRate.value / dblPayment.value);

            if (result > 0)
            {
                while (Math.pow((1 + iRate.value), upLimit) < result)
                {
                    upLimit *= 2;
                    value1 = (upLimit + downLimit) / 2;
                    value2 = Math.pow((1 + iRate.value), value1);
                }

                while (Math.pow((1 + iRate.value), value1) - result > 0.00001 * result ||
                        Math.pow((1 + iRate.value), value1) - result < -0.00001 * result)
                {
                    value2 = Math.pow((1 + iRate.value), value1);

                    if (value2 > result)
                    {
                        upLimit = value1;
                        value1 = (upLimit + downLimit) / 2;
                    }
                    else
                    {
                        if (value2 < result)
                        {
                            downLimit = value1;
                            value1 = (upLimit + downLimit) / 2;
                        }
                        else
                        {
                            if (iter++ > 1000)
                            {
                                break;
                            }
                            if (downLimit > upLimit)
                            {
                                break;
                            }
                        }
                    }
                }
                if (iter >= 1000)
                {
                    ((DbDouble)cache[RESULT_INDEX]).value = -
                            solvePeriods(iRate.value,
                                    dblPayment.value,
                                    dblPresentValue.value,
                                    dblFinalValue.value,
                                    dblTiming.value);
                }
                ((DbDouble)cache[RESULT_INDEX]).value = value1;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
            else
            {
                ((DbDouble)cache[RESULT_INDEX]).value = 1E308;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
        }
    }

    /**
     * Calculate the number of periods in this annuity, used by NPER
     *
     */
    private double logPeriods(double iRate,
            double dblPresentValue, double dblFinalValue)
    {
        // Solves pv·(1+r)^n + fv = 0 for n, giving n = ln(−fv/pv) / ln(1 + r). With pv = −100, fv
        // = 121 and r = 0.1: ln 1.21 / ln 1.1 = 2. NPer calls this only when pv and fv have
        // opposite signs, so the ratio is positive there and −1 is not returned to that caller.
        double value = -dblFinalValue / dblPresentValue;
        if (value < 0)
        {
            return -1;
        }
        return (Math.log(value) / Math.log(1 + iRate));
    }

    /**
     * Calculate the number of periods in this annuity, used by NPER
     *
     */
    private double solvePeriods(double iRate,
            double dblPayment, double dblPresentValue,
            double dblFinalValue, long dblTiming)
    {
        // Bisects the period count over [downLimit, value1], starting from [0, 300] with midpoint
        // value2 = 150.
        double upLimit = 0;
        double downLimit = 0;
        double value1 = 300;
        double value2 = 150;
        double result = Math.pow((1 + iRate), value2); // temp value
        double payment = dblPayment * ((double) -1);
        int iter = 0;

        if (dblTiming != 1)
        {
            // Residual at n = value2 periods, with the payment's sign flipped. A positive residual
            // raises the lower bound and a negative one lowers the upper bound.
            double temp = (result - 1) * payment / iRate + dblPresentValue +
                    result * dblFinalValue;

            // Stops once the residual is within 0.1 in the units of the amounts, or after 301
            // passes, whichever comes first.
            while ((temp > 0.1 || temp < -0.1) && iter++ <= 300)
            {
                if (temp > 0)
                {
                    downLimit = value2;
                    value2 = (downLimit + value1) / 2;
                }
                else if (temp < 0)
                {
                    value1 = value2;
                    value2 = (downLimit + value1) / 2;
                }
                else
                {
                    if (value1 > downLimit)
                    {
                        break;
                    }
                }

                result = Math.pow((1 + iRate), value2);
                temp = (result - 1) * payment / iRate + dblPresentValue +
                        result * dblFinalValue;
            }

            // Rounds the count to two decimals; NPer negates it.
            long temp2 = (long) ((value2 + 0.005) * 100);
            double temp3 = temp2 / 100.0;
            return (temp3);
        }
        else
        {
            if (dblTiming == 1)
            {
                // For start-of-period payments, the payment term gains a factor (1 + r).
                double temp = (result - 1) * payment / iRate * (1 + iRate) +
                        dblPresentValue + result * dblFinalValue;

                while ((temp > 0.1 || temp < -0.1) && iter++ <= 300)
                {
                    if (temp > 0)
                    {
                        downLimit = value2;
                        value2 = (downLimit + value1) / 2;
                    }
                    else if (temp < 0)
                    {
                        value1 = value2;
                        value2 = (downLimit + value1) / 2;
                    }
                    else
                    {
                        if (value1 > downLimit)
                        {
                            break;
                        }
                    }

                    result = Math.pow((1 + iRate), value2);
                    temp = (result - 1) * payment / iRate * (1 + iRate) +
                            dblPresentValue + result * dblFinalValue;
                }

                long temp2 = (long) ((value2 + 0.005) * 100);
                double temp3 = temp2 / 100.0;
                return (temp3);
            }
            else
            {
                return (value2);
            }
        }
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param iPeriodCount number of periods in this annuity
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue)
    {
        return Rate(iPeriodCount, dblPayment, dblPresentValue,
                (new DbDouble(0.0)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue)
    {
        return Rate(iPeriodCount, dblPayment, dblPresentValue,
                (new DbDouble(0.0)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param iPeriodCount number of periods in the annuity 
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount, DbDouble dblPayment,
            DbDouble dblPresentValue, DbDouble dblFinalValue)
    {
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                (new DbBigInt(0L)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue)
    {
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                (new DbBigInt(0L)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param dblPayment payment per period 
     * @param iPeriodCount number of periods in the annuity 
     * @param dblPresentValue  present value 
     * @param dblTiming when is the payment made, 0 = end, 1 = start 
     * @param dblFinalValue final value
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming)
    {
        // Without a guess, the search starts from 0.1.
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                dblTiming, new DbDouble(0.1));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param  iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start 
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming)
    {
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                dblTiming, new DbDouble(0.1));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param  iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming,
            DbDouble dblGuess)
    {
        // Widens the long period count to a double and keeps its null flag.
        DbDouble temp = new DbDouble();
        temp.bNull = iPeriodCount.bNull;
        temp.value = iPeriodCount.value;

        return Rate(temp, dblPayment, dblPresentValue, dblFinalValue, dblTiming, dblGuess);
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param  iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming,
            DbDouble dblGuess)
    {
        if (iPeriodCount.bNull || dblPayment.bNull || dblPresentValue.bNull ||
                dblFinalValue.bNull || dblTiming.bNull || dblGuess.bNull)
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }

        DbDouble result = new DbDouble();

        // A timing other than 1 uses the end-of-period solver; 1 uses the start-of-period one.
        if (dblTiming.value != 1)
        {
            result = solveRateDateTime(iPeriodCount.value, dblPresentValue.value, dblPayment.value,
                    dblFinalValue.value, dblGuess.value);
        }
        else
        {
            result = solveRateTime(iPeriodCount.value, dblPresentValue.value, dblPayment.value,
                    dblFinalValue.value, dblGuess.value);
        }

        //assign
        ((DbDouble)cache[RESULT_INDEX]).value = result.value;
        ((DbDouble)cache[RESULT_INDEX]).bNull = result.bNull;
        return (DbDouble)cache[RESULT_INDEX];
    }

    /**
     * Finds the end-of-period rate j with f(j) = (pv + pmt/j)·(1+j)^n + fv − pmt/j = 0. It first
     * scans for a sign change and then bisects. It returns a new DbDouble, not the cache slot, and
     * Rate copies it over.
     */
    private DbDouble solveRateDateTime(double iPeriodCount, double dblPresentValue, double dblPayment,
            double dblFinalValue, double dblGuess)
    {
        double guess1 = dblGuess;
        double guess2 = dblGuess * 2.0;
        double j = -2.01;
        double k = -2.0;
        double value = 0.0;
        int iter = 0;
        DbDouble result = new DbDouble();

        //cash flow incorrect
        if (dblPayment == 0 && (dblPresentValue != 0 || dblFinalValue !=
                0))
        {
            result.bNull = true;
            return result;
        }
        //balance
        if (dblPayment * iPeriodCount + (dblPresentValue +
                dblFinalValue) == 0)
        {
            // Payments that exactly cancel both values without interest give a rate of 0. For
            // example, 10 payments of −100 against pv 1000 and fv 0.
            result.value = 0;
            result.bNull = false;
            return result;
        }

        //search for range
        while (j >= -2.01 && j <= 1.0)
        {
            // Scans j from −2.01 up to about 1.0 in steps of 0.005, with k always 0.01 above j,
            // and records j wherever f(j) and f(k) differ in sign. Each later sign change
            // overwrites the earlier one, so the highest bracket in the range wins. If none is
            // found, value stays 0 and the bracket is [0, 0.01]. For j below −1 the base (1 + j)
            // is negative, and Math.pow then gives NaN unless the period count is a whole number,
            // so such j record nothing.
            if (((dblPresentValue + dblPayment / j) *
                    Math.pow((1 + j), iPeriodCount) + dblFinalValue
                    - (dblPayment / j)) *
                    ((dblPresentValue + dblPayment / k) *
                    Math.pow((1 + k), iPeriodCount)
                    + dblFinalValue - (dblPayment / k)) < 0)
            {
                value = j;
            }
            j = j + 0.005;
            k = k + 0.005;
        }
        // Bisection runs on [value, value + 0.01].
        guess1 = value;
        guess2 = value + 0.01;

        //search for the rate
        j = (guess1 + guess2) / 2;

        // The position of the bracket picks the test: below −100 %, from −100 % up to 0, or 0 and
        // above.
        if (guess1 > -2.01 && guess1 < -1.0)
        {
            while (true)
            {
                if (dblFinalValue < (dblPayment * 0.999999) / j ||
                        dblFinalValue > (dblPayment * 1.000001) / j)
                {
                    iter++;
                    if (dblFinalValue > (dblPayment / j))
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        // An exact j of 0 would divide the payment by zero, so j is nudged by
                        // 0.00001.
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                // Gives up after 1000 halvings and returns j as it stands.
                if (iter == 1000)
                {
                    break;
                }
            } //end of while

        }
        else if (guess1 < 0.0 && guess1 >= -1.0)
        {
            while (true)
            {
                // Converged when (pv + pmt/j)·(1+j)^n + fv lies within a relative 1e-6 of pmt/j,
                // which means f(j) ≈ 0.
                if ((dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue < (dblPayment * 0.999999) / j ||
                        (dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue > (dblPayment * 1.000001) / j)
                {
                    iter++;
                    if ((dblPayment / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                if (iter == 1000)
                {
                    break;
                }
            } //end of while

        }
        else
        {
            while (true)
            {
                if ((dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue >
                        (dblPayment * 0.999999) / j ||
                        (dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue <
                        (dblPayment * 1.000001) / j)
                {
                    iter++;
                    if ((dblPayment / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                if (iter == 1000)
                {
                    break;
                }
            } //end of while
        }
        result.value = j;
        result.bNull = false;
        return result;
    } //end of the function

    /**
     * Same search as solveRateDateTime for payments at the start of each period, with every pmt/j
     * replaced by pmt·(1 + j)/j.
     */
    private DbDouble solveRateTime(double iPeriodCount, double dblPresentValue, double dblPayment,
            double dblFinalValue, double dblGuess)
    {
        double guess1 = dblGuess;
        double guess2 = dblGuess * 2.0;
        double j = -2.01;
        double k = -2.0;
        double value = 0.0;
        int iter = 0;
        DbDouble result = new DbDouble();

        //cash flow incorrect
        if (dblPayment == 0 && (dblPresentValue != 0 || dblFinalValue !=
                0))
        {
            result.bNull = true;
            return result;
        }

        //balance
        if (dblPayment * iPeriodCount + (dblPresentValue +
                dblFinalValue) == 0)
        {
            result.value = 0;
            result.bNull = false;
            return result;
        }

        //search for range
        while (j >= -2.01 && j <= 1.0)
        {
            if (((dblPresentValue + dblPayment * (1.0 + j) / j) *
                    Math.pow((1 + j), iPeriodCount) + dblFinalValue
                    - (dblPayment * (1.0 + j) / j)) *
                    ((dblPresentValue + dblPayment * (1.0 + k) / k) *
                    Math.pow((1 + k), iPeriodCount)
                    + dblFinalValue - (dblPayment * (1.0 + k) / k)) < 0)
            {
                value = j;
            }
            j = j + 0.005;
            k = k + 0.005;
        }
        guess1 = value;
        guess2 = value + 0.01;

        //search for the rate
        j = (guess1 + guess2) / 2;

        if (guess1 > -2.01 && guess1 < -1.0)
        {
            while (true)
            {
                if (dblFinalValue < (dblPayment * (1.0 + j) * 0.999999) / j ||
                        dblFinalValue > (dblPayment * (1.0 + j) * 1.000001) / j)
                {
                    iter++;
                    if (dblFinalValue > (dblPayment / j))
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }

                if (iter == 1000)
                {
                    break;
                }
            } //end of while
        }
        else if (guess1 < 0.0 && guess1 >= -1.0)
        {
            while (true)
            {
                if ((dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue < (dblPayment * (1.0 + j) *
                            0.999999) / j ||
                        (dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue > (dblPayment * (1.0 + j) *
                            1.000001) / j)
                {
                    iter++;
                    if ((dblPayment / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }

                if (iter == 1000)
                {
                    break;
                }
            } //end of while
        }
        else
        {
            while (true)
            {
                if ((dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue >
                        (dblPayment * (1.0 + j) * 0.999999) / j ||
                        (dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue <
                        (dblPayment * (1.0 + j) * 1.000001) / j)
                {
                    iter++;
                    if ((dblPayment * (1.0 + j) / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment * (1.0 + j) / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                if (iter == 1000)
                {
                    break;
                }
            } // end of while
        }

        result.value = j;
        result.bNull = false;
        return result;
    } //end of the function

    /**
     * Calculate the internal rate of return
     */
    public DbDouble IRR(fIntArray array)
    {
        // Starts from a guess of 0.1 per period, as Rate does.
        return IRR(array, new DbDouble(0.1));
    }

    /**
     * Calculate the internal rate of return
     */
    public DbDouble IRR(fNumArray array)
    {
        return IRR(array, new DbDouble(0.1));
    }

}
