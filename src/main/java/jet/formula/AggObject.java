package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.application.cm.MeasureExpression;

/*
 * to get summary value a certain IDField
 * this is to support AllIDField syntax .It is more than SummaryValue
 **/
public interface AggObject {
    /**
     * Summaries can be looked up by code and index, by AggDesc, or by MeasureExpression,
     * optionally against a given row.
     */
    public DbValue getAggValue(int aggcode, int index);

    public DbValue getAggValue(AggDesc p);

    public DbValue getAggValue(AggDesc p, Record row);

    public fEnumeration getDetail(MeasureExpression pExp);

    public DbValue getAggValue(MeasureExpression pExp, Record row);

    public void setFormulaValue(int fm, DbValue result);
}
