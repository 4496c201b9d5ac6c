/*
 * An abstract base for aggregations that test records against a DbValueComparer. It also carries
 * two flags that subclasses read to choose their mode.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.util.DbValueComparer;

public abstract class RecAggregation extends Aggregation {

	protected DbValueComparer valueComp;

	RecAggregation() {
	}

	RecAggregation(AggDesc desc) {
		super(desc);
	}

	protected boolean minMax = true; // the default is Min/Max
	protected boolean all = false; // all or any

	/**
	 * This overload passes distinct as false.
	 */
	public final static Aggregation[] mapCode(String groupname,
			String mapname, String fieldname, boolean preserveCs,
			DbValueComparer satisfy, boolean minMax, boolean all) {
		return mapCode(groupname, mapname, fieldname, preserveCs, satisfy,
				minMax, all, false);
	}

	public final static Aggregation[] mapCode(String groupname,
			String mapname, String fieldname, boolean preserveCs,
			DbValueComparer satisfy, boolean minMax, boolean all,
			boolean distinct) {
		// Only the first element of the returned array gets the comparer and both flags. The
		// comparer is skipped when satisfy is null.
		Aggregation[] retagg = Aggregation.mapCode(groupname, mapname,
				fieldname, preserveCs, distinct);
		if (satisfy != null) {
			if (retagg[0] instanceof RecAggregation)
				((RecAggregation) retagg[0]).setSatisfy(satisfy);
		}
		((RecAggregation) retagg[0]).minMax = minMax;
		((RecAggregation) retagg[0]).all = all;
		return retagg;
	}

	public void setSatisfy(DbValueComparer satisfy) {
		this.valueComp = satisfy;
	}

	public DbValueComparer getSatisfy() {
		return valueComp;
	}

	/**
	 * clone and deepClone both use the superclass deep clone, then copy the comparer reference and
	 * both flags. If the superclass returns null, they return null.
	 */
	public Object clone() {
		RecAggregation retagg = (RecAggregation)super.deepClone();
		if (retagg != null) {
			retagg.valueComp = valueComp;
			retagg.minMax = minMax;
			retagg.all = all;
		}
		return retagg;
	}

	public Aggregation deepClone() {
		RecAggregation retagg = (RecAggregation)super.deepClone();
		if (retagg != null) {
			retagg.valueComp = valueComp;
			retagg.minMax = minMax;
			retagg.all = all;
		}
		return retagg;
	}

	/**
	 * This does nothing, so value-based exec calls leave the state unchanged.
	 */
	public void exec(DbValue result) {
	}

	/**
	 * Each call returns a new false DbBit.
	 */
	protected DbValue createDbValue() {
		return new DbBit(false);
	}
}
