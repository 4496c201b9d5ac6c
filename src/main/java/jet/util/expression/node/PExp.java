/*
 * Abstract base for expression nodes, so AFactorExp or AOrlogicExp can fill any PExp slot.
 */
package jet.util.expression.node;

public abstract class PExp extends Node {

}
