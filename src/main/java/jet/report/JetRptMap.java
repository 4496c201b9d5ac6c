/*
 * Models a report map element: a set of named properties for image source, column binding,
 * sorting, grouping, selection, security, drill-down and the browser filter dialog, plus child
 * objects that the getters pick out by type. Areas, labels, summary fields, polylines, group
 * filters and the special function are all found by scanning getChildren() in order. Child order
 * therefore decides which object a first-match getter returns and the order of every returned
 * array. The constructor runs initProperties before setting the object type. getIndecialMap and
 * getPropGrpsDesc each build their result once into a static cache that every instance shares.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupModel;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

public class JetRptMap extends JetRptDataContainer {

	/**
	 * CUSTOMIZED is the value initProperties gives altContentType at construction.
	 */
	public static final int NAME = 0;
	public static final int VALUE = 1;
	public static final int CUSTOMIZED = 2;

	/**
	 * Each property field is built in initProperties with this object as owner and a string name,
	 * and getIndecialMap gives every one of those names an index.
	 */
	public JetBLColumnName blColumnName;	
	public JetString name;
	public JetImgProperty src;
	public JetEnumeration altContentType;
	public JetBoolean show;
	public JetColumnName columnName;
	public JetBoolean isData;
	public JetString inReportPosition;

	public JetBytes[] image;
	public JetBoolean bEmbed;
	public JetMappingTable areaFml;
	public JetUnitNumber actWidth, actHeight;
	public JetVector sortBy, sortOrder, branch;
	public JetNumber groupType;
	public JetColumnName groupBy;
	public JetString groupOrder;
	public JetString othersName;
	public JetBoolean keepOthers;

	public JetVector specNames, specOperators, specOprands, specOpNum;
		
	public JetNumber selectStartPosition;
	public JetEnumeration selectType;
	public JetNumber selectN;

	public JetString secuGrant, secuGroups, secuRoles;

	public JetBoolean gotoDetail;
	/**
	 * Given a list of five frame choices and the value _self, with its change-by-others,
	 * change-by-BL and change-by-Fmtt flags turned off in initProperties.
	 */
	private JetStringList detailTargetFrame;

	public JetBoolean invisibleInBrowserFilterDialog;

	public JetNumber indexInBrowseFilterDialog;

	public JetRptMap() {
		initProperties();
		setObjectType(40);
	}

	@Override
	public void afterInit() {
		super.afterInit();
	}

	/**
	 * Returns the position of the given area in getAreas(true), comparing by identity, so an equal
	 * but distinct area object gives -1; passing that position to getArea returns the same area.
	 */
	public int indexOf(JetRptArea area) {
		JetRptArea[] areas = getAreas(true);
		if (areas != null) {
			// Scans from the last area down, so if one area object appears twice among the
			// children, the higher index is returned.
			for (int i = areas.length; --i >= 0;) {
				if (area == areas[i]) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Gives null instead of throwing when the index is negative or not less than the number of
	 * areas, including when the map has no areas at all.
	 */
	public JetRptArea getArea(int index) {
		JetRptArea[] areas = getAreas(true);
		return (areas.length > 0 && index >= 0 && index < areas.length) ? areas[index] : null;
	}	
	
	/**
	 * @return JetRptMapTextField
	 */
	public JetRptMapTextField getLabel(){
		// Returns the first child that is a JetRptMapTextField, or null; JetRptMapAddTextField
		// children never match, since that class extends JetRptMapTextComp rather than
		// JetRptMapTextField.
		Vector children = getChildren();
		Object obj = null;
		for(int i = 0; i < children.size(); i++){
			obj = children.elementAt(i);
			if(obj instanceof JetRptMapTextField){
				return (JetRptMapTextField)obj;
			}
		}
		return null;
	}
	
	/**
	 * Collects every JetRptMapDBField child in child order; with none, the result is an empty
	 * array, not null.
	 */
	public JetRptMapDBField[] getSummaries(){
		Vector children = getChildren();
		Object obj = null;
		Vector vec = new Vector();
		for(int i = 0; i < children.size(); i++){
			obj = children.elementAt(i);
			if(obj instanceof JetRptMapDBField){
				vec.addElement((JetRptMapDBField)obj);
			}
		}
		return (JetRptMapDBField[])vec.toArray(new JetRptMapDBField[0]);
	}

	/**
	 * Uses the Name property when it is non-empty and otherwise the fixed prefix Map, whereas
	 * getPrefix gives the localized message for the key Map.
	 */
	public String getInstancePrefix() {
		String instanceName = name.get();
		if (instanceName.length() > 0) {
			return instanceName;
		}
		return "Map";
	}

	public String getPrefix() {
		return JResource.getMessage("Map");
	}	

	public boolean isEmbed() {
		return bEmbed.booleanValue() || src.isEmbed();
	}

	public void setEmbedImage(Image img, int type) {
		bEmbed.set(true);
		src.setEmbedImage(new ImageResource(img, type));
	}

	/**
	 * Sets the Embed flag first, so it stays true even when the bytes are rejected or fail to
	 * load; each failure is only logged, never thrown.
	 */
	public void setEmbedImage(byte[] imageBytes) {
		bEmbed.set(true);
		// Null input, or an array of eight bytes or fewer, skips loading and goes straight to the
		// error log.
		if (imageBytes != null && imageBytes.length > 8) {
			try {

				ImageResource res = ImageResourceUtil.loadImageResourceFromBytes(imageBytes);
				// The source is updated before the image is checked, so a resource whose image
				// could not be built is still stored, with an error logged.
				src.setEmbedImage(res);

				if (res.getImage() == null) {
					if (JRLog.isError(3)) {
						JRLog.error(3, "Unkown exception on set embed image to Map");
					}
				}
			}
			catch (IOException ie) {

				// An IOException from loading leaves the source unchanged, because
				// src.setEmbedImage was not yet reached.
				if (JRLog.isError(3)) {
					JRLog.error(3, "Unkown exception on set embed image to Map, IOException", ie);
				}
			}
		} else {
			if (JRLog.isError(3)) {
				JRLog.error(3, "Exception on set embed image to Map, this byte array incorrect.");
			}
		}
	}

	/**
	 * Both actual sizes are created with -1 in initProperties, and these getters and setters go
	 * through the unit value of the property.
	 */
	public int getActualHeight() {
		return actHeight.getUnit();
	}
	
	public int getActualWidth() {
		return actWidth.getUnit();
	}
	
	public void setActualWidth(int width) {
		 actWidth.setUnitValue(width);
	}
	
	public void setActualHeight(int height) {
		actHeight.setUnitValue(height);
	}

	/**
	 * With withDefault true, returns every JetRptArea child; with false, it leaves out areas whose
	 * type property is 0. Either way the order is child order, and a map without areas gives an
	 * empty array.
	 */
	public JetRptArea[] getAreas(boolean withDefault) {
		Vector children = getChildren();
		Vector v = new Vector();
		Object obj = null;

		if (withDefault) {
			for (int i = 0; i < children.size(); i++) {
				obj = children.elementAt(i);
				if (obj instanceof JetRptArea) {
					v.addElement((JetRptArea) obj);
				}
			}
		} else {
			for (int i = 0; i < children.size(); i++) {
				obj = children.elementAt(i);
				if (obj instanceof JetRptArea && ((JetRptArea) obj).type.intValue() != 0) {
					v.addElement((JetRptArea) obj);
				}
			}
		}

		return (JetRptArea[]) v.toArray(new JetRptArea[0]);
	}

	/**
	 * Returns only JetRptMapAddTextField children, not the label from getLabel.
	 */
	public JetRptTextField[] getMapLabels() {

		Vector children = getChildren();
		Object obj = null;
		Vector labels = new Vector();
		for (int i = 0; i < children.size(); i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptMapAddTextField) {
				labels.addElement((JetRptMapAddTextField) obj);
			}
		}
		// The array's runtime type is JetRptMapAddTextField[] although the declared type is
		// JetRptTextField[], so storing another JetRptTextField subtype into it throws
		// ArrayStoreException.
		return (JetRptTextField[]) labels.toArray(new JetRptMapAddTextField[0]);
	}
	
	/*
	 * Judge polyline of the map by className 
	 */
	public JetRptPolyLine[] getMapPolyline() {
		
		Vector children = getChildren();
		Object obj = null;
		
		Vector polylineVector = new Vector();
		for (int i = 0; i < children.size(); i++) {
			obj = children.elementAt(i);
			// Matches the exact class name, so instances of any subclass of JetRptPolyLine are not
			// included.
			if (obj.getClass().getName().equals("jet.report.JetRptPolyLine")) {
				polylineVector.addElement((JetRptPolyLine) obj);
			}
		}
		
		return (JetRptPolyLine[]) polylineVector.toArray(new JetRptPolyLine[0]);
	}

	public JetRptArea getDefaultArea() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptArea && ((JetRptArea) obj).isDefaultTypeArea()) {
				return (JetRptArea) obj;
			}
		}
		return null;
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned Vector leaves
	 * the child list as it was.
	 */
	public Vector getGroupFilters() {

		Vector vec = new Vector();
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptGroupFilter) {
				vec.add((JetRptGroupFilter) children.elementAt(i));
			}
		}
		return vec;
	}

	/**
	 * Returns the first SpecialFunction child, or null; setSpecialFunction removes the current one
	 * before adding another.
	 */
	public SpecialFunction getSpecialFunction() {
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof SpecialFunction) {
				return (SpecialFunction) children.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Replaces the special function and returns the one it replaced, or null; passing null only
	 * removes the current one.
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction specialFunction) {
		SpecialFunction oldValue = this.getSpecialFunction();
		if (oldValue != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) oldValue);
		}
		if (specialFunction != null) {
			// The new function is first removed from wherever it sits and then added under this
			// map, so passing the current function again removes it and re-adds it.
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) specialFunction);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) specialFunction);
		}
		return oldValue;
	}

	/**
	 * Static, so one map is built for the class and shared by all instances; the second null check
	 * inside the lock stops two threads from both building it.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap indecialMap = new HashMap();
					HashMap indecialMapTPL = super.getIndecialMap();
					indecialMap.putAll(indecialMapTPL);
					// New names get indexes that continue after the inherited ones: if the parent
					// map holds 10 entries, BLColumnName gets 10 and IndexInBFDlg gets 51.
					// Inserting or reordering a line shifts every index after it.
					int index = indecialMapTPL.size();
					indecialMap.put("BLColumnName", index++);
					indecialMap.put("Name", index++);
					indecialMap.put("ImageSource", index++);
					indecialMap.put("AltContentType", index++);
					indecialMap.put("ShowFlag", index++);
					indecialMap.put("ColumnName", index++);
					indecialMap.put("FromDatabase", index++);
					indecialMap.put("Position", index++);
					indecialMap.put("Embed", index++);
					indecialMap.put("Image0", index++);
					indecialMap.put("Image1", index++);
					indecialMap.put("Image2", index++);
					indecialMap.put("Image3", index++);
					indecialMap.put("Image4", index++);
					indecialMap.put("Image5", index++);
					indecialMap.put("Image6", index++);
					indecialMap.put("Image7", index++);
					indecialMap.put("CondiArea", index++);
					indecialMap.put("ActualWidth", index++);
					indecialMap.put("ActualHeight", index++);
					indecialMap.put("SortBy", index++);
					indecialMap.put("SortOrder", index++);
					indecialMap.put("Branch", index++);
					indecialMap.put("GroupType", index++);
					indecialMap.put("GroupBy", index++);
					indecialMap.put("GroupOrder", index++);
					indecialMap.put("OthersName", index++);
					indecialMap.put("KeepOthers", index++);
					indecialMap.put("SpecialNames", index++);
					indecialMap.put("SpecialOperators", index++);
					indecialMap.put("SpecialOperands", index++);
					indecialMap.put("SpecialOpNum", index++);
					indecialMap.put("SelectStartPosition", index++);
					indecialMap.put("SelectType", index++);
					indecialMap.put("SelectN", index++);
					indecialMap.put("Grant", index++);
					indecialMap.put("Groups", index++);
					indecialMap.put("Roles", index++);
					indecialMap.put("GotoDetail", index++);
					indecialMap.put("DetailTargetFrame", index++);
					indecialMap.put("InvisibleInBFDlg", index++);
					indecialMap.put("IndexInBFDlg", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
			
	/**
	 * Creates every property field, using the same string names that getIndecialMap uses as keys.
	 */
	private void initProperties()
	{
		blColumnName = new JetBLColumnName(this, "BLColumnName");
		name = new JetString(this, "Name");		
		src = new JetImgProperty(this, "ImageSource");
		altContentType = new JetEnumeration(this,"AltContentType",7);
		show = new JetBoolean(this, "ShowFlag", true);
		columnName = new JetColumnName(this, "ColumnName");
		isData = new JetBoolean(this, "FromDatabase", true);
		inReportPosition = new JetString(this, "Position");		
		image = new JetBytes[8];
		bEmbed = new JetBoolean(this,"Embed",false);


		// Counts down from 7 to 0, naming each slot Image followed by its index.
		for (int i = image.length; --i >= 0;) {
			image[i] = new JetBytes(this, "Image" + i);
		}		
		
		altContentType.set(Integer.valueOf(CUSTOMIZED));
		columnName.setEditorType(JetProperty.DBCOL_EDITOR);		
		columnName.setEditFlag(2);
		columnName.setCanChangeByOthers(false);
		// Makes Map the default style and ensures the style list contains Map, creating the list
		// if it is absent or putting Map first when it is missing.
		style.setDefault("Map");
		if(style.getList()==null)
		{
			Vector vstyle=new Vector();
			vstyle.add("Map");
			style.setList(vstyle);
		}
		else if(!style.getList().contains("Map"))
		{
			style.getList().insertElementAt("Map",0);
		}

		areaFml = new JetMappingTable(this, "CondiArea");
		actWidth = new JetUnitNumber(this, "ActualWidth", -1);
		actHeight = new JetUnitNumber(this, "ActualHeight", -1);		
		actWidth.setCanChangeByOthers(false);
		actHeight.setCanChangeByOthers(false);
		sortBy = new JetColumnVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		branch = new JetVector(this, "Branch");
		
		groupType = new JetNumber(this, "GroupType", 0);		
		groupBy = new JetColumnName(this, "GroupBy");
		groupOrder = new JetString(this, "GroupOrder", GroupModel.getStringForOrder(0));
		othersName = new JetString(this, "OthersName", "Others");
		keepOthers = new JetBoolean(this, "KeepOthers", false);
		specNames = new JetVector(this,"SpecialNames");
		specOperators = new JetVector(this,"SpecialOperators");
		specOprands = new JetVector(this,"SpecialOperands");
		specOpNum = new JetVector(this,"SpecialOpNum");
		
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN",-1);
		
		secuGrant = new JetString(this,"Grant");
		secuGroups = new JetString(this,"Groups");
		secuRoles = new JetString(this,"Roles");

		// SelectType is set to 0 after construction, while SelectStartPosition starts at 1 and
		// SelectN at -1.
		selectType.set(Integer.valueOf(0));

		gotoDetail = new JetBoolean(this, "GotoDetail");
		detailTargetFrame = new JetStringList(this, "DetailTargetFrame","");
		Vector dtfList = new Vector();
		dtfList.add("");
		dtfList.add("_self");
		dtfList.add("_top");
		dtfList.add("_blank");
		dtfList.add("_parent");
		detailTargetFrame.setList(dtfList);
		detailTargetFrame.setCanChangeByOthers(false);
		detailTargetFrame.setCanChangeByBL(false);
		detailTargetFrame.setCanChangeByFmtt(false);
		detailTargetFrame.set("_self");

		invisibleInBrowserFilterDialog = new JetBoolean(this, "InvisibleInBFDlg", false);
		// Both browser filter dialog properties have every change-by flag turned off; the getters
		// below read their raw values.
		invisibleInBrowserFilterDialog.enableAllChangeBys(false);
		indexInBrowseFilterDialog = new JetNumber(this, "IndexInBFDlg", 0);
		indexInBrowseFilterDialog.enableAllChangeBys(false);
	}

	public int getIndexInBrowserFilterDialog() {
		return indexInBrowseFilterDialog.intValue();
	}

	public boolean isInvisibleInBrowserFilterDialog() {
		return invisibleInBrowserFilterDialog.booleanValue();
	}

	/**
	 * Static cache shared by all instances; while bEditable is false, getPropGrpsDesc returns null
	 * without building it.
	 */
	private static HashVector propGrpsCache = null;
	public HashVector getPropGrpsDesc() {
		if(!bEditable)
			return null;
		if(propGrpsCache != null){
			return propGrpsCache;
		}

		// Starts from duplicatePropGrpsDesc of the parent description, or from an empty HashVector
		// if that gives null; the Others and Accessibility groups are then read and edited in
		// place, so both must exist there.
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGrpsCache == null)
			propGrpsCache = new HashVector();
		propGrpsCache.remove("CSS");
		List tmpList = (List)propGrpsCache.get("Others");
		tmpList.remove("RecordLocation");
		tmpList.remove("ExportToCSV");
		tmpList.add("GotoDetail");
		tmpList.add("DetailTargetFrame");
		tmpList.add("InvisibleInBFDlg");
		tmpList.add("IndexInBFDlg");
		List propGrpList = null;
		// The Map group lists the four map-specific properties, and a TOC group with two anchor
		// properties follows it.
		propGrpList = new Vector(4);
		propGrpList.add("Name");
		propGrpList.add("ImageSource");
		propGrpList.add("AltContentType");
		propGrpList.add("ColumnName");
		propGrpsCache.put("Map",propGrpList);
		//add TOC 
		propGrpList = new Vector();
		propGrpsCache.put("TOC",propGrpList);
		propGrpList.add("TOCAnchor");
		propGrpList.add("AnchorDispValue");
	
		//Adjust Accessibility property location
		propGrpList = (List)propGrpsCache.get("Accessibility");
		propGrpList.add("ExternalID");
		propGrpList.add("ExternalStyle");
		propGrpList.add("Lang");
		propGrpsCache.remove("Accessibility");
		propGrpsCache.put("Accessibility",propGrpList);
		return propGrpsCache;
	}

}
