/*
 * Marker type passed to apply; every node's apply shown here casts it to Analysis.
 */
package jet.util.expression.node;

public interface Switch {
}
