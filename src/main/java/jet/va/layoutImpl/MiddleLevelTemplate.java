/*
 * Works out the display style of a report column or legend (font face, size, style flags, format
 * string, alignments and color) and returns it through the TemplateWrapper getters. The
 * constructor first applies fixed defaults and builds one child per bound field when the template
 * is one of two legend object types. It then overwrites these fields from the named column's
 * resource entity properties and business-logic node. Children get a null template, so they never
 * have children of their own. The getters that take a bound field id read the matching child, and
 * a null id selects this object's own values.
 */
package jet.va.layoutImpl;

import com.mirevo.datatypes.DataTypeUtils;

import java.awt.Color;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;

import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTLegend;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.va.layout.TemplateWrapper;
import jet.va.layout.autoDealing.VAAutoCalculator;

public class MiddleLevelTemplate implements TemplateWrapper{
	private DSTemplatible m_baseTemplate = null;

	private int m_index;

	private String m_fontFace;
	
	private int m_fontSize;	
	
	private boolean m_bold, m_italic, m_underline, m_strikethrough;
	
	private String m_format;
	
	private int m_horizontalAlignment;
	
	private int m_verticalAlignment;
	
	private Color m_fontColor;
	
	private String m_BLComulnName = null;
	
	private String mappingName=null;
	/**
	 * Keyed by bound field id, filled only by initFromLegend, and otherwise left null.
	 */
	private HashMap m_children = null;
	
	/**
	 * Both template and blColumnName may be null; a null column name skips dataset loading, which
	 * leaves any unset field at its Java default.
	 */
	public MiddleLevelTemplate(JetUUniverse universe, IReport report, DataSet dataSet, DSTemplatible template,String blColumnName) {
		this.m_baseTemplate = template;
		m_BLComulnName = blColumnName;
		
		if (template != null) {
			int templateType = template.getObjectType();

			// legend object types: one child template per bound field
			if (templateType == 327705 || templateType == 327700) {
				// Runs before loadFromDataSet, so a legend that also has a column name ends up
				// with the column's values in place of these defaults.
				initFromLegend((JetRptVCTLegend) template, universe, report, dataSet);
			}
		}
		// Always called, for legends too; for the children built in initFromLegend this is the
		// only initialisation.
		loadFromDataSet(universe, report, dataSet, blColumnName);
	}

	/**
	 * Sets fixed defaults for the legend itself, then builds one child per bound field, each
	 * styled from its own column.
	 */
	private void initFromLegend(JetRptVCTLegend template, JetUUniverse universe, IReport report, DataSet dataSet) {
		m_fontFace = "Arial"; //$NON-NLS-1$
		m_fontSize = VAAutoCalculator.DEFAULT_FONT_SIZE_UNIT;
		m_bold = m_italic = m_underline = m_strikethrough = false;
		m_format = "XXXXXXXXX...";
		m_horizontalAlignment = 0;
		m_verticalAlignment = 0;
		m_fontColor = Color.black;

		if (m_children == null)
			m_children = new HashMap();

		// A field id listed twice creates a second child that replaces the first under the same
		// key.
		for (String bindedBLColID : (List<String>) template.getBLBoundFields()) {
			// Passing a null template stops the child from taking the legend branch again, so
			// nesting is at most one level.
			MiddleLevelTemplate childTemplate = new MiddleLevelTemplate(universe, report, dataSet, null, bindedBLColID);
			m_children.put(bindedBLColID, childTemplate);
		}
	}	
	
	private void loadFromDataSet(JetUUniverse universe, IReport report, DataSet dataSet,String blColumnName){
		if(blColumnName != null){
			// The last argument is passed as true; each property read below falls back to a
			// default when the entity returns null for that key.
			JetUResourceEntity resourceEntity=ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, report, dataSet, blColumnName, true);

			if (resourceEntity.getPropertyValue("FontFace") == null)
				m_fontFace = "Arial";
			else
				m_fontFace = (String) resourceEntity.getPropertyValue("FontFace").getValue();
			if (resourceEntity.getPropertyValue("FontSize") == null)
				m_fontSize = VAAutoCalculator.DEFAULT_FONT_SIZE_UNIT;
			else
				m_fontSize = ((Integer) resourceEntity.getPropertyValue("FontSize").getValue()).intValue();
			if (resourceEntity.getPropertyValue("Bold") == null)
				m_bold = false;
			else
				m_bold = ((Boolean) resourceEntity.getPropertyValue("Bold").getValue()).booleanValue();
			if (resourceEntity.getPropertyValue("Italic") == null)
				m_italic = false;
			else
				m_italic = ((Boolean) resourceEntity.getPropertyValue("Italic").getValue()).booleanValue();
			if (resourceEntity.getPropertyValue("Underline") == null)
				m_underline = false;
			else
				m_underline = ((Boolean) resourceEntity.getPropertyValue("Underline").getValue()).booleanValue();
			if (resourceEntity.getPropertyValue("StrikeOut") == null)
				m_strikethrough = false;
			else
				m_strikethrough = ((Boolean) resourceEntity.getPropertyValue("StrikeOut").getValue()).booleanValue();
			
			// The scope resolves the column name to a business-logic node, which decides whether
			// measure rules or plain column rules apply.
			Scope scope = new Scope(universe, report, dataSet);
			BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blColumnName);
			
			// For a measure, format and alignments come from the dataset logic using the measure's
			// aggregation function, not from the entity's own Format or alignment properties.
			if (blNode instanceof MeasureInfo) {
				String defaultAggregation = ((MeasureInfo) blNode).getAggFunction();
				m_format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity, defaultAggregation);
				
				int dataType = scope.getDataSqlType((MeasureInfo) blNode);
				// DATE, TIME and TIMESTAMP columns always get horizontal alignment 1, whatever the
				// entity or aggregation defaults say.
				if (dataType == Types.DATE || dataType == Types.TIME || dataType == Types.TIMESTAMP)
					m_horizontalAlignment = 1;
				else {
					m_horizontalAlignment = horizontalAlignmentIndex(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity, defaultAggregation));
				}
				
				// The alignment name is turned into its array index; a name that is not found
				// becomes 0.
				m_verticalAlignment = verticalAlignmentIndex(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity, defaultAggregation));
			} else {
				// For a non-measure, the SQL type of the column descriptor picks the type-based
				// defaults used when a property is absent.
				int dataType = resourceEntity.getColDesc().getSqlType();
				if (resourceEntity.getPropertyValue("Format") == null)
					m_format = DataTypeUtils.getDefaultFormat(dataType);
				else
					m_format = (String) resourceEntity.getPropertyValue("Format").getValue();
				
				
				if (dataType == Types.DATE || dataType == Types.TIME || dataType == Types.TIMESTAMP)
					m_horizontalAlignment = 1;
				else {
					if (resourceEntity.getPropertyValue("HorizontalAlignment") == null)
						m_horizontalAlignment = DataTypeUtils.getDefaultHAlignment(dataType);
					else
						m_horizontalAlignment = ((Integer) resourceEntity.getPropertyValue("HorizontalAlignment").getValue()).intValue();
				}
				
				if (resourceEntity.getPropertyValue("VerticalAlignment") == null)
					m_verticalAlignment = DataTypeUtils.getDefaultVAlignment(dataType);
				else
					m_verticalAlignment = ((Integer) resourceEntity.getPropertyValue("VerticalAlignment").getValue()).intValue();
			}
			
			// The color is read the same way for both branches.
			if (resourceEntity.getPropertyValue("Foreground") == null)
				m_fontColor = VAAutoCalculator.DEFAULT_FONT_COLOR;
			else
				m_fontColor = (Color) resourceEntity.getPropertyValue("Foreground").getValue();
		}
	}
	
	/**
	 * Linear search that returns the position of the name in the horizontal names array, for
	 * example 2 when it matches the third entry; a null or unknown name returns 0.
	 */
	private int horizontalAlignmentIndex(String name) {
		for (int i = 0; i < EnumerationConstant.ALIGNMENT_HOR_STR_NAMES.length; i++) {
			if (EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[i].equals(name))
				return i;
		}
		return 0;
	}

	private int verticalAlignmentIndex(String name) {
		for (int i = 0; i < EnumerationConstant.ALIGNMENT_VER_STR_NAMES.length; i++) {
			if (EnumerationConstant.ALIGNMENT_VER_STR_NAMES[i].equals(name))
				return i;
		}
		return 0;
	}
	
	@Override
	public DSTemplatible getBaseTemplate() {
		return this.m_baseTemplate;
	}

	@Override
	public int getIndex() {
		// Stays 0 unless setIndex is called; the constructor never sets it.
		return m_index;
	}

	@Override
	public String getFontFace() {
		return m_fontFace;
	}

	@Override
	public int getFontSize() {
		return m_fontSize;
	}

	@Override
	public boolean isBoldFont() {
		return m_bold;
	}

	@Override
	public boolean isItalicFont() {
		return m_italic;
	}
	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	public void setBaseTemplate(DSTemplatible baseTemplate) {
		m_baseTemplate = baseTemplate;
	}

	public void setIndex(int index) {
		m_index = index;
	}

	public void setFontFace(String fontFace) {
		m_fontFace = fontFace;
	}

	public void setFontSize(int fontSize) {
		m_fontSize = fontSize;
	}

	public void setBold(boolean bold) {
		m_bold = bold;
	}

	public void setItalic(boolean italic) {
		m_italic = italic;
	}

	public String getBlComulnName() {
		return m_BLComulnName;
	}
	
	@Override
	public boolean isUnderlineFont() {
		return m_underline;
	}

	@Override
	public boolean isStrikethroughFont() {
		return m_strikethrough;
	}

	@Override
	public String getFormat() {
		return m_format;
	}

	@Override
	public int getHorizontalAlignment() {
		return m_horizontalAlignment;
	}

	@Override
	public int getVerticalAlignment() {
		return m_verticalAlignment;
	}

	@Override
	public Color getFontColor() {
		return m_fontColor;
	}

	public void  setBlComulnName(String blColumnName){
		m_BLComulnName = blColumnName;
	}
	
	/**
	 * The id-taking getters share one pattern: null means this template's own value, a known id
	 * gives the child's value, and an unknown id gives a fixed fallback.
	 */
	@Override
	public String getFontFace(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_fontFace;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.getFontFace() : null;
	}

	@Override
	public int getFontSize(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_fontSize;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		// An unknown field gives size 0, not the default font size used elsewhere.
		return template != null ? template.getFontSize() : 0;
	}

	@Override
	public boolean isBoldFont(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_bold;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.isBoldFont() : false;
	}

	@Override
	public boolean isItalicFont(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_italic;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.isItalicFont() : false;
	}

	@Override
	public boolean isUnderlineFont(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_underline;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.isUnderlineFont() : false;
	}

	@Override
	public boolean isStrikethroughFont(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_strikethrough;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.isStrikethroughFont() : false;
	}

	@Override
	public String getFormat(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_format;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		// An unknown field gets the same placeholder format that initFromLegend sets.
		return template != null ? template.getFormat() : "XXXXXXXXX...";
	}

	@Override
	public int getHorizontalAlignment(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_horizontalAlignment;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		// An unknown field falls back to horizontal alignment 2, whereas initFromLegend sets 0 for
		// the legend itself.
		return template != null ? template.getHorizontalAlignment() : 2;
	}

	@Override
	public int getVerticalAlignment(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_verticalAlignment;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.getVerticalAlignment() : 0;
	}

	@Override
	public Color getFontColor(String bindedBLColID) {
		if (bindedBLColID == null)
			return m_fontColor;
		TemplateWrapper template = (TemplateWrapper) m_children.get(bindedBLColID);
		return template != null ? template.getFontColor() : null;
	}

}
