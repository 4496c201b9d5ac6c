/*
 * Describes one formula symbol: its entry name, expression text, data type, kind code (attr),
 * scope, precision and scale. It also carries flags for initialization, running totals and
 * functions, plus a linked aggregation. The seven- and nine-argument constructors and setInfo
 * rewrite an out-of-range integer constant's name with an L suffix, and clone strips that suffix
 * before rebuilding the symbol through the constructor. A public expression-tree part (expType,
 * op, leftExp, rightExp) sits beside the encapsulated fields.
 */
package jet.formula;

import java.util.Stack;

public class SymbolInfo
{
	public int expType = -1;
	public int op = -1;
	public SymbolInfo leftExp;
	public SymbolInfo rightExp;
	public Stack TestNull = new Stack();	
	
	public static final int L = 1;
	public static final int R = 2;
	
	/**
	 * Kind codes for attr run from 1 (CONST) to 13 (MEASURE), while ASSIGN and RETURN sit at -100
	 * and -101, outside that range.
	 */
	public static final int CONST = 1;
	public static final int DBFLD = CONST + 1;
	public static final int LVAR = DBFLD + 1;
	public static final int GVAR = LVAR + 1;
	public static final int OTHERS = GVAR + 1;
	public static final int FMLFLD = OTHERS + 1;//公式
	public static final int PARFLD = FMLFLD + 1;//函数的参数
	public static final int TEMP = PARFLD + 1;
	public static final int CONSTFML = TEMP + 1; //常量公式
	
	public static final int SYSGVAR = CONSTFML + 1;
	public static final int MIDDLE_CODE_ARRAY_ELEMENT = SYSGVAR + 1;
	public static final int FUNCTION = MIDDLE_CODE_ARRAY_ELEMENT + 1;
	public static final int MEASURE = FUNCTION +  1;
	
	public static final boolean SUM = true;
	public static final int ASSIGN = -100;
	public static final int RETURN = ASSIGN - 1;
	
	protected int attr;
	public boolean isSum;
	protected String name;//符号入口名
	protected int type;
	/**
	 * VarRegisterTable uses ghost as a reference count. It defaults to -1, and setAttr(OTHERS)
	 * puts it back to -1.
	 */
	protected int ghost = -1;
	protected int host = -1;
	protected String expr;
	protected int precise = -1;
	protected int scale = -1;
	private String expName;
	private int scope;		
	
	public SymbolInfo()
	{
	}
	
	/**
	 * precise and scale are set after the seven-argument constructor runs; that constructor alone
	 * leaves them at -1.
	 */
	public SymbolInfo(String entry,String expr,int type,int ghost,int attr,int host,boolean isSum, int precise, int scale) {
		this(entry, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}

	public SymbolInfo(String entry,String expr,int type,int ghost,int attr,int host,boolean isSum) {
		this.name = entry;
		this.expr = expr;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
    	//如果公式是常数关键字，应看该常数值是否过大，如果过大，在其后加上L
    	if(attr == CONST && type == DataType.INTEGER)
		{
    		// With attr CONST and type INTEGER, entry must be integer text, or Long.parseLong throws
    		// NumberFormatException. Example: "3000000000" is outside int range and becomes
    		// "3000000000L".
    		long value = Long.parseLong(entry);
        	if(value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
        	{
        		this.name = entry + "L";
        	}
    	}
	}

	public void setInfo(String entry,String expr,int type,int ghost,int attr,int host,boolean isSum, int precise, int scale) {
		setInfo(entry, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}
	
	/**
	 * Reinitializes the same fields as the seven-argument constructor, but on an existing object,
	 * so precise, scale, scope and the flags keep their current values.
	 */
	public void setInfo(String entry,String expr,int type,int ghost,int attr,int host,boolean isSum) {
		this.name = entry;
		this.expr = expr;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
    	//如果公式是常数关键字，应看该常数值是否过大，如果过大，在其后加上L
    	if(attr == CONST && type == DataType.INTEGER)
		{
    		// Applies the constructor's range check. A name that already ends in L makes
    		// Long.parseLong throw NumberFormatException, which is why clone strips the suffix.
    		long value = Long.parseLong(entry);
        	if(value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
        	{
        		this.name = entry + "L";
        	}
    	}
	
	}
	
	public String getSymName() {
		return name;
	}

	public void setSymName(String name) {
		this.name = name;
	}

	public String getExpName() {
		return expName;
	}

	public void setExpName(String expName) {
		this.expName = expName;
	}
	
	public String getValue()	{ return expr; }
	
	public void setValue(String v) { this.expr = v; }

	public int getDataType() { return type; }
	
	public void setDataType(int t) { this.type = t; }
	
	public int getGhost() { return ghost; }

	public void setGhost(int g) { this.ghost = g; }

	public int getAttr() { return attr; }
	
	public void setAttr(int attr) {
		this.attr = attr;
		// Switching a symbol to OTHERS discards its ghost value.
		if(this.attr == OTHERS)
			ghost = -1;
	}

	public int getHost() { return host; }
	
	public void setHost(int host) { this.host = host; }
	
    public boolean IsSum() { return isSum; }
    
    public void setSum(boolean sum){ this.isSum = sum; }
    
    public int getPrecise() { return precise; }
    
    public void setPrecise(int precise) { this.precise = precise; }
    
    public int getScale() { return scale; }
    
    public void setScale(int scale) { this.scale = scale; }
	
	@Override
	public Object clone()
	{
		// Example: "3000000000L" becomes "3000000000" here, and the constructor appends the L
		// again. An in-range constant has no L and passes through unchanged.
		String entry = (attr == CONST && type == DataType.INTEGER && name.endsWith("L")) ? name.substring(0, name.length() - 1) : name;
		SymbolInfo si = new SymbolInfo(entry, expr, type, ghost, attr, host, isSum, precise, scale);
		// The copy carries scope, initialization, CTF, the function details and expName, plus
		// precise and scale through the constructor. isRunningTotal, the aggregation and the
		// expression-tree fields stay at their defaults.
		si.setScope(scope);
		si.setIsInitiated(isInitiated);
		si.setIsCTF(ctf);
		si.isFunc = isFunc;
		si.funcName = funcName;
		si.funcType = funcType;
		
		si.setExpName(expName);
		return si;
	}

	@Override
	public String toString()
	{
		String expType = "";
		// FUNCTION and any unlisted code leave the label empty.
		switch(attr)
		{
		case ASSIGN: expType = "assign"; break;
		case RETURN: expType = "return"; break;
		case CONST: expType = "const"; break;
		case DBFLD: expType = "DbField"; break;
		case LVAR: expType = "local var"; break;
		case GVAR: expType = "global var"; break;
		case OTHERS: expType = "other"; break;
		case FMLFLD: expType = "formula"; break;
		case PARFLD: expType = "parameter"; break;
		case TEMP: expType = "temp"; break;
		case CONSTFML: expType = "const formula"; break;
		case SYSGVAR: expType = "sys var"; break;
		case MIDDLE_CODE_ARRAY_ELEMENT: expType = "array element"; break;
		case MEASURE: expType = "measure"; break;
		}
		return	new StringBuilder()
		.append("name=").append(name)
		.append("; expName=").append(expName)
		.append("; expr=").append(expr)
		.append("; type=").append(type)
		.append("; ghost=").append(ghost)
		.append("; attr=").append(attr).append("(").append(expType).append(")")
		.append("; host=").append(host)
		.append("; isSum=").append(isSum)
		.append("; precise=").append(precise)
		.append("; scale=").append(scale)
		.append("; scope=").append(scope)
		.toString();
	}
	
	/**
	 * 设置该变量的作用域
	 */
	public void setScope(int scope)
	{
		this.scope = scope;
	}
	
	public int getScope()
	{
		return scope;
	}
	
	/**
	 * Symbols start out initialized unless setIsInitiated(false) is called.
	 */
	private boolean isInitiated = true;

	public void setIsInitiated(boolean flag)
	{
		isInitiated = flag;
	}
	
	public boolean isInitiated()
	{
		return isInitiated;
	}
	
	private boolean isRunningTotal = false;
	public boolean isRunningTotal()
	{
		return isRunningTotal;
	}

	public void setIsRunningTotal(boolean flag)
	{
		isRunningTotal = flag;
	}
	
	private boolean ctf = false;
	private Aggregation aggregation;
	public void setIsCTF(boolean flag)
	{
		ctf = flag;
	}
	
	public boolean isCTF()
	{
		return ctf;
	}
	
	public void setAgg(Aggregation agg)
	{
		this.aggregation = agg;
	}
	
	public Aggregation getAgg()
	{
		return aggregation;
	}
	
	public boolean isFunc = false;
	/**
	 * These are values for funcType, which stays -1 until setFunctype or a direct write sets it.
	 */
	public static final int FUNC_BUILT_IN_OR_UDF = 1;
	public static final int FUNC_SUMMARY = 2;
	public int funcType = -1;
	public String funcName;
	
	public void setFunctype(int type) {
		funcType = type;
	}
	
	public int getFuncType() {
		return funcType;
	}
}
