/*
 * Declares an empty crosstab aggregater type with no methods.
 */
package jet.crosstab;

public interface CTAggregater {
}
