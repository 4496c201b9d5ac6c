/*
 * Builds one compound Action for editing report object properties: edits to live objects are
 * queued as atomic actions on the shared rootAction, which getAction returns, rather than applied
 * directly. Callers pass name-to-value tables to eidtProperties or changeProperties, and
 * getVInfoMap first turns each value into a PropValueInfo. Width and height requests then become a
 * scale-based resize, data-set and data-inherit values go to changeData, and each remaining value
 * the object has a property for passes through specialCase before a plain PropertyAction is
 * queued. specialCase spreads one change over related properties (four border sides, matching
 * crosstab labels, tabular autosize flags) or hands it to a type-specific action, and returns true
 * when that replaces the plain edit. Actions run in the order they are appended, so position edits
 * are queued before resize actions and reset-flag properties after the others.
 */
package jet.reportLogic.builder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.MultiObjsPropertyAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.exportoption.ExportOption;
import jet.universe.JetUUniverse;

/**
 * 一般来说如果一个动作只是修改对象的某些属性，那么可以继承自这个
 * 虚类来创建相应的动作。（如果继承自EditingActionBuilder，需要
 * 创建相应的修改属性的PropertyAction，代码可以参考类
 * EditingPropertyActionBuilder 的derivatives）。
 */
abstract public class EditingPropertyActionBuilder extends EditingActionBuilder
{
    /**
     * Fixed at 1 and only read through getBuilderType; nothing in this class changes it.
     */
    private int builderType = 1;

    public int getBuilderType()
    {
        return builderType;
    }

    /**
     * Returns the shared root action that the helpers below append to, so the caller receives the
     * whole batch of queued atomic actions in the order they were added.
     */
    public Action getAction()
    {
        return rootAction;
    }

    /**
     * Accumulates the atomic actions of a build; it is created once per builder, so calling the
     * edit helpers again on the same builder keeps adding to the same action.
     */
    private Action rootAction = new Action();

    // 不能直接实例化
    protected EditingPropertyActionBuilder()
    {
    }

    /**
     * Wraps propValue either as a change-by-value info, built with 0 and (short) 0 as its leading
     * arguments, or as a normal value info, then runs the same special handling as the name-based
     * overload; true means the special handling covered the edit.
     */
    protected boolean specialCase(JetUUniverse universe, IReport report, JetObject obj, JetProperty property, Object propValue, boolean changeByValue, boolean changeObjSize)
    {
        PropValueInfo vInfo = null;

        if (changeByValue)
        {
            vInfo = JPropValueInfoImpl.createChangeByValueInfo(0, (short) 0, propValue);
        }
        else
        {
            vInfo = JPropValueInfoImpl.createNormalValueInfo(propValue);
        }

        return applyProperty(universe, report, obj, property, vInfo, changeObjSize);
    }


    /**
     * Looks the property up by name in the object's property table; an unknown name yields false
     * without queuing anything, so the caller decides whether to fall back to a plain edit.
     */
    protected boolean specialCase(JetUUniverse universe, IReport report, JetObject obj, String propName, PropValueInfo vInfo, boolean changeObjSize)
    {
        JetProperty property = (JetProperty) obj.getProperties().get(propName);

        if (property != null)
        {
            return applyProperty(universe, report, obj, property, vInfo, changeObjSize);
        }

        return false;
    }

    /**
     * Checks a chain of object and property cases in order; a matched case queues its own actions
     * and most return true, meaning the caller must not also queue a plain edit. A false result
     * means nothing consumed the change, although the ExportFormat case may already have queued
     * removals before false is returned. currentView is only taken when report is a JetRptReport,
     * otherwise the actions get a null view.
     */
    private boolean applyProperty(JetUUniverse universe, IReport report, JetObject obj, JetProperty property, PropValueInfo vInfo, boolean changeObjSize)
    {
        if (property == null)
        {
            return false;
        }

        boolean isReport = (report instanceof JetRptReport);
        JetRptView currentView = null;

        if ((report != null) && isReport)
        {
            currentView = ((JetRptReport) report).getCurrentViewObject();
        }

        // 根据具体的特殊情况来特殊处理
        if ((obj instanceof JetRptTabular) &&
            (property.getName().equals(((JetRptTabular) obj).horizontal.getName())))
        {
            // Changing the tabular's horizontal flag also writes the same value into
            // horizontalAutoSize, both as queued property actions.
            editProperty(universe, currentView, obj, ((JetRptTabular) obj).horizontal, vInfo);
            editProperty(universe, currentView, obj, ((JetRptTabular) obj).horizontalAutoSize, vInfo);
            //由横向变为纵向时，纵向大小自动的属性也要修正
            if(vInfo.getValueType() == -1)
            {
                // For value type -1 the vertical autosize flag is set to the opposite of the new
                // horizontal value: "true" or Boolean.TRUE gives false. Any other value object
                // leaves the current vertical flag as the start value, so the queued edit simply
                // flips it, e.g. current true becomes false.
                boolean verticalAutoSize = ((JetRptTabular) obj).verticalAutoSize.booleanValue();
                if(vInfo.getValueObj() instanceof String)
                {
                    verticalAutoSize = Boolean.valueOf((String)vInfo.getValueObj()).booleanValue();
                }
                else if(vInfo.getValueObj() instanceof Boolean)
                    verticalAutoSize = ((Boolean)vInfo.getValueObj()).booleanValue();
               
                PropValueInfo nVInfo = JPropValueInfoImpl.createNormalValueInfo(Boolean.valueOf(!verticalAutoSize));
                editProperty(universe, currentView, obj, ((JetRptTabular) obj).verticalAutoSize, nVInfo);            	
            }
            
            // Returns true for any value type, since the horizontal edits above already stand in
            // for the plain edit.
            return true;
        }

        if ( obj instanceof JetRptCTCrossTab )
        {
            // resetDataSource marks that a layout-affecting property matched, so the crosstab's
            // size has to be measured again from a modified copy.
            boolean resetDataSource = false;
            JetRptCTCrossTab newCTTab = null;

            if (property.getName().equals(((JetRptCTCrossTab) obj).hGap.getName()))
            {
                editProperty(universe, currentView, obj, ((JetRptCTCrossTab) obj).hGap, vInfo);
                // The live crosstab only gets a queued action, while the deep copy receives the
                // new value at once through setJetProperty, so the crosstab logic can measure the
                // resulting layout without touching the live object.
                newCTTab = (JetRptCTCrossTab)obj.deepDup();
                setJetProperty( newCTTab.hGap, vInfo );
                resetDataSource = true;
            }

            if (property.getName().equals(((JetRptCTCrossTab) obj).vGap.getName()))
            {
                editProperty(universe, currentView, obj, ((JetRptCTCrossTab) obj).vGap, vInfo);
                newCTTab = (JetRptCTCrossTab)obj.deepDup();                    
                setJetProperty( newCTTab.vGap, vInfo );
                resetDataSource = true;
            }

            if (property.getName().equals(((JetRptCTCrossTab) obj).verticalLayout.getName()))
            {
                // verticalLayout goes through a CrosstableAction instead of a plain property
                // action; the new value is parsed from a String or Boolean and defaults to the
                // current value for any other type.
                CrosstableAction crossTableAction = new CrosstableAction();
                
                boolean oldValue = ((JetRptCTCrossTab) obj).verticalLayout.get();
                Object value = vInfo.getValueObj();
                boolean newValue = oldValue;
                if(value instanceof String)
                {
                    newValue = Boolean.valueOf((String)value).booleanValue();
                }
                else if(value instanceof Boolean)
                {
                	newValue = ((Boolean)value).booleanValue();
                }
                                
                crossTableAction.prepareToSetVerticalLayout(obj, newValue);
                rootAction.addAtomicAction(crossTableAction);
                                
                newCTTab = (JetRptCTCrossTab)obj.deepDup();
                setJetProperty( newCTTab.verticalLayout, vInfo );
                resetDataSource = true;
            }

            if (property.getName().equals(((JetRptCTCrossTab) obj).boundaryValue.getName()))
            {
                editProperty(universe, currentView, obj, ((JetRptCTCrossTab) obj).boundaryValue, vInfo);
                newCTTab = (JetRptCTCrossTab)obj.deepDup();
                setJetProperty( newCTTab.boundaryValue, vInfo );
                resetDataSource = true;
            }

            // 重复汇总值标记发生了变化
            if (property.getName().equals(((JetRptCTCrossTab) obj).repeatAgg.getName()))
            {
                editProperty(universe, currentView, obj, ((JetRptCTCrossTab) obj).repeatAgg, vInfo);
                newCTTab = (JetRptCTCrossTab)obj.deepDup();
                setJetProperty( newCTTab.repeatAgg, vInfo );
                resetDataSource = true;
            }

            if (newCTTab != null)
            {
                // Only the copy is altered here: its data set and the refMode of each field child
                // are cleared before it is measured.
                newCTTab.dataSet.set( (String)null );

                Vector elemVec = newCTTab.getChildren();
                int size = elemVec.size();
                // 修改原始字段的引用模式为默认值
                for ( int i = 0; i < size ; i++ )
                {
                    JetRptObject col = (JetRptObject)elemVec.get(i);
                    if ( col instanceof JetRptField )
                    {
                        ((JetRptField)col).refMode.set( (String)null );
                    }
                }
            }

            if (resetDataSource)
            {
                // Width and height are measured on the modified copy; newCTTab is non-null here
                // because each branch that sets resetDataSource also creates the copy.
                int cWidth  = ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(newCTTab);
                int cHeight = ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(newCTTab);
                boolean resetRectSize = false;

                // When the measured width differs, a width edit is queued and cWidth becomes the
                // difference from the width read back from the object; if that reading is 200 and
                // the measured width 260, cWidth is 60 and a container resize is requested. A
                // shrinking width requests none, and an equal width sets cWidth to 0.
                if ( cWidth != ((JetRptCTCrossTab) obj).width.getUnit() )
                {
                    setPropertyValue(universe, currentView, obj, ((JetRptCTCrossTab) obj).width, String.valueOf(cWidth) );
                    
                    cWidth -= ((JetRptCTCrossTab) obj).width.getUnit();
                    if (cWidth > 0) resetRectSize = true;
                }
                else cWidth = 0;

                // Height follows the same rule: a positive difference requests a container resize
                // and equality leaves cHeight at 0.
                if ( cHeight != ((JetRptCTCrossTab) obj).height.getUnit() )
                {
                    setPropertyValue(universe, currentView, obj, ((JetRptCTCrossTab) obj).height, String.valueOf(cHeight) );
                    
                    cHeight -= ((JetRptCTCrossTab) obj).height.getUnit();
                    if (cHeight > 0) resetRectSize = true;
                }
                else cHeight = 0;

                // 设置父对象的大小
                if (changeObjSize && resetRectSize && (report != null) && (obj.getParent() != null))
                {
                    // The parent is resized by the deltas only when changeObjSize is set, a report
                    // is given and the crosstab has a parent; if one dimension grew and the other
                    // shrank, the negative delta is passed along too.
                    resetContainerSize(report, obj.getParent(), cWidth, cHeight );
                }

                // Returns true only when a layout property matched; other crosstab properties fall
                // through to the checks below.
                return true;
            }
        }

        if (obj instanceof JRObjectTemplate)
        {
            // 如果是矩形类对象
            if (obj instanceof JetRptRectangle)
            {
                if (property.getName().equals(((JetRptRectangle) obj).borderWidth.getName()))
                {
                    if (obj instanceof JetRptNewTable )
                    {
                        int borderWidth = ((JetRptRectangle) obj).borderWidth.getUnit();
                        int tobChanged = 0;
                        {
                            // The new width is taken from an Integer, or else parsed from a String
                            // with Double.parseDouble and truncated, so "2.7" becomes 2; any other
                            // value type fails the String cast.
                            Object v = vInfo.getValueObj();
                            if (v instanceof Integer )
                            {
                                tobChanged = ((Integer)v).intValue();
                            }
                            else
                            {
                                tobChanged = (int)Double.parseDouble((String)v);
                            }
                        }

                        // Tables get a TableAction that sets their border width as a whole,
                        // instead of the five separate property edits used for plain rectangles.
                        TableAction tAction = new TableAction();
                        tAction.prepareToSetBorderWidth( obj, tobChanged );
                        getAction().addAtomicAction( tAction );
                    }
                    else if (obj instanceof JetRptTabular)
                    {
                        int borderWidth = ((JetRptRectangle) obj).borderWidth.getUnit();
                        int tobChangedWidth = 0;
                        {
                            Object v = vInfo.getValueObj();
                            if (v instanceof Integer )
                            {
                                tobChangedWidth = ((Integer)v).intValue();
                            }
                            else
                            {
                                tobChangedWidth = (int)Double.parseDouble((String)v);
                            }
                        }

                        // Tabular objects likewise hand the truncated width to a TabulaAction.
                        TabulaAction taAction = new TabulaAction();
                        taAction.prepareToSetBorderWidth( obj, tobChangedWidth );
                        getAction().addAtomicAction( taAction );
                    }
                    else
                    {
                        // Plain rectangles copy the same value into the overall border width and
                        // each side's width so the sides stay in step with it.
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).borderWidth, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).bottomBorderWidth, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).topBorderWidth, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).leftBorderWidth, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).rightBorderWidth, vInfo);
                    }

                    return true;
                }
                else
                {
                    // 属性改的是边框色，需要特殊处理
                    if (property.getName().equals(((JetRptRectangle) obj).borderColor.getName()))
                    {
                        // Border color is spread the same way: the overall color plus the four
                        // side colors, each as its own queued action.
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).borderColor, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).bottomBorderColor, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).topBorderColor, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).leftBorderColor, vInfo);
                        editProperty(universe, currentView, obj, ((JetRptRectangle) obj).rightBorderColor, vInfo);

                        return true;
                    }
                }
            }
            else
            {
                // Non-rectangle templates whose getObjectType is one of the five listed codes keep
                // their four side properties in step with BorderWidth and BorderColor, found by
                // name through nameToProperty.
                JRObjectTemplate jobj = (JRObjectTemplate) obj;

                // 这些类型的对象修改边框时同时修改四条边的边框属性
                if ((jobj.getObjectType() == 262184) || (jobj.getObjectType() == 65540) ||
                    (jobj.getObjectType() == 65542) || (jobj.getObjectType() == 65541) ||
                    (jobj.getObjectType() == 262185))
                {
                    if (property.getName().equals("BorderWidth"))
                    {
                        // The overall property is queued first, then top, right, bottom and left
                        // in that order.
                        editProperty(universe, currentView, obj, obj.nameToProperty("BorderWidth"), vInfo);

                        editProperty(universe, currentView, obj, obj.nameToProperty("border-top-width"), vInfo);
                        editProperty(universe, currentView, obj, obj.nameToProperty("border-right-width"), vInfo);
                        editProperty(universe, currentView, obj, obj.nameToProperty("border-bottom-width"), vInfo);
                        editProperty(universe, currentView, obj, obj.nameToProperty("border-left-width"), vInfo);

                        return true;
                    }
                    else if (property.getName().equals("BorderColor"))
                    {
                        editProperty(universe, currentView, obj, obj.nameToProperty("BorderColor"), vInfo);

                        editProperty(universe, currentView, obj, obj.nameToProperty("border-top-color"), vInfo);
                        editProperty(universe, currentView, obj, obj.nameToProperty("border-right-color"), vInfo);
                        editProperty(universe, currentView, obj, obj.nameToProperty("border-bottom-color"), vInfo);
                        editProperty(universe, currentView, obj, obj.nameToProperty("border-left-color"), vInfo);

                        return true;
                    }
                }
            }
        }

        if ( (obj instanceof JetRptCTHdLabelField) && property.getName().equals("Text") )
        {
            // 交叉表修改列头/行头/汇总列标签时,同时修改行或列新增的元素
            JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
            // This case requires the label's parent to be a JetRptCTCrossTab; any other parent
            // type fails the cast.
            JetRptCTCrossTab crossTab = (JetRptCTCrossTab) obj.getParent();

            Vector v   = crossTab.getChildren();

            // Each header label among the crosstab's children with the same index, the edited
            // label included when it is listed, gets the new text, and each aggregate info with
            // that index gets it as its label, so one edit renames all matching headers.
            for (int i = 0; i < v.size(); i++)
            {
                Object node = v.get(i);

                if (node instanceof JetRptCTHdLabelField)
                {
                    JetRptCTHdLabelField n = (JetRptCTHdLabelField) node;
                    if ( n.index.get() == label.index.get() )
                    {
                        editProperty(universe, currentView, n, n.text, vInfo);
                    }
                }
                else if (node instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo n = (JetRptCTAggInfo) node;
                    if ( n.index.get() == label.index.get() )
                    {
                        editProperty(universe, currentView, n, n.label, vInfo);
                    }
                }
            }

            // Returns true so the caller queues no further Text edit; the label's own text was
            // covered by the loop.
            return true;
        }

        if (property.getName().equals("ExportFormat") && (obj instanceof JetRptReport))
        {
            // formatChanged ends up true when the requested format equals the current one: a
            // String is matched case-insensitively against the name for the current format, an
            // Integer against its code, and any other type leaves it true.
            boolean formatChanged = true;
            Object vr = vInfo.getValueObj();
            //如果是名称,那么和名称进行比较.如果是名称和值,那么和值进行比较
            if(vr instanceof String)
            {
                String currentName = EnumerationConstant.EXPORT_FORMAT_STR_NAMES[((JetRptReport) obj).getExportFormat()];
                formatChanged = ((String)vr).equalsIgnoreCase(currentName);
            }
            else if(vr instanceof Integer)
            {
                formatChanged = ((JetRptReport) obj).getExportFormat() == ((Integer)vr).intValue();
            }
            
            // Only a different format removes the report's export options: each ExportOption child
            // gets its own OtherObjectAction removal, queued in child order. This case does not
            // return, so the method goes on to the later checks and the format edit itself still
            // reaches the caller's plain edit.
            if(!formatChanged)
            {
                List exportOptions = exportOptionsOf((JetRptReport)obj);
                if(exportOptions.size() > 0)
                {
                    ExportOption option = null;
                    for(Iterator itor = exportOptions.iterator(); itor.hasNext();)
                    {
                        option = (ExportOption) itor.next();
                        OtherObjectAction oaction = new OtherObjectAction();
                        oaction.prepareToRemove(null, 69, report, obj, option);
                        rootAction.addAtomicAction( oaction );
                    }
                }
            }
        }

        // Applies only when hasValue is false, report is a JetRptReport and the property is
        // PortletReport; the type of obj is not checked here.
        if (!hasValue(vInfo) && isReport && property.getName().equals("PortletReport"))
        {
            boolean changeVis = false;
            {
                if (vInfo.getValueObj() instanceof String)
                {
                    changeVis = Boolean.valueOf((String) vInfo.getValueObj()).booleanValue();
                }
                else if (vInfo.getValueObj() instanceof Boolean)
                {
                    changeVis = ((Boolean) vInfo.getValueObj()).booleanValue();
                }
            }

            // 如果改成了复杂报表属性
            if (changeVis)
            {
                // Turning the flag on inside a report set that holds more than one report returns
                // true with nothing queued, so the caller adds no edit and the property keeps its
                // value; false, a missing set or a single report fall through.
                JetRptReportSet repSet = ((JetRptReport) report).getReportset();

                if (repSet != null)
                {
                    String[] allReports = repSet.getAllReportsName();
                    if (allReports.length > 1)
                    {
                        return true;
                    }
                }
            }
        }

        // false lets the caller queue a plain PropertyAction for the property.
        return false;
    }
    
    /**
     * Collects the report's direct ExportOption children in child order; the list is empty when
     * there are none.
     */
    private List exportOptionsOf( JetRptReport report )
    {
        List list = new ArrayList();
        
        Vector children = report.getChildren();
        ExportOption option = null;
        for(int i = 0; i < children.size(); i++)
        {
            Object object = children.get(i);
            if(object instanceof ExportOption)
            {
                list.add((ExportOption)object);
            }
        }
        
        return list;
    }

    /**
     * 设置对象的宽度和高度
     * @param obj JetObject
     * @param width double
     * @param height double
     */
    protected boolean setWidthHeight(IReport report, JetObject obj, double width, double height)
    {
    	// Delegates with changeObjSize set to true.
    	return setWidthHeight(report, obj, width, height, true);
    }

    /**
     * 设置对象的宽度和高度
     * @param obj JetObject
     * @param width double
     * @param height double
     */
    protected boolean setWidthHeight(IReport report, JetObject obj, double width, double height, boolean changeObjSize)
    {
        JetRptView view = null;
        if (report != null && report instanceof JetRptReport)
        {
        	view = ((JetRptReport) report).getCurrentViewObject();
        }
        
        // Objects that are neither templates nor page panels are not scaled: width and height are
        // each set directly when the request is non-negative and differs from the current unit
        // value, a missing Width or Height property is skipped, and false is returned.
        if (!(obj instanceof JRObjectTemplate) && !(obj instanceof JetRptPagePanel)) 
        {
        	if (obj instanceof JetObject)
        	{
        		//设置obj的width属性
        		String wPropName = PropertyNames.getDefinitionName(PropertyNames.Width);
                JetUnitNumber prop = (JetUnitNumber) obj.nameToProperty(wPropName);
                if (prop != null)
                {
                	int oldWidth = prop.getUnit();
                	if (width >= 0 && width != oldWidth )
                	{
                		// The double is passed through String.valueOf, so a width of 120 is queued
                		// as "120.0".
                		setPropertyValue(null, view, obj, prop, String.valueOf(width));
                	}
                }
                
                //设置obj的height属性
                String hPropName = PropertyNames.getDefinitionName(PropertyNames.Height);
                prop = (JetUnitNumber) obj.nameToProperty(hPropName);
                if (prop != null)
                {
                	int oldHeight = prop.getUnit();
                	if (height >= 0 && height != oldHeight )
                	{
                		setPropertyValue(null, view, obj, prop, String.valueOf(height));
                	}
                }
        	}
        	
        	return false;
        }

        String wPropName = PropertyNames.getDefinitionName(PropertyNames.Width);
        String hPropName = PropertyNames.getDefinitionName(PropertyNames.Height);    
        JetUnitNumber owidth = (JetUnitNumber) obj.nameToProperty( wPropName );
        JetUnitNumber oheight = (JetUnitNumber) obj.nameToProperty( hPropName );
        int oldWidth = owidth.getUnit();
        int oldHeight = oheight.getUnit();
        
        if ((obj instanceof JetRptSectionObject) )
        {
        	// Section objects report their size through the section logic, which replaces the raw
        	// property values as the base for scaling.
        	int[] bounds = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) obj);
        	oldWidth = bounds[0];
        	oldHeight = bounds[1];
        }        
        
        // A non-positive base is forced to 1, both in the property (set directly, not queued) and
        // locally, so the scale divisions below never divide by zero; a requested width of 80
        // against a zero width then gives scale 80.
        if (oldWidth <= 0) 
        {
        	owidth.setUnitValue(1);
        	oldWidth = 1;
        }
        if (oldHeight <= 0) 
        {
        	oheight.setUnitValue(1);
        	oldHeight = 1;
        }
        
        // A negative request keeps that dimension with scale 1; for example old 100 by 50 with
        // width 150 and height -1 gives widthScale 1.5 and heightScale 1, while equal sizes give 1
        // and 1 and return false.
        double widthScale =  (width < 0 ? 1 : width / oldWidth);
        double heightScale = (height < 0 ? 1 : height / oldHeight);
        
        //无需缩放,直接返回
        if(widthScale == 1 && heightScale == 1)
        	return false;
        
        // Walks up to the nearest ancestor that is a JRObjectTemplate, passing over other parent
        // types; box is null when there is none.
        JetObject box = (JetObject) obj.getParent();
        while( box != null && !(box instanceof JRObjectTemplate) ) 
        {
        	box = (JetObject) box.getParent();
        }
        
        //存在父容器对象,通过缩放动作修改对象的大小
        if (box != null && !(obj instanceof JetRptPagePanel))
        {
        	// The type-specific resize builder produces its own action, whose atomic actions are
        	// copied one by one into rootAction so they run as part of this build; true reports
        	// that a resize was queued.
        	Action resizeAction = createResizeBuilder(report, (JRObjectTemplate)obj, widthScale, heightScale, changeObjSize).build();
        	int acount = resizeAction.getAtomicActionCount();
        	for(int i = 0; i < acount; i++)
        	{
        		getAction().addAtomicAction(resizeAction.getAtomicAction(i));
        	}
        	
        	return true;
        }
        else
        {
        	// Without a template container the size properties are set directly with the same
        	// non-negative and changed checks, compared against the base after any section lookup
        	// or clamping, and false is returned.
        	if (width >= 0 && width != oldWidth)
        		setPropertyValue(null, view, obj, owidth, String.valueOf(width) );
        	if (height >= 0 && height != oldHeight )
				setPropertyValue(null, view, obj, oheight, String.valueOf(height) );
        	
        	return false;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    /////////////////////下面的一些工具函数属于底层,需要小心修改

    /**
     * 直接设置属性值
     * @param prop JetProperty
     * @param vInfo PropValueInfo
     */
    private void setJetProperty( JetProperty prop, PropValueInfo vInfo )
    {
        // Writes the value at once, bypassing the action queue; it is used only on the crosstab
        // deep copy, so the live object changes only through queued actions.
        ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue( prop, vInfo );
    }

    /**
     * Queues without forcing; the forcing variant is used for X and Y in applySizeProperties.
     */
    private void editProperty(JetUUniverse universe, JetRptView currentView, JetObject obj, JetProperty property, PropValueInfo vInfo)
    {
        editProperty(universe, currentView, obj, property, vInfo, false);
    }

    /**
     * 根据读入的属性值设置对象的属性值
     */
    private void editProperty(JetUUniverse universe, JetRptView currentView, JetObject obj, JetProperty property, PropValueInfo vInfo, boolean forceRunning)
    {
        // 1.生成一个动作
        PropertyAction pa = new PropertyAction();
        // 2.动作得到改属性的数据
        pa.prepareToEditProperty(universe, currentView, obj, property.getName(), vInfo);
        // 3.把这个动作加到这个根动作中
        rootAction.addAtomicAction(pa, forceRunning);
    }

    /**
     * Wraps a raw value as a normal value info before queuing the property action; used for the
     * width and height values computed in this class.
     */
    private void setPropertyValue(JetUUniverse universe, JetRptView currentView, JetObject obj, JetProperty property, Object value)
    {
        // 1.生成一个动作
        PropertyAction pa = new PropertyAction();
        //用普通类型创建属性信息
        PropValueInfo vInfo = JPropValueInfoImpl.createNormalValueInfo(value);
        // 2.动作得到改属性的数据
        pa.prepareToEditProperty(universe, currentView, obj, property.getName(), vInfo);
        // 3.把这个动作加到这个根动作中
        rootAction.addAtomicAction(pa);
    }
    
    private boolean hasValue(PropValueInfo vInfo)
    {
    	// Returns false for a null info and for value types -1 and -2, true for every other type;
    	// applySizeProperties parses a size only when this is false, and the PortletReport case
    	// runs only then.
    	if(vInfo == null)
    	{
    		return false;
    	}
    	return (vInfo.getValueType() != -1 && vInfo.getValueType() != -2);
    }
    
    private boolean isChangeable(JetProperty prop)
    {
        // A property counts as changeable when either of its change flags is set;
        // applySizeProperties keeps such width or height entries for the plain edit as well as the
        // resize.
        return prop.isChangeByBL() || prop.isChangeByOther();
    }

    /**
     * 设置属性修改标记
     * @param currentView
     * @param obj
     * @param property
     * @param flag
     */
    protected void setPropFlag(JetRptView currentView, JetObject obj, JetProperty property, int flag)
    {
        // Queues a flag-only change for the named property; its value is left as it is.
        PropertyAction pa = new PropertyAction();
        pa.prepareToSetPropertyFlag(currentView, obj, property.getName(), flag);
        rootAction.addAtomicAction(pa);
    }
    
    /**
     *缩放对象的创建功能
     * @param report
     * @param obj
     * @param widthScale
     * @param heightScale
     * @param changeObjSize
     */
    private ActionBuilder createResizeBuilder(Object report, JRObjectTemplate obj, double widthScale, double heightScale, boolean changeObjSize )
    {
    	// Picks the builder by the first matching type, checked in this order; each builder gets
    	// the same mode 1, both scales and changeObjSize. Any other template is resized by the
    	// generic builder as a one-element list with an empty table.
    	ActionBuilder resizeAction = null;
    	//需要创建一个特殊容器类型组件的缩放动作生成器
    	if (obj instanceof JetRptNewTable)
        {
            resizeAction = new ResizeTableBuilder(report, obj, 1, widthScale, heightScale,changeObjSize);
        }
    	else if(obj instanceof JetRptChartPlatform)
    	{
    		resizeAction = new ResizeChartBuilder(report, obj, 1, widthScale, heightScale,changeObjSize);    		
    	}
    	else if (obj instanceof JetRptTabular)
        {
            resizeAction = new ResizeTabulaBuilder(report, obj, 1, widthScale, heightScale,changeObjSize);
        }
    	else if ( obj instanceof JetRptCTCrossTab )
        {
            resizeAction = new ResizeCrosstableBuilder(report,  obj, 1, widthScale, heightScale,changeObjSize);
        }
        else if (obj instanceof JetRptSectionObject)
        {
            resizeAction = new ResizeSectionObjectBuilder(report, obj, 1, widthScale, heightScale,changeObjSize);
        }
        else 
        {
        	Vector objs = new Vector(1);
        	objs.add(obj);        	
            resizeAction = new ResizeObjectsActionBuilder( report, objs, new Hashtable(), 1, widthScale, heightScale, changeObjSize);
        }
    	
    	return resizeAction;
    }

    ///////////////////////////////////////////////////////////////
    /**
     * 修改数据项
     * @param report IReport
     * @param source JetObject
     * @param values Hashtable
     * @return boolean
     *        true，修改数据设置相关的属性，
     *        false，没有发生修改
     */
    protected boolean changeData(IReport report, JetObject source, Hashtable values)
    {
        // Only IDataContainer objects take data changes: the source is the single target in the
        // list, the values table is handed over as given along with two empty tables, and true is
        // returned; other objects queue nothing and return false.
        if( source instanceof IDataContainer )
        {
            MultiObjsPropertyAction arrProp = new MultiObjsPropertyAction();
            Vector dataTemps = new Vector();
            dataTemps.add( source );
            arrProp.prepareEditProperty(source, dataTemps, values, new Hashtable(), new Hashtable());
            rootAction.addAtomicAction(arrProp);
            return true;
        }

        return false;
    }
    
    /**
     * 修改对象属性
     * @param universe
     * @param report
     * @param obj
     * @param values
     * @param bByValues
     * @param resetFlags
     * @param changeObjSize
     */
    protected void changeProperties(Object universe,IReport report, JetObject obj, Hashtable values, Hashtable bByValues, Hashtable resetFlags, boolean changeObjSize)
    {
        // Nothing is queued when the object or the value table is null.
        if( obj == null || values == null )
            return;

        Hashtable propertyInfos = getVInfoMap(values, bByValues, resetFlags);
                
        // Unlike eidtProperties, width, height and data-set values are not split out here, and
        // reset flags only shape the value infos: applyProperties gets null flags, so no
        // flag-setting actions are queued.
        applyProperties( universe, report, obj, propertyInfos, null, changeObjSize );
    }
    
    private void applyProperties(Object universe,  Object report, JetObject obj, Hashtable propertyInfos, Hashtable resetFlags, boolean changeObjSize)
    {
        if( obj == null || propertyInfos == null )
            return;

        // The names are copied into a list so that reset-flag names can be moved to its end.
        List propertyNames = new ArrayList();
        propertyNames.addAll(propertyInfos.keySet());

        boolean justChangeVisible = true;
        if( resetFlags != null )
        {
            // Removing and re-adding the flag names puts them after all value-only names and also
            // brings in names that have a flag but no value; the order among the others follows
            // the Hashtable key set and is not fixed.
            propertyNames.removeAll(resetFlags.keySet());
            propertyNames.addAll(resetFlags.keySet());
            justChangeVisible = false;
        }
        
        Iterator it = propertyNames.iterator();

        while( it.hasNext() )
        {
            String propName = (String)it.next();

            // Names the object has no property for are skipped without any action.
            if(obj.nameToProperty(propName) == null)
            {
                continue;
            }
            
            PropValueInfo vInfo = (PropValueInfo)propertyInfos.get(propName);
            boolean resetFlag = false;
            // resetFlag becomes true only when flags were given and this name has one.
            if( justChangeVisible )
            {
            	resetFlag = false;
            
            }
            else if( resetFlags.get(propName)!= null )
            {
                resetFlag = true;
            }            
            
            if( resetFlag )
            {
                // Flags here must be Integers; unlike getVInfoMap, a String flag fails this cast.
                int pFlag  = ( (Integer) resetFlags.get(propName)).intValue();

                if( vInfo != null )
                {
                    // With a value: if no special case applies, one action sets the value together
                    // with the flag; if a special case queued its own edits, only the flag is set
                    // after them.
                    if (!specialCase( (JetUUniverse) universe, (IReport) report, obj, propName, vInfo, changeObjSize ))
                    {
                        PropertyAction pAction = new PropertyAction();

                        pAction.prepareToEditProperty( universe, getCurrentViewObj( report ), obj, propName, vInfo, pFlag );

                        getAction().addAtomicAction(pAction);
                    }
                    else
                    {
                        PropertyAction pAction = new PropertyAction();

                        pAction.prepareToSetPropertyFlag( getCurrentViewObj( report ), obj, propName, pFlag );

                        getAction().addAtomicAction(pAction);
                    }
                }
                else
                {
                    // A flag without a value queues a flag-only change.
                    PropertyAction pAction = new PropertyAction();
                    pAction.prepareToSetPropertyFlag( getCurrentViewObj( report ), obj, propName, pFlag );

                    getAction().addAtomicAction(pAction);
                }
            }
            else
            {
                if (vInfo != null)
                {
                    // Without a flag, special handling runs first and a plain edit is queued only
                    // when it returns false; a null value info queues nothing.
                    if( !specialCase( (JetUUniverse) universe, (IReport) report, obj, propName, vInfo, changeObjSize ) )
                    {
                        PropertyAction pAction = new PropertyAction();
                        pAction.prepareToEditProperty( universe, getCurrentViewObj( report ), obj, propName, vInfo );

                        getAction().addAtomicAction(pAction);
                    }
                }
            }
        }
    }

    /**
     * 以PropValueInfo形式返回参数
     */
    protected Hashtable getVInfoMap(Hashtable values, Hashtable bByValues, Hashtable resetFlags)
    {
    	// A table is returned in every case, empty for null values.
    	Hashtable propertyInfos = new Hashtable();
    	if(values == null)
    		return propertyInfos;
    	
    	Enumeration nameList = values.keys();
        while( nameList.hasMoreElements() )
        {
            String propName = (String) nameList.nextElement();

            Object arg = values.get(propName);
            PropValueInfo vInfo = null;
            
            // Values that already are PropValueInfo are kept as they are; bByValues and resetFlags
            // are ignored for them.
            if (arg instanceof PropValueInfo)
            {
            	propertyInfos.put(propName, (PropValueInfo) arg);
            	continue;
            }
            else
            {
	            Object bByValue = bByValues == null ? null:bByValues.get(propName);
	            // changeByValue comes from a Boolean, or from a String read by Boolean.valueOf, so
	            // "TRUE" counts and "yes" does not; a missing entry or any other type means false.
	            boolean changeByValue = false;
	            {
	                if(bByValue instanceof Boolean)
	                {
	                	changeByValue = ((Boolean)bByValue).booleanValue();
	                }
	                else if(bByValue instanceof String)
	                {
	                    changeByValue = Boolean.valueOf((String)bByValue).booleanValue();
	                }
	            }
	            //确定属性修改标记
	            Object resetFlag = resetFlags == null ? null:resetFlags.get(propName);
	
	            // Only a reset flag of 2 is carried into the info; any other number, 1 included,
	            // gives 0. A String flag is parsed with Integer.valueOf, so a non-numeric string
	            // throws NumberFormatException.
	            int pFlag  = 0;
	            if( resetFlag!= null )
	            {
	            	int reset = 0;
	                
	            	if (resetFlag instanceof Integer)
	                {
	            		reset = ((Integer)resetFlag).intValue();
	                }
	                else if (resetFlag instanceof String)
	                {
	                	reset = Integer.valueOf((String)resetFlag).intValue();
	                }
	            	
	                if(reset == 2) 
	                {
	                	pFlag = 2;
	                }
	            }
	            
	            //并不是所有的属性值都是放在字符串中传过来
	            if(changeByValue){
	            	// For example value "10" with bByValue "true" and flag "2" becomes a
	            	// change-by-value info carrying flag 2; the same value with bByValue false
	            	// becomes a normal info and the flag is dropped.
	            	vInfo = JPropValueInfoImpl.createChangeByValueInfo(pFlag, arg);
	            }else{
	            	vInfo = JPropValueInfoImpl.createNormalValueInfo(arg);
	            }
	            propertyInfos.put(propName, vInfo);
            }
        }
        
        return propertyInfos;
    }
    
    /**
     * 修改对象属性
     * @param obj JetObject
     * @param values Hashtable
     * @param bByValues Hashtable
     * @param resetFlags Hashtable
     */
    protected void eidtProperties(Object universe, IReport report, JetObject obj, Hashtable values, Hashtable bByValues, Hashtable resetFlags, boolean changeObjSize )
    {
        if( obj == null || values == null )
            return;        
        
        //值都标准化(都变成PropValueInfo)，方便接下来统一处理。
        Hashtable propertyInfos = getVInfoMap(values, bByValues, resetFlags);
        
        // Size and position are handled first and removed from the table as applySizeProperties
        // decides; data-set values are not split out in this overload, and applyProperties gets
        // null flags.
        propertyInfos = applySizeProperties( report, obj, propertyInfos, changeObjSize );
        
        applyProperties( universe, report, obj, propertyInfos, null, changeObjSize );
    }

    /**
     * propertyInfos中的长，宽，以及具有方法缩放对象的属性，通过方法修改，
     * 其他属性通属性动作修改
     * 注意:这个方法中会把指定的属性从propertyInfos中删除
     * @param report
     * @param obj
     * @param propertyInfos
     */
    private Hashtable applySizeProperties(Object report, JetObject obj, Hashtable propertyInfos, boolean changeObjSize)
    {
        //获取缩放信息
        String wPropName = PropertyNames.getDefinitionName(PropertyNames.Width);
        String hPropName = PropertyNames.getDefinitionName(PropertyNames.Height);
        
        PropValueInfo nWidthVInfo = (PropValueInfo)propertyInfos.get(wPropName);
        PropValueInfo nHeightVInfo = (PropValueInfo)propertyInfos.get(hPropName);

        double objsetWidth = -1; 
        // A width entry becomes a scale request only when hasValue is false; its value is read
        // through toString into a double, so "120" gives 120.0, and it stays in the table for a
        // later plain edit only if the Width property is changeable.
        if ( nWidthVInfo != null )
        {
        	JetUnitNumber prop = (JetUnitNumber) obj.nameToProperty( wPropName );
            if( !hasValue(nWidthVInfo) )
            {
            	objsetWidth = Double.valueOf(nWidthVInfo.getValueObj().toString()).doubleValue();
                if( !isChangeable(prop) )
                {
                	propertyInfos.remove(wPropName);
                }
            }
        }
        // Height is handled the same way; -1 means no request for that dimension.
        double objsetHeight = -1; 
        if ( nHeightVInfo != null )
        {
        	JetUnitNumber prop = (JetUnitNumber) obj.nameToProperty( hPropName );
            if( !hasValue(nHeightVInfo) )
            {
            	objsetHeight = Double.valueOf(nHeightVInfo.getValueObj().toString()).doubleValue();
                if( !isChangeable(prop) )
                {
                	propertyInfos.remove(hPropName);
                }
            }
        }
        
        //有且仅在指定了缩放信息时,才进行缩放
        if ( objsetWidth >=0 || objsetHeight >= 0 )
        {
        	// When the resize may move objects, new X and Y values are queued first as forced
        	// edits and removed from the table, so they come before the resize actions and are not
        	// edited again later.
        	if(changeObjSize){
        		String xName = PropertyNames.getDefinitionName(PropertyNames.X);        	
                String yName = PropertyNames.getDefinitionName(PropertyNames.Y);
                
                //获取x,y信息
                PropValueInfo nXVInfo = (PropValueInfo)propertyInfos.get(xName);
                PropValueInfo nYVInfo = (PropValueInfo)propertyInfos.get(yName);
                
                //x或y的新值如果存在,则进行位置移动
                if ( nXVInfo != null || nYVInfo != null )
                {
                	JetRptView view = null;
                	if( report != null && report instanceof JetRptReport )
                	{
                		view = ((JetRptReport) report).getCurrentViewObject();
                	}
                
                	if (nXVInfo != null ) 
                	{
                		editProperty( null, view, obj, (JetUnitNumber) obj.nameToProperty( PropertyNames.getDefinitionName(PropertyNames.X) ), nXVInfo, true );
                		propertyInfos.remove(xName);
                	}
                
                	if (nYVInfo != null ) 
                	{
                		editProperty( null, view, obj, (JetUnitNumber) obj.nameToProperty( PropertyNames.getDefinitionName(PropertyNames.Y) ), nYVInfo, true );
                		propertyInfos.remove(yName);
                	}
                }
        	}
        	
        	//进行缩放
        	setWidthHeight(
        			(IReport) report, 
        			obj, 
        			objsetWidth, 
        			objsetHeight,
        			changeObjSize);
        }
        
        // The same table is returned, minus the entries consumed here.
        return propertyInfos;
    }
    
    /**
     * 数据集和数据继承属性通过changeData修改，并从propertyInfos中删除
     * @param report
     * @param obj
     * @param propertyInfos
     */
    private Hashtable applyDataProperties(Object report, JetObject obj, Hashtable propertyInfos)
    {
    	// Objects that are not data containers keep every entry.
    	if (!( obj instanceof IDataContainer )) return propertyInfos;
    	
    	String dataSetName = PropertyNames.getDefinitionName( PropertyNames.dataSet );
        String dataInheritName = PropertyNames.getDefinitionName( PropertyNames.dataInherit );
        
        if ( propertyInfos.containsKey(dataSetName) || propertyInfos.containsKey(dataInheritName))
        {
        	Object newDataSetVInfo = propertyInfos.get( dataSetName );
        	Object newDataInheriVInfo = propertyInfos.get( dataInheritName );
        	
        	Hashtable real = new Hashtable();
        	
        	// A PropValueInfo is unwrapped to its value, and a null value is passed on as the
        	// string "null" produced by String.valueOf.
        	if (propertyInfos.containsKey(dataSetName))
        	{
        		if (newDataSetVInfo instanceof PropValueInfo )
        		{
        			Object value = ((PropValueInfo)newDataSetVInfo).getValueObj();
        			if ( value == null )
        		    {
        		    	real.put( dataSetName, String.valueOf(value) );
        		    }
        			else
        			{
        				real.put( dataSetName, value );
        			}
        		}        		
        		else if ( newDataSetVInfo == null )
        		{
        			real.put( dataSetName, String.valueOf(newDataSetVInfo) );
        		}
        		else
        		{
        			real.put( dataSetName, newDataSetVInfo );
        		}
        		
        		propertyInfos.remove( dataSetName );
        	}
        	
        	// dataInherit is unwrapped the same way but passed on even when its value is null.
        	if (propertyInfos.containsKey(dataInheritName))
        	{
        		if (newDataInheriVInfo instanceof PropValueInfo )
        			real.put( dataInheritName, ( (PropValueInfo) newDataInheriVInfo ).getValueObj() );        		
        		else
        			real.put( dataInheritName, newDataInheriVInfo );
        		
        		propertyInfos.remove( dataInheritName );
        	}
        	
        	// Both values go out in one MultiObjsPropertyAction; their entries are already removed
        	// from propertyInfos, so applyProperties will not edit them again.
        	changeData( (IReport)report, obj, real );   
        }
        
        return propertyInfos;
    }

    /**
     * 修改对象属性
     * @param propertyInfos Hashtable
     * @param resetFlags Hashtable
     */
    protected void eidtProperties(Object universe, IReport report, JetObject obj, Hashtable propertyInfos, Hashtable resetFlags )
    {
    	// Delegates with changeObjSize set to true.
    	eidtProperties(universe, report, obj, propertyInfos, resetFlags, true);
    }

    /**
     * 修改对象属性，propertyInfos中的值都是PropValueInfo
     * @param propertyInfos Hashtable
     * @param resetFlags Hashtable
     */
    protected void eidtProperties(Object universe, IReport report, JetObject obj, Hashtable propertyInfos, Hashtable resetFlags, boolean changeObjSize )
    {
        if( obj == null || propertyInfos == null )
            return;

        // The order matters: size and position first, then data-set and data-inherit values, then
        // the remaining values and flags, and the queued actions follow the same order.
        Hashtable restInfos = applySizeProperties( report, obj, propertyInfos, changeObjSize );
        
        restInfos = applyDataProperties( report, obj, restInfos );
        
        applyProperties( universe, report, obj, restInfos, resetFlags, changeObjSize );
    }
}
