/*
 * Carries what an object-driver query needs when it runs. The connection, formula and query name
 * go to the parent. The buffer info, parameters, per-table filters, the formula where clause with
 * its record model, the joins and the table links stay here. Every field is fixed at construction,
 * and the getters hand out the stored references without copying them, so a caller that changes a
 * returned table or vector changes this info too.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

/**
 * Query info of a query run by the object driver: its parameters, the filters of its tables, the
 * joins and the links of its tables. There is no SQL text.
 */
public class OOJDBCQueryInfo extends DataSourceQueryInfo {
	private final int[] dbBufferInfo;
	private final Hashtable parameters;
	private final Hashtable whereFilters;
	private final JetRptFormula formulaWhere;
	private final DbRecordModel formulaWhereModel;
	private final Vector joinInfo;
	private final Vector tableLinks;

	public OOJDBCQueryInfo(int queryInfoType, SpecialFields specialFields, String queryName,
			JRdbConnection con, QueryOption queryOption, AttributeContainer container,
			JavaFormula formula, int[] dbBufferInfo, Hashtable parameters, Hashtable whereFilters,
			JetRptFormula formulaWhere, DbRecordModel formulaWhereModel, Vector joinInfo,
			Vector tableLinks, DbValue[] constantValues, boolean batchRun, TimeZone timeZone,
			FetchMessage message) {
		// Eleven of the parent's arguments are passed as null; only the values named in this call
		// reach it.
		super(queryInfoType, specialFields, container, null, null, null, queryOption, constantValues,
				batchRun, con, null, null, formula, null, queryName, null, null, null, null, timeZone,
				message);
		this.dbBufferInfo = dbBufferInfo;
		this.parameters = parameters;
		this.whereFilters = whereFilters;
		this.formulaWhere = formulaWhere;
		this.formulaWhereModel = formulaWhereModel;
		this.joinInfo = joinInfo;
		this.tableLinks = tableLinks;
	}

	@Override
	public int queryInfoType() {
		// Fixed, whatever type number the constructor handed to the parent.
		return OOJDBC_QUERY_INFO;
	}

	/**
	 * The object driver runs no SQL text.
	 */
	@Override
	public String getSqlStatement() {
		return null;
	}

	/**
	 * Returned exactly as given; this class never reads or checks the array.
	 */
	public int[] getDbBufferInfo() {
		return dbBufferInfo;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public Hashtable getWhereFilters() {
		return whereFilters;
	}

	public JetRptFormula getFormulaWhere() {
		return formulaWhere;
	}

	public DbRecordModel getFormulaWhereModel() {
		return formulaWhereModel;
	}

	public Vector getJoinInfo() {
		return joinInfo;
	}

	public Vector getTableLinks() {
		return tableLinks;
	}
}
