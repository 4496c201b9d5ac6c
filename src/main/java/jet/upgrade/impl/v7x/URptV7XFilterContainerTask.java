/*
 * Turns a legacy filter container's list of simple filters into one filter expression tree. Each
 * filter becomes a binary condition that compares a reference to its column with a constant built
 * from its value, and the conditions are joined left to right by binary logic nodes. The whole
 * tree is built in createNewBasicStructure. The structure, property and after-copy hooks do
 * nothing, and the JetObject overloads only cast and forward to them.
 */
package jet.upgrade.impl.v7x;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptFilter;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

public class URptV7XFilterContainerTask extends DefaultUpgradeTask {

	public URptV7XFilterContainerTask(JetRptFilterContainer rptObject, UpgradeContext upgradeContext) {
		super(rptObject, UpgradeVersion.V7X, upgradeContext);
	}

	protected JetRptObject createNewBasicStructure(List childObjects, List outerRefers) {
		Vector filters = ((JetRptFilterContainer)oldrptObject).getChildren();
		
		JetBinaryLogicExpression expression = null;
		JetRptFilter f1 = null, f2 = null;
		JetReferenceExpression r1 = null, r2 = null;
		JetConstantExpression value1 = null, value2 = null;
		JetBinaryConditionExpression e1 = null, e2 = null;
		int length = filters.size();
		// An empty container produces no expression.
		if(length < 1) {
			return null;
		}
		
		// A single filter becomes a bare condition with no logic node.
		if(length == 1) {
			f1 = (JetRptFilter)filters.elementAt(0);
			// The column serves as both the reference name and its attribute, and the value as
			// both the constant's name and its value string.
			r1 = createReference(f1.getColumn(), f1.getColumn());
			value1 = createConstant(f1.getValue(), f1.getValue());
			return createCondition(toConditionOperator(f1.getOperator()), r1, value1);
		}
		
		f1 = (JetRptFilter)filters.elementAt(0);
		r1 = createReference(f1.getColumn(), f1.getColumn());
		value1 = createConstant(f1.getValue(), f1.getValue());
		e1 = createCondition(toConditionOperator(f1.getOperator()), r1, value1);

		f2 = (JetRptFilter)filters.elementAt(1);
		r2 = createReference(f2.getColumn(), f2.getColumn());
		value2 = createConstant(f2.getValue(), f2.getValue());
		e2 = createCondition(toConditionOperator(f2.getOperator()), r2, value2);
		
		// A filter's logic code joins it to the next filter, so the first pair uses the first
		// filter's logic.
		expression = createLogic(toLogicOperator(f1.getLogic()), e1, e2);

		// Each further filter becomes the right child of a new logic node whose left child is the
		// tree so far, joined by the previous filter's logic. For filters A, B and C this gives
		// ((A logicA B) logicB C), and the last filter's logic is never read.
		for(int i = 2; i < length; i++) {
			f1 = (JetRptFilter)filters.elementAt(i - 1);
			f2 =(JetRptFilter) filters.elementAt(i);
			r2 = createReference(f2.getColumn(), f2.getColumn());
			value2 = createConstant(f2.getValue(), f2.getValue());
			e2 = createCondition(toConditionOperator(f2.getOperator()), r2, value2);
			expression = createChainedLogic(toLogicOperator(f1.getLogic()), expression, e2);
		}
		
		return expression;
	}
	
	protected JetFilterExpression getMainEditObject(JetObject edit) {
		return (JetFilterExpression)edit;
	}

	protected void fillStructureViaChildren(JetFilterExpression newRptObject,
			List childObjects, Map oldToNewMap, List outerRefers,
			List additionalObjs) throws JUpgradeFailtureException {
	}

	protected void copyProperties(JetFilterExpression newRptObject, List childObjects,
			List outerRefers) {
	}
	
	protected void afterCopyProperties(JetFilterExpression newRptObject,
			List additionalObjs) throws JUpgradeFailtureException {
	}
	
	// maps a legacy filter operator code to a condition expression operator
	private int toConditionOperator(int ov) {
		// Codes 0 to 5 are translated to the new operator constants; any other code passes through
		// unchanged.
		switch(ov) {
			case 0: {
				return 556793872;
			}
			case 1: {
				return 556793984;
			}
			case 2: {
				return 556793920;
			}
			case 3: {
				return 556794112;
			}
			case 4: {
				return 556794368;
			}
			case 5: {
				return 556793888;
			}
			default: {
				return ov;
			}
		}
	}
	
	// maps a legacy filter logic code to a logic expression operator
	private int toLogicOperator(int ov) {
		// Codes 0 to 2 are translated; any other code passes through unchanged.
		switch(ov) {
			case 0: {
				return -2125463550;
			}
			case 1: {
				return -2125463548;
			}
			case 2: {
				return -1;
			}
			default: {
				return ov;
			}
		}
	}
	
	private JetReferenceExpression createReference(String name, String attr) {
		JetReferenceExpression r = new JetReferenceExpression();
		r.setEditable();
		r.setName(name);
		r.setAttributeName(attr);
		return r;
	}
	
	private JetConstantExpression createConstant(String name, String valueString) {
		JetConstantExpression t = new JetConstantExpression();
		t.setEditable();
		t.setName(name);
		t.setValueString(valueString);
		return t;
	}
	
	private JetBinaryConditionExpression createCondition(int operator, JetReferenceExpression r, JetConstantExpression t) {
		JetBinaryConditionExpression e = new JetBinaryConditionExpression();
		e.setEditable();
		e.setOperator(operator);
		e.setExpression1(r);
		e.setExpression2(t);
		return e;
	}
	
	private JetBinaryLogicExpression createLogic(int operator, JetBinaryConditionExpression e1, JetBinaryConditionExpression e2) {
		JetBinaryLogicExpression l = new JetBinaryLogicExpression();
		l.setEditable();
		l.setOperator(operator);
		l.setExpression1(e1);
		l.setExpression2(e2);
		return l;
	
	}
	
	/**
	 * Unlike createLogic, the left side is an existing logic node, which lets the chain grow to
	 * any length.
	 */
	private JetBinaryLogicExpression createChainedLogic(int operator, JetBinaryLogicExpression l, JetBinaryConditionExpression e) {
		JetBinaryLogicExpression ll = new JetBinaryLogicExpression();
		ll.setEditable();
		ll.setOperator(operator);
		ll.setExpression1(l);
		ll.setExpression2(e);
		return ll;
	}

	protected void copyProperties(JetObject newRptObject, List childObjects,
			List outerRefers) throws JUpgradeFailtureException {
		copyProperties((JetFilterExpression) newRptObject, childObjects, outerRefers);
	}

	protected void fillStructureViaChildren(JetObject newRptObject,
			List childObjects, Map oldToNewMap, List outerRefers,
			List additionalObjs) throws JUpgradeFailtureException {
		fillStructureViaChildren((JetFilterExpression) newRptObject, childObjects, oldToNewMap, outerRefers, additionalObjs);
	}

	protected void afterCopyProperties(JetObject newRptObject, List additionalObjs)
			throws JUpgradeFailtureException {
		afterCopyProperties((JetFilterExpression) newRptObject, additionalObjs);
	}
}
