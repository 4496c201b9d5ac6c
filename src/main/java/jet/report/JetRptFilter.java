/*
 * Models one filter condition: column, operator, value and logic held as property controls. Beside
 * them it keeps runtime state: a DbValue to compare, whether the filter is selected, the matching
 * record index and the page holding that record. isEquals and isConflict compare two conditions on
 * the same column, and updatePage finds the DbValue in a buffer's first column to work out its
 * page. The copy constructor carries both the property values and the runtime state.
 */
package jet.report;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * JetRptFilter
 */
public class JetRptFilter extends JetRptObject {

	/**
	 * The int constants below are the operator and logic values that setOperator and setLogic
	 * store and that isConflict switches on.
	 */
	public static final String[] OPS = EnumerationConstant.OPERATOR_STR_NAMES;
	public static final int EQUAL = 0;
	public static final int GE = 1;
	public static final int GREATER = 2;
	public static final int LESS = 3;
	public static final int LE = 4;
	public static final int UNEQUAL = 5;

	public static final String[] LOGIC = EnumerationConstant.LOGIC_STR_NAMES;
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int END = 2;

	/**
	 * A new filter starts selected; updatePage clears the flag when its value cannot be located.
	 */
	private boolean selected = true;
	private boolean disabled = false;
	//Index of the matching record
	private int index = -1;
	//Page number of occurrence
	private int pageNum = 0;
	private DbBuffer buffer;
	private DbValue dbValue;

	public JetString column;
	public JetString value;
	public JetEnumeration operator;
	public JetEnumeration logic;

	public JetRptFilter()
	{
		initProperties();
	}

	/**
	 * this() first creates the controls locked against outside change; this constructor then
	 * unlocks them and registers them in getProperties under the names they are shown with.
	 */
	public JetRptFilter(String column, String value, int operator, int logic) {
		this();
		setColumn(column);
		setValue(value);
		setOperator(operator);
		setLogic(logic);

		this.column.setCanChangeByOthers(true);
		this.operator.setCanChangeByOthers(true);
		this.value.setCanChangeByOthers(true);
		this.logic.setCanChangeByOthers(true);

		getProperties().put("Column", this.column);
		getProperties().put("Operator", this.operator);
		getProperties().put("Value", this.value);
		getProperties().put("Logic", this.logic);
	}

	/**
	 * dbValue and buffer are shared by reference with the source filter; disabled is not copied,
	 * so the copy starts with it false.
	 */
	public JetRptFilter(JetRptFilter filter) {
		this(filter.getColumn(), filter.getValue(), filter.getOperator(), filter.getLogic());
		pageNum = filter.pageNum;
		index = filter.index;
		selected = filter.selected;
		dbValue = filter.dbValue;
		buffer = filter.buffer;
	}

	public String getPrefix(){ return JResource.getMessage("FilterPrefix");}
	public String getInstancePrefix(){ return "FilterCondition";}

	public JetRptFilter copy()
	{
		return new JetRptFilter(this);
	}

	public String getColumn() {
		return column.get();
	}

	public void setColumn(String field) {
		this.column.set(field);
	}

	public int getOperator() {
		return operator.intValue();
	}

	public void setOperator(int operator) {
		this.operator.set(Integer.valueOf(operator));
	}

	public String getValue() {
		return value.get();
	}

	public void setValue(String value) {
		this.value.set(value);
	}

	public int getLogic() {
		return logic.intValue();
	}

	public void setLogic(int logic) {
		this.logic.set(Integer.valueOf(logic));
	}

	public DbValue getDbValue() {
		return dbValue;
	}
	public void setDbValue(DbValue dbValue) {
		this.dbValue = dbValue;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setIsSel(boolean selected) {
		this.selected = selected;
	}

	public boolean isSel() {
		return selected;
	}

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isDisable() {
		return disabled;
	}
	public void setDisable(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * Valid means only that a non-empty column name is set; value and operator are not checked.
	 */
	public boolean isValid() {
		String field = getColumn();
		if (field != null && field.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Equal when column, operator, logic and value text match and the two DbValues are both null
	 * or compare as 0; one null and one set counts as unequal.
	 */
	public boolean isEquals(JetRptFilter filter) {
		boolean equals = false;
		if (getColumn().equals(filter.getColumn()) && getOperator() == filter.getOperator()
			&& getLogic() == filter.getLogic()) {
			equals = getValue().equals(filter.getValue());
			if (equals) {
				if (dbValue == null && filter.getDbValue() == null)
					equals = true;
				else if (dbValue != null && filter.getDbValue() != null)
					equals = (dbValue.compareTo(filter.getDbValue()) == 0);
				else
					equals = false;
			}
		}

		return equals;
	}

	/**
	 * Reports whether both conditions can never hold together on one column. It applies only when
	 * this filter's logic is AND and its dbValue is set, and res compares this value with the
	 * other's. For example, this EQUAL 5 against the other GE 7 gives res < 0, so x = 5 cannot
	 * meet x >= 7 and the result is true. UNEQUAL, and any pair not listed, gives false.
	 */
	public boolean isConflict(JetRptFilter filter) {
		if(isEquals(filter))return false;
		if(!getColumn().equals(filter.getColumn())) return false;
		if(getLogic() !=  AND) return false;
		int res = dbValue.compareTo(filter.getDbValue());
		switch(getOperator()) {
		case EQUAL:
			switch(filter.getOperator()) {
			case EQUAL:
				return (res != 0);
			case GE:
				return (res < 0);
			case GREATER:
				return (res <= 0);
			case LESS:
				return (res >= 0);
			case LE:
				return (res > 0);
			}
			break;
		case GE:
			switch(filter.getOperator()) {
			case EQUAL:
				return (res > 0);
			case GE:
				return false;
			case GREATER:
				return false;
			case LESS:
				return (res > 0);
			case LE:
				return (res > 0);
			}
			break;
		case GREATER:
			switch(filter.getOperator()) {
			case EQUAL:
				return (res > 0);
			case GE:
				return false;
			case GREATER:
				return false;
			case LESS:
				return (res >= 0);
			case LE:
				return (res > 0);
			}
			break;
		case LESS:
			switch(filter.getOperator()) {
			case EQUAL:
				return (res <= 0);
			case GE:
				return (res <= 0);
			case GREATER:
				return (res < 0);
			case LESS:
				return false;
			case LE:
				return false;
			}
			break;
		case LE:
			switch(filter.getOperator()) {
			case EQUAL:
				return (res < 0);
			case GE:
				return (res < 0);
			case GREATER:
				return (res <= 0);
			case LESS:
				return false;
			case LE:
				return false;
			}
			break;
		}
		return false;
	}

	/**
	 * A null buffer only clears selected and keeps pageNum; a null dbValue changes nothing. Pages
	 * are zero-based: with pageSize 20 and a match at index 45, pageNum becomes 2. pageSize must
	 * be nonzero once a match is found.
	 */
	public void updatePage(int pageSize, DbBuffer dbBuffer) throws SQLException {
		if (dbBuffer == null) {
			selected = false;
		} else {
			if (dbValue != null) {
				index = getIndex(dbValue, dbBuffer);
				
				if (index == -1) { //can't find dbValue in dbBuffer
					selected = false;
					pageNum = 0;
				} else {
					selected = true;
					pageNum = index / pageSize;
				}
			}
		}

	}


	public String toString() {
		return "JetRptFilter[" + getColumn() + " : " + getValue() + " : "
			+ getOperator() + " : " + getLogic() + "]";
	}

	/**
	 * If not find the dbValue in the first column of buffer then return -1
	 * @param dbValue
	 * @param buffer
	 * @return
	 * @throws SQLException
	 */
	static public int getIndex(DbValue dbValue, DbBuffer buffer) throws SQLException {
		// Scans the records in order and stops at the first one whose first cell compares equal,
		// so duplicates resolve to the lowest index.
		int ret = -1;
		Record record = buffer.getRecordModel().createRecord();
		buffer.setReadCursor(0);
		for (int i = 0; i < buffer.getRecords(); i++) {
			buffer.nextRecord(record, false);
			if (record.getCell(0).compareTo(dbValue) == 0) {
				ret = i;
				break;
			}

		}
		// Rewinds the read cursor after the scan, so callers find the buffer at its start whether
		// or not a match was found.
		buffer.setReadCursor(0);
		return ret;
	}

	private static HashMap indecialMapCache = null;
	/**
	 * Appends Value, Logic, Operator and Column after the parent's indices; the map is built once
	 * and cached in a static shared by every filter.
	 */
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap = new HashMap();
					HashMap superIndecialMap = super.getIndecialMap();
					indecialMap.putAll(superIndecialMap);

					int i = superIndecialMap.size();
					indecialMap.put("Value", Integer.valueOf(i++));
					indecialMap.put("Logic", Integer.valueOf(i++));
					indecialMap.put("Operator", Integer.valueOf(i++));
					indecialMap.put("Column", Integer.valueOf(i++));
					indecialMapCache = indecialMap;
				}
			}
		}		
		return indecialMapCache;
	}

	/**
	 * Used by every constructor. The controls start locked against outside change with edit flag
	 * 0; only the four-argument constructor unlocks them.
	 */
	private void initProperties()
	{
		column = new JetString(this, "Column");
		operator = new JetEnumeration(this, "Operator", 70);
		value = new JetString(this, "Value");
		logic = new JetEnumeration(this, "Logic", 67);
		column.setCanChangeByOthers(false);
		operator.setCanChangeByOthers(false);
		value.setCanChangeByOthers(false);
		logic.setCanChangeByOthers(false);

		column.setEditFlag(0);
		operator.setEditFlag(0);
		value.setEditFlag(0);
		logic.setEditFlag(0);
	}

    /**
     * A single static group named "FilterInfo" listing the four filter properties; getPropGrpsDesc
     * hands this same instance to every editable caller.
     */
    private static final HashVector filterPropGroups = new HashVector(1);
    static
    {
    	HashVector hsvProp = null;
    	List lstGrpProp = null;
		
		lstGrpProp = new Vector(4);
		String propName = "FilterInfo";
		lstGrpProp.add("Column");
		lstGrpProp.add("Operator");
		lstGrpProp.add("Value");
		lstGrpProp.add("Logic");
		filterPropGroups.put(propName, lstGrpProp);
    }

	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
		{
			return filterPropGroups;
		}
		return null;
	}
}
