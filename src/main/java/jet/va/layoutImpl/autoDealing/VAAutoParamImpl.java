/*
 * Holds the inputs that VAAutoCalculatorImpl reads: template wrapper, display type, position,
 * title type, qualify name, SQL data type, display texts and a header flag. Fields have plain
 * getters and setters with no checks, and the texts array is stored by reference as passed. Both
 * constructors set type code 0, which subclasses replace through the protected setType.
 */
package jet.va.layoutImpl.autoDealing;

import jet.va.layout.TemplateWrapper;
import jet.va.layout.autoDealing.VAAutoParam;

public class VAAutoParamImpl implements VAAutoParam
{
	private TemplateWrapper template;
	private short displayTypeCode ;
	private short positionCode;
	private short typeCode;
	private short titleTypeCode;
	private String qualifierName;
	private int sqlType;
	private String texts[];
	/**
	 * Starts true, so text cells are sized for a header unless setHasHeader(false) is called;
	 * neither the constructors nor updateParamInfo change it.
	 */
	private boolean headerShown = true;
	
	public VAAutoParamImpl() 
	{
		super();
		this.setType((short) 0);
	}

	/**
	 * Constructor
	 * @param template
	 * @param displayType
	 * @param position
	 */
	public VAAutoParamImpl(TemplateWrapper template, short displayType, short position)
	{
		super();
		this.setType((short) 0);
		this.template = template;
		displayTypeCode = displayType;
		positionCode = position;
	}

	@Override
	public TemplateWrapper getTemplate() {
		return template;
	}
	
	/**
	 * Replaces only template, display type and position. Type code, title type, texts, qualify
	 * name, SQL type and header flag keep their earlier values when an instance is reused.
	 */
	public void updateParamInfo(TemplateWrapper template, short displayType, short positionCode) {
		this.template = template;
		this.displayTypeCode  = displayType;
		this.positionCode = positionCode;
	}	

	@Override
	public short getDisplayType()
	{
		return displayTypeCode;
	}
	
	@Override
	public short getPosition()
	{
		return positionCode;
	}
	
	@Override
	public short getType()
	{
		return typeCode;
	}
	
	protected void setType(short type)
	{
		this.typeCode = type;
	}
	
	@Override
	public int getSqlDataType()
	{
		return this.sqlType;
	}
	@Override
	public String[] getDisplayTexts()
	{
		
		return texts;
	}
	@Override
	public String getQualifyName()
	{
		
		return qualifierName;
	}
	
	@Override
	public void setSqlDataType(int type)
	{
		this.sqlType = type;
	}
	@Override
	public void setDisplayTexts(String[] text)
	{
		this.texts = text;
	}
	@Override
	public void setQualifyName(String fieldname)
	{
		this.qualifierName = fieldname;
	}
	
	@Override
	public short getTitleType()
	{
		return titleTypeCode;
	}
	
	@Override
	public void setTitleType(short type) 
	{
		this.titleTypeCode = type;
	}
	@Override
	public void setHasHeader(boolean hasHeader) {
		headerShown = hasHeader;
	}
	@Override
	public boolean hasHeader() {
		
		return headerShown;
	}		
	
}
