/*
 * Resolves layout properties of crosstabs and crosstab fields by name for the layout code. Each
 * name is mapped to a numeric id in propertyIds, and a switch on that id either reads a public
 * field of the template directly or, by default, reads the generic property object. For fields, a
 * property bound to a runtime change-by formula is read from componentValues instead, and then
 * from the caller's extra table. Callers must therefore set those values, and the record for the
 * SuppressAggreate formula, before asking. The DSCTField overloads pass the field's template and
 * its component-level values to the same lookups.
 */
package jet.crosstab.layout;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSCTField;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.util.Propertiable;

public class CTCCUtil {
	
	/**
	 * Filled by init, which the constructor calls. The ids are the case labels used by the getter
	 * switches below, so a new property needs both an entry here and a case, or it falls to the
	 * generic default branch.
	 */
	private Hashtable propertyIds = new Hashtable();

	private JRecord record = null;
	
	
	/**
	 * Formula results keyed by the text of a property's runtime change-by setting. This table is
	 * searched before any table passed to a getter.
	 */
	private Hashtable componentValues = null;
	
	public CTCCUtil(){
		init();
	}
	
	public void init(){
		propertyIds.put("X", new Integer(1));
		propertyIds.put("Y", new Integer(2));
		propertyIds.put("Width", new Integer(3));
		propertyIds.put("Height", new Integer(4));
		propertyIds.put("Format", new Integer(5));
		propertyIds.put("Suppressed", new Integer(6));
		propertyIds.put("SuppressedIfNull", new Integer(7));
		propertyIds.put("WordWrap", new Integer(8));
		propertyIds.put("BorderWidth", new Integer(9));
		propertyIds.put("TopLine", new Integer(10));
		propertyIds.put("BottomLine", new Integer(11));
		propertyIds.put("LeftLine", new Integer(12));
		propertyIds.put("RightLine", new Integer(13));
		propertyIds.put("Shadow", new Integer(14));
		propertyIds.put("FontFace", new Integer(15));
		propertyIds.put("Bold", new Integer(16));
		propertyIds.put("Italic", new Integer(17));
		propertyIds.put("FontSize", new Integer(18));
		propertyIds.put("Text", new Integer(19));
		propertyIds.put("DisplayNull", new Integer(20));
		propertyIds.put("Invisible", new Integer(21));
		propertyIds.put("ExportToDHTML", new Integer(22));
		propertyIds.put("SuppressedIfNoRecords", new Integer(23));
		propertyIds.put("AutoFit", new Integer(24));
		propertyIds.put("SuppressAggreate", new Integer(25));
		propertyIds.put("VerticalLayout", new Integer(26));
		propertyIds.put("BoundaryValue", new Integer(27));
		propertyIds.put("repeatAgg", new Integer(28));
		propertyIds.put("BgColor", new Integer(29));
		propertyIds.put("RepeatRowHeader", new Integer(30));
		propertyIds.put("AvoidOrphanHeader", new Integer(31));
		propertyIds.put("HasBorder", new Integer(32));
		propertyIds.put("RowTotalOnTop", new Integer(33));
		propertyIds.put("ColumnTotalOnLeft", new Integer(34));
		propertyIds.put("BlockGap", new Integer(35));
		propertyIds.put("HorizontalGap", new Integer(36));
		propertyIds.put("VerticalGap", new Integer(37));
		propertyIds.put("IsXHeader", new Integer(38));
		propertyIds.put("Depth", new Integer(39));
		propertyIds.put("Index", new Integer(40));
		propertyIds.put("XDepth", new Integer(41));
		propertyIds.put("YDepth", new Integer(42));
		propertyIds.put("isTableStyle", new Integer(43));
		propertyIds.put("isOutSideAggTitle", new Integer(44));
		propertyIds.put("position", new Integer(45));
		propertyIds.put("SuppressColumnHeader", new Integer(46));
		propertyIds.put("SuppressRowHeader", new Integer(47));
		propertyIds.put(PropertyNames.getDefinitionName(PropertyNames.padding_left), new Integer(48));
		propertyIds.put(PropertyNames.getDefinitionName(PropertyNames.padding_right), new Integer(49));
	}
	
	public boolean getBooleanPropertyByName(String propertyName,JetRptCTCrossTab crosstab){
		boolean ret = false;
		
		// The name must be a key of propertyIds; otherwise calling intValue on the null lookup
		// throws a NullPointerException.
		int id = ((Integer) propertyIds.get(propertyName)).intValue();
		switch (id) {
		// Suppressed is reported as false for the crosstab itself, without reading any property.
		case 6:
		    break;
		case 26:
			Object object = crosstab.getPropertyByName(propertyName).getObject();
			ret = ((Boolean) object).booleanValue();
			break;
		case 28:
			ret = crosstab.repeatAgg.get();
			break;
		case 30:
			ret = crosstab.bNRepeatRowHeader;
			break;
		case 31:
			ret = crosstab.bNAvoidOrphanHeader;
			break;
		case 32:
			ret = crosstab.bNHasBorder;
			break;
		case 33:
			ret = crosstab.bNRowTotalOnTop;
			break;
		case 34:
			ret = crosstab.bNColumnTotalOnLeft;
		    break;
		default:
			Object tmp = crosstab.getPropertyByName(propertyName).getObject();
			ret = ((Boolean) tmp).booleanValue();
		}
		return ret;
	}
	
	public int getIntPropertyByName(String propertyName,JetRptCTCrossTab crosstab){
		int ret = 0;
		
		int id = ((Integer) propertyIds.get(propertyName)).intValue();
		// Only X, Y and the two gaps are read from fields. Every other id uses the property
		// object, which must be a Number.
		switch (id){
		case 1:
			ret = crosstab.iNX;
			break;
		case 2:
			ret = crosstab.iNY;
			break;
		case 36:
			ret = crosstab.iNHorizontalGap;
			break;
		case 37:
			ret = crosstab.iNVerticalGap;
			break;
		default:
			Object tmp = (crosstab.getPropertyByName(propertyName)).getObject();
			ret = ((Number) tmp).intValue();
			break;
		}
		return ret;
	}
	
	public boolean getBooleanPropertyByName(String propertyName,JetRptField field){
		return getBooleanPropertyByName(propertyName, field, null);
	}
	
	public boolean getBooleanPropertyByName(String propertyName, JetRptField field, Hashtable anotherComponentValues){
		boolean ret = false;
		DbValue tmp = null;
		// A formula-bound property is not taken from the template's stored value. A found value is
		// parsed with Boolean.parseBoolean, so only "true" in any letter case gives true, and a
		// missing value is logged and yields false.
		if(propertyIsChangeBy(propertyName, field)){
			if(componentValues!=null){
				tmp = (DbValue)(componentValues.get(getChangeByKey(propertyName, field)));
			}
			if (tmp == null && anotherComponentValues != null) {
				tmp = (DbValue) (anotherComponentValues.get(getChangeByKey(
						propertyName, field)));
			}
			if(tmp!=null){
				return Boolean.parseBoolean(tmp.toString());
			}else{
				if(JRLog.isError(3)){
					JRLog.error(3, "Exception, Crosstab layout get formula control field error, property name: "+propertyName);
				}
				return ret;
			}
		}
		int id = ((Integer) propertyIds.get(propertyName)).intValue();
		switch (id) {
		case 6:
		    ret = field.bNSuppressed;
		    break;
		case 8:
			ret = field.bNWordWrap;
			break;
		case 14:
			ret = field.bNShadow;
			break;
		case 16:
			ret = field.bNBold;
			break;
		case 17:
			ret = field.bNItalic;
			break;
		case 24:
			ret = field.bNAutoFit;
			break;
		case 25:
		        // With no formula flag, or with a flag but no formula column, the static setting
		        // is used. Otherwise the value comes from the current record's cell, so setRecord
		        // must have been called first.
		        if (!((JetRptCTHdTextField)field).bFSuppressAggreate) {
		            ret = ((JetRptCTHdTextField)field).bNSuppressAggreate;
		        } 
		        else 
		        {
		            if (((JetRptCTHdTextField)field).cFSuppressAggreate == null) {
		                ret = ((JetRptCTHdTextField)field).bNSuppressAggreate;
		            } else {
		                Object object = record.getCell(((JetRptCTHdTextField)field).cFSuppressAggreate);
		                if (object.toString().equals("true")) {
		                    ret = true;
		                } else {
		                    ret = false;
		                }

		    	        ret = Boolean.parseBoolean(record.getCell(((JetRptCTHdTextField)field).cFSuppressAggreate).toString());
		            }
		        }
			break; 
		case 38:
			// Only header text fields and header database fields carry this flag, so any other
			// field gives false.
			if (field instanceof JetRptCTHdTextField) {
				ret = ((JetRptCTHdTextField) field).bNIsXHeader;
			}else if(field instanceof JetRptCTHdDBField){
				ret = ((JetRptCTHdDBField) field).bNIsXHeader;
			}
			break;
		default:
			// The default branch expects the property object to be a Boolean.
			Object tmp1 = field.getPropertyByName(propertyName).getObject();
			ret = ((Boolean) tmp1).booleanValue();
		}
		
		return ret;
	}

	public String getStringPropertyByName(String propertyName,JetRptField field){
		return getStringPropertyByName(propertyName, field, null);
	}
	
	public String getStringPropertyByName(String propertyName,JetRptField field, Hashtable anotherComponentValues){
		String ret = "";
		DbValue tmp = null;
		int id=0;
		// Uses the same formula lookup as the boolean getter, but returns the value's text as is,
		// or an empty string when nothing is found.
		if(propertyIsChangeBy(propertyName, field)){
			if(componentValues!=null){
				tmp = (DbValue)(componentValues.get(getChangeByKey(propertyName, field)));
			}
			if (tmp == null && anotherComponentValues != null) {
				tmp = (DbValue) (anotherComponentValues.get(getChangeByKey(
						propertyName, field)));
			}
			if(tmp!=null){
				return tmp.toString();
			}else{
				if(JRLog.isError(3)){
					JRLog.error(3, "Exception, Crosstab layout get formula control field error, property name: "+propertyName);
				}
				return ret;
			}
		}
		id = ((Integer) propertyIds.get(propertyName)).intValue();
		switch (id) {
		case 5:
			ret = field.sNFormat;
			break;
		case 15:
			ret = field.sNFontFace;
			break;
		default:
			Object tmp2 = field.getPropertyByName(propertyName).getObject();
			ret = (String) tmp2;
		}
		
		return ret;
	}
	
	/**
	 * The text of the change-by object is the key into both component value tables.
	 */
	private String getChangeByKey(String propertyName,JetRptField field){
		return field.getPropertyByName(propertyName).getRuntimeChangeBy().toString();
	}
	
	public int getIntPropertyByName(String propertyName,JetRptField field){
		return getIntPropertyByName(propertyName, field, null);
	}
	
	public int getIntPropertyByName(String propertyName,JetRptField field, Hashtable anotherComponentValues){
		int ret = 0;
		DbValue tmp=null;
		if(propertyIsChangeBy(propertyName, field)){
			if(componentValues!=null){
				tmp = (DbValue)(componentValues.get(getChangeByKey(propertyName, field)));
			}
			if (tmp == null && anotherComponentValues != null) {
				tmp = (DbValue) (anotherComponentValues.get(getChangeByKey(
						propertyName, field)));
			}
			if(tmp!=null){
				// Font size is taken as a plain number and truncated, so "10.7" gives 10. Every
				// other formula value is read as inches and converted with Unit.convertInchToUnit.
				// A missing value is logged and gives 0.
				if (propertyName.equalsIgnoreCase("FontSize")) {
					return (int) Float.parseFloat(tmp.toString());
				} else {
					return Unit.convertInchToUnit(Float.parseFloat(tmp.toString()));
				}
			}else{
				if(JRLog.isError(3)){
					JRLog.error(3, "Exception, Crosstab layout get formula control field error, property name: "+propertyName);
				}
				return ret;
			}
		}
		// Unlike the other getters, this one tolerates an unknown name: id stays -1 and the
		// default branch reads the property object.
		int id = -1;
		Integer idI = (Integer) propertyIds.get(propertyName);
		if(idI!=null){
			id = idI.intValue();
		}
		
		switch (id) {
		case 3:
			ret = field.iNWidth;
			break;
		case 4:
			ret = field.iNHeight;
			break;
		case 18:
			ret = field.iNFontSize;
			break;
		// Depth, XDepth and YDepth give 0 when the field is not of the type that stores them.
		case 39:
			if(field instanceof JetRptCTHdTextField){
				ret = ((JetRptCTHdTextField)field).iNDepth;
			}
			break;
		case 40:
			if (field instanceof JetRptCTAggField) {
				ret = ((JetRptCTAggField)field).iNIndex;	
			}else{
				// Non-aggregate fields read Index from the property object, which must be an
				// Integer.
				Object tmp5 = (field.getPropertyByName(propertyName)).getObject();
				ret = ((Integer) tmp5).intValue();
			}
			break;
		case 41:
			if (field instanceof JetRptCTAggField) {
				ret = ((JetRptCTAggField)field).iNXDepth;	
			}
			break;
		case 42:
			if (field instanceof JetRptCTAggField) {
				ret = ((JetRptCTAggField)field).iNYDepth;	
			}
			break;
		default:
			Object tmp2 = (field.getPropertyByName(propertyName)).getObject();
			ret = ((Integer) tmp2).intValue();
		}
		
		return ret;
	}
	
	/**
	 * Returns false when the object has no property of that name.
	 */
	public boolean propertyIsChangeBy(String propertyName, JRObjectTemplate field)
	{
		boolean isChangeBy = false;
		Propertiable prop = field.getPropertyByName(propertyName);
		if (prop != null)
		{
			isChangeBy = prop.isSetRuntimeChgBy();
		}
		return isChangeBy;
	}
	
	/**
	 * Always returns null, and none of its arguments are read.
	 */
	public DbValue getFormulaValue(String formulaName, Hashtable interObject, JRecord record)
	{		
		return null;
	}
	
	public int getIntPropertyByName(String propertyName,DSCTField contextField){
		// The context field's component-level values become the fallback table, consulted only
		// after componentValues.
		return getIntPropertyByName(propertyName, (JetRptField)contextField.getTemplate(), contextField.getAllCompLevelValues());			
	}
	
	public boolean getBooleanPropertyByName(String propertyName,DSCTField contextField){
		return getBooleanPropertyByName(propertyName, (JetRptField)contextField.getTemplate(), contextField.getAllCompLevelValues());
	}
	
	public String getStringPropertyByName(String propertyName,DSCTField contextField){
		return getStringPropertyByName(propertyName, (JetRptField)contextField.getTemplate(), contextField.getAllCompLevelValues());
	}
	
	/**
	 * Ignores propertyName and always returns the background color of the given header field.
	 */
	public Color getColorPropertyByName(String propertyName,JetRptCTHdDBField fieldTemplate){
		return fieldTemplate.bgColor.get();
	}

	/**
	 * Replaces the primary formula value table used by all field getters; passing null disables
	 * it.
	 */
	public void setComponentValues(Hashtable aComponentValues) {
		componentValues = aComponentValues;
	}

	public JRecord getRecord() {
		return record;
	}

	public void setRecord(JRecord record) {
		this.record = record;
	}
	
	public Hashtable getComponentValues(){
		return componentValues;
	}
}
