package jet.util.expression.node;

/**
 * Abstract base for term nodes, letting AConditionTerm or AExpTerm fill PTerm slots.
 */
public abstract class PTerm extends Node {
}
