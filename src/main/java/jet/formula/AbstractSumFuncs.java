/*
 * Answers which summary operations fit a column of a given SQL type, using the summary function
 * table of one shared formula instance. The SQL type is mapped to a formula type, and each
 * function is tested with formula.checkFuncnames against that single argument type. Any call that
 * throws counts as not applicable.
 */
package jet.formula;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractSumFuncs {
    public static Vector justifiedOperations(int sqlType) {
        Vector operations = new Vector();
        int opCount = 0;

        String funcName = null;
        String operation = null;

        int fieldType = DataTypeDef.SqlToFml(sqlType, false);

        int types[] = new int[] { fieldType };

        for (Enumeration e = formulaEngine.summaryFuncs.keys(); e.hasMoreElements();) {
            try {
                funcName = ((String) e.nextElement());
                // Each key is checked with its final character removed.
                funcName = funcName.substring(0, funcName.length() - 1);
                // Element 1 of the returned array is taken as the operation name; any exception,
                // including one from a short array, skips this key.
                operation = (String) formula.checkFuncnames(funcName, types, formulaEngine.summaryFuncs)[1];
            } catch (Exception ex) {
                operation = null;
            }

            if (operation != null && !operations.contains(operation)) {
                // binary search for the sorted insert position
                int pos = 0;
                // lastIndex is the low bound and firstIndex the high bound. With [avg, sum] and
                // max: pos 1, max sorts before sum so the high bound becomes 1; pos 0, max sorts
                // after avg so the low bound and pos become 1, and max is inserted at 1.
                int lastIndex = 0;
                int firstIndex = opCount;

                while (lastIndex != firstIndex) {
                    pos = (lastIndex + firstIndex) / 2;
                    String temp = (String) operations.elementAt(pos);
                    int result = operation.compareTo(temp);

                    if (result < 0) {
                        firstIndex = pos;
                    } else {
                        lastIndex = ++pos;
                    }
                }

                operations.insertElementAt(operation, pos);
                opCount++;
                operation = null;
            }
        }

        return operations;
    }

    private static formula formulaEngine = new formula();

    public static boolean justify(String funcName, int sqlType) {
        try {
            // Binary and BLOB columns are refused before any lookup; for other types a normal
            // return from checkFuncnames means the function fits.
            if (sqlType == Types.BINARY || sqlType == Types.BLOB || sqlType == Types.VARBINARY ||
                    sqlType == Types.LONGVARBINARY) {
                return false;
            }
            int fieldType = DataTypeDef.SqlToFml(sqlType, false);
            int types[] = new int[] { fieldType };

            formula.checkFuncnames(funcName, types, formulaEngine.summaryFuncs);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
