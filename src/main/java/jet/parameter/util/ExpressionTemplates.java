/*
 * Holds a fixed catalogue of named date and time formula expressions and hands out the ones that
 * suit a given value-list type. The static block fills one private list of Template objects when
 * the class loads, and nothing else adds to it, so getTemplates only reads the list and its
 * results keep the catalogue order. getTemplates filters through Template.canApplyTo and returns
 * names and expressions as two parallel arrays. usage prints those arrays for the three type keys
 * in turn.
 */
package jet.parameter.util;

import java.util.Enumeration;
import java.util.Vector;

public class ExpressionTemplates {
    /**
     * The type keys are stored upper-cased. Template also upper-cases its own keys and the queried
     * type, so matching ignores case either way.
     */
    private static final String DATE = "Date".toUpperCase();
    private static final String DATE_TIME = "DateTime".toUpperCase();
    private static final String TIME = "Time".toUpperCase();
    /**
     * The catalogue is kept in insertion order, and each entry lists the type keys it applies to.
     * The three relative-clock entries serve DATE_TIME and TIME, and every other entry serves DATE
     * and DATE_TIME.
     */
    private static Vector canApplyTo = new Vector();

    static {
        canApplyTo.add(new Template("Last 5 Minutes", "dateadd('n', -5, currenttime())", DATE_TIME, TIME));
        canApplyTo.add(new Template("Today", "today()", DATE, DATE_TIME));
        canApplyTo.add(new Template("Tomorrow", "dateadd('d' ,1 , today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("Yesterday ", "dateadd('d', -1, today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("One Hour Ago", "dateadd('h', -1, currenttime())", DATE_TIME, TIME));
        canApplyTo.add(new Template("Twelve Hours Ago", "dateadd('h', -12, currenttime())", DATE_TIME, TIME));
        canApplyTo.add(new Template("A Week Before Today", "dateadd('d', -7, today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of This Week", "firstdayofweek(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of This Week", "dateadd('d', 6, firstdayofweek(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of Last Week", "dateadd('d', -7, firstdayofweek(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of Last Week", "dateadd('d', -1, firstdayofweek(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of This Month", "firstdayofmonth(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of This Month", "dateadd('d', -1, firstdayofmonth(dateadd('m', 1 ,today())))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Sunday Of This Month", "firstsundayofmonth(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of Last Month", "firstdayofmonth(dateadd('d', -1, firstdayofmonth(today())))", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of Last Month", "dateadd('d', -1, firstdayofmonth(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of This Quarter", "firstdayofquarter(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of This Quarter", "dateadd('d', -1, firstdayofquarter(dateadd('q', 1 ,today())))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of Last Quarter", "firstdayofquarter(dateadd('d', -1, firstdayofquarter(today())))", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of Last Quarter", "dateadd('d', -1, firstdayofquarter(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of This Year", "firstdayofyear(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of This Year", "dateadd('d', -1, firstdayofyear(dateadd('yyyy', 1 ,today())))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Sunday Of This Year", "firstsundayofyear(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of Last Year", "firstdayofyear(dateadd('d', -1, firstdayofyear(today())))", DATE, DATE_TIME));
        canApplyTo.add(new Template("Last Day Of Last Year", "dateadd('d', -1, firstdayofyear(today()))", DATE, DATE_TIME));
        // Some names map to the same expression text. The first quarter of this year reuses the
        // first-day-of-this-year expression, and the first quarter of last year reuses the
        // first-day-of-last-year expression.
        canApplyTo.add(new Template("First Day Of 1st Qtr Of This Year", "firstdayofyear(today())", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of 2nd Qtr Of This Year", "dateadd('q', 1, firstdayofyear(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of 3rd Qtr Of This Year", "dateadd('q', 2, firstdayofyear(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of 4th Qtr Of This Year", "dateadd('q', 3, firstdayofyear(today()))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of 1st Qtr Of Last Year", "firstdayofyear(dateadd('d', -1, firstdayofyear(today())))", DATE, DATE_TIME));
        // The last-year quarter starts wrap the last-year first-day expression in a quarter offset
        // of 1, 2 or 3, the same way the this-year quarter starts wrap the current year's first
        // day.
        canApplyTo.add(new Template("First Day Of 2nd Qtr Of Last Year", "dateadd('q', 1, firstdayofyear(dateadd('d', -1, firstdayofyear(today()))))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of 3rd Qtr Of Last Year", "dateadd('q', 2, firstdayofyear(dateadd('d', -1, firstdayofyear(today()))))", DATE, DATE_TIME));
        canApplyTo.add(new Template("First Day Of 4th Qtr Of Last Year", "dateadd('q', 3, firstdayofyear(dateadd('d', -1, firstdayofyear(today()))))", DATE, DATE_TIME));
        canApplyTo.add(new Template("Selected Date in Calendar", "selecteddate()", DATE, DATE_TIME));
    }

    /**
     * Makes two passes: the first collects the matching templates so the arrays can be sized, and
     * the second copies names into row 0 and expressions into row 1 at the same index. For
     * example, TIME matches only Last 5 Minutes, One Hour Ago and Twelve Hours Ago, which gives
     * two rows of length 3. A type that no template lists yields two empty rows rather than null.
     */
    public static String[][] getTemplates(String valueListType) {
        Vector vec = new Vector();
        String[][] result = new String[2][];
        Enumeration em = canApplyTo.elements();
        while (em.hasMoreElements()) {
            Template aTemplate = (Template) em.nextElement();
            // valueListType must not be null, because canApplyTo upper-cases it.
            if (aTemplate.canApplyTo(valueListType)) {
                vec.add(aTemplate);
            }
        }
        result[0] = new String[vec.size()];
        result[1] = new String[vec.size()];
        Enumeration e2 = vec.elements();
        int i2 = 0;
        while (e2.hasMoreElements()) {
            Template aTemplate2 = (Template) e2.nextElement();
            result[0][i2] = aTemplate2.getExpressionName();
            result[1][i2] = aTemplate2.getExpression();
            i2++;
        }
        return result;
    }

    /**
     * Prints each name and expression pair for TIME, DATE and DATE_TIME, with a rule line between
     * the groups. Templates that list both DATE and DATE_TIME appear in both of those groups.
     */
    public static void usage() {
        String[][] templates = getTemplates(TIME);
        for (int i2 = 0; i2 < templates[0].length; i2++) {
            System.out.println(templates[0][i2] + ": " + templates[1][i2]);
        }
        System.out.println("\n======================");
        String[][] templates2 = getTemplates(DATE);
        for (int i3 = 0; i3 < templates2[0].length; i3++) {
            System.out.println(templates2[0][i3] + ": " + templates2[1][i3]);
        }
        System.out.println("\n======================");
        String[][] templates3 = getTemplates(DATE_TIME);
        for (int i4 = 0; i4 < templates3[0].length; i4++) {
            System.out.println(templates3[0][i4] + ": " + templates3[1][i4]);
        }
    }
}
