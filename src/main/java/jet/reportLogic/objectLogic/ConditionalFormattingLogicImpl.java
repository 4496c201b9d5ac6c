/*
 * Converts conditional formats between the report's object model and lists of
 * ConditionalFormatInfo, and keeps the report's ConditionalFormattingManager in step with them.
 * Reading copies each JetRptConditionalFormat into an info object. Writing first tears down the
 * object's current format list, unregistering it from the manager and removing it from the
 * component tree, and then builds a new list from the infos. The remove and add methods work as a
 * pair: remove saves the current list on the object and clears it, and add later attaches and
 * registers the saved list again.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.universe.JetUUniverse;

public final class ConditionalFormattingLogicImpl implements ConditionalFormattingLogic{

	ConditionalFormattingLogicImpl(){
		//  don't let another class to construct this object
	}
	
	public Vector getConditionalFormatting(ConditionalFormatable obj)
		throws ConditionException {
		// An object with no format list yields an empty Vector, so callers never get null back.
		JetRptConditionalFormatList condFmtList = obj.getConditionalFormatList();
		if( condFmtList == null )
			return new Vector(0);

		Vector condFmts = condFmtList.getChildren();
		Vector condFmtInfos = new Vector(condFmts.size());
		for(int i=0; i<condFmts.size(); i++){
			JetRptConditionalFormat condFmt = (JetRptConditionalFormat)condFmts.get(i);
			// Each child becomes an info object holding its expression and its image, shadow,
			// border, font and color settings, in the same order as the children.
			condFmtInfos.add(new ConditionalFormatInfo(condFmt.getIExpression(true),
					condFmt.getImageWidth(), condFmt.getImageHeight(), condFmt.getShadowWidth(), condFmt.getShadowHeight(),
					condFmt.getImageUrl(), condFmt.getShadowImageUrl(),
					condFmt.isImageConstrainProportion(),
					condFmt.getTopBorder(), condFmt.getBottomBorder(),
					condFmt.getLeftBorder(), condFmt.getRightBorder(),
					condFmt.getFontFace(), condFmt.getFontSize(),
					condFmt.isBold(), condFmt.isItalic(), condFmt.isUnderline(),
					condFmt.getFontColor(), condFmt.getBgColor()));
		}

		return condFmtInfos;
	}

	public void setConditionalFormatting(JetUUniverse universe, ConditionalFormatable obj, Vector condFmtList)
		throws ConditionException {
		//need not modify universe parameter here
		
		if( ! obj.canDoConditionalFormatting()){
			throw new UnsupportedOperationException(
					"obj does not support conditional formatting operation");
		}

		//  remove all conditional format attach to obj
		BasicComponentLogic comLogic = ObjectLogicFactory.getBasicComponentLogic();
		// Every conditional formula in the report is cleared here, before the object's own list is
		// removed.
		final IReport ireport = comLogic.getIReportOf((JetObject)obj);
		ireport.removeAllJetUFormulaAndClass();
		
		ConditionalFormattingManager cdFmtManager = ireport.getConditionalFormattingManager();
		// The old list is unregistered from the manager under the dataset's data source name, then
		// removed from the component tree, then detached. Without this, a rebuilt list would sit
		// beside a stale compile unit.
		if( obj.hasConditionalFormat()){			
			//  remove from ireport
			cdFmtManager.removeCompileUnit(
					obj.getDataSet().getDataSourceName(), obj.getConditionalFormatList());
			//  remove intermedia object
			comLogic.remove(obj.getConditionalFormatList());
			//  for now, set container as null
			obj.setConditionalFormatList(null);
		}
		// An empty input only clears the object, which is how removeConditionalFormatList uses
		// this method.
		if( condFmtList.size() == 0 )
			return;
	    
		JetRptConditionalFormatList condFmtListContainer = new JetRptConditionalFormatList();
		JetRptConditionalFormat existedCondFmt = null;
		boolean doNothing = true;
		for(int i=0; i<condFmtList.size(); i++){
			ConditionalFormatInfo condInfo = (ConditionalFormatInfo)condFmtList.get(i);
			// Infos with a null expression are skipped. If every info is skipped, doNothing stays
			// true and the object is left with no list at all.
			if( condInfo.getIExpression() != null){
				doNothing = false;
				existedCondFmt = new JetRptConditionalFormat(condInfo.getIExpression(),
						condInfo.getImageWidth(), condInfo.getImageHeight(), condInfo.getShadowWidth(), condInfo.getShadowHeight(),
						condInfo.getImageUrl(), condInfo.getShadowImageUrl(),
						condInfo.isImageConstrainProportion(),
						condInfo.getTopBorder(), condInfo.getBottomBorder(),
						condInfo.getLeftBorder(), condInfo.getRightBorder(),
						condInfo.getFontFace(), condInfo.getFontSize(),
						condInfo.isBold(), condInfo.isItalic(), condInfo.isUnderline(),
						condInfo.getFontColor(), condInfo.getBgColor());
				ObjectLogicFactory.getBasicComponentLogic().add(condFmtListContainer, existedCondFmt);
			}
		}
		if( doNothing )
			return ;

		// add obj to object relation
		comLogic.add(ireport.getConditionalFormatSet(), condFmtListContainer);
		//add condition format to obj
		obj.setConditionalFormatList( condFmtListContainer );
		
		//update IReport
		cdFmtManager.addCompileUnit(obj, obj.getDataSet().getDataSourceName(), condFmtListContainer);
	}
	
	public void removeConditionalFormatList(ConditionalFormatable obj){
		if(obj.hasConditionalFormat()){
			// The current list is saved on the object before clearing, so addConditionalFormatList
			// can restore it later.
			obj.saveTemporaryConditionalFormatList(obj.getConditionalFormatList());
		}
		try {
			// The universe can be null here because setConditionalFormatting does not read it. A
			// ConditionException is logged only when JRLog.isError(2) holds, and is otherwise
			// dropped.
			setConditionalFormatting(null, obj, new Vector(0));
		} catch (ConditionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}
	}
	
	public void addConditionalFormatList(ConditionalFormatable obj){
		// Nothing happens unless a list was saved earlier. The object returned by add is used as
		// the attached list and registered as a compile unit, as in setConditionalFormatting.
		if(obj.getSavedTemporaryConditionalFormatList() != null){
			IReport ireport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf((JetObject)obj);
			JetRptConditionalFormatSet condFmtListSet = ireport.getConditionalFormatSet();
			JetRptConditionalFormatList condFmtList = (JetRptConditionalFormatList)ObjectLogicFactory.getBasicComponentLogic().add(
                    condFmtListSet, obj.getSavedTemporaryConditionalFormatList());
			obj.setConditionalFormatList(condFmtList);
			ireport.getConditionalFormattingManager().addCompileUnit(obj, obj.getDataSet().getDataSourceName(), condFmtList);
		}
	}
	
}
