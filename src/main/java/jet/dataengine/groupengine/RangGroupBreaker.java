package jet.dataengine.groupengine;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;

/**
*	一种特殊的GroupBreaker 
*/
public class RangGroupBreaker implements GroupBreaker {
	/**
	 * between
	 */
	public static final int BETWEEN = 0;
	/**
	 * in
	 */
	public static final int IN = 1;
	/**
	 * >
	 */
	public static final int GREATER = 2;
	/**
	 * <
	 */
	public static final int LESS = 3;
	/**
	 * =
	 */
	public static final int EQUAL = 4;

	/**
	 * not logic flag
	 */
	public static final int NOT = 0x80000000;

	/**
	 * Each NOT form is shown by its complement, so NOT|GREATER is "<=" and NOT|LESS is ">=";
	 * getOperatorByName and getPresentationName must stay inverse.
	 */
	private static final String BETWEEN_NAME = "between";
	private static final String IN_NAME = "in";
	private static final String GREATER_NAME = ">";
	private static final String LESS_NAME = "<";
	private static final String EQUAL_NAME = "=";

	private static final String NOT_BETWEEN_NAME = "not between";
	private static final String NOT_IN_NAME = "not in";
	private static final String LESS_EQUAL_NAME = "<=";
	private static final String GREATER_EQUAL_NAME = ">=";
	private static final String NOT_EQUAL_NAME = "!=";

	GroupModel model;

	/**
	 * rule operator,the 'not',
	 * 'between', 'in', 'greater','less','equal' is specified
	 */
	int[] oper;

	/**
	 *  rule-based result names
	 */
	String[] values;

	/**
	 * the operrands used in rule.
	 */
	String[][] rang;

	/** last executed order value */
	DbInteger orderValue = new DbInteger(DbValue.INTEGER_DESC);

	/** last executed group name */
	DbChar groupName = new DbChar(DbValue.CHAR_DESC);

	/** tmp value to storage values converting from operands */
	DbValue temp = null;

	private static DSLog error =
		DSLog.getDSLog(RangGroupBreaker.class.getName());

	/**
	 * constructor
	 * @param	parent	GroupModel 所属于的parent
	 * 							use to get configure info
	 */
	public RangGroupBreaker(GroupModel parent) {
		this.model = parent;
	}

	/**
	 * get default operator<p>
	 * same as <code>EQUAL</code>
	 * @see #EQUAL
	 * @return	int	default operator
	 */
	public static int getDefaultOperator() {
		return EQUAL;
	}

	/**
	 * get available operators<p>
	 * the available operators are:<p>
	 * <code>BETWEEN<br>
	 * GREATER<br>
	 * LESS<br>
	 * EQUAL<br>
	 * NOT|BETWEEN<br>
	 * NOT|GREATER<br>
	 * NOT|LESS<br>
	 * NOT|EQUAL<br></code>
	 * @return int[] the available operators
	 */
	public static int[] getAvailableOperators() {
		int[] ops = new int[8];
		ops[0] = BETWEEN;
		ops[1] = GREATER;
		ops[2] = LESS;
		ops[3] = EQUAL;

		// NOT is the sign bit, so every combined code is negative and the low bits still hold the
		// base operator.
		ops[4] = NOT | BETWEEN;
		ops[5] = NOT | GREATER;
		ops[6] = NOT | LESS;
		ops[7] = NOT | EQUAL;

		return ops;
	}

	/**
	 * get operator by name, i.e. operator name to operator type
	 * @param	String	operator name
	 * @return	int		operator type 
	 */
	public static int getOperatorByName(String name) {
		int operator;
		// Names must match exactly and case-sensitively; an unknown name throws.
		if (name.equals(BETWEEN_NAME)) {
			operator = BETWEEN;
		} else if (name.equals(IN_NAME)) {
			operator = IN;
		} else if (name.equals(GREATER_NAME)) {
			operator = GREATER;
		} else if (name.equals(LESS_NAME)) {
			operator = LESS;
		} else if (name.equals(EQUAL_NAME)) {
			operator = EQUAL;
		} else if (name.equals(NOT_BETWEEN_NAME)) {
			operator = NOT | BETWEEN;
		} else if (name.equals(NOT_IN_NAME)) {
			operator = NOT | IN;
		} else if (name.equals(LESS_EQUAL_NAME)) {
			operator = NOT | GREATER;
		} else if (name.equals(GREATER_EQUAL_NAME)) {
			operator = NOT | LESS;
		} else if (name.equals(NOT_EQUAL_NAME)) {
			operator = NOT | EQUAL;
		} else {
			throw new RuntimeException("Illegal operator name:" + name);
		}
		return operator;
	}

	/**
	 * get operator name by operator, i.e. operator type to operator name
	 * @param	int operator type
	 * @return	String 	operator name
	 */
	public static String getPresentationName(int operator) {
		String name = null;
		switch (operator) {
			case BETWEEN :
				name = BETWEEN_NAME;
				break;
			case IN :
				name = IN_NAME;
				break;
			case GREATER :
				name = GREATER_NAME;
				break;
			case LESS :
				name = LESS_NAME;
				break;
			case EQUAL :
				name = EQUAL_NAME;
				break;
			case (NOT | BETWEEN) :
				name = NOT_BETWEEN_NAME;
				break;
			case (NOT | IN) :
				name = NOT_IN_NAME;
				break;
			case (NOT | GREATER) :
				name = LESS_EQUAL_NAME;
				break;
			case (NOT | LESS) :
				name = GREATER_EQUAL_NAME;
				break;
			case (NOT | EQUAL) :
				name = NOT_EQUAL_NAME;
				break;
			default :
				throw new RuntimeException("Illegal operator type:" + operator);
		}
		return name;
	}

	/**
	 * get the number of operands of specified operator
	 * @param operator		operator type
	 * @return				operand number
	 */
	public static int getOprandCount(int operator) {
		int count;
		switch (operator) {

			// IN counts as one operand because all its values travel as one comma-joined string.
			case BETWEEN :
			case (NOT | BETWEEN) :
				count = 2;
				break;
			case IN :
			case LESS :
			case GREATER :
			case EQUAL :
			case (NOT | IN) :
			case (NOT | LESS) :
			case (NOT | GREATER) :
			case (NOT | EQUAL) :
				count = 1;
				break;
			default :
				throw new RuntimeException("Illegal operator type:" + operator);
		}
		return count;
	}

	private static String operandSeparator = ",";

	/**
	 * get operand strings from a operator and a vector contains operands
	 * @param operator	operator type
	 * @param vector	the operands
	 * @return			the operand strings, 'in' operands joined by commas
	 */
	public static String[] getStringForOprands(int operator, Vector vector) {
		// BETWEEN needs at least two elements and the single-operand forms need one; extra
		// elements are ignored.
		String[] operands = new String[getOprandCount(operator)];
		switch (operator) {
			case BETWEEN :
			case (NOT | BETWEEN) :
				operands[0] = vector.elementAt(0).toString();
				operands[1] = vector.elementAt(1).toString();
				break;
			case LESS :
			case GREATER :
			case EQUAL :
			case (NOT | LESS) :
			case (NOT | GREATER) :
			case (NOT | EQUAL) :
				operands[0] = vector.firstElement().toString();
				break;
			case IN :
			case (NOT | IN) :
				// Values are joined in order, for example a, b, c become "a,b,c"; an empty vector
				// leaves operands[0] null.
				for (int index = 0; index < vector.size(); index++) {
					operands[0] =
						(index > 0 ? operands[0] + operandSeparator : "")
							+ vector.elementAt(index).toString();
				}
				break;
			default :
				throw new RuntimeException("Illegal operator type:" + operator);
		}
		return operands;
	}

	/**
	 * check the operand is correct
	 * @param sqlType	operand type
	 * @param s			operand string
	 * @return true		the value is correct
	 * 		   false	the value is incorrect
	 */
	public static boolean checkString(int sqlType, String s) {

		boolean result = false;
		switch (sqlType) {

			case Types.BIT :
				result = s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
				break;

			case Types.LONGVARCHAR :
			case Types.VARCHAR :
			case Types.CHAR :
				// Text operands must be quoted: "abc" in quotes passes, but a lone quote fails,
				// and so does a value whose second quote is not the last character.
				result = (s.length() > 1)&&(s.indexOf('"') == 0)&&(s.indexOf('"', 1) == s.length()-1)?true:false;
				break;
				
			case Types.DOUBLE :
			case Types.FLOAT :
			case Types.DECIMAL :
			case Types.REAL :
			case Types.NUMERIC :
				try {
					Double.valueOf(s);
					result = true;
					break;
				} catch (NumberFormatException e) {
					error.error(4073, e);
					break;
				}
			case Types.INTEGER :
			case Types.SMALLINT :
			case Types.TINYINT :
			case Types.BIGINT :
				try {
					// BIGINT is also parsed as an int, so values outside the int range fail here.
					Integer.parseInt(s);
					result = true;
					break;
				} catch (NumberFormatException e) {
					error.error(4072, e);
					break;
				}
			case Types.DATE :
				try {
					result = new SimpleDateFormat("yyyy-MM-dd").parse(s) != null;
				} catch (ParseException e) {
					error.error(4074, e);
				}
				break;
			case Types.TIME :
				try {
					result = new SimpleDateFormat("hh:mm:ss").parse(s) != null;
				} catch (ParseException e) {
					error.error(4075, e);
				}
				break;
			case Types.TIMESTAMP :
				try {
					result =
						new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(s)
							!= null;
				} catch (ParseException e) {
					error.error(4076, e);
				}
				break;
			default :
				// Types not listed throw rather than return false; parse failures above are logged
				// and return false.
				throw new RuntimeException("Unknown sqlType : " + sqlType);
		}
		return result;
	}

	/** 
	 * exec orderValue with specified Record
	 * this method will always return the first matched rule 
	 */	
	@Override
	public DbValue execOrderValue(Record record) {
		DbValue cell;

		if (model.specfunc != null) {
			cell = record.getCell(model.specfunc);
		} else {
			cell = record.getCell(model.preprocess);
		}
		// This nulls the record's own cell, not a copy, before any rule is tested.
		if (model.isGroupByDeny()) {
			cell.setNull();
		}
		// oper.length is the "other" slot, kept when no rule matches, so it sorts after every rule
		// index.
		orderValue.set(oper.length);
		// Rules are tried in array order and the first hit wins, so reordering rules changes
		// grouping.
		for (int i = 0; i < oper.length; i++) {
			int operator; // operator type, one of the between, in, greater, less, equal
			int logic; // not logic or non-not logic
			{
				operator = oper[i] & 0x7FFFFFFF; // cancel the higest bit
				logic = (oper[i] & 0x80000000) != 0 ? 1 : 0; // judge the higest bit
			}
			switch (operator) {
				case BETWEEN :
					int test;
					// Both bounds are inclusive: value >= rang[i][0] and value <= rang[i][1]. Only
					// compareTo results of exactly -1, 0 or 1 are recognised.
					if (((test = compareWithRang(i, 0, cell)) == 0
						|| test == 1)
						&& ((test = compareWithRang(i, 1, cell)) == 0
							|| test == -1)) {
						if (logic == 0) { // non-not logic mode
							orderValue.set(i);
							return orderValue;
						}
					} else if (logic != 0) { // rule in not logic mode and the value is out of range
						orderValue.set(i);
						return orderValue;
					}
					break;
				case IN :
					boolean flag = false;
					int n;
					// Unlike the joined string from getStringForOprands, rang[i] here holds one
					// element per IN value.
					for (n = 0; n < rang[i].length; n++) {
						if (compareWithRang(i, n, cell) == 0) {
							if (logic == 0) {
								orderValue.set(i);
								return orderValue;
							}
							flag = true;
							break;
						}
					}
					if (flag == false && logic != 0) {
						orderValue.set(i);
						return orderValue;
					}
					break;
				case GREATER :
					if (compareWithRang(i, 0, cell) == 1) {
						if (logic == 0) {
							orderValue.set(i);
							return orderValue;
						}
					} else if (logic != 0) {
						orderValue.set(i);
						return orderValue;
					}
					break;
				case LESS :
					if (compareWithRang(i, 0, cell) == -1) {
						if (logic == 0) {
							orderValue.set(i);
							return orderValue;
						}
					} else if (logic != 0) {
						orderValue.set(i);
						return orderValue;
					}
					break;
				case EQUAL :
					if (compareWithRang(i, 0, cell) == 0) {
						if (logic == 0) {
							orderValue.set(i);
							return orderValue;
						}
					} else if (logic != 0) {
						orderValue.set(i);
						return orderValue;
					}
					break;
				default :
					throw new RuntimeException("Error operator : " + oper[i]);
			}
		}
		// The same orderValue object is returned on every call, so callers that keep it must clone
		// it.
		return orderValue;
	}

	/** get group name with specified record */
	@Override
	public DbValue execGroupName(Record record) {
		DbValue cell;

		if (model.specfunc != null) {
			cell = record.getCell(model.specfunc);
		} else {
			cell = record.getCell(model.preprocess);
		}

		if (model.isGroupByDeny()) {
			cell.setNull();
		}
		// values needs oper.length + 1 entries; the last is the name for rows matching no rule.
		groupName.set(values[oper.length]);
		for (int i = 0; i < oper.length; i++) {
			int operator; // operator type, one of the between, in, greater, less, equal
			int logic; // not logic or non-not logic
			{
				operator = oper[i] & 0x7FFFFFFF; // cancel the higest bit
				logic = (oper[i] & 0x80000000) != 0 ? 1 : 0; // judge the higest bit
			}
			switch (operator) {
				case BETWEEN :
					int test;
					if (((test = compareWithRang(i, 0, cell)) == 0
						|| test == 1)
						&& ((test = compareWithRang(i, 1, cell)) == 0
							|| test == -1)) {
						if (logic == 0) { // non-not logic mode
							groupName.set(values[i]);
							return groupName;
						}
					} else if (logic != 0) { // rule in not logic mode and the value is out of range
						groupName.set(values[i]);
						return groupName;
					}
					break;
				case IN :
					boolean flag = false;
					int n;
					for (n = 0; n < rang[i].length; n++) {
						if (compareWithRang(i, n, cell) == 0) {
							if (logic == 0) {
								groupName.set(values[i]);
								return groupName;
							}
							flag = true;
							break;
						}
					}
					if (flag == false && logic != 0) {
						groupName.set(values[i]);
						return groupName;
					}
					break;
				case GREATER :
					if (compareWithRang(i, 0, cell) == 1) {
						if (logic == 0) {
							groupName.set(values[i]);
							return groupName;
						}
					} else if (logic != 0) {
						groupName.set(values[i]);
						return groupName;
					}
					break;
				case LESS :
					if (compareWithRang(i, 0, cell) == -1) {
						if (logic == 0) {
							groupName.set(values[i]);
							return groupName;
						}
					} else if (logic != 0) {
						groupName.set(values[i]);
						return groupName;
					}
					break;
				case EQUAL :
					if (compareWithRang(i, 0, cell) == 0) {
						if (logic == 0) {
							groupName.set(values[i]);
							return groupName;
						}
					} else if (logic != 0) {
						groupName.set(values[i]);
						return groupName;
					}
					break;
				default :
					throw new RuntimeException("Error operator : " + oper[i]);
			}
		}
		return groupName;
	}

	/** get last execute orderValue */
	@Override
	public DbValue getLastOrderValue() {
		// execGroupName never updates orderValue, so this is whatever the last execOrderValue call
		// produced.
		return orderValue;
	}

	@Override
	public String otherName() { //RangGroupBreaker
		return values[oper.length];
	}

	@Override
	public boolean isDiscard(Record record) { //RangGroupBreaker
		// Matching is by name, so a rule whose name equals the other name is discarded too.
		if (model.keepSpecOther
			|| (!values[oper.length].equals(execGroupName(record).toString()))) {
			return false;
		}
		return true;
	}

	/**
	 * temp is shared state, hence synchronized; it is cloned from the first value seen and then
	 * reused, so its type is fixed by that value.
	 */
	private final synchronized int compareWithRang(
		int index,
		int i,
		DbValue value) {
		try {
			temp.setValue(rang[index][i]);
		} catch (NullPointerException e) {
			temp = (DbValue) value.clone();
			temp.setValue(rang[index][i]);
		}
		// Positive means the record value is above the operand, negative below.
		return value.compareTo(temp);
	}

	public void setProperties(int[] oper, String[] values, String[][] rang) {

		// The arrays are kept as given, not copied; this must be called before any exec method.
		this.oper = oper;
		this.values = values;
		this.rang = rang;
	}

}
