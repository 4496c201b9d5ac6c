/*
 * Empty marker interface letting callers recognise query engine errors by type.
 */
package jet.universe.exception;

public interface QueryEngineException {
}
