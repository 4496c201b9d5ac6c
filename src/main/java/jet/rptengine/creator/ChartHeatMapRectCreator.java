/*
 * Lays out one rectangle of a heat-map chart group as a text box result. init keeps the parent
 * layout manager and builds a text box layout manager sized to the rectangle less border and
 * horizontal padding. It then moves the group cursor to the first record and splits the template's
 * direct children into absolutely placed ones and an ordered flow queue. doLayout drains that
 * queue, creating a creator per child and adding its output; when space runs out it either
 * re-initialises and returns null or returns the partial result. Every non-null result from
 * doLayout is stretched to the rectangle passed to the constructor.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;

public class ChartHeatMapRectCreator extends ContainerCreator {
	private JetRptDataContainer dataContainer = null;
	/**
	 * Named like its class, but a simple name resolves to a variable before a type, so every
	 * TextBoxLayoutManager.x in this class reads this field; setupLayout also stores the same
	 * object in layoutManager, so both names share currentResult.
	 */
	public TextBoxLayoutManager TextBoxLayoutManager = null;
	public ABSCompManager absCompManager = null;
	public DSTextBox dsTextBox = null;
	public int breakIndex = 0;
	public JRecord record;
	boolean firstpart = true;
	/**
	 * Parent layout manager passed to init; each break path calls init(absManager) again so the
	 * next pass rebuilds against the same parent.
	 */
	private LayoutManager absManager;
	
	private int addCount = 0;
	private int addChildCount = 0;
	private int breakingHeight = 0;
	private boolean clear = true;
	private boolean tocEnabled = false;
	/**
	 * Border thickness plus left padding, in the units getUnit returns; with rightInset it is
	 * subtracted from usedWidth to get the flow width.
	 */
	private int leftInset = 0;
	private int rightInset = 0;
	private int deIndent = 0;
	private int extraHeight = 0;
	private boolean fetchRecord = false;
	private boolean initialized = true;
	private int childMode = 0;
	private String recId = "";
	private long startTime = 0;
	private long endTime = 0;
	
	private boolean heightKnown = false;
	/**
	 * -1 means no fixed vertical position; each break path stores the current result's y here
	 * before re-initialising.
	 */
	private int fixedY = -1;
	private boolean layoutBreakLine = false;
	private boolean childrenDistributed = false;
	private JetRptObject chartGroupRect = null;
	/**
	 * Rectangle that finishResult imposes on the result; the two-argument constructor leaves all
	 * four at 0.
	 */
	int usedX,usedY,usedWidth,usedHeight;
	/**
	 * Group whose first record drives formula evaluation; null with the two-argument constructor,
	 * in which case init fetches no record.
	 */
	Group groupTree;
	/**
	 * Chart group result passed to prepareFormulaValueCloneValue at the start of doLayout, so
	 * setDSGoup should run before doLayout.
	 */
	DSChartHeatMapGroupRect dsGoup;

	public ChartHeatMapRectCreator(JetRptChartGroupRect chartGroupRect,ExecuteEnv env,int usedX,int usedY,int usedWidth,int usedHeight,Group groupTree){
		this.chartGroupRect = chartGroupRect;
		this.env = env;
		this.usedX = usedX;
		this.usedY = usedY;
		this.usedWidth = usedWidth;
		this.usedHeight = usedHeight;
		this.groupTree = groupTree;
	}
	public ChartHeatMapRectCreator(JetRptChartGroupRect chartGroupRect,ExecuteEnv env){
		this.chartGroupRect = chartGroupRect;
		this.env = env;
	}

	/**
	 * Rebuilds the text box layout manager from scratch on each init, so no layout state carries
	 * over from an earlier pass.
	 */
	private void setupLayout(){
		TextBoxLayoutManager = new TextBoxLayoutManager();
		TextBoxLayoutManager.init();
		
		// Gathers formula components from every template nested below the rectangle (not the
		// rectangle itself) and registers their names before any layout.
		ArrayList arrayList = new ArrayList();
        	collectChildren(chartGroupRect, arrayList);
		setFNames(arrayList);

		TextBoxLayoutManager.setEnv(env);
		env.setNoRecord(false);

		env.setCurrentGroup(groupTree);

        int thickness = ((JetUnitNumber)((JetRptChartGroupRect) chartGroupRect).getPropertyByName("BorderPenThickness")).getUnit();        
        int penStyle = ((JetEnumeration)((JetRptChartGroupRect) chartGroupRect).getPropertyByName("BorderPenStyle")).intValue();
        	// Pen style 9 drops the border thickness from the insets.
        	if(penStyle == 9)
            	thickness = 0;

        // extra width is only due to padding & border thickness
        int topPadding = ((JetUnitNumber)((JetRptChartGroupRect) chartGroupRect).getPropertyByName("padding-top")).getUnit();
        int leftPadding = ((JetUnitNumber)((JetRptChartGroupRect) chartGroupRect).getPropertyByName("padding-left")).getUnit();
        int rightPadding = ((JetUnitNumber)((JetRptChartGroupRect) chartGroupRect).getPropertyByName("padding-right")).getUnit();
        
        // Example: thickness 2, left padding 5 and right padding 3 give leftInset 7 and rightInset
        // 5, so a usedWidth of 100 leaves 88 for flow layout.
        int dWidth = thickness + leftPadding;
        leftInset = dWidth;
        dWidth = thickness + rightPadding;
        rightInset = dWidth;
        
        TextBoxLayoutManager.spaceManager.init(0, 0, usedWidth - leftInset - rightInset, usedHeight);
        layoutManager = TextBoxLayoutManager;
		
        // Absolutely positioned children are handed to this manager by distributeChildren, which
        // needs it to exist first.
        layoutManager.absManager = new ABSCompManager();
    	layoutManager.absManager.setLayoutManager(TextBoxLayoutManager);               
	}
	
	/**
	 * Only JRObjectTemplate children are walked; other child objects are skipped without
	 * descending into them.
	 */
	private void collectChildren(JetRptObject obj, ArrayList result){
		Vector children = obj.getChildren();
		if(children == null) return;
		if(children.size() == 0) return;
		
		for(int i = 0; i < children.size(); i++){
			if(children.get(i) instanceof JRObjectTemplate)
				collectTemplateComponents((JRObjectTemplate) children.get(i), result);
		}		
	}
	
	/**
	 * Appends the element's parsed component list to the shared result and also registers those
	 * names right away, then recurses depth-first into template children.
	 */
	private void collectTemplateComponents(JRObjectTemplate element, ArrayList result){
		ArrayList arrayList = RunTimeTools.parseComponentProperty(element, env);
		if(arrayList.size() > 0){
			for(int i = 0; i < arrayList.size(); i++){
				result.add(arrayList.get(i));
			}
		}
		setFNames(arrayList);

		Vector children = element.getChildren();
		if(children == null) return;
		if(children.size() == 0) return;
		
		for(int i = 0; i < children.size(); i++){
			if(children.get(i) instanceof JRObjectTemplate)
				collectTemplateComponents((JRObjectTemplate) children.get(i), result);
		}		
	}
	
	/**
	 * Clearing first keeps a repeated init from queueing the same children twice.
	 */
	private void distributeChildren(){
		while(unProcessedChildren.size() > 0)
			unProcessedChildren.remove(0);
		
		for(int i = 0; i < chartGroupRect.getChildren().size(); i++){
			JetRptObject obj = ( JetRptObject)chartGroupRect.getChildren().get(i);
			if(obj instanceof JRObjectTemplate){
				JRObjectTemplate jobj = (JRObjectTemplate)obj;
				// Forms and group rect titles are excluded on both branches; absolute templates
				// bypass the flow queue, and flow children keep their template order.
				if(FlowPropertyProcessor.isAbsolute(jobj)){
					if(!( jobj instanceof JetRptForm )&& ! (jobj instanceof JetRptChartGroupRectTitle))
						layoutManager.absManager.add(jobj);
				}else{
					if(!( jobj instanceof JetRptForm )&& ! (jobj instanceof JetRptChartGroupRectTitle))
						unProcessedChildren.add(jobj);
				}
			}else{
				// Non-template children are queued too, but the doLayout loop only removes them
				// without laying anything out.
				if(!( obj instanceof JetRptForm) && ! (obj instanceof JetRptChartGroupRectTitle))
					unProcessedChildren.add(obj);
            		}
		}
		
        	// The selector is the constant 1, so childMode is set to 0 on every call.
        	switch(1){
            	case 0:
            	    	childMode = 1;
            	        break;
            	case 1:
            	    	childMode = 0;
            	        break;
            	case 2:
            	    	childMode = 2;
            	        break;
            	default:
            	    	childMode = 0;
            	        break;
            	}

		childrenDistributed = true;
	}
	
	private void updateTocAnchor(){
    	if(dataContainer.getPropertyByName("TOCAnchor").isChangeByOther()){
        	String displayValue = "";
        		boolean tocAnchor = ((JetBoolean)TextBoxLayoutManager.currentResult.getPropertyByName("TOCAnchor", record)).get();            
            	if(!tocAnchor){
                	if(((JetBoolean)dataContainer.getPropertyByName("TOCAnchor")).get())
                    	absManager.currentNode.remove(TextBoxLayoutManager.currentNode);                
            	}else{
                	if(!((JetBoolean)dataContainer.getPropertyByName("TOCAnchor")).get()){
                    	TextBoxLayoutManager.currentNode = new TOCNode();
                    	TextBoxLayoutManager.currentNode.setTocAnchor(tocAnchor);
                    	if(absManager.currentNode != null)
                        	absManager.currentNode.add(TextBoxLayoutManager.currentNode);
                	}
                	displayValue = "";
                	if(dataContainer.getPropertyByName("AnchorDispValue").isChangeByOther()){
                    	displayValue = ((JetString)TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
                    	TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
                	}
            	}
        	}else{
            	String displayValue = "";
            	if(dataContainer.getPropertyByName("AnchorDispValue").isChangeByOther()){
                	if(TextBoxLayoutManager.currentNode != null){
                    	displayValue = ((JetString)TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue", record)).get();
                    	TextBoxLayoutManager.currentNode.setNodeDisplayValue(displayValue);
                	}
            	}
        	}	
    	}
	
	@Override
	public JRVisiableResult doLayout(boolean allowBreaking) throws UserException, JRScheduleException, DSException, JRStopEngineException{
		// Paired with the deIndent in finishResult, which only runs on the paths that return a
		// result.
		JRLog.indent("Textbox Creator");
        
		if(JRLog.isTrace(6)){
		    startTime = System.currentTimeMillis();
            	    JRLog.trace(6,6300041,new Long(startTime));
        	}

		// A fresh result each pass; the ABS manager and child creators add into this object
		// through the shared layout manager.
		TextBoxLayoutManager.currentResult = new DSTextBox();
		env.prepareFormulaValueCloneValue(this,dsGoup,record);
		// Flow area starts at the rectangle's origin with the horizontal insets removed from its
		// width.
		TextBoxLayoutManager.setAvailableSpace(usedX, usedY, usedWidth - leftInset - rightInset, usedHeight);
		Object currentComponent = null;

    	// A true result here short-circuits the queue: breaking is attempted if absolute children
    	// remain, then the pass ends on state 3 or 0.
    	if(TextBoxLayoutManager.processChildCreator()){
            	if(!TextBoxLayoutManager.absManager.isFinished())
                	TextBoxLayoutManager.breaking(allowBreaking);
			
            	// State 3 means more content remains; with breaking allowed the creator
            	// re-initialises and returns null, otherwise the partial result is finished.
            	stateCode = 3;
            	if(fetchRecord && TextBoxLayoutManager.absManager.isFinished())
                	stateCode = 0;
			
            	if(allowBreaking && stateCode == 3){
                	fixedY = layoutManager.currentResult.getY();
                	init(absManager);
                	return null;
            	}
            	return finishResult((DSTextBox)layoutManager.currentResult);
			
        	}
			
    		// Children are consumed from the front, so an item removed before a break is not
    		// revisited by this pass.
    		while(unProcessedChildren.size() > 0){
    			// A stop request is forwarded to the child creators, but the loop itself keeps
    			// running.
    			if(isStopped())
    				informeChildrenStop();
				JetRptObject currentTemplate = (JetRptObject)unProcessedChildren.get(0);
				unProcessedChildren.remove(0);
				
				if(currentTemplate instanceof JRObjectTemplate){
					AbstractCreator currentCreator = CreatorFactory.getCreator((JRObjectTemplate)currentTemplate, env);
					if(currentCreator instanceof ParagraphCreator && layoutBreakLine)
						((ParagraphCreator)currentCreator).setIsLayoutBreakLine(layoutBreakLine);
                                        
                	// Every paragraph child is laid out with special word wrapping.
                	if(currentCreator instanceof ParagraphCreator)
                    		((ParagraphCreator)currentCreator).setDoSpecialWordwrap(true);
					currentCreator.init(TextBoxLayoutManager);
					if(currentCreator instanceof ContainerCreator){
						// The cast requires the layout manager to be a BasicFlowLayoutManager; a
						// null position means the container has no place in the current space.
						int[] containerPosition = ((BasicFlowLayoutManager)layoutManager).getContainerPosition((JRObjectTemplate)currentTemplate);
						if(containerPosition == null){
							if(fetchRecord){
								stateCode = 0;
								if(allowBreaking && !layoutBreakLine)
                                					stateCode = 3;
							}else{
								// The child's layout manager is registered so a later pass can
								// resume it, and the parent then breaks.
								layoutManager.addChildLM(currentCreator);
								TextBoxLayoutManager.breaking(allowBreaking);
								stateCode = 3;
							}
							if(allowBreaking && stateCode == 3){
								fixedY = layoutManager.currentResult.getY();
								init(absManager);
								return null;
							}
							
							return finishResult((DSTextBox)layoutManager.currentResult);
						}
						// The container is confined to the slot the flow manager assigned it.
						currentCreator.layoutManager.setAvailableSpace(containerPosition[0], containerPosition[1], containerPosition[2], containerPosition[3]);
						JRVisiableResult tempResult = currentCreator.doLayout(allowBreaking);
						// State 0: the child finished, so its result is added and rollback is
						// called on the layout manager with it; state 3: the child broke, so it is
						// registered to resume and its partial output, if any, is kept.
						if(currentCreator.getStateCode() == 0){
							layoutManager.currentResult.add(tempResult);
							layoutManager.rollback(tempResult);
						}else if(currentCreator.getStateCode() == 3){
							layoutManager.addChildLM(currentCreator);
							if(tempResult != null)
								layoutManager.currentResult.add(tempResult);
							layoutManager.breaking(allowBreaking);
							stateCode = 3;
							if(fetchRecord)
								stateCode = 0;
							if(allowBreaking && stateCode == 3){
								fixedY = layoutManager.currentResult.getY();
								init(absManager);
								return null;
							}
							return finishResult((DSTextBox)layoutManager.currentResult);
						}						
					}else{
						if(currentTemplate != null){
							JRVisiableResult tempResult = currentCreator.doLayout(allowBreaking);
							// A false return from add means the result did not fit, which ends
							// this pass through a break.
							if(TextBoxLayoutManager.add(tempResult) == false){
								layoutManager.breaking(allowBreaking);
								stateCode = 3;
								if(fetchRecord)
									stateCode = 0;
								if(allowBreaking && stateCode == 3){
									fixedY = layoutManager.currentResult.getY();
									init(absManager);
									return null;
								}
								return finishResult((DSTextBox)layoutManager.currentResult);
							}
						}
					}
				}
			}
			
        	// Absolute children still pending after the flow queue empties get a break attempt.
        	if(!TextBoxLayoutManager.absManager.isFinished())
                TextBoxLayoutManager.breaking(allowBreaking);
			
        	// clear starts true and no code in this class changes it, so a pass that empties the
        	// queue ends on state 0.
        	if(clear)
            	stateCode = 0;
        	else if(fetchRecord)
            	stateCode = 0;

        	if(allowBreaking && stateCode == 3){
            	fixedY = layoutManager.currentResult.getY();
            	init(absManager);
            	return null;
        	}
			
        	return finishResult((DSTextBox)layoutManager.currentResult);
    	}
	
	/**
	 * Picks y from fixedY when a break stored one, otherwise from the space manager, and sizes
	 * height from the content's max box, falling back to the template height when the max box
	 * height is 0.
	 */
	private void sizeCurrentResult(){
		if(fixedY == -1) 
			TextBoxLayoutManager.currentResult.setY(TextBoxLayoutManager.spaceManager.getY());
        	else 
        		TextBoxLayoutManager.currentResult.setY(fixedY);
		TextBoxLayoutManager.currentResult.setX(TextBoxLayoutManager.spaceManager.getX());
		
        	if(clear)
            	breakingHeight = breakingHeight - TextBoxLayoutManager.currentResult.getHeight();
        	else 
            	breakingHeight = breakingHeight - TextBoxLayoutManager.spaceManager.getContainerHeight();
        	
		int dHeight,dWidth;

        	if(clear){
            	if(TextBoxLayoutManager.spaceManager.getMaxBox()[1] != 0){
                	dHeight = (TextBoxLayoutManager.spaceManager.getMaxBox()[1] + deIndent + extraHeight);
            	}else{
                	dHeight = dataContainer.height.getInt() + deIndent + extraHeight;
            	}

            	TextBoxLayoutManager.currentResult.setHeight(dHeight);

            	if(JRLog.isTrace(6)) 
                	JRLog.trace(6,6300042,new Object[]{new Boolean(clear),new  Integer(dHeight)});
        	}else{
            	dHeight = TextBoxLayoutManager.spaceManager.getContainerHeight() + deIndent + extraHeight;
            	TextBoxLayoutManager.currentResult.setHeight(dHeight);

            	if(JRLog.isTrace(6))
                	JRLog.trace(6,6300043,new Object[]{new Boolean(clear),new  Integer(dHeight) });
			}
        
		dWidth = 0;
        	int maxWidth = TextBoxLayoutManager.spaceManager.getMaxBox()[0];
		// The content's max width replaces the template width only when TOC is enabled and the
		// content is wider.
		if(tocEnabled && maxWidth != 0 && maxWidth > dataContainer.width.getInt())
			dWidth = maxWidth;
		else
			dWidth = dataContainer.width.getInt();
			
		TextBoxLayoutManager.currentResult.setWidth(dWidth);

		if(JRLog.isTrace(6)) 
            	JRLog.trace(6,6300044,new Object[]{new Boolean(clear),new  Integer(dWidth) });

		((DSTextBox)TextBoxLayoutManager.currentResult).setRecID(recId);        
	}
	
	/**
	 * Position and size come from the constructor's rectangle, not from what was laid out, so
	 * content larger than the rectangle does not grow the result.
	 */
	private DSTextBox finishResult(DSTextBox result) 
	{
		result.setX(usedX);
		result.setY(usedY);
		result.setWidth(usedWidth);
		result.setHeight(usedHeight);

        	if(JRLog.isTrace(6))
        	{
            		endTime = System.currentTimeMillis();
            		JRLog.trace(6,6300045,new Long(endTime));
            		// Elapsed time is only meaningful when trace level 6 was also on at the start
            		// of doLayout, which set startTime.
            		long time = endTime -  startTime;
            		JRLog.trace(6,6300046,new Long(time));
        	}
		JRLog.deIndent("Textbox Creator");	

		return result;
	}
	
    @Override
    public void init(LayoutManager parentLM) throws JRScheduleException, JRStopEngineException
    {
        // Queue is emptied before setupLayout so the rebuilt layout starts with no pending
        // children.
        unProcessedChildren.clear();
        setupLayout();        
        absManager = parentLM;        
        int recordCount = 1;        
  		if(groupTree != null){
  		TextBoxLayoutManager.setGroupTree(groupTree);
    	// Always rewinds to the first record, so each init lays out against the group's first row.
    	groupTree.setCursor(0);
        record = groupTree.fetchRecord();
        record.refresh(false);              
  		}
  		distributeChildren();
  		// Set after distributeChildren; when groupTree is null this passes whatever record already
  		// holds, which is null on the first init.
  		TextBoxLayoutManager.setCurrentRecord(record);
    }
	
	@Override
	public JRObjectTemplate getTemplate() 
	{
		return dataContainer;
	}

	public void setDSGoup(DSChartHeatMapGroupRect dsGoup){
		this.dsGoup = dsGoup;
	}
}
