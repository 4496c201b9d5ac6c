package jet.util.expression.node;

/**
 * Abstract base for factor nodes, letting ATermFactor or AAndlogicFactor fill PFactor slots.
 */
public abstract class PFactor extends Node {

}
