/*
 * Compiles the condition string into a binary tree once, at construction, and then tests records
 * against it with compare. disposeNode splits at the first top-level "||", or failing that at the
 * first top-level "&&". findOperator skips operators inside parentheses and strips a pair that
 * wraps the whole text. Each leaf becomes a RecordValueComparer through parseCondition and is kept
 * in conHash under the leaf's iNo. compareNode walks the tree for each record and hands the
 * comparers the parameter and special-field tables set beforehand.
 */
package jet.connect;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import jet.JResource;

import toolkit.db.DbTools;

/**
 * Filters records by a condition string made of comparisons joined with
 * "||" and "&&", optionally grouped with parentheses.
 */

public class RecordFilter {
	public static String orFlag = "||";
	public static String andFlag = "&&";
	public static char dbFlag = '@';
	public static char quoteFlag = '"';

	private final int orOperator = 0;
	private final int andOperator = 1;
	
	/**
	 * Patterns for SimpleDateFormat in setDBValue; both constructors overwrite these before the
	 * tree is built.
	 */
	String dateFormat="yyyy-MM-dd"; 
    String timestampFormat="yyyy-MM-dd HH:mm:ss.SSS";
    String timeForma="HH:mm:ss";

	Record record;
	FilterNode root;
	StringBuffer condition;
	Hashtable conHash = new Hashtable();
	Hashtable dbDescHash;
	Hashtable paramHash;
	Hashtable specFieldHash;
	
	public RecordFilter(String condition, Hashtable descHash, String dateFormat, String timestampFormat, String timeFormat) 
	{
        this.condition = new StringBuffer(condition);
        this.dbDescHash = descHash;

        this.setDataFormate(dateFormat, timestampFormat, timeFormat);
        // Parsing happens here, so a date constant that fails to parse throws an Error out of the
        // constructor.
        root = makeConditionTree();
	}

	public RecordFilter(String condition, Hashtable descHash) 
	{
        this.condition = new StringBuffer(condition);
        this.dbDescHash = descHash;

        this.setDataFormate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss.SSS", "HH:mm:ss");
        root = makeConditionTree();
	}

	public boolean compare(Record rec) {
		this.record = rec;
		return compareNode(root);
	}

	/**
	 * The || and && operators short-circuit, so the right subtree is skipped once the left side
	 * decides the result; a leaf with empty conInfo matches every record.
	 */
	public boolean compareNode(FilterNode node) {
		if (node.bLeaf) {
			if (node.conInfo.length() > 0) {
				RecordValueComparer rc = (RecordValueComparer) conHash.get(new Integer(node.iNo));
				rc.setParameters(paramHash);
				rc.setSpecFields(specFieldHash);
				return rc.compare(record);
			} else
				return true;
		} else {
			if (node.operator == orOperator)
				return compareNode(node.left) || compareNode(node.right);
			else
				return compareNode(node.left) && compareNode(node.right);
		}
	}

	FilterNode makeConditionTree() {
		return disposeNode(condition);
	}

	FilterNode disposeNode(StringBuffer condition) {
		StringBuffer cond = new StringBuffer(condition.toString().trim());
        FilterNode node = new FilterNode(cond.toString());
        // The first top-level || is split before any && is looked for, which gives && the higher
        // precedence: a && b || c becomes (a && b) || c, and a || b || c becomes a || (b || c).
        int index = findOperator(cond, orOperator);

		if (index < 0) 
		{
            index = findOperator(cond, andOperator);
			if (index < 0) 
			{
                RecordValueComparer comp;
                node.bLeaf = true;
                // parseCondition returns null when no comparison operator is found, and then no
                // comparer is stored for this leaf.
                comp = parseCondition(cond);
				if (comp != null)
					conHash.put(new Integer(node.iNo), comp);
			} 
			else 
			{
                // index was found after findOperator may have stripped enclosing parentheses from
                // cond in place, so the substrings must come from cond.
                String leftCon = cond.substring(0, index);
				String rightCon = cond.substring(index + andFlag.length());
				node.bLeaf = false;
				node.operator = andOperator;
				node.left = disposeNode(new StringBuffer(leftCon));
				node.right = disposeNode(new StringBuffer(rightCon));
			}
		} 
		else 
		{
            String leftCon = cond.substring(0, index);
			String rightCon = cond.substring(index + orFlag.length());
			node.bLeaf = false;
			node.operator = orOperator;
			node.left = disposeNode(new StringBuffer(leftCon));
			node.right = disposeNode(new StringBuffer(rightCon));
		}
		return node;
	}

	/**
	 * Returns the position of the first flag at parenthesis depth 0, or -1; a flag matches only
	 * when at least one character follows it.
	 */
	private int findOperator(StringBuffer cond, int oper) {
		int index = -1;
		int parenA = 0;
		int count = cond.length();
		char c;
		boolean isTheSameParent = false;

		for (int i = 0; i < count; i++) {
			c = cond.charAt(i);
			// isTheSameParent records that the text opens with '('; it is cleared when the depth
			// returns to 0 before the end, as in (a)||(b).
			if (c == '(') {
				if(i==0)
					isTheSameParent=true;
				parenA++;
			} else if (c == ')') {
				parenA--;
				if (parenA == 0){
					if(i<count-1)
						isTheSameParent=false;
					else if(isTheSameParent){//在整个最外面都有一个()
						// Here the '(' at position 0 closes at the last character, as in (a||b).
						// Both parentheses are removed in place, the closing one sitting at
						// count-2 after the first deletion, and the search restarts on a||b.
						cond.deleteCharAt(0);
						cond.deleteCharAt(count-2);//如果是()形成的再反复循环一边
						return findOperator(cond, oper);
					}//end if(isTheSameParent)
				}//end if (parenA == 0)
			} 
			else 
			{
				if (oper == orOperator) 
				{
                    if (i + orFlag.length() < count) 
					{
                        String o = cond.substring(i, i + orFlag.length());
						if (o.equalsIgnoreCase(orFlag)) 
						{
							// Flags inside parentheses are skipped, so (a||b)&&c splits only at
							// &&.
							if (parenA == 0)
								return i;
						}
					}
				} 
				else if (oper == andOperator) 
				{
                    if (i + andFlag.length() < count) 
					{
                        String o = cond.substring(i, i + andFlag.length());
						if (o.equalsIgnoreCase(andFlag)) 
						{
							if (parenA == 0)
								return i;
						}
					}
				}
			}
		}
		return index;
	}
	/**
	 * It used to set the format of date
	 */
	public void setDataFormate(String dateFormat,String timestampFormat,String timeFormat)
	{
	    this.dateFormat=dateFormat; 
	    this.timestampFormat=timestampFormat;
	    this.timeForma=timeFormat;
	}
	/**
	 * Parses a single comparison such as "a == b" into a comparer.
	 * @param cond	condition to parse
	 * @return	the comparer, or null if no operator is found
	 */
	public RecordValueComparer parseCondition(StringBuffer cond) 
	{
		int count = cond.length();
        String expr = null;
		String tail = null;
		String operator = null;
		char c, c1;

		// The first operator found wins: expr is the text before it and tail the text after it. A
		// single '=' is not an operator. IN counts only after whitespace or a quote and before
		// whitespace, '(' or the end, so @Min == 1 reads as ==.
		for (int i = 0; i < count; i++) {
			c = cond.charAt(i);
            c1 = ' ';
			if (i + 1 < count) {
				c1 = cond.charAt(i + 1);
            }

			if (c == '<') 
			{
				if (c1 == '=') 
				{
					operator = "<=";
					tail = cond.substring(i + 2).trim();
				} 
				else 
				{
					operator = "<";
					tail = cond.substring(i + 1).trim();
				}
			} 
			else if (c == '>') 
			{
				if (c1 == '=') 
				{
					operator = ">=";
					tail = cond.substring(i + 2).trim();
				} 
				else 
				{
					operator = ">";
					tail = cond.substring(i + 1).trim();
				}
			} 
			else if (c == '=') 
			{
				if (c1 == '=') 
				{
					operator = "==";
					tail = cond.substring(i + 2).trim();
				}
			} 
			else if (c == '!') 
			{
				if (c1 == '=') 
				{
					operator = "!=";
					tail = cond.substring(i + 2).trim();
				}
			} 
			else if ((c == 'I' || c == 'i') && i > 0
					&& (Character.isWhitespace(cond.charAt(i - 1)) || cond.charAt(i - 1) == quoteFlag)) 
			{
				if ((c1 == 'N' || c1 == 'n')
						&& (i + 2 >= count || Character.isWhitespace(cond.charAt(i + 2)) || cond.charAt(i + 2) == '(')) 
				{
					operator = "IN";
					tail = cond.substring(i + 2).trim();
				}
			}
			if (operator != null) 
			{
				expr = cond.substring(0, i).trim();
				break;
			}
		}
        if (operator != null) 
		{
            DbValue dbv = null;
            DbColDesc cd1 = null, cd2 = null;
            // For @Qty >= 10, expr is @Qty and tail is 10; getFieldName gives Qty, which is looked
            // up in dbDescHash as is and then stored upper-cased as QTY.
            String realName = getFieldName(expr);
			if (realName != null) 
			{
				cd1 = (DbColDesc) dbDescHash.get(realName);
				expr = realName.toUpperCase();
			}

			realName = getFieldName(tail);
			if (realName != null) 
			{
				cd2 = (DbColDesc) dbDescHash.get(realName);
				tail = realName.toUpperCase();
			}
            RecordValueComparer rc = new RecordValueComparer();
			rc.opLeft = expr;
			rc.opRight = tail;
			rc.operator = RecordValueComparer.getOperatorForName(operator);
			// A side that is a known column keeps a null value and is read from each record; a
			// literal facing a column gets a DbValue made from that column's descriptor.
			if (cd1 != null) 
			{
				if (cd2 == null) 
				{
					dbv = DbValue.makeDbValue(cd1);
					rc.valRight = this.setDBValue(dbv, tail);
				}
			} 
			else if (cd2 != null) 
			{
				dbv = DbValue.makeDbValue(cd2);
				rc.valLeft = setDBValue(dbv, expr);
			} 
			else{
				// neither side is a column: build constant values for both sides
				if(!expr.startsWith("\'") && !expr.startsWith("\"")&& DbTools.isSpecialField(expr)==-1){
					DbColDesc cd = new DbColDesc(null,Types.DECIMAL,30,2,2);
					dbv=DbValue.makeDbValue(cd);
					rc.valLeft=setDBValue(dbv,expr);
					dbv=DbValue.makeDbValue(cd);
					rc.valRight=setDBValue(dbv,tail);
				}else if(tail.startsWith("\'") || tail.startsWith("\"")|| DbTools.isSpecialField(tail)!=-1){
					DbColDesc cd = new DbColDesc(null,Types.VARCHAR,255,0,2);
					dbv=DbValue.makeDbValue(cd);  					
					rc.valLeft=setDBValue(dbv,expr);
					dbv=DbValue.makeDbValue(cd);
					rc.valRight=setDBValue(dbv,tail);
				}           	                	        
			}
			if (rc.valLeft == null)
				rc.bLeftIsCol = true;
			if (rc.valRight == null)
				rc.bRightIsCol = true;
			return rc;
		}

		return null;
	}
	/*
	 *  Sets the given text into the DbValue, parsing dates with the configured formats.
	 */
	public DbValue setDBValue(DbValue dbv, String s)
	{
		String value = s;
		
		// A leading quote strips the first and last characters, so 'abc' becomes abc.
		if (value.startsWith("\'") || value.startsWith("\""))
			value = value.substring(1, value.length()-1);
		if (dbv instanceof DbDateTime)
		{
			String style;
			
			if (dbv instanceof DbDate)
				style = dateFormat;
			else if (dbv instanceof DbTimestamp)
				style = timestampFormat;
			else
				style = timeForma;
			SimpleDateFormat sdf = new SimpleDateFormat(style);
			try
			{
				((DbDateTime)dbv).set(sdf.parse(value).getTime());
			}
			catch (Exception ex)
			{
				throw new Error(JResource.getMessage("setDBValue", s));
			}
		}
		else
			dbv.setValue(value);
		return dbv; 
		
	}

	public String getFieldName(String s) {
		String realName = null;
		char c;

		int count = s.length();
		if (count > 0) {
			c = s.charAt(0);
			if (c == dbFlag) {
				if (count > 1) {
					c = s.charAt(1);
					if (c == quoteFlag) {
						if (count > 2) {
							c = s.charAt(count - 1);
                            if (c == quoteFlag) {
                                realName = s.substring(2, count - 1);
                            }
						}
					} else {
						realName = s.substring(1);
					}
				}
			}
		}
		return realName;
	}
	
	/**
	 * Sets the report parameters used when evaluating conditions.
	 * @param paramHash
	 */
	public void setParameters(Hashtable  paramHash){
		this.paramHash=paramHash;
	}
	/**
	 * Sets the special field values used when evaluating conditions.
	 * @param specFieldHash
	 */
	public void setSpecFields(Hashtable  specFieldHash){
		this.specFieldHash=specFieldHash;
	}
}
