/*
 * Marker interface with no members; AggregationInfo extends it.
 */
package jet.universe.businesslogic;

public interface BVAttachable {
}
