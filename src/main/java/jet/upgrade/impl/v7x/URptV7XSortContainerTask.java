/*
 * Converts an old sort container into a JetSortExpression during the V7X upgrade, with each old
 * JetRptSort child becoming a JetSortInfo. createNewBasicStructure builds the empty parent and
 * keeps the old instance name. getChildUpgradeResult converts one child, and handleConvertedChild
 * appends the converted result to the parent. The JetObject overrides at the end cast to
 * JetSortExpression and delegate to the typed overloads.
 */
package jet.upgrade.impl.v7x;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.variable.JetReferenceExpression;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

public class URptV7XSortContainerTask extends DefaultUpgradeTask {

	public URptV7XSortContainerTask(JetRptSortContainer obj, UpgradeContext context){
		super(obj, UpgradeVersion.V7X, context);
	}
	
	protected JetRptObject createNewBasicStructure(List fromRootList, List toParentList) {
		// A container with no sort children produces no new object, so nothing replaces it.
		if(((JetRptSortContainer)oldrptObject).getChildren().size()<=0){
			return null;
		}
		JetSortExpression ret = new JetSortExpression();
		ret.setEditable();
		ret.setInstNameDirectly(((JetRptSortContainer)oldrptObject).getInstName());
		
		return ret;
	}

	/**
	 * The old column name is used as both the reference name and the attribute name, and
	 * case-sensitive sorting is set explicitly.
	 */
	protected UpgradeResult getChildUpgradeResult(JetObject old) {
		JetRptSort oldSort = (JetRptSort)old;
		JetReferenceExpression ref = new JetReferenceExpression();
		ref.setEditable();
		ref.setName(oldSort.getColumn());
		ref.setAttributeName(oldSort.getColumn());
		
		
		
		JetSortInfo newsortinfo = new JetSortInfo();
		newsortinfo.setEditable();
		newsortinfo.setReference(ref);
		// For example, an old order of 1 becomes sort type 2.
		newsortinfo.setSortType(convertSortType(oldSort.getOrder()));
		newsortinfo.setIgnoreCase(false);
		newsortinfo.setInstNameDirectly(old.getInstName());
		// A sort child yields no nested objects, so the mapping table and both vectors are empty.
		return new UpgradeResult(newsortinfo,new Hashtable(),new Vector(),new Vector());
	}

	protected void handleConvertedChild(JetSortExpression parent, JetObject result) {
		parent.addSortInfo((JetSortInfo)result);
		
	}

	/**
	 * No properties are carried over beyond the instance name set when the parent was created.
	 */
	protected void copyProperties(JetSortExpression formVer, List fromRootList, List toParentList) {
		
	}
	
	// maps the old sort order (0, 1) to the new sort type (1, 2); anything else becomes 0
	private int convertSortType(int type){
		switch(type){
		case 0:
			return 1;
		case 1:
			return 2;
		default :
			return 0;	
		}
	}

	@Override
	protected void handleConvertedChild(JetObject parent, JetObject result) {
		handleConvertedChild((JetSortExpression)parent, result);
	}

	@Override
	protected void copyProperties(JetObject formVer, List fromRootList, List toParentList) throws JUpgradeFailtureException{
		copyProperties((JetSortExpression)formVer, fromRootList, toParentList);
	}

}
