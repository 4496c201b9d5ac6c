package jet.crosstab;

/**
 * Declares an aggregate definition by its index and whether it is distributive.
 */
public interface CTAggDef {
	public int getIndex();
	public boolean isDistributive();
}
