/*
 * Abstract resource field that adds display properties to the resource entity: colors, font,
 * borders, shadow, alignment, padding and a format list. Both constructors run init, which
 * overrides several defaults passed when the properties were created. The copy methods walk the
 * editable property groups, skipping General (and, in the NoGeomtry variants, Geometry). They
 * either push each value as a unit string into a same-named property of another object, or collect
 * name-to-unit-string pairs in a Hashtable. afterInit rebuilds the format choices from the SQLType
 * and Precision properties.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.ValueToUnit;

abstract public class JetUResourceField extends JetUResourceEntity implements PainterConstants {
	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());
	 /**
	  * One-eighth of an inch converted to the internal unit. init applies it as the font size.
	  */
	 protected final static int DEFAULT_FONTSIZE = Unit.convertInchToUnit(.125);

	public JetColor backColor = new JetColor(this, "Background", null, true);
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetUnitNumber width = new JetUnitNumber(this, "Width");
	public JetUnitNumber height = new JetUnitNumber(this, "Height");
	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	public JetBoolean strikeout = new JetBoolean(this, "StrikeOut", false);
	public JetBoolean underline = new JetBoolean(this, "Underline", false);
	public JetEnumeration align = new JetEnumeration(this, "Alignment",  0);
	public JetEnumeration patternStyle = new JetEnumeration(this, "PatternStyle", 78);
	public JetColor patternColor = new JetColor(this, "PatternColor",Color.black , false);

	public JetStringList format = new JetStringList(this, "Format");
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit", false);
	public JetBoolean wordWrap = new JetBoolean(this, "WordWrap", false);

	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetRptBorderStyle top = new JetRptBorderStyle(this, "TopLine");
	public JetRptBorderStyle bottom = new JetRptBorderStyle(this, "BottomLine");
	public JetRptBorderStyle left = new JetRptBorderStyle(this, "LeftLine");
	public JetRptBorderStyle right = new JetRptBorderStyle(this, "RightLine");
	public JetColor borderColor = new JetColor(this, "BorderColor",Color.black );
	public JetBoolean drawShadow = new JetBoolean(this, "Shadow");
	public JetColor shadowColor = new JetColor(this, "ShadowColor",Color.black );

	public JetEnumeration HAlignment = new JetEnumeration(
		this,
		PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT),
		2);
	public JetEnumeration VAlignment = new JetEnumeration(
		this,
		PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT),
		6);
	public JetUnitNumber topPadding = new JetUnitNumber(this,"padding-top");
	public JetUnitNumber bottomPadding = new JetUnitNumber(this,"padding-bottom");
	public JetUnitNumber leftPadding = new JetUnitNumber(this,"padding-left");
	public JetUnitNumber rightPadding = new JetUnitNumber(this,"padding-right");

	public JetUResourceField() {
		super();
		init();
	}
 public JetUResourceField(String strName,String strDescription) {
	 super(strName,strDescription);
	 init();
 }

/**
 * Both constructors run this after the field initializers, so these values replace the creation
 * defaults. For example, Alignment goes from 0 to 5 and PatternStyle from 78 to 0. Padding is 0.01
 * inch at the top and bottom and 0.03 inch at the sides, converted to internal units.
 */
void init() {
	topPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
	bottomPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
	leftPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
	rightPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
	patternStyle.set(new Integer(0));

	top.set(new Integer(0));
	bottom.set(new Integer(0));
	left.set(new Integer(0));
	right.set(new Integer(0));
	fontSize.setUnitValue(DEFAULT_FONTSIZE);
	align.set(new Integer(5));
	HAlignment.set(new Integer(0));
	VAlignment.set(new Integer(0));
}
public void setHAlignmentDefault(int sqlDataType){
	// DataTypeUtils gives an index into the alignment name array, and the property is set to that
	// name string. The index must lie within the array.
	HAlignment.set(
		EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[
		DataTypeUtils.getDefaultHAlignment(sqlDataType)]);
}
public void setVAlignmentDefault(int sqlDataType){
	VAlignment.set(
		EnumerationConstant.ALIGNMENT_VER_STR_NAMES[
		DataTypeUtils.getDefaultVAlignment(sqlDataType)]);
}
public void setFormatDefault(int sqlDataType){
	// Only the default of the format list changes here, through setDefault.
	format.setDefault(DataTypeUtils.getDefaultFormat(sqlDataType));
}

/**
 * 把src中除General组以外的属性复制到dest中。
 */
public void copyInitProperties(JetUResourceField src,JetObject dest){
	// Values are read from src, not from this. Groups are visited by position and fetched by name.
	// A property is copied only when dest has one with the same name.
	HashVector groups = (HashVector) src.getEditableProperties();
	for(int i=0;i<groups.size();i++){
		String name=(String)groups.elementAt(i);
		//过滤General组属性
		if(name.equals("General"))
	  	continue;
		JetPropertyGroup group = (JetPropertyGroup)groups.get(name);
		Vector props=group.getProperties();
		for(int j=0;j<props.size();j++){
	  		JetProperty srcProp = (JetProperty)props.elementAt(j);
	  		JetProperty prop=dest.nameToProperty(srcProp.getName());
	  	if(prop!=null){
	      try {
	      	// Values travel as unit strings. If dest rejects one, the failure is logged at debug
	      	// level and copying goes on with the next property.
	      	prop.setUnitValue(srcProp.toUnitString());
	      }catch(Exception exp){
		   	logger.debug(exp);
	      }
	    }
		}
	}
}

public Hashtable copyInitProperties(){
	// Maps each property name outside the General group to its unit string. If two groups hold the
	// same name, the later group's value wins.
	Hashtable properties=new Hashtable();
	HashVector groups = (HashVector) this.getEditableProperties();
  for(int i=0;i<groups.size();i++){
		String name=(String)groups.elementAt(i);
	  //过滤General组属性
	  if(name.equals("General"))
	  	continue;
	  JetPropertyGroup group = (JetPropertyGroup)groups.get(name);
	 	Vector props=group.getProperties();
	  for(int j=0;j<props.size();j++){
		  JetProperty srcProp = (JetProperty)props.elementAt(j);
		  properties.put(srcProp.getName(), srcProp.toUnitString());
	  }
  }
  return properties;
}

public Hashtable copyInitNoGeomtryProperties(){
	Hashtable properties=new Hashtable();
	HashVector groups = (HashVector) this.getEditableProperties();
  for(int i=0;i<groups.size();i++){
		String name=(String)groups.elementAt(i);
	  //过滤General和Geometry两组属性，留待后面再做设置
	  if(name.equals("General") || name.equals("Geometry"))
	  	continue;
	  JetPropertyGroup group = (JetPropertyGroup)groups.get(name);
	 	Vector props=group.getProperties();
	  for(int j=0;j<props.size();j++){
		  JetProperty srcProp = (JetProperty)props.elementAt(j);
		  properties.put(srcProp.getName(), srcProp.toUnitString());
	  }
  }
  return properties;
}
/**
 * 除几何属性外，复制其他属性。
 * @param src JetUResourceField
 * @param dest JetObject
 */
public void copyInitNoGeomtryProperties(JetUResourceField src, JetObject dest) {
	// Uses the same per-property transfer as copyInitProperties(src, dest), with the Geometry
	// group skipped as well.
	HashVector groups = (HashVector) src.getEditableProperties();
  for (int i = 0; i < groups.size(); i++) {
	  String name = (String) groups.elementAt(i);
	  // 过滤General和Geometry两组属性，留待后面再做设置
	  if (name.equals("General") || name.equals("Geometry")) {
		  continue;
	  }
	  JetPropertyGroup group = (JetPropertyGroup) groups.get(name);
	  Vector props = group.getProperties();
	  for (int j = 0; j < props.size(); j++) {
		  JetProperty srcProp = (JetProperty) props.elementAt(j);
		  JetProperty prop = dest.nameToProperty(srcProp.getName());
		  if (prop != null) {
			  try {
				  prop.setUnitValue(srcProp.toUnitString());
			  }
			  catch (Exception exp) {
				  logger.debug(exp);
			  }
		  }
	  }
  }
}
/**
 * 在所有属性都设置好后，根据SQLType和Precision更新格式format列表。
 */
 public void afterInit(){
  // The superclass setup runs first, and then the format choices are rebuilt from the SQLType and
  // Precision numbers. If either property is missing, the list is left as it was.
  super.afterInit();
	 JetProperty sqlType = this.nameToProperty("SQLType");
	 JetProperty precision = this.nameToProperty("Precision");
	 if(sqlType != null && precision != null) {
		  Vector formats = ReportFormat.getMoreFormat(((JetNumber) sqlType).get(),
		  ((JetNumber) precision).get());
		  format.setList(formats);
	 }
}

}
