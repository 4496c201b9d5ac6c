/*
 * Models one JavaScript function call attached to a report action: a function name, a source URI,
 * an optional argument-scope expression and an ordered list of parameters. The parameters and the
 * scope expression are all stored together in the inherited child vector, and argScope records
 * which child slot, if any, holds the scope expression (-1 when none). The parameter accessors
 * hide that slot by shifting indexes around it, so code should go through setArgumentScope and
 * addAtoimcParamAt instead of editing the children directly, or argScope will point at the wrong
 * child.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptJSAction extends JetRptAtomicAction implements JSAction
{
	protected JetString funcName = 
		new JetString(this, PropertyNames.getDefinitionName(PropertyNames.atomicID));

	protected JetString funcURI  = 
		new JetString(this, PropertyNames.getDefinitionName(PropertyNames.atomicSrc));

	/**
	 * Child index of the scope expression inside getChildren(), or -1 when there is none; it
	 * starts at -1, and each parameter method treats this one slot as not being a parameter.
	 */
	protected JetNumber argScope = 
		new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.ArgScope), -1);

	public JetRptJSAction()
	{
		super();
	}
	/**
	 * A null or empty name is ignored, leaving funcName at its default value.
	 */
	public JetRptJSAction(String name)
	{
		this();
		if( (name!=null) && (name.length()>0) )
		{
			funcName.set(name);
		}
	}
	/**
	 * The URI is stored only when the name is accepted; a null URI is stored as "" so later URI
	 * comparisons have a string to work with.
	 */
	public JetRptJSAction(String name, String uri)
	{
		this();
		if( (name!=null) && (name.length()>0) )
		{
			funcName.set(name);
			if(uri==null) uri = "";
			funcURI.set(uri);
		}
	}
	/**
	 * The scope expression is attached after name and URI, so it is appended as a child and
	 * argScope takes its index.
	 */
	protected JetRptJSAction(String name, String uri, AtomicParamArgExp exp)
	{
		this(name, uri);
		this.setArgumentScope(exp);
	}
	public String getFunctionName()						{	return funcName.get();				}
	public void   setFunctionName(String name)			{	
		if( (name!=null) && (name.length()>0) )
			funcName.set(name);
	}
	public String getFunctionURI()						{	return funcURI.get();				}
	/**
	 * Null is stored as "", the same way the two-argument constructor stores it.
	 */
	public void   setFunctionURI (String uri)			{	if(uri==null)	uri = "";	funcURI.set(uri);};

	/**
	 * Flattens the action into a fixed layout: name, URI and scope expression, then name, type and
	 * value for each parameter, so two parameters give 3 + 3*2 = 9 entries. Each parameter must
	 * implement JSActionParam or the cast below throws ClassCastException.
	 */
	public Object[] getAtomicActionInforamtion()
	{
		List list = getAtomicParams();
		int listSize = list.size();
		Object[] atomicInforamtion = new Object[3 + 3*listSize];
		atomicInforamtion[0] = this.getFunctionName();
		atomicInforamtion[1] = this.getFunctionURI();
		atomicInforamtion[2] = this.getArgumentScope();
		int apos = 3;
		for(int i=0; i<listSize; i++)
		{
			JSActionParam param = (JSActionParam)list.get(i);
			atomicInforamtion[apos++] = param.getArgumentName();
			atomicInforamtion[apos++] = param.getArgumentType();
			atomicInforamtion[apos++] = param.getArgumentValue();
		}
		return atomicInforamtion;
	}
	/**
	 * A negative or out-of-range index, or a slot that holds something other than an
	 * AtomicParamArgExp, gives null rather than an exception, so a stale argScope reads as "no
	 * scope".
	 */
	public AtomicParamArgExp getArgumentScope()
	{
		int scope = argScope.intValue();
		if(scope<0 || scope>=(this.getChildren().size()))
			return null;
		else
		{
			if( getChildren().get(scope) instanceof AtomicParamArgExp )
				return (AtomicParamArgExp)getChildren().get(scope);
			else
				return null;
		}
	}
	/**
	 * Replaces the scope expression and returns the one it replaced, or null if there was none.
	 * The old child is removed before the new one is added, so the new expression always lands at
	 * the end and argScope becomes size-1; with children [p0, s, p1], replacing s leaves [p0, p1,
	 * s'] and argScope 2.
	 */
	public AtomicParamArgExp setArgumentScope(AtomicParamArgExp exp)
	{
		AtomicParamArgExp argScope = getArgumentScope();
		BasicComponentLogic compLogic = ObjectLogicFactory.getBasicComponentLogic();
		if(argScope==null)
		{
			if(exp!=null)
			{
				compLogic.add(this, (JetObject)exp);
				this.argScope.set(getChildren().size()-1);
			}
			else
				this.argScope.set(-1);
			return null;
		}
		else
		{
			compLogic.remove((JetObject)argScope);
			this.argScope.set(-1);
			if(exp!=null)
			{
				compLogic.add(this, (JetObject)exp);
				this.argScope.set(getChildren().size()-1);
			}
			return argScope;
		}
	}

//override parent methods
	public int getAtomicType()						{	return RptAtomicAction.AT_JAVASCRIPT;	}
	/**
	 * Function names must match exactly while URIs match ignoring case; parameter lists are then
	 * compared with List.equals, which relies on each element's equals method rather than its
	 * isEqual.
	 */
	public boolean isEqual(RptAtomicAction action)
	{
		if(action==null)				return false;
		if(action.getAtomicType()!=getAtomicType())	return false;
		JSAction act = (JSAction)action;
		if( !this.getFunctionName().equals(act.getFunctionName()) )		return false;
		if( !this.getFunctionURI().equalsIgnoreCase(act.getFunctionURI())) return false;
		if(  !sameArgScope(act) )				return false;
		return 	this.getAtomicParams().equals(act.getAtomicParams());
	}
	/**
	 * Two missing scopes count as equal, exactly one missing counts as different, and two present
	 * scopes are compared with isEquals.
	 */
	private boolean sameArgScope(JSAction act)
	{
		AtomicParamArgExp exp1 = getArgumentScope();
		AtomicParamArgExp exp2 = act.getArgumentScope();
		if(exp1==null)
		{
			if(exp2==null)
				return true;
			else
				return false;
		}
		else
		{
			if(exp2!=null)
				return exp1.isEquals(exp2);
			else
				return false;
		}
	}
	/**
	 * Without a scope, the child vector itself is returned, so changes to it change this action;
	 * with a scope, a new Vector is built without that slot, e.g. children [p0, s, p1] with
	 * argScope 1 give [p0, p1]. A stale argScope is reset to -1 here.
	 */
	public List getAtomicParams()
	{
		if(getArgumentScope()==null)
		{
			argScope.set(-1);
			return getChildren();
		}
		int at = argScope.intValue();
		int siz= getChildren().size();
		List list = new Vector();
		for(int i=0; i<at; i++)
			list.add(getChildren().get(i));
		for(int i=at+1; i<siz; i++)
			list.add(getChildren().get(i));
		return list;
	}
	/**
	 * With a scope present, one child is the scope expression, so the parameter count is one less
	 * than the child count.
	 */
	public int getAtomicParamsSize()
	{
		if(argScope.intValue()<0 || getArgumentScope()==null)
		{
			argScope.set(-1);
			return getChildren().size();
		}
		else
		{
			return getChildren().size() - 1;
		}
	}
	/**
	 * Turns a parameter index into a child index by stepping over the scope slot: with argScope 1,
	 * parameter 0 is child 0 and parameter 1 is child 2.
	 */
	public RptAtomicParam getAtomicParamAt(int at)
	{
		int scope = argScope.intValue();
		if(scope<0 || getArgumentScope()==null)
		{
			argScope.set(-1);
			return (RptAtomicParam)getChildren().get(at);
		}
		else
		{
			if(at<scope)
				return (RptAtomicParam)getChildren().get(at);
			else
				return (RptAtomicParam)getChildren().get(at+1);
		}
	}
	/**
	 * Only parameters reporting CUSACTION_ARGINFO are added; any other type returns without a
	 * change. Parameter index at is turned into a child position the same way getAtomicParamAt
	 * does it.
	 */
	public void addAtoimcParamAt(int at, RptAtomicParam param)
	{
		if(param.getActionArgInfoType()!=RptAtomicParam.CUSACTION_ARGINFO)	return;
		Vector v = this.getChildren();
		BasicComponentLogic compLogic = ObjectLogicFactory.getBasicComponentLogic();
		int scope = argScope.intValue();
		if(scope>=0 && getArgumentScope()!=null)
		{
			// Inserting in front of the scope expression pushes it one slot right, so argScope is
			// raised first: with argScope 2 and at 1, the parameter goes to child 1 and argScope
			// becomes 3.
			if(at<scope)
			{
				argScope.set(scope+1);
				compLogic.add(this, (JetObject)param, at);
			}
			else
			{
				// Parameters after the scope go to child position at+1; if that position is at or
				// past the end, the parameter is appended.
				if( (at+1) >= v.size() )
					compLogic.add(this, (JetObject)param);
				else
					compLogic.add(this, (JetObject)param, at+1);
			}
		}
		else
		{
			// Without a scope, a negative or too-large index appends the parameter instead of
			// failing.
			if( (at<0) || (at>=v.size()) )
				compLogic.add(this, (JetObject)param);
			else
				compLogic.add(this, (JetObject)param, at);
			argScope.setValue(-1);
		}
	}
	/**
	 * Returns the child index, which counts the scope slot, so for parameters after the scope it
	 * is one more than the index getAtomicParamAt takes.
	 */
	public int indexOf(RptAtomicParam param)
	{
		return getChildren().indexOf(param);
	}

	public String getInstancePrefix()
	{
		return "AtomicAction";
	}

	/**
	 * Shared by every instance and built once under a lock with a second null check. It extends
	 * the parent's map with this class's properties numbered after it: if the parent has n
	 * entries, atomicID gets n, atomicSrc n+1 and ArgScope n+2.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache==null)
		{
			synchronized(getClass())
			{
				if(indecialMapCache==null)
				{
					HashMap map = new HashMap();
					HashMap parentMap = super.getIndecialMap();
					map.putAll(parentMap);

					int at = parentMap.size();
					map.put("atomicID", at++);
					map.put("atomicSrc", at++);
					map.put("ArgScope", at++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
