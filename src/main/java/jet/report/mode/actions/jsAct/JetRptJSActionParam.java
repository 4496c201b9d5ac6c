/*
 * Models one named, typed argument of a JavaScript action, whose value is an expression kept as
 * this object's first child. Setters ignore null or empty input, so name and type are never
 * cleared, and setting a value replaces the existing child instead of adding a second one.
 * isEqual, toString and clone all read through the same accessors.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptJSActionParam extends JetRptAtomicParam implements JSActionParam
{
	 /**
	  * The argument type defaults to "java.lang.String" when none is given; the name has no
	  * default given here.
	  */
	 JetString argName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.paramName));	
	 JetString argType =  new JetString(this, PropertyNames.getDefinitionName(PropertyNames.paramType), "java.lang.String");

	public JetRptJSActionParam()
	{
		super();
	}
	/**
	 * All or nothing: a missing name or missing value expression returns at once, leaving default
	 * name and type and no value child; a null or empty type alone just keeps the default type.
	 */
	public JetRptJSActionParam(String name, String type, AtomicParamArgExp exp)
	{
		this();
		if( (name==null) || (name.length()==0) )
			return;
		if(exp==null)
			return;
		this.setArgumentName(name);
		this.setArgumentType(type);
		this.setArgumentValue(exp);
	}

	public String getArgumentName()						{	return argName.get();			}
	public void 	setArgumentName(String name)		{	if( (name==null) || (name.length()==0) )	return;	argName.set(name);		}
	public String getArgumentType()						{	return argType.get();			}
	public void 	setArgumentType(String type)		{	if( (type==null) || (type.length()==0) )	return;	argType.set(type);	}
	/**
	 * The value is read from the first child and cast, so any other first child would throw
	 * ClassCastException here.
	 */
	public AtomicParamArgExp getArgumentValue()
	{
		if(getChildren().size()>=1)
			return 	(AtomicParamArgExp)getChildren().firstElement();
		else
			return null;
	}
	/**
	 * Null is ignored, so the value cannot be cleared this way. The old expression is removed
	 * before the new one is added so that the new one becomes the first child that
	 * getArgumentValue reads.
	 */
	public void 	setArgumentValue(AtomicParamArgExp exp)
	{
		if(exp==null)
			return;
		AtomicParamArgExp argExp = getArgumentValue();
		BasicComponentLogic compLogic = ObjectLogicFactory.getBasicComponentLogic();
		if( argExp != null )
		{
			compLogic.remove((JetObject)argExp);
		}
		compLogic.add(this, (JetObject)exp);
	}
//	overwrite parent
	public int getActionArgInfoType()	{ return RptAtomicParam.JS_ARGINFO; }
	/**
	 * Name and type must both match exactly, case included (flg reaches 2), before values are
	 * compared; two missing values count as equal.
	 */
	public boolean isEqual(RptAtomicParam param)
	{
		if(param==null)
			return false;
		if(param.getActionArgInfoType() != getActionArgInfoType())
			return false;
		int flg = 0;
		JSActionParam lostArg = (JSActionParam)param;
		String key = this.getArgumentName();
		if( key.equals(lostArg.getArgumentName()) )
			flg++;
		key = this.getArgumentType();
		if( key.equals(lostArg.getArgumentType()) )
			flg++;
		if( flg==2 )
		{
			AtomicParamArgExp argExp = this.getArgumentValue();
			if( argExp == null )
				return lostArg.getArgumentValue() == null;

			return argExp.isEquals(lostArg.getArgumentValue());
		}
		return false;
	}

	public String getInstancePrefix()
	{
		return "AtomicParam";
	}

	/**
	 * Gives text such as "(java.lang.String city):" followed by the value expression's own string
	 * form.
	 */
	public String toString()
	{
		return "(" + this.getArgumentType() + " " + this.getArgumentName() + "):" + this.getArgumentValue();
	}

	/**
	 * The copy is built through the full constructor, so a parameter without a name or value is
	 * copied with default name and type and no value; the value expression object itself is passed
	 * on, not copied here.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		JetRptJSActionParam paramCopy = new JetRptJSActionParam(argName.get(), argType.get(), this.getArgumentValue());
		paramCopy.setEditable();
		return paramCopy;
	}

	/**
	 * Shared cache built once under a lock; the parent's n entries are followed by paramType at n
	 * and paramName at n+1, the reverse of the order the two fields are declared in.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null)
		{
			synchronized(getClass())
			{
				if(indecialMapCache == null)
				{
					HashMap map = new HashMap();
					HashMap parentMap = super.getIndecialMap();
					map.putAll(parentMap);

					int at = parentMap.size();
					map.put("paramType", at++);
					map.put("paramName", at++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
