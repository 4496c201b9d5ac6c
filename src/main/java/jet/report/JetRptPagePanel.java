/*
 * Describes a report page: paper type, orientation, size and four margins, kept as integer unit
 * counts in the iN* fields. When the panel is made editable, a parallel set of controls is
 * created, and toPrimitive copies their values back into the fields by numeric property code.
 * setInt and setPrimUnit load the fields from stored data, and writePrim writes all eight out with
 * ids shared through a name table. The remaining methods derive printable area, bounds and a
 * minimum width from those fields.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * This class is used to represent the information of PagePanel. It includes
 * pageSize and pageMargin.
 */

public class JetRptPagePanel extends JetRptBreakContainer {
	
	/**
	 * Editable controls, created only by initControls through setEditable; they stay null on a
	 * panel that was never made editable, except pageUsage, which the constructor creates.
	 */
	public JetEnumeration pageType,pageOrient,pageUsage;
	public JetUnitNumber width, height;
	public JetUnitNumber leftmargin, topmargin, rightmargin, bottommargin;
	/**
	 * Page type and orientation hold indexes into EnumerationConstant's name tables, as
	 * setPrimUnit assigns them.
	 */
	public int iNPageType, iNOrientation,
				iNWidth, iNHeight; // The count of the Unit.
	/**
	 * Each margin defaults to half an inch converted to units, the same default the margin
	 * controls get in initControls.
	 */
	public int iNLeftMargin = Unit.convertInchToUnit(0.5),
				iNTopMargin = Unit.convertInchToUnit(0.5),
				iNRightMargin = Unit.convertInchToUnit(0.5),
				iNBottomMargin = Unit.convertInchToUnit(0.5); 
	
	
	private boolean propIdsLoaded = false;	
	/**
	 * Shared by every instance; maps property names to the numeric codes that the switches in
	 * toPrimitive and setInt dispatch on.
	 */
	private static Hashtable propIdMap = new Hashtable();
	static{
	    propIdMap.put("PageType", new Integer(119));
		propIdMap.put("Orientation", new Integer(120 ));
		propIdMap.put("Width", new Integer(3));
		propIdMap.put("Height", new Integer(4));
		propIdMap.put("LeftMargin", new Integer(121));
		propIdMap.put("TopMargin", new Integer(122));
		propIdMap.put("RightMargin", new Integer(123));
		propIdMap.put("BottomMargin", new Integer(124));
		
	}
	/**
	 * Returns a clone, so a caller can change its copy without touching the shared map that the
	 * switches rely on.
	 */
	public Hashtable getPrimProp() {
		if (!propIdsLoaded) {
			propIdsLoaded = true;
		    propIdMap.put("PageType", new Integer(119));
			propIdMap.put("Orientation", new Integer(120 ));
			propIdMap.put("Width", new Integer(3));
			propIdMap.put("Height", new Integer(4));
			propIdMap.put("LeftMargin", new Integer(121));
			propIdMap.put("TopMargin", new Integer(122));
			propIdMap.put("RightMargin", new Integer(123));
			propIdMap.put("BottomMargin", new Integer(124));
		}
		return (Hashtable) propIdMap.clone();
	}
	
	public void setEditable() {
		super.setEditable();
		initControls();
	}
	
    /**
     * A null bottommargin means initControls has not run, so there are no controls to read and the
     * call does nothing; names missing from propIdMap go to the superclass instead.
     */
    public void toPrimitive(String propName) {
    	if (bottommargin == null) return;
    	
    	Integer  s;
    	s = (Integer) propIdMap.get(propName);
        
        if(s == null){
        	super.toPrimitive(propName);
            return;
        }
        
		switch (s.intValue()) {
		case 119:
			iNPageType = this.pageType.intValue();
			break;
		case 120:
			iNOrientation = this.pageOrient.intValue();
			break;
		case 3:
			iNWidth = width.getUnit();
			break;
		case 4:
			iNHeight = height.getUnit();
			break;
		case 121:
			iNLeftMargin = leftmargin.getUnit();
			break;
		case 122:
			iNTopMargin = topmargin.getUnit();
			break;
		case 123:
			iNRightMargin = rightmargin.getUnit();
			break;
		case 124:
			iNBottomMargin = bottommargin.getUnit();
			break;
		}
	}

	public JetRptPagePanel() {
		super();
		// Eight primitive properties, matching the eight codes in propIdMap and the eight values
		// writePrim writes.
		primProSize = 8; 
		iNPageType = Unit.getPaperType("A4");
		iNOrientation = Unit.getOrientType("Portrait");
		// Size comes from the A4 pixel size with orientation 0, converted to units, so a new panel
		// starts as portrait A4.
		Dimension dim = Unit.getPixelPaperSize(Unit.getPaperType("A4"), 0);
		iNWidth = Unit.convertPixelToUnit(dim.width);
		iNHeight = Unit.convertPixelToUnit(dim.height);
		initPageUsage();
	}

	/**
	 * Each term is converted to pixels separately before subtracting, so the result can differ by
	 * rounding from converting getUnitPageWidth as a whole.
	 */
	public int getPageWidth() {
		return Unit.convertUnitToPixel(iNWidth) - Unit.convertUnitToPixel(iNRightMargin)
			 - Unit.convertUnitToPixel(iNLeftMargin);
	}

	public int getPageHeight() {
		return Unit.convertUnitToPixel(iNHeight) - Unit.convertUnitToPixel(iNTopMargin)
			 - Unit.convertUnitToPixel(iNBottomMargin);
	}

	/**
	 * For example, width 1000 with left and right margins of 50 gives 900 units of printable
	 * width.
	 */
	public int getUnitPageWidth() {
		return iNWidth - iNRightMargin - iNLeftMargin;
	}
	
	public int getUnitPageHeight() {
		return iNHeight - iNTopMargin - iNBottomMargin;
	}

	public Rectangle getUnitBounds() {
	    return new Rectangle(0, 0, iNWidth, iNHeight);
	}

	/**
	 * Origin sits at the left and top margins; for example, width 1000, height 1400 and margins of
	 * 50 give the rectangle (50, 50, 900, 1300).
	 */
	public Rectangle getUnitClientBounds() {
	    return new Rectangle(iNLeftMargin, iNTopMargin,
	 		iNWidth-iNLeftMargin-iNRightMargin, iNHeight-iNTopMargin-iNBottomMargin);
	}

	public Dimension getSize(){
		return new Dimension(Unit.convertUnitToPixel(iNWidth), Unit.convertUnitToPixel(iNHeight));
	}

	public String getInstancePrefix() {
		return "PagePanel";
	}
	
	public String getPrefix() {
		return JResource.getMessage("PagePanel"); //$NON-NLS-1$
	}
	
	
	/**
	 * Recomputes width and height from the stored paper type and orientation. A null size leaves
	 * the current size alone. With controls present, the new size goes through them so they and
	 * the fields agree after toPrimitive; without controls, the fields are set directly.
	 */
	public void afterInit() {
		super.afterInit();
		Dimension dim = Unit.getUnitPaperSize(iNPageType, iNOrientation);
		if (dim != null) {
			if (width != null) {
				width.setUnitValue(dim.width);
				height.setUnitValue(dim.height);
			} else {
				iNWidth = dim.width;
				iNHeight = dim.height;
			}
		}
	}

	/**
	 * The parent must be a JetRptReportPanel or the cast throws. The result is the largest of the
	 * attach X positions of the report panel's geometry children and the X of every child of every
	 * section nested below it, or 0 when there are none.
	 */
	public int getPageMinWidth() {
		int width = 0;
		JetRptReportPanel reportPanel = (JetRptReportPanel) getParent();
		Vector children = reportPanel.getChildren();
		int someW; 
		int cc = children.size();
		for (int i = 0; i < cc; i++) {
			JetObject obj = (JetObject) children.elementAt(i);
			if (obj instanceof JetRptGeometryObject) {
				someW = ((JetRptGeometryObject) obj).iNTopAttachPosX;
				if (someW > width) width = someW;
				someW = ((JetRptGeometryObject) obj).iNBottomAttachPosX;
				if (someW > width) width = someW;
			}
		}
		
		Vector sections = new Vector(10);
		collectSections(sections, reportPanel);
		JetRptSection aSection;
		JetObject boxLabel;
		cc = sections.size();
		Vector sectionChildren;
		for (int i = 0; i < cc; i++) {
			aSection = (JetRptSection) sections.elementAt(i);
			sectionChildren = aSection.getChildren();
			for (int j = 0; j < sectionChildren.size(); j++) {
				boxLabel = (JetObject) sectionChildren.elementAt(j);
				// Assumes every section child has an "X" property that is a JetUnitNumber.
				someW = ((JetUnitNumber) boxLabel.nameToProperty("X")).get();
				if (someW > width) width = someW;
			}
		}
		return width;
	}

	/**
	 * Depth-first: sections are added in child order and are not searched further, while other
	 * break containers are searched recursively.
	 */
	private void collectSections(Vector sections, JetRptBreakContainer container) {
		Vector children = container.getChildren();
		int cc = children.size();
		Object obj;
		for (int i = 0; i < cc; i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptSection) {
				sections.addElement((JetRptSection) obj);
			} else if (obj instanceof JetRptBreakContainer) {
				collectSections(sections, (JetRptBreakContainer) obj);
			}
		}
	}
	
	/**
	 * Only direct children are checked, so detail panels nested in other containers are not
	 * returned.
	 */
	public Vector getDetails() {
		Vector children = getChildren();
		Vector detailPanels = new Vector();
		Object obj;
		for (int i = 0; i < children.size(); i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptDetailPanel) {
				detailPanels.add((JetRptDetailPanel)obj);
			}
		}	
		return detailPanels;
	}	

	
	/**
	 * These getters ignore the result argument and return the stored field.
	 */
	public int getPageType(JRObjectResult result) {
		return iNPageType;
	}
	
	public int getOrientation(JRObjectResult result){
		return iNOrientation;
	}
	
	public int getWidth(JRObjectResult result){
		return iNWidth;
	}
	
	public int getHeight(JRObjectResult result){
		return iNHeight;
	}
	
	public int getLeftMargin(JRObjectResult result){
		return iNLeftMargin;
	}
	
	public int getTopMargin(JRObjectResult result){
		return iNTopMargin;
	}
	
	public int getRightMargin(JRObjectResult result){
		return iNRightMargin;
	}
	
	public int getBottomMargin(JRObjectResult result){
		return iNBottomMargin;
	}
	
	
	/**
	 * Each value is converted from the given unit into the internal unit count by Unit.upgrade;
	 * PageType, Orientation and unknown names are ignored here and go through setPrimUnit instead.
	 */
	public void setInt(String propName, int value, int unit){
	    Integer s = (Integer) propIdMap.get(propName);

	    if (s == null)
			return;
		
		switch (s.intValue()) {
		case 3:
			iNWidth = Unit.upgrade(value, unit, false);
			break;
		case 4:
			iNHeight = Unit.upgrade(value, unit, false);
			break;
		case 121:
			iNLeftMargin = Unit.upgrade(value, unit, false);
			break;
		case 122:
			iNTopMargin = Unit.upgrade(value, unit, false);
			break;
		case 123:
			iNRightMargin = Unit.upgrade(value, unit, false);
			break;
		case 124:
			iNBottomMargin = Unit.upgrade(value, unit, false);
			break;
		}			  	
	}
	
	/**
	 * The name is looked up in the page type or orientation table and its position becomes the
	 * stored index; with no match, the field keeps its previous value.
	 */
	public void setPrimUnit(String propName, String unitName){
	    Integer s = (Integer) propIdMap.get(propName);
	    String[] pageType = EnumerationConstant.PAGETYPE_STR_NAMES;
	    String[] orientation = EnumerationConstant.ORIENTATION_STR_NAMES;
	   
	    if (s == null)
			return;
		
		switch (s.intValue()) {
		case 119:
			for(int i=0; i<pageType.length; i++){
		    	if(unitName.equals(pageType[i])){
		    		this.iNPageType = i;
		    		return;
		    	}
		    }
			break;
		case 120:
			for(int i=0; i<orientation.length; i++){
		    	if(unitName.equals(orientation[i])){
		    		this.iNOrientation = i;
		    		return;
		    	}
		    }
			break;
		}			  	
	}
	
	/**
	 * Each property's id is reused from ht when the name is already present; otherwise it takes
	 * the next free id and is recorded in ht. The returned value is the next id still free. For
	 * example, with currId 10 and an empty ht, the ids 10 to 17 are assigned and 18 is returned.
	 */
	public short writePrim(short currId, HashVector ht, DataOutput out, ImageProvider imageProvider)
	 throws IOException {
		
	    // nextId always holds the next free id
	    short nextId = currId++;
	    
	    Short id;
		Object obj;
		obj = ht.get("PageType");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("PageType", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNPageType, null,
		 out, 3);

		obj = ht.get("Orientation");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("Orientation", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNOrientation, null,
		 out, 3);

		obj = ht.get("Width");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("Width", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNWidth, null,
		 out, 4);

		obj = ht.get("Height");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("Height", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNHeight, null,
		 out, 4);

		obj = ht.get("LeftMargin");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("LeftMargin", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNLeftMargin, null,
		 out, 4);

		obj = ht.get("TopMargin");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("TopMargin", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNTopMargin, null,
		 out, 4);

		obj = ht.get("RightMargin");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("RightMargin", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNRightMargin, null,
		 out, 4);

		obj = ht.get("BottomMargin");
		if (obj == null) {
			id = (Short) nextId;
	        nextId = currId++;
			obj = id;
			ht.put("BottomMargin", obj);
		} else {
			id = (Short) obj;
		}
		WriterTool.writePrimUnit(id.shortValue(), false, iNBottomMargin, null,
		 out, 4);

        return nextId;
	}	

	 /**
	  * Static cache built once on first use and returned to every later caller.
	  */
	 private static HashMap indecialMapCache = null;
	 /**
	  * Property indexes continue after the superclass's: with a superclass map of size n,
	  * BottomMargin gets n and PageUsage gets n+8, in the order listed below.
	  */
	 public HashMap getIndecialMap() {
		 if (indecialMapCache != null) {
			 return indecialMapCache;
		 }
		 // The second null check inside the lock stops two threads from both building the map.
		 synchronized (getClass()) {
			 if (indecialMapCache != null) {
				 return indecialMapCache;
			 }
			 HashMap indeOfObject = new HashMap();
			
			 HashMap supIndex = super.getIndecialMap();
			 indeOfObject.putAll(supIndex);
			 int i = supIndex.size();
			 indeOfObject.put("BottomMargin", new Integer(i++));
			 indeOfObject.put("LeftMargin", new Integer(i++));
			 indeOfObject.put("PageType", new Integer(i++));
			 indeOfObject.put("TopMargin", new Integer(i++));
			 indeOfObject.put("Width", new Integer(i++));
			 indeOfObject.put("Height", new Integer(i++));
			 indeOfObject.put("RightMargin", new Integer(i++));
			 indeOfObject.put("Orientation", new Integer(i++));
			 indeOfObject.put("PageUsage", new Integer(i++));
				
			 indecialMapCache = indeOfObject;	
		 }
		 return indecialMapCache;
	 }
	 
	/**
	 * Controls start as A4 portrait with half-inch margins, and none can be changed by other
	 * objects; width and height are set from the A4 pixel size.
	 */
	private void initControls(){
		pageType = new JetEnumeration(this, "PageType", 74);
		pageOrient = new JetEnumeration(this, "Orientation", 72);
		width = new JetUnitNumber(this, "Width");
		height = new JetUnitNumber(this, "Height");
		leftmargin = new JetUnitNumber(this, "LeftMargin", Unit.convertInchToUnit(0.5));
		topmargin = new JetUnitNumber(this, "TopMargin", Unit.convertInchToUnit(0.5));
		rightmargin = new JetUnitNumber(this, "RightMargin", Unit.convertInchToUnit(0.5));
		bottommargin = new JetUnitNumber(this, "BottomMargin", Unit.convertInchToUnit(0.5));
		
		pageType.set("A4");
		pageOrient.set("Portrait");
		Dimension dim = Unit.getPixelPaperSize(Unit.getPaperType("A4"), 0);
		width.set(dim.width);
		height.set(dim.height);
		
		pageType.setCanChangeByOthers(false);
		pageOrient.setCanChangeByOthers(false);
		width.setCanChangeByOthers(false);
		height.setCanChangeByOthers(false);
		leftmargin.setCanChangeByOthers(false);
		topmargin.setCanChangeByOthers(false);
		rightmargin.setCanChangeByOthers(false);
		bottommargin.setCanChangeByOthers(false);
		
	}
	/**
	 * Called from the constructor, so pageUsage exists even on panels that are never made
	 * editable.
	 */
	private void initPageUsage(){
		pageUsage = new JetEnumeration(this, "PageUsage", 122);
		pageUsage.setValue(new Integer(1));
	}
	
	/**
	 * Property groups shown when editing: Paper holds type, orientation and size, and Margin holds
	 * the four margins.
	 */
	private static final HashVector propGroupsDesc;
	static{
		propGroupsDesc = new HashVector(3);
		String first = null;
		String sec = null;
		
		sec = "Paper";
		Vector vec = new Vector(4);
		vec.add("PageType");
		vec.add("Orientation");
		vec.add("Width");
		vec.add("Height");
		propGroupsDesc.put(sec, vec);
		sec = "Margin";
		vec = new Vector(4);
		vec.add("TopMargin");
		vec.add("LeftMargin");
		vec.add("BottomMargin");
		vec.add("RightMargin");
		propGroupsDesc.put(sec, vec);
	}
	
	public HashVector getPropGrpsDesc() {
		if(super.bEditable)return propGroupsDesc;
		return null;
	}
	
}
