/*
 * Declares the constructors of an expression tree: variables, set expressions (sort and top N),
 * calculations, tuple conditions and logic, relation expressions over a relational schema, and
 * unchecked expressions. Most families are overloaded once for each combination of operand kinds,
 * where an operand is either a variable expression or a nested expression of the same family. A
 * tree is therefore built bottom-up, passing earlier results in as operands. Every method declares
 * ConditionException, so any creation may fail and the caller must handle it.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.tools.QueryInfo;

/**
 * Creates the variable, tuple, calculate, set, relation and unchecked expressions.
 */
public interface IExpressionFactory {

	/**
	 * The forms with a boolean take whether name is qualified; the one-argument forms carry no
	 * such flag.
	 */
	IReference createReference(String name, boolean isQualifiedName) throws ConditionException;

	/**
	 * Like createReference, this comes with and without the qualified-name flag.
	 */
	IDataContainerReference createDataContainerReference(String name) throws ConditionException;

	IDataContainerReference createDataContainerReference(String name, boolean qualifiedName) throws ConditionException;

	/**
	 * Query-info references and formulas take a QueryInfo alongside the name, in a plain form and
	 * in a form with the qualified-name flag.
	 */
	IQueryInfoReference createQueryInfoReference(String name, QueryInfo info) throws ConditionException;

	IQueryInfoReference createQueryInfoReference(String name,boolean qualifiedName, QueryInfo info) throws ConditionException;

	IReference createReference(String name) throws ConditionException;

	/**
	 * The second form adds the isAnsi flag; the single-argument form has none.
	 */
	IConstant createConstant(String datetimePlace) throws ConditionException;

	IConstant createConstant(String datetimePlace, boolean isAnsi) throws ConditionException;

	/**
	 * Mirrors createReference: one form takes only the name, the other also takes the
	 * qualified-name flag.
	 */
	IFormula createFormula(String formulaName) throws ConditionException;

	IFormula createFormula(String name, boolean isQualifiedName) throws ConditionException;

	IQueryInfoFormula createQueryInfoFormula(String formulaName, QueryInfo info) throws ConditionException;

	/**
	 * A variable list is one of the two right-hand operand types the in and not-in overloads
	 * accept, the other being IReference.
	 */
	IVariableList createVariableList(String parameterName) throws ConditionException;

	/**
	 * Unlike createVariableList, this needs the qualified-name flag; both take the parameter name.
	 */
	IParameter createParameter(String parameterName, boolean isQualifiedName) throws ConditionException;

	/**
	 * Sort and top N each come in three forms: the operator alone, the operator over a tuple
	 * expression, or the operator over a set expression.
	 */
	ISortExpression createSortExp( ISortOperator operator) throws ConditionException;

	ISortExpression createSortExp( ITupleExpression tupleExpression, ISortOperator operator) throws ConditionException;

	ISortExpression createSortExp( ISetExpression setExpression, ISortOperator operator) throws ConditionException;

	ITopNExpression createTopNExp(ITopNOperator operator) throws ConditionException;

	ITopNExpression createTopNExp( ITupleExpression tupleExpression, ITopNOperator operator) throws ConditionException;

	ITopNExpression createTopNExp( ISetExpression setExpression, ITopNOperator operator) throws ConditionException;

	/**
	 * A single calculation takes one operand, either a variable or a nested calculate expression.
	 */
	ISingleCalculateExpression createSingleCalculateExp( ISingleCalculateOperator operator, IVariableExpression variableExpression) throws ConditionException;

	/**
	 * The nested form wraps a calculation again, for example an operator applied to the result of
	 * a binary calculation.
	 */
	ISingleCalculateExpression createSingleCalculateExp( ISingleCalculateOperator operator, ICalculateExpression calculateExpression) throws ConditionException;

	/**
	 * Binary calculations have four overloads, one for each mix of variable and calculate
	 * operands.
	 */
	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator, IVariableExpression firstVariable, IVariableExpression secondeVariable) throws ConditionException;

	/**
	 * The two mixed forms let a variable stand on either side of a calculate expression. The two
	 * operand types differ, so each position needs its own overload.
	 */
	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator, IVariableExpression variable, ICalculateExpression calculate) throws ConditionException;

	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator, ICalculateExpression calculate, IVariableExpression variable) throws ConditionException;

	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator, ICalculateExpression firstCalculate, ICalculateExpression secondeCalculate) throws ConditionException;

	/**
	 * Triple calculations cover all eight mixes of variable and calculate operands across three
	 * positions. The parameter names say which kind each position takes.
	 */
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, IVariableExpression variable1, IVariableExpression variable2, IVariableExpression variable3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, IVariableExpression variable1, IVariableExpression variable2, ICalculateExpression calculate3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, IVariableExpression variable1, ICalculateExpression calculate2, IVariableExpression variable3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, IVariableExpression variable1, ICalculateExpression calculate2, ICalculateExpression calculate3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, ICalculateExpression calculate1, IVariableExpression variable2, IVariableExpression variable3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, ICalculateExpression calculate1, IVariableExpression variable2, ICalculateExpression calculate3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, ICalculateExpression calculate1, ICalculateExpression calculate2, IVariableExpression variable3) throws ConditionException;

	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator, ICalculateExpression calculate1, ICalculateExpression calculate2, ICalculateExpression calculate3) throws ConditionException;

	/**
	 * Conditions follow the calculate overloads: single with one operand, binary with four mixes
	 * and triple with eight, each operand being a variable or a calculate expression.
	 */
	ISingleConditionExpression createSingleConditionExp( ISingleConditionOperator operator, IVariableExpression variableExpression) throws ConditionException;

	ISingleConditionExpression createSingleConditionExp( ISingleConditionOperator operator, ICalculateExpression calculateExpression) throws ConditionException;

	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator, IVariableExpression firstVariable, IVariableExpression secondVariable) throws ConditionException;

	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator, IVariableExpression variable, ICalculateExpression calculate) throws ConditionException;

	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator, ICalculateExpression calculate, IVariableExpression variable) throws ConditionException;

	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator, ICalculateExpression firstCalculate, ICalculateExpression secondCalculate) throws ConditionException;

	/**
	 * In and not-in are chosen by the static type of the operator, IIn or INotIn, rather than
	 * through a general condition operator. The left operand is a variable or calculate expression
	 * and the right side an IReference or an IVariableList, giving eight overloads.
	 */
	IBinaryConditionExpression createBinaryInExp( IIn in, IVariableExpression variableExpression, IReference reference) throws ConditionException;

	IBinaryConditionExpression createBinaryInExp( IIn in, ICalculateExpression calculateExpression, IReference reference) throws ConditionException;

	/**
	 * The INotIn forms mirror the IIn forms above with the same operand pairs.
	 */
	IBinaryConditionExpression createBinaryInExp( INotIn notIn, IVariableExpression variableExpression, IReference reference) throws ConditionException;

	IBinaryConditionExpression createBinaryInExp( INotIn notIn, ICalculateExpression calculateExpression, IReference reference) throws ConditionException;

	/**
	 * These four take the right side as a variable list instead of a reference.
	 */
	IBinaryConditionExpression createBinaryInExp( IIn in, IVariableExpression variableExpression, IVariableList parameter) throws ConditionException;

	IBinaryConditionExpression createBinaryInExp( IIn in, ICalculateExpression calculateExpression, IVariableList parameter) throws ConditionException;

	IBinaryConditionExpression createBinaryInExp( INotIn notIn, IVariableExpression variableExpression, IVariableList parameter) throws ConditionException;

	IBinaryConditionExpression createBinaryInExp( INotIn notIn, ICalculateExpression calculateExpression, IVariableList parameter) throws ConditionException;

	/**
	 * The same eight operand mixes as the triple calculation, declared in a different order.
	 */
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, ICalculateExpression calculate1, IVariableExpression variable2, IVariableExpression variable3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, IVariableExpression variable1, ICalculateExpression calculate2, IVariableExpression variable3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, IVariableExpression variable1, IVariableExpression variable2, ICalculateExpression calculate3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, ICalculateExpression calculate1, ICalculateExpression calculate2, IVariableExpression variable3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, IVariableExpression variable1, ICalculateExpression calculate2, ICalculateExpression calculate3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, ICalculateExpression calculate1, IVariableExpression variable2, ICalculateExpression calculate3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, IVariableExpression variable1, IVariableExpression variable2, IVariableExpression variable3) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator, ICalculateExpression calculate1, ICalculateExpression calculate2, ICalculateExpression calculate3) throws ConditionException;

	/**
	 * Logic over a single variable returns ISingleLogicExpression, while the boolean-expression
	 * form returns only IExpression, so callers cannot count on the narrower type there.
	 */
	ISingleLogicExpression createSingleLogicExp( ISingleLogicOperator operator, IVariableExpression variableExpression) throws ConditionException;

	IExpression createSingleLogicExp( ISingleLogicOperator operator, IBooleanExpression booleanExpression) throws ConditionException;

	/**
	 * The constants true and false come from the factory instead of being built from an operand.
	 */
	ISingleLogicExpression getBooleanTrue() throws ConditionException;

	ISingleLogicExpression getBooleanFalse() throws ConditionException;

	/**
	 * Binary logic mixes variable and boolean operands in four overloads. Unlike conditions, its
	 * nested operand type is IBooleanExpression.
	 */
	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator, IVariableExpression firstVariable, IVariableExpression secondVariable) throws ConditionException;

	/**
	 * The mixed forms let a variable stand on either side of a boolean expression.
	 */
	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator, IBooleanExpression booleanExpression, IVariableExpression variableExpression) throws ConditionException;

	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator, IVariableExpression variableExpression, IBooleanExpression booleanExpression) throws ConditionException;

	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator, IBooleanExpression firstBoolean, IBooleanExpression secondBoolean) throws ConditionException;

	/**
	 * Multi logic takes any number of operands as an IExpression array, so any expression type the
	 * caller holds can be passed.
	 */
	IMultiLogicExpression createMultiLogicExp( IMultiLogicOperator operator, IExpression[] tupleExpressions) throws ConditionException;

	/**
	 * Builds a relation-model expression from the data source name, uuvName, the relational schema
	 * and the relation model.
	 */
	IRelationModelExpression createRelationModelExp( String dsName, String uuvName, JRelationalSchema universe, JRelationModel relationModel) throws ConditionException;

	/**
	 * Single and binary relation expressions are identified by a string key and take their
	 * operands as IRelationExpression, one for single and a left and right pair for binary.
	 */
	ISingleRelationExpression createSingleRelationExp( String key, ISingleRelationOperator singleRelationOp, IRelationExpression asRelation) throws ConditionException;

	IBinaryRelationExpression createBinaryRelationExp( String key, IBinaryRelationOperator binaryRelationOp, IRelationExpression leftRelation, IRelationExpression rightRelation) throws ConditionException;

	/**
	 * Unchecked expressions share one IUnCheckedOperator type for every arity: multi takes an
	 * array, while single, binary and triple take fixed operands.
	 */
	IUnCheckedMultiExpression createUnCheckedMultiExpression( IUnCheckedOperator operator, IUnCheckedExpression[] expressions) throws ConditionException;

	IUnCheckedBinaryExpression createUnCheckedBinaryExpression( IUnCheckedOperator operator, IUnCheckedExpression first, IUnCheckedExpression second) throws ConditionException;

	IUnCheckedSingleExpression createUnCheckedSingleExpression( IUnCheckedOperator operator, IUnCheckedExpression expression) throws ConditionException;

	IUnCheckedTripleExpression createUnCheckedTripleExpression( IUnCheckedOperator operator, IUnCheckedExpression first, IUnCheckedExpression second, IUnCheckedExpression third) throws ConditionException;

	/**
	 * The two-argument form takes an isConstant flag. The one-argument form below has none, and
	 * createUnCheckedConstantVariableExpression names the constant case directly.
	 */
	IUnCheckedVariableExpression createUnCheckedVariableExpression( String name, boolean isConstant) throws ConditionException;

	IUnCheckedVariableExpression createUnCheckedVariableExpression(String name) throws ConditionException;

	IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String name) throws ConditionException;
}
