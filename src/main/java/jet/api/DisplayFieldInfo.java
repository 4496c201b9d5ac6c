package jet.api;

import java.awt.Color;
import java.util.Hashtable;

/**
 * 用户域信息类，包含域的位置、高度、宽度等信息。每个域类包含一个属性组
 */
public class DisplayFieldInfo{
	private double x;
	private double y;
	private double width;
	private double height;
	private String fieldName;
	private String displayName;
	private String titleAttachingPlace;
	private String blName;	
	private int		fieldType ;
	/**
	 * Field type codes. The constructors default to DBFIELD, and setFieldType accepts any int
	 * without checking it against these codes.
	 */
	public final static  int DBFIELD = 0x000a;
	public final static  int TEXTFIELD = 0x0009;
	public final static int  SYSTEMFIELD = 0x0025;
	public final static int PARAMETERFIELD = 0x002d ;
	///this two property is prefix by 'showSummaryColumnIn'.
	public final static int SUMMARY_COLUMN = 0;
	public final static int DETAIL_COLUMN = 1;
	public final static int USERDEFINED_DETAIL_COLUMN = 2;

	/* setting the field in which column to print value. 
	 * default value is DETAIL_COLUMN.
	 */
	private int showSummaryColumnIn = DETAIL_COLUMN;

	/* it works with showSummaryColumnIn. 
	 * setting the field in which column to print value. 
	 * default value is -1.
	 */
	private int detailColumnIndex =-1;
	private Hashtable properties;
	private Hashtable controlByOtherSet;
	
	
	
	/**
	 * Getting all control property name and value set. 
	 * The return value is a Hashtable that the key is a property name (String),
	 * and the value is boolean.
	 * @return Hashtable 
	 */
	public Hashtable getControlByOtherSet() {
		// Returns the live table, so a change made through it changes this field's settings.
		return controlByOtherSet;
	}
	/**
	 * Getting all property and value set.
	 * The return value is a Hashtable that the key is a propertyName (String),
	 * and the value is something.
	 * @return Hashtable 
	 */
	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * Both tables are created here, so the getters never return null. Position and size start at
	 * 0.0 until set.
	 */
	public DisplayFieldInfo(String blName, String fieldName, String displayName, String titleAttachingPlace) {
		super();
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.titleAttachingPlace = titleAttachingPlace;
		this.blName = blName;
		this.fieldType = DBFIELD ;
		properties = new Hashtable();
		controlByOtherSet = new Hashtable();
	}

	/**
	 * Delegates first so the tables and the DBFIELD default exist before the geometry is assigned.
	 */
	public DisplayFieldInfo(String blName, String fieldName, String displayName, String titleAttachingPlace,
			double width, double height, double x, double y) {
		this(blName, fieldName, displayName, titleAttachingPlace);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}
	

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getBLName() {
		return blName;
	}

	public void setBLName(String blName) {
		this.blName = blName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getTitleAttachingPlace() {
		return titleAttachingPlace;
	}

	public void setTitleAttachingPlace(String titleAttachingPlace) {
		this.titleAttachingPlace = titleAttachingPlace;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Setting field type, this property  cannot set using the  function  setPropertyValue().
	 * @param type can be DBFIELD or TEXTFIELD
	 */
	public void setFieldType(int type)
	{
		this.fieldType = type;
	}
	
	/**
	 * Getting field type
	 * @return
	 */
	public int getFieldType()
	{
		return this.fieldType ;
	}

	//////// setting property value
	
	/**
	 * setting whether the property is controlled by other.
	 * Nothing is stored when the property name is null.
	 */
	public void setPropertyControlByOther(String propertyName, boolean controlByOther)
	{
		if(propertyName != null){
			// Hashtable rejects null keys, so a null name is ignored instead of throwing. The
			// boolean is boxed to Boolean, unlike setPropertyValue(String, boolean), which stores
			// text.
			controlByOtherSet.put(propertyName, controlByOther) ;
		}
	}
	
	/**
 	 * setting a boolean property value, it is stored as its string form.
	 */
	public void setPropertyValue(String propertyName, boolean value)
	{		
		// Stored as "true" or "false", so readers must parse the text rather than cast to Boolean.
		String strValue = String.valueOf(value);
		if(propertyName != null){
			properties.put(propertyName, strValue) ;
		}
	}

	/**
	 * setting an integer property value, it is stored as a Double.
	 */
	public void setPropertyValue(String propertyName, int value)
	{
		// Converted through its decimal text, e.g. 12 becomes "12" and then 12.0. Whole numbers
		// below 2^53 stay exact.
		Double doubleValue = Double.valueOf(String.valueOf(value));
		if(propertyName != null){
			properties.put(propertyName, doubleValue) ;
		}
	}
	
	/**
	 * setting a float property value, it is stored as a Double.
	 */
	public void setPropertyValue(String propertyName, float value)
	{
		// Going through the text keeps the short decimal form: 0.1f becomes 0.1, not the
		// 0.10000000149011612 that widening would give.
		Double doubleValue = Double.valueOf(String.valueOf(value));
		if(propertyName != null){
			properties.put(propertyName, doubleValue) ;
		}
	}
	
	/**
	 * setting a long property value, it is stored as a Double.
	 */
	public void setPropertyValue(String propertyName, long value)
	{	
		// Values beyond 2^53 lose precision, e.g. 9007199254740993L is stored as
		// 9007199254740992.0.
		Double doubleValue = Double.valueOf(String.valueOf(value));
		if(propertyName != null){
			properties.put(propertyName, doubleValue) ;
		}
	}
	
	/**
	 * setting a double property value.
	 */
	public void setPropertyValue(String propertyName, double value)
	{
		Double doubleValue = new Double(value);
		if(propertyName != null){
			properties.put(propertyName, doubleValue) ;
		}
	}

	/**
	 * setting a color property value, it is stored as its string form.
	 */
	public void setPropertyValue(String propertyName, java.awt.Color value)
	{
		// Stored as Color's text, e.g. "java.awt.Color[r=255,g0,b=0]" style output. A null Color
		// is stored as the text "null".
		String strValue = String.valueOf(value);
		if(propertyName != null){
			properties.put(propertyName, strValue) ;
		}
	}

	/**
	 * setting a string property value.
	 */
	public void setPropertyValue(String propertyName, String value)
	{
		if(propertyName != null){
			// Only the name is checked. A null value makes Hashtable.put throw
			// NullPointerException.
			properties.put(propertyName, value) ;
		}
	}
	
	
	public int getShowSummaryColumnIn() {
		return showSummaryColumnIn;
	}

	/**
	 * No range check. The shown codes are SUMMARY_COLUMN, DETAIL_COLUMN and
	 * USERDEFINED_DETAIL_COLUMN.
	 */
	public void setShowSummaryColumnIn(int showSummaryColumnIn) {
		this.showSummaryColumnIn = showSummaryColumnIn;
	}

	public void setDetailColumnIndex(int detailColumnIndex)
	{
		this.detailColumnIndex = detailColumnIndex;
	}


	public int getDetailColumnIndex()
	{
		return detailColumnIndex;
	}

}
