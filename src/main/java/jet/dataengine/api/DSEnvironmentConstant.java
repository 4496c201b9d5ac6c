package jet.dataengine.api;

import jet.util.Converter;

/**
 * The join types are bit flags, so JOIN_TYPE_OUTER_JOIN is 1|2|4 = 7 and can serve as a mask.
 * Union join (8) lies outside that mask.
 */
public class DSEnvironmentConstant
{
    /** The SORT_TYPE_NORMAL. */
    public static final int SORT_TYPE_NORMAL = 0;

    /** The SORT_TYPE_ASC. */
    public static final int SORT_TYPE_ASC = 1;

    /** The SORT_TYPE_DESC. */
    public static final int SORT_TYPE_DESC = 2;

    /*
     * top / bottom availiable type.
     */
    /** The TOP_N. */
    public static final int TOP_N = 0;

    /** The BOTTOM_N. */
    public static final int BOTTOM_N = 1;

    /** The TOP_PERCENT. */
    public static final int TOP_PERCENT = 2;

    /** The BOTTOM_PERCENT. */
    public static final int BOTTOM_PERCENT = 3;

    /*
     * FORMAT_STRING_DATE means yyyy-MM-dd
     */
    /** The FORMAT_STRING_DATE. */
    public static final String FORMAT_STRING_DATE = "yyyy-MM-dd";

    /** The FORMAT_STRING_TIME. */
    public static final String FORMAT_STRING_TIME = "HH:mm:ss";

    /** The FORMAT_STRING_TIME_NANO. */
    public static final String FORMAT_STRING_TIME_NANO = "HH:mm:ss.SSS";

    /** The FORMAT_STRING_TIME_NANO_TIMEZONE. */
    public static final String FORMAT_STRING_TIME_NANO_TIMEZONE = "HH:mm:ss.SSS z";

    /** The FORMAT_STRING_TIMESTAMP. */
    public static final String FORMAT_STRING_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

    /** The FORMAT_STRING_TIMESTAMP_NANO. */
    public static final String FORMAT_STRING_TIMESTAMP_NANO = "yyyy-MM-dd HH:mm:ss.SSS";

    /** The FORMAT_STRING_TIMESTAMP_NANO_TIMEZONE. */
    public static final String FORMAT_STRING_TIMESTAMP_NANO_TIMEZONE = "yyyy-MM-dd HH:mm:ss.SSS z";

    /** The FORMAT_STRING_DATE_TIMEZONE. */
    public static final String FORMAT_STRING_DATE_TIMEZONE = "yyyy-MM-dd z";

    //join type of "inner join".
    /** The JOIN_TYPE_INNER_JOIN. */
    public static final int JOIN_TYPE_INNER_JOIN = 0;

    //join type of "right outer join".
    /** The JOIN_TYPE_RIGHT_OUTER_JOIN. */
    public static final int JOIN_TYPE_RIGHT_OUTER_JOIN = 1;

    //join type of "full outer join".
    /** The JOIN_TYPE_FULL_OUTER_JOIN. */
    public static final int JOIN_TYPE_FULL_OUTER_JOIN = 2;

    //join type of "left outer join".
    /** The JOIN_TYPE_LEFT_OUTER_JOIN. */
    public static final int JOIN_TYPE_LEFT_OUTER_JOIN = 4;
    //join type of "outer join".
    /** The JOIN_TYPE_OUTER_JOIN. */
    public static final int JOIN_TYPE_OUTER_JOIN = JOIN_TYPE_RIGHT_OUTER_JOIN | JOIN_TYPE_FULL_OUTER_JOIN
    | JOIN_TYPE_LEFT_OUTER_JOIN;
    //join type of "union join".
    /** The JOIN_TYPE_UNION_JOIN. */
    public static final int JOIN_TYPE_UNION_JOIN = 8;

    /**
     * Read once at class load from the running JVM, for example "\n" on Unix-like systems and
     * "\r\n" on Windows.
     */
    public static final String ENTER_STRING = System.getProperty("line.separator");
    /**
     * These mirror Converter's encoding types. If those are compile-time constants they are
     * inlined here, so a change in Converter needs this class recompiled.
     */
    public static final int UNKNOWN = Converter.UNKNOWN;
    public static final int GB2312 = Converter.GB2312;
    public static final int GBK = Converter.GBK;
    public static final int BIG5 = Converter.BIG5;
    public static final int CNS11643 = Converter.CNS11643;
    public static final int TYPES = Converter.TYPES;
    
    /*
     * Encoding handling settings
     */
    public static final int ENCODING_AUTO = 0;
    /**
     * These encoding-handling settings are separate from the Converter encoding types above, even
     * where the numbers coincide.
     */
    public static final int ENCODING_YES = 1;
    public static final int ENCODING_NO = 2;
}
