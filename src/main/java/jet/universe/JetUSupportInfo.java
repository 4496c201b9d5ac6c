/*
 * Records as stored boolean and string properties which SQL features a data source supports, and
 * answers the SqlSupportInfo questions from them. Only some properties have getters here; the
 * others are read through the public fields. getTypeInfo collects the JetUJDBCTypeInfo children of
 * this node. Subclasses supply createNew to make a copy that shares nothing with the original.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;

import toolkit.db.SqlSupportInfo;

/**
 * What a data source supports of SQL: owners, qualifiers, keys, aliases, outer joins, the quote
 * character, the qualifier separator, extra name characters and keywords, and the functions it
 * knows. It belongs to a connection (its parent); its children describe the data types of the
 * data source (JetUJDBCTypeInfo).
 */
public abstract class JetUSupportInfo extends JetUTree implements SqlSupportInfo {

	/**
	 * Every property below is created with this object as owner and the quoted property name.
	 */
	public JetBoolean bSuppOwner = new JetBoolean(this, "SupportOwner");

	public JetBoolean bSuppQlf = new JetBoolean(this, "SupportQualifier");

	/**
	 * The two placement flags sit beside bSuppQlf and name where a qualifier goes in a qualified
	 * name.
	 */
	public JetBoolean bSuppQlfStart = new JetBoolean(this, "QualifierAtStart");

	public JetBoolean bSuppQlfEnd = new JetBoolean(this, "QualifierAtEnd");

	public JetBoolean bSuppPKey = new JetBoolean(this, "SupportPrimaryKey");

	public JetBoolean bSuppFKey = new JetBoolean(this, "SupportForeignKey");

	public JetBoolean bSuppAlias = new JetBoolean(this, "SupportAlias");

	public JetBoolean bSuppCorr = new JetBoolean(this, "SupportCorrelation");

	public JetBoolean bSuppOuterJoin = new JetBoolean(this, "SupportOuterJoin");

	public JetBoolean bSuppCatInProc = new JetBoolean(this, "SupportCatalogInProcedure");

	public JetBoolean bSuppSchInProc = new JetBoolean(this, "SupportSchemaInProcedure");

	/**
	 * Returned as stored by getQualifierSeparator; nothing here checks its length.
	 */
	public JetString sQlfSep = new JetString(this, "QualifierSeparator");

	public JetString sQuoteChar = new JetString(this, "QuoteChar");

	public JetString sExtraNameChar = new JetString(this, "ExtraNameChar");

	/**
	 * All extra keywords are kept in one string and getExtraKeywords returns it unchanged.
	 */
	public JetString strExtraKeywords = new JetString(this, "ExtraKeywords");

	/**
	 * The string, numeric and time/date function lists are each kept as one string; nothing in
	 * this class splits them.
	 */
	public JetString sStringFuncs = new JetString(this, "StringFunctions");

	public JetString sNumericFuncs = new JetString(this, "NumericFunctions");

	public JetString sTimeDateFuncs = new JetString(this, "TimeDateFunctions");

	public JetString sDatabaseName = new JetString(this, "DatabaseName");

	public JetUSupportInfo() {
		super();
	}

	/**
	 * The setters here change only the property and, unlike those of JetUSummary, mark nothing as
	 * modified.
	 */
	public String getQuoteChar() {
		return sQuoteChar.get();
	}

	public void setQuoteChar(String strQuoteChar) {
		sQuoteChar.set(strQuoteChar);
	}

	public String getExtraNameChar() {
		return sExtraNameChar.get();
	}

	public void setExtraNameChar(String strExtraNameChar) {
		sExtraNameChar.set(strExtraNameChar);
	}

	public String getExtraKeywords() {
		return strExtraKeywords.get();
	}

	public String getQualifierSeparator() {
		return sQlfSep.get();
	}

	public boolean supportsCatalogsInProcedureCalls() {
		return bSuppCatInProc.get();
	}

	public boolean supportsSchemasInProcedureCalls() {
		return bSuppSchInProc.get();
	}

	public boolean isSupportPKey() {
		return bSuppPKey.get();
	}

	public boolean isSupportFKey() {
		return bSuppFKey.get();
	}

	public String getDatabaseName() {
		return sDatabaseName.get();
	}

	/**
	 * The data type descriptions (JetUJDBCTypeInfo) of the data source.
	 */
	public Vector getTypeInfo() {
		// A new Vector is built on each call, in child order, so a caller may add to it or remove
		// from it without touching the children.
		Vector ret = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUJDBCTypeInfo)
				ret.addElement(children.elementAt(i));
		}
		return ret;
	}

	/**
	 * A copy of this support information that shares nothing with it.
	 */
	public abstract JetUSupportInfo createNew();

	public String getInstancePrefix() {
		return "SupportInfo";
	}
}
