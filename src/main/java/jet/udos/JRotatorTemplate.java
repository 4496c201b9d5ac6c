/*
 * Defines the design-time properties of a rotator object and their defaults: a rotation in
 * degrees, a display text, an image, a font, colours, and horizontal and vertical alignment. It
 * also sets up the object's property groups and default style. The property names created here
 * match those JRotatorRender reads back by name. Two static tables, shared by every instance, give
 * each property name an index and list the property groups; getIndecialMap and getPropGrpsDesc
 * return those same tables.
 */
package jet.udos;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public class JRotatorTemplate extends JRObjectTemplate {

    public JetNumber angle;

    public JetString text;

    public JetImgProperty image;

    public JetFont fontFace;

    public JetUnitNumber fontSize;

    public JetBoolean fontItalic;

    public JetBoolean fontBold;

    public JetColor foreColor;
    
    public JetEnumeration HAlignment, VAlignment;

    private String defaultStyle = "JRotator";

    public JRotatorTemplate() {
        initProperties();
    }
    
    /**
     * Created as true. JRotatorResult.readProperties reads the extra display text from the stream
     * only when this flag is true.
     */
    JetBoolean NlsReadFlag;
    /**
     * Each Jet property is bound to this template under its name when it is created. backColor is
     * an inherited field and is made white here. The defaults are an 80 by 20 box with the text
     * "Text", angle 0, black on white, and SansSerif at DEFAULT_FONTSIZE, neither bold nor italic.
     */
    private void initProperties() {
        angle = new JetNumber(this, "Rotate");
        text = new JetString(this, "DisplayValue");
        image = new JetImgProperty(this, "DisplayImage");
        fontFace = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize");
        fontItalic = new JetBoolean(this, "FontItalic");
        fontBold = new JetBoolean(this, "FontBold");
        foreColor = new JetColor(this, "Foreground");
        backColor = new JetColor(this, "Background", Color.white, true);
		HAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT),2);
		VAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT),6);
        
        defaultStyle = "JRotator";

        angle.set(0);
        text.set("Text");
        backColor.set(Color.white);
        foreColor.set(Color.black);
        set("Width", 80);
        set("Height", 20);
        
        NlsReadFlag = new JetBoolean(this,"NLSReadFlag",true);
        
        addPropertyToGroup("Rotate", "Others");
        addPropertyToGroup("DisplayValue", "Others");
        addPropertyToGroup("DisplayImage", "Others");
        addPropertyToGroup("Foreground", "Color");

        addPropertyGroup("Font");
        addPropertyToGroup("FontFace", "Font");
        addPropertyToGroup("FontSize", "Font");
        addPropertyToGroup("FontItalic", "Font");
        addPropertyToGroup("FontBold", "Font");
        fontFace.set("SansSerif");
        fontSize.setUnitValue(DEFAULT_FONTSIZE);
        fontItalic.set(false);
        fontBold.set(false);
        
        addPropertyGroup("Accessibility");
        addPropertyToGroup("ExternalCSSClassValue","Accessibility");

        // These calls set the starting values to 0 for vertical and 2 for horizontal, whatever was
        // passed to the enumeration constructors above.
        VAlignment.set(new Integer(0));
        HAlignment.set(new Integer(2));
        addPropertyToGroup(PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT), "Others");
        addPropertyToGroup(PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT), "Others");
        
        // Makes JRotator the default style and ensures it is in the style list. A missing list
        // becomes a new one-entry list; an existing list gets the style inserted at the front only
        // when absent, so it is never listed twice.
        style.setDefault(defaultStyle);
                        
        if (style.getList() == null){
        	Vector list = new Vector();
        	list.add(defaultStyle);
        	style.setList(list);
        }
        else if (!style.getList().contains(defaultStyle))
        	style.getList().insertElementAt(defaultStyle, 0);
    }

    /**
     * Gives the same JRotator text that is used as the default style name.
     */
    public String getInstancePrefix() {
        return "JRotator";
    }
    
    /**
     * Maps each property name to its own index, from 0 to 52. The one map is shared by every
     * template and returned as is by getIndecialMap, so any change made through that reference is
     * seen by all of them.
     */
    private static final HashMap indexMap;
	static {
		indexMap = new java.util.HashMap(46);
			indexMap.put("HorizontalAlignment",new java.lang.Integer(0));
			indexMap.put("SuppressedIfNoRecords",new java.lang.Integer(1));
			indexMap.put("class",new java.lang.Integer(2));
			indexMap.put("ObjectIndex",new java.lang.Integer(3));
			indexMap.put("Suppressed",new java.lang.Integer(4));
			indexMap.put("RTFID",new java.lang.Integer(5));
			indexMap.put("Style",new java.lang.Integer(6));
			indexMap.put("Width",new java.lang.Integer(7));
			indexMap.put("DisplayImage",new java.lang.Integer(8));
			indexMap.put("Height",new java.lang.Integer(9));
			indexMap.put("Name_",new java.lang.Integer(10));
			indexMap.put("ExportToCSV",new java.lang.Integer(11));
			indexMap.put("float",new java.lang.Integer(12));
			indexMap.put("refMode",new java.lang.Integer(13));
			indexMap.put("clear",new java.lang.Integer(14));
			indexMap.put("ColumnIndex",new java.lang.Integer(15));
			indexMap.put("DisplayName",new java.lang.Integer(16));
			indexMap.put("id",new java.lang.Integer(17));
			indexMap.put("DisplayValue",new java.lang.Integer(18));
			indexMap.put("Background",new java.lang.Integer(19));
			indexMap.put("Invisible",new java.lang.Integer(20));
			indexMap.put("WebStyleName",new java.lang.Integer(21));
			indexMap.put("VerticalAlignment",new java.lang.Integer(22));
			indexMap.put("FontBold",new java.lang.Integer(23));
			indexMap.put("position",new java.lang.Integer(24));
			indexMap.put("z-order",new java.lang.Integer(25));
			indexMap.put("FontSize",new java.lang.Integer(26));
			indexMap.put("UDOResultName",new java.lang.Integer(27));
			indexMap.put("ExternalCSSClassValue",new java.lang.Integer(28));
			indexMap.put("FontFace",new java.lang.Integer(29));
			indexMap.put("AnchorDispValue",new java.lang.Integer(30));
			indexMap.put("RowIndex",new java.lang.Integer(31));
			indexMap.put("RecordLocation",new java.lang.Integer(32));
			indexMap.put("TOCAnchor",new java.lang.Integer(33));
			indexMap.put("UDORenderName",new java.lang.Integer(34));
			indexMap.put("FontItalic",new java.lang.Integer(35));
			indexMap.put("WebStyleGroup",new java.lang.Integer(36));
			indexMap.put("ExportToDHTML",new java.lang.Integer(37));
			indexMap.put("ExportToXLS",new java.lang.Integer(38));
			indexMap.put("Rotate",new java.lang.Integer(39));
			indexMap.put("UDOName",new java.lang.Integer(40));
			indexMap.put("Foreground",new java.lang.Integer(41));
			indexMap.put("Y",new java.lang.Integer(42));
			indexMap.put("display",new java.lang.Integer(43));
			indexMap.put("X",new java.lang.Integer(44));
			indexMap.put("StyleName",new java.lang.Integer(45));
			indexMap.put("ExportToHTML", new Integer(46));
			indexMap.put("ExportToPDF", new Integer(47));
			indexMap.put("ExportToText", new Integer(48));
			indexMap.put("ExportToRTF", new Integer(49));
			indexMap.put("ExportToXML", new Integer(50));
			indexMap.put("ExportToPostScript", new Integer(51));
			indexMap.put("ExportToApplet", new Integer(52));
			
	}

	/**
	 * Holds seven groups: Geometry, Color, CSS, Others, Excel, Font and Accessibility. Each lists
	 * its property names in the order they were added. The table is built once and shared, like
	 * indexMap.
	 */
	private static final HashVector propertyGroups;
	static {
		propertyGroups = new HashVector(6);
		java.util.Vector groupProperties = null;
		String groupName = "Geometry";
		groupProperties = new java.util.Vector(4);
			groupProperties.add("X");
			groupProperties.add("Y");
			groupProperties.add("Width");
			groupProperties.add("Height");
		
		propertyGroups.put(groupName, groupProperties);
		groupName = "Color";
		groupProperties = new java.util.Vector(2);
			groupProperties.add("Background");
			groupProperties.add("Foreground");
		
		propertyGroups.put(groupName, groupProperties);
		groupName = "CSS";
		groupProperties = new java.util.Vector(2);
			groupProperties.add("Style");
			groupProperties.add("class");
		
		propertyGroups.put(groupName, groupProperties);
		groupName = "Others";
		groupProperties = new java.util.Vector(13);
			groupProperties.add("position");
			groupProperties.add("ExportToDHTML");
			groupProperties.add("ExportToHTML");
			groupProperties.add("ExportToPDF");
			groupProperties.add("ExportToText");
			groupProperties.add("ExportToRTF");
			groupProperties.add("ExportToXML");
			groupProperties.add("ExportToPostScript");
			groupProperties.add("ExportToApplet");
			groupProperties.add("Invisible");
			groupProperties.add("Suppressed");
			groupProperties.add("SuppressedIfNoRecords");
			groupProperties.add("RecordLocation");
			groupProperties.add("ExportToCSV");
			groupProperties.add("ExportToXLS");
			groupProperties.add("Rotate");
			groupProperties.add("DisplayValue");
			groupProperties.add("DisplayImage");
			groupProperties.add("VerticalAlignment");
			groupProperties.add("HorizontalAlignment");
		
		propertyGroups.put(groupName, groupProperties);
		groupName = "Excel";
		groupProperties = new java.util.Vector(2);
			groupProperties.add("ColumnIndex");
			groupProperties.add("RowIndex");
		
		propertyGroups.put(groupName, groupProperties);
		groupName = "Font";
		groupProperties = new java.util.Vector(4);
			groupProperties.add("FontFace");
			groupProperties.add("FontSize");
			groupProperties.add("FontItalic");
			groupProperties.add("FontBold");
		
		propertyGroups.put(groupName, groupProperties);
		groupName = "Accessibility";
		groupProperties = new java.util.Vector(1);
			groupProperties.add("ExternalCSSClassValue");
		
		propertyGroups.put(groupName, groupProperties);	
	}
	
	public HashMap getIndecialMap(){
		return indexMap;
	}
	
	public HashVector getPropGrpsDesc(){
		return propertyGroups;
	}
	/**
	 * The base setEditable runs first, then Width and Height are set back to 80 and 20, so those
	 * sizes hold afterwards.
	 */
	public void setEditable()
	{
		super.setEditable();
        set("Width", 80);
        set("Height", 20);
	}

}
