/*
 * Keeps a two-way lookup between XML tag names and expression interface names, filled at class
 * load from two arrays matched by index. Unknown keys are logged and returned as given.
 */
package jet.dataengine.api.expression.transform;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

public class NameTool {
	
	private static Hashtable classNameByTag = new Hashtable( );
	private static Hashtable tagByClassName = new Hashtable( );
	/**
	 * Must stay the same length and in the same order as ExpTypeName. Because tags repeat, the
	 * later entry wins in classNameByTag: LogicExp maps to ISingleLogicExpression, ReferencefExp
	 * to IFormula and ConstantExp to IVariableList.
	 */
	public static final String[] ClassTag = {
		"LogicExp", 
		"LogicExp", 
		"LogicExp",
		"SingleOprandExp", 
		"BinaryOprandExp", 
		"TripleOprandExp", 
		"ReferencefExp", 
		"ReferencefExp", 
		"ConstantExp", 
		"ConstantExp",
		"Operator"
	};
	
	public static final String[] ExpTypeName = {
		"jet.dataengine.api.expression.tuple.IMultiLogicExpression",
		"jet.dataengine.api.expression.tuple.IBinaryLogicExpression",
		"jet.dataengine.api.expression.tuple.ISingleLogicExpression",
		"jet.dataengine.api.expression.tuple.ISingleConditionExpression",
		"jet.dataengine.api.expression.tuple.IBinaryConditionExpression",
		"jet.dataengine.api.expression.tuple.ITripleConditionExpression",
		"jet.dataengine.api.expression.variable.IReference",
		"jet.dataengine.api.expression.variable.IFormula",
		"jet.dataengine.api.expression.variable.IConstant",
		"jet.dataengine.api.expression.variable.IVariableList",
		"jet.dataengine.api.expression.IOperator"
	};
	
	static{
		
		for ( int i = 0; i < ClassTag.length; i++ )
		{
			classNameByTag.put( ClassTag[i], ExpTypeName[i]);
			tagByClassName.put( ExpTypeName[i], ClassTag[i]);
		}
	}

	public static String getClassNameByClassTag( String tag)
	{
		// An unknown tag is logged and returned unchanged, so callers get the tag back rather than
		// null.
		if(!classNameByTag.containsKey( tag ))
		{
			if(JRLog.isError(2))
				JRLog.error(2, 2200011, new Object[]{ tag });
			return tag;
		}
		return (String)classNameByTag.get( tag );
		
	}
	
	public static String getClassTagByClassName(String className)
	{
		// A null className makes Hashtable throw NullPointerException. An unknown name that starts
		// with "jet.lc" is returned without being logged.
		if(!tagByClassName.containsKey( className ))
		{
			if(!className.startsWith( "jet.lc" ))
			{
				if(JRLog.isError(2))
					JRLog.error(2, 2200010, className);
			}
			return className;
		}
		return (String) tagByClassName.get( className );
	}
	
	public static boolean isDefinedClassTag(String tag)
	{
		return classNameByTag.containsKey( tag );
	}
	
	public static boolean isDefinedClassName( String className)
	{
		return tagByClassName.containsKey( className );
	}
}
