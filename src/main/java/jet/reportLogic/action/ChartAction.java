/*
 * Records, applies and reverses user actions on a report chart: creating a chart platform,
 * reformatting the platform or one of its paper, legend or label children, resizing it, adding or
 * removing a label, and changing a few chart definition values. Each public prepare method resets
 * the action through initAction and stores what the operation needs in params. doAtomicAction then
 * runs create or edit, undo reverses an edit from the saved state, and redo runs doAtomicAction
 * again. The chart work is done through the chart component logic and view logic from
 * ObjectLogicFactory. The undoable and redoable flags track which of the two is currently allowed.
 */
package jet.reportLogic.action;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.ChartComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;

/**
 * This class takes charge of all the actions of chartComponent.
 * @see JetRptChartComponent
 */
public class ChartAction extends AtomicAction implements Creatable, Editable, UndoRedoable
{
	/**
	 * Values for editType, chosen by the prepare method and switched on in both edit and undo.
	 */
	public static final int EDIT_CHART_FORMAT = 115;
	public static final int EDIT_CHART_RESIZE = 116;
	public static final int EDIT_CHART_ADD_LABEL = 117;
	public static final int EDIT_CHART_DEL_LABEL = 118;
	public static final int EDIT_CHART_DEFINITION = 300;
	
	/**
	 * Both logic helpers are fetched again by initAction, so any prepare method sets them before
	 * the action runs.
	 */
	private ViewLogic viewLogic;
	private ChartComponentLogic componentLogic;
	
	private IReport report;
	/**
	 * The chart being edited, or after create the newly built platform; doAtomicAction and undo
	 * return it.
	 */
	private JetRptChartPlatform chartPlatform;
	/**
	 * Layout depends on the prepare method: one create-info element for creation, five slots for
	 * format, old and new bounds for resize, label plus child index for label edits, and old
	 * snapshot then new definition for definition edits.
	 */
	private Object[] params;
	private int editType;
	private boolean undoable;
	private boolean redoable;
	
	/**
	 * Set by format edit and undo to the paper's depth value as text, captured before the flag is
	 * changed.
	 */
	private String useDepthText = null;
	/**
	 * Set only by checkUniqueKeys for real-time charts; buildActionResult reads it to pick the
	 * result action type.
	 */
	private boolean uniqueKeysChanged = false;
	
	public ChartAction()
	{
		// The real action type is set by initAction in each prepare method, so one of those must
		// be called before doAtomicAction.
		super(-1);
	}
	
	/**
	 * Shared reset for every prepare path: sets the action type and clears both undo and redo
	 * flags, so the action starts as neither undoable nor redoable.
	 */
	private void initAction(int action)
	{
		this.actionType = action;
		viewLogic = ObjectLogicFactory.getViewLogic();
		componentLogic = ObjectLogicFactory.getChartComponentLogic();
		redoable = false;
		undoable = false;
	}
	
	/**
	 * Prepares to create a chart, with given <code>ChartDefinition</code>, and GroupinInfos.
	 * @param definition the <code>ChartDefinition</code> of the chart
	 * @param categoryInfo the category GroupInfo
	 * @param seriesInfo the series GroupInfo
	 * @see ChartDefinition
	 * @see GroupInfo
	 */		
	public void prepareToCreate(ChartDefinition definition, 
														GroupInfo categoryInfo, GroupInfo seriesInfo)
	{
		// Delegates with no title object; that overload sets no CSS name or inherit-style flag.
		prepareToCreate(definition, categoryInfo, seriesInfo, null);
	}

	public void prepareToCreate(ChartDefinition definition, 
														GroupInfo categoryInfo, GroupInfo seriesInfo, DisplayFieldInfo titleObjInfo)
	{
		// Category and series groups go on the definition wrapper, which the create info then
		// wraps.
		TransferChartDefinitionInfo transferChartDefInfo = new TransferChartDefinitionInfo(definition);
		transferChartDefInfo.setCategoryGroupInfo(categoryInfo);
		transferChartDefInfo.setSeriesGroupInfo(seriesInfo);
		
		CreateChartObjectInfo createChartInfo = new CreateChartObjectInfo(transferChartDefInfo);
		
		createChartInfo.setTitleObjInfo(titleObjInfo);
		prepareToCreate(createChartInfo);
	}
	
	/**
	 * Prepares to create a chart, with given <code>ChartDefinition</code>, and GroupinInfos,in refering to a given CSS style.
	 * @param definition the <code>ChartDefinition</code> of the chart
	 * @param categoryInfo the category GroupInfo
	 * @param seriesInfo the series GroupInfo
	 * @param cssName the name of the used CSS style 
	 * @param bCSSEnabled whether use the CSS style
	 * @see ChartDefinition
	 * @see GroupInfo
	 */
	public void prepareToCreate(ChartDefinition definition, 
														GroupInfo categoryInfo, GroupInfo seriesInfo,
														String cssName, boolean bCSSEnabled)
	{
		// Passes no extra group and no title, and turns style inheritance off.
		prepareToCreate(definition, categoryInfo, seriesInfo, null/*extraGroupInfo*/, (DisplayFieldInfo)null /*titleObjInfo*/, cssName, bCSSEnabled, /*isInheritStyle*/false);
	}
	/**
	 * Prepares to create a chart, with given <code>ChartDefinition</code>, GroupinInfos,and titleObjInfo,in referring to a given CSS style.
	 * @param definition the <code>ChartDefinition</code> of the chart
	 * @param categoryInfo the category GroupInfo
	 * @param seriesInfo the series GroupInfo
	 * @param titleObjInfo the title object info 
	 * @param cssName the name of the used CSS style 
	 * @param bCSSEnabled whether use the CSS style
	 * @see ChartDefinition
	 * @see GroupInfo
	 */
	public void prepareToCreate(ChartDefinition definition, 
														GroupInfo categoryInfo, GroupInfo seriesInfo,
														DisplayFieldInfo titleObjInfo,
														String cssName, boolean bCSSEnabled)
	{
		prepareToCreate(definition, categoryInfo, seriesInfo, null/*extraGroupInfo*/, titleObjInfo, cssName, bCSSEnabled, /*isInheritStyle*/false);
	}
	
	public void prepareToCreate(ChartDefinition definition, 
														GroupInfo categoryInfo, GroupInfo seriesInfo,
														String cssName, boolean bCSSEnabled, boolean isInheritStyle)
	{
		prepareToCreate(definition, categoryInfo, seriesInfo, null/*extraGroupInfo*/, null/*titleObjInfo*/,
										cssName, bCSSEnabled, isInheritStyle);
	}

	/**
	 * Most complete overload; extraGroupInfo is stored as the motion group of the definition info.
	 */
	public void prepareToCreate(ChartDefinition definition, 
			GroupInfo categoryInfo, GroupInfo seriesInfo, GroupInfo extraGroupInfo,
			DisplayFieldInfo titleObjInfo,
			String cssName, boolean bCSSEnabled, boolean isInheritStyle)
	{
		TransferChartDefinitionInfo transferChartDefInfo = new TransferChartDefinitionInfo(definition);
		transferChartDefInfo.setCategoryGroupInfo(categoryInfo);
		transferChartDefInfo.setSeriesGroupInfo(seriesInfo);
		transferChartDefInfo.setMotionGroupInfo(extraGroupInfo);

		CreateChartObjectInfo createChartInfo = new CreateChartObjectInfo(transferChartDefInfo);
		// The CSS name is stored with its enabled flag; bCSSEnabled is passed first.
		createChartInfo.setCSSName(bCSSEnabled, cssName);
		createChartInfo.setInheritStyle(isInheritStyle);
		createChartInfo.setTitleObjInfo(titleObjInfo);
		
		prepareToCreate(createChartInfo);
	}
	
	public void prepareToCreate(TransferChartDefinitionInfo transferChartDefInfo,
														  String cssName, boolean bCSSEnabled, boolean isInheritStyle)
	{
		CreateChartObjectInfo createChartInfo = new CreateChartObjectInfo(transferChartDefInfo);
		createChartInfo.setCSSName(bCSSEnabled, cssName);
		createChartInfo.setInheritStyle(isInheritStyle);
		
		prepareToCreate(createChartInfo);
	}
	
	/**
	 * All creation overloads end here; action type 1 sends doAtomicAction to create, which reads
	 * the create info from params[0].
	 */
	public void prepareToCreate(CreateChartObjectInfo createChartInfo)
	{
		initAction(1);
		params = new Object[]{createChartInfo};
	}
	
	/**
	 * Action type 4 sends doAtomicAction to edit, which then switches on editType.
	 */
	private void prepareEdit(int editType, IReport report)
	{
		initAction(4);
		this.editType = editType;
		this.report = report;
	}
	
	/**
	 * Captures the current formatting of the platform or child component before the change, so
	 * undo can reapply it later.
	 */
	public void prepareToFormat(IReport report, JetRptChartComponent oldChartComponent, 
													 TransferChartObjectInfo transferObjInfo)
	{
		prepareEdit(EDIT_CHART_FORMAT, report);
		TransferChartObjectInfo oldTransferInfo = null;
		
		// A platform is backed up in full for a single-component format; for a whole-chart format
		// the children are included except for ORG and heat map charts.
		if (oldChartComponent instanceof JetRptChartPlatform)
		{
			chartPlatform = (JetRptChartPlatform)oldChartComponent;
			
			if (transferObjInfo.isForSingleChartComponent())
			{
				oldTransferInfo = componentLogic.getTransferChartObjectInfo(null, chartPlatform, true);
			}
			else
			{
				ChartDefinition chartDefinition = chartPlatform.getChartDefinition();
				oldTransferInfo = componentLogic.getTransferChartObjectInfo(
													null, chartPlatform, 
													// don't take backup of paper, label and legend
													// for orgChart and heatMapChart 
													!(chartDefinition.isORGChart() || chartDefinition.isHeatMapChart()));
			}
		}
		else
		{
			// For a child component, the owner stored in the transfer info is used first;
			// otherwise the parent chain is walked upward. This requires the component to sit
			// under a JetRptChartPlatform.
			chartPlatform = transferObjInfo.getChartPlatformOwner();
			if (chartPlatform == null)
			{
				JetRptObject rptObject = oldChartComponent;
				while (!(rptObject instanceof JetRptChartPlatform))
				{
					rptObject = (JetRptObject)rptObject.getParent();
				}
				chartPlatform	= (JetRptChartPlatform)rptObject;
			}
			// Only the child itself is backed up, so the children flag is false.
			oldTransferInfo = componentLogic.getTransferChartObjectInfo(null, oldChartComponent, false);
		}
		
		// Slots 3 and 4 are filled by edit for a platform format: the style values before the
		// change and the style values applied.
		params = new Object[]{
			oldChartComponent /*0*/, 
			oldTransferInfo, 
			transferObjInfo,
			null, /*old style properties 3*/
			null, /*new style properties 4*/
		};		
	}
	
	/**
	 * Compares two key lists regardless of order; both null gives true and exactly one null gives
	 * false.
	 */
	private boolean sameKeys(List keys, List key2)
	{
		if (keys == null && key2 == null)
		{
			return true;
		}
		else if (keys == null || key2 == null)
		{
			return false;
		}
		else
		{
			// toArray with a String array requires every key to be a String.
			String[] rawKeys = (String[])keys.toArray(new String[0]);
			String[] rawKey2 = (String[])key2.toArray(new String[0]);

			Arrays.sort(rawKeys);
			Arrays.sort(rawKey2);
			
			Vector vRawKeys = new Vector(Arrays.asList(rawKeys));
			Vector vRawKeys2 = new Vector(Arrays.asList(rawKey2));

			// Sorting before the equals makes order irrelevant, while duplicates still count:
			// ["b","a"] equals ["a","b"], but ["a","a"] does not equal ["a"].
			return vRawKeys.equals(vRawKeys2);
		}
	}
	
	/**
	 * Only width and height of the two rectangles are used later; the x and y positions are
	 * ignored.
	 */
	public void prepareToResize(IReport report, JetRptChartPlatform oldChartPlatform, 
											Rectangle oldBounds, Rectangle newBounds)
	{
		prepareEdit(EDIT_CHART_RESIZE, report);
		this.chartPlatform = oldChartPlatform;
		params = new Object[]{oldBounds, newBounds};	
	}
	
	public void prepareToInsertLabel(IReport report, JetRptChartPlatform chartPlatform, 
																	JetRptChartLabel addedChartLabel, int indexInChildren)
	{
		prepareEdit(EDIT_CHART_ADD_LABEL, report);
		this.chartPlatform = chartPlatform;
		// The index is the position at which edit inserts the label.
		params = new Object[]{addedChartLabel, new Integer(indexInChildren)};
	}
	
	public void prepareToRemoveLabel(IReport report, JetRptChartPlatform chartPlatform, 
																	JetRptChartLabel removedChartLabel)
	{
		prepareEdit(EDIT_CHART_DEL_LABEL, report);
		this.chartPlatform = chartPlatform;
		// The index is read while the label is still a child, so this must run before removal;
		// undo reinserts the label at that index.
		params = new Object[]{
			removedChartLabel, 
			new Integer(removedChartLabel.getIndexInChildren())
		};
	}
	
	public void prepareToEditChartDefinition(IReport report, JetRptChartPlatform chartPlatform,
																					 ChartDefinition newDefinition)
	{
		prepareEdit(EDIT_CHART_DEFINITION, report);
		this.chartPlatform = chartPlatform;
		
		// Compares the platform's current keys with the new ones before anything is changed.
		checkUniqueKeys(chartPlatform, newDefinition);
		
		// Slot 0 is a snapshot of the current values and slot 1 is the new definition.
		params = new Object[]
		{
			copyDefinition(chartPlatform),
			newDefinition
		};		
	}
	
	/**
	 * Non-real-time charts leave uniqueKeysChanged as it was, which is false unless an earlier
	 * call set it.
	 */
	private void checkUniqueKeys(JetRptChartPlatform chartPlatform, ChartDefinition newDefinition)
	{
		ChartDefinition chartDefinition = chartPlatform.getDefinition();
		if (chartDefinition.getIsRealTimeChart())
		{
			List oldKeys = chartDefinition.getUniqueKeys();
			List newKeys = newDefinition.getUniqueKeys();
			uniqueKeysChanged = !sameKeys(oldKeys, newKeys);
		}
	}
	
	/**
	 * Copies params[1], the definition passed to prepareToEditChartDefinition, onto the platform;
	 * edit calls this.
	 */
	private void restoreDefinition()
	{
		ChartDefinition oldChartDefinition = (ChartDefinition)params[1];
		setDefinitionValues(chartPlatform, oldChartDefinition);
	}
	
	/**
	 * Copies params[0], the snapshot taken at prepare time, onto the platform; undo calls this.
	 */
	private void applyNewDefinition()
	{
		ChartDefinition newChartDefinition = (ChartDefinition)params[0];
		setDefinitionValues(chartPlatform, newChartDefinition);
	}
	
	/**
	 * Only refresh interval, display value number and unique keys go into the snapshot, so undo
	 * restores just these three values.
	 */
	private ChartDefinition copyDefinition(JetRptChartPlatform chartPlatform)
	{
		ChartDefinition definition = chartPlatform.getChartDefinition();
		ChartDefinition newDefinition = new ChartDefinition();
		newDefinition.setRefreshInterval(definition.getRefreshInterval());
		newDefinition.setDisplayValueNumber(definition.getDisplayValueNumber());
		newDefinition.setUniqueKeys(definition.getUniqueKeys());
		return newDefinition;
	}
	
	/**
	 * Writes the three values into the platform's existing definition object instead of replacing
	 * it.
	 */
	private void setDefinitionValues(JetRptChartPlatform chartPlatform, ChartDefinition newDefinition)
	{
		ChartDefinition oldChartDefinition = chartPlatform.getChartDefinition();
		oldChartDefinition.setRefreshInterval(newDefinition.getRefreshInterval());
		oldChartDefinition.setDisplayValueNumber(newDefinition.getDisplayValueNumber());
		oldChartDefinition.setUniqueKeys(newDefinition.getUniqueKeys());
	}
	
	@Override
	protected Object doAtomicAction()
	{
		switch (actionType)
		{
			case 1:
				create();
				break;
			case 4:
				edit();
				// Only edits become undoable here; a create leaves undoable false.
				undoable = true;
				break;
		}
		
		// After create this is the newly created platform, which getCreation also returns.
		return chartPlatform;
	}
	
	@Override
	public void create()
	{
		CreateChartObjectInfo createInfo = (CreateChartObjectInfo)params[0];
		// The logic layer builds the platform; the result replaces any earlier chartPlatform
		// value, so a redo of a create builds a new one.
		chartPlatform = componentLogic.createChartPlatform(createInfo);
	}
	
	@Override
	public Object getCreation()
	{
		return chartPlatform;
	}
	
	@Override
	public void edit()
	{
		switch (editType)
		{
		case EDIT_CHART_FORMAT:
		{
			// The component is resolved through the report; if a different instance comes back,
			// the change is made on that one and the view is refreshed at the end.
			Object originalObj = getOriginalObject(report, params[0]);
	    TransferChartObjectInfo transferObjInfo = (TransferChartObjectInfo)params[2];
	    TransferChartDefinitionInfo transferChartDefintionInfo = null;
			if (originalObj instanceof JetRptChartPlatform)
			{
				JetRptChartPlatform originalChartPlatform = (JetRptChartPlatform)originalObj;
				
		    // Rebinding happens only when the dataset changed; the result passes the old binding
		    // and the platform's currently used dataset to processUsedDataSetAfterChangeDataset
		    // and merges the outcome into the action result.
		    if (transferObjInfo.isBindedDataSetChanged())
		    {
				  bindDataSet(originalChartPlatform, transferObjInfo);
		    	originalChartPlatform.dataInherit.set(transferObjInfo.isInheritDataSet());
		    	
		    	TransferChartObjectInfo oldTransferInfo = (TransferChartObjectInfo)params[1];
		    	this.mergeActionResult(
		    			this.buildActionResult(),
				    	this.processUsedDataSetAfterChangeDataset(
								chartPlatform, 
								oldTransferInfo.getBindedDataSet(),
								ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(originalChartPlatform)
				    	));
		    }
		    			    
	    	transferChartDefintionInfo = transferObjInfo.getTransferChartDefintionInfo();
	    	if (transferChartDefintionInfo != null)
	    	{
	    		ChartDefinition newDefinition = transferChartDefintionInfo.getDefinition();
	    		// When the new definition cannot use depth, the paper's depth flag is turned off
	    		// before formatting, and its previous value text is kept in useDepthText.
	    		if (newDefinition != null && !JetRptChartPaper.isCanUseDepth(newDefinition))
	    		{
	    			JetRptChartPaper paper = originalChartPlatform.getPaper();
	    			
	    			String unit = paper.useDepth.toUnitString();
	    			useDepthText = unit;
	    			paper.useDepth.set(false);
	    			ObjectLogicFactory.getViewLogic().setProperty(paper, paper.useDepth, unit);
	    		}
	    	}

				// The definition info may be null here; the platform and its paper, legend and
				// label children are formatted from the transfer info.
				componentLogic.formatChartPlatform(originalChartPlatform, 
						transferChartDefintionInfo,
						(ChartPlatformProperties)transferObjInfo.getChartObjectProps(),
						transferObjInfo.getChildPaperProperties(),
						transferObjInfo.getChildLegendProperties(),
						transferObjInfo.getChildLabelProperties());
				
				// backup and set the style of the chart
				if (!transferObjInfo.isForSingleChartComponent())
				{
					Hashtable oldStyleProps = new Hashtable();
					Hashtable newStyleProps = new Hashtable();
					
					// Style handling is skipped for the literal name "nullStyle*.css", which
					// leaves both tables empty.
					if (!"nullStyle*.css".equals(
													transferObjInfo.getCSSName()))
					{	
						try
						{
							newStyleProps = getStyleProps(report, chartPlatform, 
							 		transferObjInfo.getCSSName(), 
						 			transferObjInfo.isInheritStyle(),
						 			transferObjInfo.isReplaceCurrentStyle());
						}
						catch(JCSSException jce)
						{
							// A CSS failure is only logged, and newStyleProps stays empty, so no
							// style is applied and none is backed up.
							if (JRLog.isError(3))
							{
								JRLog.error(3, jce);
							}
						}
						
						// store the old style, for undo
						Iterator itr = newStyleProps.keySet().iterator();
						// Each property's current value is saved before setProperties runs;
						// changing the order would back up the new values instead.
						while (itr.hasNext())
						{
							JetProperty property = (JetProperty)itr.next();
							oldStyleProps.put(property, property.toUnitString());
						}
					}
					
					params[3] = oldStyleProps;
					params[4] = newStyleProps;
					
					// The style values are applied to the resolved platform and kept in params[4]
					// for this edit.
					ObjectLogicFactory.getViewLogic().setProperties(originalChartPlatform, (Hashtable)params[4], true);
				}
				else
				{
					// no style
					params[3] = new Hashtable(0);
					// Single-component formats keep no style state, so undo applies an empty
					// table.
					params[4] = new Hashtable(0);
				}
			}
			else if (originalObj instanceof JetRptChartPaper)
			{
				// Child components take only their own property set; the cast follows the
				// component type.
				ChartCoordinatePaperProperties paperProperties = 
										(ChartCoordinatePaperProperties)transferObjInfo.getChartObjectProps();
				componentLogic.setChartPaperProperties((JetRptChartPaper)originalObj, paperProperties);
			}
			else if (originalObj instanceof JetRptChartLegend)
			{
				ChartLegendProperties legendProperties = 
					(ChartLegendProperties)transferObjInfo.getChartObjectProps();
				componentLogic.setChartLegendProperties((JetRptChartLegend)originalObj, legendProperties);

			}
			else if (originalObj instanceof JetRptChartLabel)
			{
				ChartLabelProperties labelProperties = 
					(ChartLabelProperties)transferObjInfo.getChartObjectProps();
				componentLogic.setChartLabelProperties((JetRptChartLabel)originalObj, labelProperties);

			}
			
	    // When the resolved object is not the instance captured at prepare time, the view
	    // refreshes from the resolved object to the captured one.
	    if (originalObj != params[0])
	    {
	    	viewLogic.refreshObject((JetRptObject)originalObj, (JetRptObject)params[0]);
	    }
	    break;
		}
		case EDIT_CHART_RESIZE:
		{
			// Resize, add and remove follow one pattern: act on the resolved platform and refresh
			// the view if it is a different instance, or else act on the stored one.
			JetRptChartPlatform chartPlatform1 = (JetRptChartPlatform)getOriginalObject(report, chartPlatform);
			if (chartPlatform1 != chartPlatform)
			{
				// params[1] holds the new bounds.
				chartPlatform1.resize(((Rectangle)params[1]).width, ((Rectangle)
				params[1]).height);
				viewLogic.refreshObject(chartPlatform1,chartPlatform);
			}
			
			else
			{
				chartPlatform.resize(((Rectangle)params[1]).width, ((Rectangle)
				params[1]).height);
			}
			break;
		}
		case EDIT_CHART_ADD_LABEL:
		{
			JetRptChartPlatform chartPlatform1 = (JetRptChartPlatform)getOriginalObject(report, chartPlatform);
			if (chartPlatform1 != chartPlatform)
			{
				chartPlatform1.add((JetRptChartLabel)params[0], ((Integer)params[1]).intValue());
				viewLogic.refreshObject(chartPlatform1,chartPlatform);
			}
			
			else
			{
				chartPlatform.add((JetRptChartLabel)params[0], ((Integer)params[1]).intValue());
			}
			break;
		}
		case EDIT_CHART_DEL_LABEL:
		{
			JetRptChartPlatform chartPlatform1 = (JetRptChartPlatform)getOriginalObject(report, chartPlatform);
			if (chartPlatform1 != chartPlatform)
			{
				chartPlatform1.remove((JetRptChartLabel)params[0]);
				viewLogic.refreshObject(chartPlatform1,chartPlatform);
			}
			
			else
			{
				chartPlatform.remove((JetRptChartLabel)params[0]);
			}
			break;
		}
		case EDIT_CHART_DEFINITION:
		{
			// Applies params[1], the new definition values; getActionResultInfo is called
			// afterwards.
			restoreDefinition();
			getActionResultInfo();
			break;
		}
		}
	}
	
    /**
     * A null dataset is cleared by setting its unit value to null; anything else is bound as an
     * object.
     */
    private void bindDataSet(JetRptChartPlatform originalChartPlatform, TransferChartObjectInfo transferObjInfo)
    {
		if (transferObjInfo.getBindedDataSet() == null)
		{
			originalChartPlatform.dataSet.setUnitValue((String)null);
		}
		else
		{
			originalChartPlatform.dataSet.setObject(transferObjInfo.getBindedDataSet());
		}
    }
	
	@Override
	public Object undo()
	{
		// Only edits have saved state; for a create, undo returns null and just flips the flags.
		if (actionType == 4)
		{
			switch (editType)
			{
				case EDIT_CHART_FORMAT:
  			{
  				// Undo reuses the edit steps but applies params[1], the backup taken by
  				// prepareToFormat.
  				Object originalObj = getOriginalObject(report, params[0]);
			     TransferChartObjectInfo transferObjInfo = (TransferChartObjectInfo)params[1];
			     TransferChartDefinitionInfo transferChartDefintionInfo = null;
			     
  				if (originalObj instanceof JetRptChartPlatform)
  				{
  					JetRptChartPlatform originalChartPlatform = (JetRptChartPlatform)originalObj;
			    	
  			    // The dataset-changed flag is read from the backup; the dataset binding from
  			    // params[2] is passed to processUsedDataSetAfterChangeDataset.
  			    if (transferObjInfo.isBindedDataSetChanged())
  			    {
        			bindDataSet(originalChartPlatform, transferObjInfo);
  					originalChartPlatform.dataInherit.set(transferObjInfo.isInheritDataSet());
  					
  					TransferChartObjectInfo newTransferInfo = (TransferChartObjectInfo)params[2];
  					this.mergeActionResult(
  							this.buildActionResult(),
  							this.processUsedDataSetAfterChangeDataset(
  											chartPlatform, 
  											newTransferInfo.getBindedDataSet(),
  											ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(originalChartPlatform)
  							));
  			    }	
  				
  			    
				    	// The same depth check as in edit runs against the backup's definition;
				    	// useDepthText receives the paper's current value.
				    	transferChartDefintionInfo = transferObjInfo.getTransferChartDefintionInfo();
				    	if (transferChartDefintionInfo != null)
				    	{
				    		ChartDefinition newDefinition = transferChartDefintionInfo.getDefinition();
				    		if (newDefinition != null && !JetRptChartPaper.isCanUseDepth(newDefinition))
				    		{
				    			JetRptChartPaper paper = originalChartPlatform.getPaper();
				    			
				    			String unit = paper.useDepth.toUnitString();
				    			useDepthText = unit;
				    			paper.useDepth.set(unit);
				    			ObjectLogicFactory.getViewLogic().setProperty(paper, paper.useDepth, unit);
				    		}
				    	}

  					componentLogic.formatChartPlatform(originalChartPlatform, 
							transferChartDefintionInfo,
  							(ChartPlatformProperties)transferObjInfo.getChartObjectProps(),
  							transferObjInfo.getChildPaperProperties(),
  							transferObjInfo.getChildLegendProperties(),
  							transferObjInfo.getChildLabelProperties());
  					
  					// Restores the values saved in params[3]; for a single-component format that
  					// table is empty.
  					ObjectLogicFactory.getViewLogic().setProperties(originalChartPlatform, (Hashtable)params[3], true);
  				}
  				else if (originalObj instanceof JetRptChartPaper)
  				{
  					ChartCoordinatePaperProperties paperProperties = 
									(ChartCoordinatePaperProperties)transferObjInfo.getChartObjectProps();
  					componentLogic.setChartPaperProperties((JetRptChartPaper)originalObj, paperProperties);
  				}
  				else if (originalObj instanceof JetRptChartLegend)
  				{
  						ChartLegendProperties legendProperties = 
  							(ChartLegendProperties)transferObjInfo.getChartObjectProps();
  						componentLogic.setChartLegendProperties((JetRptChartLegend)originalObj, legendProperties);
  				}
  				else if (originalObj instanceof JetRptChartLabel)
  				{
  					ChartLabelProperties labelProperties = 
  						(ChartLabelProperties)transferObjInfo.getChartObjectProps();
  					componentLogic.setChartLabelProperties((JetRptChartLabel)originalObj, labelProperties);
  				}
  				

			    if (originalObj != params[0])
			    {
			    	viewLogic.refreshObject((JetRptObject)originalObj, (JetRptObject)params[0]);
			    }
			    break;
  			} 
  			case EDIT_CHART_RESIZE:
  			{
  				JetRptChartPlatform chartPlatform1 = (JetRptChartPlatform)getOriginalObject(report, chartPlatform);
  				if (chartPlatform1 != chartPlatform)
  				{
  					// params[0] holds the bounds from before the resize.
  					chartPlatform1.resize(((Rectangle)params[0]).width, ((Rectangle)
  					params[0]).height);
  					viewLogic.refreshObject(chartPlatform1, chartPlatform);
  				}
  				else
  				{
  					chartPlatform.resize(((Rectangle)params[0]).width, ((Rectangle)
  					params[0]).height);
  				}
					break;
  			}
  			case EDIT_CHART_ADD_LABEL:
  			{
  				JetRptChartPlatform chartPlatform1 = (JetRptChartPlatform)getOriginalObject(report, chartPlatform);
  				if (chartPlatform1 != chartPlatform)
  				{
  					// Undoing an insert removes the label that was added.
  					chartPlatform1.remove((JetRptChartLabel)params[0]);
  					viewLogic.refreshObject(chartPlatform1, chartPlatform);
  				}
  				else
  				{
  					chartPlatform.remove((JetRptChartLabel)params[0]);
  				}
					break;
  			}
  			case EDIT_CHART_DEL_LABEL:
  			{
  				JetRptChartPlatform chartPlatform1 = (JetRptChartPlatform)getOriginalObject(report, chartPlatform);
  				if (chartPlatform1 != chartPlatform)
  				{
  					// Reinserts the removed label at the index recorded by prepareToRemoveLabel.
  					chartPlatform1.add((JetRptChartLabel)params[0], ((Integer)params[1]).intValue());
  					viewLogic.refreshObject(chartPlatform1, chartPlatform);
  				}
  				else
  				{
  					chartPlatform.add((JetRptChartLabel)params[0], ((Integer)params[1]).intValue());
  				}
  				break;
  			}
  			case EDIT_CHART_DEFINITION:
  			{
  				// Applies the snapshot in params[0], restoring refresh interval, display value
  				// number and unique keys.
  				applyNewDefinition();
  				getActionResultInfo();
  				break;
  			}
			}
			// After an undo, only redo is allowed until redo sets undoable again.
			undoable = false;
			redoable = true;		
			return chartPlatform;
		}
		else
		{
			undoable = false;
			redoable = true;
			return null;
		}
	}
	
	@Override
	public Object redo()
	{
		// Redo runs the whole action again, edit or create; for an edit the values are taken again
		// from params.
		Object obj = doAtomicAction();
		undoable = true;
		redoable = false;
		
		return obj;
	}
	
	@Override
	public AtomicAction getConverse()
	{
		// No reverse action object is provided; reversal is handled by undo.
		return null;
	}
	
	@Override
	public boolean isUndoable()
	{
		return undoable;
	}
	
	@Override
	public boolean isRedoable()
	{
		return redoable;
	}
	
	/**
	 * Replaces the contents of the shared rstInfo list with one entry for the platform and its
	 * parent, then returns that list.
	 */
	private List buildActionResult()
	{
		rstInfo.clear();
		ActionResultInfo info = new ActionResultInfo(this.chartPlatform);
		info.setParentcomponent((JetObject)chartPlatform.getParent());
		// Only definition edits set an action type: 31 when the real-time unique keys changed, 3
		// otherwise.
		if (editType == this.EDIT_CHART_DEFINITION)
		{
			if (uniqueKeysChanged)
			{
				info.setActionType(31);
			}
			else
			{
				info.setActionType(3);
			}
		}
		rstInfo.add(info);
		return rstInfo;
	}
}
