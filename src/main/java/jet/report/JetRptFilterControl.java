/*
 * Holds an on-screen filter control's report properties and exposes them through the
 * OnScreenFilter interface. Filter entries are stored as parallel string vectors, one index per
 * entry: catalog, data source, query, resource type, BL name, column, BL column and runtime
 * column. setFilterEntries writes those vectors and getFilterEntries rebuilds OSF entries from
 * them. The fields of those entries call back into the control to read and write runtime column
 * names, which it finds by matching the vectors. A mapping table ties each identity to instance
 * names or to a marker meaning all, and the current selections use the same marker for select-all.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetMappingTable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.report.osf.DefaultOSFEntryImpl;
import jet.report.osf.DefaultOSFFieldImpl;
import jet.report.specialFunc.SpecialFunction;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * Implement the <link>jet.ireport.osf.OnScreenFilter</link> interface.
 * 
 */
public class JetRptFilterControl extends JetRptTemplateContainer implements
		OnScreenFilter {
	/**
	 * Slot order for the four-element per-side arrays: sideColors, sideWidths and the arrays built
	 * by the getBorder*Properties methods.
	 */
	public static final int IDX_TOP = 0;
	public static final int IDX_RIGHT = 1;
	public static final int IDX_BOTTOM = 2;
	public static final int IDX_LEFT = 3;

	// Marks a selection or mapping that covers all values.
	private final static String ALL_MARKER = "~@ALL@~";

	/**
	 * The eight vectors from here through runtimeColumnNames are parallel: index i in each
	 * describes filter entry i, and setFilterEntries appends exactly one value to each per entry
	 * so their lengths stay equal.
	 */
	private JetVector catalogNames;
	private JetVector dataSourceNames;
	private JetVector queryNames;
	/**
	 * Each entry's resource type as a decimal string; "0" means the column comes from columnNames,
	 * any other value means blNames and blColumnNames are used.
	 */
	private JetVector dataResourceTypes;
	private JetVector blNames;
	private JetColumnVector columnNames;
	private JetBLColumnVector blColumnNames;
	public JetVector runtimeColumnNames;
	private JetBoolean applyToAll;
	private JetVector applyToInsts;
	private JetVector applyToMapIdents;
	/**
	 * Maps an identity to a list of instance names, or to a one-element list holding ALL_MARKER;
	 * applyToMapIdents lists the identities added to it.
	 */
	private JetMappingTable applyToMap;
	/**
	 * A single ALL_MARKER element means every value is selected; otherwise it holds the selected
	 * values as strings, possibly none.
	 */
	private JetVector currentSelects;
	private JetStringList format;
	private JetBoolean bold;
	private JetBoolean italic;
	private JetFont fontFace;
	private JetUnitNumber fontSize;
	private JetColor foreground;
	private JetBoolean underline;
	private JetBoolean isShowTitle;
	private JetString titleText;
	private JetBoolean titleMapName;
	private JetBoolean titleBold;
	private JetBoolean titleItalic;
	private JetFont titleFontFace;
	private JetUnitNumber titleFontSize;
	private JetColor titleForeground;
	private JetColor titleBackground;
	private JetBoolean titleUnderline;
	private JetEnumeration titleHorizontalAlignment;
	private JetColor borderColor;
	private JetRptLineWidth borderWidth;
	private JetRptBorderStyle topLine;
	private JetRptBorderStyle bottomLine;
	private JetRptBorderStyle leftLine;
	private JetRptBorderStyle rightLine;
	/**
	 * Per-side colors and widths indexed by the IDX_ constants; they are registered in the index
	 * map, but getBorderColorProperties and getBorderWidthProperties return the shared borderColor
	 * and borderWidth instead.
	 */
	private JetColor sideColors[] = new JetColor[4];
	private JetRptLineWidth sideWidths[] = new JetRptLineWidth[4];
	private JetString artificialDataType;
	public JetString eTitle;
	private JetBoolean runInFlash;
	private JetBoolean isReverse;

	public JetRptFilterControl() {
		super();
		setObjectType(65540);

		this.catalogNames = new JetVector(this, "CatalogName");
		this.dataSourceNames = new JetVector(this, "dsName");
		this.queryNames = new JetVector(this, "queryName");
		dataResourceTypes = new JetVector(this, "DataResourceType");
		this.blNames = new JetVector(this, "blName");
		this.columnNames = new JetColumnVector(this, "ColumnName");
		this.blColumnNames = new JetBLColumnVector(this, "BLColumnName");
		this.runtimeColumnNames = new JetVector(this, "RuntimeColumnName");
		this.catalogNames.enableAllChangeBys(false);
		this.dataSourceNames.enableAllChangeBys(false);
		this.queryNames.enableAllChangeBys(false);
		this.dataResourceTypes.enableAllChangeBys(false);
		this.blNames.enableAllChangeBys(false);
		this.columnNames.enableAllChangeBys(false);
		this.blColumnNames.enableAllChangeBys(false);
		this.runtimeColumnNames.enableAllChangeBys(false);
		// Seed one default entry (empty names, data source "Data Source 1", type 0) so the
		// parallel vectors start at length one; setFilterEntries restores this same entry when it
		// is given no usable entries.
		this.catalogNames.add("");
		dataSourceNames.add("Data Source 1");
		this.queryNames.add("");
		dataResourceTypes.add(String
				.valueOf(0));
		this.blNames.add("");
		this.columnNames.add("");
		this.blColumnNames.add("");
		this.runtimeColumnNames.add("");
		this.applyToAll = new JetBoolean(this, "ApplyToAll", true);
		this.applyToInsts = new JetVector(this, "ApplyToInsts");
		this.applyToMapIdents = new JetVector(this, "ApplyToMapIdents");
		this.applyToMap = new JetMappingTable(this, "ApplyToMap");
		// Start with the current identity applying to all instances, recorded both in the mapping
		// table and in the identity list so the two agree.
		Vector ident_values = new Vector(1);
		ident_values.add(ALL_MARKER);
		this.applyToMap.addMapping("~@IDCURRENT@~", ident_values);
		this.applyToMapIdents.add("~@IDCURRENT@~");
		this.applyToMap.enableAllChangeBys(false);
		this.applyToMapIdents.enableAllChangeBys(false);
		this.currentSelects = new JetVector(this, "CurrentSelects");
		this.currentSelects.enableAllChangeBys(false);
		this.format = new JetStringList(this, "Format");
		this.bold = new JetBoolean(this, "Bold");
		this.italic = new JetBoolean(this, "Italic");
		this.fontFace = new JetFont(this, "FontFace");
		this.fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
		this.foreground = new JetColor(this, "Foreground", Color.BLACK);
		this.underline = new JetBoolean(this, "Underline");
		this.isShowTitle = new JetBoolean(this, "IsShowTitle", true);
		this.titleText = new JetString(this, "TitleText");
		this.titleMapName = new JetBoolean(this, "TitleMapName", true);
		this.titleBold = new JetBoolean(this, "TitleBold", true);
		this.titleItalic = new JetBoolean(this, "TitleItalic");
		this.titleFontFace = new JetFont(this, "TitleFontFace");
		this.titleFontSize = new JetUnitNumber(this, "TitleFontSize",
				DEFAULT_FONTSIZE);
		this.titleForeground = new JetColor(this, "TitleForeground", Color.WHITE);
		this.titleUnderline = new JetBoolean(this, "TitleUnderline");
		this.titleBackground = new JetColor(this, "TitleBackground", 
				Color.GRAY, true);
		this.titleHorizontalAlignment = new JetEnumeration(this,
				"TitleHorizontalAlignment", 2);
		this.isShowTitle.enableAllChangeBys(false);
		this.titleText.enableAllChangeBys(false);
		// Edit flag 0 matches the titleMapName default of true; afterInit recomputes the flag from
		// the loaded value.
		this.titleText.setEditFlag(0);
		this.titleMapName.enableAllChangeBys(false);
		this.titleHorizontalAlignment.set(new Integer(0));
		this.borderColor = new JetColor(this, PropertyNames
				.getDefinitionName(PropertyNames.BorderColor), Color.GRAY);
		this.borderWidth = new JetRptLineWidth(this, PropertyNames
				.getDefinitionName(PropertyNames.BorderWidth));
		this.topLine = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.TopLine));
		this.bottomLine = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.BottomLine));
		this.leftLine = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.LeftLine));
		this.rightLine = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.RightLine));

		this.sideColors[IDX_TOP] = new JetColor(this, "border-top-color",
				Color.GRAY); 
		this.sideColors[IDX_RIGHT] = new JetColor(this, "border-right-color",
				Color.GRAY); 
		this.sideColors[IDX_BOTTOM] = new JetColor(this, "border-bottom-color",
				Color.GRAY); 
		this.sideColors[IDX_LEFT] = new JetColor(this, "border-left-color",
				Color.GRAY); 

		this.sideWidths[IDX_TOP] = new JetRptLineWidth(this, "border-top-width");
		this.sideWidths[IDX_RIGHT] = new JetRptLineWidth(this,
				"border-right-width");
		this.sideWidths[IDX_BOTTOM] = new JetRptLineWidth(this,
				"border-bottom-width");
		this.sideWidths[IDX_LEFT] = new JetRptLineWidth(this,
				"border-left-width");

		this.topLine.set(new Integer(1));
		this.bottomLine.set(new Integer(1));
		this.leftLine.set(new Integer(1));
		this.rightLine.set(new Integer(1));
		eTitle = new JetString(this, "ExternalTitle");
		this.artificialDataType = new JetString(this, "ArtificialDataType",
		"String");
		this.artificialDataType.enableAllChangeBys(false);
		this.runInFlash = new JetBoolean(this, "RunInFlash", false);
		runInFlash.enableAllChangeBys(false);
		// Default size is 2.66 by 2.5 inches converted to the unit system; setEditable applies the
		// same two values to the width and height properties.
		this.iNWidth = ValueToUnit.convertInchToUnit(2.66);
		this.iNHeight = ValueToUnit.convertInchToUnit(2.5);
		this.isReverse = new JetBoolean(this, "IsReverse", false);
		isReverse.enableAllChangeBys(false);
	}

	public void setEditable() {
		super.setEditable();
		this.width.setUnitValue(ValueToUnit.convertInchToUnit(2.66));
		this.height.setUnitValue(ValueToUnit.convertInchToUnit(2.5));
	}

	public void afterInit() {
		super.afterInit();
		// Flag is 0 when titleMapName is true and 2 when false; set here so it reflects the value
		// loaded during initialization rather than the constructor default.
		this.titleText
				.setEditFlag(titleMapName.booleanValue() ? 0
						: 2);
	}

	public String getInstancePrefix() {
		return "FilterControl"; 
	}

	/**
	 * Static, so one map is shared by every instance and built only on the first call.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * Extends the parent's property-name-to-index map: parent entries are copied and this class's
	 * names get consecutive indexes starting at the parent's size. For example, if the parent map
	 * holds 40 names, CatalogName gets 40, dsName 41, and IsReverse the last index. The put order
	 * here, not the field order, fixes each index, so inserting a name shifts every later one.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			// The second null test inside the lock stops two threads that both saw null from each
			// building a map.
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap parent_map = super.getIndecialMap();
					map.putAll(parent_map);
					int index = parent_map.size();
					map.put("CatalogName", index++);
					map.put("dsName", index++);
					map.put("queryName", index++);
					map.put("blName", index++);
					map.put("DataResourceType", index++);
					map.put("ColumnName", index++);
					map.put("BLColumnName", index++);
					map.put("RuntimeColumnName", index++);
					map.put("ApplyToAll", index++);
					map.put("ApplyToInsts", index++);
					map.put("ApplyToMapIdents", index++);
					map.put("ApplyToMap", index++);
					map.put("CurrentSelects", index++);
					map.put("Format", index++);
					map.put("Bold", index++);
					map.put("Italic", index++);
					map.put("Foreground", index++);
					map.put("FontFace", index++);
					map.put("FontSize", index++);
					map.put("Underline", index++);
					map.put("IsShowTitle", index++);
					map.put("TitleText", index++);
					map.put("TitleMapName", index++);
					map.put("TitleBold", index++);
					map.put("TitleItalic", index++);
					map.put("TitleFontFace", index++);
					map.put("TitleFontSize", index++);
					map.put("TitleForeground", index++);
					map.put("TitleBackground", index++);
					map.put("TitleUnderline", index++);
					map.put("TitleHorizontalAlignment", index++);
					map.put(PropertyNames
							.getDefinitionName(PropertyNames.BorderColor),
							index++);
					map.put(PropertyNames
							.getDefinitionName(PropertyNames.BorderWidth),
							index++);
					map.put(PropertyNames
							.getDefinitionName(PropertyNames.TopLine), index++);
					map.put(PropertyNames
							.getDefinitionName(PropertyNames.BottomLine),
							index++);
					map.put(PropertyNames
							.getDefinitionName(PropertyNames.LeftLine), index++);
					map.put(PropertyNames
							.getDefinitionName(PropertyNames.RightLine),
							index++);
					map.put("border-top-width", index++);
					map.put("border-bottom-width", index++);
					map.put("border-left-width", index++);
					map.put("border-right-width", index++);
					map.put("border-top-color", index++);
					map.put("border-bottom-color", index++);
					map.put("border-left-color", index++);
					map.put("border-right-color", index++);
					map.put("ExternalTitle", index++);
					map.put("ArtificialDataType", index++);

					map.put("RunInFlash", index++);

					map.put("IsReverse", index++);
					// Assigned only after every name has been added.
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	private static HashVector propGrpsDescCache = null;

	/**
	 * Returns null unless the control is editable. The first editable call copies the parent's
	 * group description and adjusts it; later calls return that static copy, so all instances and
	 * callers share one object. The parent description must contain CSS, Color, Others and
	 * Accessibility groups, because their lists are fetched and changed without null checks.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}
			String group_key; 
			List group_list;

			group_list = (List) propGrpsDescCache.get("CSS");
			group_list.add("id"); 

			group_list = (List) propGrpsDescCache.get("Color");
			group_list.add("Foreground");

			group_list = (List) propGrpsDescCache.get("Others");
			// Suppression and record-location properties are dropped from Others for this control,
			// and the export switches are added.
			group_list.remove("Suppressed");
			group_list.remove("SuppressedIfNoRecords");
			group_list.remove("RecordLocation");
			group_list.add("ExportToHTML"); 
			group_list.add("ExportToPDF"); 
			group_list.add("ExportToText"); 
			group_list.add("ExportToRTF"); 
			group_list.add("ExportToXML"); 
			group_list.add("ExportToPostScript"); 
			group_list.add("ExportToApplet"); 

			// Border, Title and TextFormat are fresh lists put under their keys, replacing any
			// group of the same name copied from the parent.
			group_key = "Border"; 
			group_list = new Vector(6);
			group_list.add(PropertyNames
					.getDefinitionName(PropertyNames.BorderColor));
			group_list.add(PropertyNames
					.getDefinitionName(PropertyNames.BorderWidth));
			group_list
					.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			group_list.add(PropertyNames
					.getDefinitionName(PropertyNames.BottomLine));
			group_list
					.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			group_list.add(PropertyNames
					.getDefinitionName(PropertyNames.RightLine));
			propGrpsDescCache.put(group_key, group_list);

			group_key = "Title"; 
			group_list = new Vector(11);
			group_list.add("IsShowTitle"); 
			group_list.add("TitleText"); 
			group_list.add("TitleBold"); 
			group_list.add("TitleItalic"); 
			group_list.add("TitleFontFace"); 
			group_list.add("TitleFontSize"); 
			group_list.add("TitleForeground"); 
			group_list.add("TitleUnderline");
			group_list.add("TitleBackground"); 
			group_list.add("TitleMapName"); 
			group_list.add("TitleHorizontalAlignment"); 
			propGrpsDescCache.put(group_key, group_list);

			group_key = "TextFormat";
			group_list = new Vector(5);
			group_list.add("Bold");
			group_list.add("Italic");
			group_list.add("FontFace");
			group_list.add("FontSize");
			group_list.add("Underline");
			group_list.add("Format");
			propGrpsDescCache.put(group_key, group_list);

			group_key = "Accessibility";
			// Accessibility is taken out, extended with ExternalTitle and put back under the same
			// key.
			group_list = (List) propGrpsDescCache.get(group_key);
			propGrpsDescCache.remove(group_key);
			group_list.add("ExternalTitle");
			propGrpsDescCache.put(group_key, group_list);
			return propGrpsDescCache;
		} else {
			return null;
		}
	}

	/**
	 * True only when the identity maps to exactly one value and that value is ALL_MARKER; an
	 * unknown identity or an explicit name list gives false.
	 */
	public boolean isApplyToAllDataContainer(String identities) {
		List ident_values = (List) this.applyToMap.getMappingHash().get(
				identities);
		if (ident_values != null && ident_values.size() == 1) {
			return ((String) ident_values.get(0)).equals(ALL_MARKER);
		} else {
			return false;
		}
	}

	public List getApplyToInstNames(String identities) {
		List ident_values = (List) this.applyToMap.getMappingHash().get(
				identities);
		List result = new Vector(ident_values.size());
		Iterator it = ident_values.iterator();
		while (it.hasNext()) {
			String inst_name = (String) it.next();
			if (inst_name.equals(ALL_MARKER)) {
				result.clear();
				break;
			} else {
				result.add(inst_name);
			}
		}
		return result;
	}

	/**
	 * Matches the select-all form written by setCurrentSelections(true, ...).
	 */
	public boolean isCurrentSelectAll() {
		Vector selects = this.currentSelects.get();
		return selects.size() == 1 && selects.get(0).equals(ALL_MARKER);
	}

	/**
	 * Null means select all. Otherwise each stored value becomes a one-element String array, so
	 * ["A","B"] returns [["A"],["B"]]; an empty selection returns an empty list.
	 */
	public List getCurrentSelections() {
		String[] selects = this.currentSelects.toStringArray();
		if (selects.length == 1 && selects[0].equals(ALL_MARKER)) {
			return null;
		} else {
			Vector result = new Vector(selects.length);
			for (int idx = 0; idx < selects.length; ++idx) {
				result.add(new String[] {
					selects[idx]
				});
			}
			return result;
		}
	}

	public boolean isConditionReversed() {
		return isReverse.booleanValue();
	}

	public void setConditionReversed(boolean reverse) {
		isReverse.set(reverse);
	}

	/**
	 * Customized value lists are not supported: this reports false, the setter keeps nothing and
	 * the getter returns a new empty list.
	 */
	public boolean isCustomizedValueList() {
		return false;
	}

	public void setCustomizedValueList(boolean customized, List valueList) {
	}

	public List getCustomizedValueList() {
		return new Vector(0);
	}

	/**
	 * Builds one OSF entry per index of dataSourceNames, each holding a single field. Type 0
	 * entries get a three-part query info and the name from columnNames; other types add the BL
	 * name and type and take the name from blColumnNames. Every field shares the one Format value.
	 * runtimeColumnNames is first padded with empty strings so it has at least one element per
	 * entry.
	 */
	public List getFilterEntries() {
		Vector catalog_names = catalogNames.get();
		Vector ds_names = this.dataSourceNames.get();
		Vector query_names = this.queryNames.get();
		Vector data_resrc_types = this.dataResourceTypes.get();
		Vector bl_names = this.blNames.get();
		Vector column_names = this.columnNames.get();
		Vector bl_column_names = this.blColumnNames.get();
		Vector runt_column_names = this.runtimeColumnNames.get();
		String format_str = this.format.get();
		int size = ds_names.size();
		List result = new Vector(size);
		int runt_names_size = runt_column_names.size();
		if (runt_names_size < size) {
			for (int idx = runt_names_size; idx < size; ++idx) {
				this.runtimeColumnNames.add("");
			}
		}
		for (int idx = 0; idx < size; ++idx) {
			// Types are stored as strings; a non-numeric value makes parseInt throw
			// NumberFormatException.
			int data_resrc_type = Integer.parseInt((String) data_resrc_types
					.get(idx));
			String catalog_name = (String) catalog_names.get(idx);
			String ds_name = (String) ds_names.get(idx);
			String query_name = (String) query_names.get(idx);
			String runt_column_name = (String) runt_column_names.get(idx);
			DefaultOSFEntryImpl osf_entry = new DefaultOSFEntryImpl();
			if (data_resrc_type == 0) {
				QueryInfo query_info = new QueryInfoImpl(catalog_name, ds_name,
						query_name);
				osf_entry.addOSFField(new OSFFieldImpl(this, query_info,
						(String)column_names.get(idx), format_str,
						runt_column_name));
			} else {
				String bl_name = (String) bl_names.get(idx);
				QueryInfo query_info = new QueryInfoImpl(catalog_name, ds_name,
						query_name, bl_name, data_resrc_type);
				osf_entry.addOSFField(new OSFFieldImpl(this, query_info,
						(String)bl_column_names.get(idx), format_str,
						runt_column_name));
			}
			result.add(osf_entry);
		}
		return result;
	}

	/**
	 * No special function is kept; setSpecialFunction likewise stores nothing and returns null.
	 */
	public SpecialFunction getSpecialFunction() {
		return null;
	}

	public int getDisplayType() {
		return 8;
	}

	/**
	 * Field that routes runtime column name changes and refreshes through the owning control,
	 * whose runtimeColumnNames vector holds the value for the matching entry index.
	 */
	private class OSFFieldImpl extends DefaultOSFFieldImpl {
		private JetRptFilterControl control;

		OSFFieldImpl(JetRptFilterControl _control, QueryInfo _query_info,
				String _column_name, String _format, String _runt_column_name) {
			super(_query_info, _column_name, _format, _runt_column_name);
			this.control = _control;
		}

		protected void fireRuntimeColumnNameChanged(QueryInfo query_info_,
				String column_name_, String old_runt_column_name_,
				String runt_column_name_) {
			// The superclass handling runs first, then the control records the new name at the
			// matching entry index.
			super.fireRuntimeColumnNameChanged(query_info_, column_name_,
					old_runt_column_name_, runt_column_name_);
			if (this.control != null) {
				this.control.setOSFFieldRuntimeColumnName(query_info_,
						column_name_, old_runt_column_name_, runt_column_name_);
			}
		}

		protected String refreshRuntimeColumnName(QueryInfo query_info_,
				String column_name_) {
			// With a control, the name is read back from runtimeColumnNames by matching the query
			// info and column name; without one, the superclass result is used.
			if (this.control != null) {
				return this.control.getOSFFieldRuntimeColumnName(query_info_,
						column_name_);
			} else {
				return super.refreshRuntimeColumnName(query_info_, column_name_);
			}
		}
	}

	/**
	 * Identities in the order they were added by the constructor, setApplyToAll and
	 * setApplyToInstNames.
	 */
	public List getAllIdentities() {
		return applyToMapIdents.get();
	}

	public void setCurrentSelections(List currentSelects) {
		// A null list means select all; any non-null list, even an empty one, is stored as an
		// explicit selection.
		setCurrentSelections(currentSelects == null, currentSelects);
	}

	/**
	 * Stores ALL_MARKER alone when current_select_all is true, whatever the list holds; otherwise
	 * it copies the list's strings in order, or stores an empty vector when the list is null.
	 * Elements must be Strings because of the cast.
	 */
	public void setCurrentSelections(boolean current_select_all,
			List row_white_list) {
		Vector selects;
		if (current_select_all) {
			selects = new Vector(1);
			selects.add(ALL_MARKER);
		} else if (row_white_list != null) {
			selects = new Vector(row_white_list.size());
			Iterator it = row_white_list.iterator();
			while (it.hasNext()) {
				String select = (String) it.next();
				selects.add(select);
			}
		} else {
			selects = new Vector(0);
		}
		currentSelects.set(selects);
	}

	public SpecialFunction setSpecialFunction(SpecialFunction sf) {
		return null;
	}

	/**
	 * Removes the identity from both the mapping table and the identity list so the two stay in
	 * step.
	 */
	public void delApplyToInstName(String identifies) {
		this.applyToMap.getMappingHash().remove(identifies);
		this.applyToMapIdents.remove(identifies);
	}

	/**
	 * A new identity gets a fresh one-element list and is appended to applyToMapIdents; an
	 * existing one has its list cleared and refilled in place, so the identity list gains no
	 * duplicate.
	 */
	public void setApplyToAll(String identifies) {
		List list = (List) this.applyToMap.getMappingHash().get(identifies);
		if (list == null) {
			List ident_values = new Vector(1);
			ident_values.add(ALL_MARKER);
			this.applyToMap.addMapping(identifies, ident_values);
			this.applyToMapIdents.add(identifies);
		} else {
			list.clear();
			list.add(ALL_MARKER);
		}
	}

	/**
	 * Same add-or-replace pattern as setApplyToAll: a new identity gets a copy of inst_name_list,
	 * and an existing one has its list emptied and refilled from it. A list holding ALL_MARKER
	 * alone reads back as apply-to-all.
	 */
	public void setApplyToInstNames(String identifies, List inst_name_list) {
		List list = (List) this.applyToMap.getMappingHash().get(identifies);
		if (list == null) {
			List ident_values = new Vector(inst_name_list);
			this.applyToMap.addMapping(identifies, ident_values);
			this.applyToMapIdents.add(identifies);
		} else {
			list.clear();
			list.addAll(inst_name_list);
		}
	}

	/**
	 * Clears all eight entry vectors, then appends one value to each per non-null entry, so the
	 * vectors end equal in length. Only the first field of each entry is read. Format takes the
	 * first non-null format string in entry order. If the list is null or empty, or every entry is
	 * null, an error is logged and the constructor's single default entry is restored with an
	 * empty format.
	 */
	public void setFilterEntries(List filter_entries) {
		boolean valid = false;
		String format_str = null;
		this.catalogNames.clear();
		this.dataSourceNames.clear();
		this.queryNames.clear();
		this.blNames.clear();
		this.dataResourceTypes.clear();
		this.columnNames.clear();
		this.blColumnNames.clear();
		this.runtimeColumnNames.clear();
		int size = filter_entries == null ? 0 : filter_entries.size();
		for (int outer_idx = 0; outer_idx < size; ++outer_idx) {
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) filter_entries
					.get(outer_idx);
			if (entry == null)
				continue;
			valid = true;
			OSFField field = entry.getFieldAt(0);
			final QueryInfo query_info = field.getQueryInfo();
			this.catalogNames.add(query_info.getCatalogName());
			this.dataSourceNames.add(query_info.getDatasourceName());
			this.queryNames.add(query_info.getQueryName());
			int data_resrc_type = query_info.getDataResoureType();
			this.dataResourceTypes.add(String.valueOf(data_resrc_type));
			// Type 0 keeps the field name in columnNames and blanks the BL slots; other types
			// store the BL name and put the field name in blColumnNames, mirroring how
			// getFilterEntries reads them.
			if (data_resrc_type == 0) {
				this.blNames.add("");
				this.columnNames.add(field.getFieldName());
				this.blColumnNames.add("");
			} else {
				this.blNames.add(query_info.getBLName());
				this.columnNames.add("");
				this.blColumnNames.add(field.getFieldName());
			}
			String column_name = field.getRuntimeColumnName();
			// Null runtime names are stored as empty strings, so later lookups compare against "".
			if (column_name == null)
				column_name = "";
			this.runtimeColumnNames.add(column_name);
			if (format_str == null) {
				format_str = field.getFormatStr();
			}
		}
		if (valid) {
			this.format.set(format_str);
		} else {
			if (JRLog.isError(3)) {
				JRLog.error(3, "Error on setting EMPTY OSFEntries to "
						+ this.getClass().getSimpleName() + "(inst name=" + this.getInstNameDirectly()
						+ ")!, Now it has been reset to initial. "
						+ "Because will error on running, please reset OSFEntries again.");
			}
			this.catalogNames.add("");
			dataSourceNames.add("Data Source 1");
			this.queryNames.add("");
			dataResourceTypes.add(String
					.valueOf(0));
			this.blNames.add("");
			this.columnNames.add("");
			this.blColumnNames.add("");
			this.runtimeColumnNames.add("");
			this.format.set("");
		}
	}

	/**
	 * Finds the field's entry by intersecting the index sets where each vector matches. Catalog,
	 * data source, query and type compare exactly, while column and BL names ignore case. With
	 * several matches, those whose stored runtime name equals the old name are preferred if any
	 * exist. The highest remaining index is written, after padding runtimeColumnNames with empty
	 * strings. Returns false only when nothing matches. E.g. if entries 0 and 2 match and entry 2
	 * holds the old name, index 2 is set; if neither holds it, both remain and 2 is still chosen.
	 */
	protected final boolean setOSFFieldRuntimeColumnName(QueryInfo query_info,
			String column_name, String old_runt_column_name, String runt_column_name) {
		Set matchings = matchingIndexes(catalogNames, query_info
				.getCatalogName(), false);
		matchings = intersect(matchings, matchingIndexes(dataSourceNames,
				query_info.getDatasourceName(), false));
		matchings = intersect(matchings, matchingIndexes(queryNames, query_info
				.getQueryName(), false));
		int data_resrc_type = query_info.getDataResoureType();
		matchings = intersect(matchings,
				matchingIndexes(dataResourceTypes, String
						.valueOf(data_resrc_type), false));
		if (data_resrc_type == 0) {
			matchings = intersect(matchings, matchingIndexes(columnNames,
					column_name, true));
		} else {
			matchings = intersect(matchings, matchingIndexes(blNames,
					query_info.getBLName(), true));
			matchings = intersect(matchings, matchingIndexes(blColumnNames,
					column_name, true));
		}
		if (matchings.size() == 0) {
			return false;
		} else if (matchings.size() > 1) {
			// narrow several matches down by the old runtime column name
			Set matchings2 = intersect(matchings, matchingIndexes(
					runtimeColumnNames, old_runt_column_name, false));
			if (!matchings2.isEmpty()) {
				matchings = matchings2;
			}
		}
		Vector idx_list;
		// Sorted so lastElement is the largest matching index.
		idx_list = new Vector(matchings);
		Collections.sort(idx_list);
		int locate = ((Integer) idx_list.lastElement()).intValue();
		Vector columns = this.runtimeColumnNames.get();
		for (int idx = columns.size(); idx <= locate; ++idx) {
			columns.add("");
		}
		columns.set(locate, runt_column_name);
		return true;
	}
	
	/**
	 * Uses the same matching as setOSFFieldRuntimeColumnName, without the old-name narrowing, and
	 * reads the highest matching index. Returns "" when nothing matches. It also returns "" when
	 * runtimeColumnNames is too short, after padding it up to that index.
	 */
	protected String getOSFFieldRuntimeColumnName(QueryInfo query_info,
			String column_name) {
		Set matchings = matchingIndexes(catalogNames, query_info
				.getCatalogName(), false);
		matchings = intersect(matchings, matchingIndexes(dataSourceNames,
				query_info.getDatasourceName(), false));
		matchings = intersect(matchings, matchingIndexes(queryNames, query_info
				.getQueryName(), false));
		int data_resrc_type = query_info.getDataResoureType();
		matchings = intersect(matchings,
				matchingIndexes(dataResourceTypes, String
						.valueOf(data_resrc_type), false));
		if (data_resrc_type == 0) {
			matchings = intersect(matchings, matchingIndexes(columnNames,
					column_name, true));
		} else {
			matchings = intersect(matchings, matchingIndexes(blNames,
					query_info.getBLName(), true));
			matchings = intersect(matchings, matchingIndexes(blColumnNames,
					column_name, true));
		}
		if (matchings.size() == 0) {
			return "";
		}
		Vector idx_list;
		idx_list = new Vector(matchings);
		Collections.sort(idx_list);
		int locate = ((Integer) idx_list.lastElement()).intValue();
		Vector runt_columns = this.runtimeColumnNames.get();
		if (runt_columns.size() <= locate) {
			for (int idx = runt_columns.size(); idx <= locate; ++idx) {
				runt_columns.add("");
			}
			return "";
		} else {
			return (String) runt_columns.get(locate);
		}
	}

	// Returns a new set holding the indexes present in both sets.
	private Set intersect(Set filter_indexes, Set index_set) {
		// The arguments are copied into new sets, so the caller's sets are not changed.
		Set filter_ids = new HashSet(filter_indexes);
		Set index_ids = new HashSet(index_set);
		filter_ids.retainAll(index_ids);
		index_ids.retainAll(filter_ids);
		return index_ids;
	}

	// Collects the indexes of all entries equal to find_value (null matches null).
	private Set matchingIndexes(JetVector value_list, String find_value,
			boolean ignoreCase) {
		// A non-null stored value never matches a null find_value, since equals and
		// equalsIgnoreCase return false for null.
		Vector values = value_list.get();
		int size = values.size();
		Set result = new HashSet();
		String value;
		if (ignoreCase) {
			for (int idx = 0; idx < size; ++idx) {
				value = (String) values.get(idx);
				if (value == null) {
					if (find_value == null) {
						result.add(new Integer(idx));
					}
				} else if (value.equalsIgnoreCase(find_value)) {
					result.add(new Integer(idx));
				}
			}
		} else {
			for (int idx = 0; idx < size; ++idx) {
				value = (String) values.get(idx);
				if (value == null) {
					if (find_value == null) {
						result.add(new Integer(idx));
					}
				} else if (value.equals(find_value)) {
					result.add(new Integer(idx));
				}
			}
		}
		return result;
	}

	/**
	 * Defaults to "String" from the constructor.
	 */
	public String getArtificialDataType() {
		return this.artificialDataType.get();
	}

	public void setArtificialDataType(String dataType) {
		this.artificialDataType.set(dataType);
	}

	public boolean isRunInFlash() {
		return this.runInFlash.booleanValue();
	}

	public void setRunInFlash(boolean runInFlash) {
		this.runInFlash.set(runInFlash);
	}

	/**
	 * True only when the direct parent is a JetRptBnFilterCtrlContainer.
	 */
	public boolean isBuildInFilterCtrl() {
		return getParent() instanceof JetRptBnFilterCtrlContainer;
	}

	/**
	 * This and the following getters return the property objects held in the fields, so changes
	 * made through them alter this control.
	 */
	public JetStringList getFormatProperty() {
		return this.format;
	}

	public JetUnitNumber getFontSizeProperty() {
		return this.fontSize;
	}

	public JetColor getForegroundProperty() {
		return this.foreground;
	}

	public JetBoolean getIsBoldProperty() {
		return this.bold;
	}

	public JetBoolean getIsItalicProperty() {
		return this.italic;
	}

	public JetBoolean getIsUnderlineProperty() {
		return this.underline;
	}

	public JetFont getFontFaceProperty() {
		return this.fontFace;
	}

	public JetBoolean getIsShowTitleProperty() {
		return this.isShowTitle;
	}

	public JetBoolean getIsTitleMappedName() {
		return this.titleMapName;
	}

	public JetString getTitleTextProperty() {
		return this.titleText;
	}

	public JetBoolean getTitleIsBoldProperty() {
		return this.titleBold;
	}

	public JetBoolean getTitleIsItalicProperty() {
		return this.titleItalic;
	}

	public JetBoolean getTitleIsUnderlineProperty() {
		return this.titleUnderline;
	}

	public JetFont getTitleFontFaceProperty() {
		return this.titleFontFace;
	}

	public JetUnitNumber getTitleFontSizeProperty() {
		return this.titleFontSize;
	}

	public JetColor getTitleFontColorProperty() {
		return this.titleForeground;
	}

	public JetColor getTitleBackgroundClrProperty() {
		return this.titleBackground;
	}

	public int getTitleHorAlignment() {
		return titleHorizontalAlignment.intValue();
	}

	/**
	 * Builds a new array on each call in IDX_TOP, IDX_RIGHT, IDX_BOTTOM, IDX_LEFT order from the
	 * four side style properties.
	 */
	public JetRptBorderStyle[] getBorderStyleProperties() {
		JetRptBorderStyle provided_props[] = new JetRptBorderStyle[4];
		provided_props[IDX_TOP] = topLine;
		provided_props[IDX_RIGHT] = rightLine;
		provided_props[IDX_BOTTOM] = bottomLine;
		provided_props[IDX_LEFT] = leftLine;
		return provided_props;
	}

	/**
	 * All four slots hold the same borderColor object, so a change through any slot affects every
	 * side.
	 */
	public JetColor[] getBorderColorProperties() {
		JetColor provided_props[] = new JetColor[4];
		provided_props[IDX_TOP] = this.borderColor;
		provided_props[IDX_RIGHT] = this.borderColor;
		provided_props[IDX_BOTTOM] = this.borderColor;
		provided_props[IDX_LEFT] = this.borderColor;
		return provided_props;
	}

	/**
	 * All four slots hold the same borderWidth object, as with the colors above.
	 */
	public JetRptLineWidth[] getBorderWidthProperties() {
		JetRptLineWidth provided_props[] = new JetRptLineWidth[4];
		provided_props[IDX_TOP] = this.borderWidth;
		provided_props[IDX_RIGHT] = this.borderWidth;
		provided_props[IDX_BOTTOM] = this.borderWidth;
		provided_props[IDX_LEFT] = this.borderWidth;
		return provided_props;
	}

}
