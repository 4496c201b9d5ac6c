/*
 * Builds the text that names a report object before its display name is made unique, starting from
 * the class tag that ClassType gives for the object's class name and replacing it per object kind.
 * Text fields use their label or renderer type; database, parameter and crosstab aggregate fields
 * use their bound column or parameter name. Those bound names may be swapped for a business view
 * node's display name when the query's data resource type is 2. JRDisplayNameNS falls back to the
 * shared instance from getInstance when it is given no creator, and passes each result through its
 * own uniqueName.
 */
package jet.report;

import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

class JRDisplayPrefixCreator implements IDispNamePrefixCreator
{
	private static final String LABEL = "Label";
	private static final String RANK = "Rank";
	private static final String BARCODE = "Barcode";
	private static final String IMAGE = "Image";
	private static final String CHECK_BOX = "CheckBox";
	private static final String RADIO_BUTTON = "RadioButton";
	private static final String BUTTON = "Button";
	private static final String IMAGE_BUTTON = "ImageButton";
	private static final String TEXT_FIELD = "TextField";
	private static final String TEXT_AREA = "TextArea";
	private static final String LIST = "List";
	private static final String DROP_DOWN_LIST = "DropDownList";
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static JRDisplayPrefixCreator instance = null;

	protected static JRDisplayPrefixCreator getInstance()
	{
		if (instance == null)
		{
			instance = new JRDisplayPrefixCreator();
		}
		return instance;
	}

	@Override
	public String createDisplayPrefix(JetUUniverse univ, IReport report, QueryInfo queryMode, JetRptObject rptObject)
	{
		// The class tag is the default result; every branch below may replace it, and an object
		// matching no branch keeps this tag.
		String prefix = ClassType.getClassTagByClassName(rptObject.getClass().getName());
		// The more specific text types are tested inside this branch before the renderer-based tag
		// is chosen, so their label naming takes precedence.
		if (rptObject instanceof JetRptTextField)
		{
			if (rptObject instanceof JetRptAreaText)
			{
				prefix = areaTextLabel((JetRptAreaText) rptObject, prefix);
			}
			else if (rptObject instanceof JetRptMapTextField)
			{
				prefix = "Global Label";
			}
			else
			{
				// The renderer's type code decides the tag through renderTypeTag; for example, 6
				// gives "CheckBox" and an unlisted code gives "Label".
				int renderType = ((JetRptTextField) rptObject).getCurrentUsedRenderer().getRenderType();
				prefix = renderTypeTag(renderType);
			}
		}
		else if (rptObject instanceof JetRptDBField || rptObject instanceof JetRptParameterField)
		{
			// Database and parameter fields are named after what they are bound to, not after
			// their class.
			prefix = bindingPrefix(univ, report, queryMode, rptObject);
		}
		else if (rptObject instanceof JetRptSystemField)
		{
			prefix = systemFieldName((JetRptSystemField) rptObject, prefix);
		}
		else if (rptObject instanceof JetRptArea)
		{
			// An area is named by the current value of its name property.
			prefix = ((JetRptArea) rptObject).name.get();
		}
		else if (rptObject instanceof JetRptPolyLine)
		{
			prefix = "Line";
		}
		else if (rptObject instanceof JetRptTableColGroup)
		{
			prefix = "TableColumns";
		}
		else if (rptObject instanceof JetRptTableColumn)
		{
			// Codes 1 to 4 pick a column-kind name; any other code leaves the class tag in place.
			int type = ((JetRptTableColumn) rptObject).getTableColumnType();
			if (type == 1)
				prefix = "CommonColumn";
			else if (type == 2)
				prefix = "DetailColumn";
			else if (type == 3)
				prefix = "GroupColumn";
			else if (type == 4)
				prefix = "SummaryColumn";
		}
		else if (rptObject instanceof JetRptNavigation)
		{
			prefix = "NavigationControl";
		}
		else if (rptObject instanceof JetRptNavigationItem)
		{
			prefix = BUTTON;
		}
		else if (rptObject instanceof JetRptParamForm)
		{
			prefix = "ParameterFormControl";
		}
		else if (rptObject instanceof JetRptRefParameterField)
		{
			prefix = "ParameterControl";
		}
		else if (rptObject instanceof JetRptSliderCtrl)
		{
			prefix = "Slider";
		}
		else if (rptObject instanceof JetRptMap)
		{
			prefix = "ShapeMap";
		}
		else if (rptObject instanceof JetRptGMap)
		{
			prefix = "GeographicMap";
		}
		else if (rptObject instanceof JetRptGMarker)
		{
			prefix = "GMarker";
		}
		return prefix;
	}


	/**
	 * Area Text label
	 * @param rptObject JetRptObject
	 * @param prefix String
	 * @return String
	 */
	private String areaTextLabel(JetRptObject rptObject, String prefix)
	{
		// Only a parent that is an area changes the prefix; for example, an area named "Sales"
		// gives "Label for Sales", and any other parent keeps the class tag.
		if (rptObject.getParent() instanceof JetRptArea)
		{
			JetRptArea parent = (JetRptArea) rptObject.getParent();
			prefix = "Label for " + parent.name.get();
		}
		return prefix;
	}

	/**
	 * Display name for system field
	 * @param systemField JetRptSystemField
	 * @param prefix String
	 * @return String
	 */
	private String systemFieldName(JetRptSystemField systemField, String prefix)
	{
		// Only field type 9 is named after a group: the group-by of the enclosing group panel
		// (detail panels excluded), or of the table group above a group header or footer cell.
		if (systemField.getFieldType() == 9)
		{
			JetRptObject sectionNavCtrlBtn = (JetRptObject) systemField.getParent();
			if (sectionNavCtrlBtn instanceof JetRptSection)
			{
				JetRptSection rptSection = (JetRptSection) sectionNavCtrlBtn;
				if (rptSection.getParent() instanceof JetRptGroupPanel
						&& !(rptSection instanceof JetRptDetailPanel))
				{
					prefix = ((JetRptGroupPanel) rptSection.getParent()).groupBy.get();
				}
			}
			else if (sectionNavCtrlBtn instanceof JetRptTableCell)
			{
				if (sectionNavCtrlBtn.getParent() instanceof JetRptTableGroupFooter
						|| sectionNavCtrlBtn.getParent() instanceof JetRptTableGroupHeader)
				{
					JetRptObject tableGroup = (JetRptObject) ((JetRptObject) sectionNavCtrlBtn.getParent()).getParent();
					if (tableGroup instanceof JetRptTableGroup)
					{
						prefix = ((JetRptTableGroup) tableGroup).groupBy.get();
					}
				}
			}
		}

		// A null or empty group-by, or an empty class tag, falls back to the field's instance
		// prefix.
		if (prefix == null || prefix.isEmpty())
		{
			prefix = systemField.getInstancePrefix();
		}
		return prefix;
	}

	/**
	 * 得到控件类型的名称
	 *
	 * @param type int render type
	 * @return String
	 */
	private String renderTypeTag(int type)
	{
		// Label is also the result for any code not listed in the switch.
		String renderTag = LABEL;

		switch (type)
		{
			case 0:
				renderTag = LABEL;
				break;
			case 1:
				renderTag = RANK;
				break;
			case 3:
				renderTag = IMAGE;
				break;
			case 4:
				renderTag = TEXT_FIELD;
				break;
			case 5:
				renderTag = TEXT_AREA;
				break;
			case 6:
				renderTag = CHECK_BOX;
				break;
			case 7:
				renderTag = RADIO_BUTTON;
				break;
			case 8:
				renderTag = LIST;
				break;
			case 9:
				renderTag = DROP_DOWN_LIST;
				break;
			case 2:
				renderTag = BARCODE;
				break;
			case 10:
				renderTag = IMAGE_BUTTON;
				break;
			case 11:
			case 12:
			case 13:
				renderTag = BUTTON;
				break;
			default:
				renderTag = LABEL;
		}

		return renderTag;
	}

	/**
	 * Generate binding prefix
	 * @param univ JetUUniverse
	 * @param report IReport
	 * @param queryMode QueryMode
	 * @param obj JetRptObject
	 * @return String
	 */
	private String bindingPrefix(JetUUniverse univ, IReport report, QueryInfo queryMode, JetRptObject obj)
	{
		String prefix;
		if (obj instanceof JetRptDBField) //JetRptDBField or JetRptAreaDBText
		{
			if (obj instanceof JetRptCTAggField)
			{
				prefix = "";
				// The name comes from the used CTF display name when the field uses the CTF
				// directly, otherwise from its column name, and it may then be replaced by a
				// business view node name.
				if (((JetRptCTAggField) obj).getUseTypeValue() == CTSumFldInfo.USE_CTF_DIRECTLY)
				{
					prefix = ((JetRptCTAggField) obj).getUsedCTFDispName();
				}
				else
				{
					prefix = ((JetRptCTAggField) obj).getColumnName();
				}
				prefix = resolveBLNodeName(univ, report, queryMode, ((JetRptCTAggField) obj).blColumnName.get(), prefix);
			}
			else if (obj instanceof JetRptAreaDBText)
			{
				// An area DB text keeps this class tag unless its parent is an area.
				String objectName = ClassType.getClassTagByClassName(obj.getClass().getName());
				prefix = dbTextPrefix(univ, report, queryMode, (JetRptAreaDBText) obj, objectName);
			}
			else //JetRptDBField
			{
				prefix = resolveBLNodeName(univ, report, queryMode,
						((JetRptDBField) obj).blColumnName.get(), ((JetRptDBField) obj).getColumnName());
			}
		}
		else
		{
			if (obj instanceof JetRptParameterField) //JetRptParameterField
			{
				// The parameter's name is used, and a null or empty name falls back to the class
				// tag.
				prefix = ((JetRptParameterField) obj).sNParameter;
				if (prefix == null || prefix.isEmpty())
				{
					prefix = ClassType.getClassTagByClassName(obj.getClass().getName());
				}
			}
			else //default
			{
				prefix = ClassType.getClassTagByClassName(obj.getClass().getName());
			}
		}
		return prefix;
	}


	/**
	 * Form a suitable label for area object
	 * @param univ JetUUniverse
	 * @param report IReport
	 * @param queryMode QueryMode
	 * @param dbText JetRptAreaDBText
	 * @param prefix String
	 * @return String
	 */
	private String dbTextPrefix(JetUUniverse univ, IReport report, QueryInfo queryMode,
			JetRptAreaDBText dbText, String prefix)
	{
		//add for area
		if (dbText.getParent() instanceof JetRptArea)
		{
			JetRptArea parent = (JetRptArea) dbText.getParent();
			prefix = resolveBLNodeName(univ, report, queryMode, dbText.blColumnName.get(), dbText.getColumnName());
			// For example, column "Amount" inside area "East" gives "Amount for East", or the
			// node's display name in place of "Amount".
			prefix += " for " + parent.name.get();
		}
		return prefix;
	}


	/**
	 * resolve displayname for dataitem in LOV, flymeasure, flydimension
	 *
	 * @param blName String
	 * @param prefix String
	 * @return String
	 */
	private String resolveBLNodeName(JetUUniverse univ, IReport report, QueryInfo queryMode, String blName, String prefix)
	{
		// Lookup happens only when a business name and a query are present and the query's data
		// resource type is 2; in every other case the given prefix is returned unchanged.
		if (blName != null && queryMode != null && queryMode.getDataResoureType() == 2)
		{
			QueryInfo mode = queryMode;
			BLNode node = null;
			JetRptFlyFormulaMeasureSet flyMSet = null;

			// local fly measure set
			if (report != null)
			{
				// The report's on-the-fly formula measure set for this query is searched first by
				// qualified display name.
				flyMSet = report.getFlyFormulaMeasureSet(queryMode);
			}

			if (flyMSet != null)
			{
				node = flyMSet.getBLNodeByQualifiedDisplayName(blName);
			}

			// not exist, find in universe
			if (node == null)
			{
				// If that finds nothing, the universe database named by the query's datasource is
				// searched, using the business view named by the query.
				JetUDatabase db = univ != null ? univ.getDatabase(mode.getDatasourceName()) : null;
				if (db != null)
				{
					UnifiedBusinessView view = db.getBusinessView(mode.getBLName());
					if (view != null)
					{
						node = view.getByDisplayName(blName);
					}
				}
			}
			// A found node supplies its display name; otherwise the caller's fallback prefix is
			// kept.
			return node != null ? node.getDisplayName() : prefix;
		}
		else
		{
			return prefix;
		}
	}

}
