/*
 * Turns raw chart values (numbers, dates or other objects) into display strings by running them
 * through a configurable list of filters. Each entry in the filters vector is a pair: an Integer
 * type code and a detail string. init() parses these entries into five lists kept in filterGroups.
 * filter() calls init() only while filterGroups is null, so changes to the filters, locale or
 * rounding mode after the first filter() call take effect only when init() runs again. After
 * scaling, formatting, mapping and truncation, filter() may look the text up in a multilanguage
 * manager and records each replacement it makes in dataMappingFilter.
 */
package chart.data;

import chart.util.ChartMath;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;

public class ChartDataFilter implements Cloneable {
    /**
     * Type codes match the case labels in init's switch and index builtinFilters and
     * builtinPatterns. TEXT (3) entries go into the truncation list and MAPPING (4) entries into
     * the mapping list. In filterGroups, however, mappings sit at index 3 and truncations at index
     * 4.
     */
    public final static int SCALE = 0, NUMBER = 1, DATATIME = 2, TEXT = 3, MAPPING = 4;

    private static final String builtinFilters[] = {"Scale", "Number", "Date/Time", "Text", "Mapping"};
    /**
     * The row order follows the type codes. The position of a name in row 0 is the scale index
     * that scaleIndex returns and scale() switches on, for example Thousands gives 2, which
     * divides by 1000.
     */
    private static final String builtinPatterns[][] =
            {
                    {"Logarithm", "Hundreds", "Thousands", "Millions", "Billions", "Trillions"},
                    {"0", "#,##0", "#,##0;-#,##0", "0.00", "#,##0.00", "#,##0.00;-#,##0.00", "0.00E00", "##0.0E0",
                            "$0", "$#,##0", "$#,##0;-$#,##0", "$0.00", "$#,##0.00", "$#,##0.00;-$#,##0.00", "$0.00E00",
                            "$##0.0E0", "0%", "0.00%"},
                    {"G", "yyyy", "yy", "yyyy G", "MM", "MMM", "MMMMMMMM", "dd/MM/yy", "dd-MMM-yy", "dd-MMM",
                            "MMM-yy", "MMM yyyy", "dd", "DDD", "ww", "W", "EEE", "EEEEEE", "HH", "kk", "KK a",
                            "hh a", "mm", "hh:mm a", "ss", "hh:mm:ss", "hh:mm:ss a",
                            "mm:ss", "MMMMM dd yyyy G (EEEEEE) hh:mm:ss aa z"
                    },
                    {"Default Length"},
                    {"One-to-One Mapping", "Range Mapping", "Text Mapping", "Prefix", "Suffix"}
            };
    /**
     * Has no Date/Time row, so from index 2 on its rows do not line up with the type codes.
     */
    private static final String basicPatterns[][] =
            {
                    {"Logarithm", "Hundreds", "Thousands", "Millions", "Billions", "Trillions"},
                    {"0", "#,##0", "#,##0;-#,##0", "0.00", "#,##0.00", "#,##0.00;-#,##0.00", "0.00E00", "##0.0E0",
                            "$0", "$#,##0", "$#,##0;-$#,##0", "$0.00", "$#,##0.00", "$#,##0.00;-$#,##0.00", "$0.00E00",
                            "$##0.0E0", "0%", "0.00%"},
                    {"Default Length"},
                    {"One-to-One Mapping", "Range Mapping", "Text Mapping", "Prefix", "Suffix"}
            };

    /**
     * each element is an object array,first element: filter type     Object[0]
     * second element :detail string                                Object[1]
     */
    private Vector filters;


    /**
     * Null until init() runs; afterwards it holds scales, number formats, date formats, mappings
     * and truncation lengths, in that order.
     */
    private List filterGroups;

    /**
     * init() overwrites this from the first scale entry, so a value given to setLogScale is
     * replaced whenever init() runs.
     */
    private boolean logScale;
    /**
     * Applied to the date format at each formatting call, so a later setTimeZone still takes
     * effect without a new init().
     */
    private TimeZone timeZone;
    private Locale locale;
    /**
     * Read only when init() builds the number formats.
     */
    private RoundingMode roundingMode;
    /**
     * Filter for the translation of data (table/field).
     * if JFieldValueNLSManager instance != null,using data table or field value for looking up string from
     * multilanguage table
     */
    private JFieldValueNLSManager dataMappingManager = null;
    /**
     * Used only when no mappings or truncations are configured and the dataMappingManager path in
     * filter() is not taken.
     */
    private JFieldValueNLSManager catalogDataMappingManager = null;
    private String dataMappingFile;
    /**
     * For each of these three vectors, only the first element is used, as the lookup key.
     */
    private Vector categoryNlsPrefix;
    private Vector seriesNlsPrefix;
    private Vector valuesNlsPrefix;
    /**
     * Each recorded entry has the shape {"4", "Text: original~translated"}, which is the same type
     * code and detail layout that parseMapping reads as a text mapping. It stays null until the
     * first successful lookup.
     */
    private Vector dataMappingFilter;
    /**
     * Checked in the order category, series, values. Only the first flag that is set with a
     * non-null vector picks the key.
     */
    boolean usedCategory = false;
    boolean usedSeries = false;
    boolean usedValues = false;
    /**
     * True when no Date/Time filter exists. filter() then keeps the raw Date, so the lookup key is
     * its toString() form rather than its locale string.
     */
    boolean noneDateFormat = false;


    public ChartDataFilter() {
        filters = new Vector();
    }

    /**
     * Stores the given vector itself, so later changes to it are seen by this filter once init()
     * runs again.
     */
    public ChartDataFilter(Vector filters) {
        this.filters = filters;
    }


    public void setFilters(Vector filters) {
        this.filters = filters;
    }

    /**
     * Returns the live vector; setDefaultNumberFormat adds entries to it through this getter.
     */
    public List getFilters() {
        return filters;
    }


    public boolean isLogScale() {
        return logScale;
    }

    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }


    /**
     * Applies ChartMath.log10 only when logScale is set; otherwise the value is returned
     * untouched.
     */
    public Number log10Scale(Number value) {

        if (logScale) {
            value = ChartMath.log10(value);
        }
        return value;
    }

    /**
     * On the log path, every divisor in the list is ignored and the value goes through
     * ChartMath.power10. Otherwise each entry divides the value in turn, so the entries
     * accumulate: with [2, 3], 5e9 is divided by 1000 and then by 1e6, giving 5. Index 0 and -1
     * leave the value unchanged. The result is a Double whenever the value is non-null and the
     * list is non-empty; in every other case the original Number comes back as is.
     */
    public Number scale(Number value, List scales) {
        int size = scales.size();
        Number now = value;
        if (now != null && size > 0) {
            double dValue = now.doubleValue();
            if (logScale) {
                dValue = ChartMath.power10(dValue);
            } else {
                for (int i = 0; i < size; i++) {
                    switch ((Integer) scales.get(i)) {
                        case 1:
                            dValue /= 100;
                            break;
                        case 2:
                            dValue /= 1000;
                            break;
                        case 3:
                            dValue /= 1000000;
                            break;
                        case 4:
                            dValue /= 1000000000;
                            break;
                        case 5:
                            // Needs a long literal because 1e12 does not fit in an int.
                            dValue /= 1000000000000L;
                            break;
                        default:
                            break;
                    }
                }
            }

            now = new Double(dValue);
        }
        return now;

    }


    /**
     * Only the first configured number format is used. With none, non-integers get two decimals,
     * so 3.14159 becomes "3.14". A value within 0.00001 of a whole number, such as 3.000001, is
     * returned as the Number itself.
     */
    private Object formatNumber(Number now, List formats) {

        if (now == null)
            return null;
        if (formats.size() > 0) {
            DecimalFormat format = (DecimalFormat) formats.get(0);
            if (format != null) {
                return format.format(now);
            }
        } else if (isNotInteger(now.doubleValue())) {
            DecimalFormat format = new DecimalFormat("0.00");
            return format.format(now);
        }

        return now;
    }

    private boolean isNotInteger(double num) {
        boolean flag = false;
        // Compares against the nearest long, with a tolerance of 0.00001.
        if (Math.abs(num - Math.round(num)) < .00001) {
            flag = false;
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Without a configured format, the result is Date.toLocaleString() under JVM defaults. Setting
     * the time zone changes the shared format object at every call.
     */
    private String dateFormat(Date now, List formats) {
        if (now == null)
            return null;
        String result = now.toLocaleString();
        if (formats.size() > 0) {
            SimpleDateFormat format = (SimpleDateFormat) formats.get(0);
            if (format != null) {
                if (timeZone != null) {
                    format.setTimeZone(timeZone);
                }
                result = format.format(now);
            }
        }
        return result;
    }

    /**
     * Mappings run in list order, each on the result of the one before. The array length selects
     * the kind: 3 is a range, 2 is a prefix or suffix, 4 is a text mapping, and anything else (the
     * 5-element one-to-one arrays from parseMapping) matches on the index. Null entries from
     * failed parses are skipped.
     */
    private Object applyMappings(Object now, int index, List mappings) {
        int size = mappings.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                Object[] mapping = (Object[]) mappings.get(i);
                if (mapping != null) {

                    if (mapping.length == 3) {
                        int floor = ((Integer) mapping[0]).intValue();
                        int roof = ((Integer) mapping[1]).intValue();
                        String label = (String) mapping[2];

                        // A roof of -1 makes the range open-ended, so {5}:{-1} covers 5 up to
                        // Integer.MAX_VALUE.
                        if (roof == -1) {
                            roof = Integer.MAX_VALUE;
                        }

                        // An index of Integer.MIN_VALUE turns off range matching.
                        if (index != Integer.MIN_VALUE) {
                            // The bounds are ordered here, so {10}:{2} covers 2 through 10.
                            int floor1 = Math.min(floor, roof);
                            int roof1 = Math.max(floor, roof);
                            if (index >= floor1 && index <= roof1) {
                                now = label;
                            }
                        }
                    } else if (mapping.length == 2) {
                        String label = (String) mapping[0];
                        String str = (String) mapping[1];
                        // Any label other than "Pre" is handled as a suffix.
                        if (label.equals("Pre")) {
                            now = prefix(now, str);
                        } else {
                            now = suffix(now, str);
                        }
                    } else if (mapping.length == 4) {
                        String realStr = (String) mapping[0];
                        String showStr = (String) mapping[1];
                        // Compares the string form of the current value, which may already be
                        // formatted. A number formatted as "1,000" only matches a realStr of
                        // "1,000".
                        if (!(realStr == null || showStr == null || now == null)) {
                            String check = now.toString();
                            if (check.equals(realStr)) {
                                now = showStr;
                            }
                        }
                    } else {
                        // One-to-one mapping: the whole value is replaced when the caller's index
                        // equals the key.
                        int key = ((Integer) mapping[0]).intValue();
                        String value = (String) mapping[1];
                        if (index == key) {
                            now = value;
                        }
                    }
                }
            }
        }

        return now;
    }

    /**
     * A Double is written with a default DecimalFormat in the default locale, and a Date with
     * toLocaleString(). Any exception, such as a null value, yields the prefix alone.
     * JRInterruptedException is rethrown first so the catch-all does not swallow it.
     */
    private String prefix(Object now, String prefix) {
        try {
            if (now instanceof Double) {
                DecimalFormat dF = new DecimalFormat();
                String doubleStr = dF.format(now);
                return prefix + doubleStr;
            } else if (now instanceof java.util.Date) {
                return prefix + ((Date) now).toLocaleString();
            }
            return prefix + now.toString();
        } catch (JRInterruptedException jie) {
            throw jie;
        } catch (Exception e) {
            return prefix;
        }
    }

    /**
     * Same handling as prefix(); on an exception it returns the suffix alone.
     */
    private String suffix(Object now, String suffix) {
        try {
            if (now instanceof Double) {
                DecimalFormat dF = new DecimalFormat();
                String doubleStr = dF.format(now);
                return doubleStr + suffix;
            } else if (now instanceof java.util.Date) {
                return suffix + ((Date) now).toLocaleString();
            }
            return now.toString() + suffix;

        } catch (JRInterruptedException jie) {
            throw jie;
        } catch (Exception e) {
            return suffix;
        }
    }

    /**
     * Only the first length counts. Any non-null value becomes a String cut to at most that many
     * characters.
     */
    private Object truncateText(Object now, List lengths) {
        if (now == null)
            return null;
        Object result = now;
        if (lengths.size() > 0) {
            int length = ((Integer) lengths.get(0)).intValue();
            String str = result.toString();
            result = str.substring(0, Math.min(length, str.length()));
        }
        return result;
    }


    /**
     * Uses index 0, which range and one-to-one mappings compare against.
     */
    public String filter(Object now) {
        return filter(now, 0);
    }

    public String filter(Object now, int index) {
        return filter(now, index, true);
    }

    /**
     * Steps, in order: scale and number-format Numbers, format Dates, reduce integral Doubles to
     * Long, apply mappings, truncate, then optionally look the text up in a multilanguage manager.
     * A null input returns null before init() runs.
     */
    public String filter(Object now, int index, boolean useMapping) {
        if (now == null) {
            return null;
        }

        if (filterGroups == null) init();

        List scales = (List) filterGroups.get(0);
        List numberFormats = (List) filterGroups.get(1);
        List dateTimeFormats = (List) filterGroups.get(2);
        List mappings = (List) filterGroups.get(3);
        List truncates = (List) filterGroups.get(4);

        // Holds a clone of the raw Date only when noneDateFormat is set, so the lookup key later
        // is Date.toString() rather than the formatted text.
        Object nowBak = null;
        if (now instanceof Number) {
            now = formatNumber(scale((Number) now, scales), numberFormats);
        }
        if (now instanceof Date) {
            if ((now != null) && noneDateFormat)
                nowBak = ((Date) now).clone();
            now = dateFormat((Date) now, dateTimeFormats);
        }

        // A Double reaches this point only when scaling produced a whole number and no number
        // format was set. For example, 5.0 formats as "5" and becomes Long 5. A grouped value such
        // as 5000.0 formats as "5,000", which Long.valueOf rejects, so the Double is kept.
        if (now instanceof Double) {
            DecimalFormat dF = new DecimalFormat();
            try {
                now = Long.valueOf(dF.format((Double) now));
            } catch (JRInterruptedException jie) {
                throw jie;
            } catch (NumberFormatException nfe) {
            }
        }
        Object result = applyMappings(now, index, mappings);
        result = truncateText(result, truncates);
        String bakString = result.toString();

        // set "now" as value from multilanguage file
        JFieldValueNLSManager jdbm = null;
        String key = "";
        boolean isJdbm = true;
        // Any mapping or truncation turns off the catalog lookup, but not the dataMappingManager
        // path below.
        if (truncates.size() > 0 || mappings.size() > 0)//no translate
            isJdbm = false;

        // This path takes precedence and needs useMapping, a manager and a non-empty
        // dataMappingFile, which serves as the key.
        if (useMapping && dataMappingManager != null && dataMappingFile != null && !dataMappingFile.equals("")) {
            jdbm = dataMappingManager;
            key = dataMappingFile;
        } else if (isJdbm) {
            jdbm = catalogDataMappingManager;
            // If the chosen vector is empty, the key stays "" and no lookup happens. The chain
            // does not fall through to the series or values vectors.
            if (usedCategory && categoryNlsPrefix != null) {
                if (categoryNlsPrefix.size() > 0) {
                    key = (String) categoryNlsPrefix.get(0);
                }
            } else if (usedSeries && seriesNlsPrefix != null) {
                if (seriesNlsPrefix.size() > 0) {
                    key = (String) seriesNlsPrefix.get(0);
                }
            } else if (usedValues && valuesNlsPrefix != null) {
                if (valuesNlsPrefix != null && valuesNlsPrefix.size() > 0) {
                    key = (String) valuesNlsPrefix.get(0);
                }
            }
        }

        // An empty or null key skips the lookup, and the formatted text is returned.
        if (jdbm != null && key != null && !key.equals("")) {
            if (nowBak != null)
                bakString = nowBak.toString();
            // A null answer means no translation, so bakString is returned unchanged.
            String newValue = jdbm.getFieldBindNLSValue(key, bakString);
            if (newValue != null) {
                if (dataMappingFilter == null) {
                    dataMappingFilter = new Vector();
                }

                String[] array = new String[2];
                array[0] = "4";
                array[1] = "Text: " + bakString + "~" + newValue;
                boolean isExist = false;
                // Linear scan on the detail text keeps each original~translated pair from being
                // recorded more than once.
                for (int i = 0; i < dataMappingFilter.size(); i++) {
                    if (((String[]) dataMappingFilter.get(i))[1].equals(array[1])) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    dataMappingFilter.add(array);
                }
                return newValue;
            }
        }

        return bakString;
    }

    /**
     * Rebuilds all five lists on every call and discards the previous ones. Each filter entry must
     * be an Object[] holding an Integer type and a String detail. Types outside 0 to 4 are
     * ignored.
     */
    public void init() {
        // scale, number formatter, date formatter, mapping, text truncate(length)
        filterGroups = new ArrayList();
        List scales = new ArrayList();
        List numberFormats = new ArrayList(1);
        List dateFormats = new ArrayList(1);
        List mappings = new ArrayList();
        List truncates = new ArrayList(1);

        filterGroups.add(scales);
        filterGroups.add(numberFormats);
        filterGroups.add(dateFormats);
        filterGroups.add(mappings);
        filterGroups.add(truncates);

        // Called before the loop so noneDateFormat is settled before filter() reads it.
        checkNoneFormat();
        for (int i = 0, size = filters.size(); i < size; i++) {
            Object[] filter = (Object[]) filters.get(i);
            int type = ((Integer) filter[0]).intValue();
            String detail = (String) filter[1];
            switch (type) {
                case 0:
                    scales.add(scaleIndex(detail));
                    break;
                case 1:
                    numberFormats.add(createNumberFormat(detail));
                    break;
                case 2:
                    dateFormats.add(createDateFormat(detail));
                    break;
                case 3:
                    truncates.add(toLengthOrMax(detail));
                    break;
                case 4:
                    mappings.add(parseMapping(detail));
                    break;
            }
        }


        // Log scaling is on only when the first scale entry is Logarithm (index 0). A Logarithm
        // entry in a later position hits scale()'s default case and changes nothing.
        logScale = ((scales.size() > 0) && ((Integer) scales.get(0)).intValue() == 0);


    }


    /**
     * Returns the position of the name in the scale row, or -1 for an unknown name, which scale()
     * ignores.
     */
    private Integer scaleIndex(String scale) {
        for (int i = 0, len = builtinPatterns[0].length; i < len; i++) {
            if (builtinPatterns[0][i].equals(scale))
                return new Integer(i);
        }
        return new Integer(-1);
    }


    /**
     * The stored length is the character count of the detail string, so "abc" gives 3. A null or
     * empty detail gives Integer.MAX_VALUE, which keeps the whole text.
     */
    private Integer toLengthOrMax(String truncate) {
        if (truncate == null || truncate.length() == 0) {
            return new Integer(Integer.MAX_VALUE);
        }
        return new Integer(truncate.length());
    }

    /**
     * Symbols come from the JVM default locale, not the locale field. The rounding mode is applied
     * only if one was set before this init().
     */
    private DecimalFormat createNumberFormat(String decimalFormat) {

        DecimalFormat format = new DecimalFormat(decimalFormat, new DecimalFormatSymbols(Locale.getDefault()));
        applyRoundingMode(format, roundingMode);
        return format;
    }

    private void applyRoundingMode(NumberFormat mFormat, RoundingMode mRoundingMode) {
        if ((mFormat != null) && (mRoundingMode != null))
            mFormat.setRoundingMode(mRoundingMode);
    }

    /**
     * Uses the locale field when it is set, and the JVM default otherwise.
     */
    private SimpleDateFormat createDateFormat(String dateFormat) {
        Object dateLocale = null;
        SimpleDateFormat format;
        if (locale == null) {
            format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        } else {
            format = new SimpleDateFormat(dateFormat, locale);
        }
        return format;
    }

    /**
     * Accepted forms: "Text: abc~xyz" becomes {abc, xyz, null, null}; "Prefix: x", "Prefix:x",
     * "Suffix: x" and "Suffix:x" become {Pre or Suf, x}; "{2}:{5}->Mid" becomes {2, 5, Mid}; and
     * "{3}->Three" becomes a 5-element {3, Three, ...}. Any other input returns null.
     */
    private Object[] parseMapping(String detail) {
        Object[] mapping = null;
        try {
            int indexStart = detail.indexOf('}');
            // Any detail starting with "Text" takes the text branch, even if it contains '}'.
            if (indexStart == -1 || detail.startsWith("Text")) {
                if (detail.startsWith("Text")) {
                    mapping = new Object[4];
                    int textIndex = detail.indexOf("~");
                    // Offset 6 skips the "Text: " prefix. A missing '~' makes substring throw, and
                    // the outer catch returns null.
                    mapping[0] = detail.substring(6, textIndex);
                    mapping[1] = detail.substring(textIndex + 1);
                    return mapping;
                }
                mapping = new Object[2];
                // The forms with a space are tested first so the space is dropped. A detail
                // shorter than eight characters makes substring throw, which the outer catch logs
                // and turns into null.
                if (detail.substring(0, 8).equals("Prefix: ")) {
                    mapping[0] = "Pre";
                    mapping[1] = detail.substring(8);
                } else if (detail.substring(0, 8).equals("Suffix: ")) {
                    mapping[0] = "Suf";
                    mapping[1] = detail.substring(8);
                } else if (detail.substring(0, 7).equals("Prefix:")) {
                    mapping[0] = "Pre";
                    mapping[1] = detail.substring(7);
                } else if (detail.substring(0, 7).equals("Suffix:")) {
                    mapping[0] = "Suf";
                    mapping[1] = detail.substring(7);
                } else {
                    return null;
                }
                return mapping;

            } else {
                // The "}:{" marker separates the two bounds of a range mapping.
                int dot = detail.indexOf("}:{");
                if (dot != -1) {
                    mapping = new Object[3];
                    String head = detail.substring(1, indexStart);
                    try {
                        mapping[0] = Integer.valueOf(head);
                    } catch (JRInterruptedException jie) {
                        throw jie;
                    } catch (Exception e) {
                        return null;
                    }

                    int s = dot + 3;
                    String middle = "";
                    String tail = "";
                    // With no "}->", end is -1, substring throws, and the mapping is rejected as
                    // null.
                    int end = detail.indexOf("}->");

                    try {
                        middle = detail.substring(s, end);
                        mapping[1] = Integer.valueOf(middle);
                    } catch (JRInterruptedException jie) {
                        throw jie;
                    } catch (Exception e) {
                        return null;
                    }

                    s = detail.indexOf("}->") + 3;
                    tail = detail.substring(s, detail.length());
                    mapping[2] = tail;

                } else {
                    // Five slots keep the length apart from the 2, 3 and 4 cases, so applyMappings
                    // handles it as one-to-one.
                    mapping = new Object[5];
                    String head = detail.substring(1, indexStart);
                    try {
                        mapping[0] = Integer.valueOf(head);
                    } catch (JRInterruptedException jie) {
                        throw jie;
                    } catch (Exception e) {
                        return null;
                    }
                    String tail = detail.substring(detail.indexOf("}->") + 3);
                    mapping[1] = tail;
                }
                return mapping;
            }
        } catch (Exception e) {
            // The parse failure is logged only when the logger allows that level, and null is
            // returned either way.
            if (JRLog.isError(2)) {
                JRLog.error(3, "Chart's format is error: " + detail);
            }
            return null;
        }
    }

    @Override
    public Object clone() {
        ChartDataFilter cdf = new ChartDataFilter((Vector) filters.clone());
        cdf.setCategoryNlsPrefix(getCategoryNlsPrefix());
        cdf.setSeriesNlsPrefix(getSeriesNlsPrefix());
        cdf.setValuesNlsPrefix(getValuesNlsPrefix());
        cdf.setCatalogDataMappingM(getCatalogDataMappingM());
        cdf.setUsedCategory(usedCategory);
        cdf.setUsedSeries(usedSeries);
        cdf.setUsedShowValue(usedValues);
        return cdf;
    }


    public String[] getBuiltinFilters() {
        return builtinFilters;
    }

    /**
     * Returns the internal array itself, indexed by type code.
     */
    public String[] getBuiltinPatterns(int filterType) {
        return builtinPatterns[filterType];
    }

    /**
     * Takes a BigDecimal ROUND_* constant and affects only formats built by a later init().
     */
    public void setRoundMode(int mode) {
        roundingMode = convertConstantToRoundingMode(mode);
    }


    /**
     * Adds the pattern "##,###.####" as a NUMBER entry when no two-element entry of that type
     * exists. Like other filter changes, it is used only after init() runs again.
     */
    public static void setDefaultNumberFormat(ChartDataFilter chartDataFilter) {
        if (chartDataFilter == null)
            return;

        List list = chartDataFilter.getFilters();
        if (list != null) {
            boolean isExistNumber = false;
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj != null && obj instanceof Object[] && ((Object[]) obj).length == 2) {
                    if (((Integer) (((Object[]) obj)[0])).intValue() == NUMBER) {
                        isExistNumber = true;
                    }
                }
            }
            if (!isExistNumber) {
                Object[] formats = new Object[2];
                formats[0] = new Integer(NUMBER);
                formats[1] = "##,###.####";
                list.add(formats);
            }
        }
    }

    /**
     * Unknown constants, including ROUND_UNNECESSARY, fall back to HALF_EVEN.
     */
    public static RoundingMode convertConstantToRoundingMode(int constant) {
        RoundingMode result = RoundingMode.HALF_EVEN;
        switch (constant) {
            case BigDecimal.ROUND_UP:
                result = RoundingMode.UP;
                break;
            case BigDecimal.ROUND_DOWN:
                result = RoundingMode.DOWN;
                break;
            case BigDecimal.ROUND_CEILING:
                result = RoundingMode.CEILING;
                break;
            case BigDecimal.ROUND_FLOOR:
                result = RoundingMode.FLOOR;
                break;
            case BigDecimal.ROUND_HALF_UP:
                result = RoundingMode.HALF_UP;
                break;
            case BigDecimal.ROUND_HALF_DOWN:
                result = RoundingMode.HALF_DOWN;
                break;
            case BigDecimal.ROUND_HALF_EVEN:
                result = RoundingMode.HALF_EVEN;
                break;
            default:
                result = RoundingMode.HALF_EVEN;
                break;
        }
        return result;
    }

    /**
     * A null locale is ignored and the previous one is kept.
     */
    public void setLocale(Locale mLocale) {
        if (mLocale != null) {
            this.locale = (Locale) mLocale.clone();
        }
    }

    /**
     * Stores a clone of the time zone; null is ignored.
     */
    public void setTimeZone(TimeZone timeZone) {
        if (timeZone != null) {
            this.timeZone = (TimeZone) timeZone.clone();
        }
    }

    /**
     * Setter for property dataMappingManager.
     *
     * @param dataMappingManager New value of property dataMappingManager.
     */
    public void setDataMappingManager(JFieldValueNLSManager dataMappingManager) {
        this.dataMappingManager = dataMappingManager;
    }

    /**
     * Getter for property dataMappingManager.
     *
     * @return Value of property dataMappingManager.
     */
    public JFieldValueNLSManager getDataMappingManager() {
        return dataMappingManager;
    }

    /**
     * Setter for property catalogDataMappingManager.
     *
     * @param catalogDataMappingManager New value of property catalogDataMappingManager.
     */
    public void setCatalogDataMappingM(JFieldValueNLSManager catalogDataMappingManager) {
        this.catalogDataMappingManager = catalogDataMappingManager;
    }

    /**
     * Getter for property catalogDataMappingManager.
     *
     * @return Value of property catalogDataMappingManager.
     */
    public JFieldValueNLSManager getCatalogDataMappingM() {
        return catalogDataMappingManager;
    }

    /**
     * Setter for property dataMappingFile.
     *
     * @param dataMappingFile New value of property dataMappingFile.
     */
    public void setDataMappingFile(String dataMappingFile) {
        this.dataMappingFile = dataMappingFile;
    }

    /**
     * Getter for property dataMappingFile.
     *
     * @return Value of property dataMappingFile.
     */
    public String getDataMappingFile() {
        return dataMappingFile;
    }

    /**
     * Returns the live vector of recorded translations, or null if filter() has not replaced any
     * value yet.
     */
    public Vector getDataMappingFliter() {
        return dataMappingFilter;
    }

    /**
     * True whenever any filter entry exists, whatever its type.
     */
    public boolean usedFormat() {
        boolean bFlag = false;
        if (filters != null && filters.size() > 0) {
            bFlag = true;
        }
        return bFlag;
    }

    public void setCategoryNlsPrefix(Vector value) {
        categoryNlsPrefix = value;
    }

    public void setSeriesNlsPrefix(Vector value) {
        seriesNlsPrefix = value;
    }

    public void setValuesNlsPrefix(Vector value) {
        valuesNlsPrefix = value;
    }

    public Vector getCategoryNlsPrefix() {
        return categoryNlsPrefix;
    }

    public Vector getSeriesNlsPrefix() {
        return seriesNlsPrefix;
    }

    public Vector getValuesNlsPrefix() {
        return valuesNlsPrefix;
    }

    public void setUsedCategory(boolean value) {
        usedCategory = value;
    }

    public void setUsedSeries(boolean value) {
        usedSeries = value;
    }

    public void setUsedShowValue(boolean value) {
        usedValues = value;
    }


    /**
     * Leaves noneDateFormat true unless some entry's type code is DATATIME, and stops at the first
     * match. The first element of each entry must be a Number.
     */
    void checkNoneFormat() {
        noneDateFormat = true;
        if (filters == null) init();

        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i) != null && filters.get(i) instanceof Object[]) {
                    Object[] tmp = (Object[]) filters.get(i);
                    if (tmp.length > 0 && ((Number) tmp[0]).intValue() == DATATIME) {
                        noneDateFormat = false;
                        return;
                    }
                }
            }
        }
    }


    /**
     * Builds the lists if needed. The true condition is the same one that turns off the catalog
     * lookup in filter().
     */
    public boolean usedTextFormat() {
        if (filterGroups == null) {
            init();
        }
        List mappings = (List) filterGroups.get(3);
        List truncates = (List) filterGroups.get(4);
        if ((truncates != null && truncates.size() > 0) || (mappings != null && mappings.size() > 0))
            return true;
        return false;
    }


}
