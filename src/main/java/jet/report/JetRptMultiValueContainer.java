/*
 * Describes a data container that renders multiple values and carries its own item font settings
 * (face, size, bold, italic, colour) and an external title. Renderer lookup is delegated to the
 * report mode the object belongs to. The property index map and the property group description are
 * each built once and cached in static fields shared by all instances.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;

public class JetRptMultiValueContainer extends JetRptDataContainer implements Renderable{

	public JetFont fontName = new JetFont(this, "FontFace");
	
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);

	public JetBoolean bold = new JetBoolean(this, "Bold", false);

	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);

	public JetString eTitle = new JetString(this, "ExternalTitle");

	public JetRptMultiValueContainer() {
		setObjectType(262183);
	}
	
	public String getInstancePrefix() {
		return "MultiValueContainer";
	}
	
	/**
	 * Render type codes this container accepts; a fresh array is returned on each call.
	 */
	public int[] getCanUsedRenderTypes() {
		return new int[]{8, 9};
	}

	/**
	 * Returns null when the object is not attached to a report mode.
	 */
	public RptRenderer getCurrentUsedRenderer() {
		JetRptMode rptMode = this.getJetRptMode();
		if(rptMode == null) return null;
		return rptMode.getCurrentRender();
	}

	private static HashMap indecialMapCache = null;
	/**
	 * Appends the six font and title properties after the inherited indexes, in the order written
	 * here.
	 */
	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap sup = super.getIndecialMap();
					map.putAll(sup);
					int index = sup.size();
					map.put("Italic", new Integer(index++));
					map.put("ExternalTitle", new Integer(index++));
					map.put("Bold", new Integer(index++));
					map.put("Foreground", new Integer(index++));
					map.put("FontFace", new Integer(index++));
					map.put("FontSize", new Integer(index++));
					indecialMapCache=map;
				}
			}
		}
		return indecialMapCache;
	}

	private static HashVector propGrpsCache = null;
	/**
	 * Returns null unless editable; otherwise copies the inherited groups once. It adds id to CSS,
	 * a new ItemFormat group with the five font properties, the export switches to Others, and the
	 * external style, title and language to Accessibility.
	 */
	public HashVector getPropGrpsDesc() {
		if (!this.bEditable) return null;
		if (propGrpsCache != null) return propGrpsCache;
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsCache == null) propGrpsCache = new HashVector();
		
		List cssGrp = (List) propGrpsCache.get("CSS");
		cssGrp.add("id");

		String itemFormat = "ItemFormat";
		List ibg = new  Vector(5);
		propGrpsCache.put(itemFormat, ibg);
		ibg.add("FontFace");
		ibg.add("FontSize");
		ibg.add("Bold");
		ibg.add("Italic");
		ibg.add("Foreground");
		
		List othersGrp = (List) propGrpsCache.get("Others");
		
		othersGrp.add("ExportToHTML");
		othersGrp.add("ExportToPDF");
		othersGrp.add("ExportToText");
		othersGrp.add("ExportToRTF");
		othersGrp.add("ExportToXML");
		othersGrp.add("ExportToPostScript");
		othersGrp.add("ExportToApplet");

		String a11y = "Accessibility";
		List accessibilityGrp = (List)propGrpsCache.get(a11y);
		accessibilityGrp.add("ExternalStyle");
		accessibilityGrp.add("ExternalTitle");
		accessibilityGrp.add("Lang");
		// Re-putting Accessibility places it after ItemFormat and the other groups.
		propGrpsCache.remove(a11y);
		propGrpsCache.put(a11y,accessibilityGrp);

		return propGrpsCache;
	}

}
