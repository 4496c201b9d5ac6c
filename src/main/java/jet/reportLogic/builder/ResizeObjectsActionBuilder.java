/*
 * Builds one action that resizes a list of report objects by the scale factors and resize mode it
 * was given, with every step gathered into the inherited getAction(). build first calls
 * resetShapes on the shape cache, then takes each JRObjectTemplate in list order. Crosstabs, new
 * tables, tabulars, charts, section objects and navigation controls are handed to a type-specific
 * builder from createBuilder, whose atomic actions are copied in. Every other template gets width,
 * height, x and y property edits taken from computeSizes. Entries that are not templates are
 * logged and skipped, and when resizeContainer is set, increaseContainer runs after each resized
 * object.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;

/**
 * Implements both build overloads so a caller can choose whether the recorded atomic actions take
 * part in undo/redo; build() passes true.
 */
public class ResizeObjectsActionBuilder extends ResizingActionBuilder implements IUndoRedoEnableActionBuilder {
	private IReport report;
	private List objects;
	
	/**
	 * Scratch slot that is reused for each new PropertyAction, so after build it holds only the
	 * last one created.
	 */
	private AtomicAction atomicAction;
	
	/**
	 * Passed unchanged to getReszieXYWH and to every nested builder that createBuilder makes.
	 */
	private int resizeMode;
	private double xScale, yScale;
	private boolean resizeContainer;

	/**
	 * Only the Vector constructor sets this; the List constructors leave it null. build passes it
	 * to resetShapes before anything else.
	 */
	private Hashtable shapeCache;

	/**
	 * When true, computeSizes also multiplies the clipped x and y by the scale magnitude, and
	 * composite objects receive x and y edits as well.
	 */
	private boolean scaleByRatio = false;
	
	/**
	 * Constructor
	 * @param shapeCache shapes to reset before resizing
	 */
	public ResizeObjectsActionBuilder(Object report,Vector objects,Hashtable shapeCache,int resizeMode,double xScale,double yScale,boolean resizeContainer) {
		// A null report is kept as null here, while the List constructors cast it directly.
		this.report = report==null?null:(IReport)report;
		this.objects = objects;
		this.shapeCache = shapeCache;
		this.resizeMode = resizeMode;
		this.xScale = xScale;
		this.yScale = yScale;
		this.resizeContainer = resizeContainer;
	}
	
	/**
	 * Same as the six-argument form with ratio scaling turned off.
	 */
	public ResizeObjectsActionBuilder(Object report,List objects,int resizeMode,double xScale,double yScale) {
		this(report,objects,resizeMode,xScale,yScale,false);
	}
	

	public ResizeObjectsActionBuilder(Object report,List objects,int resizeMode,double xScale,double yScale, boolean isScaleByRatio) {
		this.report = (IReport)report;
		this.objects = objects;
		this.resizeMode = resizeMode;
		this.xScale = xScale;
		this.yScale = yScale;
		this.scaleByRatio = isScaleByRatio;
		this.resizeContainer = false;
		this.shapeCache = null;
	}
	
	@Override
	public Action build() {
		return build(true);
	}
	
	@Override
	public Action build(boolean undoRedoEnable) {
		//-- PRECONDITIONS check
		resetShapes(report,shapeCache);
		// With an empty list the action comes back without new edits, though resetShapes has
		// already been called by then.
		if (objects.size()<1)
			return getAction();
		//------------------------------

		JetRptView view = (JetRptView)getCurrentViewObj(report);
		Hashtable nestedResizingSections = new Hashtable();
		for(int i=0,size=objects.size();i<size;i++){
			Object obj = objects.get(i);
			if(!(obj instanceof JRObjectTemplate)){
				if(JRLog.isError(2))
					JRLog.error(2,"Can not resize not-component object: "+obj);
				continue;
			}
			JRObjectTemplate jett = (JRObjectTemplate)obj;

			// These types have inner parts such as sections, rows or columns that their own
			// builder scales, so they get no width or height edit here.
			if (jett instanceof JetRptCTCrossTab
					|| jett instanceof JetRptNewTable
					|| jett instanceof JetRptTabular
					|| jett instanceof JetRptChartPlatform
					|| jett instanceof JetRptSectionObject
					|| jett instanceof JetRptNavigation
			) {
				// Nested builders are created with their container flag false, so container growth
				// happens only through this builder's resizeContainer step.
				ActionBuilder ab = createBuilder(jett);	//4 nested resizing
				if(ab!=null){
					Action action = ab.build();
					// Each atomic action of the nested result is re-added with this call's
					// undoRedoEnable flag, and a null result adds nothing.
					for (int k=0; (action!=null) && k<action.getAtomicActionCount(); k++)
						getAction().addAtomicAction(action.getAtomicAction(k), true, undoRedoEnable);
					
					// For composite objects only the x and y slots of sizes are used, and only
					// under ratio scaling.
					int[]  sizes = computeSizes(jett);
					//------------------- prepare to set new layout ----------------------------
					if (scaleByRatio) { //for ratio scaling on constraint
						if((sizes[0] != jett.x.getUnit())){
							atomicAction = new PropertyAction();
							((PropertyAction)atomicAction).prepareToEditProperty(null, view, jett, jett.x.getName(), String.valueOf(sizes[0]), false);
							getAction().addAtomicAction(atomicAction, true, undoRedoEnable);
						}
						if((sizes[1] != jett.y.getUnit())){
							atomicAction = new PropertyAction();
							((PropertyAction)atomicAction).prepareToEditProperty(null, view, jett, jett.y.getName(), String.valueOf(sizes[1]), false);
							getAction().addAtomicAction(atomicAction, true, undoRedoEnable);
						}
					}
					
					//-- needs to resize the containers if it is wrapped.
					if (resizeContainer) {
						// The conditions object carries only the undo/redo flag, with null and
						// false for its other constructor arguments.
						BuildActionService.ResizeConditions conditionsObj = new BuildActionService.ResizeConditions(null,false,false);
						conditionsObj.setUndoRedoEnable(undoRedoEnable);
						increaseContainer(report,jett, conditionsObj);
					}		
				}
			} else {
				// Width and height edits are always emitted for plain objects, while x and y edits
				// are added only when the position actually changes.
				int[]  sizes = computeSizes(jett);
				 
				//------------------- prepare to set new layout ----------------------------
				atomicAction = new PropertyAction();
				((PropertyAction)atomicAction).prepareToEditProperty(null,view,jett,jett.width.getName(),String.valueOf(sizes[2]),false);
				getAction().addAtomicAction(atomicAction, true, undoRedoEnable);

				atomicAction = new PropertyAction();
				((PropertyAction)atomicAction).prepareToEditProperty(null,view,jett,jett.height.getName(),String.valueOf(sizes[3]),false);
				getAction().addAtomicAction(atomicAction, true, undoRedoEnable);

				if (sizes[0] != jett.x.getUnit()) {
					atomicAction = new PropertyAction();
					((PropertyAction)atomicAction).prepareToEditProperty(null,view,jett,jett.x.getName(),String.valueOf(sizes[0]),false);
					getAction().addAtomicAction(atomicAction, true, undoRedoEnable);
				}

				if (sizes[1] != jett.y.getUnit()) {
					atomicAction = new PropertyAction();
					((PropertyAction)atomicAction).prepareToEditProperty(null,view,jett,jett.y.getName(),String.valueOf(sizes[1]),false);
					getAction().addAtomicAction(atomicAction, true, undoRedoEnable);
				}

				//-- needs to resize the containers if it is wrapped.
				if (resizeContainer) {
					BuildActionService.ResizeConditions conditionsObj = new BuildActionService.ResizeConditions(null,false,false);
					conditionsObj.setUndoRedoEnable(undoRedoEnable);
					increaseContainer(report,jett, conditionsObj);
				}
			}
		}
		return getAction();
	}

	/**
	 * Compute x,y,w,h from the specified object according the mode.
	 * It is used to create property (or other) atomic action(s) of the object.
	 * @param jett component or section object
	 * @return new x, y, width and height
	 */
	private int[] computeSizes(JRObjectTemplate jett)
	{
		// Returns x, y, width and height in that order, which the callers index as 0 to 3.
		int[] sizes = new int[4];
		int[] newXYWH = getReszieXYWH(jett,xScale,yScale,resizeMode);
		int newX = newXYWH[0],
			newY = newXYWH[1],
			newW = newXYWH[2],
			newH = newXYWH[3];

		//------- clip negative positions to zero, shrinking the size accordingly
		if(newX<0){
			// Shrinks the size by the overhang so the far edge stays put, e.g. newX -10 with newW
			// 100 gives newX 0 and newW 90.
			newW+=newX;
			newX = 0;
		}
		if(newY<0){
			newH+=newY;
			newY = 0;
		}
		if (scaleByRatio) {
			// The magnitude of the scale is used, e.g. newX 40 with xScale -0.5 gives 20, and the
			// cast truncates any fraction.
			newX = (int) ((xScale < 0.0) ? newX * (-xScale) : newX * xScale);
			if (newX < 0)
				newX = 0;
			newY = (int) ((yScale < 0.0) ? newY * (-yScale) : newY * yScale);
			if (newY < 0)
				newY = 0;
		}

		// Width and height are never scaled a second time here; only the position is affected by
		// ratio scaling.
		sizes[0] = newX;
		sizes[1] = newY;
		sizes[2] = newW;
		sizes[3] = newH;
		return sizes;
	}

	/**
	 * In order to resize chart, crosstab, navigation contorl, table, tabular
	 */
	private ActionBuilder createBuilder(JetObject jo)
	{
		// Each nested builder is created with its container flag false; objects of any other type
		// fall through to null, which build skips.
		if (jo instanceof JetRptChartPlatform)
			return new ResizeChartBuilder(report,jo, resizeMode,xScale,yScale,false);
		else if (jo instanceof JetRptCTCrossTab)
			return new ResizeCrosstableBuilder(report,jo,resizeMode,xScale,yScale,false);
		else if (jo instanceof JetRptNewTable)
			if(((JetRptNewTable)jo).horizontal.get())
				return new ResizeTableBuilder(report,jo,resizeMode,yScale,xScale,false);
			else
				return new ResizeTableBuilder(report,jo,resizeMode,xScale,yScale,false);
		else if (jo instanceof JetRptTabular)
			return new ResizeTabulaBuilder(report,jo,resizeMode,xScale,yScale,false);
		else if(jo instanceof JetRptSectionObject)
			return new ResizeSectionObjectBuilder(report,jo,resizeMode,xScale,yScale,false);
		else if(jo instanceof JetRptNavigation)
			return new ResizeNavigationCtrlBuilder(report,(JetRptNavigation)jo,resizeMode,xScale,yScale,false);
		return null;
	}
}
