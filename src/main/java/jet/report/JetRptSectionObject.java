/*
 * Data container for a report section and its editable properties. The constructor creates the
 * property objects, then sets object type 45; afterInit later sets the size edit flags once, based
 * on the horizontal setting. Navigation methods walk the child tree: getPage finds and caches the
 * page panel, getSections flattens header, detail and footer panels in child order, and the group
 * methods collect group panels below the page. Two static caches, the property index map and the
 * property group descriptor, are built on first use and shared by all instances.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.ClassType;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * SectionObject definition
 */
public class JetRptSectionObject extends JetRptDataContainer
{
    // Attributes
    public JetString       noRecordTip;
    public JetBoolean      compressIfNoRecord, showSubHeaderFooter, horizontal, cache, suppressEmpty;
    public JetBLColumnVector	blSortBy;
    public JetVector	   sortBy, sortOrder, branch;
    public JetEnumeration  selectType;
    public JetNumber       selectN, selectStartPosition;
    public JetBoolean      autoSizeBand;

    public JetString       styleFile;
    public JetBoolean  styleInherit;
    public JetVector       styleList;
    private JetBoolean          canExpandData;

    /** page */
    private JetRptSectionPagePanel page = null;
    /**
     * Read through getBorderJointType and listed in the Border property group; its combo editor
     * offers only 0 and 1.
     */
    private JetNumber borderJoint;
    private JetUnitNumber roundJointRadius;
    /**
     * Browser filter dialog settings; afterInit chooses the edit flag of invisibleInBFDlg by
     * whether indexInBFDlg is above zero.
     */
    private JetBoolean invisibleInBFDlg;
    private JetNumber indexInBFDlg;

    /**
     * Constructor
     */
    public JetRptSectionObject()
    {
        super();
        // Properties are created before the object type is set, so horizontal, indexInBFDlg and
        // the other property fields are non-null before any later call reads them.
        initProperties();
        setObjectType(45);
    }


    @Override
    public void setEditable() {
        super.setEditable();
    }   

    @Override
    public void afterInit() {
		// The bAfterInited guard makes the flag setup and super.afterInit run only on the first
		// call; later calls only reassert the flag.
		if (!bAfterInited) {
			// A horizontal section gets width edit flag 0 and height flag 2, and a vertical one
			// gets the reverse; a null dimension is skipped.
			if (horizontal.booleanValue()) {
				if (width != null) width.setEditFlag(0);
				if (height != null) height.setEditFlag(2); 
			} else {
				if (width != null) width.setEditFlag(2);
				if (height != null) height.setEditFlag(0);
			}
			// With an index of, say, 3 the invisibility property gets edit flag 0; with the
			// default 0 it gets 2.
			if(indexInBFDlg.intValue() > 0)
				invisibleInBFDlg.setEditFlag(0);
			else
				invisibleInBFDlg.setEditFlag(2);
			super.afterInit();
		}
		bAfterInited = true;
    }

	
    @Override
    public String getInstancePrefix()
    {
        return ClassType.getClassTagByClassName(getClass().getName());
    }

    /**
     * Get page
     */
    public JetRptSectionPagePanel getPage() {
        // A found panel stays cached until setPage replaces it; a null result is not cached, so
        // each call rescans while no page panel exists.
        if (page != null)  return page;
        Vector children = getChildren();
        int count = children.size();
        // Scans from the last child backwards, so with several page panels the last one wins.
        while (count -- > 0)
            if (children.elementAt(count) instanceof JetRptSectionPagePanel) {
                page = (JetRptSectionPagePanel)children.elementAt(count);
                break;
            }
        return page;
    }

    /**
     * Get the header, footer and detail panels of this section in order.
     */
    public Vector getSections()
    {
        Vector vec = new Vector();
        Vector children = getChildren();
        Object obj = null;
        // Children are taken in their stored order, so the result follows that order rather than
        // forcing headers first; other child kinds are skipped.
        for (int i = 0; i < children.size(); i ++)
        {
            obj = children.elementAt(i);
            if (obj instanceof JetRptSectionHeader) {
                vec.add(obj);
            } else if (obj instanceof JetRptSectionPagePanel) {
                // The page panel's contents are flattened in place at the page panel's position
                // among the children.
                collectSections((JetRptBreakContainer)obj, vec);
            }
            else if(obj instanceof JetRptSectionFooter) {
                vec.add(obj);
            }
        }
        return vec;
    }

    /**
     * used by getSections, recurses into nested break containers
     */
    private void collectSections(JetRptBreakContainer parent, Vector vec)
    {
        Vector children = parent.getChildren();
        Object pChild = null;
        Object obj = null;
        int n = children.size();
        for (int i = 0; i < n; i++)
        {
        	pChild = children.elementAt(i);
        	// A child matching several kinds is handled by the first matching check; break
        	// containers are entered recursively, depth first, instead of being added themselves.
        	if (pChild instanceof JetRptHeaderPanel) {
        		vec.addElement(pChild);	
        	} else if (pChild instanceof JetRptBreakContainer) {	
        		collectSections((JetRptBreakContainer)pChild, vec); 
        	} else if (pChild instanceof JetRptDetailPanel) {	
        		vec.addElement(pChild);
        	} else if (pChild instanceof JetRptFooterPanel) {
        		vec.addElement(pChild);
        	}
        }
    }

    /**
     * Get groups panels of this object.
     */
    public Vector getGroupPanels() {
		Vector vec = new Vector();	
        // Requires getPage to return a page panel.
        Vector children = getPage().getChildren();
        Object obj = null;
        Enumeration enu = children.elements();
        while (enu.hasMoreElements())
        {
            obj = enu.nextElement();
            if (obj instanceof JetRptGroupPanel) {
            	vec.addElement((JetRptGroupPanel)obj);
            	// Swapping the enumeration descends into this group's children and drops its
            	// remaining siblings, so the result is a single chain of the first group at each
            	// level: page -> G1(G1a), G2 yields [G1, G1a]; getParallelGroupPanels collects
            	// them all.
            	enu = ((JetRptGroupPanel)obj).getChildren().elements();
            }
        }
        return vec;				
    }
    
    /*
     * judge whether the sectionObject is security. If one of its groups is security, then it is security.
     */
     public boolean isSecurity() {
	     Vector secVec = getGroupPanels();           
	     int size = secVec.size();
		 // Checks the chain from getGroupPanels from the innermost group outwards and stops at the
		 // first secure one; no groups gives false.
		 while (--size >= 0)
		 	if (((JetRptGroupPanel)secVec.elementAt(size)).isSecurity()) 
				return true;             
	     return false;           
	}	
    /**
     * get all the GroupSections' vector. 
     */
    public Vector getGroupSecsVec(){
    	Vector vec = new Vector();
        Vector secVec = getSections();
        int size = secVec.size();
        Object obj;
    	// Keeps the getSections order and only group header and group footer panels; every other
    	// entry drops out.
    	for(int i = 0; i < size; i++){
			obj = secVec.elementAt(i);
			if(obj instanceof JetRptGroupFooterPanel || obj instanceof JetRptGroupHeaderPanel)
				vec.addElement(obj);
    	}
    	return vec;
    }
    /**
     * 获得section所对应的column info对象
     * 
     */
    public JetRptSectionColumnInfo getSectionColumnInfo(){
    	Vector vChilds = this.getChildren();
    	// Scans backwards and returns the last column info child; null when there is none.
    	for(int i = vChilds.size(); i-- >0; ){
    		Object obj = vChilds.get(i);
    		if(obj instanceof JetRptSectionColumnInfo){
    			return (JetRptSectionColumnInfo)obj;
    		}
    	}
    	return null;
    }
    
    /**
     * 获得section对应的geometry object对象。
     */
    public List getGeometryObjects(){
    	List list = new Vector();
    	Vector vChilds = this.getChildren();
    	// Geometry children are collected in child order; an empty list, not null, when there are
    	// none.
    	for(int i = 0, size = vChilds.size(); i < size; i++){
    		Object child = vChilds.get(i);
    		if(child instanceof JetRptGeometryObject){
    			list.add((JetRptGeometryObject)child);
    		}
    	}
       	return list;
    }
    
    private static HashMap indecialMapCache = null;
    @Override
    public HashMap getIndecialMap() {
        // Unsynchronized fast path; the check is repeated under the runtime class's lock so only
        // one thread builds the map.
        if (indecialMapCache != null)  return indecialMapCache;
        synchronized (this.getClass()) {
            if (indecialMapCache != null)  return indecialMapCache;
            HashMap map = new HashMap();
            HashMap supMap = super.getIndecialMap();
            map.putAll(supMap);
            // New keys are numbered from the superclass map's size: with 40 inherited entries
            // CompressIfNoRecord gets 40 and IndexInBFDlg 61; inserting or reordering a line
            // shifts every later index.
            int i = supMap.size();
            map.put("CompressIfNoRecord",  i ++);
            map.put("SelectStartPosition", i ++);
            map.put("StyleInherit",        i ++);
            map.put("NoRecordTip",         i ++);
            map.put("Branch",              i ++);
            map.put("Horizontal",          i ++);
            map.put("SortOrder",           i ++);
            map.put("StyleFile",           i ++);
            map.put("StyleList",           i ++);
            map.put("SuppressEmpty",       i ++);
            map.put("SelectType",          i ++);
            map.put("AutoSizeBand",        i ++);
            map.put("BLSortBy",            i ++);
            map.put("Cache",               i ++);
            map.put("ShowSubHeaderFooter", i ++);
            map.put("SortBy",              i ++);
            map.put("SelectN",             i ++);
            map.put("canExpandData",		i ++);
            map.put("BorderJoint",			i++);
            map.put("RoundJointRadius",		i++);
            map.put("InvisibleInBFDlg",		i++);
            map.put("IndexInBFDlg",			i++);
            indecialMapCache = map;
            return indecialMapCache;
        }
    }    

    private void initProperties()
    {
        noRecordTip = new JetString(this, "NoRecordTip");
        compressIfNoRecord = new JetBoolean(this, "CompressIfNoRecord");
        showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");
		horizontal = new JetBoolean(this, "Horizontal");
        // Defaults: cache on, suppressEmpty off, autoSizeBand on, styleInherit on, selectN -1,
        // selectStartPosition 1.
        cache = new JetBoolean(this, "Cache", true);
        suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);    
		blSortBy = new JetBLColumnVector(this, "BLSortBy");
        sortBy = new JetColumnVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");			
		branch = new JetVector(this, "Branch"); 
	
        selectType = new JetEnumeration(this, "SelectType", 87);
        selectN = new JetNumber(this, "SelectN", -1);		
        selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
        autoSizeBand = new JetBoolean(this, "AutoSizeBand", true);
	    
		styleList = new JetVector(this, "StyleList");     
        styleFile = new JetString(this, "StyleFile");		
         styleInherit = new JetBoolean(this, "StyleInherit", true);
	anchor.set(true);
	cache.setCanChangeByOthers(false);
        // The selection type built with 87 is then given the value 0.
        selectType.set(Integer.valueOf(0));
	styleFile.setCanChangeByOthers(false);
	canExpandData = new JetBoolean(this, "canExpandData", false);
	
	// BorderJoint starts at 0, has its BL, others and Fmtt change-by flags turned off, and is
	// edited through a combo limited to 0 and 1.
	borderJoint = new JetNumber(this, "BorderJoint", 0);
	borderJoint.setCanChangeByBL(false);
	borderJoint.setCanChangeByOthers(false);
	borderJoint.setCanChangeByFmtt(false);
	borderJoint.setEditorType(JetNumber.COMBO_EDITOR);
	java.util.Vector choiceVec = new java.util.Vector(2);
	choiceVec.add(Integer.valueOf(0));
	choiceVec.add(Integer.valueOf(1));
	borderJoint.setPropertyChoice(choiceVec);
		// The 0.05 inch default radius is converted by ValueToUnit when the object is built.
		roundJointRadius = new JetUnitNumber(this,"RoundJointRadius",ValueToUnit.convertInchToUnit(0.05));
		invisibleInBFDlg = new JetBoolean(this, "InvisibleInBFDlg", false);
		invisibleInBFDlg.enableAllChangeBys(false);

        indexInBFDlg = new JetNumber(this, "IndexInBFDlg", 0);
        indexInBFDlg.enableAllChangeBys(false);

    }
    /**
     * Built once from a duplicate of the superclass descriptor and shared by all instances;
     * non-editable objects get null without building it.
     */
    private static HashVector propGrpsCache = null;
    @Override
    public HashVector getPropGrpsDesc() {
	if (!bEditable)  return null;
	if (propGrpsCache != null)  return propGrpsCache;
	propGrpsCache = super.getPropGrpsDesc();
	propGrpsCache = duplicatePropGrpsDesc(propGrpsCache);
	if (propGrpsCache == null)  propGrpsCache = new HashVector();
        List list = (List)propGrpsCache.get("Others");
        // Appended to the end of the inherited Others group, in this order.
        list.add("Cache");
        list.add("SuppressEmpty");
        list.add("ExportToHTML");
        list.add("ExportToPDF");
        list.add("ExportToText");
        list.add("ExportToRTF");
        list.add("ExportToXML");
        list.add("ExportToPostScript");
        list.add("ExportToApplet");
       	list.add("InvisibleInBFDlg");
       	list.add("IndexInBFDlg");
        String label = "TOC";
        // TOC is a new group holding TOCAnchor and AnchorDispValue.
        list = new Vector();
        propGrpsCache.put(label, list);
        list.add("TOCAnchor");
	list.add("AnchorDispValue");
	
	// The Border and Accessibility groups must already exist in the inherited descriptor; their
	// lists are extended in place.
	list = (List)propGrpsCache.get("Border");
	list.add("BorderJoint");
	list.add("RoundJointRadius");
	
	label = "Accessibility";
    list = (List)propGrpsCache.get(label);
    list.add("ExternalID");
    list.add("Lang");
    
    // re-insert the group so it is ordered last
    propGrpsCache.remove(label);
    propGrpsCache.put(label, list);
	
       return propGrpsCache;
    }
    
    /**
     * get borderJoint
     */
    public int getBorderJointType(){
    	// Returns the stored value as an int; the default is 0.
    	return borderJoint.intValue();
    }
    
    /**
    * get the border round joint radius property
    */
   public JetUnitNumber getBorderRoundJointRadiusProperty()
	{
		// Returns the property object itself rather than its value.
		return roundJointRadius;
	}

	/**
	 * get index in browser filter dialog
	 */
	public int getIndexInBrowserFilterDialog()
	{
		// Default 0; afterInit compares it with 0 to pick the edit flag of the invisibility
		// property.
		return indexInBFDlg.intValue();
	}

	/**
	 * whether invisible in browser filter dialog
	 */
	public boolean isInvisibleInBrowserFilterDialog()
	{
		return invisibleInBFDlg.booleanValue();
	}

	/**
     * Set page
     */
    public void setPage(JetRptSectionPagePanel page)
    {
	// Replaces the cached page that getPage returns; passing null makes the next getPage rescan
	// the children.
	this.page = page;
    }
	
    /**
     * Get all group panels under the page, nested ones included.
     */ 
	public Vector getParallelGroupPanels(){
		// Depth-first pre-order with every sibling visited, each group added before its nested
		// groups: page -> G1(G1a), G2 yields [G1, G1a, G2].
		Vector parallelPanels = new Vector();
		JetRptSectionPagePanel root = getPage();
		Vector vec = root.getChildren();
		Object obj = null;
		for(int i = 0; i < vec.size(); i++){
			obj = vec.elementAt(i);
			if(obj instanceof JetRptGroupPanel)	{
				parallelPanels.addElement((JetRptGroupPanel)obj);
				getParallelGroupPanels((JetRptGroupPanel)obj, parallelPanels);
			}
		}	
		return parallelPanels;
	}
	
	/**
	 * Recursive helper appending all group panels below group to vec, parents before children;
	 * non-group children are not searched.
	 */
	public void getParallelGroupPanels(JetRptGroupPanel group, Vector vec){
		Vector children = group.getChildren();
		Object obj = null;
		for (int i = 0; i < children.size(); i ++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptGroupPanel) {
				vec.addElement((JetRptGroupPanel)obj);
				getParallelGroupPanels((JetRptGroupPanel)obj, vec);
			}
		}
	}

}
