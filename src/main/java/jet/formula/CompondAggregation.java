/*
 * Aggregation whose value comes from other aggregations through the subclass's calculate, not from
 * record values, so its exec and execute methods do nothing. usedAggs holds the inputs, with slot
 * 0 referring to this aggregation itself and the real inputs from slot 1 on. getValue computes
 * lazily and caches the result in agg. Streaming writes only the input indexes; reading keeps them
 * in idxs and leaves usedAggs slots empty until clearIdxs hands the indexes out.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

public abstract class CompondAggregation extends Aggregation {

	Aggregation[] usedAggs;

	public CompondAggregation() {
	}

	public CompondAggregation(AggDesc desc) {
		super(desc);
	}

	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}

	public void setUsedAggs(Aggregation[] aggs) {
		this.usedAggs = aggs;
	}

	/**
	 * Returns a new array in reverse order, e.g. [a0, a1, a2] becomes [a2, a1, a0]; returns null
	 * when no inputs are set.
	 */
	public Aggregation[] getReversedUsedAggs() {
		Aggregation[] rtn = null;
		if (usedAggs != null) {
			rtn = new Aggregation[usedAggs.length];
			for (int i = usedAggs.length - 1; i >= 0; i--) {
				rtn[usedAggs.length - 1 - i] = usedAggs[i];
			}
		}
		return rtn;
	}

	public void exec(Record rd) {

	}

	public void exec(DbValue dbv) {

	}

	/**
	 * The other aggregation is ignored; the result is recalculated from this aggregation's own
	 * inputs.
	 */
	public void sum(Aggregation a2) {
		agg = calculate();
	}

	public void execute(DbValue fldValue) {

	}

	/**
	 * Computed on the first call and cached after that, except for a running total, which
	 * recalculates on every call. A denied result is returned with its null flag set.
	 */
	public DbValue getValue() {
		if (agg == null) {
			agg = calculate();
		}else if(isRunningTotal()){
		  agg = calculate();
		}
		if (isDenied) {
			agg.setNull();
		}
		return agg;
	}

	public DbValue createDbValue() {
		return DataTypeDef.makeData(DataType.NUMBER);
	}

	int[] idxs;

	/**
	 * Returns the indexes read by readDescFromStream and drops them, so a second call returns
	 * null.
	 */
	public int[] clearIdxs() {
		int[] t = idxs;
		idxs = null;
		return t;
	}

	/**
	 * Write the desc of this aggregation expression to the specified out
	 * stream.
	 * 
	 * @param dos
	 *            DataOutputStream
	 */
	public void writeDescToStream(DataOutputStream dos) throws IOException {
		desc.writeToStream(dos);
		dos.writeInt(usedAggs.length);
		// The loop starts at 1 because slot 0 is this aggregation itself, but the count written
		// includes that slot, so the reader sizes its arrays to match.
		for (int i = 1; i < usedAggs.length; i++) {
			dos.writeInt(usedAggs[i].desc.aggidx);
		}
	}

	public void readDescFromStream(DataInputStream dis, int tblidx, int sectionid)
			throws IOException {
		idxs = new int[dis.readInt()];
		usedAggs = new Aggregation[idxs.length];
		for (int i = 1; i < idxs.length; i++) {
			idxs[i] = dis.readInt();
		}
	}
	
	abstract DbValue calculate();
	
	public Aggregation deepClone(){
	  return deepClone(true);
	}
	
	/**
	 * The clone's slot 0 points to the clone itself, and each input from slot 1 on is deep-cloned
	 * with the same cloneDbValue choice.
	 */
	public Aggregation deepClone(boolean cloneDbValue){
	  CompondAggregation rtn=(CompondAggregation)super.deepClone(cloneDbValue);
	  rtn.usedAggs=new Aggregation[usedAggs.length];
	  rtn.usedAggs[0]=rtn;
	  for(int i=1;i<usedAggs.length;i++){
	    rtn.usedAggs[i]=usedAggs[i].deepClone(cloneDbValue);
	  }	  
	  return rtn;
	}
	
	public Object clone() {
	  CompondAggregation rtn=(CompondAggregation)super.clone();
	  rtn.usedAggs=new Aggregation[usedAggs.length];
	  rtn.usedAggs[0]=rtn;
	  for(int i=1;i<usedAggs.length;i++){
	    rtn.usedAggs[i]=(Aggregation)usedAggs[i].clone();
	  }	  
	  return rtn;
	}


}
