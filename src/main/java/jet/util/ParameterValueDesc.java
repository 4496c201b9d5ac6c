/*
 * Supplies what parameter evaluation needs: user input values, a time baseline, locale and time
 * zone.
 */
package jet.util;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

import jet.parameter.UserInput;

public interface ParameterValueDesc {
    public UserInput[] getUserInputValue();
    public Timestamp getTimeBaseline();
    public Locale getLocale();
    public TimeZone getTimeZone();
}
