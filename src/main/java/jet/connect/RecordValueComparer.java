package jet.connect;

import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.formula.ParamDesc;

import toolkit.db.DbTools;

/**
 * The Class RecordValueComparer is a helper class,which is used in conjunction with RecordFilter to perform
 * a comparison of two values.
 * 
 */
public class RecordValueComparer 
{
	public static final String opers[] = {"Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN"};

    /**
	 * Constants for the different operator types.
	 */
    public static final int EQUALS = 0;
	public static final int NOTEQUALS = 1;
	public static final int LESS = 2;
    public static final int GREAT = 3;
    public static final int LESSEQUALS = 4;
	public static final int GREATEQUALS = 5;
	public static final int IN=6;
	
	public static final String[] strOper = 
	{"==", "!=", "<", ">", "<=", ">=", "IN"};
	
	/**
	 * the expression left of the operator
	 */
	public String opLeft;
	/**
	 * the expression right of the operator
	 */
	public String opRight;
	/**
	 * the int code of the operator
	 */
	public int operator;
	
    private int columnIndex = -1;
	
	/**
	 * DbValue of opLeft
	 */
	public DbValue valLeft = null;
	/**
	 * DbValue of opRight
	 */	
	public DbValue valRight = null;
	/**
	 * whether the left and right operands are columns
	 */
	public boolean bLeftIsCol = false, bRightIsCol = false;
	
    private Hashtable parameters;
    private Hashtable specialFields;
    
	public RecordValueComparer()
	{
	}
	
	/**
	 * Shares the same DbValue objects. Parameters, special fields and columnIndex are not copied.
	 */
	public RecordValueComparer(RecordValueComparer other)
	{
		opLeft = other.opLeft;
		opRight = other.opRight;
		operator = other.operator;
		valLeft = other.valLeft;
		valRight = other.valRight;
		bLeftIsCol = other.bLeftIsCol;
		bRightIsCol = other.bRightIsCol;
	}
	
	/**
	 * Use this method to get the int value of a mathematical operator.
     * @param ope the operator string being searched for. Examples of legal strings
     * include "&lt;", "&gt;" and "&lt;=".
	 */
    public static int getOperatorForName(String ope)
	{
		if (ope.equals("=="))
			return EQUALS;
		else if (ope.equals("!="))
			return NOTEQUALS;
		else if (ope.equals("<"))
			return LESS;
		else if (ope.equals(">"))
			return GREAT;
		else if (ope.equals("<="))
			return LESSEQUALS;
		else if (ope.equals(">="))
			return GREATEQUALS;
		else if(ope.equalsIgnoreCase("IN"))
			return IN;
		else
            throw new RuntimeException();
	}
    /* get corresponding-DbValue by the column name*/
    public boolean compare(Record rec)
	{
		int comp; 
        int n = DbTools.isSpecialField(opLeft);

		if (n == -1)
		{
			if (bLeftIsCol)
			{
				try
				{
					columnIndex = rec.indexOfCell(opLeft);
					if (columnIndex==-1)
						throw new RuntimeException("Undefined column name " + opLeft);
					valLeft = rec.getCell(columnIndex);
				}
				catch(Exception ex)
				{
                    ParamDesc  pd=(ParamDesc)parameters.get(opLeft);
					//parse as report parameter
					if(pd==null)
						return false;
					valLeft=pd.getValue();
				}
			}
		}
        else
            valLeft = new DbChar((String)specialFields.get(new Integer(n)));

        n = DbTools.isSpecialField(opRight);
		if (n == -1)
		{
			if (bRightIsCol)
			{
				try
				{
			    	columnIndex = rec.indexOfCell(opRight);
					if (columnIndex==-1)
						throw new RuntimeException("Undefined column name " + opRight);
					valRight = rec.getCell(columnIndex);
				}
				catch (Exception ex)
				{
                    ParamDesc  pd=(ParamDesc)parameters.get(opRight);
					//parse as report parameter
					if(pd==null)
						return false;
					valRight=pd.getValue();
				}
			}
		}
		else
            valRight = new DbChar((String)specialFields.get(new Integer(n)));
		if (operator == IN)
		{
			String str = valRight.toString();
			// "('a','b')" is split on commas and each token loses its first and last characters,
			// so the left text is matched against "a" and "b".
			if (str.startsWith("("))
			{
				str = str.substring(1, str.length()-1);
				StringTokenizer st = new StringTokenizer(str, ",");
				str = valLeft.toString();
				while (st.hasMoreTokens())
				{
					String strTemp = st.nextToken();
					if (strTemp.substring(1, strTemp.length()-1).equals(str))
					return true;
				}
			}
			else
			{
				// Otherwise the left text is split on '|' and any piece equal to the right text
				// matches.
				StringTokenizer st = new StringTokenizer(valLeft.toString(), "|");
				while (st.hasMoreTokens())
				{
					if (st.nextToken().equals(str))
						return true;
				}
			}
			return false;
		}
		else if (valLeft instanceof DbNumber || valRight instanceof DbNumber)
        	comp = ((DbNumber)valLeft).compare((DbNumber)valRight);
	    else
	    	comp = valLeft.compareTo(valRight);
		// Comparison results are tested against exactly -1, 0 and 1, so compare and compareTo must
		// return only those values.
		switch (operator)
		{
		case EQUALS:
			return (comp == 0);			
		case NOTEQUALS:
			return (comp != 0);			
        case LESS:
			return (comp == -1);			
		case GREAT:
			return (comp == 1);		
        case LESSEQUALS:
			return (comp == 0 || comp == -1);			
		case GREATEQUALS:
			return (comp == 0 || comp == 1);			
		default:
			throw new Error("Unknow operator " + operator);
		}		
	}
	
	/**
	 * Clears only the values that rc resolves per record, and keeps prebuilt literals.
	 */
	public void reset(RecordValueComparer rc)
	{
		if (rc.valLeft == null)
			valLeft = null;
		if (rc.valRight == null)
			valRight = null;
	}
    
    public void setParameters(Hashtable  paramHash){
        this.parameters=paramHash;
    }
    public void setSpecFields(Hashtable  specFieldHash){
          this.specialFields=specFieldHash;
    }
	
}
