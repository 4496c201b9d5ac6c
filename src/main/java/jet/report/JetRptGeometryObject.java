/*
 * Base for report shapes positioned by a top and a bottom attach reference, each with an X and Y
 * offset, rather than by plain x, y, width and height. Editable property objects, created in
 * setEditable, sit beside primitive fields that toPrimitive, setInt and setPrimUnit fill and that
 * the getters and writePrim read. In non-editable mode, attach names recorded by setTempName are
 * resolved in afterInit. The object then registers its two body objects with the attached
 * sections, and setParent later removes or re-adds them. getIndecialMap and getPropGrpsDesc extend
 * the superclass tables into static caches.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public abstract class JetRptGeometryObject extends JetRpt2DGeometryObject 
	implements PainterConstants {

	public JetQualifyReference topAttach;
	public JetQualifyReference bottomAttach;
	public JetUnitNumber topAttachPosX;
	public JetUnitNumber topAttachPosY;
	public JetUnitNumber bottomAttachPosX;
	public JetUnitNumber bottomAttachPosY;
	
	public Object oNTopAttach; 
	public Object oNBottomAttach; 
	public int iNTopAttachPosX;
	public int iNTopAttachPosY;
	public int iNBottomAttachPosX;
	public int iNBottomAttachPosY;
	private boolean primPropInitialized = false;

	private Hashtable primPropCache = new Hashtable();

public JetRptGeometryObject() {
	super();
	
	setObjectType(16);

	initAttachCounters();
	
	// Six more primitives, matching the six entries writePrim writes, including the two attach
	// placeholders.
	primProSize += 6;
	
	// This reaches only the properties that exist at this point; setEditable runs it again after
	// adding the attach properties.
	closeAllPropertyChangeByOfGeometryObject();
}

	/**
	 * On the first call this extends the superclass table in place with ids 73 to 78, the same ids
	 * as attachPropIds.
	 */
	public Hashtable getPrimProp(){
		if(primPropInitialized == false){
			primPropInitialized = true;
			primPropCache  = super.getPrimProp();
		    primPropCache.put("TopAttach", new Integer(73));
		    primPropCache.put("BottomAttach", new Integer(74));
		    primPropCache.put("TopAttachPosX", new Integer(75));
		    primPropCache.put("TopAttachPosY", new Integer(76));
		    primPropCache.put("BottomAttachPosX", new Integer(77));
		    primPropCache.put("BottomAttachPosY", new Integer(78));
		}
		return primPropCache;
	}

/**
 * Closing runs after initAttachFields so that the six new attach properties are covered too.
 */
public void setEditable() {
	super.setEditable();
	initAttachFields();
	closeAllPropertyChangeByOfGeometryObject();
}

/**
 * The guard checks bottomAttachPosY, the last property initAttachFields creates, so before
 * setEditable nothing is copied, superclass keys included. Only the offsets (75 to 78) are copied.
 * TopAttach and BottomAttach fall to default and are neither copied nor passed on; afterInit reads
 * those references instead.
 */
public void toPrimitive(String key) {
	if( bottomAttachPosY == null)
		return;
	Integer id = (Integer) attachPropIds.get(key);
	if(id == null){
		super.toPrimitive(key);
		return;
	}
	switch (id.intValue()) {
		case 75 :
			iNTopAttachPosX = topAttachPosX.getUnit();
			break;
		case 76 :
			iNTopAttachPosY = topAttachPosY.getUnit();
			break;
		case 77 :
			iNBottomAttachPosX = bottomAttachPosX.getUnit();
			break;
		case 78 :
			iNBottomAttachPosY = bottomAttachPosY.getUnit();
			break;
		default :
			break;
	}
}

	public JetRptBodyObject getBottomBodyObject() {
		return bottomBodyObj;
	}

	public JetRptBodyObject getTopBodyObject() {
		return topBodyObj;
	}

	/**
	 * getParent() still returns the old parent here, because super.setParent runs last. Body
	 * objects move only if the object already had a parent and both attach targets are set. A null
	 * parent unregisters them from their sections, and any other parent registers them again.
	 */
	public void setParent(JetContainable parent) {
		
		if ( getParent() != null && oNBottomAttach != null && oNTopAttach != null) {
			if (parent == null)
				detachFromSections();
			else
				attachToSections();			
		}
		super.setParent(parent);
	}

	/**
	 * In non-editable mode, the names saved by setTempName become objects through setPrimUnit.
	 * Then every property is barred from change by others, and in editable mode the TopAttach and
	 * BottomAttach references supply the targets. Registration casts each target to JetRptSection,
	 * so a target must be a section or null.
	 */
	public void afterInit() {
		super.afterInit();

		if (!bEditable) {
			if (topAttachSet)
				setPrimUnit("TopAttach", topAttachValue);
			if (bottomAttachSet)
				setPrimUnit("BottomAttach", bottomAttachValue);
		}

		Enumeration en = getProperties().elements();
		while (en.hasMoreElements()) {
			JetProperty p = (JetProperty) en.nextElement();
			p.setCanChangeByOthers(false);
			if (bEditable && p instanceof JetReference) {
				if (((JetReference) p).getPropName().equals("TopAttach")) {
					oNTopAttach = ((JetReference) p).getObject();
				} else if (((JetReference) p).getPropName().equals("BottomAttach")) {
					oNBottomAttach = ((JetReference) p).getObject();
				}
			}
		}
		
		attachToSections();
	}

	/**
	 * Each body object is removed from the section found through its own parent, so the stored
	 * attach targets are not consulted.
	 */
	private void detachFromSections() {
		//bottom attach object
		if ( bottomBodyObj != null && bottomBodyObj.getParent() != null)
				bottomBodyObj.getParent().removeBottomBodyObject(bottomBodyObj);
		
		//top attach object
		if ( topBodyObj != null && topBodyObj.getParent() != null )
				topBodyObj.getParent().removeTopBodyObject(topBodyObj);
	}

	private void attachToSections() {
		JetRptSection bottomAttach = (JetRptSection)oNBottomAttach;
		if (bottomAttach != null)
			bottomAttach.addBottomBodyObject(getBottomBodyObject());
			
		JetRptSection topAttach = (JetRptSection)oNTopAttach;
		if (topAttach != null)
			topAttach.addTopBodyObject(getTopBodyObject());
	}

	/**
	 * One body object per end, each owned by this object and handed to its section by
	 * attachToSections.
	 */
	private JetRptBodyObject bottomBodyObj = new JetRptBodyObject(this);
	private JetRptBodyObject topBodyObj = new JetRptBodyObject(this);

	// attach names kept until afterInit resolves them
	private boolean topAttachSet = false;
	private boolean bottomAttachSet = false;
	private String topAttachValue;
	private String bottomAttachValue;

	/**
	 * Keys other than TopAttach and BottomAttach are ignored. The name is only recorded here;
	 * afterInit resolves it, and only for non-editable objects.
	 */
	public void setTempName(String key, String name) {
		if (key.equals("TopAttach")) {
			topAttachSet = true;
			topAttachValue = name;
		} else if (key.equals("BottomAttach")) {
			bottomAttachSet = true;
			bottomAttachValue = name;
		}
	}

	public Object getTopAttach(JRObjectResult result) {
		return oNTopAttach;
	}

	public Object getBottomAttach(JRObjectResult result) {
		return oNBottomAttach;
	}

	public int getTopAttachPosX(JRObjectResult result) {
		return iNTopAttachPosX;
	}

	public int getTopAttachPosY(JRObjectResult result) {
		return iNTopAttachPosY;
	}

	public int getBottomAttachPosX(JRObjectResult result) {
		return iNBottomAttachPosX;
	}

	public int getBottomAttachPosY(JRObjectResult result) {
		return iNBottomAttachPosY;
	}

	/**
	 * The four offsets (ids 75 to 78) are converted with Unit.upgrade. TopAttach, BottomAttach and
	 * unknown keys reach super.setInt.
	 */
	public void setInt(
		String key,
		int n,
		int unit) {

		boolean isSet = false;
		Integer id;
		id = (Integer) attachPropIds.get(key);
		int k = 0;
		if(id != null){
			k = id.intValue();
		} else {
			super.setInt(key, n, unit);
		}
		switch (k) {
			case 75 :
				iNTopAttachPosX = Unit.upgrade(n, unit, false);
				isSet = true;
				break;
			case 76 :
				iNTopAttachPosY = Unit.upgrade(n, unit, false);
				isSet = true;
				break;
			case 77 :
				iNBottomAttachPosX = Unit.upgrade(n, unit, false);
				isSet = true;
				break;
			case 78 :
				iNBottomAttachPosY = Unit.upgrade(n, unit, false);
				isSet = true;
				break;
			default :
				break;
		}
		if (isSet == false) {
			super.setInt(key, n, unit);
		}	
	} 

	/**
	 * Maps attach property names to the ids that toPrimitive, setInt and setPrimUnit switch on.
	 */
	private static Hashtable attachPropIds = new Hashtable();

	static {
		attachPropIds.put("TopAttach", new Integer(73));
		attachPropIds.put("BottomAttach", new Integer(74));
		attachPropIds.put("TopAttachPosX", new Integer(75));
		attachPropIds.put("TopAttachPosY", new Integer(76));
		attachPropIds.put("BottomAttachPosX", new Integer(77));
		attachPropIds.put("BottomAttachPosY", new Integer(78));
	}

	/**
	 * Attach names become objects through nameToObj; offsets and unknown keys go to the
	 * superclass.
	 */
	public void setPrimUnit(String key, String s) {
		boolean isSet = false;
		Integer id;
		id = (Integer) attachPropIds.get(key);
		int k = 0;
		if(id != null){
			k = id.intValue();
		} else {
			super.setPrimUnit(key, s);
		}
		
		switch (k) {
			case 74 :
					oNBottomAttach = nameToObj(s);
				isSet = true;
				break;
			case 73 :
					oNTopAttach = nameToObj(s);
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
	 * Writes the superclass primitives, then TopAttach, BottomAttach and the top X, top Y, bottom
	 * X and bottom Y offsets in that order. A name takes the next id only the first time any
	 * object writes it. For example, starting at 20 with an empty table, the ids run from 20 to 25
	 * and 26 is returned.
	 */
	public short writePrim(
		short id,
		HashVector pTable,
		DataOutput out,
		ImageProvider provider) throws IOException {

		id = super.writePrim(id, pTable, out, provider);

		if ((Short) pTable.get("TopAttach") == null) {
			pTable.put("TopAttach", Short.valueOf(id++));
		}
		// A placeholder entry is written in place of the reference object.
		WriterTool.writePrimIgnore(out);

		if ((Short) pTable.get("BottomAttach") == null) {
			pTable.put("BottomAttach", Short.valueOf(id++));
		}
		WriterTool.writePrimIgnore(out);

		Short tAttachPosX = (Short) pTable.get("TopAttachPosX");
		if (tAttachPosX == null) {
			pTable.put("TopAttachPosX", tAttachPosX = Short.valueOf(id++));
		}
		WriterTool.writePrimUnit(
			tAttachPosX,
			false,
			this.iNTopAttachPosX,
			null,
			out,
			4);
		Short tAttachPosY = (Short) pTable.get("TopAttachPosY");
		if (tAttachPosY == null) {
			pTable.put("TopAttachPosY", tAttachPosY = Short.valueOf(id++));
		}
		WriterTool.writePrimUnit(
			tAttachPosY,
			false,
			this.iNTopAttachPosY,
			null,
			out,
			4);

		Short bAttachPosX = (Short) pTable.get("BottomAttachPosX");
		if (bAttachPosX == null) {
			pTable.put("BottomAttachPosX", bAttachPosX = Short.valueOf(id++));
		}
		WriterTool.writePrimUnit(
			bAttachPosX,
			false,
			this.iNBottomAttachPosX,
			null,
			out,
			4);
		Short bAttachPosY = (Short) pTable.get("BottomAttachPosY");
		if (bAttachPosY == null) {
			pTable.put("BottomAttachPosY", bAttachPosY = Short.valueOf(id++));
		}
		WriterTool.writePrimUnit(
			bAttachPosY,
			false,
			this.iNBottomAttachPosY,
			null,
			out,
			4);

 		return id;
	}

	/**
	 * Disables every change-by on each property registered so far.
	 */
	public void closeAllPropertyChangeByOfGeometryObject() {
		Enumeration en = getProperties().elements();
		
		while (en.hasMoreElements()) {
			JetProperty p = (JetProperty) en.nextElement();
			p.enableAllChangeBys(false);
		}
	}

	public JetNumber tAttachC;
	public JetNumber tAttachR;
	public JetNumber bAttachC;
	public JetNumber bAttachR;
	private JetString externalTitle;

	/**
	 * These exist in every mode, unlike the attach properties. The Excel column and row counters
	 * start at -1.
	 */
	private void initAttachCounters() {
		tAttachC = new JetNumber(this, "TopAttachCol", -1);
		tAttachR = new JetNumber(this, "TopAttachRow", -1);
		bAttachC = new JetNumber(this, "BottomAttachCol", -1);
		bAttachR = new JetNumber(this, "BottomAttachRow", -1);
		externalTitle = new JetString(this,  "ExternalTitle");
	}

	/**
	 * Besides creating the six attach properties, this sets edit flag 0 on x, y, width and height;
	 * getPropGrpsDesc likewise swaps those four out of Geometry for the offsets.
	 */
	private void initAttachFields() {
		topAttach = new JetQualifyReference(this, "TopAttach");
		bottomAttach = new JetQualifyReference(this, "BottomAttach");
		topAttachPosX = new JetUnitNumber(this, "TopAttachPosX");
		topAttachPosY = new JetUnitNumber(this, "TopAttachPosY");
		bottomAttachPosX = new JetUnitNumber(this, "BottomAttachPosX");
		bottomAttachPosY = new JetUnitNumber(this, "BottomAttachPosY");
		
		x.setEditFlag(0);
		y.setEditFlag(0);
		width.setEditFlag(0);
		height.setEditFlag(0);
	}
	
	
private static HashMap indexMapCache = null;

/**
 * Appends eleven names in a fixed, non-alphabetical order. With n inherited names, BottomAttach is
 * n and TopAttachRow is n+10. The box subclass starts counting from this map's size, so inserting
 * a name here shifts its indices too.
 */
public HashMap getIndecialMap() {
	if (indexMapCache == null) {
		synchronized (getClass()) {
			if (indexMapCache == null) {
				HashMap resultMap = new HashMap();
				HashMap parentMap = super.getIndecialMap();

				resultMap.putAll(parentMap);

				int i = parentMap.size();

				resultMap.put("BottomAttach", new Integer(i++));
				resultMap.put("BottomAttachPosX", new Integer(i++));
				resultMap.put("TopAttachPosY", new Integer(i++));
				resultMap.put("BottomAttachRow", new Integer(i++));
				resultMap.put("ExternalTitle", new Integer(i++));
				resultMap.put("TopAttachPosX", new Integer(i++));
				resultMap.put("BottomAttachCol", new Integer(i++));
				resultMap.put("TopAttach", new Integer(i++));
				resultMap.put("TopAttachCol", new Integer(i++));
				resultMap.put("BottomAttachPosY", new Integer(i++));
				resultMap.put("TopAttachRow", new Integer(i++));
				
				indexMapCache = resultMap;
			}
		}
	}
	
	return indexMapCache;
}

private static HashVector propGrpsDescCache = null;
/**
 * Requires the superclass groups Others, Geometry, Excel and Accessibility; a missing one throws
 * NullPointerException. The first editable call fills a static cache for all instances, and
 * non-editable objects get null.
 */
public HashVector getPropGrpsDesc() {
	if (bEditable) {
		if (propGrpsDescCache != null)
			return propGrpsDescCache;
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

		//Others
		List l = (List) propGrpsDescCache.get("Others");
		// Removing a name that is absent from the list leaves it unchanged.
		l.remove("Suppressed");
		l.remove("ExportToCSV");
		l.remove("position");
		l.remove("display");
		l.remove("float");
		l.remove("clear");

		//Geometry
		l = (List) propGrpsDescCache.get("Geometry");
		l.remove("X");
		l.remove("Y");
		l.remove("Width");
		l.remove("Height");
		l.add("TopAttachPosX");
		l.add("TopAttachPosY");
		l.add("BottomAttachPosX");
		l.add("BottomAttachPosY");

		//excel Column Row Index
		l = (List) propGrpsDescCache.get("Excel");
		// Single cell indices give way to separate top and bottom column and row counters.
		l.remove("ColumnIndex");
		l.remove("RowIndex");
		l.add("TopAttachCol");
		l.add("TopAttachRow");
		l.add("BottomAttachCol");
		l.add("BottomAttachRow");
		
		//Accessibility
		String grpName = "Accessibility";
		// ExternalTitle joins Accessibility, and the remove-then-put moves the group to the end.
		l  = (List)propGrpsDescCache.get(grpName);
		l.add("ExternalTitle");
		propGrpsDescCache.remove(grpName);
		propGrpsDescCache.put(grpName, l);
		return propGrpsDescCache;
	} else {
		return null;
	}
}

}
