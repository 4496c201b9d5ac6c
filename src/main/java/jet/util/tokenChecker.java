/*
 * Declares an empty interface with no methods to implement.
 */
package jet.util;

public interface tokenChecker
{

}
