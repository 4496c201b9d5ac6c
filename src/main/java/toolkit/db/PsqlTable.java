/*
 * Models a table reference in a query. The constructor sets the name parts, and the mapping name
 * defaults to the name. addPsqlColumn attaches each column and points it back at the table. The
 * names are written into SQL by getQaulifiedName, getTableRef and getQaulifiedNameCorr, which
 * quote each part through DbTools.quotedWhenNeed and let the table map of an optional SQLMapInfo
 * override the whole name. The static lookups find a table in a vector by different mixes of name
 * parts, with sameName treating null and "" as equal. getCopy copies the columns but shares the
 * keys and the bound parameters.
 */
package toolkit.db;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.universe.JetUConnection;
import jet.universe.JetUParameter;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query: its name in the database with qualifier and owner, its mapping name in the
 * catalog, an optional correlation name, the connection it is read through, its columns
 * (PsqlColumn) and its keys. A queriable of the catalog (a query used as a table) has no name in
 * the database, only a mapping name.
 */
public class PsqlTable implements TableIntf
{
	public static final String TYPE_TABLE = "TABLE";
	public static final String TYPE_VIEW = "VIEW";
	public static final String TYPE_ALIAS = "ALIAS";
	public static final String TYPE_SYNONYM = "SYNONYM";
	public static final String TYPE_SYSTEM_TABLE = "SYSTEM TABLE";

	public String name = null;
	public String qualifier = null;
	public String owner = null;
	public String correlationName = null;
	public String mappingName = null;

	/**
	 * The table type as the database names it (TABLE, VIEW, ALIAS, SYNONYM, SYSTEM TABLE ...).
	 */
	public String type = TYPE_TABLE;

	/**
	 * False for a queriable used as a table.
	 */
	public boolean isTable = true;

	/**
	 * The resource name of the connection of the table.
	 */
	private String connection = null;

	/**
	 * Being transient, this field is not serialized and is null after deserialization. getCopy
	 * shares the same instance.
	 */
	private transient JetUConnection dataObj = null;

	/**
	 * Filled only through addPsqlColumn. getColumns hands out this live vector, not a copy.
	 */
	private Vector columns = new Vector();

	private Vector pKeyCols = new Vector();

	private Vector fKeys = new Vector();

	/**
	 * The parameters bound to the parameters of an object table, by parameter name.
	 */
	private Hashtable htObjParams = new Hashtable();

	/**
	 * bQueriable decides naming: a queriable is always shown and written by its mapping name.
	 */
	private boolean bQueriable = false;
	private boolean bShowMappingName = false;
	private boolean bSelfJoined = false;
	private boolean bOuterJoined = false;
	private boolean bNotResolved = false;

	/**
	 * Set once the primary and foreign keys of the table were read from the database.
	 */
	public boolean gotPFK = false;

	public PsqlTable()
	{
	}

	public PsqlTable(String qualifier, String owner, String name, String type)
	{
		this.qualifier = qualifier;
		this.owner = owner;
		this.name = name;
		// The mapping name starts out equal to the name. A null type keeps TYPE_TABLE; any other
		// type is upper-cased.
		this.mappingName = name;
		if (type != null)
			this.type = type.toUpperCase();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public void setQualifier(String qualifier)
	{
		this.qualifier = qualifier;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getCorrelationName()
	{
		return correlationName;
	}

	public void setCorrelationName(String correlationName)
	{
		this.correlationName = correlationName;
	}

	/**
	 * The mapping name, or the name when the table has no mapping name.
	 */
	public String getMappingName()
	{
		return mappingName == null ? name : mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public String getType()
	{
		return type;
	}

	public boolean isTable()
	{
		// Both the flag and the type must allow it. A VIEW with isTable still true gives false,
		// while a SYSTEM TABLE gives true.
		return isTable && !isView() && !isAlias() && !isSynonym();
	}

	public boolean isView()
	{
		return TYPE_VIEW.equalsIgnoreCase(type);
	}

	public boolean isAlias()
	{
		return TYPE_ALIAS.equalsIgnoreCase(type);
	}

	public boolean isSynonym()
	{
		return TYPE_SYNONYM.equalsIgnoreCase(type);
	}

	public boolean isSystemTable()
	{
		return TYPE_SYSTEM_TABLE.equalsIgnoreCase(type);
	}

	public boolean isQueriable()
	{
		return bQueriable;
	}

	public void setQueriable(boolean b)
	{
		bQueriable = b;
	}

	public boolean isShowMappingName()
	{
		return bShowMappingName;
	}

	public void setShowMappingName(boolean b)
	{
		bShowMappingName = b;
	}

	public void setNotResolved()
	{
		bNotResolved = true;
	}

	public boolean isNotResolved()
	{
		return bNotResolved;
	}

	public String getConnection()
	{
		return connection;
	}

	public void setConnection(String connection)
	{
		this.connection = connection;
	}

	public JetUConnection getDataObj()
	{
		return dataObj;
	}

	public void setDataObj(JetUConnection dataObj)
	{
		this.dataObj = dataObj;
	}

	/**
	 * The name shown for the table: the mapping name when mapping names are shown, else the name
	 * in the database; with bCorr the correlation name is preferred when there is one.
	 */
	public String getShowName(boolean bCorr)
	{
		// An empty correlation name counts as none. For example, with correlation name "o" and
		// bCorr set, the result is "o".
		if (bCorr && correlationName != null && correlationName.length() > 0)
			return correlationName;
		return bShowMappingName || bQueriable ? getMappingName() : name;
	}

	/**
	 * The correlation name, or the name when the table has none.
	 */
	public String getNameCorr()
	{
		if (correlationName != null && correlationName.length() > 0)
			return correlationName;
		// For a table built without a name, such as a queriable, this returns null.
		return name;
	}

	/**
	 * As getNameCorr; with map, the names an SQLNameAnalyser gave the correlation name or the
	 * table (by its upper-cased mapping name) are used when there are such.
	 */
	public String getNameCorr(SQLMapInfo map)
	{
		if (correlationName != null && correlationName.length() > 0)
		{
			String mapped = mappedName(map, correlationName);
			return mapped == null ? correlationName : mapped;
		}
		// When no mapped name is found, the fallback is the database name, not the mapping name
		// that was looked up.
		String mapped = mappedName(map, getMappingName());
		return mapped == null ? name : mapped;
	}

	/**
	 * The name an SQLNameAnalyser gave the table of that name, or null when it gave none.
	 */
	private static String mappedName(SQLMapInfo map, String tableName)
	{
		if (map == null || tableName == null)
			return null;
		// Keys are looked up upper-cased. A mapped empty string is treated the same as no entry.
		String mapped = (String) map.getTabMap().get(tableName.toUpperCase());
		return mapped == null || mapped.length() == 0 ? null : mapped;
	}

	public Vector getColumns()
	{
		return columns;
	}

	public void addPsqlColumn(PsqlColumn col)
	{
		// Overwrites the column's table with this one. The same column can be added twice.
		col.table = this;
		columns.addElement(col);
	}

	/**
	 * The column of that name in the database, ignoring case; null when there is none.
	 */
	public PsqlColumn getColumnByName(String colName)
	{
		if (colName == null)
			return null;
		for (int i = 0; i < columns.size(); i++)
		{
			PsqlColumn col = (PsqlColumn) columns.elementAt(i);
			// When two columns differ only in case, the first one wins.
			if (colName.equalsIgnoreCase(col.getName()))
				return col;
		}
		return null;
	}

	/**
	 * The column of that mapping name, ignoring case; null when there is none.
	 */
	public PsqlColumn getColumnByMappingName(String colMappingName)
	{
		if (colMappingName == null)
			return null;
		for (int i = 0; i < columns.size(); i++)
		{
			PsqlColumn col = (PsqlColumn) columns.elementAt(i);
			if (colMappingName.equalsIgnoreCase(col.getMappingName()))
				return col;
		}
		return null;
	}

	/**
	 * The columns of the primary key (PsqlKeyCol) in key order.
	 */
	public Vector getPKeyCols()
	{
		return pKeyCols;
	}

	public void setPKeyCols(Vector pKeyCols)
	{
		// Stores the given vector itself, so later changes to it show through here and in any
		// copies.
		this.pKeyCols = pKeyCols;
	}

	/**
	 * The foreign keys of the table (PsqlFKey).
	 */
	public Vector getFKeys()
	{
		return fKeys;
	}

	public void setFKeys(Vector fKeys)
	{
		this.fKeys = fKeys;
	}

	/**
	 * Binds a parameter of the catalog to the parameter paramName of an object table.
	 */
	public void setBindParameter(String paramName, JetUParameter param)
	{
		// Hashtable rejects null values, so a null param removes the binding instead of being
		// stored.
		if (param == null)
			htObjParams.remove(paramName);
		else
			htObjParams.put(paramName, param);
	}

	public JetUParameter getBindParameter(String paramName)
	{
		return (JetUParameter) htObjParams.get(paramName);
	}

	/**
	 * Whether no parameter is bound to the table.
	 */
	public boolean isEmptyLinks()
	{
		return htObjParams.isEmpty();
	}

	/**
	 * The name of the table as written in SQL, qualified as pattern says
	 * (SQLMapInfo.PATTERN_1PART_NAME, 2PART or 3PART) and quoted where needed.
	 */
	public String getQaulifiedName(int pattern, String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo map)
	{
		// A queriable is written as its quoted mapping name only. It gets no qualifier or owner
		// and no map lookup.
		if (bQueriable)
			return DbTools.quotedWhenNeed(getMappingName(), nvl(extraNameChar), quoteChar, extraKeywords);
		return getQaulifiedName(pattern, qualifier, owner, name, getMappingName(), extraNameChar, quoteChar, extraKeywords, map);
	}

	public String getQaulifiedName(int pattern)
	{
		return getQaulifiedName(pattern, (SQLMapInfo) null);
	}

	public String getQaulifiedName(int pattern, SQLMapInfo map)
	{
		// Uses the default quote character and no extra name characters or keywords.
		return getQaulifiedName(pattern, "", DbTools.getQuoteChar(), "", map);
	}

	/**
	 * The correlation name when the table has one, else the qualified name; both as written in
	 * SQL.
	 */
	public String getQaulifiedNameCorr(int pattern, String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo map)
	{
		if (correlationName != null && correlationName.length() > 0)
			return quotedCorrName(extraNameChar, quoteChar, extraKeywords, map);
		return getQaulifiedName(pattern, extraNameChar, quoteChar, extraKeywords, map);
	}

	/**
	 * The table as written in a FROM clause: the qualified name, followed by the correlation
	 * name when the table has one.
	 */
	public String getTableRef(int pattern, String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo map)
	{
		String ref = getQaulifiedName(pattern, extraNameChar, quoteChar, extraKeywords, map);
		if (correlationName != null && correlationName.length() > 0)
			ref += ' ' + quotedCorrName(extraNameChar, quoteChar, extraKeywords, map);
		return ref;
	}

	public String getTableRef(int pattern)
	{
		return getTableRef(pattern, null);
	}

	public String getTableRef(int pattern, SQLMapInfo map)
	{
		return getTableRef(pattern, "", DbTools.getQuoteChar(), "", map);
	}

	private String quotedCorrName(String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo map)
	{
		String corr = correlationName;
		// A mapped correlation name replaces the original before quoting.
		String mapped = mappedName(map, correlationName);
		if (mapped != null)
			corr = mapped;
		return DbTools.quotedWhenNeed(corr, nvl(extraNameChar), quoteChar, extraKeywords);
	}

	/**
	 * The name of the table, or with bCorr its correlation name when it has one.
	 */
	public String getTableName(boolean bCorr)
	{
		return bCorr ? getNameCorr() : name;
	}

	public Vector getColumnsVector()
	{
		return getColumnsVector(null);
	}

	/**
	 * The names of the columns as written in SQL.
	 */
	public Vector getColumnsVector(SQLMapInfo map)
	{
		Vector ret = new Vector(columns.size());
		for (int i = 0; i < columns.size(); i++)
		{
			PsqlColumn col = (PsqlColumn) columns.elementAt(i);
			// Each column is quoted with the default quote character. The map lets mapped names
			// replace them.
			ret.addElement(col.getQuotedName("", DbTools.getQuoteChar(), "", map));
		}
		return ret;
	}

	public boolean isSelfJoined()
	{
		return bSelfJoined;
	}

	public void setSelfJoined(boolean bSelfJoined)
	{
		this.bSelfJoined = bSelfJoined;
	}

	public boolean isOuterJoined()
	{
		return bOuterJoined;
	}

	public void setOuterJoined(boolean bOuterJoined)
	{
		this.bOuterJoined = bOuterJoined;
	}

	/**
	 * A copy of the table with copies of its columns; keys and bound parameters are shared.
	 */
	public PsqlTable getCopy()
	{
		// The constructor sets mappingName to the name and upper-cases the type again. The next
		// line then restores the real mapping name, which may be null.
		PsqlTable copy = new PsqlTable(qualifier, owner, name, type);
		copy.mappingName = mappingName;
		copy.correlationName = correlationName;
		copy.isTable = isTable;
		copy.connection = connection;
		copy.dataObj = dataObj;
		// The keys and the parameter table are shared references: changes through the copy show up
		// in the original.
		copy.pKeyCols = pKeyCols;
		copy.fKeys = fKeys;
		copy.htObjParams = htObjParams;
		copy.bQueriable = bQueriable;
		copy.bShowMappingName = bShowMappingName;
		copy.bSelfJoined = bSelfJoined;
		copy.bOuterJoined = bOuterJoined;
		copy.bNotResolved = bNotResolved;
		copy.gotPFK = gotPFK;
		for (int i = 0; i < columns.size(); i++)
		{
			// Each column is copied and re-attached with addPsqlColumn, so the copied columns
			// point at the copy, not the original.
			PsqlColumn col = ((PsqlColumn) columns.elementAt(i)).getCopy();
			copy.addPsqlColumn(col);
		}
		return copy;
	}

	public String toString()
	{
		return getShowName(true);
	}

	/**
	 * The name of a table as written in SQL. With map, the name an SQLNameAnalyser gave the table
	 * (by its upper-cased mapping name) is used when there is one. Otherwise the name is
	 * qualified as pattern says (SQLMapInfo.PATTERN_1PART_NAME: name, 2PART: owner.name, 3PART:
	 * qualifier.owner.name; empty parts are left out) and each part is quoted where it could not
	 * stand as a plain SQL identifier.
	 */
	public static String getQaulifiedName(int pattern, String qualifier, String owner, String name, String mappingName,
										  String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo map)
	{
		// A mapped name replaces the result whatever the pattern is.
		String mapped = mappedName(map, mappingName);
		if (mapped != null)
			return mapped;
		String extra = nvl(extraNameChar);
		StringBuffer sb = new StringBuffer();
		// The >= tests rely on the pattern constants rising from 1PART to 3PART. For example,
		// 3PART with qualifier "  ", owner "dbo" and name "orders" gives dbo.orders, because
		// isEmpty trims the blank qualifier away.
		if (pattern >= SQLMapInfo.PATTERN_3PART_NAME && !isEmpty(qualifier))
			sb.append(DbTools.quotedWhenNeed(qualifier, extra, quoteChar, extraKeywords)).append('.');
		if (pattern >= SQLMapInfo.PATTERN_2PART_NAME && !isEmpty(owner))
			sb.append(DbTools.quotedWhenNeed(owner, extra, quoteChar, extraKeywords)).append('.');
		sb.append(DbTools.quotedWhenNeed(name, extra, quoteChar, extraKeywords));
		return sb.toString();
	}

	/**
	 * getQaulifiedName with the default quote character and no extra name characters or
	 * keywords.
	 */
	public static String getQaulifiedName(int pattern, String qualifier, String owner, String name, String mappingName,
										  SQLMapInfo map)
	{
		return getQaulifiedName(pattern, qualifier, owner, name, mappingName, "", DbTools.getQuoteChar(), "", map);
	}

	/**
	 * The table of that qualifier, owner, name and correlation name; names compare ignoring case,
	 * and a table without a correlation name matches only when none is asked for. With
	 * bMappingName the name is compared with the mapping name instead.
	 */
	public static PsqlTable getTableByName(Vector tables, String qualifier, String owner, String name, String corrName,
										   boolean bMappingName)
	{
		if (tables == null || name == null)
			return null;
		for (int i = 0; i < tables.size(); i++)
		{
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			String tName = bMappingName ? t.getMappingName() : t.getName();
			if (!name.equalsIgnoreCase(tName))
				continue;
			// Qualifier and owner are checked only for database names. A null asked qualifier
			// matches an empty one.
			if (!bMappingName && (!sameName(qualifier, t.getQualifier()) || !sameName(owner, t.getOwner())))
				continue;
			// Correlation names must agree too, through sameName: asking for null matches only a
			// table whose correlation name is null or "".
			if (sameName(corrName, t.getCorrelationName()))
				return t;
		}
		return null;
	}

	/**
	 * The first table of that qualifier, owner and name, whatever its correlation name; names
	 * compare ignoring case. With bMappingName the name is compared with the mapping name
	 * instead, and qualifier and owner are not compared.
	 */
	public static PsqlTable getTableByName(Vector tables, String qualifier, String owner, String name,
										   boolean bMappingName)
	{
		if (tables == null || name == null)
			return null;
		for (int i = 0; i < tables.size(); i++)
		{
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			String tName = bMappingName ? t.getMappingName() : t.getName();
			if (!name.equalsIgnoreCase(tName))
				continue;
			// The first table of that name wins, whatever its correlation name.
			if (bMappingName || (sameName(qualifier, t.getQualifier()) && sameName(owner, t.getOwner())))
				return t;
		}
		return null;
	}

	/**
	 * The table whose mapping name (bMappingName) or correlation name, else name, is name,
	 * ignoring case.
	 */
	public static PsqlTable getTableByWitchName(Vector tables, String name, boolean bMappingName)
	{
		if (tables == null || name == null)
			return null;
		for (int i = 0; i < tables.size(); i++)
		{
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			// Without bMappingName, a table that has a correlation name is found only by that
			// name, never by its plain name.
			String tName = bMappingName ? t.getMappingName() : t.getNameCorr();
			if (name.equalsIgnoreCase(tName))
				return t;
		}
		return null;
	}

	/**
	 * The table of tables that stands for the same table as table: the table itself, or one of
	 * the same qualifier, owner, name, correlation name and mapping name.
	 */
	public static PsqlTable getTableByTable(Vector tables, PsqlTable table)
	{
		if (tables == null || table == null)
			return null;
		// PsqlTable defines no equals here, so contains finds the very same instance. Only when
		// that fails are the names compared.
		if (tables.contains(table))
			return table;
		for (int i = 0; i < tables.size(); i++)
		{
			PsqlTable t = (PsqlTable) tables.elementAt(i);
			// All five name parts must agree, so a copy of a table made by getCopy is found in
			// place of the original.
			if (sameName(table.getName(), t.getName()) && sameName(table.getQualifier(), t.getQualifier())
				&& sameName(table.getOwner(), t.getOwner()) && sameName(table.getCorrelationName(), t.getCorrelationName())
				&& sameName(table.getMappingName(), t.getMappingName()))
				return t;
		}
		return null;
	}

	/**
	 * Two names are the same when they are equal ignoring case; null and "" are the same.
	 */
	private static boolean sameName(String s1, String s2)
	{
		// For example, sameName(null, "") and sameName("DBO", "dbo") both give true.
		return nvl(s1).equalsIgnoreCase(nvl(s2));
	}

	private static String nvl(String s)
	{
		return s == null ? "" : s;
	}

	private static boolean isEmpty(String s)
	{
		// A name of blanks only counts as empty, so getQaulifiedName leaves it out of the written
		// name.
		return s == null || s.trim().length() == 0;
	}
}
