/*
 * Marker exception with no message or data, tagged as a query engine error.
 */
package jet.universe.exception;

public class CannotUseGlobalVarInFrmlWhere extends Exception implements QueryEngineException {
}
