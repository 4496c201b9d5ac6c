/*
 * Defines one filter condition of a customized action as a triple of filter name, relation
 * operator and value, plus the logic operator that links it to the next condition. The three
 * operands live as child argument expressions, and the JetNumber index fields hold each operand's
 * position in the child list. The operand setters go through setParameter, which appends or
 * replaces a child and records its index. afterInit builds the relation operand from the stored
 * relationOperator constant when no relation index was loaded, and only then runs the parent's
 * afterInit. getIndecialMap extends the parent's property index map with this class's keys.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.naming.PropertyNames;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * Jet用于客户化逻辑之一的过滤条件定义
 * 3元组定义<FilterName(变量名),RelationOperator(比较运算符)，FilterValue(值)>，
 * 及用于和下一个过滤条件之间的逻辑运算符(AND/OR)
 */
public class JetRptCusDoFilterActionParam extends JetRptCustomActionParam implements
        CusDoFilterActionParam {

    /**
     * 过滤条件，过滤变量名称
     */
    protected JetNumber 	nameIndex 	= new JetNumber(this,
            PropertyNames.getDefinitionName(PropertyNames.FilterName),0);

    /**
     * 过滤条件，过滤值
     */
    protected JetNumber 	valueIndex 	= new JetNumber(this,
            PropertyNames.getDefinitionName(PropertyNames.FilterValue),1);


    /**
     * 过滤条件，比较运算符参数的索引
     */
    protected JetNumber 		relationIndex;


    /**
     * 过滤条件，当前运算符和下一个运算符之间的关系
     */
    protected JetNumber 		logicOp;


	/**
	 * 比较运算符常量，relationIndex未设置时用于生成比较运算符参数
	 */
	private JetNumber relationOperator = new JetNumber(this,
			PropertyNames.getDefinitionName(PropertyNames.RelationOperator));

    //--------------------------接口方法----------------------------------//

	/**
	 * @see CusDoFilterActionParam#getName()
	 */
	public AtomicParamArgExp getName() {
		return getParamName();
	}

	/**
	 * @see jet.report.mode.common.cusAction.CusDoFilterActionParam#getParamName()
	 */
	public AtomicParamArgExp getParamName(){
		// nameIndex defaults to 0, so before any setter runs the first child, if there is one, is
		// read as the name; getValueFromChildren returns null for an index outside the child list.
		return getValueFromChildren(nameIndex.intValue());
	}


	/**
	 * @see CusDoFilterActionParam#getValue()
	 */
	public AtomicParamArgExp getValue() {
		return getParamValue();
	}

	/**
	 * @see jet.report.mode.common.cusAction.CusDoFilterActionParam#getParamValue()
	 */
	public AtomicParamArgExp getParamValue(){
		return getValueFromChildren(valueIndex.intValue());
	}


    /**
     * 获取比较运算符参数
     * @return 比较运算符参数
     */
    public AtomicParamArgExp getParamRelationOp() {
		// relationIndex starts at -1, which makes this return null until a relation operand has
		// been set, normally by afterInit.
		return getValueFromChildren(relationIndex.intValue());
	}

	/**
	 * 获取当前逻辑运算符
	 */
	public int getLogicOperator(){
		// A value of -1 marks the last condition of a chain, as logicOpName shows.
		return logicOp.intValue();
	}


	/**
	 * @see CusDoFilterActionParam#getCusActionParamType()
	 */
	public int getCusActionParamType() {
		return 1;
	}
	/**
	 * @see CustomActionParam#isEqualCusActParam(CustomActionParam)
	 */
	public boolean isEqualCusActParam(CustomActionParam actParam) {
		// The type code check comes first so that the cast below only runs for parameters
		// reporting the same filter type code.
		if(actParam.getCusActionParamType() != getCusActionParamType())
			return false;
		CusDoFilterActionParam casp = (CusDoFilterActionParam)actParam;

		// All four parts must match; operands are compared through isEqualsValue, so an operand
		// missing on both sides counts as equal.
		return (getLogicOperator() == casp.getLogicOperator()
				&& isEqualsValue(casp.getParamName(),getParamName()))
				&& (isEqualsValue(casp.getParamRelationOp(),getParamRelationOp()))
				&& isEqualsValue(casp.getParamValue(),getParamValue());
	}

	/**
	 * @see AtomicParam#toString()
	 */
	public String toString(){
		// Renders name, operator, value and logic operator separated by spaces, for example ending
		// in END for the last condition; a missing operand is appended by StringBuffer as the text
		// null.
		StringBuffer sb = new StringBuffer();
		sb.append(getParamName());
		sb.append(" ");
		sb.append(relationOpName());
		sb.append(" ");
		sb.append(getParamValue());
		sb.append(" ");
		sb.append(logicOpName());

		return sb.toString();
	}

	/**
	 * @see jet.report.mode.common.RptAtomicAction#getInstancePrefix()
	 */
	public String getInstancePrefix(){
		return "ActParamFilter";
	}

	/**
	 * 获取关系运算符名称
	 * @return 关系运算符名称
	 */
	private String relationOpName(){
		try{
		AtomicParamArgExp relExp = getParamRelationOp();
		int actualType = relExp.getArgumentExpType();
		// For one argument-expression type code the stored value is parsed as an operator type and
		// its name looked up; for the other, the value's text is shown with an [M] prefix. Any
		// other type, or a ConditionException from the lookup, gives the fallback text.
		if(actualType == 65537)
			return OperatorTypes.getOpTypeName(Integer.parseInt(String.valueOf(((AtomicParamValueArgExp)relExp).getValue())));
		else if(actualType == 65538)
			return "[M]"+((AtomicParamValueArgExp)relExp).valueToTexture();
		else
			return "Unkown";

		}catch(ConditionException e){
			return "Unkown";
		}
	}

	/**
	 * 获取逻辑运算符名称
	 * @return 逻辑运算符名称
	 */
	private String logicOpName(){
		// Both -1 and an operator code that OperatorTypes cannot name are rendered as END.
		if(logicOp.intValue()==-1)//最后一个节点
			return "END";
		else{
			try {
				String op = OperatorTypes.getOpTypeName(logicOp.intValue());
				if(op.equals("UNKNOWN OP TYPE"))
					return "END";
				else
					return op;

			} catch (ConditionException e) {
				return "END";
			}
		}
	}


	/**
     * 设置条件过滤的字段名称
     *
     * @param f
     *            条件过滤的字段名称
     */
    public void setParamName(AtomicParamArgExp f) {
    	setParameter(nameIndex,f);
    }

    /**
     * 设置三元条件中的值
     *
     * @param value
     *            三元条件中的值
     */
    public void setParamValue(AtomicParamArgExp value) {
		setParameter(valueIndex,value);
    }

    /**
     * 设置比较条件
     *
     * @param relationOp
     *            比较条件
     */
    public void setParamRelationOp(AtomicParamArgExp relationOp) {
		setParameter(relationIndex,relationOp);
    }

    /**
     * 设置当前的逻辑运算符
     *
     * @param logicOperator
     *            逻辑运算符
     */
    public void setLogicOperator(int logicOperator) {
        logicOp.set(logicOperator);
    }


    /**
     * Shared by every instance of this class and built lazily once, with the null check repeated
     * inside a lock on the class object.
     */
    private static HashMap indexMapCache = null;
   	/**
   	 * @see ComplexJetObject#getIndecialMap()
   	 */
   	@Override
   	public HashMap getIndecialMap(){
   		if(indexMapCache == null){
   			synchronized(this.getClass()){
	   			if(indexMapCache == null){
	   				HashMap map = new HashMap();
	   				HashMap parentMap = super.getIndecialMap();
	   				map.putAll(parentMap);
	   				// New keys are numbered after the parent's entries: if the parent map holds 5
	   				// keys, LogicOperator gets 5, FilterName 6 and NewRelationOp 9.
	   				int i = parentMap.size();
	   				String[] keyNames = new String[]{
	   						"LogicOperator","FilterName","RelationOperator",
	   						"FilterValue","NewRelationOp"
	   				};
   					for(int j=0;j<keyNames.length;j++,i++)
   						map.put(keyNames[j],i);

   					indexMapCache = map;
   				}
    		}
    	}
    	return indexMapCache;
    }

    /**
     * 构造方法
     */
    public JetRptCusDoFilterActionParam() {
    	super();

    	logicOp			= new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.LogicOperator));
    	// relationIndex defaults to -1 so that afterInit can tell no relation operand was loaded.
    	relationIndex	= new JetNumber(this,"NewRelationOp",-1);
    }

    /**
     * @see jet.controls.ComplexJetObject#afterInit()
     */
    public void afterInit(){
    	// Only when no relation operand index exists is a constant expression built from
    	// relationOperator and added through setParamRelationOp, which records the new child's
    	// index. The check is repeated inside the lock so concurrent calls on one instance add at
    	// most one relation child.
    	if(relationIndex.intValue() == -1){//未初始化，从relationOperator去引用参数
    		synchronized(this){
    			if(relationIndex.intValue() == -1){
    				JetRptAtomicParamConstArgExp relationArgExp = new JetRptAtomicParamConstArgExp();
    				relationArgExp.setConst(relationOperator.intValue());
    				setParamRelationOp(relationArgExp);
    			}
    		}
    	}

    	//保证自身的调用最后执行
    	super.afterInit();
    }
}
