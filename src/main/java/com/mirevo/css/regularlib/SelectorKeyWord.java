/*
 * Translates between selector names, numeric selector IDs and report object class names. Each ID
 * equals the index of its name in the name array, so getSelectorName is a plain array read, while
 * getSelectorID goes through a hash table that also accepts alternative spellings. A second table
 * maps fully qualified class names to the same IDs and is returned whole by
 * getSelectorIDForJClassesMap. All state is static and filled during class initialization, and
 * nothing in this class changes it afterwards.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;
import java.util.Map;

/* This class keeps the selector names and their IDs */
public class SelectorKeyWord {

	private static final int SEDU = 2;

	/**
	 * Position in this array is the selector ID. The constants below and the loop in the second
	 * static block both rely on this, so inserting a name anywhere but the end shifts the ID of
	 * every later name.
	 */
	private static final String[] selectorNames = { // 68 selector strings: the universal selector (*) and the report object selectors.
			"*", "ArcShape", "BandedColumn", "BandedFooter", "BandedHeader",
			"BandedObject", "BandedPageFooter", "BandedPageHeader",
			"BoxShape", "ChartGradientLegend", "ChartGroupRectTitle",
			"ChartLabelObject", "ChartLegendObject", "ChartObject",
			"ChartOrgLine", "ChartOrgNode", "ChartPaperObject",
			"CrosstabAggregationField", "CrosstabAggregationSpecialField",
			"CrosstabDBField", "CrosstabDBTitleField", "CrosstabLabelField",
			"CrosstabObject", "CrosstabTextField", "DBField", "DetailPanel",
			"FilterControl", "Form", "GeoMap", "GoogleMap",
			"GroupControlImage", "GroupFooterPanel", "GroupHeaderPanel",
			"Image", "JBrowser", "JHyperLink", "JRotator", "LineShape", "Map",
			"MultiValueContainer", "NavigationControl", "NavigationItem",
			"OLEObject", "OvalShape", "PageFooterPanel", "PageHeaderPanel",
			"ParallelDetailPanel", "ParameterField", "ParameterForm",
			"ReferenceParameterField", "ReportBody", "RoundBoxShape", "Slider",
			"SpecialField", "Subreport", "TOC", "TableCell", "TableDetail",
			"TableFooter", "TableGroupFooter", "TableGroupHeader",
			"TableHeader", "TableObject", "Tabular", "TabularCell", "TextBox",
			"TextField", "TitleText" };

	/**
	 * Sentinel returned for names that are not found. It lies outside the array range, so passing
	 * it to getSelectorName gives null rather than a name.
	 */
	public static final int SELECTOR__UNDEFINED = Integer.MIN_VALUE;
	/**
	 * Each constant from here on equals the index of its name in selectorNames: for example,
	 * SELECTOR_BOXSHAPE is 8 and selectorNames[8] is "BoxShape". Keep the constants and the array
	 * in the same order.
	 */
	public static final int SELECTOR__UNIVERSAL = 0;
	public static final int SELECTOR_ARCSHAPE = 1;
	public static final int SELECTOR_BANDEDCOLUMN = 2;
	public static final int SELECTOR_BANDEDFOOTER = 3;
	public static final int SELECTOR_BANDEDHEADER = 4;
	public static final int SELECTOR_BANDEDOBJECT = 5;
	public static final int SELECTOR_BANDEDPAGEFOOTER = 6;
	public static final int SELECTOR_BANDEDPAGEHEADER = 7;
	public static final int SELECTOR_BOXSHAPE = 8;
	public static final int SELECTOR_CHARTGRADIENTLEGEND = 9;
	public static final int SELECTOR_CHARTGROUPRECTTITLE = 10;
	public static final int SELECTOR_CHARTLABELOBJECT = 11;
	public static final int SELECTOR_CHARTLEGENDOBJECT = 12;
	public static final int SELECTOR_CHARTOBJECT = 13;
	public static final int SELECTOR_CHARTORGLINE = 14;
	public static final int SELECTOR_CHARTORGNODE = 15;
	public static final int SELECTOR_CHARTPAPEROBJECT = 16;
	public static final int SELECTOR_CROSSTABAGGREGATIONFIELD = 17;
	public static final int SELECTOR_CROSSTABAGGREGATIONSPECIALFIELD = 18;
	public static final int SELECTOR_CROSSTABDBFIELD = 19;
	public static final int SELECTOR_CROSSTABDBTITLEFIELD = 20;
	public static final int SELECTOR_CROSSTABLABELFIELD = 21;
	public static final int SELECTOR_CROSSTABOBJECT = 22;
	public static final int SELECTOR_CROSSTABTEXTFIELD = 23;
	public static final int SELECTOR_DBFIELD = 24;
	public static final int SELECTOR_DETAILPANEL = 25;
	public static final int SELECTOR_FILTERCONTROL = 26;
	public static final int SELECTOR_FORM = 27;
	public static final int SELECTOR_GEOMAP = 28;
	public static final int SELECTOR_GOOGLEMAP = 29;
	public static final int SELECTOR_GROUPCONTROLIMAGE = 30;
	public static final int SELECTOR_GROUPFOOTERPANEL = 31;
	public static final int SELECTOR_GROUPHEADERPANEL = 32;
	public static final int SELECTOR_IMAGE = 33;
	public static final int SELECTOR_JBROWSER = 34;
	public static final int SELECTOR_JHYPERLINK = 35;
	public static final int SELECTOR_JROTATOR = 36;
	public static final int SELECTOR_LINESHAPE = 37;
	public static final int SELECTOR_MAP = 38;
	public static final int SELECTOR_MULTIVALUECONTAINER = 39;
	public static final int SELECTOR_NAVIGATIONCONTROL = 40;
	public static final int SELECTOR_NAVIGATIONITEM = 41;
	public static final int SELECTOR_OLEOBJECT = 42;
	public static final int SELECTOR_OVALSHAPE = 43;
	public static final int SELECTOR_PAGEFOOTERPANEL = 44;
	public static final int SELECTOR_PAGEHEADERPANEL = 45;
	public static final int SELECTOR_PARALLELDETAILPANEL = 46;
	public static final int SELECTOR_PARAMETERFIELD = 47;
	public static final int SELECTOR_PARAMETERFORM = 48;
	public static final int SELECTOR_REFERENCEPARAMETERFIELD = 49;
	public static final int SELECTOR_REPORTBODY = 50;
	public static final int SELECTOR_ROUNDBOXSHAPE = 51;
	public static final int SELECTOR_SLIDER = 52;
	public static final int SELECTOR_SPECIALFIELD = 53;
	public static final int SELECTOR_SUBREPORT = 54;
	public static final int SELECTOR_TOC = 55;
	public static final int SELECTOR_TABLECELL = 56;
	public static final int SELECTOR_TABLEDETAIL = 57;
	public static final int SELECTOR_TABLEFOOTER = 58;
	public static final int SELECTOR_TABLEGROUPFOOTER = 59;
	public static final int SELECTOR_TABLEGROUPHEADER = 60;
	public static final int SELECTOR_TABLEHEADER = 61;
	public static final int SELECTOR_TABLEOBJECT = 62;
	public static final int SELECTOR_TABULAR = 63;
	public static final int SELECTOR_TABULARCELL = 64;
	public static final int SELECTOR_TEXTBOX = 65;
	public static final int SELECTOR_TEXTFIELD = 66;
	public static final int SELECTOR_TITLETEXT = 67;

	// Maps report object class names to their selector IDs
	private static final Hashtable classSelectorIds;
	static {
		// Holds one class name for each ID from 1 to 67. The universal ID 0 has no class entry, so
		// no class lookup yields it. Values are autoboxed Integer objects, which callers of the
		// returned raw Map must cast.
		classSelectorIds = new Hashtable(67);
		// Keys are only strings; no class is loaded or checked here, so a class with a different
		// name simply finds no entry.
		classSelectorIds.put("jet.report.JetRptArcShape", SELECTOR_ARCSHAPE); // 1
		classSelectorIds.put("jet.report.JetRptSectionColumnInfo", SELECTOR_BANDEDCOLUMN); // 2
		classSelectorIds.put("jet.report.JetRptSectionFooter", SELECTOR_BANDEDFOOTER); // 3
		classSelectorIds.put("jet.report.JetRptSectionHeader", SELECTOR_BANDEDHEADER); // 4
		classSelectorIds.put("jet.report.JetRptSectionObject", SELECTOR_BANDEDOBJECT); // 5
		classSelectorIds.put("jet.report.JetRptSectionPageFooter",
				SELECTOR_BANDEDPAGEFOOTER); // 6
		classSelectorIds.put("jet.report.JetRptSectionPageHeader",
				SELECTOR_BANDEDPAGEHEADER); // 7
		classSelectorIds.put("jet.report.JetRptGTBox", SELECTOR_BOXSHAPE); // 8
		classSelectorIds.put("jet.report.chart.JetRptChartGradientChartLegend",
				SELECTOR_CHARTGRADIENTLEGEND); // 9
		classSelectorIds.put("jet.report.chart.JetRptChartGroupRectTitle",
				SELECTOR_CHARTGROUPRECTTITLE); // 10
		classSelectorIds.put("jet.report.chart.JetRptChartLabel",
				SELECTOR_CHARTLABELOBJECT); // 11
		classSelectorIds.put("jet.report.chart.JetRptChartLegend",
				SELECTOR_CHARTLEGENDOBJECT); // 12
		classSelectorIds.put("jet.report.chart.JetRptChartPlatform",
				SELECTOR_CHARTOBJECT); // 13
		classSelectorIds.put("jet.report.chart.JetRptChartOrgLine",
				SELECTOR_CHARTORGLINE); // 14
		classSelectorIds.put("jet.report.chart.JetRptChartOrgNode",
				SELECTOR_CHARTORGNODE); // 15
		classSelectorIds.put("jet.report.chart.JetRptChartPaper",
				SELECTOR_CHARTPAPEROBJECT); // 16
		classSelectorIds.put("jet.report.JetRptCTAggField",
				SELECTOR_CROSSTABAGGREGATIONFIELD); // 17
		classSelectorIds.put("jet.report.JetRptCTAggSpecialField",
				SELECTOR_CROSSTABAGGREGATIONSPECIALFIELD); // 18
		// The crosstab header field classes carry the CTHd prefix, while their aliases in the name
		// table drop it, so the alias is CTDBField, not CTHdDBField.
		classSelectorIds.put("jet.report.JetRptCTHdDBField", SELECTOR_CROSSTABDBFIELD);
		classSelectorIds.put("jet.report.JetRptCTHdDBTitleField",
				SELECTOR_CROSSTABDBTITLEFIELD);
		classSelectorIds.put("jet.report.JetRptCTHdLabelField",
				SELECTOR_CROSSTABLABELFIELD); // 21
		classSelectorIds.put("jet.report.JetRptCTCrossTab", SELECTOR_CROSSTABOBJECT); // 22
		classSelectorIds.put("jet.report.JetRptCTHdTextField",
				SELECTOR_CROSSTABTEXTFIELD); // 23
		classSelectorIds.put("jet.report.JetRptDBField", SELECTOR_DBFIELD); // 24
		classSelectorIds.put("jet.report.JetRptDetailPanel", SELECTOR_DETAILPANEL); // 25
		classSelectorIds.put("jet.report.JetRptFilterControl", SELECTOR_FILTERCONTROL); // 26
		classSelectorIds.put("jet.report.JetRptForm", SELECTOR_FORM); // 27
		classSelectorIds.put("jet.report.geomap.JetRptGeoMap", SELECTOR_GEOMAP); // 28
		classSelectorIds.put("jet.report.gmap.JetRptGMap", SELECTOR_GOOGLEMAP); // 29
		classSelectorIds.put("jet.report.JetRptGroupControlImg", SELECTOR_GROUPCONTROLIMAGE); // 30
		classSelectorIds.put("jet.report.JetRptGroupFooterPanel",
				SELECTOR_GROUPFOOTERPANEL); // 31
		classSelectorIds.put("jet.report.JetRptGroupHeaderPanel",
				SELECTOR_GROUPHEADERPANEL); // 32
		classSelectorIds.put("jet.report.JetRptPicture", SELECTOR_IMAGE);
		classSelectorIds.put("jet.udos.JBrowserTmpl", SELECTOR_JBROWSER);
		classSelectorIds.put("jet.udos.JHyperLinkTmpl", SELECTOR_JHYPERLINK);
		classSelectorIds.put("jet.udos.JRotatorTemplate", SELECTOR_JROTATOR);
		classSelectorIds.put("jet.report.JetRptLine", SELECTOR_LINESHAPE);
		classSelectorIds.put("jet.report.JetRptMap", SELECTOR_MAP); // 38
		classSelectorIds.put("jet.report.JetRptMultiValueContainer",
				SELECTOR_MULTIVALUECONTAINER); // 39
		classSelectorIds.put("jet.report.navigation.JetRptNavigation",
				SELECTOR_NAVIGATIONCONTROL); // 40
		classSelectorIds.put("jet.report.navigation.JetRptNavigationItem",
				SELECTOR_NAVIGATIONITEM); // 41
		classSelectorIds.put("jet.report.ole.JetRptOLEObject", SELECTOR_OLEOBJECT); // 42
		classSelectorIds.put("jet.report.JetRptOvalShape", SELECTOR_OVALSHAPE); // 43
		classSelectorIds.put("jet.report.JetRptPageFooterPanel",
				SELECTOR_PAGEFOOTERPANEL); // 44
		classSelectorIds.put("jet.report.JetRptPageHeaderPanel",
				SELECTOR_PAGEHEADERPANEL); // 45
		classSelectorIds.put("jet.report.JetRptParallelDetailPanel",
				SELECTOR_PARALLELDETAILPANEL); // 46
		classSelectorIds.put("jet.report.JetRptParameterField", SELECTOR_PARAMETERFIELD); // 47
		classSelectorIds.put("jet.report.JetRptParamForm", SELECTOR_PARAMETERFORM); // 48
		classSelectorIds.put("jet.report.JetRptRefParameterField",
				SELECTOR_REFERENCEPARAMETERFIELD); // 49
		classSelectorIds.put("jet.report.JetRptReportBody", SELECTOR_REPORTBODY); // 50
		classSelectorIds.put("jet.report.JetRptRoundBoxShape", SELECTOR_ROUNDBOXSHAPE); // 51
		classSelectorIds.put("jet.report.JetRptSliderCtrl", SELECTOR_SLIDER); // 52
		classSelectorIds.put("jet.report.JetRptSystemField", SELECTOR_SPECIALFIELD); // 53
		classSelectorIds.put("jet.report.JetRptSubReport", SELECTOR_SUBREPORT); // 54
		classSelectorIds.put("jet.report.JetRptTOC", SELECTOR_TOC); // 55
		classSelectorIds.put("jet.report.table.JetRptTableCell", SELECTOR_TABLECELL); // 56
		classSelectorIds.put("jet.report.table.JetRptTableDetail", SELECTOR_TABLEDETAIL); // 57
		classSelectorIds.put("jet.report.table.JetRptTableFooter", SELECTOR_TABLEFOOTER); // 58
		classSelectorIds.put("jet.report.table.JetRptTableGroupFooter",
				SELECTOR_TABLEGROUPFOOTER); // 59
		classSelectorIds.put("jet.report.table.JetRptTableGroupHeader",
				SELECTOR_TABLEGROUPHEADER); // 60
		classSelectorIds.put("jet.report.table.JetRptTableHeader", SELECTOR_TABLEHEADER); // 61
		classSelectorIds.put("jet.report.table.JetRptNewTable", SELECTOR_TABLEOBJECT); // 62
		classSelectorIds.put("jet.report.tabular.JetRptTabular", SELECTOR_TABULAR); // 63
		classSelectorIds.put("jet.report.tabular.JetRptTabularCell",
				SELECTOR_TABULARCELL); // 64
		classSelectorIds.put("jet.report.JetRptTextBox", SELECTOR_TEXTBOX); // 65
		classSelectorIds.put("jet.report.JetRptTextField", SELECTOR_TEXTFIELD); // 66
		classSelectorIds.put("jet.report.JetRptTitleTextField", SELECTOR_TITLETEXT); // 67
	}

	/**
	 * Keys are selector names exactly as written, so lookups are case sensitive: "Box" finds 8
	 * while "box" does not.
	 */
	private static final Hashtable selectorIds;
	static {
		selectorIds = new Hashtable(82);
		// Add all available selectors to hash table with mapping their names
		// to their IDs

		selectorIds.put(selectorNames[SELECTOR__UNIVERSAL],
				(Integer) (SELECTOR__UNIVERSAL));

		// Starts after the universal entry, which is already stored, and stores each name under
		// its own index; for example, "TextBox" at index 65 maps to 65. This relies on
		// selectorNames being assigned before this block runs. That holds because the array's
		// initializer appears earlier in the class; moving it below this block would make
		// getSelectorKwdArray return null during initialization.
		for (int index = SELECTOR__UNIVERSAL + 1; index < getSelectorKwdArray().length; ++index) {
			// By convention @ID=@IDX
			selectorIds.put(selectorNames[index], index);
		}

		// Alternative names for some selectors
		selectorIds.put("BandedColumnInfos", SELECTOR_BANDEDCOLUMN);
		// Aliases share the ID of the full name, so getSelectorID("Box") and
		// getSelectorID("BoxShape") both give 8, but getSelectorName(8) only returns "BoxShape".
		// An alias spelled like an existing key would replace that key's value, since
		// Hashtable.put overwrites.
		selectorIds.put("Box", SELECTOR_BOXSHAPE);
		selectorIds.put("CTAggField", SELECTOR_CROSSTABAGGREGATIONFIELD);
		selectorIds.put("CTAggSpecialField", SELECTOR_CROSSTABAGGREGATIONSPECIALFIELD);
		selectorIds.put("CTCrossTab", SELECTOR_CROSSTABOBJECT);
		selectorIds.put("CTDBField", SELECTOR_CROSSTABDBFIELD);
		selectorIds.put("CTDBTitleField", SELECTOR_CROSSTABDBTITLEFIELD);
		selectorIds.put("CTLabelField", SELECTOR_CROSSTABLABELFIELD);
		selectorIds.put("CTTextField", SELECTOR_CROSSTABTEXTFIELD);
		selectorIds.put("GroupControlImg", SELECTOR_GROUPCONTROLIMAGE);
		selectorIds.put("Line", SELECTOR_LINESHAPE);
		selectorIds.put("NavigationCtrl", SELECTOR_NAVIGATIONCONTROL);
		selectorIds.put("ParamForm", SELECTOR_PARAMETERFORM);
		selectorIds.put("RefParameterField", SELECTOR_REFERENCEPARAMETERFIELD);
		selectorIds.put("TableComp", SELECTOR_TABLEOBJECT);
	}

	/**
	 * Returns the array itself rather than a copy, so the static block and all callers read the
	 * same names.
	 */
	public static final String[] getSelectorKwdArray() {
		return selectorNames;
	}

	/**
	 * Valid input runs from -1 to the array length minus one (67); anything else, including
	 * SELECTOR__UNDEFINED, returns null. For example, 8 gives "BoxShape", -1 gives "*", and both
	 * 68 and -2 give null.
	 */
	public static final String getSelectorName(int selectorKeycode) {

		// Checking the range before indexing turns out-of-range codes into a null result instead
		// of an ArrayIndexOutOfBoundsException.
		if (selectorKeycode < -1
				|| selectorKeycode >= selectorNames.length) {

			return null;
		}

		// -1 is treated as the universal selector
		if (selectorKeycode == -1)
			selectorKeycode = SELECTOR__UNIVERSAL;

		return selectorNames[selectorKeycode];
	}

	/**
	 * Looks the name up among canonical names and aliases. An unknown name yields
	 * SELECTOR__UNDEFINED instead of null, so callers compare against that constant. A null
	 * argument makes Hashtable.get throw a NullPointerException rather than return the sentinel.
	 */
	public static final int getSelectorID(String selectorKeycode) {
		Integer selectorId = (Integer) selectorIds.get(selectorKeycode);
		if (selectorId == null) {
			selectorId = SELECTOR__UNDEFINED;
		}
		return selectorId.intValue();
	}

	/**
	 * Returns the table filled in the first static block, not a copy. It is keyed by fully
	 * qualified class name strings, such as "jet.report.JetRptTextBox", with Integer values, such
	 * as 65. A class name with no entry gives null from get rather than SELECTOR__UNDEFINED, so
	 * callers must test for null before unboxing.
	 */
	public static final Map getSelectorIDForJClassesMap() {

		return classSelectorIds;
	}
}
