/*
 * Represents a report field that shows media content. It adds an Alt text property, a media type
 * enumeration and Excel column and row numbers to the database field it extends. The Alt value is
 * held either as a literal (sNalt) or as an expression (cFalt, used while bFalt is true).
 * toPrimitive, setPrimUnit and setChangeBy fill these values, getAlt evaluates them against a
 * result, and writePrim serialises them. The alt property exists only after setEditable has run,
 * so toPrimitive does nothing before then. Index maps and property groups are built once per class
 * and cached in static fields.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MediaType;
import jet.util.image.ImageProvider;

public class JetRptMediaField extends JetRptDBField implements MediaType {
	public JetString alt;
	public String sNalt = ""; // alt's value when no expression is used
	public String cFalt; // save alt's expression
	public boolean bFalt = false; // if true use cFalt to calculate;

	/**
	 * Maps the property name Alt to its primitive slot; names not found here go to the superclass
	 * handlers.
	 */
	private static Hashtable propertyIds = new Hashtable();

	static {
		propertyIds.put("Alt", new Integer(145));
	}

	public JetEnumeration type;
	public JetNumber columnNumber;
	public JetNumber rowNumber;

	public JetRptMediaField() {
		setObjectType(129);
		initFields();
		// Counts the one extra primitive, Alt, that this class adds to the inherited count.
		primProSize += 1;
		iNWidth = convertSize(60);
		iNHeight = convertSize(30);
	}

	public void setEditable() {
		super.setEditable();
		// Creates the alt property, so alt stays null until this method has been called.
		initDefaults();
	}

	/**
	 * Copies the Alt property into the primitive fields. The literal is always copied; a runtime
	 * expression, when present, is also registered with addPrimByF under slot 145.
	 */
	public void toPrimitive(String prim) {
		if (alt == null) {
			return;
		}
		String temp = null;
		boolean flag = false;
		Integer slot = (Integer) propertyIds.get(prim);
		if (slot == null) {
			super.toPrimitive(prim);
			return;
		}

		int ps = slot.intValue();

		switch (ps) {
		case 145:
			sNalt = alt.get();
			cFalt = (String) alt.getRuntimeChangeBy();
			bFalt = cFalt != null;
			if (bFalt)
				temp = cFalt;
			break;
		}
		if (temp != null) {
			addPrimByF(temp, ps);
		}
	}

	/**
	 * Returns the literal when no expression is set; otherwise evaluates cFalt against the result,
	 * with sNalt as the fallback.
	 */
	public String getAlt(JRObjectResult rparam) {
		if (!bFalt) {
			return sNalt;
		}
		return rparam.getString(cFalt, sNalt);

	}

	public String getAlt(JRObjectResult rparam, Record record) {
		if (!bFalt) {
			return sNalt;
		}
		return rparam.getString(cFalt, record, sNalt);
	}

	/**
	 * Stores a loaded literal for Alt; other names go to the superclass.
	 */
	public void setPrimUnit(String prim, String attr) {
		boolean flag = false;
		int ps = 0;
		Integer slot = (Integer) propertyIds.get(prim);
		if (slot != null) {
			ps = slot.intValue();
		} else {
			super.setPrimUnit(prim, attr);
		}

		switch (ps) {
		case 145:
			sNalt = attr;
			flag = true;
			break;
		}

		if (flag == false) {
			super.setPrimUnit(prim, attr);
		}
	}

	/**
	 * Marks Alt as expression-driven, stores the expression and registers it through addPrimByF
	 * under the Alt slot.
	 */
	public void setChangeBy(String prim, String attr) {
		boolean flag = false;
		int ps = 0;
		Integer slot = (Integer) propertyIds.get(prim);
		if (slot != null) {
			ps = slot.intValue();
		} else {
			super.setChangeBy(prim, attr);
		}

		switch (ps) {
		case 145:
			bFalt = true;
			cFalt = attr;
			flag = true;
			break;
		}

		if (flag == false) {
			super.setChangeBy(prim, attr);
		} else {
			addPrimByF(attr, ps);
		}
	}

	public String getInstancePrefix() {
		return "MediaField";
	}

	public String getPrefix() {
		return JResource.getMessage("MediaField");
	}

	/**
	 * Writes AutoFit and Alt after the inherited primitives. The prim map gives each name an id
	 * the first time it is seen and reuses that id afterwards. For example, if super returns 10
	 * and neither name is mapped, AutoFit gets 10, Alt gets 11 and 12 is returned as the next free
	 * id.
	 */
	public short writePrim(short primId, HashVector prim, DataOutput out,
			ImageProvider ip) throws java.io.IOException {
		primId = super.writePrim(primId, prim, out, ip);

		Short holder = (Short) prim.get("AutoFit");
		if (holder == null) {
			holder = primId++;
			prim.put("AutoFit", holder);
		}
		WriterTool.writePrimBool(holder, bFAutoFit, bNAutoFit, cFAutoFit, out);

		holder = (Short) prim.get("Alt");
		if (holder == null) {
			holder = primId++;
			prim.put("Alt", holder);
		}
		WriterTool.writePrimString(holder, bFalt, sNalt, cFalt, out);

		return primId;
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Double-checked static cache in which the new names are numbered after the inherited ones. If
	 * the superclass map held 40 entries, ColumnNumber would be 40, RowNumber 41, Alt 42 and
	 * MediaType 43.
	 */
	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sup = super.getIndecialMap();
					map.putAll(sup);
					int index = sup.size();
					map.put("ColumnNumber", new Integer(index++));
					map.put("RowNumber", new Integer(index++));
					map.put("Alt", new Integer(index++));
					map.put("MediaType", new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Runs in the constructor and creates the media type and Excel position properties. It makes
	 * MediaField the default style and puts it first in the style list when absent. It also stops
	 * other objects from changing the position numbers.
	 */
	private void initFields() {
		type = new JetEnumeration(this, "MediaType", 68);
		columnNumber = new JetNumber(this, "ColumnNumber", 0);
		rowNumber = new JetNumber(this, "RowNumber", 0);
		type.set(Integer.valueOf(2));
		this.style.setDefault("MediaField");
		if (style.getList() == null) {
			Vector lst = new Vector();
			lst.add("MediaField");
			style.setList(lst);
		} else {
			if (!style.getList().contains("MediaField")) {
				style.getList().insertElementAt("MediaField", 0);
			}
		}
		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);
	}

	private void initDefaults() {
		alt = new JetString(this, "Alt");
		displayNull.setTransient(true);
		this.width.setUnitValue(convertSize(60));
		this.height.setUnitValue(convertSize(30));
		autoFit.setTransient(false);
	}

	private static HashVector propGrpsCache = null;

	/**
	 * Returns null for non-editable instances; otherwise builds the shared description once. It
	 * adds MediaType, AutoFit and Alt to Others, drops DisplayNull, adds the Excel position fields
	 * and removes the colour, text format and TOC groups.
	 */
	public HashVector getPropGrpsDescDirectly() {
		if (!this.bEditable) {
			return null;
		}
		if (propGrpsCache != null)
			return propGrpsCache;

		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
		if (propGrpsCache == null) {
			propGrpsCache = new HashVector();
		}

		List othersGrp = (List) propGrpsCache.get("Others");
		othersGrp.add("MediaType");
		othersGrp.add("AutoFit");
		othersGrp.add("Alt");
		othersGrp.remove("DisplayNull");
		List excelGrp = (List) propGrpsCache.get("Excel");
		excelGrp.add("ColumnNumber");
		excelGrp.add("RowNumber");

		propGrpsCache.remove("Color");
		propGrpsCache.remove("TextFormat");
		propGrpsCache.remove("TOC");

		String a11y = "Accessibility";
		List accessibilityGrp = (List) propGrpsCache.get(a11y);
		// Taking the Accessibility group out and putting it back re-inserts it after the other
		// groups.
		propGrpsCache.remove(a11y);
		propGrpsCache.put(a11y, accessibilityGrp);

		return propGrpsCache;
	}

	public HashVector getPropGrpsDesc() {
		return getPropGrpsDescDirectly();
	}
}
