package jet.dataengine.api.expression;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;

/**
 * The expression tools class provides a collection of method which are helpful
 * to deal with the condition expression.
 *
 */
public class ExpressionToolKit {
	
	/**
	 * Gets the join condition quoted based on a parsed join info.
	 */
	public static String getJoinCondition( IUnCheckedExpression tuple, JetUUniverse universe,
			String universeName, String userName )
	{
		// Any null argument gives null rather than an empty condition.
		if ( tuple == null || universe == null || universeName == null || userName == null )
			return null;
		
		StringBuffer buffer = new StringBuffer();
		JetUResourceEntity resource = null;
		JetUConnection conn = null;
		
		// The quoting rules of the first variable whose field resolves to a connection apply to
		// the whole condition. If no variable resolves, the defaults below are used: a double
		// quote, no extra keywords or name characters, and name pattern 0.
		IUnCheckedVariableExpression[] re = getUnCheckedVariableExpressions(tuple);
		for(int i=0; i<re.length; i++)
		{
			conn = getJetUConnectionByField( universe, universeName, userName, re[i].getValue().trim() );
			if(conn != null)
			{
				break;
			}
		}
		
		String leftQuote = "\"";
		String extraKeywords = "";
		String extraNameChar = "";
		int qualifiedNamePattern = 0;
		if(conn != null)
		{
			leftQuote = conn.getSupportInfo().getQuoteChar();
			extraKeywords = conn.getSupportInfo().getExtraKeywords();
			extraNameChar = conn.getSupportInfo().getExtraNameChar();
			qualifiedNamePattern = conn.getQualifiedNamePattern();
		}
		
		
		if( isMultiExp( tuple.expressionType( ) ) )
		{
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)tuple;
			String multiOp = multi.getOperator( ).getOperationString( );
			IUnCheckedExpression exp[] = multi.getExpressions( );
			
			buffer.append( "(" );
			for(int i = 0; i < exp.length; i++)
			{
				createMultiLogicOp( exp[i], universe, buffer, universeName, userName, qualifiedNamePattern,
						leftQuote, extraKeywords,	extraNameChar );
				// The operator goes only between operands. Three operands a, b and c with "and"
				// give "(a and b and c)", one operand gives "(a)", and an empty array gives "()".
				if(i != exp.length -1)
				{
					buffer.append( " ");
					buffer.append( multiOp );
					buffer.append( " ");
				}
			}
			buffer.append( ")" );
		}
		else
		{
			createMultiLogicOp( tuple, universe, buffer, universeName, userName, qualifiedNamePattern,
					leftQuote, extraKeywords,	extraNameChar );
		}
		return buffer.toString();
	}

	/**
	 * Appends the text for one expression to the buffer, recursing through single, binary, triple
	 * and multi expressions. An expression of any other type appends nothing.
	 */
	private static void createMultiLogicOp(IUnCheckedExpression tuple2,
			JetUUniverse universe, StringBuffer buffer, String universeName, String userName, int qualifiedNamePattern, 
			String leftQuote, String extraKeywords, String extraNameChar)
	{
		JetUResourceEntity resource = null;
		if( isVariableExp(tuple2.expressionType( )))
		{
			if(isVariableExp( tuple2.expressionType( ) ))
			{
				IUnCheckedVariableExpression var = (IUnCheckedVariableExpression)tuple2;
				boolean isConst = var.isConstantValue( );
				// Constants are appended as they are. Names go through createMultiLogicExp so that
				// the connection's quoting rules apply.
				if ( isConst )
				{
					buffer.append( ((IUnCheckedVariableExpression)tuple2).getValue( ));
				}
				else
				{
					buffer.append( createMultiLogicExp(universe, universeName, userName,
							var.getValue( ),
							qualifiedNamePattern, leftQuote, extraKeywords,
							extraNameChar, false, null ));
				}
			}
		}
		else if( isSingleExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedSingleExpression single = (IUnCheckedSingleExpression)tuple2;
			// This is a case-insensitive substring test, so any operator containing "not" is
			// written before its operand. All other single operators are written after it.
			if(StringTools.indexOf4IngnoreCase( operation, "not" )>-1)
			{
				buffer.append( operation );
				buffer.append( " " );
				createMultiLogicOp( single.getExpression( ), universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			}
			else
			{
				createMultiLogicOp( single.getExpression( ), universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
				buffer.append(" ");
				buffer.append(operation);
			}
		}
		else if( isBinaryExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedBinaryExpression binaryOper = (IUnCheckedBinaryExpression)tuple2;
			IUnCheckedExpression exp1 = binaryOper.getExpression1( );
			IUnCheckedExpression exp2 = binaryOper.getExpression2( );
			createMultiLogicOp( exp1, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			buffer.append(" ");
			buffer.append(operation);
			buffer.append(" ");
			createMultiLogicOp( exp2, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
		}
		else if( isTripleExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedTripleExpression tripleOper = (IUnCheckedTripleExpression)tuple2;
			IUnCheckedExpression exp1 = tripleOper.getExpression1( );
			IUnCheckedExpression exp2 = tripleOper.getExpression2( );
			IUnCheckedExpression exp3 = tripleOper.getExpression3( );
			createMultiLogicOp( exp1, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			buffer.append(" ");
			buffer.append(operation);
			buffer.append(" ");
			createMultiLogicOp( exp2, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
			// The literal " and " joins the second and third operands whatever the operator is.
			// For example, the operator "between" with a, 1 and 10 gives "a between 1 and 10".
			buffer.append(" and ");
			createMultiLogicOp( exp3, universe, buffer, universeName, userName, qualifiedNamePattern, leftQuote, extraKeywords, extraNameChar );
		}
		else if( isMultiExp( tuple2.expressionType( ) ))
		{
			String operation = tuple2.getOperator( ).getOperationString( );
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)tuple2;
			String multiOp = multi.getOperator( ).getOperationString( );
			IUnCheckedExpression exp[] = multi.getExpressions( );
			
			// Nested groups are always parenthesized, so an "or" group inside an "and" group keeps
			// its own precedence in the generated text.
			buffer.append( "(" );
			for(int i = 0; i < exp.length; i++)
			{
				createMultiLogicOp( exp[i], universe, buffer, universeName, userName, qualifiedNamePattern,
						leftQuote, extraKeywords,	extraNameChar );
				if(i != exp.length -1)
				{
					buffer.append( " ");
					buffer.append( multiOp );
					buffer.append( " ");
				}
			}
			buffer.append( ")" );
		}
	}

	private static final DSLog addConstant;

	private static final int Expression2String = -1;

	/**
	 * Checks that references holding multiple values are only used with
	 * operators that accept them.
	 */
	public static void multiParameterInExpression( IExpression tuple, JetUUniverse universe,
			String universeName ) throws DSException, ConditionException
	{
		// A null expression passes without any checks.
		if( tuple == null )
		{
			return;
		}
		boolean isRightMulti = false;
		// Unchecked trees carry raw text, so the reference name is parsed out of the value before
		// lookup. Checked tuples below use the variable's own name instead.
		if( isUnCheckedExp( tuple.expressionType( ) ) )
		{
			if( isSingleExp( tuple.expressionType( ) ) )
			{
				IExpression exp = ((IUnCheckedSingleExpression)tuple).getExpression( );
				if( isVariableExp( exp.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						// A single-operand expression never accepts a multi-valued reference.
						throw new DSException( 8497 );
					}
				}
			}
			else if( isBinaryExp( tuple.expressionType( ) ) )
			{
				IUnCheckedBinaryExpression binaryOper = (IUnCheckedBinaryExpression)tuple;
				IExpression exp1 = binaryOper.getExpression1( );
				boolean isLeftMulti = false;
				if( isVariableExp( exp1.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp1).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName ) )
					{
						isLeftMulti = getIsMultiValue( universe, universeName, refName );
					}
				}
				IExpression exp2 = binaryOper.getExpression2( );
				if( isVariableExp( exp2.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp2).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName ) )
					{
						isRightMulti = getIsMultiValue( universe, universeName, refName );
					}
				}
				// A binary expression is the only shape where multi-valued operands can pass,
				// depending on the operator.
				setOperatorValidate( isLeftMulti, isRightMulti,
						OperatorTypes.getOpType( binaryOper.getOperator( ).getOperationString( ) ) );
			}
			else if( isTripleExp( tuple.expressionType( ) ) )
			{
				IUnCheckedTripleExpression tripleOper = (IUnCheckedTripleExpression)tuple;
				IExpression exp1 = tripleOper.getExpression1( );
				if( isVariableExp( exp1.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp1).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						// No operand of a three-operand expression may be multi-valued.
						throw new DSException( 8497 );
					}
				}
				IExpression exp2 = tripleOper.getExpression2( );
				if( isVariableExp( exp2.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp2).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						throw new DSException( 8497 );
					}
				}
				IExpression exp3 = tripleOper.getExpression3( );
				if( isVariableExp( exp3.expressionType( ) ) )
				{
					String refName = ParseParametersForQuery.getReferenceName(
							((IUnCheckedVariableExpression)exp3).getValue( ), 0 );
					if( !StringTools.isEmptyStringWithTrim( refName )
							&& getIsMultiValue( universe, universeName, refName ) )
					{
						throw new DSException( 8497 );
					}
				}
			}
			else if( isMultiExp( tuple.expressionType( ) ) )
			{
				IUnCheckedExpression[] exp = ((IUnCheckedMultiExpression)tuple).getExpressions( );
				for(int i = 0; i < exp.length; i++)
				{
					// Each child of a multi expression is checked on its own, so the first
					// offending child stops the whole check.
					multiParameterInExpression( exp[i], universe, universeName );
				}
			}
		}
		else if( isSingleExp( tuple.expressionType( ) ) )
		{
			IExpression exp = ((ISingleTupleExpression)tuple).getExpression( );
			if( isVariableExp( exp.expressionType( ) )
					&& createNotOp( universe, universeName, (IVariableExpression)exp ) )
			{
				throw new DSException( 8497 );
			}
		}
		else if( isBinaryExp( tuple.expressionType( ) ) )
		{
			IBinaryTupleExpression binaryOper = (IBinaryTupleExpression)tuple;
			IExpression exp1 = binaryOper.getExpression1( );
			boolean isLeftMulti = false;
			if( isVariableExp( exp1.expressionType( ) ) )
			{
				isLeftMulti = createNotOp( universe, universeName, (IVariableExpression)exp1 );
			}
			IExpression exp2 = binaryOper.getExpression2( );
			int opType = binaryOper.getOperator( ).operatorType( );
			if( isVariableExp( exp2.expressionType( ) ) )
			{
				isRightMulti = createNotOp( universe, universeName, (IVariableExpression)exp2 );
			}
			setOperatorValidate( isLeftMulti, isRightMulti, opType );
		}
		else if( isTripleExp( tuple.expressionType( ) ) )
		{
			ITriple triple = (ITriple)tuple;
			IExpression exp1 = triple.getExpression1( );
			if( isVariableExp( exp1.expressionType( ) )
					&& createNotOp( universe, universeName, (IVariableExpression)exp1 ) )
			{
				throw new DSException( 8497 );
			}
			IExpression exp2 = triple.getExpression2( );
			if( isVariableExp( exp2.expressionType( ) )
					&& createNotOp( universe, universeName, (IVariableExpression)exp2 ) )
			{
				throw new DSException( 8497 );
			}
			IExpression exp3 = triple.getExpression3( );
			if( isVariableExp( exp3.expressionType( ) )
					&& createNotOp( universe, universeName, (IVariableExpression)exp3 ) )
			{
				throw new DSException( 8497 );
			}
		}
		else if( isMultiExp( tuple.expressionType( ) ) )
		{
			IExpression[] exp = ((IMulti)tuple).getExpressions( );
			for(int i = 0; i < exp.length; i++)
			{
				multiParameterInExpression( exp[i], universe, universeName );
			}
		}
	}

	/**
	 * Throws if the operator does not accept multi-value operands on the given sides.
	 */
	public static void setOperatorValidate( boolean isLeftMulti, boolean isRightMulti, int opType )
			throws DSException
	{
		if( !isRightMulti && !isLeftMulti )
		{
			return;
		}
		// When both sides are multi-valued, four operator types are accepted. When only one side
		// is, just the first two of them are accepted.
		if( isRightMulti && isLeftMulti )
		{
			if( opType != 556793857 && opType != 556793858 && opType != 556793872 && opType != 556793888 )
			{
				throw new DSException( 8497 );
			}
			return;
		}
		if( !isRightMulti && !isLeftMulti )
		{
			return;
		}
		if( opType != 556793857 && opType != 556793858 )
		{
			throw new DSException( 8497 );
		}
	}

	public static boolean getIsMultiValue( JetUUniverse universe, String universeName, String refName )
	{
		// The universe must not be null. A name that resolves to no parameter, field or formula
		// counts as single-valued.
		JetUResourceEntity resource = universe.getResourceByName( universeName, null, refName );
		if( resource instanceof JetUParameter )
		{
			// Parameters declare multiplicity directly. Fields and formulas declare it through an
			// array column description.
			return ((JetUParameter)resource).isMultipleValue.get( );
		}
		if( resource instanceof JetUDBField )
		{
			return ((JetUDBField)resource).getColDesc( ).isArray( );
		}
		if( resource instanceof JetUFormula )
		{
			return ((JetUFormula)resource).getColDesc( ).isArray( );
		}
		return false;
	}

	private static boolean createNotOp( JetUUniverse universe, String universeName, IVariableExpression var )
			throws ConditionException
	{
		// A variable list always counts as multi-valued, whatever its name.
		if( isVariableList( var.expressionType( ) ) )
		{
			return true;
		}
		String name = var.getName( );
		// A blank name cannot be resolved and counts as single-valued.
		if( !StringTools.isEmptyStringWithTrim( name ) )
		{
			return getIsMultiValue( universe, universeName, name );
		}
		return false;
	}

	/**
	 * Returns where a single operator is placed relative to its operand.
	 */
	public static int getOperatorPosition( String operation )
	{
		// The input is trimmed and compared ignoring case. 1 means the operator goes before the
		// operand (not, exists, not exists), and 3 means after it (is null, is not null).
		String op = StringTools.trimBlankSpace( operation );
		if( "not".equalsIgnoreCase( op ) )
		{
			return 1;
		}
		if( "is null".equalsIgnoreCase( op ) )
		{
			return 3;
		}
		if( "is not null".equalsIgnoreCase( op ) )
		{
			return 3;
		}
		if( "exists".equalsIgnoreCase( op ) )
		{
			return 1;
		}
		if( "not exists".equalsIgnoreCase( op ) )
		{
			return 1;
		}
		// Any other operator is rejected rather than given a default position.
		throw new RuntimeException( "Unknow single operatior[" + operation + "]" );
	}

	/**
	 * Flattens nested multi expressions that share the same operator.
	 */
	public static IExpression compressExpression( IExpression tuple )
	{
		if( tuple == null )
		{
			return null;
		}
		// Checked expressions and unchecked non-multi expressions are returned as passed in.
		if(isUnCheckedExp( tuple.expressionType( ) ))
		{
			if(isMultiExp( tuple.expressionType( ) ))
			{
				IUnCheckedExpression target = null;
				try
				{
					// Flattening is applied to the result of cloneExpression, not to the
					// expression passed in.
					target = (IUnCheckedExpression) ExpressionToolKit.cloneExpression( tuple );
				}
				catch ( ConditionException e )
				{
					// A clone failure is only logged, and only when debug logging is on.
					if ( addConstant.isDebugEnabled( ) )
					{
						addConstant.debug( "Compress Expression error.",
								e );
					}
				}
				IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) target;
				IExpression[] exp = multi.getExpressions( );
				createParameter( multi, exp );
				return multi;
			}
			else
			{
				return tuple;
			}
		}
		return tuple;
	}
	

	private static void createParameter(IExpression target, IExpression[] exp) {
		// Only unchecked multi expressions are flattened. Any other target is left unchanged.
		if( !isUnCheckedExp( target.expressionType( ) )
				|| !isMultiExp( target.expressionType( ) ))
		{
			return;
		}
		IUnCheckedMultiExpression tuple = (IUnCheckedMultiExpression) target;
		String myOp = StringTools.trimBlankSpace( tuple.getOperator( )
				.getOperationString( ) );
		List newList = new ArrayList<IExpression>( );
		for(int i = 0; i < exp.length; i++)
		{
			if(isMultiExp( exp[i].expressionType( ) ))
			{
				IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) exp[i];
				IExpression[] subExp = multi.getExpressions( );
				// Children are flattened before they are compared, so a chain of same-operator
				// levels collapses in one pass. For example, and(a, and(b, and(c, d))) becomes
				// and(a, b, c, d), while and(a, or(b, c)) keeps the "or" group as one child.
				createParameter( multi, subExp );
				String op = StringTools.trimBlankSpace( multi.getOperator( )
						.getOperationString( ) );
				// Operators are compared trimmed and ignoring case, so " AND " merges with "and".
				if(myOp.equalsIgnoreCase( op ))
				{
					IUnCheckedExpression[] subNewExp = multi.getExpressions( );
					for(int subI = 0; subI < subNewExp.length; subI++)
					{
						newList.add( subNewExp[subI] );
					}
				}
				else
				{
					newList.add( multi );
				}
			}
			else
			{
				newList.add( exp[i] );
			}
		}
		IUnCheckedExpression[] newExps = new IUnCheckedExpression[newList.size( )];
		for(int i = 0; i < newExps.length; i++)
		{
			newExps[i] = (IUnCheckedExpression) newList.get( i );
		}
		tuple.setExpressions( newExps );
	}
	
	public static Vector getRefChildren( IExpression exp )
	{
		Vector newChildren = new Vector( );
		Vector children = new Vector( );
		
		// References are collected left to right in operand order, and duplicates are kept. The
		// expression must not be null.
		if( isReference(exp.expressionType()) )
		{
			newChildren.add( exp );
		}
		else if( isSingleExp( exp.expressionType() ))
		{
			return getRefChildren(((ISingle)exp).getExpression());
		}
		else if( isBinaryExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[2];
			ep[0] = ((IBinary)exp).getExpression1();
			ep[1] = ((IBinary)exp).getExpression2();
			for(int i=0;i<ep.length;i++)
			{
				children = getRefChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isTripleExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[3];
			ep[0] = ((ITriple)exp).getExpression1();
			ep[1] = ((ITriple)exp).getExpression2();
			ep[2] = ((ITriple)exp).getExpression3();
			for(int i=0;i<ep.length;i++)
			{
				children = getRefChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isMultiExp( exp.expressionType() ))
		{
			IExpression[] ep = ((IMulti)exp).getExpressions();
			for(int i=0; i<ep.length; i++)
			{
				children = getRefChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else
		{
			// Leaves that are not references, such as constants, contribute nothing.
			return (new Vector());
		}
		return newChildren;
	}
	
	public static String[] getResourceNames( ISortExpression sortExp ) throws DSException
	{
		// A null sort gives an empty array, but a sort that yields no names gives null, so callers
		// must handle both.
		if(sortExp == null) return new String[0];
		List expressionList = new ArrayList( );

		IOperatorInformation opInfo;
		ISortOperator sortOp = (ISortOperator) sortExp.getOperator();
		opInfo = sortOp.getOperatorInformation();
		// A sort holds either one sort information or a collector of several, and names are
		// gathered in collector order.
		if(OperatorInfoToolkit.isSortInformation(opInfo.informationType()))
		{
			ISortInformation si = (ISortInformation) opInfo;
			IExpression exp = si.getReference();
			String[] s = getDependentRefNames(exp);
			Expression2String(s, expressionList);
		}
		else if(OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType()))
		{
			ISortInformationCollector sc = (ISortInformationCollector) opInfo;
			int count = sc.size();
			for (int i = 0; i < count; i++ )
			{
				ISortInformation si = sc.getSortInformation( i );
				IExpression exp = si.getReference();
				String[] s = getDependentRefNames(exp);
				Expression2String(s, expressionList);
			}
		}
		if(expressionList.size() < 1)
			return null;
		return $assertionsDisabled(expressionList);
	}

	public static Vector getALLRefForChildren( IExpression exp )
	{
		// Unlike getRefChildren, a null expression returns null here rather than failing.
		if( exp == null ) return null;
		
		Vector newChildren = new Vector( );
		Vector children = new Vector( );
		
		// Formulas and data container references and formulas also count as leaves here, not only
		// plain references.
		if( isReference(exp.expressionType()) || isFormula(exp.expressionType())
				|| isDataContainerReference(exp.expressionType())
				|| isDataContainerFormula(exp.expressionType()))
		{
			newChildren.add( exp );
		}
		else if(isSortExp(exp.expressionType()))
		{
			IOperatorInformation opInfo;
			ISortOperator sortOp = (ISortOperator) ((ISortExpression)exp).getOperator();
			opInfo = sortOp.getOperatorInformation();
			if(OperatorInfoToolkit.isSortInformation(opInfo.informationType()))
			{
				ISortInformation si = (ISortInformation) opInfo;
				IExpression expression = si.getReference();
				children = getALLRefForChildren(expression );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}
			}
			else if(OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType()))
			{
				ISortInformationCollector sc = (ISortInformationCollector) opInfo;
				int count = sc.size();
				for (int i = 0; i < count; i++ )
				{
					ISortInformation si = sc.getSortInformation( i );
					IExpression expression = si.getReference();
					children = getALLRefForChildren(expression );
					if( children != null )
					{
						for( int j=0; j<children.size(); j++ )
						{
							newChildren.add( children.get( j ) );
						}
					}
				}
			}
			return newChildren;
		}
		else if( isSingleExp( exp.expressionType() ) )
		{
			return getALLRefForChildren(((ISingle)exp).getExpression());
		}
		else if( isBinaryExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[2];
			ep[0] = ((IBinary)exp).getExpression1();
			ep[1] = ((IBinary)exp).getExpression2();
			for(int i=0;i<ep.length;i++)
			{
				children = getALLRefForChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isTripleExp( exp.expressionType() ))
		{
			IExpression ep[] = new IExpression[3];
			ep[0] = ((ITriple)exp).getExpression1();
			ep[1] = ((ITriple)exp).getExpression2();
			ep[2] = ((ITriple)exp).getExpression3();
			for(int i=0;i<ep.length;i++)
			{
				children = getALLRefForChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else if( isMultiExp( exp.expressionType() ))
		{
			IExpression[] ep = ((IMulti)exp).getExpressions();
			for(int i=0; i<ep.length; i++)
			{
				children = getALLRefForChildren( ep[i] );
				if( children != null )
				{
					for( int j=0; j<children.size(); j++ )
					{
						newChildren.add( children.get( j ) );
					}
				}				
			}
		}
		else
		{
			return (new Vector());
		}
		return newChildren;
	}
}
