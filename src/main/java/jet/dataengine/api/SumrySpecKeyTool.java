/*
 * Builds and compares the string keys of special grouping functions. getSpecKey(SpecFormulaInfo)
 * writes the settings of each function type, then the null-group flag and other-group name, and
 * for date/time a zone suffix. getSpecKey(String) returns an existing key unchanged, or turns a
 * date/time function name into the key of a one-unit interval through the first overload.
 * eqaulsIgnTimZon strips that zone suffix from the key part of two group ids before comparing
 * them, so ids that differ only in time zone compare equal.
 */
package jet.dataengine.api;

import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;

/**
 * Makes the key of a special function (group by range) that summaries and groups are matched
 * by: two special functions that group the same way have the same key. The key is the type of
 * the function, a colon and its settings, e.g. "2:2,1,-2206339552000,1,false,Others|R" for a
 * date/time interval of one month. The part after the last '|' of a date/time key is its time
 * zone: "R" for the runtime zone, else the fixed offset in minutes.
 */
public class SumrySpecKeyTool
{
    /**
     * withoutZone cuts at the last occurrence of this character. That is always the one getSpecKey
     * appends, because the zone part after it holds only digits, a minus sign or R.
     */
    private static final char ZONE_SEP = '|';

    private static final String RUNTIME_ZONE = "R";

    /**
     * Separates group name and special function key in a group id (AggDesc.delim).
     */
    private static final String GROUP_DELIM = "    ";

    /**
     * The names of the date/time special functions and their units.
     */
    private static final String[] NAMES = {"for each second", "for each minute", "for each hour",
        "for each day", "for each week", "for each half month", "for each month", "for each quarter",
        "for each half year", "for each year", "for each bi-week"};

    /**
     * Runs parallel to NAMES: getUnit returns UNITS[i] for a match at NAMES[i], so both arrays
     * must keep the same order and length.
     */
    private static final int[] UNITS = {SpecFormulaDateTime.SECOND, SpecFormulaDateTime.MINUTE,
        SpecFormulaDateTime.HOUR, SpecFormulaDateTime.DATE, SpecFormulaDateTime.WEEK,
        SpecFormulaDateTime.HALFMONTH, SpecFormulaDateTime.MONTH, SpecFormulaDateTime.QUATER,
        SpecFormulaDateTime.HALFYEAR, SpecFormulaDateTime.YEAR, SpecFormulaDateTime.BIWEEK};

    /**
     * The key of a special function; "" for none.
     */
    public static String getSpecKey(SpecFormulaInfo info)
    {
        // A null info gives the empty key rather than an exception.
        if (info == null)
            return "";
        StringBuffer key = new StringBuffer();
        // Every key starts with the type and a colon. isKey depends on this prefix being exactly
        // one character followed by the colon.
        key.append(info.getType()).append(':');
        switch (info.getType())
        {
            case SpecFormulaInfo.STRING_INTERVALS:
                SpecFormulaString str = (SpecFormulaString)info;
                // The cast makes the stuff value appear in the key as an integer. Each case ends
                // with a comma so that the common fields appended after the switch stay separated.
                key.append(str.getIntervalType()).append(',')
                   .append(str.getLength()).append(',')
                   .append((int)str.getStuff()).append(',')
                   .append(str.getCaseSensitive()).append(',')
                   .append(str.getConvertGroupName()).append(',');
                break;
            case SpecFormulaInfo.DATETIME_INTERVALS:
                SpecFormulaDateTime dt = (SpecFormulaDateTime)info;
                key.append(dt.getUnit()).append(',')
                   .append(dt.getInterval()).append(',')
                   .append(dt.getBenchmarkPoint()).append(',')
                   .append(dt.getFirstDayOfWeek()).append(',');
                break;
            case SpecFormulaInfo.VALUE_CHANGE:
                SpecFormulaValueChange vc = (SpecFormulaValueChange)info;
                key.append(vc.isIncrease()).append(',')
                   .append(vc.getTolerance()).append(',');
                break;
            case SpecFormulaInfo.NUM_INTERVALS:
                SpecFormulaNum num = (SpecFormulaNum)info;
                key.append(num.getStartPoint()).append(',')
                   .append(num.getInterval()).append(',');
                break;
            default:
                break;
        }
        // These fields are common to all types. A type with no case above gets only these two
        // fields after the colon.
        key.append(info.isKeepNullGroup()).append(',')
           .append(info.getOtherGroupName());
        // The zone suffix comes last so that withoutZone can drop it by cutting at the last '|'.
        // For example, a fixed offset of 480 ends the key with |480, and the runtime zone ends it
        // with |R.
        if (info.getType() == SpecFormulaInfo.DATETIME_INTERVALS)
        {
            SpecFormulaDateTime dt = (SpecFormulaDateTime)info;
            key.append(ZONE_SEP).append(dt.useZoneOffset() ? String.valueOf(dt.getZoneOffset()) : RUNTIME_ZONE);
        }
        return key.toString();
    }

    /**
     * The key for a special function given by a key or by the name of a date/time function
     * ("for each month", ignoring case and runs of blanks). A key is returned as it is; a name
     * gives the key of an interval of one unit from the default benchmark in the runtime time
     * zone.
     *
     * @exception DSException specName is neither a key nor the name of a special function.
     */
    public static String getSpecKey(String specName) throws DSException
    {
        if (specName == null)
            throw new DSException("Unknown special function: null");
        // Only the two-character prefix is checked; the rest of a key is returned without being
        // parsed.
        if (isKey(specName))
            return specName;
        int unit = getUnit(specName);
        if (unit < 0)
            throw new DSException("Unknown special function: " + specName);
        // Only unit and interval are set. Every other setting, the zone included, comes from the
        // defaults of a new SpecFormulaDateTime.
        SpecFormulaDateTime info = new SpecFormulaDateTime();
        info.setUnit(unit);
        info.setInterval(1);
        return getSpecKey(info);
    }

    private static boolean isKey(String s)
    {
        // A key has its colon at index 1, preceded by a type digit from '1' to '4'. For example,
        // "2:..." is a key, while "for each month" has no colon and is not; the empty string also
        // fails here and then fails in getUnit.
        int colon = s.indexOf(':');
        if (colon != 1)
            return false;
        char type = s.charAt(0);
        return type >= '1' && type <= '4';
    }

    /**
     * The date/time unit of a special function name; -1 for an unknown name.
     */
    private static int getUnit(String name)
    {
        // Trims and collapses white-space runs to single blanks before the case-insensitive match,
        // so "  For  Each   Month " matches "for each month".
        String n = name.trim().replaceAll("\\s+", " ");
        for (int i = 0; i < NAMES.length; i++)
        {
            if (NAMES[i].equalsIgnoreCase(n))
                return UNITS[i];
        }
        return -1;
    }

    /**
     * Compares two group ids (group name, AggDesc.delim, special function key) leaving out the
     * time zone of date/time keys.
     */
    public static boolean eqaulsIgnTimZon(String groupId1, String groupId2)
    {
        // Two nulls are equal; a null and a non-null id are not.
        if (groupId1 == null || groupId2 == null)
            return groupId1 == groupId2;
        return withoutZone(groupId1).equals(withoutZone(groupId2));
    }

    private static String withoutZone(String groupId)
    {
        // The key starts after the first delimiter. An id without the delimiter is treated as a
        // bare key starting at 0.
        int d = groupId.indexOf(GROUP_DELIM);
        int keyStart = d < 0 ? 0 : d + GROUP_DELIM.length();
        // Only date/time keys carry a zone, so any other id is compared whole.
        if (!groupId.startsWith(SpecFormulaInfo.DATETIME_INTERVALS + ":", keyStart))
            return groupId;
        int zone = groupId.lastIndexOf(ZONE_SEP);
        // The cut must lie after keyStart, so a '|' inside the group name alone is never taken for
        // the zone separator. For example, "Sales    2:2,1,...|R" becomes "Sales    2:2,1,...".
        return zone > keyStart ? groupId.substring(0, zone) : groupId;
    }
}
