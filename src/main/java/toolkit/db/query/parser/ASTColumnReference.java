/*
 * Column reference node qualified by optional catalog, schema and table tokens; the getters pass
 * each part through removeQuota, while the qualified name, qualifier and image join the raw text.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTColumnReference extends ASTColumnReferenceAbstract {
	String catalogName = null;
	String schemaName = null;
	String tableName = null;

	public ASTColumnReference(int id) {
		super(id);
	}

	public ASTColumnReference(QueryParser p, int id) {
		super(p, id);
	}

	void setCatalogName(Token _catalogName) {
		this.catalogName = _catalogName.image;
	}

	public String getCatalogName() {
		return removeQuota(catalogName);
	}

	void setSchemaName(Token _schemaName) {
		this.schemaName = _schemaName.image;
	}

	public String getSchemaName() {
		return removeQuota(schemaName);
	}

	void setTableName(Token _tableName) {
		this.tableName = _tableName.image;
	}

	public String getTableName() {
		return removeQuota(tableName);
	}

	public String getQualifiedName() {
		return (catalogName == null ? "" : (catalogName + '.'))
				+ (schemaName == null ? "" : (schemaName + '.'))
				+ (tableName == null ? "" : (tableName + '.')) + columnName;
	}

	public String getQualifier() {
		// Unlike the qualified name, the table part has no trailing dot; e.g. schema s and table t
		// give s.t.
		String ret = (catalogName == null ? "" : (catalogName + '.'))
				+ (schemaName == null ? "" : (schemaName + '.'))
				+ (tableName == null ? "" : tableName);
		// An unqualified column yields null here rather than an empty string.
		return ret.length() == 0 ? null : ret;
	}

	public void initImage() {
		// Builds the same text as getQualifiedName, e.g. t.c for table t and column c.
		image = (catalogName == null ? "" : (catalogName + '.'))
				+ (schemaName == null ? "" : (schemaName + '.'))
				+ (tableName == null ? "" : (tableName + '.')) + columnName;
	}
}
