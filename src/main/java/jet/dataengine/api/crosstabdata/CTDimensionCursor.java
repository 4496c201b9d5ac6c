/*
 * Adds what crosstab levels need to DimensionCursor: moving to the level total, the raw member
 * object, its formula values, and a settable aggId.
 */
package jet.dataengine.api.crosstabdata;

import java.util.Hashtable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;

/**
 * A cursor over the members of one header level of a crosstab, or over its measures.
 */
public interface CTDimensionCursor extends DimensionCursor {

	void toTotal() throws DSException;

	Object getObject();

	Hashtable getFormulaValues();

	int getAggId();

	void setAggId(int aggId);
}
