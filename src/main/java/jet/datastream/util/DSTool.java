package jet.datastream.util;

import java.math.RoundingMode;
import java.sql.Types;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.util.Containable;

/**
 * This class encapsulates static utility methods.
 *
 * <i>This class is for internal use only. Don't use it directly from client
 * application.</i>
 */
public class DSTool {
    /**
     * Gets rounding mode of the nearest resource container among the ancestors
     * of JRObjectResult.
     *
     * @param	objectResult JRObjectResult.
     * @return RoundingMode
     */
    public static RoundingMode getRoundingMode(JRObjectResult objectResult) {
        // HALF_EVEN is the result when no ancestor is a resource container, or when the chain
        // reaches a parent that is not a JRObjectResult.
        RoundingMode roundingMode = RoundingMode.HALF_EVEN;
        JRObjectResult container = null;
        Containable parent = objectResult.getParent();

        // instanceof is false for null, so the walk ends at the root or at the first ancestor that
        // is not a JRObjectResult.
        while (parent != null && parent instanceof JRObjectResult) {
            container = (JRObjectResult) parent;

            if (isResourceContainer(container.getObjectType())) {
                // Only the nearest resource container counts. Its object is assumed to be a
                // DSContainer; otherwise the cast throws ClassCastException.
                roundingMode = convertConstantToRoundingMode(
                        ((DSContainer) container).getRoundingMode());
                break;
            } else {
                parent = container.getParent();
            }
        }
        return roundingMode;
    }

    /**
     * Returns a value that whether JRObjectResult is ResourceObject or not.
     *
     * @param objectType An integer representing a JRObject object type.
     * @return boolean
     */
    public static boolean isResourceContainer(int objectType) {
        // Only these exact type codes count as resource containers; every other code returns
        // false.
        return (objectType == 262177 ||
                objectType == 262182 ||
                objectType == 262179 ||
                objectType == 45 ||
                objectType == 71 ||
                objectType == 34 ||
                objectType == 40);
    }

    /**
     * Returns a value that whether JDBC SQL Type is numeric or not.
     *
     * @param sqlType An integer representing a JDBC SQL Type (CHAR,NUMERIC...).
     * @return boolean
     */
    public static boolean isNumericSqlData(int sqlType) {
        // Covers integer and floating-point types only; BIT and all character types return false.
        switch (sqlType) {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns instance of java.math.RoundingMode converted from a rounding
     * constant.
     *
     * @param constant int.
     * @return RoundingMode
     */
    public static RoundingMode convertConstantToRoundingMode(int constant) {
        // 0 to 6 map to UP, DOWN, CEILING, FLOOR, HALF_UP, HALF_DOWN and HALF_EVEN, the order of
        // BigDecimal's ROUND_ constants. Any other value, including 7, falls back to HALF_EVEN.
        RoundingMode roundingMode = RoundingMode.HALF_EVEN;
        switch (constant) {
            case 0:
                roundingMode = RoundingMode.UP;
                break;
            case 1:
                roundingMode = RoundingMode.DOWN;
                break;
            case 2:
                roundingMode = RoundingMode.CEILING;
                break;
            case 3:
                roundingMode = RoundingMode.FLOOR;
                break;
            case 4:
                roundingMode = RoundingMode.HALF_UP;
                break;
            case 5:
                roundingMode = RoundingMode.HALF_DOWN;
                break;
            case 6:
                roundingMode = RoundingMode.HALF_EVEN;
                break;
            default:
                roundingMode = RoundingMode.HALF_EVEN;
                break;
        }
        return roundingMode;
    }
}
