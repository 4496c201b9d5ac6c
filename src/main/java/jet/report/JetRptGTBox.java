/*
 * Gives the attach-anchored geometry object a border with a style, a width and a color. Each value
 * is kept twice: as an editable property object built by setEditable, and as a primitive field
 * read by the getters and by writePrim. toPrimitive copies a property object into its primitive by
 * key, and setInt and setPrimUnit fill primitives from stored values; other keys go to the
 * superclass. writePrim, getIndecialMap and getPropGrpsDesc extend the superclass results, and the
 * last two cache them statically for every instance.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public class JetRptGTBox extends JetRptGeometryObject {
	public JetRptLineStyle borderStyle;
	public JetRptLineWidth borderWidth;
	public JetColor borderColor;

	public int iNBorderStyle;
	public int iNBorderWidth = Unit.convertPixelToUnit(1);
	public Color cNBorderColor = Color.lightGray;
	private boolean primPropInitialized = false;

	private Hashtable primPropCache = new Hashtable();

public JetRptGTBox() {
	super();

	setObjectType(23);
	
	primProSize += 3;
	
	// These override the field initializers, so a new box starts with style 1 and black rather
	// than 0 and light gray; the one-pixel width is kept.
	iNBorderStyle = 1;
	cNBorderColor = Color.black;
	
	// Makes Box the default style and ensures the style list holds it, either by creating the list
	// or by inserting Box at its front.
	style.setDefault("Box");
	if (style.getList() == null) {
		Vector l = new Vector();
		l.add("Box");
		style.setList(l);
	} else {
		if (!style.getList().contains("Box"))
			style.getList().insertElementAt("Box", 0);
	}
}


/**
 * On the first call this extends the superclass table in place with the three border ids, which
 * match propIds; later calls return that same table.
 */
public Hashtable getPrimProp(){
	if(primPropInitialized == false){
		primPropInitialized = true;
		primPropCache  = super.getPrimProp();
		primPropCache.put("BorderStyle", new Integer(107));
		primPropCache.put("BorderWidth", new Integer(31));
		primPropCache.put("BorderColor", new Integer(42));
	}
	return primPropCache;
}

	public void setEditable() {
		super.setEditable();
		initBorderProps();
	}

	public void toPrimitive(String key) {
		// The border objects exist only after setEditable, so before that every key is ignored,
		// superclass keys included.
		if(borderColor == null)
			return;
		Integer id = (Integer) propIds.get(key);
		int n=0;
		if(id == null){
			super.toPrimitive(key);
			return;
		}
		switch (id.intValue()) {
			case 31 :
				iNBorderWidth = borderWidth.getUnit();
				break;
			case 42 :
				cNBorderColor = borderColor.get();
				break;
			case 107 :
				iNBorderStyle = borderStyle.intValue();
				break;
			default :
				break;
		}
	}

public String getInstancePrefix() {
	return "Box";
}

public String getPrefix() {
	return JResource.getMessage("Box");
}

public Color getBorderColor(JRObjectResult result) {
	return cNBorderColor;
}

public int getBorderStyle(JRObjectResult result) {
	return iNBorderStyle;
}

public int getBorderWidth(JRObjectResult result) {
	return iNBorderWidth;
}

public boolean getBorderStyleChBy() {
	return false;
}

	/**
	 * Only BorderWidth (id 31) is stored here, after conversion by Unit.upgrade. BorderStyle,
	 * BorderColor and unknown keys reach super.setInt.
	 */
	public void setInt(String key, int n, int unit) {
		boolean isSet = false;
		Integer id;
		id = (Integer) propIds.get(key);
		int k = 0;
		if(id != null){
			k = id.intValue();
		} else {
			super.setInt(key, n, unit);
		}
		switch (k) {
			case 31 :
				iNBorderWidth = Unit.upgrade(n, unit, true);
				isSet = true;
				break;
			default :
				break;
		}
		if (isSet == false) {
			super.setInt(key, n, unit);
		}	
	}

	public void setPrimUnit(String key, String s) {
		boolean isSet = false;
		Integer id;
		id = (Integer) propIds.get(key);
		int k = 0;
		if(id != null){
			k = id.intValue();
		} else {
			super.setPrimUnit(key, s);
		}
		
		switch (k) {
			case 42 :
				isSet = true;
				this.cNBorderColor = MiscTools._mapStringToColor(s);
				break;
			case 107 :
				// The style becomes the index of the matching line-style name; for example, the
				// name at index 3 gives 3. An unmatched name keeps the current style and is still
				// not passed on.
				if (s.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[1])) {
					this.iNBorderStyle = 1;
				} else if (s.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[2])) {
					this.iNBorderStyle = 2;
				} else if (s.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[3])) {
					this.iNBorderStyle = 3;
				} else if (s.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[4])) {
					this.iNBorderStyle = 4;
				} else if (s.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[0])) {
					this.iNBorderStyle = 0;
				}
				isSet = true;
				break;
			default :
				break;
		}
		if (isSet == false) {
			super.setPrimUnit(key, s);
		}	
	}

	/**
	 * Writes the superclass primitives first, then color, style and width in that order. pTable
	 * gives a name the next free id only the first time any object writes it. For example, if
	 * super returns 40 and the table is empty, the ids are 40, 41 and 42, and 43 is returned.
	 */
	public short writePrim(
		short id,
		HashVector pTable,
		DataOutput out,
		ImageProvider provider) throws IOException {

		id = super.writePrim(id, pTable, out, provider);

	Short BORDERCOLOR = (Short) pTable.get("BorderColor");
	if (BORDERCOLOR == null) {
		pTable.put("BorderColor", BORDERCOLOR = new Short(id++));
	}
	WriterTool.writePrimColor(BORDERCOLOR, false, this.cNBorderColor, null, out);

	Short BORDERSTYLE = (Short) pTable.get("BorderStyle");
	if (BORDERSTYLE == null) {
		pTable.put("BorderStyle", BORDERSTYLE = new Short(id++));
	}
	WriterTool.writePrimUnit(
		BORDERSTYLE,
		false,
		this.iNBorderStyle,
		null,
		out,
		3);

	Short BORDERWIDTH = (Short) pTable.get("BorderWidth");
	if (BORDERWIDTH == null) {
		pTable.put("BorderWidth", BORDERWIDTH = new Short(id++));
	}
	WriterTool.writePrimUnit(
		BORDERWIDTH,
		false,
		this.iNBorderWidth,
		null,
		out,
		4);
		
	return id;
}



private static HashMap indexMapCache = null;

/**
 * Appends the three names after the superclass indices. With n inherited names, BorderColor is n,
 * BorderWidth n+1 and BorderStyle n+2.
 */
public HashMap getIndecialMap() {
	if (indexMapCache == null) {
		synchronized (getClass()) {
			if (indexMapCache == null) {
				HashMap resultMap = new HashMap();
				HashMap parentMap = super.getIndecialMap();

				resultMap.putAll(parentMap);

				int i = parentMap.size();

				resultMap.put("BorderColor", new Integer(i++));
				resultMap.put("BorderWidth", new Integer(i++));
				resultMap.put("BorderStyle", new Integer(i++));

				indexMapCache = resultMap;
			}
		}
	}
	
	return indexMapCache;
}

	/**
	 * Defaults are style 1 and black; width is left unset. Change-bys are disabled on all three
	 * properties.
	 */
	private void initBorderProps() {
		borderStyle = new JetRptLineStyle(this, "BorderStyle", 61);
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		borderColor = new JetColor(this, "BorderColor");
	
		borderStyle.set(Integer.valueOf(1));
		borderColor.set(Color.black);
	
		borderStyle.enableAllChangeBys(false);
		borderWidth.enableAllChangeBys(false);
		borderColor.enableAllChangeBys(false);
		
	}

	private static Hashtable propIds = new Hashtable();
static {
	propIds.put("BorderStyle", new Integer(107));
	propIds.put("BorderWidth", new Integer(31));
	propIds.put("BorderColor", new Integer(42));
}
private static HashVector propGrpsDescCache = null;
/**
 * Only editable objects get groups, and the first call fixes a static cache shared by all
 * instances. That cache holds the superclass groups plus BoxProperty.
 */
public HashVector getPropGrpsDesc() {
	if (bEditable) {
		if (propGrpsDescCache != null)
			return propGrpsDescCache;
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

			String grpName	= "BoxProperty";

			List l	= new Vector(3);

			l.add("BorderColor");
			l.add("BorderStyle");
			l.add("BorderWidth");

			propGrpsDescCache.put(grpName, l);

		//move the Accessibility group after the line group
		String grpName3	= "Accessibility";
		l	= (List)propGrpsDescCache.get(grpName3);
		propGrpsDescCache.remove(grpName3);
		propGrpsDescCache.put(grpName3, l);

		return propGrpsDescCache;
	}
	return null;

}
}
