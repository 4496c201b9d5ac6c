package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.ParamDesc;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

/**
 * the class of expression toolkit
 */
public class ExpressionToolKit {

	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;

	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInforFactory;
	private static final DSLog log;
	private static int firstState;
	private static int secondState;
	
	/**
	 * Converts every time-typed constant in the tree from its text form to a Date read in
	 * timeZone. The constants are changed in place. A tree with no constants (getAllConstants
	 * returns null) is left as is.
	 */
	public static void applyAllConstantTimeZone(IExpression expression, 
							TimeZone timeZone) throws DSException{
		IConstant[] expConstants = getAllConstants(expression);
		if (expConstants != null && expConstants.length > 0)
		{
			for(int i=0; i<expConstants.length; i++)
				if (Types.isTimeType(
						expConstants[i].getDataType()))
					applyTimeZone(timeZone, expConstants[i]);
		}
	}

	private static void applyTimeZone(TimeZone timeZone, IConstant expConstant)
			throws DSException {
		SimpleDateFormat format;
		Date t = null;
		// Null constants are skipped. Every other constant of the three handled types must hold a
		// String, because each branch casts the value before parsing it.
		if (expConstant.isNull()) return;
		try{
			// Type 93 is parsed as date plus time in timeZone. Text with milliseconds matches the
			// first pattern, and text that stops at whole seconds falls back to the second.
			if (expConstant.getDataType() == 93){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				format.setTimeZone(timeZone);
				try {
					t = format.parse((String)expConstant.getValue()); 
				} catch (ParseException e1) {//parse fail
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					format.setTimeZone(timeZone);
					try {
						t = format.parse((String) expConstant.getValue());
					} catch (ParseException e2) {
						new IllegalArgumentException("constant value illigal for parsing: "+expConstant.getValue());
					}  
				} 
			}else if (expConstant.getDataType() == 92){
				// time values are parsed without the time zone
				format = new SimpleDateFormat("HH:mm:ss.SSS");
				try {
					t = format.parse((String) expConstant.getValue());
				} catch (ParseException e1) {//parse fail
					format = new SimpleDateFormat("HH:mm:ss");
					try {
						t = format.parse((String) expConstant.getValue());
					} catch (ParseException e2) {
						new IllegalArgumentException("constant value illigal for parsing: "+expConstant.getValue());
					}  
				} 
			}else if (expConstant.getDataType() == 91){
				// Type 91 first tries a pattern with a trailing zone name, so a zone written in
				// the text wins. The fallback pattern has no zone and never gets timeZone either.
				format = new SimpleDateFormat("yyyy-MM-dd z");
				try {
					t = format.parse((String) expConstant.getValue());
				} catch (ParseException e1) {//parse fail
					// The same format object is reused with the shorter pattern, so this fallback
					// also parses in the default zone.
					format.applyPattern("yyyy-MM-dd");
					try {
						t = format.parse((String) expConstant.getValue());
					} catch (ParseException e2) {
						new IllegalArgumentException("constant value illigal for parsing: "+expConstant.getValue());
					}  
				} 
			}else
				return;
			// Replaces the text with the parsed Date. A ConditionException thrown here becomes
			// DSException 8501.
			expConstant.setObjectValue(t);
		}catch(ConditionException e){
			throw new DSException(8501, new String[]{e.getMessage()}, e);
		}
	}

	/**
	 * Get all IConstant contained in a relation expression
	 * 
	 * @param expression
	 * @throws DSException
	 */
	public static IConstant[] getAllConstants(IExpression expression) throws DSException{
		// Constants are collected depth first, left to right. A node type not listed here yields
		// null, so callers must treat null as "no constants". A variable list contributes only its
		// direct constant members.
		if(isConstant(expression.expressionType()))
			return new IConstant[]{(IConstant)expression};
		else if(isVariableList(expression.expressionType()))
			return constantsOf((IVariableList)expression);
		else if(isSingleExp(expression.expressionType()))
			return getAllConstants(((ISingle)expression).getExpression());
		else if(isBinaryExp(expression.expressionType()))
			return mergeConstants(
					getAllConstants(((IBinary)expression).getExpression1()),
					getAllConstants(((IBinary)expression).getExpression2()),
					null);
		else if(isTripleExp(expression.expressionType()))
			return mergeConstants(
					getAllConstants(((ITriple)expression).getExpression1()),
					getAllConstants(((ITriple)expression).getExpression2()),
					getAllConstants(((ITriple)expression).getExpression3()));
		else if(isMultiExp(expression.expressionType())){
			//get all sub expressions
			IExpression[] expArray = ((IMulti)expression).getExpressions();
			
			// Unlike mergeConstants, this branch returns an empty array rather than null when no
			// child holds a constant.
			List constants = new ArrayList();
			for(int i = 0;expArray != null && i < expArray.length;i++){
				IConstant[] cons = getAllConstants(expArray[i]);
				for(int j = 0; cons != null && j < cons.length; j++)
					constants.add(cons[j]);
			}

			//merge all constants
			return (IConstant[])constants.toArray(new IConstant[0]);
		}
		return null;
	}


	/**
	 * get all constant IVariableExpression
	 * 
	 * @param expression
	 * @throws DSException
	 */
	private static IConstant[] constantsOf(IVariableList expression) throws DSException{
		List constants = new ArrayList();
		try{
			// Only direct members are checked, so constants inside a nested list are not
			// collected. An empty result is returned as null.
			for(int i=0; i<expression.size(); i++){
				if(isConstant(expression.getVariableExp(i).expressionType()))
					constants.add(expression.getVariableExp(i));
			}
		}catch(ConditionException e){
			throw new DSException(8502, new String[]{e.getMessage()}, e);
		}
		IConstant[] constantArray = null;
		if(!constants.isEmpty()){
			constantArray = new IConstant[constants.size()];
			for(int i=0; i<constantArray.length; i++)
				constantArray[i] = (IConstant)constants.get(i);
		}
		return constantArray;
	}

	/**
	 * merge all constants
	 * 
	 * @param constants1
	 * @param constants2
	 * @param constants3
	 */
	private static IConstant[] mergeConstants(IConstant[] constants1,
			IConstant[] constants2, IConstant[] constants3) {
		// Any of the three inputs may be null. The result keeps the order 1, 2, 3 and is null, not
		// empty, when all three are null or empty.
		List constants = new ArrayList();
		if(constants1 != null && constants1.length > 0){
			for(int i=0; i<constants1.length; i++)
				constants.add(constants1[i]);
		}
		if(constants2 != null && constants2.length > 0){
			for(int i=0; i<constants2.length; i++)
				constants.add(constants2[i]);
		}
		if(constants3 != null && constants3.length > 0){
			for(int i=0; i<constants3.length; i++)
				constants.add(constants3[i]);
		}
		if(!constants.isEmpty()){
			IConstant[] constantArray = new IConstant[constants.size()];
			for(int i=0; i<constants.size(); i++)
				constantArray[i] = (IConstant)constants.get(i);
			return constantArray;
		}else
			return null;
	}

	/**
	 * replace all names for parameters, references, formulas
	 * 
	 * @param container
	 * @param expression
	 * @throws DSException 
	 */
	public static IExpression replaceAllName(ResourceContainer container, IExpression expression) throws DSException {
		// Renames nodes in place and returns the same instance. A ConditionException becomes
		// DSException 8478.
		try{
			// The root is passed as its own parent with index -1, which matches none of the slot
			// setters. A root that is itself a variable is therefore not replaced.
			replaceNames(container, expression, expression, -1);
		}catch(ConditionException e){
			throw new DSException(8478, new String[]{e.getMessage()}, e);
		}
		return expression;
	}


	private static void replaceNames(ResourceContainer container, IExpression parent, 
			IExpression expression, int index) throws ConditionException, DSException{
		if(expression == null)return;
		// A set expression keeps its inner expression in slot 1. Multi expressions are not walked
		// here.
		if(isSetExp(expression.expressionType())){
			//set expression
			IExpression var = ((ISetExpression)expression).getExpression();
			replaceNames(container, expression, var, 1);
		}else if(isVariableExp(expression.expressionType())){
			replaceVariable(container, parent, (IVariableExpression)expression, index);
		}else if(isSingleExp(expression.expressionType())){
			replaceNames(container, expression, ((ISingle)expression).getExpression(), 1);
		}else if(isBinaryExp(expression.expressionType())){
			replaceNames(container, expression, ((IBinary)expression).getExpression1(), 1);
			replaceNames(container, expression, ((IBinary)expression).getExpression2(), 2);
		}else if(isTripleExp(expression.expressionType())){
			replaceNames(container, expression, ((ITriple)expression).getExpression1(), 1);
			replaceNames(container, expression, ((ITriple)expression).getExpression2(), 2);
			replaceNames(container, expression, ((ITriple)expression).getExpression3(), 3);
		}
	}

	/**
	 * it is a variable, only replace parameter, reference, formula
	 * 
	 * @param container
	 * @param parent
	 * @param expression
	 * @param index
	 * @throws ConditionException
	 * @throws DSException
	 */
	private static void replaceVariable(ResourceContainer container, 
			IExpression parent, IVariableExpression expression, 
			int index) throws ConditionException, DSException {
		if(isParameter(expression.expressionType()))
			replaceParameter(container, parent, (IParameter)expression, index);
		else if(isReference(expression.expressionType()))
			replaceReference(container, parent, (IReference)expression, index);
		else if(isFormula(expression.expressionType()))
			replaceFormula(container, parent, (IFormula)expression, index);
		else if(isVariableList(expression.expressionType())){
			IVariableList variableList = (IVariableList)expression;
			// Each member passes the list as its parent and its own position as index, so any
			// replacement is written back into that list position.
			for(int i=0; i<variableList.size(); i++)
				replaceVariable(container, variableList, variableList.getVariableExp(i), i);
		}
	}

	/**
	 * replace the parameter name
	 * 
	 * @param container
	 * @param parent
	 * @param expression
	 * @param index
	 * @throws ConditionException
	 * @throws DSException
	 */
	private static void replaceParameter(ResourceContainer container, 
			IExpression parent, IParameter expression, 
			int index) throws ConditionException, DSException {
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String paramName = expression.getName();
		Object value = null;
		// getResouceObject takes no name, so it is only read right after a successful
		// containsIgnoreCase on this name. Keep the two calls together and in this order.
		if(container.containsIgnoreCase(paramName))
			value = container.getResouceObject();
		String newName = null;
		if(value instanceof JetUParameter)
			newName = ((JetUParameter)value).getParamDesc().getName();
		else if(value instanceof ParamDesc)
			newName = ((ParamDesc)value).getName();
		else return;
		// The lookup ignores case but this comparison does not. A name that differs only in case
		// is rewritten to the resource's spelling.
		if(newName.equals(paramName))return;
		// The second argument is true exactly when the new name starts with "@".
		IParameter replacedParam = factory.createParameter(newName, newName.startsWith("@"));
		if(isSingleExp(parent.expressionType())){
			// A single parent has one child at index 1, and any other index raises 8479. A binary
			// parent accepts 1 or 2 (otherwise 8480), and a triple parent accepts 1 to 3
			// (otherwise 8481).
			if(index != 1)
				throw new DSException(8479, new Object[]{String.valueOf(index)});
			((ISingle)parent).setExpression(replacedParam);
		}else if(isBinaryExp(parent.expressionType())){
			if(index == 1) 
				((IBinary)parent).setExpression1(replacedParam); 
			else if(index == 2) 
				((IBinary)parent).setExpression2(replacedParam); 
			else 
				throw new DSException(8480, new Object[]{String.valueOf(index)});
		}else if(isTripleExp(parent.expressionType())){
			if(index == 1) 
				((ITriple)parent).setExpression1(replacedParam); 
			else if(index == 2) 
				((ITriple)parent).setExpression2(replacedParam); 
			else if(index == 3) 
				((ITriple)parent).setExpression3(replacedParam); 
			else 
				throw new DSException(8481, new Object[]{String.valueOf(index)});
		}else if(isVariableList(parent.expressionType()))
			((IVariableList)parent).setParameter(replacedParam, index);
	}

	private static void replaceFormula(ResourceContainer container, 
			IExpression parent, IFormula expression, int
			index) throws ConditionException, DSException {
		//get the expression factory
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		//get the name of formula
		String paramName = expression.getName();
		if(!container.containsIgnoreCase(paramName))return;
		//get the resource object of formula
		Object value = container.getResouceObject();
		//get the resource name of formula
		String newName = null;
		if(value instanceof JetUResourceEntity)
			newName = ((JetUResourceEntity)value).getResourceName();
		else return;
		// A resource with a null name leaves the formula unchanged.
		if(newName == null || newName.equals(paramName))return;
		IFormula replacedFormula = factory.createFormula(newName);
		if(isSingleExp(parent.expressionType())){
			if(index != 1)
				throw new DSException(8479, new Object[]{String.valueOf(index)});
			((ISingle)parent).setExpression(replacedFormula);
		}else if(isBinaryExp(parent.expressionType())){
			if(index == 1) 
				((IBinary)parent).setExpression1(replacedFormula); 
			else if(index == 2) 
				((IBinary)parent).setExpression2(replacedFormula); 
			else 
				throw new DSException(8480, new Object[]{String.valueOf(index)});
		}else if(isTripleExp(parent.expressionType())){
			if(index == 1) 
				((ITriple)parent).setExpression1(replacedFormula); 
			else if(index == 2) 
				((ITriple)parent).setExpression2(replacedFormula); 
			else if(index == 3) 
				((ITriple)parent).setExpression3(replacedFormula); 
			else 
				throw new DSException(8481, new Object[]{String.valueOf(index)});
		}else if(isVariableList(parent.expressionType()))
			((IVariableList)parent).setFormula(replacedFormula, index);
	}

	private static void replaceReference(ResourceContainer container, 
			IExpression parent, IReference expression,  int
			index) throws ConditionException, DSException {
		//get the expression factory
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		//get the name of reference
		String paramName = expression.getName();
		//get the resource object of reference
		Object value = null;
		String newName = null;
		if(container.containsIgnoreCase(paramName)){
			value = container.getResouceObject();
			//get the resource name of reference
			if(value instanceof JetUResourceEntity)
				newName = ((JetUResourceEntity)value).getResourceName();
		}
		
		if(newName == null || newName.equals(paramName))return;
		IReference replacedReference = factory.createReference(newName);
		if(isSingleExp(parent.expressionType())){
			if(index != 1)
				throw new DSException(8479, new Object[]{String.valueOf(index)});
			((ISingle)parent).setExpression(replacedReference);
		}else if(isBinaryExp(parent.expressionType())){
			if(index == 1) 
				((IBinary)parent).setExpression1(replacedReference); 
			else if(index == 2) 
				((IBinary)parent).setExpression2(replacedReference); 
			else 
				throw new DSException(8480, new Object[]{String.valueOf(index)});
		}else if(isTripleExp(parent.expressionType())){
			if(index == 1) 
				((ITriple)parent).setExpression1(replacedReference); 
			else if(index == 2) 
				((ITriple)parent).setExpression2(replacedReference); 
			else if(index == 3) 
				((ITriple)parent).setExpression3(replacedReference); 
			else 
				throw new DSException(8481, new Object[]{String.valueOf(index)});
		}else if(isVariableList(parent.expressionType())){
			// A renamed reference inside a variable list raises 8496, whereas parameters and
			// formulas in a list are replaced.
			throw new DSException(8496);
		}
	}
	
	public static IExpression changeParam2Constant(IExpression expression, 
			ParamDesc[] descArray) throws DSException
	{
		return changeParam2Constant(expression, descArray, null, null);
	}
	
	public static IExpression changeParam2Constant(IExpression expression, 
			ParamDesc[] descArray, String columnName, String assignExp) throws DSException
	{
		return changeParamSpecial2Constant(expression, descArray, columnName, assignExp,null);
	}
	
	/**
	 * Substitution runs on the result of cloneExpression, not on the argument. If the walk
	 * replaces the root with a boolean constant, that constant is returned; otherwise the clone is
	 * returned. A ConditionException becomes DSException 1 without its cause.
	 */
	public static IExpression changeParamSpecial2Constant(IExpression expression, 
			ParamDesc[] descArray, String columnName, String assignExp,SpecialFields special) throws DSException
	{
		try {
			IExpression clone = ExpressionToolKit.cloneExpression(
					expression);
			IExpression replacedExp =  addParameterValue(descArray, clone, clone, -1, columnName, assignExp,special);
			if(replacedExp != null)return replacedExp;
			else return clone;
		} catch ( ConditionException e) {
			throw new DSException(1, new String[]{e.getMessage()});
		}
	}
	
	/**
	 * Returns true when there are no special values at all, or when any key has a missing or null
	 * value. It returns false only when every key has a non-null value, so empty keys with a
	 * non-empty value map give false.
	 */
	private static boolean addParameter(Vector keys,SpecialFields special)
	{
		if(special.getAllSpecial2Values() == null || special.getAllSpecial2Values().isEmpty())
			return true;
		for (int i = 0, count = keys.size();i < count;i++)
		{
			DbValue value = special.getSpecial2Value((AggregationKey) keys.get(i));
			if(value == null || value.isNull())
				return true;
		}
		return false;
	}
	
	/**
	 * expression is the parent of orgExpression, and index is orgExpression's slot within it. A
	 * non-null result is a boolean constant meant to replace orgExpression in the caller. All
	 * other changes are made in place.
	 */
	private static IExpression addParameterValue(ParamDesc[] descArray, 
			IExpression expression, 
			IExpression orgExpression, 
			int index, String columnName, String assignExp,  SpecialFields special) throws ConditionException, DSException {
		if(orgExpression == null)return null;
		
		if(isSetExp(orgExpression.expressionType())){
			//set expression
			IExpression var = ((ISetExpression)orgExpression).getExpression();
			addParameterValue(descArray, orgExpression, var, 1, columnName, assignExp,special);
		}else if(isVariableExp(orgExpression.expressionType())){
			addSortInformation(descArray, 
					expression, 
					(IVariableExpression)orgExpression, 
					index, columnName, assignExp,special);
		}else if(isSingleExp(orgExpression.expressionType())){
			addParameterValue(descArray, 
					orgExpression, 
					((ISingle)orgExpression).getExpression(), 
					1, columnName, assignExp,special);
		}else if(isBinaryExp(orgExpression.expressionType())){
			// With incremental special fields, a binary node is replaced as a whole by TRUE when
			// its special-function keys are non-empty and addParameter holds for them.
			if(special != null && special.hasIncrementalSpecial())
			{
				
				Vector all = getSpecial2function(orgExpression);
				Vector models = all;
				if(addParameter(models,special) && models != null && !models.isEmpty())
					return expressionFactory.getBooleanTrue();
			}
			if(isBinaryConditionExp(orgExpression.expressionType()))
			{
				// For these two operator types, the right operand is cast to IVariableList without
				// a check. When appendStringToBuffer holds for it, the whole condition becomes
				// TRUE for the first type and FALSE for the second.
				if(((IBinaryConditionExpression)orgExpression).getOperator().operatorType() == 556793857
						||((IBinaryConditionExpression)orgExpression).getOperator().operatorType() == 556793858)
				{
					IVariableList list = (IVariableList)((IBinaryConditionExpression)orgExpression).getExpression2();
					if(appendStringToBuffer(list,descArray))
					{
						switch (((IBinaryConditionExpression)orgExpression).getOperator().operatorType())
						{
						case 556793857:
							return expressionFactory.getBooleanTrue();						
						case 556793858:
							return expressionFactory.getBooleanFalse();
						}
					}
					else
					{
						addParameterValue(descArray, 
								orgExpression, 
								((IBinary)orgExpression).getExpression1(), 
								1, columnName, assignExp, special);
						addParameterValue(descArray, 
								orgExpression, 
								((IBinary)orgExpression).getExpression2(), 
								2, columnName, assignExp, special);
					}
				}
				else
				{
					IExpression exp = addParameterValue(descArray, 
							orgExpression, 
							((IBinary)orgExpression).getExpression1(), 
							1, columnName, assignExp, special);
					if(exp != null)((IBinary)expression).setExpression1((ITupleExpression)exp);
					exp = addParameterValue(descArray, 
							orgExpression, 
							((IBinary)orgExpression).getExpression2(), 
							2, columnName, assignExp, special);
					if(exp != null)((IBinary)expression).setExpression2((ITupleExpression)exp);
				}
			}
			else
			{
				IExpression exp = addParameterValue(descArray, 
						orgExpression, 
						((IBinary)orgExpression).getExpression1(), 
						1, columnName, assignExp, special);
				if(exp != null)((IBinary)expression).setExpression1((ITupleExpression)exp);
				exp = addParameterValue(descArray, 
						orgExpression, 
						((IBinary)orgExpression).getExpression2(), 
						2, columnName, assignExp, special);
				if(exp != null)((IBinary)expression).setExpression2((ITupleExpression)exp);
			}
			
		}else if(isTripleExp(orgExpression.expressionType())){
			if(special != null && special.hasIncrementalSpecial())
			{
				Vector all = getSpecial2function(orgExpression);
				Vector models = all;
				if(addParameter(models,special) && models != null && !models.isEmpty())
					return expressionFactory.getBooleanTrue();
			}
			// Triple children are rewritten only in place, and their return values are not used.
			addParameterValue(descArray, 
					orgExpression, 
					((ITriple)orgExpression).getExpression1(), 
					1, columnName, assignExp, special);
			addParameterValue(descArray, 
					orgExpression, 
					((ITriple)orgExpression).getExpression2(), 
					2, columnName, assignExp,special);
			addParameterValue(descArray, 
					orgExpression, 
					((ITriple)orgExpression).getExpression3(), 
					3, columnName, assignExp,special);
		}else if(isMultiExp(orgExpression.expressionType())){
			//multiExp should check singles and all its single childs, and make changes
			IMulti multiExp = (IMulti)orgExpression;
			IExpression[] multis = multiExp.getExpressions();
			// The member array is assumed non-null here.
			for(int i=0; i<multis.length; i++){
				// When incremental special fields have no values at all, members with
				// special-function keys become TRUE. Every member then skips the rest of the loop,
				// whether or not it was replaced.
				if(special != null && special.hasIncrementalSpecial()&&(special.getAllSpecial2Values() == null || special.getAllSpecial2Values().isEmpty()))
				{
					Vector keys = getSpecial2function(multis[i]);
					if(keys != null && !keys.isEmpty())
						multis[i] = expressionFactory.getBooleanTrue();
					continue;
				}
				if(isBinaryConditionExp(multis[i].expressionType()))
				{
					if(((IBinaryConditionExpression)multis[i]).getOperator().operatorType() == 556793857
							||((IBinaryConditionExpression)multis[i]).getOperator().operatorType() == 556793858)
					{
						IVariableList list = (IVariableList)((IBinaryConditionExpression)multis[i]).getExpression2();
						if(appendStringToBuffer(list,descArray))
						{
							switch (((IBinaryConditionExpression)multis[i]).getOperator().operatorType())
							{
							case 556793857:
								multis[i] = expressionFactory.getBooleanTrue();	
								continue;
							case 556793858:
								multis[i] = expressionFactory.getBooleanFalse();	
								continue;
							}
						}
					}
				}
				// A member is replaced only when its result is the TRUE or FALSE constant. Results
				// of any other kind are dropped.
				IExpression replace = addParameterValue(descArray, orgExpression, multis[i], i, columnName, assignExp, special);
				if(replace != null && (replace.equals(expressionFactory.getBooleanFalse())||replace.equals(expressionFactory.getBooleanTrue())))
					multis[i] = replace;
			}
			// Writes the array back because members may have been replaced above.
			multiExp.setExpressions(multis);
		}
		return null;
	}
	
	private static void addSortInformation(ParamDesc[] descArray, 
			IExpression expression, 
			IVariableExpression varExp,
			int index,
			String columnName, String assignExp, SpecialFields special) 
	throws ConditionException, DSException {
		// Parameters are substituted only when descArray is non-empty, and constants are handled
		// only when special is non-null.
		if(descArray != null && descArray.length > 0 && isParameter(varExp.expressionType())){
			applyPattern(descArray, 
					expression, 
					(IParameter)varExp, 
					index, columnName, assignExp);
		}else if(special != null && isConstant(varExp.expressionType())){
			append(expression, (IConstant)varExp, columnName, assignExp ,special);
		}else if(isVariableList(varExp.expressionType())){
			IVariableList list = (IVariableList)varExp;
			// When appendStringToBuffer holds, the list members are not visited. The parent must
			// then be an IBinaryConditionExpression with one of the two operator types, or a
			// RuntimeException is thrown.
			if(appendStringToBuffer(list, descArray))
			{
				IBinaryConditionExpression exp = (IBinaryConditionExpression)expression;
				IExpression exp2 = null;
				if(exp.getOperator().operatorType() == 556793857)
					exp2 = expressionFactory.getBooleanTrue();
				else if(exp.getOperator().operatorType() == 556793858)
					exp2 = expressionFactory.getBooleanFalse();
				else
					throw new RuntimeException();
				
					
				return;
			}
			// Otherwise each member is handled with the list as parent and its position as index.
			for(int i=0; i<list.size(); i++){
				addSortInformation(descArray, 
						list, 
						list.getVariableExp(i), 
						i, columnName, assignExp,special);
			}
		}
	}

}
