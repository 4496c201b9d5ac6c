/*
 * Lets code read dimension, aggregation and formula values by field name and store formula values.
 * It also sets the row, column and aggregation qualifier strings and tracks whether formulas are
 * prepared.
 */
package jet.crosstab;

import jet.connect.DbValue;
import jet.connect.Record;

public interface QualifyData
{

	DbValue getDimValue(String fieldname);

	DbValue getAggValue(String fieldname);

	DbValue getFormulaValue(String fieldname);

	void setFormulaValue(String fieldname, DbValue value);

	void setRowQualifyS(String s);

	void setColQualifyS(String s);

	void setAggQualifyS(String s);

	DbValue getMiddleValue();

	Record getRecord();

	boolean isFormulaPrepared();

	void setFormulaPrepared(boolean b);
}
