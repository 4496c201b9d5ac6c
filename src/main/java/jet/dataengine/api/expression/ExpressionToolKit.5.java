package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import java.util.HashMap;
import java.util.HashSet;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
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
import jet.formula.JetRptFormula;
import jet.formula.SpecFormulaInfo;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.WhereClauseParser;
import jet.universe.tools.QueryInfo;

import toolkit.db.DbTools;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.SqlTools;

public class ExpressionToolKit
{
	private static final int Expression2String = -1;

	private static IExpressionFactory SqlToFml;

	private static IOperatorFactory add;

	/**
	 * Converts a checked condition tree into the unchecked form, recursing on operands. Binary and
	 * triple nodes give all operands one data type, taken from the first variable operand that
	 * yields one; unknown node kinds throw 8490.
	 */
	private static IUnCheckedExpression createBinaryConditionExp( JetUDatabase database,
			IExpression expression, int logicDataType ) throws ConditionException
	{
		int exp_type = expression.expressionType( );
		if ( isVariableExp( exp_type ) )
		{
			if ( isReference( exp_type ) || isFormula( exp_type )
					|| isParameter( exp_type ) )
			{
				String refName = expression.getName( );
				// References, formulas and parameters become "@" plus the name, double-quoted only
				// where DbTools finds it needed; the false flag marks them as non-constant.
				String expValue = "@"
						+ DbTools.quotedWhenNeed( refName,
								"",
								"\"",
								"" );
				return SqlToFml.createUnCheckedVariableExpression( expValue,
						false );
			}
			else if ( isConstant( exp_type ) )
			{
				IConstant constantValue = (IConstant) expression;
				if ( constantValue.getDataType( ) == 0 )
				{
					int dataType = logicDataType;
				}
				String expValue = null;
				// The data type decides quoting: for a type that is neither boolean nor numeric, a
				// constant named abc becomes 'abc', while under a numeric type 42 stays 42.
				if ( !Types.isBoolean( logicDataType )
						&& !Types.isNumeric( logicDataType ) )
					expValue = "'" + expression.getName( ) + "'";
				else
					expValue = expression.getName( );
				return SqlToFml.createUnCheckedVariableExpression( expValue,
						true );
			}
			else
			{
				return SqlToFml.createUnCheckedVariableExpression( expression.getStringValue( false ),
						true );
			}
		}
		else if ( isSingleExp( exp_type ) )
		{
			ISingleBooleanExpression singleCriteria = (ISingleBooleanExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( ( singleCriteria ).getOperator( )
					.operatorType( ) );

			// The operand of a single expression always gets type 0, so its constants are quoted
			// unless type 0 counts as boolean or numeric.
			IUnCheckedExpression operand = createBinaryConditionExp( database,
					singleCriteria.getExpression( ),
					0 );
			return SqlToFml.createUnCheckedSingleExpression( add.createUnCheckedOperator( opStr ),
					operand );
		}
		else if ( isBinaryExp( exp_type ) )
		{
			IBinaryBooleanExpression binaryCriteria = (IBinaryBooleanExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( binaryCriteria.getOperator( )
					.operatorType( ) );
			// Stays 0 when the left operand is not a variable, or when both lookups throw; both
			// operands then get type 0.
			int TheDataType = 0;
			try
			{
				if ( isVariableExp( binaryCriteria.getExpression1( )
						.expressionType( ) ) )
					TheDataType = buildOrExpression( database,
							null,
							(IVariableExpression) binaryCriteria.getExpression1( ),
							null );
			}
			catch ( Exception e )
			{
				// the left operand gave no data type, fall back to the right one
				try
				{
					if ( isVariableExp( binaryCriteria.getExpression2( )
							.expressionType( ) ) )
						TheDataType = buildOrExpression( database,
								null,
								(IVariableExpression) binaryCriteria.getExpression2( ),
								null );
				}
				catch ( Exception e1 )
				{
				}
			}

			IUnCheckedExpression left = createBinaryConditionExp( database,
					binaryCriteria.getExpression1( ),
					TheDataType );
			IUnCheckedExpression right = createBinaryConditionExp( database,
					binaryCriteria.getExpression2( ),
					TheDataType );
			return SqlToFml.createUnCheckedBinaryExpression( add.createUnCheckedOperator( opStr ),
					left,
					right );
		}
		else if ( isTripleExp( exp_type ) )
		{
			ITripleTupleExpression tripleCriteria = (ITripleTupleExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( tripleCriteria.getOperator( )
					.operatorType( ) );
			int TheDataType = 0;
			try
			{
				if ( isVariableExp( tripleCriteria.getExpression1( )
						.expressionType( ) ) )
					TheDataType = buildOrExpression( database,
							null,
							(IVariableExpression) tripleCriteria.getExpression1( ),
							null );
			}
			catch ( Exception e )
			{
				// the first operand gave no data type, fall back to the others
				try
				{
					if ( isVariableExp( tripleCriteria.getExpression2( )
							.expressionType( ) ) )
						TheDataType = buildOrExpression( database,
								null,
								(IVariableExpression) tripleCriteria.getExpression2( ),
								null );
				}
				catch ( Exception e1 )
				{
				}
				// The third operand is tried even when the second succeeded, so if both give a
				// data type the third one wins.
				try
				{
					if ( isVariableExp( tripleCriteria.getExpression3( )
							.expressionType( ) ) )
						TheDataType = buildOrExpression( database,
								null,
								(IVariableExpression) tripleCriteria.getExpression3( ),
								null );
				}
				catch ( Exception e1 )
				{
				}
			}

			IUnCheckedExpression left = createBinaryConditionExp( database,
					tripleCriteria.getExpression1( ),
					TheDataType );
			IUnCheckedExpression middle = createBinaryConditionExp( database,
					tripleCriteria.getExpression2( ),
					TheDataType );
			IUnCheckedExpression right = createBinaryConditionExp( database,
					tripleCriteria.getExpression3( ),
					TheDataType );
			return SqlToFml.createUnCheckedTripleExpression( add.createUnCheckedOperator( opStr ),
					left,
					middle,
					right );
		}
		else if ( isMultiExp( exp_type ) )
		{
			IMultiLogicExpression multiLogicCriteria = (IMultiLogicExpression) expression;
			String opStr = OperatorTypes.getOpTypeValue( multiLogicCriteria.getOperator( )
					.operatorType( ) );

			IExpression[] exps = multiLogicCriteria.getExpressions( );
			IUnCheckedExpression[] UnCheckedExps = new IUnCheckedExpression[exps.length];
			for ( int i = 0; i < exps.length; i++ )
				UnCheckedExps[i] = createBinaryConditionExp( database,
						exps[i],
						0 );
			return SqlToFml.createUnCheckedMultiExpression( add.createUnCheckedOperator( opStr ),
					UnCheckedExps );
		}
		throw new ConditionException( 8490 );
	}

	/**
	 * Rewrites the expression value in place to its mapping-name form. Returns true when nothing
	 * needs rewriting (constant flag or a single-quoted literal) or on success, and false when the
	 * parse gives no node or a blank name.
	 */
	public static boolean translateToMappingName( IUnCheckedVariableExpression expression,
			RptPsqlQuery query )
	{
		if ( expression.isConstantValue( ) )
			return true;
		String value = expression.getValue( );
		// if it is a constant value, we do not process it.
		if ( value.startsWith( "'" ) && value.endsWith( "'" ) )
			return true;

		JetUDatabase database = query.getDatabase( );
		if ( database != null )
		{
			// A plain DB field, not a computed-column query field, whose table belongs to the
			// query is rewritten to "@name" directly, with no parse.
			String realName = SqlTools.removeQuotes( expression.getValue( ) );
			JetUResourceEntity resource = database.getResourceByName( query.getMappingName( ),
					realName );
			if ( resource instanceof JetUDBField
					&& !( resource instanceof JetUCompColQueryField )
					&& ( !( resource instanceof JetUField )
							|| query.getTableByUTable( ( (JetUField) resource ).getTable( ) ) != null ) )
			{
				expression.setValue( "@"
						+ DbTools.quotedWhenNeed( realName,
								"",
								"\"",
								"" ) );
				return true;
			}
		}
		// The query is prepared by beforeWCParse before every where-clause parse here.
		if ( query != null )
			query.beforeWCParse( );
		WhereClauseParser CritParser = new WhereClauseParser( 0 );
		// The parser takes a whole condition, not a bare operand, so " is null" is appended to
		// make one; "Orders.Amount" is parsed as "Orders.Amount is null" and only the operand's
		// mapping name is read back from the node.
		CritNode node = CritParser.parse( query, expression.getValue( )
				+ " is null" );
		if ( node == null )
			return false;
		String mappingName = node.toMappingNameString( );
		if ( mappingName != null && mappingName.trim( ).length( ) > 0 )
		{
			expression.setValue( mappingName );
			return true;
		}
		return false;
	}

	/**
	 * Same parse path as translateToMappingName but reading the real name; there is no direct
	 * field lookup and quoted literals are not skipped.
	 */
	public static boolean translateToRealName( IUnCheckedVariableExpression expression,
			RptPsqlQuery query )
	{
		if ( expression.isConstantValue( ) )
			return true;

		if ( query != null )
			query.beforeWCParse( );
		WhereClauseParser CritParser = new WhereClauseParser( 0 );
		CritNode node = CritParser.parse( query, expression.getValue( )
				+ " is null" );
		if ( node == null )
			return false;
		String realName = node.toRealNameString( );
		if ( realName != null && realName.trim( ).length( ) > 0 )
		{
			expression.setValue( realName );
			return true;
		}
		return false;
	}

	public static IUnCheckedExpression buildUncheckedMappingNameExpression(
			IUnCheckedExpression expression, RptPsqlQuery query )
			throws ConditionException
	{
		// Differs from buildUncheckedRealNameExpression only in the mode argument, 0 here and 1
		// there.
		return containsIgnoreCase( expression, query, 0 );
	}

	public static IUnCheckedExpression buildUncheckedRealNameExpression(
			IUnCheckedExpression expression, RptPsqlQuery query )
			throws ConditionException
	{
		return containsIgnoreCase( expression, query, 1 );
	}


	private static IVariableExpression createBinaryConditionOp(
			IVariableExpression expression, Scope blModel,
			boolean includeVariable, HashMap aliasMap, HashSet parameters ) throws ConditionException
	{
		int exp_type = expression.expressionType( );
		
		String mappingName = null;
		if( aliasMap != null
				&& ( isReference( exp_type ) || isFormula( exp_type ) )
				&& expression.getName( ) != null )
		{
			// Alias lookup upper-cases the name, so aliasMap keys must be stored upper-case to
			// match.
			mappingName = (String) aliasMap.get( expression.getName( ).toUpperCase( ) );
		}
		
		if ( !isReference( exp_type ) && !isFormula( exp_type ) )
		{
			if ( isDataContainerReference( exp_type ) )
			{
				IDataContainerReference FmlRef = (IDataContainerReference) expression;
				String refName;
				if(mappingName!=null)
					refName=mappingName;
				else
					refName=FmlRef.getName( );		
				
				IDataContainerReference newDataContainerRef = SqlToFml.createDataContainerReference( refName );
				newDataContainerRef.setDataType( FmlRef.getDataType( ) );
				return newDataContainerRef;
			}
			else if ( isQueryInfoReference( exp_type ) )
			{
				IQueryInfoReference queryInfoRef = (IQueryInfoReference) expression;
				IQueryInfoReference newQueryInfoRef = SqlToFml.createQueryInfoReference( queryInfoRef.getName( ),
						queryInfoRef.getQueryInfo( ) );
				return newQueryInfoRef;
			}
			else if ( isParameter( exp_type ) )
			{
				IParameter param = (IParameter) expression;
				final String name = param.getName( );
				final boolean isRef = param.isRefParameter( );
				IParameter newparam = SqlToFml.createParameter( name, isRef );
				return newparam;
			}
			else if ( isQueryInfoFormula( exp_type ) )
			{
				IQueryInfoFormula queryInfoFormula = (IQueryInfoFormula) expression;
				IQueryInfoFormula newQueryInfoFormula = SqlToFml.createQueryInfoFormula( queryInfoFormula.getName( ),
						queryInfoFormula.getQueryInfo( ) );
				return newQueryInfoFormula;
			}
			else if ( isConstant( exp_type ) )
			{
				IConstant constant = (IConstant) expression;
				boolean isSpecial = false;
				if ( constant.isSpecialField( ) )
				{
					isSpecial = true;
				}
				IConstant NewConstant = SqlToFml.createConstant( constant.getName( ),
						isSpecial );
				// Value and data type are copied only when the source value is non-null; the null
				// and all flags are always copied.
				if ( constant.getValue( ) != null )
				{
					NewConstant.setValue( constant.getValue( ) );
					NewConstant.setDataType( constant.getDataType( ) );
				}
				if ( constant.isNull( ) )
					NewConstant.setNull( true );
				else
					NewConstant.setNull( false );

				if ( constant.isAll( ) )
					NewConstant.setIsAll( true );
				else
					NewConstant.setIsAll( false );

				return NewConstant;
			}
			else if ( isVariableList( exp_type ) )
			{
				IVariableList list = (IVariableList) expression;
				IVariableList newList = SqlToFml.createVariableList( list.getName( ) );
				for ( int i = 0; i < list.size( ); i++ )
				{
					IVariableExpression each = list.getVariableExp( i );
					IVariableExpression newExp = createBinaryConditionOp( each,
							blModel,
							includeVariable,
							aliasMap,parameters );
					// After conversion a list element must be a constant, formula or parameter; a
					// reference inside a list throws 8488.
					int newType = newExp.expressionType( );
					if ( isConstant( newType ) )
						newList.addConstant( (IConstant) newExp );
					else if ( isFormula( newType ) )
						newList.addFormula( (IFormula) newExp );
					else if ( isParameter( newType ) )
						newList.addParameter( (IParameter) newExp );
					else
						throw new ConditionException( 8488 );
				}
				return newList;
			}
			else
			{
				throw new ConditionException( 8489 );
			}
		}
		else
		{
			boolean isQualifyName = false;
			if ( isReference( exp_type ) )
			{
				isQualifyName = ( (IReference) expression ).isQualifyName( );
			}
			else
			{
				// Formulas count as qualified only when a business model scope is given.
				isQualifyName = blModel != null;
			}
			// A qualified name listed in parameters is replaced by a null constant with an empty
			// name.
			if(parameters!=null&&isQualifyName&&parameters.contains(expression.getName()))
			{
				IConstant NewConstant = SqlToFml.createConstant( "" );
				NewConstant.setNull( true );				
				return NewConstant;
			}
			if ( isQualifyName && blModel != null )
			{
				BLNode node = blModel.getBLNodeByQualifiedDisplayName( expression.getName( ) );				
				String refName = null;
				if ( node != null )
				{
					final int elementType = node.getElementType( );

					// element types: 4 dimension, 5 measure, 7 formula
					if ( mappingName != null )
					{
						// With an alias, a measure takes it only when includeVariable is set;
						// otherwise refName stays null and the alias is still applied below, as a
						// plain reference or formula without the resource check.
						if ( elementType != 5
								|| includeVariable )
						{
							refName = mappingName;
						}
					}
					else
					{
						switch ( elementType )
						{
							// Each cast assumes the node class matches its element type; a type 7
							// node that is neither report formula class must be a DetailInfo, or
							// the cast throws.
							case 7 :
								if ( node instanceof JetRptFormula )
									refName = ( (JetRptFormula) node ).getRefMappingName( );
								else if ( node instanceof JetRptFlyFormula )
									refName = ( (JetRptFlyFormula) node ).getRefMappingName( );
								else
									refName = ( (DetailInfo) node ).getRefMappingName( );
								break;
							case 4 :
								refName = ( (Dimension) node ).getRefMappingName( );
								break;
							case 5 :
								if ( includeVariable )
								{
									if ( node instanceof JetRptFlyMeasure )
										refName = ( (JetRptFlyMeasure) node ).getBasedFieldName( );
									else
										refName = ( (Measure) node ).getRefMappingName( );
								}
								break;
						}
					}

					if ( refName != null )
					{

						// The kind of the result follows the resource found: a DB field gives a
						// reference, a universe parameter gives a non-reference parameter, and
						// anything else, including no resource at all, gives a formula.
						JetUResourceEntity resource = blModel.getResourceEntity( refName,
								false );

						if ( resource instanceof JetUDBField )
							return SqlToFml.createReference( refName );
						else if ( resource instanceof JetUParameter )
							return SqlToFml.createParameter( refName, false );
						else if ( resource instanceof JetUFormula )
							return SqlToFml.createFormula( refName );
						else
							return SqlToFml.createFormula( refName );
					}
				}
			}
			if ( isReference( exp_type ) )
			{
				String refName;
				if ( mappingName != null )
					refName = mappingName;
				else
					refName = expression.getName( );
				return SqlToFml.createReference( refName, ( (IReference) expression ).isQualifyName( ) );
			}
			else
			{
				String refName;
				if ( mappingName != null )
					refName = mappingName;
				else
					refName = expression.getName( );
				return SqlToFml.createFormula( refName );
			}
		}
	}

	/**
	 * Only a single calculate expression whose operator is a special function is supported;
	 * anything else throws 8600. The new operator gets a clone of the source's SpecFormulaInfo,
	 * and the operand must be a variable expression.
	 */
	private static ICalculateExpression createBinaryLogicExp(
			ICalculateExpression expression, Scope blModel,
			boolean includeVariable, HashMap aliasMap, HashSet parameters ) throws ConditionException
	{
		int exp_type = expression.expressionType( );
		if ( isSingleCalculateExp( exp_type ) )
		{
			ISingleCalculateExpression singleCalculateExp = (ISingleCalculateExpression) expression;
			int singleOpType = singleCalculateExp.getOperator( ).operatorType( );
			if ( isSpecFuncExp( singleOpType ) )
			{
				SpecFormulaInfo spec = ( (SpecialFuncImpl) singleCalculateExp.getOperator( ) ).getSpecFmlInfo( );
				return SqlToFml.createSingleCalculateExp( add.createSingleSpecFuncCalculateOp( spec.clone( ) ),
						createBinaryConditionOp( (IVariableExpression) singleCalculateExp.getExpression( ),
								blModel,
								includeVariable,
								aliasMap,parameters ) );
			}
			else
				throw new ConditionException( 8600 );
		}
		else
		{
			throw new ConditionException( 8600 );
		}
	}

	private static IExpression createBinaryLogicOp( IExpression expression )
	{
		return null;
	}
	
	/**
	 * Renders a variable as formula text: names get "@" with no quoting, query-info ones become
	 * "@<queryInfo>.<name>", constants give their raw value, lists are comma-joined, and other
	 * kinds give null.
	 */
	private static String createConstant(IVariableExpression expression) throws ConditionException
	{
		if(isReference(expression.expressionType() )||isFormula(expression.expressionType( ))||
				isParameter(expression.expressionType( ))||isDataContainerReference(expression.expressionType()))
			return "@"+expression.getName(); 
		else if (isQueryInfoReference(expression.expressionType( ))|| isQueryInfoFormula(expression.expressionType( )) )
		{
			QueryInfo queryInfo=null;
			if(isQueryInfoReference(expression.expressionType( )))
				queryInfo=((IQueryInfoReference)expression).getQueryInfo( );
			else
				queryInfo=((IQueryInfoFormula)expression).getQueryInfo( );		
			return "@"+queryInfo.toString( )+"."+expression.getName( ); 
		}
		else if(isConstant(expression.expressionType( )))
			return ((IConstant)expression).getValue( );
		else if(isVariableList(expression.expressionType( )))
		{
			String newExp="";
			IVariableList list=(IVariableList)expression;
			for(int i =0; i<list.size( ) ;i++)
			{
				newExp=newExp+createConstant(list.getVariableExp(i))+",";	
			}
			// Drops the trailing comma, so constants 1, 2, 3 give "1,2,3"; an empty list makes
			// substring(0, -1) throw StringIndexOutOfBoundsException.
			return newExp.substring(0,newExp.length()-1);
			
		}
		else
			return null;
	}
	
	/**
	 * Both operands are rendered before the operator is checked; an operator code not listed in
	 * the single or binary switch falls through to the unsupported-type text.
	 */
	public static String Expression2String(IExpression expression) throws ConditionException
	{
		String Return = "";
		
		if (isVariableExp(expression.expressionType( )))
		{
			return createConstant((IVariableExpression)expression);
		}
		else if(isSingleExp(expression.expressionType( )))
		{
			ISingleBooleanExpression singleExp = (ISingleBooleanExpression)expression;
			String str = Expression2String(singleExp.getExpression());
		
			switch (singleExp.getOperator( ).operatorType( ))
			{
				case 288358401:
					return "isnull("+str+")";
				case 288358402:
					return "notnull("+str+")";
				case 290455553:
					return "!("+str+")";
			}
		}
		else if(isBinaryExp(expression.expressionType( )))
		{
			String str1="", str2="";
			IBinaryBooleanExpression binaryExp = (IBinaryBooleanExpression)expression;
			 str1 = Expression2String(binaryExp.getExpression1());
			 str2 = Expression2String(binaryExp.getExpression2());
			switch (binaryExp.getOperator( ).operatorType( ))
			{
				case 556793872 :
					return str1 + "==" + str2;
				case 556794112 :
					return str1 + "<" + str2;
				case 556794368 :
					return str1+ "<=" +str2;
				case 556793920 :
					return str1 + ">" +str2;
				case 556793984 :
					return str1 + ">=" +str2;
				case 556793888 :
					return str1 + "!=" +str2;
				case -2125463550 :
					return str1 + " && " +str2+"";
				case 556793860:
					return str1 + " like " +str2;
				case 556793864:
					return str1 + " notlike " +str2;
				case -2125463548 :
					return str1 + " || " +str2+"";
				case 556793857:
					// Example: x with list 1,2 gives "x in( 1,2)".
					return str1 + " in( " +str2+")";
				case 556793858:
					return str1 + " notin( " +str2+")";
			}
		}
		else if(isTripleExp(expression.expressionType( )))
		{
			ITripleTupleExpression tripleExp = (ITripleTupleExpression)expression;
			String str1=Expression2String(tripleExp.getExpression1());
			String str2=Expression2String(tripleExp.getExpression2());
			String str3=Expression2String(tripleExp.getExpression3());
			// str3 is reused for the between text; operands a, 1, 10 give "a between(1,10)", and
			// the negated operator gives "!(a between(1,10))".
			str3 = str1+" between(" +str2+ "," + str3 + ")";
			switch (tripleExp.getOperator( ).operatorType( ))
			{
				case 1093664769 :
					return str3;
				case 1093664770 :
					return"!(" + str3 +")";
				default : 
					return "<triple not implemented>";
			}
		}
		return "<unspported expression type>";
	}
	
	/**
	 * Builds the SQL text of a join condition. Quoting comes from the connection's support info,
	 * and ANSI joins are flagged only for JDBC connections that report SQL-92.
	 */
	public static String getJoinCondition( JRDBJoin join, JetUUniverse universe,
			String leftTableName, String rightTableName, JetUConnection connection )
	{
		StringBuffer joinCondition = new StringBuffer( );
		
		IUnCheckedExpression joinExp = ( ( IUnCheckedExpression ) join.getJoinExp( ) );
		
		final String quoteChar = connection.getSupportInfo().getQuoteChar();
		final String extraKeywords = connection.getSupportInfo().getExtraKeywords( );
		final String extraNameChar = connection.getSupportInfo().getExtraNameChar( );
		
		int qualifiedNamePattern = connection.getQualifiedNamePattern( );
		
		boolean supportsAnsiJoins = connection instanceof JetUJDBCConnection
				&& ( (JetUJDBCConnection) connection ).isSql92( );
		if ( isMultiExp( joinExp.expressionType( ) ) )
		{
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression) joinExp;
			final String opString = multiExp.getOperator( )
					.getOperationString( );
			IUnCheckedExpression[] exps = multiExp.getExpressions( );					
			// A multi expression is wrapped in parentheses with its operator padded by spaces
			// between operands, e.g. "(A AND B)"; a single expression below is written without
			// parentheses.
			joinCondition.append( "(" );
			for ( int i = 0; i < exps.length; i++ )
			{
				createDataContainerReference( join, exps[i], universe,
						joinCondition, leftTableName, rightTableName,
						qualifiedNamePattern, quoteChar, extraKeywords,
						extraNameChar, supportsAnsiJoins );
				if ( i != exps.length - 1 )
				{
					joinCondition.append( " " );
					joinCondition.append( opString );
					joinCondition.append( " " );
				}
			}
			joinCondition.append( ")" );
		}
		else
		{
			createDataContainerReference( join,
					joinExp,
					universe,
					joinCondition,
					leftTableName,
					rightTableName,
					qualifiedNamePattern,
					quoteChar,
					extraKeywords,
					extraNameChar,
					supportsAnsiJoins );
		}

		return joinCondition.toString( );
	}
}
