/*
 * Static helpers that turn chart cells, held as WDbValue, into averages and percentage shares.
 * Each reads cells through valueAsNumber, which picks a getter from the JDBC type code, and skips
 * cells it cannot read as a number. Results are returned as new WDbValueImpl cells.
 */
package jet.dataservice.impl.adapter.chart;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.impl.adapter.WDbValueImpl;

public class ChartArithmeticCalKit {
	
	/**
	 * Averages every numeric cell of a table of rows and returns a new table with each cell set to
	 * that average as a double. Example: rows [2,4] and [6,null] give a sum of 12 over 3 counted
	 * cells, so every cell becomes 4.0. The table must have at least one row. Every output row
	 * takes the width of the first input row. With no countable cells the division is 0/0 and
	 * yields NaN.
	 */
	public static List calculteAVG(List datas, int dataType)
	{
		List result = new ArrayList();
		Double avg = new Double(0.0);
		Double sum = 0.0;
		int count = 0;
		int size = datas.size();
		for (int i=0; i<size; i++){
			List row = (List)datas.get(i);
			int seriessize = row.size();
			for (int j=0; j<seriessize; j++){
				WDbValue value = (WDbValue)row.get(j);
				if (value != null && !value.isNull()){
					Number nu = valueAsNumber(value, dataType);
					if (nu != null){
						sum += toDouble(nu);
						count ++;
					}
				}
			}
		}
		avg = sum/(count + 0.0);
		size = datas.size();
		int rowSize = ((List)datas.get(0)).size();
		for (int i = 0; i < size; i++){
			List row = new ArrayList();
			for (int j = 0; j < rowSize; j ++){
				WDbValueImpl value = new WDbValueImpl();
				setValueByType(value, Types.DOUBLE, avg);
				row.add(value);
			}
			result.add(row);
		}
		return result;
	
	}

	/**
	 * Each boxed primitive is unboxed to a double, and any other Number, such as a BigDecimal, is
	 * parsed from its string form. Null maps to 0.
	 */
	private static double toDouble(Number nu) {
		if(nu == null)
			return 0;
		if (nu instanceof Integer)
			return (Integer) nu;
		if (nu instanceof Byte)
			return (Byte) nu;
		if(nu instanceof Short)
			return (Short) nu;
		if(nu instanceof Long)
			return (Long) nu;
		if(nu instanceof Float)
			return (Float) nu;
		if (nu instanceof Double)
			return (double) (Double) nu;
		return Double.parseDouble(nu.toString());
	}
	
	/**
	 * Returns data's share of the total of a flat list of cells as a fraction. Example: cells 2, 3
	 * and 5 total 10, so data 3 gives 0.3. A null or unreadable data value counts as 0.
	 */
	public static WDbValue calculatePercent(List datas,WDbValue data, int dataType){
		double sum = 0.0;
		int size = datas.size();
		for (int i=0; i<size; i++)
		{
			Number number = valueAsNumber((WDbValue)datas.get(i), dataType);
			if(number != null){
				sum += number.doubleValue();
			}
		}
		// A zero total is replaced by 1, so the result is the value itself rather than a division
		// by zero.
		if(sum == 0.0)
			sum = 1;
		Number nuM = valueAsNumber(data, dataType);
		double value = nuM == null ? 0 : nuM.doubleValue();
		WDbValueImpl result = new WDbValueImpl();
		result.setDouble(value/sum);
		return result;
	}

	/**
	 * Returns null for a null cell or for a type code outside the listed numeric cases. TINYINT
	 * and SMALLINT are read as int, and REAL and FLOAT as float.
	 */
	private static Number valueAsNumber(WDbValue value, int dataType) {
		if(value == null)
			return null;
		Number nu = null;
		switch (dataType) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			nu = value.getBigDecimal();
			break;
		case Types.TINYINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			nu = value.getInt();
			break;
		case Types.BIGINT:
			nu = value.getLong();
			break;
		case Types.DOUBLE:
			nu = value.getDouble();
			break;
		case Types.REAL:
			nu = value.getFloat();
			break;
		case Types.FLOAT:
			nu = value.getFloat();
			break;
		default:
			break;
		}
		return nu;
	}

	/**
	 * Integer types truncate d toward zero, and an unlisted type leaves the cell unset.
	 */
	private static void setValueByType(WDbValueImpl value, int dataType, Double d) {
		switch (dataType) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			value.setBigDecimal(new BigDecimal(d));
			break;
		case Types.TINYINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			value.setInt(d.intValue());
			break;
		case Types.BIGINT:
			value.setLong(d.longValue());
			break;
		case Types.DOUBLE:
			value.setDouble(d);
			break;
		case Types.REAL:
			value.setFloat(d.floatValue());
			break;
		case Types.FLOAT:
			value.setFloat(d.floatValue());
			break;
		default:
			break;
		}
	}

	/**
	 * Works like calculatePercent, but the total is taken from column valueIndex of each row, so
	 * every row needs a cell at that index.
	 */
	public static WDbValue calculateIPercent(List datas, WDbValue data,
			int valueType, int valueIndex) {
		double sum = 0.0;
		int size = datas.size();
		for (int i=0; i<size; i++)
		{
			List row = (List)datas.get(i);
			Number number = valueAsNumber((WDbValue)row.get(valueIndex), valueType);
			if(number != null){
				sum += number.doubleValue();
			}
		}
		if(sum == 0.0)
			sum = 1;
		Number nuM = valueAsNumber(data, valueType);
		double value = nuM == null ? 0 : nuM.doubleValue();
		WDbValueImpl result = new WDbValueImpl();
		result.setDouble(value/sum);
		return result;
	}

}
