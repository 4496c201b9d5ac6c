/*
 * Identifies an aggregation by function code and base column. The column is upper-cased on
 * construction, so the column part matches without regard to case. equals and hashCode use only
 * those two fields. measureName can be set afterwards but affects neither identity nor
 * serialization, which writes the code and then the column.
 */
package jet.dataengine.api.query;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.formula.AggDesc;

public class AggregationKey implements Externalizable
{
	int aggFunctionType;

	String baseColumn;
	
	private String measureName;
	
	public AggregationKey(int aggFunctionType, String baseColumn)
	{
		this.aggFunctionType = aggFunctionType;
		// A null column throws NullPointerException here; "amount" is stored as "AMOUNT".
		this.baseColumn = baseColumn.toUpperCase();
	}
	
	/**
	 * Needed by Externalizable; the fields stay unset until readExternal runs.
	 */
	public AggregationKey() {
		
	}
	
	public int getAggFunctionType()
	{
		return aggFunctionType;
	}
	
	public String getBaseColumn()
	{
		return baseColumn;
	}
	
	@Override
	public int hashCode()
	{
		// For example, code 2 and a column hash h give 26 + 7h; int overflow wraps silently.
		return aggFunctionType * 13 + baseColumn.hashCode() * 7;
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( this == obj )
			return true;
		if ( !( obj instanceof AggregationKey ) )
			return false;
		AggregationKey target = ( AggregationKey ) obj;
		return aggFunctionType == target.aggFunctionType
				&& baseColumn.equals( target.baseColumn );
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( AggDesc.mapCodeToString( aggFunctionType ) )
		  .append('(')
		  .append(baseColumn)
		  .append(')');
		return sb.toString();
	}
	
	private static final long serialVersionUID = 62019791902L;

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(aggFunctionType);
		out.writeObject(baseColumn);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		aggFunctionType = in.readInt();
		// The column is read back as written, which was already upper-cased by the constructor.
		baseColumn = (String)in.readObject();
	}

	public String getMeasureName() {
		return measureName;
	}

	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}
}
