package jet.crosstab.layout;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.crosstab.CTCrossTabDef;
import jet.crosstab.JCrossTabCreater;
import jet.crosstab.layout.util.CTRuntimeTools;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;

/**
 * <b>类描述: </b><br>
 * The fields of a crosstab template, each filed under its place (<code>CTTemplateField</code>):
 * header titles (key 0), header db fields (1), header total texts (2), aggregate labels (3),
 * aggregate fields (4) and special aggregate fields (5). A header field takes its depth on the
 * X side (column headers) or on the Y side (row headers), with -1 on the other side. Parsing the
 * template also gives the starting row header widths and column header heights, the fill colors of
 * the dimensions and the fields marked for auto fit.
 */
public class CTTemplateObjects {
	private JCrossTabCreater creater = null;

	private CTCrossTabDef ctCrossTabDef = null;

	private CTSpaceManager space = null;

	private CTCCUtil util = null;

	private Hashtable fields = new Hashtable();

	private boolean hasAggLabel = false;

	private boolean hasSpecialField = false;

	/** fill colors of the header db fields, by their place; null when no dimension has one */
	private Hashtable dimensionColorSetting = null;

	private Vector autoFitRowHeaders = null;

	private Vector autoFitColumnHeaders = null;

	private Vector autoFitBodyColumns = null;

	private int addedExpCol = 0;

	private int addedExpRow = 0;

	public CTTemplateObjects(JCrossTabCreater creater, CTSpaceManager space, CTCCUtil util) {
		this.creater = creater;
		this.space = space;
		this.util = util;
	}

	public void setCtCrossTabDef(CTCrossTabDef ctCrossTabDef) {
		this.ctCrossTabDef = ctCrossTabDef;
	}

	/**
	 * Files every field of the template under its place. Header db fields set the width of their
	 * row header level and the height of their column header level in the space manager, with the
	 * gaps on both sides.
	 */
	public void parseTemplate() {
		CrosstabVariables vars = creater.getCtEngine().getCtps();
		Vector children = creater.getRptCrossTab().getChildren();
		int maxAggXDepth = 0;
		int maxAggYDepth = 0;
		for (int i = 0, count = children.size(); i < count; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField hdField = (JetRptCTHdDBField) child;
				int depth = hdField.getDepth(null);
				boolean isX = hdField.getIsXHeader(null);
				CTTemplateField place = isX ? new CTTemplateField(CTTemplateField.HD_DB_FIELD, depth, -1, 0)
						: new CTTemplateField(CTTemplateField.HD_DB_FIELD, -1, depth, 0);
				fields.put(place, hdField);
				if (isX) {
					space.setColHeight(depth, CTRuntimeTools.adjustWH(util.getIntPropertyByName("Height", hdField)) + vars.getVerticalGap() * 2);
				} else {
					space.setRowWidth(depth, CTRuntimeTools.adjustWH(util.getIntPropertyByName("Width", hdField)) + vars.getHorizontalGap() * 2);
				}
				Color color = hdField.getFillColor(null);
				if (color != null) {
					if (dimensionColorSetting == null) {
						dimensionColorSetting = new Hashtable();
					}
					dimensionColorSetting.put(place, color);
				}
				if (util.getBooleanPropertyByName("AutoFit", hdField)) {
					if (isX) {
						autoFitColumnHeaders = addTo(autoFitColumnHeaders, place);
					} else {
						autoFitRowHeaders = addTo(autoFitRowHeaders, place);
					}
				}
			} else if (child instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField textField = (JetRptCTHdTextField) child;
				int depth = textField.getDepth(null);
				boolean isX = textField.getIsXHeader(null);
				short key;
				int index;
				if (child instanceof JetRptCTHdDBTitleField) {
					key = CTTemplateField.HD_TITLE_FIELD;
					index = -1;
				} else if (child instanceof JetRptCTHdLabelField) {
					key = CTTemplateField.AGG_LABEL_FIELD;
					index = ((JetRptCTHdLabelField) child).index.get();
					hasAggLabel = true;
				} else {
					key = CTTemplateField.HD_TOTAL_FIELD;
					index = 1;
				}
				fields.put(isX ? new CTTemplateField(key, depth, -1, index) : new CTTemplateField(key, -1, depth, index), textField);
			} else if (child instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField) child;
				int xDepth = aggField.getXDepth(null);
				int yDepth = aggField.getYDepth(null);
				int index = aggField.getIndex();
				CTTemplateField place = new CTTemplateField(CTTemplateField.AGG_DB_FIELD, xDepth, yDepth, index);
				if (child instanceof JetRptCTAggSpecialField) {
					// a special aggregate shows in the body in place of a normal one
					hasSpecialField = true;
					fields.put(new CTTemplateField(CTTemplateField.AGG_SPECIAL_FIELD, xDepth, yDepth, index), aggField);
					if (!fields.containsKey(place)) {
						fields.put(place, aggField);
					}
				} else {
					fields.put(place, aggField);
				}
				maxAggXDepth = Math.max(maxAggXDepth, xDepth);
				maxAggYDepth = Math.max(maxAggYDepth, yDepth);
				if (util.getBooleanPropertyByName("AutoFit", aggField)) {
					autoFitBodyColumns = addTo(autoFitBodyColumns, place);
				}
			}
		}
		// Aggregate fields at depths past the header levels the data defines take lines of their
		// own in the body: X depths give columns, Y depths rows.
		addedExpCol = Math.max(0, maxAggXDepth - ctCrossTabDef.getMaxColDefsLength());
		addedExpRow = Math.max(0, maxAggYDepth - ctCrossTabDef.getMaxRowDefsLength());
	}

	private static Vector addTo(Vector places, CTTemplateField place) {
		if (places == null) {
			places = new Vector();
		}
		places.addElement(place);
		return places;
	}

	/**
	 * The template field at the place, or null when the template has none there.
	 */
	public JetRptField getMatchedRptField(short key, int xDepth, int yDepth, int index) {
		return getMatchedRptField(new CTTemplateField(key, xDepth, yDepth, index));
	}

	public JetRptField getMatchedRptField(CTTemplateField place) {
		return (JetRptField) fields.get(place);
	}

	public boolean isHasAggLabel() {
		return hasAggLabel;
	}

	public boolean isHasSpecialField() {
		return hasSpecialField;
	}

	public boolean hasDimensionColorSetting() {
		return dimensionColorSetting != null;
	}

	public Hashtable getDimensionColorSetting() {
		return dimensionColorSetting;
	}

	/**
	 * The places of the row header fields marked for auto fit; null when there are none.
	 */
	public Vector getAutoFitRowHeaders() {
		return autoFitRowHeaders;
	}

	/**
	 * The places of the column header fields marked for auto fit; null when there are none.
	 */
	public Vector getAutoFitColumnHeaders() {
		return autoFitColumnHeaders;
	}

	/**
	 * The places of the aggregate fields marked for auto fit; null when there are none.
	 */
	public Vector getAutoFitBodyColumns() {
		return autoFitBodyColumns;
	}

	public int getAddedExpCol() {
		return addedExpCol;
	}

	public int getAddedExpRow() {
		return addedExpRow;
	}

	/**
	 * Drops the fields and the settings read from the template.
	 */
	public void clear() {
		fields.clear();
		autoFitRowHeaders = null;
		autoFitColumnHeaders = null;
		autoFitBodyColumns = null;
		hasAggLabel = false;
		dimensionColorSetting = null;
		addedExpCol = 0;
		addedExpRow = 0;
	}
}
