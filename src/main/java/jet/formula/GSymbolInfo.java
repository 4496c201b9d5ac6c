/*
 * Extends SymbolInfo with the text of a declaring formula, carried beside the inherited symbol
 * settings. Each constructor and setInfo overload hands its other arguments to the matching super
 * method and then stores declareFormula.
 */
package jet.formula;

public class GSymbolInfo extends SymbolInfo
{
	/**
	 * Stays empty until a constructor or setInfo supplies text.
	 */
	private String declareFormula = "";
	public GSymbolInfo(String declareFormula, String name,String expName,int dataType,int buffer_index,int buffered, int hidden, boolean tobucket, int precise, int scale)
	{
		super(name, expName, dataType, buffer_index, buffered, hidden, tobucket, precise, scale);
		this.declareFormula = declareFormula;
	}
	
	public GSymbolInfo(String declareFormula, String name,String expName,int dataType,int buffer_index,int buffered, int hidden, boolean tobucket)
	{
		super(name, expName, dataType, buffer_index, buffered, hidden, tobucket);
		this.declareFormula = declareFormula;
	}
	
	public void setInfo(String declareFormula, String name,String expName,int dataType,int buffer_index,int buffered, int hidden, boolean tobucket, int precise, int scale)
	{
		super.setInfo(name, expName, dataType, buffer_index, buffered, hidden, tobucket, precise, scale);
		this.declareFormula = declareFormula;
	}
	
	public void setInfo(String declareFormula, String name,String expName,int dataType,int buffer_index,int buffered, int hidden, boolean tobucket)
	{
		super.setInfo(name, expName, dataType, buffer_index, buffered, hidden, tobucket);
		this.declareFormula = declareFormula;
	}
	
	public String getDeclareFormula()
	{
		return declareFormula;
	}
	
	@Override
	public Object clone()
	{
		// The longer constructor is used so that precise and scale carry over. Scope and the
		// initiated flag are set afterwards, and the expression name is copied again through its
		// setter.
		GSymbolInfo info = new GSymbolInfo(
			this.declareFormula, 
			this.name, 
			this.expr, 
			this.type, 
			this.ghost, 
			this.attr,
			this.host, 
			this.isSum, 
			this.precise, 
			this.scale);
		info.setScope(this.getScope());
		info.setIsInitiated(this.isInitiated());
		info.setExpName(this.getExpName());
		return info;
	}
}
