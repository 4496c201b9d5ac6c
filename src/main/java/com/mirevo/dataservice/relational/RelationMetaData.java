/*
 * Describes a fixed set of columns as one composite attribute, keeping the column attributes in an
 * array sized once at construction. A constructor either copies a given array, copies the columns
 * of another meta data object, or appends one object's columns after another's. Each per-column
 * query takes a 1-based index, maps it to an array slot through getAttribute and delegates to that
 * attribute. The attribute-level getters of the composite itself return fixed values. findColumn
 * searches by alias name, and equals compares the columns one by one.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.datasource.ADataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.util.DSLog;

/**
 * Relation Meta data is a special attribute. it is composed by a set of
 * attributes.
 * <p>
 * <code>RelationMetaData</code> is the meta data of <code>finaly table</code>
 * which is a fixed number of columns. but the columns can be attributes, the
 * attributes like: strurct attribute also can contains struct.
 * 
 * 
 */
public class RelationMetaData extends AAttribute implements JRelationMetaData {
	private static String className = "RelationMetaData";
	
    /** DSLog　*/
	private final DSLog log = DSLog.getDSLog(getClass().getName());

	final private String attributeName;

	final private JAttribute[] attributes;

	/**
	 * Matches attributes.length after every constructor, so the loops below use either bound.
	 */
	final private int columnCount;
	
	private ISortInformation[] sortInformation;

	public RelationMetaData(JAttribute[] jatts) {
		this(null,jatts);
	}

	public RelationMetaData(String attName, JAttribute[] jatts) {
		this.attributeName = attName;
		// A null array is rejected before its length is read. Copying into a new array means later
		// changes to the caller's array do not reach this object.
		if (jatts == null)
			throw new NullPointerException();
		this.columnCount = jatts.length;
		this.attributes = new JAttribute[this.columnCount];
		System.arraycopy(jatts, 0,this. attributes, 0, this.columnCount);

	}

	public RelationMetaData(String attName, JRelationMetaData rmd) throws DSException {
		this.attributeName = attName;
		columnCount = rmd.getColumnCount();
		attributes = new JAttribute[columnCount];
		// Source columns are numbered from 1, so column i fills slot i-1.
		for (int i = 1; i <= columnCount; i++) {
			attributes[i-1] = rmd.getAttribute(i);
		}
	}

	/**
	 * 
	 * @param self
	 *            *our* meta data
	 * @param rd
	 *            our realation data
	 * @throws DSException
	 */
	public RelationMetaData(JRelationMetaData self, JRelationMetaData rd) throws DSException {
		attributeName = null;
		// The columns of self come first, then those of rd. With 2 and 3 columns, the count is 5
		// and rd's first column lands in slot 2, which is column 3.
		columnCount = self.getColumnCount() + rd.getColumnCount();
		attributes = new JAttribute[columnCount];

		int i = 0;
		for (int j = 1; j <= self.getColumnCount(); j++) {
			attributes[i++] = self.getAttribute(j);
		}

		for (int j = 1; j <= rd.getColumnCount(); j++) {
			attributes[i++] = rd.getAttribute(j);
		}

	}

	/**
	 * Keeps the source's attribute name as well as its columns.
	 */
	public RelationMetaData(JRelationMetaData r) throws DSException {
		this(r.getAttributeName(), r);
	}

	@Override
	public int getColumnCount() throws DSException {
		return this.columnCount;
	}

	@Override
	public boolean isCaseSensitive(int column) throws DSException {
		return true;
	}

	@Override
	public boolean isCurrency(int column) throws DSException {
		return getAttribute(column).isCurrency();
	}

	@Override
	public int isNullable(int column) throws DSException {
		return getAttribute(column).isNullable();
	}

	@Override
	public boolean isSigned(int column) throws DSException {
		throw new UnsupportedOperationException ();
	}

	@Override
	public int getColumnDisplaySize(int column) throws DSException {
		return getAttribute(column).getLength();
	}

	@Override
	public String getColumnLabel(int column) throws DSException {
		return getAttribute(column).getAttributeName();
	}

	@Override
	public String getColumnName(int column) throws DSException {
		// The column name comes from the alias, while the label comes from the attribute name.
		return getAttribute(column).getAliasName();
	}

	@Override
	public int getPrecision(int column) throws DSException {
		return getAttribute(column).getPrecision();
	}

	@Override
	public int getScale(int column) throws DSException {
		return getAttribute(column).getScale();
	}

	@Override
	public int getColumnType(int column) throws DSException {
		return getAttribute(column).getDataType();
	}

	@Override
	public String getColumnTypeName(int column) throws DSException {
		return Types.getDataTypeName(getColumnType(column));
	}

	@Override
	public String getColumnClassName(int column) throws DSException {
		// Gives the same type name as getColumnTypeName.
		return Types.getDataTypeName(getColumnType(column));
	}

	@Override
	public String getAttributeName() {
		return attributeName;
	}

	@Override
	public int getDataType() {
		// Integer.MAX_VALUE is the same marker that dump prints as the data type.
		return Integer.MAX_VALUE;
	}

	/**
	 * dummy implement.
	 */
	@Override
	public int getPrecision() {
		return 0;
	}

	/**
	 * dummy implement.
	 */
	@Override
	public int getScale() {
		return 0;
	}

	/**
	 * dummy implement.
	 */
	@Override
	public int getLength() {
		return 0;
	}

	/**
	 * dummy implement.
	 */
	@Override
	public boolean isCurrency() {
		return false;
	}

	/**
	 * dummy implement.
	 */
	@Override
	public int isNullable() {
		return 0;
	}

	@Override
	public void dump() {
		log.debug("Begin RelationMetaData");
		log.indent(className);
		log.debug("Name: " + this.attributeName);
		log.debug("Alias name: " + this.aliasName);
		log.debug("dataType: " + Types.getDataTypeName(Integer.MAX_VALUE));
		log.debug("columnCount: " + this.columnCount);

		// A null entry still gets its number logged but has nothing dumped under it.
		for (int i = 0; i < this.columnCount; i++) {
			log.debug("Attribute: " + (i+1));
			if (attributes[i] != null)
				attributes[i].dump();
		}
		log.deIndent(className);
		log.debug("End RelationMetaData");
	}

	@Override
	public JAttribute getAttribute(int i) throws DSException {
		// Columns are 1-based. The assertion runs only when assertions are enabled; otherwise an
		// index outside 1..columnCount fails on the array access instead.
		assert (i >= 1 && i <= this.columnCount) : "error index" + i;
		return this.attributes[i - 1];
	}

	public JAttribute[] getAttributes() throws DSException {
		// Returns a shallow copy, so replacing entries in the result leaves this object unchanged,
		// while the attribute objects themselves are shared.
		return this.attributes.clone();
	}

	@Override
	public int findColumn(String column) throws DSException {
		for (int i = 0; i < columnCount; i++) {
			// Entries with no alias are skipped, and matching ignores case, so "Amount" finds a
			// column aliased "AMOUNT". The first match wins and its 1-based position is returned.
			// With no match the miss is logged and -1 comes back.
			if (attributes[i] != null && attributes[i].getAliasName() != null
					&& ( attributes[i].getAliasName().equalsIgnoreCase(column) 
					|| ( attributes[i] instanceof ADataField && ((ADataField)attributes[i]).getAliasName().equalsIgnoreCase(column) )  ) ) {
				return i + 1;
			}
		}
		log.debug("Can not find the Column [" + column + "] RelationMetaData is:" + toString());
		return -1;
	}

	@Override
	public boolean equals(Object o) {
		if(o == this)
			return true;
		if(o == null)
			return false;
		if (o instanceof RelationMetaData) {
			RelationMetaData r = (RelationMetaData) o;
			// The column counts are compared first so the loop can index r's array with the same
			// bounds. The attributes must then match position by position, so the same columns in
			// a different order are not equal.
			if (this.columnCount != r.columnCount)
				return false;
			int len = this.attributes.length;
			for (int i = 0; i < len; i ++) {
				if (this.attributes[i].equals(r.attributes[i]))
					continue;
				else
					return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int getBaseType() {
		assert false : "this is not a array!";
		return -1;
	}

	@Override
	public void setBaseType(int baseType) {
	}
	
	@Override
	public String toString(){
		StringBuffer sb=new StringBuffer();
		// Output is "length = [n] " followed by each attribute's string form and a semicolon.
		sb.append("length = [" + attributes.length + "] ");
		int alen=attributes.length;
		for (int i = 0; i < alen; i ++) {
			sb.append(attributes[i]);
			sb.append(";");
		}
		return sb.toString();
	}
	
	@Override
	public boolean isConstant(){
		return false;
	}
	
	@Override
	public Object getConstant(){
		return null;
	} 
	
	@Override
	public void setConstant(Object obj){
		return;
	}

	@Override
	public ISortInformation[] getSortInformation() {
		// The sort information is held by reference and is not set by any constructor, so it stays
		// null until setSortInformation is called.
		return sortInformation;
	}

	@Override
	public void setSortInformation(ISortInformation[] sortInformation) {
		this.sortInformation = sortInformation;
	}
}
