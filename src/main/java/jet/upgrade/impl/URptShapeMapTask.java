/*
 * Upgrades a shape map report object into the newer map structure. For sources older than V9SP1,
 * beforeUpgradeStart collects the column names of the old DB fields, notes whether a text field
 * exists and sets hasAlignment. That flag then drives the later hooks. createNewBasicStructure
 * adds a default area and possibly a text field. getChildUpgradeResult gives each upgraded area a
 * label plus one DB text field per collected column, each linked to the shape's center by a
 * polyline. afterCopyProperties fills an unset actual size, and afterFillStructure copies grouping
 * from an enclosing group panel or a universe summary.
 */
package jet.upgrade.impl;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.naming.PropertyNames;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptPolyLine;
import jet.report.mode.JetRptMode;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.util.MapUtil;
import jet.util.ValueToUnit;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

public class URptShapeMapTask extends UIDataContainerTask
{
	/**
	 * Static cache shared by every instance, created lazily by measureTextWidth as a plain default
	 * font one eighth of an inch high.
	 */
	private static Font blankFont = null;
	
	// set when upgrading from a version before V9SP1
	private boolean hasAlignment = false;
	
	/**
	 * Copied from the old map for every source version; when true, area fields are stacked at the
	 * origin instead of centered, and afterCopyProperties skips the image size lookup.
	 */
	private boolean isData;
	
	/**
	 * Combined with an empty childNames to decide whether createNewBasicStructure must add a
	 * default text field.
	 */
	private boolean hasTextField = false;
	
	/**
	 * Stays null unless the source predates V9SP1; every read is guarded by hasAlignment, which is
	 * set in that same branch.
	 */
	private List childNames = null;
	
	URptShapeMapTask(JetRptMap oldrptMap, UpgradeVersion srcVersion,
			UpgradeContext upgradeContext) {
		super(oldrptMap, srcVersion, upgradeContext);
	}
	
	protected void beforeUpgradeStart() throws JUpgradeFailtureException
	{
		super.beforeUpgradeStart();
		// Only maps from versions before V9SP1 need their children rebuilt into areas with aligned
		// fields.
		if (this.srcVersion.compareTo(UpgradeVersion.V9SP1) < 0)
		{
			
			childNames = new Vector();
			Vector oldChildren = this.oldrptObject.getChildren();
			Iterator oldIter = oldChildren.iterator();
			while (oldIter.hasNext())
			{
				Object oldChild = oldIter.next();
				// Column names are kept in child order and duplicates are not removed, so each DB
				// field yields one DB text field in every area.
				if (oldChild instanceof JetRptMapDBField)
				{
					String dbColumnName = ((JetRptMapDBField) oldChild).columnName.get();
					this.childNames.add(dbColumnName);
				}
				else if (oldChild instanceof JetRptMapTextField)
				{
					this.hasTextField = true;
				}
			}
			this.hasAlignment = true;
		}
		this.isData = ((JetRptMap) this.oldrptObject).isData.booleanValue();
	}

	/**
	 * Builds the default structure, then, for old versions, appends an editable area of type 0.
	 * When the old map had no DB fields and no text field, it also appends a text field with a
	 * fresh mode. The mode goes into allModes so it is registered with the other modes of the
	 * upgrade.
	 */
	protected JetObject createNewBasicStructure(List childResults,List allModes)throws JUpgradeFailtureException
	{
		JetRptMap map = (JetRptMap) super.createNewBasicStructure(childResults,allModes);
		if (this.hasAlignment)
		{
			JetRptArea rptArea = new JetRptArea();
			rptArea.setEditable();
			rptArea.type.set(Integer.valueOf(0));
			map.add(rptArea);
			
			if (this.childNames.isEmpty() && !this.hasTextField)
			{
				JetRptMapTextField newText = new JetRptMapTextField();
				newText.setEditable();
				JetRptMode newMode = (JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(0);
				newText.refMode.setObject(newMode);
				allModes.add(newMode);
				map.add(newText);
			}
		}		
		return map;
	}
	
	/**
	 * For old versions each upgraded area is rewritten: UseDefault is switched off and a label
	 * field plus one DB text field per collected column are added to it. Their new modes go into
	 * the child result's additional objects. Every other child takes the default path.
	 */
	protected UpgradeResult getChildUpgradeResult(JetObject oldchild) throws JUpgradeFailtureException
	{
		if (this.hasAlignment && oldchild instanceof JetRptArea)
		{
			UpgradeResult childUP = super.getChildUpgradeResult(oldchild);
			JetRptArea area = (JetRptArea) childUP.newObject;
			((JetBoolean) area.getProperty(PropertyNames.getDefinitionName(PropertyNames.UseDefault))).set(false);
			
			// In data mode, or when the coordinates are bound dynamically, the shape is not known
			// at upgrade time. The fields are therefore placed at 0,0, 6000 wide, with -1 leader
			// line points, and always stay visible.
			if (isData || area.coords.isChangeByOther())
			{
				// The label shows the area name; when the name is bound to another object that
				// binding is kept as a dynamic text.
				area.add(createBlankField(TYPE_AREA_TEXT, area.name.isChangeByOther() ? (String) area.name.getChangeByObject() : area.name.get(), area.name.isChangeByOther(), 0, 0, PROP_DEFAULT_W * 2, PROP_BASE_HEIGHT, false, -1, -1, -1, -1, childUP.addtionalObjs));
				for (int i = 0; i < this.childNames.size(); i++)
				{
					area.add(createBlankField(TYPE_AREA_DB_TEXT, (String) this.childNames.get(i), false, 0, 0, PROP_DEFAULT_W * 2, PROP_BASE_HEIGHT, false, -1, -1, -1, -1, childUP.addtionalObjs));				
				}			
			}
			else
			{
				int shapeType = area.type.intValue();
				// shapePointS[0][0] is compared below with the label box area, so it serves as the
				// size of the largest part; shapePointS[1] holds that part's points.
				double[][] shapePointS = MapUtil.getLargestShapeResult(shapeType, area.coords.get(), area.coordParts.get());
				double[] gCenter = MapUtil.getGeomertyCenterWithoutEmpty(shapeType, shapePointS[0][0], shapePointS[1]);
				// When the third returned value is not positive, the center is replaced by the
				// point of the shape nearest to it.
				if (gCenter[2] <= 0)
					gCenter = MapUtil.getNearestPointToGCenter(shapePointS[1], gCenter);
				int centerX = (int) gCenter[0];
				int centerY = (int) gCenter[1];
				int textWidth = -1;
				area.forbidenEditOnProps();
				if (area.name.isChangeByOther())
					textWidth = measureTextWidth((String) area.name.getChangeByObject());
				else
					textWidth = measureTextWidth(area.name.get());
				
				// Integer division applies to the half sizes. Example: center 5000,500 with
				// textWidth 2000 gives textX 4000 and textY 500 - 518 = -18, which the clamp below
				// raises to 0.
				int textX = (int) (gCenter[0] - textWidth / 2);
				int textY = (int) (gCenter[1] - PROP_BASE_HEIGHT / 2);
				if (textX < 0) textX = 0;
				if (textY < 0) textY = 0;	
				// Fields are hidden when the label box is larger than the shape. Example: 2000 *
				// 1037 = 2,074,000 exceeds a shape size of 1,000,000, so every field of that area
				// gets invisible set.
				boolean wiggleHint = (textWidth * PROP_BASE_HEIGHT > shapePointS[0][0]);
				
				JetRptField txtField = null;
				if (area.name.isChangeByOther())
					txtField = createBlankField(TYPE_AREA_TEXT, (String) area.name.getChangeByObject(), true, textX, textY, textWidth, PROP_BASE_HEIGHT, wiggleHint, centerX, centerY, textX + textWidth/2, textY, childUP.addtionalObjs);
				else
					txtField = createBlankField(TYPE_AREA_TEXT, area.name.get(), false, textX, textY, textWidth, PROP_BASE_HEIGHT, wiggleHint, centerX, centerY, textX + textWidth/2, textY, childUP.addtionalObjs);
				area.add(txtField);
				// DB fields are 6000 wide and centered on the shape center. Each one sits one
				// height below the previous, the first directly under the label. Example: textY
				// 4000 gives rows at 5037, then 6074.
				int dbFieldX = (int) (gCenter[0] - PROP_DEFAULT_W);
				int dbFieldY = textY;
				for (int i = 0; i < this.childNames.size(); i++)
				{
					dbFieldY = dbFieldY + PROP_BASE_HEIGHT;
					// The leader line runs from the shape center to the top middle of this field.
					JetRptField dbField = createBlankField(TYPE_AREA_DB_TEXT, (String) this.childNames.get(i), false, dbFieldX, dbFieldY, PROP_DEFAULT_W * 2, PROP_BASE_HEIGHT, wiggleHint, centerX, centerY, dbFieldX + PROP_DEFAULT_W, dbFieldY, childUP.addtionalObjs);				
					area.add(dbField);
				}
			}
			return childUP;
		}
		return super.getChildUpgradeResult(oldchild);
	}
	
	/**
	 * Height of every generated field, and also the vertical step between stacked DB fields.
	 */
	private static final int PROP_BASE_HEIGHT = 1037;
	/**
	 * Half the default field width; generated fields use twice this value, centered on the shape.
	 */
	private static final int PROP_DEFAULT_W = 3000;
	
	// field kinds accepted by createBlankField
	private static final int TYPE_AREA_TEXT = 320;
	private static final int TYPE_AREA_DB_TEXT = 321;
	
	/**
	 * Any fieldType other than TYPE_AREA_TEXT yields a DB text field bound to fieldValue as a
	 * column. Both kinds carry a child polyline whose coordinates go from the shape center to
	 * centerX,centerY. They get the given bounds, UseDefault on, horizontal alignment 2 and
	 * vertical alignment 0. Each field gets a fresh mode that is appended to newObjs.
	 */
	private JetRptField createBlankField(int fieldType, String fieldValue, boolean isDynamic, int posX, int posY, int width, int height, boolean wiggleHint, int gcX, int gcY, int centerX, int centerY, List newObjs)
	{		
		JetRptPolyLine line = new JetRptPolyLine();
		line.setEditable();
		StringBuffer sb = new StringBuffer();
		// Example: center 5000,3000 and field top middle 5000,2482 give "5000,3000,5000,2482"; for
		// the unplaced layout the string is "-1,-1,-1,-1".
		sb.append(gcX).append(",").append(gcY).append(",")
		.append(centerX).append(",").append(centerY);
		line.getPropertyByName("Coordinates").set(sb.toString());
		
		JetRptField result = null;
		if (fieldType == TYPE_AREA_TEXT)
		{
			result = new JetRptAreaText();
			result.setEditable();
			// A dynamic value is stored as a binding to another object rather than as literal
			// text.
			if (isDynamic)
				((JetRptAreaText) result).text.setChangeByObject(fieldValue, (short) 0);
			else
				((JetRptAreaText) result).text.set(fieldValue);
			((JetRptAreaText) result).add(line);
		}
		else
		{
			result = new JetRptAreaDBText();
			result.setEditable();
			((JetRptAreaDBText) result).columnName.set(fieldValue);	
			((JetRptAreaDBText) result).add(line);
		}		
		result.x.setUnitValue(posX);
		result.y.setUnitValue(posY);
		result.width.setUnitValue(width);
		result.height.setUnitValue(height);
		result.nameToProperty("UseDefault").set(Boolean.TRUE.toString());
		result.invisible.set(wiggleHint);
		result.HAlignment.set(Integer.valueOf(2));
		result.VAlignment.set(Integer.valueOf(0));
		JetRptMode newMode = (JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(0);
		result.refMode.setObject(newMode);
		newObjs.add(newMode);
		return result;
	}
	
	/**
	 * The string width is measured in pixels with AWT font metrics for the cached font, then
	 * converted back to report units so it matches the shape coordinates.
	 */
	private int measureTextWidth(String text)
	{
		if (blankFont == null)
			blankFont = new Font(null, Font.PLAIN, ValueToUnit.convertInchToPixel(0.125));
		int result = Toolkit.getDefaultToolkit().getFontMetrics(blankFont).stringWidth(text);
		return ValueToUnit.convertPixelToUnit(result);
	}
	
	/**
	 * For old versions, a negative actual height or width counts as unset and is filled in. The
	 * fill value is the map's own size, or the pixel size of its image converted to units when the
	 * map is static and the image resolves. Non-negative values are left untouched. The superclass
	 * work runs afterwards in every case.
	 */
	protected void afterCopyProperties(JetRptMap newObject,List childResults)throws JUpgradeFailtureException
	{
		if (this.hasAlignment)
		{
			this.getDataContext().getCurrentUniverse();
			if (newObject.actHeight.getUnit() < 0 || newObject.actWidth.getUnit() < 0)
			{
				int imgH = newObject.height.getUnit();
				int imgW = newObject.width.getUnit();
				if (!this.isData && !newObject.src.isChangeByOther())
				{
					ImageProvider imageProvider = this.getResourceContext().getCurrentImageProvider();
					ImageResource imgRes = imageProvider == null ? null : imageProvider.getImageResource(newObject.src);
					// The blank placeholder resource and a resource without an image fall back to
					// the map's height and width.
					if (imgRes != null && imgRes != ImageResource.BLANK_IMAGERES && imgRes.getImage() != null)
					{
						Image imgT = imgRes.getImage();
						imgH = ValueToUnit.convertPixelToUnit(imgT.getHeight(null));
						imgW = ValueToUnit.convertPixelToUnit(imgT.getWidth(null));
					}
				}
				if (newObject.actHeight.getUnit() < 0)
					newObject.actHeight.setUnitValue(imgH);
				if (newObject.actWidth.getUnit() < 0)
					newObject.actWidth.setUnitValue(imgW);
			}
		}
		super.afterCopyProperties((IDataContainer) newObject, childResults);
	}
	
	/**
	 * The superclass fills the structure first, so the group filters and special function copied
	 * by applyGroupPanel are added to an already filled map.
	 */
	protected void afterFillStructure(JetRptMap newObject, Map oldObjsSource, List oldObjsLinearChrdens,List then) throws JUpgradeFailtureException
	{
		super.afterFillStructure((IDataContainer) newObject, oldObjsSource,oldObjsLinearChrdens, then);
		if (this.hasAlignment)
		{
			JetUUniverse universe = getDataContext().getCurrentUniverse();
			applyGroupPanel(newObject, universe);
		}
	}
	
	/**
	 * Searches the children of the old map's grandparent for the first group panel. Without one,
	 * grouping comes from the map's first summary field through the universe. Otherwise settings
	 * are copied by group type, followed by group by, a copy of the special function and copies of
	 * the group filters.
	 */
	private void applyGroupPanel(JetRptMap newObject, JetUUniverse universe)
	{
		JetObject oldTable = (JetObject) this.oldrptObject.getParent();
		if (oldTable == null)
			return;
		JetRptGroupPanel groupPanel = null;
		Vector children = oldTable.getParent().getChildren();
		for (int i = 0; children != null && i<children.size(); i++)
		{
			if (children.get(i) instanceof JetRptGroupPanel) 
			{
				groupPanel = (JetRptGroupPanel) children.get(i);
				break;
			}
		}
		if (groupPanel == null)
		{
			// Without a group panel, only the first summary field is considered, and nothing
			// happens when the map has none.
			JetRptMapDBField[] sDBField = newObject.getSummaries();
			if (sDBField.length > 0)
				applySummary(newObject, sDBField[0], universe);
			return;
		}
		
		int oldGroupType = groupPanel.groupType.get();
		switch (oldGroupType)
		{
			// Type 0 copies only the group order; types 1 and 2 copy sort and specified group
			// settings instead.
			case 0:
			{
				newObject.groupOrder.set(groupPanel.groupOrder.get());
				break;
			}
			case 1:
			{
				String sortBy = groupPanel.sortBy.toUnitString();
				newObject.sortBy.setUnitValue(sortBy);
				
				String groupOrder = groupPanel.sortOrder.toUnitString();
				newObject.sortOrder.setUnitValue(groupOrder);

				String branch = groupPanel.branch.toUnitString();
				newObject.branch.setUnitValue(branch);
				break;
			}
			case 2:
			{
				newObject.keepOthers.set(groupPanel.keepOthers.get());
				newObject.othersName.set(groupPanel.othersName.get());
				String sepName = groupPanel.specNames.toUnitString();
				newObject.specNames.setUnitValue(sepName);
				String seOperator = groupPanel.specOperators.toUnitString();
				newObject.specOperators.setUnitValue(seOperator);
				String sepoNum = groupPanel.specOpNum.toUnitString();
				newObject.specOpNum.setUnitValue(sepoNum);
				String sepOperand = groupPanel.specOprands.toUnitString();
				newObject.specOprands.setUnitValue(sepOperand);
				break;
			}
			// An unknown group type returns before anything is copied, so even groupType and
			// groupBy keep their defaults.
			default:
				return;
		}
		
		// Type 2 already copied keepOthers and othersName, and the select N settings apply only to
		// the other two types.
		if (oldGroupType != 2)
		{
			newObject.keepOthers.set(groupPanel.keepOthers.get());
			newObject.othersName.set(groupPanel.othersName.get());
			newObject.selectType.set(Integer.valueOf(groupPanel.selectType.intValue()));
			newObject.selectStartPosition.set(groupPanel.selectStartPosition.get());
			// A dynamically bound selectN keeps its binding instead of being reduced to a fixed
			// value.
			if (groupPanel.selectN.isChangeByOther())
				newObject.selectN.setChangeByObject(groupPanel.selectN.getChangeByObject(), (short) 0);
			else
				newObject.selectN.set(groupPanel.selectN.get());
		}
		
		newObject.groupType.set(oldGroupType);
		
		newObject.groupBy.set(((JetColumnName) groupPanel.groupBy).getDispName());
		
		JetObject oldSpecialFunction = (JetObject) groupPanel.getSpecialFunction();
		if (oldSpecialFunction != null)
			newObject.setSpecialFunction((SpecialFunction) oldSpecialFunction.deepDup());
		
		Vector gfs = groupPanel.getGroupFilters();
		if (gfs != null)
		{
			for (int i = 0; i < gfs.size(); i++)
			{
				JetRptGroupFilter oldGroupFilter = (JetRptGroupFilter) gfs.get(i);
				newObject.add(oldGroupFilter.deepDup());
			}
		}
	}
	
	/**
	 * Resolves the summary column by display name. Without query info the lookup is by name alone.
	 * With query info it goes through a material lookup in hds contexts, or by datasource, query
	 * and name otherwise. A missing or non-summary resource, or a null universe, changes nothing.
	 * Otherwise groupBy is set and the first special function child is converted.
	 */
	private void applySummary(JetRptMap newObject, JetRptMapDBField sDBField, JetUUniverse universe)
	{
		if (universe == null) return;
		QueryInfo qi = this.getDataContext().getCurrentQueryInfo();
		JetUResourceEntity resource = null;
		if (qi == null)
		{
			resource = universe.getResourceByName(sDBField.columnName.getDispName());
		}
		else
		{
			String sDBFieldName = sDBField.columnName.getDispName();
			if(getDataContext().isHds())
			{
				resource = universe.getMaterialByName(qi.getDatasourceName(), sDBFieldName);
			}
			else
				resource = universe.getResourceByName(qi.getDatasourceName(), qi.getQueryName(),
					sDBFieldName);
		}
		if (resource == null || !(resource instanceof JetUSummary)) return;	
		
		JetUSummary summary = (JetUSummary) resource;
		String groupYBy = summary.getGroupByFld();
		newObject.groupBy.set(groupYBy);

		JetUSpecFuncInfo summSpecFun = null;
		for (int i = 0; i < summary.getChildren().size(); i++)
		{
			if (summary.getChildren().elementAt(i) instanceof JetUSpecFuncInfo)
			{
				summSpecFun = (JetUSpecFuncInfo) summary.getChildren().elementAt(i);
				break;
			}
		}
		if (summSpecFun == null) return;

		SpecialFunction specialFunction = createSpecialFunction(summSpecFun);
		if (specialFunction != null)
			newObject.setSpecialFunction(specialFunction);
	}
	
	/**
	 * Maps type code 2 to a date interval, 4 to a numeric interval, 3 to a value change numeric
	 * interval and 1 to a string interval. Any other code returns null, so the caller leaves the
	 * special function unset.
	 */
	private SpecialFunction createSpecialFunction(JetUSpecFuncInfo specFun)
	{
		int sType = specFun.getType();
		SpecialFunction specialFunction = null;
		switch (sType)
		{
			case 2:
			{
				JetUSpecFuncDateTime specDT = (JetUSpecFuncDateTime) specFun;
				// The bench point is stored as text and is parsed into a long for the date
				// grouping.
				long benchPoint = Long.parseLong(specDT.getBenchPoint());
				specialFunction = SpecialFunctionFactory.createDateIntervalGrpBy(benchPoint,
						specDT.getInterNum(), specDT.getUnit(), specDT.getCusOtherName(), specDT.getOtherName(),
						specDT.getfirstDayOfWeek(), specDT.getZoneOffset());
				break;
			}
			case 4:
			{
				JetUSpecFuncNum specNum = (JetUSpecFuncNum) specFun;
				try
				{
					// An interval that is not a decimal number falls back to 0: "5" gives 5, while
					// "abc" gives 0.
					BigDecimal groupUnit = new BigDecimal(specNum.getInterNum());
					specialFunction = SpecialFunctionFactory.createNumbericIntervalGrpBy(false, 
							false, groupUnit, specNum.getCusOtherName(), specNum.getOtherName());
				}
				catch(NumberFormatException e)
				{
					specialFunction = SpecialFunctionFactory.createNumbericIntervalGrpBy(false, 
							false, 0L, specNum.getCusOtherName(), specNum.getOtherName());
				}
				break;
			}
			case 3:
			{
				JetUSpecFuncValChan specInt = (JetUSpecFuncValChan) specFun;
				try
				{
					BigDecimal groupUnit = new BigDecimal(specInt.getInterNum());
					// Unlike the plain numeric case, this passes true and the summary's increase
					// flag as the first two arguments.
					specialFunction = SpecialFunctionFactory.createNumbericIntervalGrpBy(true, specInt
						.getIncrease(), groupUnit, specInt.getCusOtherName(), specInt.getOtherName());
				}
				catch (NumberFormatException e)
				{
					specialFunction = SpecialFunctionFactory.createNumbericIntervalGrpBy(true, specInt
							.getIncrease(), 0L, specInt.getCusOtherName(), specInt.getOtherName());
				}
				break;
			}
			case 1:
			{
				JetUSpecFuncString specStr = (JetUSpecFuncString) specFun;
				specialFunction = SpecialFunctionFactory.createStringIntervalGrpBy(
					specStr.getInterNum(), specStr.getCusOtherName(), specStr.getOtherName(), specStr.getDirection(),
					specStr.getCaseSensitive(), specStr.getConvertGroupName());
				break;
			}
		}
		return specialFunction;
	}
	
	/**
	 * The framework calls this generic hook; it casts to the map and delegates. The map-specific
	 * hook reaches the superclass through an explicit super call, so the two do not loop.
	 */
	protected void afterCopyProperties(IDataContainer newObject,List childResult)
	throws JUpgradeFailtureException {
		afterCopyProperties((JetRptMap)newObject, childResult);
	}

	/**
	 * Same bridge for the fill hook, routing the generic container to the map-specific version.
	 */
	protected void afterFillStructure(IDataContainer newObject, Map oldObjsSource,List oldObjsLinearChrdens,List then)
	throws JUpgradeFailtureException {
		afterFillStructure((JetRptMap)newObject, oldObjsSource,oldObjsLinearChrdens,then);
	}
}
