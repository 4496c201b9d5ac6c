/*
 * Represents a marker inside a geographic map as a group panel with properties for location,
 * tooltip text, icon and shadow images and their sizes, visibility flags, a conditional format
 * list and a mode reference. Conditional formatting works on the six image and size properties
 * listed by getIndecialMapForCF. setConditionalFormatList resolves those names through
 * getPropertyByCFControlName and clears their format-change state before attaching a list. Markers
 * can nest, and getSubGroupMarker returns the first child marker. Like the map, it caches its
 * property group description and name-to-index map in static fields shared by every marker.
 */
package jet.report.gmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.ireport.IDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.util.HashVector;

/**
 * This is the Marker object which is used in Geographic Map object.
 * 
 * The JetRptGMarker objects are the sub objects of JetRptGMap object.
 * 
 */
public class JetRptGMarker extends JetRptGroupPanel implements ConditionalFormatable {

	/**
	 * These field initializers run after super() and before the constructor body, so each flag is
	 * already registered on this object when the constructor marks Suppressed as transient.
	 */
	private JetBoolean invisible = new JetBoolean(this, "Invisible", false);

	private JetBoolean suppressed = new JetBoolean(this, "Suppressed", false);

	private JetBoolean suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords", false);

	private JetString location;

	private JetString markTip;

	private JetBoolean defaultIcons;

	private JetImgProperty image;

	private JetImgProperty shadow;

	private JetUnitNumber imageWidth;

	private JetUnitNumber imageHeight;

	private JetUnitNumber shadowWidth;

	private JetUnitNumber shadowHeight;

	private JetBoolean imageProportion;
	
	private JetBoolean imageProportionCopy;

	private JetQualifyReference conditionalFormatList;

	private JetQualifyReference refMode;

	public JetRptGMarker() {
		super();
		
		suppressed.setTransient(true);
		
		location = new JetString(this, "Location", "");
		markTip = new JetString(this, "MarkTip", "");
		defaultIcons = new JetBoolean(this, "DefaultIcons", true);
		defaultIcons.enableAllChangeBys(false);
		image = new JetImgProperty(this, "Image");
		// Image, Shadow and the four size properties below are the ones enabled for change by
		// conditional formatting, matching the names in getIndecialMapForCF.
		image.set("http://labs.google.com/ridefinder/images/mm_20_blue.png");
		image.enableAllChangeBys(false);
		image.setCanChangeByFmtt(true);
		shadow = new JetImgProperty(this, "Shadow");
		shadow.set("http://labs.google.com/ridefinder/images/mm_20_shadow.png");
		shadow.enableAllChangeBys(false);
		shadow.setCanChangeByFmtt(true);
		// The defaults are raw unit values, and getImageSizeInUnit and getShadowSizeInUnit return
		// them as they are.
		imageWidth = new JetUnitNumber(this, "ImageWidth", 720);
		imageHeight = new JetUnitNumber(this, "ImageHeight", 1200);
		shadowWidth = new JetUnitNumber(this, "ShadowWidth", 1320);
		shadowHeight = new JetUnitNumber(this, "ShadowHeight", 1200);
		imageWidth.enableAllChangeBys(false);
		imageWidth.setCanChangeByFmtt(true);
		imageHeight.enableAllChangeBys(false);
		imageHeight.setCanChangeByFmtt(true);
		shadowWidth.enableAllChangeBys(false);
		shadowWidth.setCanChangeByFmtt(true);
		shadowHeight.enableAllChangeBys(false);
		shadowHeight.setCanChangeByFmtt(true);		
		// Both fields point to the same JetBoolean, so a change made through one is seen through
		// the other.
		imageProportion = imageProportionCopy = new JetBoolean(this, "ImageProportion", true);
		imageProportion.enableAllChangeBys(false);
		
		conditionalFormatList = new JetQualifyReference(this, "ConditionalFormatList");
		refMode = new JetQualifyReference(this, "refMode");
	}

	public JetBoolean getInvisibleProperty() {
		return invisible;
	}

	public JetBoolean getSuppressedProperty() {
		return suppressed;
	}

	public JetBoolean getSuppressedIfNoRecordsProperty() {
		return suppressedIfNoRecords;
	}

	public JetString getLocationInfoProperty() {
		return location;
	}

	public JetString getMarkTipProperty() {
		return markTip;
	}

	public boolean isUseDefaultIcons() {
		return defaultIcons.booleanValue();
	}
	
	public void setUseDefaultIcons(boolean tf) {
		defaultIcons.set(tf);
	}

	public JetImgProperty getImageProperty() {
		return image;
	}

	public JetImgProperty getShadowProperty() {
		return shadow;
	}

	/**
	 * Returns a new two-element array on every call, holding the width first and then the height.
	 */
	public int[] getImageSizeInUnit() {
		return new int[] { imageWidth.getUnit(), imageHeight.getUnit() };
	}

	public void setImageSizeInUnit(int width, int height) {
		imageWidth.setUnitValue(width);
		imageHeight.setUnitValue(height);
	}

	public int[] getShadowSizeInUnit() {
		return new int[] { shadowWidth.getUnit(), shadowHeight.getUnit() };
	}

	public void setShadowSizeInUnit(int width, int height) {
		shadowWidth.setUnitValue(width);
		shadowHeight.setUnitValue(height);
	}

	public boolean isImageConstrainProportion() {
		return imageProportion.booleanValue();
	}

	public void setImageConstrainProportion(boolean tf) {
		imageProportion.set(tf);
	}
	
	/**
	 * Returns only the first direct child that is a marker, or null when there is none; deeper
	 * markers are reached by calling this again on that child.
	 */
	public JetRptGMarker getSubGroupMarker() {
		Vector v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Object c = v.elementAt(i);
			if (c instanceof JetRptGMarker) {
				return (JetRptGMarker)c;
			}
		}
		return null;
	}

	/**
	 * Builds a new map on every call, with indexes 0 to 5 in the order ImageWidth, ImageHeight,
	 * ShadowWidth, ShadowHeight, Image, Shadow; each key must resolve through nameToProperty.
	 */
	public HashMap getIndecialMapForCF() {
		HashMap indecialMapForCF = new HashMap(11); //设置HashMap的长度为11
		int i = 0;
		indecialMapForCF.put("ImageWidth", i++);
		indecialMapForCF.put("ImageHeight", i++);
		indecialMapForCF.put("ShadowWidth", i++);
		indecialMapForCF.put("ShadowHeight", i++);
		indecialMapForCF.put("Image", i++);
		indecialMapForCF.put("Shadow", i++);
		return indecialMapForCF;
	}

	/**
	 * The crosstab temporary storage is not kept, so the matching getter always returns null.
	 */
	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector v) {
		;// do nothing
	}

	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab() {
		return null;// do nothing
	}

	public boolean hasConditionalFormat() {
		return conditionalFormatList.getValue() != null;
	}

	public JetRptConditionalFormatList getConditionalFormatList() {
		return (JetRptConditionalFormatList) conditionalFormatList.getValue();
	}
	
	/**
	 * The six formatting properties are reset even when the list is null, so passing null both
	 * clears their format-change state and clears the reference.
	 */
	public void setConditionalFormatList(JetRptConditionalFormatList conditionalFormatList) {
		Set<String> indecialSet = getIndecialMapForCF().keySet();
		for (String p : indecialSet) {
			JetProperty temp = getPropertyByCFControlName(p);
			temp.setChangeByFmtt((String) null);
		}
		if (conditionalFormatList==null){
			this.conditionalFormatList.set((String) null);
			return;
		}
		Vector objs = conditionalFormatList.getRefObjects();
		if (objs != null) {
			// Empties the incoming list's referencing-object vector before this marker takes the
			// reference.
			objs.clear();
		}
		this.conditionalFormatList.setReference(conditionalFormatList);
	}

	public boolean canDoConditionalFormatting() {
		return true;
	}

	public JetRptReport getRptReport() {
		return JetRptReport.getReport(this);
	}

	public JetRptDataSet getDataSet() {
		// Finds the data container this marker is bound to, then asks the same logic object for
		// the data set that container uses.
		IDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(this);
		return (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
	}

	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList conditionalFormatList) {
		;// do nothing
	}

	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList() {
		return null;// do nothing
	}
	
	public JetProperty getPropertyByCFControlName(String controlName) {
		JetProperty ret = nameToProperty(controlName);
		// An unresolvable name raises an Error rather than an exception, so it also aborts callers
		// such as setConditionalFormatList.
		if (ret == null) {
			throw new Error(getClass().getName() + " should override getPropertyByCFControlName method for returning the JetProperty '" + controlName + "'");
		}
		return ret;
	}

	public JetQualifyReference getModeProperty() {
		return refMode;
	}

	// 支持的事件列表
	public List getEventToActionItemList() {
		List eventToActionItemList = new Vector();
		// refMode must hold an RptMode; its current render's supported events are copied into a
		// new list in iteration order.
		RptMode mode = (RptMode) refMode.getObject();
		Iterator it = mode.getCurrentRender().getSupportEvents().iterator();
		while (it.hasNext()) {
			RptEventToActionItem item = (RptEventToActionItem) it.next();
			eventToActionItemList.add(item);
		}
		return eventToActionItemList;
	}
	
	public int getObjectType() {
		return 33554466;
	}
	
	public boolean canBeBrowse() {
		return true;
	}

	public String getInstancePrefix() {
		return "GMarker";
	}
	

	/**
	 * Shared by every marker and built on the first editable call, like the map's cache.
	 */
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}
			List others = (List) propGrpsDescCache.get("Others");
			// Others is emptied so it holds only Invisible, and the GroupLayout, TOC and Security
			// groups are removed.
			others.clear();
			others.add("Invisible");
			propGrpsDescCache.remove("GroupLayout");
			propGrpsDescCache.remove("TOC")			;
			propGrpsDescCache.remove("Security");

			return propGrpsDescCache;
		}
		else {
			return null;
		}
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap map = super.getIndecialMap();
					indecialMap.putAll(map);
					// Fifteen entries follow the parent's; with a parent map of size n, Location
					// gets n and refMode gets n+14, and here ImageHeight comes before ImageWidth,
					// unlike the conditional formatting map.
					int i = map.size();
					indecialMap.put("Location", i++);
					indecialMap.put("MarkTip", i++);
					indecialMap.put("Suppressed", i++);
					indecialMap.put("SuppressedIfNoRecords", i++);
					indecialMap.put("Invisible", i++);
					indecialMap.put("DefaultIcons", i++);
					indecialMap.put("Image", i++);
					indecialMap.put("ImageHeight", i++);
					indecialMap.put("ImageWidth", i++);
					indecialMap.put("Shadow", i++);
					indecialMap.put("ShadowHeight", i++);
					indecialMap.put("ShadowWidth", i++);
					indecialMap.put("ImageProportion", i++);
					indecialMap.put("ConditionalFormatList", i++);
					indecialMap.put("refMode", i++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

}
