package jet.crosstab;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.formula.Aggregation;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.fEnumeration;
import jet.util.IntKeyHashtable;

/**
 * A body cell of a crosstab: the crossing of one column node (xnode) and one row node (ynode).
 * It holds the aggregater that sums the records of the cell, the results taken from it, the
 * values of the crosstab formulas of the cell and the id that the records of the cell are kept
 * under. A new group registers itself in the groups of its crosstab under the hash key of its
 * two nodes, so CTCrossTab.getGroup finds it.
 */
public class CTGroup implements AggObject {
	private CTCrossTab crossTab;

	/** the depth of the cell on the column axis and on the row axis */
	private int[] dims;

	private CTNode xnode;

	private CTNode ynode;

	private JCTAggregater aggregater = null;

	/** the results of the aggregater, by show index */
	private DbValue[] aggResults = null;

	private Hashtable formulaValues = new Hashtable();

	private CrosstabData rdd = new CrosstabData();

	private boolean fake = false;

	private int aggId = -1;

	private JRecordModel recordModel = null;

	private JDbBufferCursor cursor = null;

	private IntKeyHashtable keyTable = new IntKeyHashtable();

	public CTGroup(CTCrossTab crossTab, int[] dims, CTNode xnode, CTNode ynode) {
		this(crossTab, dims, xnode, ynode, null);
	}

	public CTGroup(CTCrossTab crossTab, int[] dims, CTNode xnode, CTNode ynode, JCTAggregater aggregater) {
		this.crossTab = crossTab;
		this.dims = dims;
		this.xnode = xnode;
		this.ynode = ynode;
		this.aggregater = aggregater;
		// Until its formulas are calculated a cell answers every formula with its empty value.
		if (crossTab.emptyFormulaValues != null)
			formulaValues.putAll(crossTab.emptyFormulaValues);
		crossTab.groups.put(String.valueOf(getLongHashKey(xnode, ynode)), this);
	}

	/**
	 * The key a group is kept under: the int key of the column node in the high 32 bits and that
	 * of the row node in the low 32 bits. For example, nodes 3 and 5 give 0x300000005.
	 */
	public static final long getLongHashKey(CTNode xnode, CTNode ynode) {
		return (((long) xnode.getNodeIntKey()) << 32) | (ynode.getNodeIntKey() & 0xFFFFFFFFL);
	}

	public final CTNode xnode() {
		return xnode;
	}

	public final CTNode ynode() {
		return ynode;
	}

	public int[] getDims() {
		return dims;
	}

	public JCTAggregater getAggregater() {
		return aggregater;
	}

	public CrosstabData getRdd() {
		return rdd;
	}

	public boolean isFake() {
		return fake;
	}

	public void setFake(boolean b) {
		fake = b;
	}

	public int getAggId() {
		return aggId;
	}

	public void setAggId(int id) {
		aggId = id;
	}

	public void setAggrslts(DbValue[] results) {
		aggResults = results;
	}

	public final DbValue[] getAggResults() {
		return aggResults;
	}

	public int getAggSize() {
		return aggResults == null ? 0 : aggResults.length;
	}

	/**
	 * The result at the given show index, null when the cell has none there.
	 */
	public final DbValue valAt(int i) {
		if (aggResults == null || i < 0 || i >= aggResults.length)
			return null;
		return aggResults[i];
	}

	/**
	 * Sets the result at the given show index; the results grow to hold it.
	 */
	public final void setValAt(DbValue value, int i) {
		if (aggResults == null) {
			aggResults = new DbValue[i + 1];
		} else if (i >= aggResults.length) {
			DbValue[] a = new DbValue[i + 1];
			System.arraycopy(aggResults, 0, a, 0, aggResults.length);
			aggResults = a;
		}
		aggResults[i] = value;
	}

	public Hashtable getFormulaValues() {
		return formulaValues;
	}

	/**
	 * The value of the named formula in this cell, or defaultValue when the cell has none.
	 */
	public DbValue getFormulaValue(String name, DbValue defaultValue) {
		DbValue value = (DbValue) formulaValues.get(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * Sets the sources the records of the cell are read from for detail requests.
	 */
	public void setDetailInfo(JRecordModel recordModel, JDbBufferCursor cursor, IntKeyHashtable keyTable) {
		this.recordModel = recordModel;
		this.cursor = cursor;
		this.keyTable = keyTable;
	}

	// AggObject

	/**
	 * The value of the aggregation described by aggDesc in this cell; a value the user may not
	 * see is given as a null value. null when the cell has no such aggregation.
	 */
	@Override
	public DbValue getAggValue(AggDesc aggDesc) {
		if (aggregater == null || aggDesc == null)
			return null;
		Vector aggs = aggregater.getAggs();
		for (int i = 0; i < aggs.size(); i++) {
			Aggregation agg = (Aggregation) aggs.elementAt(i);
			if (agg != null && aggDesc.equals(agg.getAggDesc())) {
				DbValue value = agg.getValue();
				if (value != null && i < aggregater.accessList.size()
					&& ((Boolean) aggregater.accessList.elementAt(i)).booleanValue()) {
					value = (DbValue) value.clone();
					value.setNull();
				}
				return value;
			}
		}
		return null;
	}

	@Override
	public DbValue getAggValue(AggDesc aggDesc, Record rec) {
		return getAggValue(aggDesc);
	}

	/**
	 * The result at the given index; the aggregation code is not needed, since a cell keeps one
	 * result per index.
	 */
	@Override
	public DbValue getAggValue(int aggCode, int index) {
		return valAt(index);
	}

	/**
	 * A measure of this cell: an aggregation (type 0) or the value of a measure or crosstab
	 * formula (types 1 and 2); null for other types.
	 */
	@Override
	public DbValue getAggValue(MeasureExpression measureExpr, Record rec) {
		switch (measureExpr.getMeasureType()) {
		case 0:
			return getAggValue(measureExpr.getAggregation().getAggDesc());
		case 1:
		case 2:
			return (DbValue) formulaValues.get(measureExpr.getMeasureName());
		default:
			return null;
		}
	}

	/**
	 * The values of the measure column in the records of this cell. setDetailInfo must have been
	 * called first.
	 */
	@Override
	public fEnumeration getDetail(MeasureExpression measureExpr) {
		String measure = measureExpr.getMeasureName();
		DbColDesc colDesc = recordModel.getColDesc(recordModel.indexOfCell(measure));
		ArrayList groups = new ArrayList();
		groups.add(this);
		return new CTGroupDetailValue(colDesc, groups, keyTable, cursor, measure);
	}

	@Override
	public void setFormulaValue(int index, DbValue value) {
		setValAt(value, index);
	}

	public String toString() {
		return "(" + xnode + " | " + ynode + ")";
	}
}
