/*
 * Describes join conditions between two table columns: an operator, an outer-join type and an
 * SQL-92 flag. One class serves both as a single join and as a list of joins. The full
 * constructors put the new instance into its own joinInfos, and add builds a new single-join
 * instance and appends it. A list made with the no-argument constructor therefore holds only added
 * joins, while one made with a full constructor starts with itself.
 */
package jet.api;

import java.util.Vector;

public class QueryJoinInfo{
	
	public static final int RIGHTOUTER = 1;
	public static final int LEFTOUTER = 4;
	
	Vector joinInfos = new Vector();
	String tableFrom;
	String tableTo;
	String columnFrom;
	String columnTo;
	String operator;
    /**
     * 0 means neither RIGHTOUTER nor LEFTOUTER; the five-argument constructor leaves outerJoin at
     * 0 and isSQL92 at true.
     */
    int outerJoin = 0;
    boolean isSQL92 = true;
	
	public QueryJoinInfo() {
	}
	public QueryJoinInfo(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo, boolean isSQL92, int outerJoin) {
		this.tableFrom = tableFrom;
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
		this.isSQL92 = isSQL92;
		this.outerJoin = outerJoin;
		joinInfos.add(this);
	}
	public QueryJoinInfo(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo) {
		this.tableFrom = tableFrom;
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
		joinInfos.add(this);
	}
	public void add(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo) {
		this.joinInfos.addElement(new QueryJoinInfo(tableFrom, columnFrom, operator, tableTo, columnTo));		
	}
	public void add(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo, boolean isSQL92, int outerJoin) {
		this.joinInfos.addElement(new QueryJoinInfo(tableFrom, columnFrom, operator, tableTo, columnTo, isSQL92, outerJoin));		
	}
	/**
	 * Returns the live Vector, not a copy.
	 */
	Vector getJoinInfo() {
		return this.joinInfos;
	}
	String getTableFrom() {
		return this.tableFrom;
	}
	String getColumnFrom() {
		return this.columnFrom;
	}
	String getOperator() {
		return this.operator;
	}
	String getTableTo() {
		return this.tableTo;
	}
	String getColumnTo() {
		return this.columnTo;
	}
	int getType(){
		return this.outerJoin;
	}
}
