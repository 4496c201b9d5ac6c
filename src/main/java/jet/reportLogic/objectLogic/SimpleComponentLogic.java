package jet.reportLogic.objectLogic;

import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Please design new interface as package access class: 
 * 1st, if report veneer has behaviours to call (added or changed) specific Resource, for example, 
 * when dropping new report onto report canvas from browse panel of jet desktop, 
 * if this report depending on a mapping table, matched mapping table should be dropped to Resource list as well;
 *
 * 2nd, if a method is added or changed, this file should be changed at sametime.
 *
 * 3rd, to be safety, define outter interface as your declaration before you write code.
 */
public interface SimpleComponentLogic {

	// define field Class Type
	public static final int		FIELD_SIMPLE_DBFIELD						= 10;
	/**
	 * Every type code in this interface is currently distinct, across fields, pictures, area texts
	 * and shapes. The values do not grow with the prefix, for example 9, 10, 20, 22 and then 130,
	 * 131, 129. Check a new code against all of them.
	 */
	public static final int		FIELD_CROSSTABLE_AGGFIELD					= 20;
	/**
	 * 130 sits between FIELD_CROSSTABLE_HDLABELFIELD (129) and FIELD_CROSSTABLE_HDDBTITLEFIELD
	 * (131).
	 */
	public static final int	  FIELD_CROSSTABLE_AGGSPECIALFIELD  = 130;
	public static final int  	FIELD_CROSSTABLE_HDDBFIELD					= 22;
	public static final int  	FIELD_SIMPLE_MAPDBFIELD						= 60;
	public static final int  	FIELD_SIMPLE_PARAMETERFIELD					= 45;
	public static final int		FIELD_SIMPLE_SYSTEMFIELD					= 37;
	public static final int 	FIELD_SIMPLE_TEXTFIELD						= 9;
	public static final int		FIELD_CROSSTABLE_HDTEXTFIELD				= 43;
	public static final int		FIELD_CROSSTABLE_HDDBTITLEFIELD				= 131;
	public static final int		FIELD_CROSSTABLE_HDLABELFIELD				= 129;
	public static final int  	FIELD_SIMPLE_MAPTEXTFIELD					= 59;
	public static final int  	FIELD_SIMPLE_MAPADDTEXTFIELD				= 323;
    public static final int     FIELD_SIMPLE_COMPONENTTITLE					= 343;

    /**
     * 344 directly follows FIELD_SIMPLE_COMPONENTTITLE (343).
     */
    public static final int     FIELD_SIMPLE_REFPARAMETERFIELD              = 344;

	// define picture component Class Type
	public static final int		PICTURE_SIMPLE_PICTURE					= 12;
	
	/**
	 * The area text codes 320 and 321 fall between the shape and map ranges, next to POLYLINE 322
	 * and MAPADDTEXTFIELD 323.
	 */
	public static final int		TEXT_COMPLEX_AREATEXT					= 320;
	public static final int		TEXT_COMPLEX_AREADBTEXT					= 321;
	
	// define shape component Class Type
	public static final int		SHAPE_GEOMETRY_LINE							= 5;
	/**
	 * The shape codes run 3 to 7 out of declaration order, with POLYLINE far off at 322.
	 */
	public static final int		SHAPE_GEOMETRY_BOX							= 4;
	public static final int		SHAPE_GEOMETRY_ARC							= 3;
	public static final int		SHAPE_GEOMETRY_OVAL							= 6;
	public static final int		SHAPE_GEOMETRY_ROUNDBOX						= 7;
	public static final int		SHAPE_GEOMETRY_POLYLINE						= 322;
	
public JetRptField createSimpleField(String componentType,int dMode);


/**
 * The column name comes first here, but the four-argument overload puts componentType first. Both
 * are Strings, so swapping them still compiles.
 */
public JetRptField createSimpleField(String columnName,String componentType, int dMode);


public JetRptField createRefParameterField(String columnName, String componentType);

/**
 * Each crosstable overload adds one argument: dMode, then text, then columnName. The
 * FIELD_CROSSTABLE_ codes above are the int field types this interface defines.
 */
public JetRptField createCrosstableField(int fieldType);

public JetRptField createCrosstableField(int fieldType, int dMode);

public JetRptField createCrosstableField(int fieldType, String text, int dMode);

public JetRptField createCrosstableField(int fieldType, String text, String columnName, int dMode);
/**
 * Builds a field from a Class; the text and column name are optional in the longer overloads.
 */
public JetRptField createField(Class fieldClass,int fType);

public JetRptField createField(Class fieldClass,String text, int fType);

public JetRptField createField(Class fieldClass,String text, String columnName, int fType);

/**
 * Returns an int type code rather than an object.
 */
public int getSimpleComponentType(JetRptField field);

public JetRptMultiValueContainer createMultiValueContainer(int type);
 public JetRptField createSimpleField(String componentType,String columnName, int type, int dMode);

    public JetRptField createSimpleField(String componentType, int type, int dMode);



    public JetRptSystemField createSystemField(int dMode);


    /**
     * The int form takes a type code; the String forms further down take a mode or type name
     * instead.
     */
    public JetRptSystemField createSystemField(int type, int dMode);


    /**
     * isArg and isRef are ints, not booleans.
     */
    public JetRptPicture createSimplePicture(String name, int isArg, int isRef);


    public JetRptField createField(DisplayFieldInfo fieldInfo);


    /**
     * @param f
     * @param ds
     * @return jet.reportLogic.objectInfo.DisplayFieldInfo
     */
    public DisplayFieldInfo createFieldInfo(JetRptField f, DataSet ds, JetUUniverse uUniverse);
    /**
     * Same as the overload above, but without a DataSet.
     */
    public DisplayFieldInfo createFieldInfo(JetRptField f,  JetUUniverse uUniverse);


    /**
     * @param areaText
     * @return jet.reportLogic.objectInfo.AreaTextInfo
     */
    public AreaTextInfo createAreaTextInfo(JetRptAreaText areaText);


    /**
     * The DB variant needs a DataSet and universe, while the plain area text overload needs
     * neither.
     */
    public AreaTextInfo createAreaTextInfo(JetRptAreaDBText areaText, DataSet dataSet, JetUUniverse uUniverse);

    /**
     * @param geometryObj
     * @return jet.reportLogic.objectInfo.GeometryObjInfo
     */
    public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject geometryObj);


    /**
     * @param geometryObjInfo
     * @return jet.report.JetRpt2DGeometryObject
     */
    public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geometryObjInfo);


    /**
     * Applies geometryInfo onto an existing element, whereas createGeometryObject builds a new
     * one.
     */
    public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject element, GeometryObjInfo geometryInfo);


    /**
     * @return jet.report.JetRptTitleTextField
     */
    public JetRptTitleTextField createComponentTitleField(String compositeType);


    /**
     * @param text
     * @return jet.report.JetRptAreaText
     */
    public JetRptAreaText createAreaText(String text);


    /**
     * @param areaTextInfo
     * @return jet.report.JetRptAreaText
     */
    public JetRptAreaText createAreaText(AreaTextInfo areaTextInfo);


    /**
     * @param text
     * @param columnName
     * @return jet.report.JetRptAreaDBText
     */
    public JetRptAreaDBText createAreaDBText(String text, String columnName);

    /**
     * @param areaDBTextComponent
     * @return jet.report.JetRptAreaDBText
     */
    public JetRptAreaDBText createAreaDBText(AreaTextInfo areaDBTextComponent);

    /**
     * @param dbField
     * @return boolean
     */
    public boolean checkIsSummary(JetRptDBField dbField, JetUUniverse uUniverse);


    /**
     * @param dbField
     * @return java.lang.String
     */
    public String getFunction(JetRptDBField dbField, JetUUniverse uUniverse);


    /**
     * @param dbField
     * @return java.lang.String
     */
    public String getGroupByFld(JetRptDBField dbField, JetUUniverse uUniverse);


    /**
     * @param dbField
     * @return boolean
     */
    public boolean beFormula(JetRptDBField dbField, JetUUniverse uUniverse);

    /**
     * @param dbField
     * @return boolean
     */
    public boolean canSummary(JetRptDBField dbField, JetUUniverse uUniverse);


    /**
     * Pictures get the same trio as geometry objects: build from info, read info back, and format
     * in place.
     */
    public JetRptPicture createSimplePicture(PictureInfo pictureInfo);


    /**
     * @param simplePicture
     * @return jet.reportLogic.objectInfo.PictureInfo
     */
    public PictureInfo createPictureInfo(JetRptPicture simplePicture);


    /**
     * @param simplePicture
     * @param pictureInfo
     */
    public void formatSimplePicture(JetRptPicture simplePicture, PictureInfo pictureInfo);


    /**
     * Formats an existing field in place; createField(DisplayFieldInfo) builds a new one.
     */
    public void formatField(JetRptField field, DisplayFieldInfo fieldInfo);


    /**
     * @return jet.report.JetRptSystemField
     */
    public JetRptSystemField createSystemField(String mode);


    /**
     * @return jet.report.JetRptSystemField
     */
    public JetRptSystemField createSystemField(String type, int _dMode);


    /**
     * @return jet.report.JetRptTextField
     */
    public JetRptTextField createTextField(String aDefaultValue);


    /**
     * @return jet.report.JetRptTextField
     */
    public JetRptTextField createTextField(String aDefaultValue, int _dMode);


    /**
     * @param sDefaultValue
     * @return jet.report.JetRptDBField
     */
    public JetRptDBField createDBField(String sDefaultValue);


    /**
     * @param sDefaultValue
     * @param _dMode
     * @return jet.report.JetRptDBField
     */
    public JetRptDBField createDBField(String sDefaultValue, int _dMode);


    /**
     * @param columnName
     * @param aDefaultValue
     * @return jet.report.JetRptDBField
     */
    public JetRptDBField createDBField(String columnName, String aDefaultValue);


    /**
     * @param columnName
     * @param aDefaultValue
     * @param _dMode
     * @return jet.report.JetRptDBField
     */
    public JetRptDBField createDBField(String columnName, String aDefaultValue, int _dMode);


    /**
     * @param aDefaultValue
     * @return jet.report.JetRptParameterField
     */
    public JetRptParameterField createParameterField(String aDefaultValue);


    /**
     * @param sDefaultValue
     * @param _dMode
     * @return jet.report.JetRptParameterField
     */
    public JetRptParameterField createParameterField(String sDefaultValue, int _dMode);


    /**
     * @param aDefaultValue
     * @return jet.report.JetRptMapDBField
     */
    public JetRptMapDBField createMapDBField(String aDefaultValue);


    /**
     * @param sDefaultValue
     * @param _dMode
     * @return jet.report.JetRptMapDBField
     */
    public JetRptMapDBField createMapDBField(String sDefaultValue, int _dMode);


    /**
     * @param columnName
     * @param aDefaultValue
     * @return jet.report.JetRptMapDBField
     */
    public JetRptMapDBField createMapDBField(String columnName, String aDefaultValue);


    /**
     * @param columnName
     * @param aDefaultValue
     * @param _dMode
     * @return jet.report.JetRptMapDBField
     */
    public JetRptMapDBField createMapDBField(String columnName, String aDefaultValue, int _dMode);


    /**
     * @param aDefaultValue
     * @return jet.report.JetRptMapTextField
     */
    public JetRptMapTextField createMapTextField(String aDefaultValue);


    /**
     * @param aDefaultValue
     * @param _dMode
     * @return jet.report.JetRptMapTextField
     */
    public JetRptMapTextField createMapTextField(String aDefaultValue, int _dMode);


}
