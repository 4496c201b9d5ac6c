/*
 * Holds the identity of one table reference: catalog, schema, table name, expression, table type
 * and mapping name. Package-private final setters fill it, and the ITableKey getters read it.
 * CompareTo and DeepCompareTo both reduce to equals, which accepts any ITableKey and compares
 * type, expression, catalog, schema and table name. hashCode uses those same five fields, so the
 * mapping name plays no part in either.
 */
package jet.universe.tools.impl;

import jet.dataengine.util.StringTools;
import jet.universe.tools.IMappingName;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

public final class TableKeyImpl<T extends ITableKey> implements ITableKey<T> {
	private String catalogName;

	private String expression;

	private IMappingName mappingName;

	private String schemaName;

	private String tableName;

	private ITableKey.TableType tableType;

	void setTableType(ITableKey.TableType tableType) {
		this.tableType = tableType;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getExpression() {
		return expression;
	}

	public IMappingName getMappingName() {
		return mappingName;
	}

	public String getSchemaName() {
		return schemaName;
	}
	
	public String getTableName() {
		return tableName;
	}

	/**
	 * Returns Equals when equals returns true and NotEquals otherwise; a null K2 fails the
	 * instanceof test and gives NotEquals.
	 */
	public MirevoComparable.CompareResult DeepCompareTo(T K2) {

		return equals(K2) ? MirevoComparable.CompareResult.Equals : MirevoComparable.CompareResult.NotEquals;
	}

	public MirevoComparable.CompareResult CompareTo(T K2) {
		return DeepCompareTo(K2);

	}

	final void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	final void setExpression(String expression) {
		this.expression = expression;
	}

	final void setMappingName(IMappingName mappingName) {
		this.mappingName = mappingName;
	}

	final void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public ITableKey.TableType getTableType() {
		return tableType;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("TableKeyImpl::[");
		sb.append(super.toString() + " ");
		sb.append(" catalogName:=");
		sb.append(catalogName);
		sb.append(" expression:=");
		sb.append(expression);
		sb.append(" mappingName:=");
		sb.append(mappingName);
		sb.append(" schemaName:=");
		sb.append(schemaName);
		sb.append(" tableName:=");
		sb.append(tableName);
		sb.append(" tableType:=");
		sb.append(tableType);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Any ITableKey implementation may match, not only this class; anything else, including
		// null, gives false.
		if (o instanceof ITableKey) {
			ITableKey tabKey = (ITableKey) o;
			if (getTableType() != tabKey.getTableType())
				return false;
			// For XML_Table the expression is compared here first; the same expression test below
			// runs for every table type, so this branch only makes the XML case return earlier.
			if (getTableType() == ITableKey.TableType.XML_Table)
				if (!StringTools.equals(getExpression(), tabKey.getExpression(),
						true, false))
					return false;
			if (StringTools.equals(getCatalogName(), tabKey.getCatalogName(),
					true, false) == false)
				return false;
			if (StringTools.equals(getExpression(), tabKey.getExpression(),
					true, false) == false)
				return false;
			if (StringTools.equals(getSchemaName(), tabKey.getSchemaName(),
					true, false) == false)
				return false;
			if (StringTools.equals(getTableName(), tabKey.getTableName(), true,
					false) == false)
				return false;

			return true;
		} else
			return false;
	}

	 /**
	  * Combines catalog, expression, schema, table name and type with the 31-multiplier chain,
	  * adding 0 for each null field; these are exactly the fields equals compares.
	  */
	 @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result	+ ((catalogName == null) ? 0 : catalogName.hashCode());
		result = prime * result + ((expression == null) ? 0 : expression.hashCode());
		result = prime * result + ((schemaName == null) ? 0 : schemaName.hashCode());
		result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
		result = prime * result	+ ((tableType == null) ? 0 : tableType.hashCode());
		return result;
	}
	
}
