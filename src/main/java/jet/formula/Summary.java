/*
 * Accumulates a sum of one field into agg, either from values passed in or by reading the field
 * from each record. The result type comes from the data's SQL type, with currency forced when the
 * descriptor's sum SQL type is DECIMAL. Codes 1, 2 and 3 add into a DbBigInt, a DbDouble or an
 * fCurrency respectively, and other codes leave agg untouched. Null inputs are skipped.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Summary extends Aggregation
{
	public Summary()
	{
	}

	Summary(AggDesc desc)
	{
		super(desc);
	}

	@Override
	public void exec(DbValue data)
	{
		int retType;
		if(desc.getSumSqlType() == Types.DECIMAL)
			retType = DataTypeDef.SqlToFml(data.getSqlType(), true);
		else
			retType = DataTypeDef.SqlToFml(data.getSqlType(), data.isCurrency());
		// agg is created before the denied check, so a typed result exists even when nothing is
		// added.
		if(null == agg)
			agg = createDbValue(retType);
		if(isDenied)
			return;

		if(!data.bNull)
		{
			if(agg.bNull)
				agg.bNull = false;
			switch(retType)
			{
				case 1:
					((DbBigInt) agg).value += ((DbNumber) data).longValue();
					break;
				case 2:
					((DbDouble) agg).value += ((DbNumber) data).doubleValue();
					break;
				case 3:
					if(((fCurrency) agg).value == null)
						((fCurrency) agg).value = new BigDecimal(0.0);
					// A DbDecimal adds exactly. Other values are parsed from their text to keep
					// their decimal digits, and only text that fails to parse falls back to the
					// double's binary value.
					if(data instanceof DbDecimal)
						((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) data).get());
					else try
					{
						((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(data.toString()));
					}
					catch(NumberFormatException e) //可能是是DbDouble之类的
					{
						((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(((DbNumber) data).doubleValue()));
					}
			} //switch
		}
	}

	@Override
	public void exec(Record record)
	{
		if(isDenied)
		{
			if(null == agg)
			{
				DbValue value = record.getCell(desc.fieldname);
				int retType;
				if(desc.getSumSqlType() == Types.DECIMAL)
					retType = DataTypeDef.SqlToFml(value.getSqlType(), true);
				else
					retType = DataTypeDef.SqlToFml(value.getSqlType(), value.isCurrency());
				agg = createDbValue(retType);
			}
			return;
		}

		DbColDesc colDesc;
		int retType;
		try
		{
			// On the first record agg is still null, so this throws and the catch builds agg from
			// the record's cell. Later records reuse agg's column descriptor.
			colDesc = agg.getColDesc();
			retType = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency());
		}
		catch(NullPointerException e)
		{
			DbValue value = record.getCell(desc.fieldname);
			if(desc.getSumSqlType() == Types.DECIMAL)
				retType = DataTypeDef.SqlToFml(value.getSqlType(), true);
			else
				retType = DataTypeDef.SqlToFml(value.getSqlType(), value.isCurrency());
			if(null == agg)
				agg = createDbValue(retType);
			colDesc = agg.getColDesc();
			// Copying the column index lets record.getCell(colDesc) below find the same column on
			// every later record.
			colDesc.setColIndex(value.getColDesc().getColIndex());
			agg.bNull = true;
		}
		DbValue data = record.getCell(colDesc);
		if(!data.bNull)
		{
			if(agg.bNull)
				agg.bNull = false;
			switch(retType)
			{
				case 1:
					((DbBigInt) agg).value += ((DbNumber) data).longValue();
					break;
				case 2:
					((DbDouble) agg).value += ((DbNumber) data).doubleValue();
					break;
				case 3:
					if(((fCurrency) agg).value == null)
						((fCurrency) agg).value = new BigDecimal(0.0);
					if(data instanceof DbDecimal)
						((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) data).get());
					else try
					{
						((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(data.toString()));
					}
					catch(NumberFormatException e) //可能是是DbDouble之类的
					{
						((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(((DbNumber) data).doubleValue()));
					}
			}
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		// agg is kept so the next group reuses its type, but it is flagged null so the sum
		// restarts.
		if(agg != null)
			agg.bNull = true;
	}

	@Override
	protected DbValue createDbValue()
	{
		// Hands back the accumulated object itself rather than creating a new value.
		return agg;
	}
}
