/*
 * Visitor entry point that every Node implements. apply may throw ConditionException.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;

public interface Switchable {
	void apply(Switch sw) throws ConditionException;
}
