/*
 * QueryKeyFactory declares no fields or methods.
 */
package jet.universe.tools;

public class QueryKeyFactory {
}
