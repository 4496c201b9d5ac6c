package chart.axis;

import chart.ChartLabelBase;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartMath;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

public class ChartNumericAxis extends ChartAxis {

    /**
     * the minimun of this axis, initialized in constructor
     */
    private double minimum;

    /**
     * the maximun of this axis , initialized in constructor
     */
    private double maximum;

    /**
     * distence between tickmarks of this axis
     */
    private double tickPace;

    /**
     * count of tickmarks of this axis
     */
    private int numTicks;

    /**
     * a label which value bigger than labelStartValue show, other show ""
     */
    private float labelStartValue;

    /**
     * a flag whether labelStartvalue useful
     */
    private boolean useLabelStartValue;

    /**
     * the minimum value of this axis
     */
    private double minValue;

    /**
     * the maximum value of this axis
     */
    private double maxValue;

    /**
     * if min==0 , means axis.minimum = paintingLabels[0].value, min on surface
     */
    private boolean minIsZero;

    /**
     * if max==0 , means axis.maximum = paintingLabels[length-1].value, max on
     * surface
     */
    private boolean maxIsZero;

    /**
     * a flag to inscrea the maximum in subidiaries
     */
    private boolean autoExpand = false;

    /**
     * a flag for bubble chart, a bubble chart should care about the rail
     * longest bubble will cross
     */
    private boolean isBubble = false;

    /**
     * notify the axis whether label is integer in spite of tickPace.
     */
    private boolean integerIncrement = false;

    /**
     * { whether the first value of axis equals first pacinting label, whether
     * the last value of axis equals last painting value }
     */
    private boolean[] surfacePatternFlags;

    /**
     * for pie
     */
    private float firstLabelValue;

    private boolean minInfinite = false, maxInfinite = false;

    /**
     * create a ChartNumericAxis
     * 
     * @param props
     *            Object: ChartAxisProperties, a AxisProperties
     * @param min
     *            double: the minimun of this axis
     * @param max
     *            double: the maximun of this axis
     */
    public ChartNumericAxis(ChartAxisProperties props, double min, double max) {
        super(props);
        minimum = min;
        maximum = max;
    }

    double rmin = 0.0;
    double rmax = 0.0;
    int rTickNum = 0;

    /**
     * With a skip factor set, this runs a second time and keeps the range and tick count from the
     * first pass in rmin, rmax and rTickNum, because computeRange rereads the properties and would
     * otherwise overwrite them.
     */
    public void init() {
        validInfinity();
        if (skipTickN >= 1) {
            int tickNum = skipTickN;
            rmax = maximum;
            rmin = minimum;
            rTickNum = numTicks;

        }
        computeRange();
        createLabels();
        super.init();
    }

    /**
     * Computes the required range of this axis. This is where the axis is
     * created. The number of tick marks are also determined. Since this might
     * not be exact as the set axis values, this is the place where these values
     * are re-calculated.
     */
    private void computeRange() {
        ChartNumericAxisProperties ap = (ChartNumericAxisProperties) properties;
        labelStartValue = (float) ap.getLabelStartValue();
        useLabelStartValue = ap.isUseLabelStartValue();
        minValue = ap.getMinValue();
        maxValue = ap.getMaxValue();
        // Bounds given in the wrong order are swapped.
        if (minValue > maxValue) {
            maxValue = ap.getMinValue();
            minValue = ap.getMaxValue();
        }
        // A bound of 0 in the properties means automatic. The data bound is then used, widened so
        // that 0 stays inside the range.
        minIsZero = minValue == 0;
        maxIsZero = maxValue == 0;

        // A pace or tick count of zero or less means it is computed automatically.
        tickPace = ap.getAxisIncrement();
        numTicks = ap.getNumOfTickMarks();

        // Log scale works in decades: one pace per power of ten. Non-positive bounds fall back to
        // automatic.
        if (filter != null && filter.isLogScale()) {
            tickPace = 1;
            numTicks = -1;
            minValue = minValue > 0 ? ChartMath.log10(minValue) : 0;
            maxValue = maxValue > 0 ? ChartMath.log10(maxValue) : 0;
        }
        if (maxIsZero) {
            maximum = maximum < 0 ? 0 : maximum;
        } else {
            maximum = maxValue;
        }
        if (minIsZero) {
            minimum = minimum > 0 ? 0 : minimum;
        } else {
            minimum = minValue;
        }
        // if maximum==minimum , do like below .
        if (Math.abs(maximum - minimum) < Double.MIN_VALUE) {
            if (Math.abs(minimum) < Double.MIN_VALUE) {
                maximum = minimum + 100;
            } else {
                maximum = Math.max(0, minimum);
                minimum = Math.min(0, minimum);
            }
            maxIsZero = true;
            minIsZero = true;
        }
        // Skip pass: the previous range is kept and the pace widened by the skip factor. For
        // example 0..100 with 20 ticks and skip 3 gives pace 15 and ceil(100/15) = 7 ticks. The
        // tick count is rounded up, so the last tick can lie past maximum.
        if (skipTickN >= 1) {
            int skiNum = skipTickN;
            numTicks = rTickNum;
            maximum = rmax;
            minimum = rmin;
            tickPace = (maximum - minimum) / numTicks;
            tickPace *= skiNum;
            numTicks = (int) Math.ceil((maximum - minimum) / tickPace);
            return;
        }
        if (numTicks <= 0) {
            boolean firstCompute = false, noInteraction = false;
            int num = 0;
            // tickPace or number of ticks not set, calculate automatically
            if (tickPace <= 0
                || tickPace > maximum - minimum) {
                tickPace = calcTickPace(minimum, maximum);
                firstCompute = true;
            }
            // The range crosses zero, so each side is counted in whole paces from 0 and zero
            // always falls on a tick. For example -7..23 with pace 5 becomes -10..25 with 2 + 5 =
            // 7 ticks.
            if (minimum < 0 && maximum > 0) {
                if (minIsZero) {
                    numTicks = (int) Math.ceil(-minimum / tickPace);
                    // autoExpand adds one more pace when the data ends exactly on a tick or within
                    // the last tenth of one. For example a maximum of 20 with pace 5 is widened to
                    // 25.
                    if (autoExpand) {
                        double point5 = -minimum % tickPace;
                        if (point5 > tickPace * 9 / 10 || point5 == 0) {
                            numTicks++;
                        }
                    }
                } else {
                    // A set bound is not widened. Floor with a 0.99999 tolerance absorbs rounding
                    // error, so 2.9999999 paces count as 3.
                    numTicks = (int) Math.floor(-minimum / tickPace);
                    double point5 = (-minimum / tickPace) % 1;
                    if (point5 > .99999) {
                        numTicks += 1;
                    }
                }
                minimum = -tickPace * numTicks;
                if (maxIsZero) {
                    num = (int) Math.ceil((maximum / tickPace));
                    if (autoExpand) {
                        double point5 = maximum % tickPace;
                        if (point5 > tickPace * 9 / 10 || point5 == 0) {
                            num++;
                        }
                    }
                } else {
                    num = (int) Math.floor((maximum / tickPace));
                    double point5 = (maximum / tickPace) % 1;
                    if (point5 > .99999) {
                        num += 1;
                    }
                }
                maximum = tickPace * num;

                numTicks += num;

            } else if (maximum <= 0) {
                // labels number is not tick number
                if (minIsZero) {
                    numTicks = ((int) Math.ceil(((maximum - minimum) / tickPace)));
                    if (autoExpand) {
                        double point5 = ((maximum - minimum) % tickPace);
                        if ((point5 > tickPace * 9 / 10 || point5 == 0)
                            && (numTicks < Integer.MAX_VALUE && !isBubble)) {
                            numTicks++;
                        }
                    }
                } else {
                    numTicks = (int) Math.floor((maximum - minimum) / tickPace);
                    double point5 = ((maximum - minimum) / tickPace) % 1;
                    if (point5 > .99999 && (numTicks < Integer.MAX_VALUE)) {
                        numTicks++;
                    }
                }
                // Radar axes keep the rounded-up half of the ticks, for example 7 becomes 4.
                if (this instanceof ChartNumericRadarAxis) {
                    numTicks -= numTicks / 2;
                }
                minimum = maximum - tickPace * numTicks;
                if (minIsZero) {
                    maximum += tickPace;
                    if (numTicks < Integer.MAX_VALUE) {
                        numTicks++;
                    }
                }
            } else if (minimum >= 0) {
                if (maxIsZero) {
                    numTicks = ((int) Math.ceil(((maximum - minimum) / tickPace)));
                    if (autoExpand) {
                        double point5 = ((maximum - minimum) % tickPace);
                        if ((point5 > tickPace * 9 / 10 || point5 == 0)
                            && (numTicks < Integer.MAX_VALUE && !isBubble)) {
                            numTicks++;
                        }
                    }
                    maximum = minimum + tickPace * numTicks;
                    // Radar: an even count is halved and its pace doubled, so the range stays the
                    // same. An odd count first gains one pace at the top. For example 5 ticks of 2
                    // over 0..10 becomes 0..12 with 3 ticks of 4.
                    if (this instanceof ChartNumericRadarAxis) {
                        if (numTicks % 2 == 0) {
                            numTicks -= numTicks / 2;
                            tickPace *= 2;
                        } else {
                            maximum += tickPace;
                            numTicks = (numTicks + 1) / 2;

                            tickPace = (maximum - minimum) / numTicks;
                        }
                    }
                } else {
                    numTicks = (int) Math.floor((maximum - minimum) / tickPace);
                    // When the pace exceeds the span, no whole pace fits. Two ticks of pace
                    // maximum are used instead.
                    if (numTicks == 0) {
                        numTicks = 2;
                        tickPace = maximum;
                    }
                    double point5 = ((maximum - minimum) / tickPace) % 1;
                    if (point5 > .99999 && (numTicks < Integer.MAX_VALUE)) {
                        numTicks++;
                    }
                    maximum = minimum + tickPace * numTicks;
                }
            }
            // Only applies when the pace was computed here, the span is under 4 and the pace is at
            // most 1. The axis is then forced to whole-number steps.
            if (integerIncrement && ((maximum - minimum) < 4)
                && ((tickPace - 1) < Double.MIN_VALUE) && firstCompute) {
                if ((minIsZero && maxIsZero)) {
                    numTicks = 4;
                    maximum = Math.ceil(minimum) + numTicks;
                } else if ((maximum - minimum) > 2) {
                    numTicks = (int) Math.floor((maximum - minimum));
                    minimum = Math.ceil(minimum);
                }
            }
        } else {
            // number of ticks is set, recalculate the range
            if (minimum < 0 && maximum > 0) {
                maximum = maxIsZero ? roundValue(maximum, true) : maximum;
                minimum = minIsZero ? roundValue(minimum, true) : minimum;
            } else if (minimum >= 0) {
                maximum = maxIsZero ? roundValue(maximum, true) : maximum;
                minimum = minIsZero ? roundValue(minimum, false) : minimum;
            } else if (maximum <= 0) {
                maximum = maxIsZero ? roundValue(maximum, false) : maximum;
                minimum = minIsZero ? roundValue(minimum, true) : minimum;
            }
            tickPace = (maximum - minimum) / numTicks;
        }
        validInfinity();
        // Bounds at or beyond the float range are replaced by a fixed three-tick range at the
        // float extremes. The labels then read -Infinity, 0, Infinity.
        if (maxInfinite || minInfinite) {
            resetRange();
        }
    }

    private void resetRange() {
        minimum = -Float.MAX_VALUE;
        maximum = Float.MAX_VALUE;
        numTicks = 3;
        tickPace = Float.MAX_VALUE;
    }

    /**
     * calculates the tick pace
     * 
     * @param minimum
     *            double: the minimun value of this axis
     * @param maximum
     *            double: the maximun value of this axis.
     * @return double the proper increment value
     */
    private double calcTickPace(double minimum, double maximum) {
        double xfd = 1.0;
        double yfd = 2.0;
        double zfd = 5.0;
        double minFactor = Double.MAX_VALUE;
        double distance = maximum - minimum;
        if (Math.abs(distance) < Double.MIN_VALUE) {
            distance = 100;
        }
        // Clamping an infinite span lets the multiply loops stop once a candidate overflows to
        // infinity. With an infinite span they would never end.
        if (distance > Double.MAX_VALUE) {
            distance = Double.MAX_VALUE;
        }
        // Candidate paces are 1, 2 and 5 times a power of ten. For spans above 5 each candidate
        // grows until 8 of it exceeds the span, and the smallest is taken. For example a span of
        // 37 gives 10, 20 and 5, so the pace is 5. Smaller spans shrink each candidate until about
        // 4 of it fit, and the largest is taken. A span of 3 gives 0.5.
        if (distance > 2.5 * 2) {
            while (distance >= xfd * 8)
                xfd *= 10;
            while (distance >= yfd * 8)
                yfd *= 10;
            while (distance >= zfd * 8)
                zfd *= 10;
            double minZdFd = xfd < yfd ? xfd : yfd;
            minFactor = minZdFd < zfd ? minZdFd : zfd;
        } else {
            while (distance <= xfd * 3.99999)
                xfd /= 10;
            while (distance <= yfd * 3.99999)
                yfd /= 10;
            while (distance <= zfd * 3.99999)
                zfd /= 10;
            double maxZdFd = xfd > yfd ? xfd : yfd;
            minFactor = maxZdFd > zfd ? maxZdFd : zfd;
        }
        if (integerIncrement && ((maximum - minimum) < 4)) {
            if ((minIsZero || maxIsZero)) {
                minFactor = 1;
            } else if ((maximum - minimum) > 2) {
                minFactor = 1;
            }
        }
        return minFactor;
    }

    /**
     * rounds a value, if a value equals 2.14, lifes its precison to 3,if equals
     * 2.54, sets its precision to 2.*
     * 
     * @param value
     *            double: the value to round
     * @param up
     *            boolean: round ammount to up or down
     * @return double: the round result.
     */
    private double roundValue(double value, boolean up) {
        // Scales the magnitude into [1, 10) by powers of ten and rounds it to a whole number. up
        // moves the magnitude away from zero, false moves it toward zero. The result is then
        // scaled back. For example 234 up gives 300, 0.0234 up gives 0.03, and 2.14 down gives 2.
        // Zero is returned unchanged.
        boolean negative = false;
        if (value < 0) {
            value = Math.abs(value);
            negative = true;
        }
        boolean front1 = false;
        if (value >= 1) {
            front1 = true;
        }

        if (value == 0) {
            return value;
        } else {
            int point = 0;
            while (front1 ? value >= 10 : value < 1.0) {
                value = front1 ? value / 10.0 : value * 10.0;
                point++;
            }
            int vi = (int) Math.round(value);
            if (value > vi) {
                if (up) {
                    value = vi + (float) 1.0;
                } else {
                    value = vi;
                }
            } else if (value < vi) {
                if (up) {
                    value = vi;
                } else {
                    value = vi - (float) 1.0;
                }
            }
            if (negative) {
                value = -value * Math.pow(front1 ? 10.0f : 0.1f, point);
                return value;
            }
            value = value * Math.pow(front1 ? 10.0f : 0.1f, point);
            return value;
        }
    }

    /**
     * creates labels of this axis
     */
    private void createLabels() {
        // Capped at 100 ticks. The pace is recomputed so the range is unchanged.
        if (numTicks >= 100) {
            numTicks = 100;
            tickPace = (maximum - minimum) / numTicks;
        }
        if (numTicks == 0) {
            paintingLabels = null;
            return;
        }
        ChartNumericAxisProperties ap = (ChartNumericAxisProperties) properties;
        // One label per tick boundary, hence numTicks + 1.
        paintingLabels = new ChartLabelBase[numTicks + 1];
        final double labelValue = 0;
        surfacePatternFlags = new boolean[2];
        DecimalFormat dFormant = new DecimalFormat();
        if (maxInfinite || minInfinite) {
            paintingLabels = new ChartLabelBase[numTicks + 1];
            for (int i = 0; i <= numTicks; i++) {
                String txt;
                if (i == 0) {
                    firstLabelValue = (float) labelValue;
                    txt = "-Infinity";
                } else if (i == 1) {
                    if (filter != null
                        && (filter.getFilters()).size() != 0) {
                        txt = filter.filter(new Double(0), i);
                    } else {
                        txt = String.valueOf(dFormant.format(0l));
                    }
                } else {
                    txt = "Infinity";
                }
                paintingLabels[i] = new ChartLabelBase(txt);
                paintingLabels[i].setChartTextStyle(ap.getLabelTextStyle());
                if (!minIsZero || !maxIsZero) {
                    if (i == 0) {
                        surfacePatternFlags[0] = (labelValue != minValue);
                    }
                    if (i == numTicks) {
                        surfacePatternFlags[1] = (labelValue != maxValue);
                    }
                }
            }
        } else {
            for (int i = 0; i <= numTicks; i++) {
                double value = minimum + i * tickPace;
                String txt;
                if (filter != null
                    && (filter.getFilters()).size() != 0) {
                    txt = filter.filter(new Double(value), i);
                } else {
                    dFormant.setMinimumFractionDigits(fractionDigits(value));
                    txt = String.valueOf(dFormant.format(value));
                }
                paintingLabels[i] = new ChartLabelBase(txt);
                paintingLabels[i].setChartTextStyle(ap.getLabelTextStyle());

                // Labels below labelStartValue are blanked but keep their slot, so positions do
                // not shift.
                if (useLabelStartValue) {
                    if ((float) value < labelStartValue) {
                        paintingLabels[i].setLabelText("");
                    }
                }
                if (i == 0) {
                    firstLabelValue = (float) value;
                }
                // The flags are only written when at least one bound is set. When both bounds are
                // automatic they stay false.
                if (!minIsZero || !maxIsZero) {
                    if (i == 0) {
                        if (ChartMath.isEquals(value, minValue)) {
                            surfacePatternFlags[0] = true;
                        } else {
                            surfacePatternFlags[0] = false;
                        }
                    }
                    if (i == numTicks) {
                        if (ChartMath.isEquals(value, maxValue)) {
                            surfacePatternFlags[1] = true;
                        } else {
                            surfacePatternFlags[1] = false;
                        }
                    }
                }
            }// --end of for--
        }
    }

    /**
     * how many digit after period in value
     * 
     * @param value
     *            double a value
     * @return int how many digit after period in value
     */
    int fractionDigits(double value) {
        // Rounds the fraction to six places, then drops trailing zeros. For example 2.25 gives 2
        // and 2.5 gives 1. A fraction that rounds to 0 at six places returns 7.
        int digit = 7;
        double xVal = value - (long) value;
        if (xVal == 0) {
            return 0;
        }
        xVal = Math.round(xVal * 1000000);
        while (digit >= 0 && ChartMath.isEquals(xVal, (long) xVal) && !ChartMath.isEquals(0, xVal)) {
            digit--;
            xVal /= 10;
        }
        return digit;
    }

    void validInfinity() {
        // Bounds at or beyond the float limits count as infinite.
        minInfinite = minimum <= -Float.MAX_VALUE;
        maxInfinite = maximum >= Float.MAX_VALUE;
    }

    public void paint(Graphics2D g) {
        super.paint(g);
    }

    /**
     * returns the max value of this axis
     * 
     * @return double: the maximun value of this axis
     */
    public double getMax() {
        // An automatic bound reports the rounded axis bound. A set bound reports the configured
        // value.
        return maxIsZero ? maximum : maxValue;

    }

    /**
     * returns the min value of this axis
     * 
     * @return double: the minimun value of this axis
     */
    public double getMin() {
        return minIsZero ? minimum : minValue;
    }

    /**
     * returns the first label value of this axis
     * 
     * @return double: the label start value
     */
    public double getLabelStartValue() {
        return minimum;
    }

    /**
     * returns the last label value of this axis
     * 
     * @return double: the last label value
     */
    public double getLabelEndValue() {
        return maximum;
    }

    /**
     * returns the distence between tickmarks of this axis
     * 
     * @return double: tick pace
     */
    public double getTickPace() {
        return tickPace;
    }

    /**
     * returns how many subidiaries of this axis in surface
     * 
     * @return int: number of ticks
     */
    public int getNumOfTick() {
        return numTicks;
    }

    /**
     * returns the position of label whose value equals 0
     * 
     * @param length
     *            float the length of this axis
     * @return float the the position of label whose value equals 0
     */
    public float getZeroPosition(float length) {
        // Offset of value 0 from the minimum end. For example -10..30 over 400 gives a unit of 10
        // and zero at 100.
        float unit = getUnit(length);
        return -(float) (getMin() * unit);
    }

    /**
     * returns the distence represents the increment value
     * 
     * @param length
     *            float the length
     * @return float: the unit
     */
    public float getUnit(float length) {
        // Length per data unit, taken from getMax and getMin.
        return (float) Math.abs(length / (getMax() - getMin()));
    }

    /**
     * Return the auto expand
     * 
     * @return boolean
     */
    public boolean isAutoExpand() {
        return autoExpand;
    }

    /**
     * Set if the rectangle is autoexpand
     * 
     * @param autoExpand
     *            boolean
     */
    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public float[][] getLabelsPosition() {
        return null;
    }

    /**
     * sets the isBubble with value
     * 
     * @param isbubble
     *            boolean whether the value is bubble
     */
    public void setIsBubble(boolean isbubble) {
        this.isBubble = isbubble;
    }

    /**
     * @return { whether the first value of axis equals first pacinting label,
     *         whether the last value of axis equals last painting value }
     */
    public boolean[] surfacePatternIncrea() {
        return surfacePatternFlags;
    }

    /**
     * for pie.
     * 
     * @return float
     */
    public float getFristLabel() {
        return firstLabelValue;
    }

    /**
     * set axis with integer ticks, if according tick pace,labels may
     * fraction,even percentage.
     * 
     * @param look
     *            boolean
     */
    public void setIntegerIncrement(boolean look) {
        integerIncrement = look;
    }

    /**
     * answer is auto increase or not by integer.
     * 
     * @return boolean
     */
    public boolean isIntegerIncrement() {
        return integerIncrement;
    }

    public void locate() {

        super.locate();

    }

    public boolean contains(int x, int y) {

        return false;
    }

    // chartInteraction:data to graphic
    public String[] getLabelsForHtml() {
        // Null when there are no labels.
        String[] result = null;

        if (this.paintingLabels != null && this.paintingLabels.length > 0) {
            final int NUM = this.paintingLabels.length;
            result = new String[NUM];
            for (int i = 0; i < NUM; ++i) {
                result[i] = this.paintingLabels[i].getLabelText();
            }
        }

        return result;
    }

    public float getLabelUnit(float width) {

        float distance = width;

        // Spacing between adjacent labels is width / (numTicks - 1). One tick, or none, yields the
        // whole width.
        if (numTicks > 0) {
            if (numTicks == 1) {
                return distance;
            }
            distance /= (numTicks - 1);
        }

        return distance;
    }

    public boolean getAutoOritention(float width) {

        // Returns true when any unrotated label is wider than width. The axis text style is used
        // until the label styles are set up.
        if (properties.IsLabelFontAutomaticOrientation()) {
            boolean auto = false;

            Rectangle2D r = null;
            float labelMargin = 0;
            for (int i = 0; i < paintingLabelsLength; i++) {

                if (!initedLabelStyle) {
                    r = textStyle.getZeroRotationDimension(paintingLabels[i].getLabelText());
                } else {
                    r = paintingLabels[i].getChartTextStyle().getZeroRotationDimension(
                        paintingLabels[i].getLabelText());

                }
                if ((float) r.getWidth() > width) {
                    auto = true;
                    break;
                }

            }
            return auto;

        } else {
            return false;
        }
    }

    /**
     * calculate the number of points to skip.
     * if the core never calculate the skip point before,
     * it will call the init() to recalculate the axis again.
     * otherwise,it will just return.
     */
    public void setTickSkipNum() {
        float chartHeightLength = 0;
        
        // if calculate the points to skip before,just return
        if (skipTickN >= 1)
            return;
        //if we have to skip some points,just calculate it.
        if (numTicks >= 2) {
            // Space between ticks along the axis. The skip factor is that space divided into
            // minTickDis, rounded up. For example a length of 300 with 31 ticks gives 10 per tick,
            // and minTickDis 25 gives skip 3.
            chartHeightLength = (length) / (numTicks - 1);

            
            if (chartHeightLength < minTickDis) {
                skipTickN = minTickDis / chartHeightLength > (int) (minTickDis / chartHeightLength) ? (int) (minTickDis / chartHeightLength) + 1
                    : (int) (minTickDis / chartHeightLength);
            }

            if (skipTickN < 1)
                return;

            // Recomputes the axis with the skip factor. Because skipTickN is now at least 1, later
            // calls return early.
            init();
        }

    }
    
    public int getTickSkipNum() {
        return skipTickN;
    }
}
