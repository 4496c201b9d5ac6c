/*
 * Declares the operations on the modes and renderers of report objects. These cover renaming a
 * mode, switching or removing a renderer by its int type code, reading and writing render
 * properties, and merging those properties into or removing them from the component. They also
 * cover managing a renderer's event-to-action bindings, creating modes and renderers, and placing
 * modes in containers.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

/**
 * 报表引擎	组件渲染接口
 * 
 */
public interface ModeRendererLogic
{
	RptMode renameModeDispName(JetObject pca_reportObj,String modeDispName);
	RptRenderer changeRenderer(JetObject pca_reportObj,int piRendererType);
	boolean removeRenderer(JetObject pca_reportObj,int piRendererType);
	Hashtable getRenderProperties(JetObject pca_reportObj);
	/**
	 * The three setRenderProperty overloads differ in how the value arrives: a raw value with a
	 * direct-set flag, the same with an explicit renderer type, or a PropValueInfo.
	 */
	boolean setRenderProperty(JetObject pca_reportObj,String key,Object value,boolean isDirectSetVale);
	boolean setRenderProperty(JetObject pca_reportObj,String key,Object value,boolean isDirectSetVale,int piRenderType);
	boolean setRenderProperty(JetObject pca_reportObj,String key,PropValueInfo propValueInfo);
	void mergeRenderPropertiesToComponent(JetObject pca_reportObj,boolean isDirectMergeValue);
	void removeRenderPropertiesFromComponent(JetObject pca_reportObj,boolean isDirectRemoveValue);
	/**
	 * Each event-action operation comes in two forms: one takes the report object and acts on its
	 * current renderer, and the other takes an RptRenderer directly and works with
	 * RptEventToActionItem entries.
	 */
	boolean addEventActionToCurrentRenderer(JetObject pca_reportObj,int eventType,int[] paModifires,RptAction pca_action);
	boolean addEventActionToRenderer(RptRenderer pca_renderer,RptEventToActionItem item);
	boolean removeEventActionFromCurrentRenderer(JetObject pca_reportObj,int eventType,int[] paModifires,RptAction pca_action);
	boolean removeEventActionFormRenderer(RptRenderer pca_renderer,RptEventToActionItem item);
	Vector removeAllEventActionInCurrentRenderer(JetObject pca_reportObj);
	Vector removeAllEventActionInRenderer(RptRenderer pca_renderer);
	Vector addEventActionListToCurrentRender(JetObject pca_reportObj,Vector pca_eventActionList,boolean isDirect);
	Vector addEventActionListToRender(RptRenderer pca_renderer,Vector pca_eventActionList,boolean isDirect);
	boolean resetEventActionOfCurrentRender(JetObject pca_reportObj,int eventType,int[] paModifires,RptAction pca_oldAction , RptAction pca_newAction);
	boolean resetEventActionOfRender(RptRenderer pca_renderer,RptEventToActionItem pca_oldItem,RptEventToActionItem pca_newItem);
	void resetEventActionListOfCurrentRender(JetObject pca_reportObj,Vector pca_oldActionList);
	void resetEventActionListOfRender(RptRenderer pca_renderer,Vector pca_oldActionList);
	RptMode createMode(int piModeType);
	/**
	 * Renderers are created from the same kind of int type code that changeRenderer and
	 * removeRenderer take.
	 */
	RptRenderer createRender(int piRendererType);
	boolean removeMode(RptMode pca_mode);
	boolean removeMode(JetObject pca_obj);
	boolean addModeToContainer(JetObject pca_obj);
	void regroupModeContainer(JetRptModeContainer modeContainer);
	RptRenderer getComponentCurrentRenderer(JetObject pca_object);
	void hookOfComponentWithRender(JetObject component);
	Map getModeDirectUsedResources(RptMode pca_mode,QueryInfo pca_queryInfo);
}
