/*
 * Defines the report body container. It adds a suppress-empty flag, a cache flag and background
 * settings: a background type, a transparency number, and gradient, texture and image property
 * groups, all created under the prefix "BG". The IRptBody getters hand out these property objects
 * or their int values for the renderer. getUsedDataSet walks the body's object tree to list data
 * sets. The index map and the edit-time property-group description are built once and kept in
 * static fields.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.ireport.IRptBody;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetImgGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptReportBody extends JetRptDataContainer implements IRptBody {

	public JetBoolean cache;

	public JetBoolean suppressEmpty;

	private JetEnumeration backgroundType;

	private JetGradientGroundProperties gradientProps;

	private JetNumber bgTransparency;

	private JetTextureGroundProperties textureProps;

	private JetImgGroundProperties imgGround;

	public JetRptReportBody() {
		initProperties();
		setObjectType(262177);
	}

	public String getInstancePrefix() {
		return "ReportBody";
	}


	private static HashMap indecialMapCache = null;

	/**
	 * With n inherited entries, SuppressEmpty gets n, Cache n+1, BackgroundType n+2 and
	 * BGTransparency n+3. The three property-group classes then add their own "BG" entries through
	 * fillIndecialMap.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap pretIndecialMap = super.getIndecialMap();
					indecialMap.putAll(pretIndecialMap);
					int size = pretIndecialMap.size();

					indecialMap.put("SuppressEmpty", size++);
					indecialMap.put("Cache", size++);

					indecialMap.put("BackgroundType", size++);
					indecialMap.put("BGTransparency", size++);
					JetGradientGroundProperties.fillIndecialMap("BG",
							indecialMap);
					JetTextureGroundProperties.fillIndecialMap("BG",
							indecialMap);
					JetImgGroundProperties.fillIndecialMap("BG", indecialMap);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	private void initProperties() {
		// Cache defaults to true and is marked as not changeable by other objects. The inherited
		// anchor flag is switched on for the body.
		cache = new JetBoolean(this, "Cache", true);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
		cache.setCanChangeByOthers(false);
		cache.setEditFlag(0);
		anchor.set(true);
		backgroundType = new JetEnumeration(this, "BackgroundType", 124);
		backgroundType.set(Integer.valueOf(0));
		bgTransparency = new JetNumber(this, "BGTransparency", 0);

		// Gradient defaults run from blue to red, with start Y 100 and end Y 0. The texture
		// background defaults to white.
		gradientProps = new JetGradientGroundProperties(this, "BG");
		gradientProps.startClr.set(Color.BLUE);
		gradientProps.endClr.set(Color.RED);
		gradientProps.startY.set(100);
		gradientProps.endY.set(0);
		textureProps = new JetTextureGroundProperties(this, "BG");
		textureProps.background.set(Color.WHITE);

		imgGround = new JetImgGroundProperties(this, "BG");
	}

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			HashVector propDescHash = super.getPropGrpsDesc();
			propGrpsDescCache = duplicatePropGrpsDesc(propDescHash);

			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();
			
			
			// The Others, Accessibility groups must exist in the copied description, since each
			// list is used without a null check.
			List lst = (List) propGrpsDescCache.get("Others");
			// Position, float, clear, visibility and suppression entries are dropped and
			// SuppressEmpty is offered in their place. The whole Geometry group is removed.
			lst.remove("position");
			lst.remove("float");
			lst.remove("clear");
			lst.remove("Invisible");
			lst.remove("Suppressed");
			lst.remove("SuppressedIfNoRecords");

			lst.add("SuppressEmpty");
			propGrpsDescCache.remove("Geometry");
			String key = "TOC";
			// A new TOC group holds only TOCAnchor. Accessibility gains ExternalID, ExternalStyle
			// and Lang.
			lst = new Vector(1);
			propGrpsDescCache.put(key, lst);
			lst.add("TOCAnchor");

			key = "Accessibility";
			lst = (List) propGrpsDescCache.get(key);
			lst.add("ExternalID");
			lst.add("ExternalStyle");
			lst.add("Lang");

			propGrpsDescCache.remove(key);
			propGrpsDescCache.put(key, lst);
			return propGrpsDescCache;
		}
		return null;
	}


	public int getBackgroundType() {
		return backgroundType.intValue();
	}

	public JetNumber getBackgroundTranpercentProperty() {
		return bgTransparency;

	}

	public int getGradientStyle() {
		return gradientProps.style.intValue();

	}

	public JetColor[] getGrandientColorProperties() {
		// A fresh array is built on each call, start colour at index 0 and end colour at index 1.
		return new JetColor[] { gradientProps.startClr, gradientProps.endClr };
	}

	public JetNumber[] getGrandientPosProperties() {
		// Index order matters to callers: startX, startY, endX, endY.
		return new JetNumber[] { gradientProps.startX, gradientProps.startY,
				gradientProps.endX, gradientProps.endY };
	}

	public JetColor getTextureBackgroundProperty() {
		return textureProps.background;
	}

	public JetColor getTextureForegroundProperty() {
		return textureProps.foreground;
	}

	public int getTextureStyle() {
		return textureProps.style.intValue();
	}

	public JetImgProperty getBgImageProperty() {
		return imgGround.src;
	}

	public int getBgImageLayout() {
		return imgGround.layout.intValue();
	}

	public JetNumber[] getBackgroundImageSection() {
		// Index order: x, y, width, height of the image section.
		return new JetNumber[] { imgGround.sectionX, imgGround.sectionY,
				imgGround.sectionWidth, imgGround.sectionHeight };
	}
	
	// Collects the distinct data sets of all non-inheriting data containers in this body.
	public List getUsedDataSet(){
		
		List lst=new Vector();
		TreeIterater iter = new TreeIterater(this, false);
		JetObject child = null;
		while ((child = (JetObject) iter.next()) != null) {
			
			if (child instanceof JetRptDataContainer) {
				JetRptDataContainer jrdc=(JetRptDataContainer)child;
				Object nao =jrdc.dataSet.getObject();
				boolean flag =jrdc.dataInherit.get();
				// Containers with dataInherit set, or with no data set object, add nothing.
				// Duplicates are skipped by equals, so the list keeps traversal order of first
				// occurrences. The cast fails if the property holds something other than a
				// DataSet.
				if (!flag && nao !=null ){
					if (!lst.contains(nao)){
						lst.add((DataSet)nao);
					}
				}
			}
		}

		return lst;
	}

}
