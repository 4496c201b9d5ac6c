/*
 * Adds the max/min direction shared by the min/max arrays and writes it to the stream after the
 * base header fields.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class MaxMinAggArray
extends BaseAggArray {
	private static final long serialVersionUID = 62019791106L;
	boolean isMax;

	public void setMax(boolean isMax) {
		this.isMax = isMax;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeBoolean(this.isMax);
	}

	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		super.readExternal(input);
		this.isMax = input.readBoolean();
	}
}
