/*
 * A single flag: true means the engine calculates the expression, not the database.
 */
package jet.dataengine.api.expression.inner;

/**
 * Marks whether an expression is calculated locally, by the engine, instead of by the database.
 */
public interface LocalCalculate {

	public boolean isLocal();
}
