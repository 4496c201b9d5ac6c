package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.PredicateBetween;
import toolkit.db.sql.PredicateComparison;
import toolkit.db.sql.PredicateIn;
import toolkit.db.sql.PredicateLike;
import toolkit.db.sql.PredicateNull;
import toolkit.db.sql.SQLSearchConditionParser;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpression;

/**
 * Holds parse results and factories between calls, so each instance works on the condition string
 * given to its latest parser(...) call that received a non-empty string.
 */
public class IExpressionBuilder4WhereString
{

    /** DataEngine标准日志记录。 */
    private DSLog logger = DSLog.getDSLog( this.getClass( ).getName( ) );

    /**
     * Set by each parser(...) call after parsing; every build step creates its expressions through
     * it, so it stays null until parser(...) has run with a non-empty string.
     */
    private IExpressionFactory expressionFactory = null;

    /**
     * Source of the logic and condition operators; set alongside expressionFactory in parser(...).
     */
    private IOperatorFactory operatorFactory = null;

    /**
     * Field definitions from the AttributeContainer; isReference scans them by case-insensitive
     * alias only when no ResourceContainer is set.
     */
    private JDSDataField[] dbFields = null;

    /**
     * Formula definitions scanned by isFormula when no ResourceContainer is set.
     */
    private FormulaMapping[] formulaMappings = null;

    /**
     * Parameter definitions scanned by isParameter when no ResourceContainer is set.
     */
    private ParameterMapping[] parameterMappings = null;

    /**
     * Stripped from both ends of an operand before isDirectParameterReference checks its prefix.
     */
    public static char QUOTE_CHAR = '\'';

    public static char FORMULA_CHAR = '@';

    public static char FORMULA__DIRECT_CHAR = ':';

    /**
     * Prefix for a parameter used by value; resolveOperand accepts a parameter name only when it
     * starts with this prefix or the direct-reference prefix.
     */
    public static char PARAMETER_VALUE_REFERENCE_CHAR = '@';

    /**
     * Prefix for a direct parameter reference; isDirectParameterReference returns true only for
     * parameter names starting with it.
     */
    public static char PARAMETER_DRIECT_REFERENCE_CHAR = ':';

    /**
     * Whole parsed condition tree; serverNode and localNode hold the subtrees returned by its
     * getServerNode() and getLocalNode(), and each getter builds from one of the three.
     */
    private CritNode allNode = null; 
    private CritNode localNode = null; 
    private CritNode serverNode = null;

    /**
     * Name resolver used in place of the three arrays when set; only the ResourceContainer
     * constructor sets it, and every lookup method tests it for null first.
     */
    private ResourceContainer resourceContainer = null;

    /**
     * Copies the field, formula and parameter arrays from the container. Later lookups read each
     * array's length, so the container must return non-null arrays, because in this mode all name
     * resolution depends on them.
     */
    public IExpressionBuilder4WhereString( AttributeContainer attContainer )
    {
        this.dbFields = attContainer.getAllDBFields( );
        this.formulaMappings = attContainer.getAllFunctions( );
        this.parameterMappings = attContainer.getAllParameters( );
    }
    
    /**
     * Leaves the three arrays null, so every name lookup goes through the given container. The
     * container must be non-null, or the lookups fall back to those null arrays.
     */
    public IExpressionBuilder4WhereString( ResourceContainer rsc )
    {
        this.resourceContainer = rsc;
    }

    /**
     * Parses the condition text, stores the whole, server and local trees, then fetches both
     * factories. Parse failures become DSException 2061 and factory failures 2062 and 2063. A null
     * or empty string returns at once and leaves any earlier state in place.
     */
    public void parser( String expString ) throws DSException
    {
        if ( expString == null || expString.equals( "" ) )
            return;

		// String.getBytes() encodes with the platform default charset, and the parser reads those
		// bytes back as its input stream.
		SQLSearchConditionParser parser = new SQLSearchConditionParser(
				new java.io.ByteArrayInputStream( expString.getBytes( ) ) );
        try
        {
			allNode = parser.search_condition( );
        }
		catch ( toolkit.db.sql.ParseException e1 )
        {
            throw new DSException( 2061, e1 );
        }

        // The nodes are stored before the factories are fetched, so a factory failure below still
        // leaves the new trees set.
        serverNode = allNode.getServerNode( );
        localNode = allNode.getLocalNode( );

        try
        {
            // The factories are fetched again on every parse rather than once in a constructor, so
            // both are available only after a non-empty parse.
            this.expressionFactory = ExpressionFactoryCreator.getIExpressionFactory( );
        }
        catch ( ConditionException e2 )
        {
            throw new DSException( 2062, e2 );
        }
        try
        {
            this.operatorFactory = ExpressionFactoryCreator.getIOperatorFactory( );
        }
        catch ( ConditionException e3 )
        {
            throw new DSException( 2063, e3 );
        }
    }
    
    /**
     * Same flow as parser(String), but hands the NameFinder to the parser before parsing; its
     * failures map to DSException 2064, 2065 and 2066 instead.
     */
    public void parser( NameFinder nf, String expString ) throws DSException
    {
        
        if ( expString == null || expString.equals( "" ) )
            return;

		SQLSearchConditionParser parser = new SQLSearchConditionParser(
				new java.io.ByteArrayInputStream( expString.getBytes( ) ) );

        // Must be assigned before search_condition() runs, since the whole parse happens inside
        // that call.
        parser.nameFinder = nf;

        try
        {
			allNode = parser.search_condition( );
        }
		catch ( toolkit.db.sql.ParseException e1 )
        {
            throw new DSException( 2064, e1 );
        }

        localNode = allNode.getLocalNode( );
        serverNode = allNode.getServerNode( );
        try
        {
            this.expressionFactory = ExpressionFactoryCreator.getIExpressionFactory( );
        }
        catch ( ConditionException e2 )
        {
            throw new DSException( 2065 , e2 );
        }
        try
        {
            this.operatorFactory = ExpressionFactoryCreator.getIOperatorFactory( );
        }
        catch ( ConditionException e3 )
        {
            throw new DSException( 2066, e3 );
        }
    }
    
    /**
     * Returns before calling getConditionString() when debug logging is off, so that string is not
     * built for nothing.
     */
    private void logInput( CritNode root )
    {
        if ( !logger.isDebugEnabled( ) )
            return;

        logger.debug( "input Expression String : " + root.getConditionString( ) );
    }
    
    /**
     * Same debug guard for toExpString(), which may itself throw ConditionException.
     */
    private void logExpression( IExpression exp ) throws ConditionException
    {
        if ( !logger.isDebugEnabled( ) )
            return;

        logger.debug( "IExpression to String : " + exp.toExpString( ) );
    }

    /**
     * Single build path for one tree: logs its text, converts it, then logs the result; the three
     * public getters call it with allNode, serverNode or localNode.
     */
    private IExpression buildExpression( CritNode root ) throws ConditionException, DSException
    {
        logInput( root );

        IExpression exp = buildNodeExpression( root );

        logExpression( exp );

        return exp;
    }

    /**
     * Recursively converts a CritNode according to node.getType(). Type 0 and 1 nodes use their
     * own predicate or fold their children, type 2 nodes may carry a NOT flag, and any other type
     * throws 2140. Children are folded left to right, each joined to the running result with an
     * operator chosen from that child's own type.
     */
    @SuppressWarnings("unchecked")
    private IExpression buildNodeExpression( CritNode node ) throws ConditionException, DSException
    {
        List children = node.getChildren( );
        IExpression nodeExp = null, exp1 = null, exp2 = null;
        IBinaryLogicOperator binaryLogicOp = null;
        IExpression childExp = null;
        CritNode child = null;
        int size = children.size( );

        // Type 0 with zero or one child uses the node's own predicate as the whole result, so
        // thePrd is required there (2135); more than two children throws 2136.
        if ( node.getType( ) == 0 )
        {
            if ( size == 0 || size == 1 )
            {
                if ( node.thePrd == null )
                {
                    throw new ConditionException( 2135 );
                }
                exp1 = buildPredicate( node );

                nodeExp = exp1;
            }
            else if ( size == 2 )
            {
                // With two children, the first is read as a predicate, the second as a full
                // subtree, and an AND operator is created for the pair.
                exp1 = buildPredicate( (CritNode) children.get( 0 ) );
                exp2 = buildNodeExpression( (CritNode) children.get( 1 ) );
                binaryLogicOp = operatorFactory.createBinaryLogicOp( OperatorTypes.AND );
            }
            else
            {
                throw new ConditionException( 2136 );
            }
        }
        else if ( node.getType( ) == 1 )
        {
            // Type 1 with no children must carry its own predicate (2137).
            if ( size == 0 )
            {
                if ( node.thePrd == null )
                {
                    throw new ConditionException( 2137 );
                }
                exp1 = buildPredicate( node );
                nodeExp = exp1;
            }
            else if ( size == 1 )
            {
                // A single child is passed straight through, adding no logic operator around it.
                nodeExp = buildNodeExpression( (CritNode) children.get( 0 ) );
            }
            else if ( size > 1 )
            {
                // With several children, the first is taken as a predicate rather than a subtree,
                // and the rest are folded onto it.
                exp1 = buildPredicate( (CritNode) children.get( 0 ) );

                int totalSize = children.size( );

                for ( int i = 1; i < totalSize; i++ )
                {
                    child = (CritNode) children.get( i );
                    childExp = buildNodeExpression( child );

                    // A child of type 2 or 0 joins with AND and a child of type 1 joins with OR.
                    // For example, children typed [x, 0, 1] give (c0 AND c1) OR c2.
                    if ( child.getType( ) == 2
                            || child.getType( ) == 0 )
                    {
                        binaryLogicOp = operatorFactory.createBinaryLogicOp( OperatorTypes.AND );
                    }
                    else if ( child.getType( ) == 1 )
                    {
                        binaryLogicOp = operatorFactory.createBinaryLogicOp( OperatorTypes.OR );
                    }

                    // Left fold: the result so far is always the left operand, so grouping follows
                    // child order, not operator precedence.
                    exp1 = combineExpressions( binaryLogicOp, exp1, childExp );
                }

                nodeExp = exp1;
            }

        }
        else if ( node.getType( ) == 2 )
        {
            // Type 2 with notId set is a negated group: the same node is built as a plain group
            // and then wrapped.
            if ( node.notId )
            {
                // build the operand without the negation flag, then wrap it in a NOT
                node.notId = false;
                // Clearing the flag keeps this recursive call on the same node from taking the
                // negated branch again and recursing without end. Setting it back leaves the tree
                // as parsed, so later builds of the same nodes still see the negation.
                exp1 = buildNodeExpression( node );
                node.notId = true;

                ISingleLogicOperator singleLogicOp = operatorFactory.createNotOp( );

                // NOT accepts a boolean or variable operand; any other kind throws 2139, carrying
                // the expression type's name.
                if ( ExpressionToolKit.isBooleanExp( exp1.expressionType( ) ) )
                {
                    nodeExp = expressionFactory.createSingleLogicExp( singleLogicOp,
                            (IBooleanExpression) exp1 );
                }
                else if ( ExpressionToolKit.isVariableExp( exp1.expressionType( ) ) )
                {
                    nodeExp = expressionFactory.createSingleLogicExp( singleLogicOp,
                            (IVariableExpression) exp1 );
                }
                else
                {
                    throw new ConditionException( 2139,
                            new String[]
                            {
                                ExpressionTypes.getExpressionName( exp1.expressionType( ) )
                                        + ""
                            } );
                }
            }
            else
            {
                // A single child becomes a predicate when it carries one and a subtree otherwise,
                // so the extra level of nesting adds nothing.
                if ( size == 1 )
                {
                    child = (CritNode) node.getChildren( ).get( 0 );

                    if ( child.thePrd != null )
                    {
                        nodeExp = buildPredicate( child );
                    }
                    else
                    {
                        nodeExp = buildNodeExpression( child );
                    }
                }
                else if ( size > 1 )
                {
                    // Unlike type 1, the first of several children is built as a full subtree, so
                    // it may itself be a group.
                    exp1 = buildNodeExpression( (CritNode) children.get( 0 ) );

                    int totalSize = children.size( );

                    for ( int i = 1; i < totalSize; i++ )
                    {
                        child = (CritNode) children.get( i );
                        childExp = buildNodeExpression( child );

                        // Same operator rule and left fold as in the type 1 branch.
                        if ( child.getType( ) == 2
                                || child.getType( ) == 0 )
                        {
                            binaryLogicOp = operatorFactory.createBinaryLogicOp( OperatorTypes.AND );
                        }
                        else if ( child.getType( ) == 1 )
                        {
                            binaryLogicOp = operatorFactory.createBinaryLogicOp( OperatorTypes.OR );
                        }

                        exp1 = combineExpressions( binaryLogicOp, exp1, childExp );
                    }

                    nodeExp = exp1;
                }
            }
        }
        else
        {
            throw new ConditionException( 2140 );
        }

        return nodeExp;
    }

    /**
     * Builds a binary AND/OR expression, picking the factory overload by whether each operand is a
     * variable or a boolean expression. It throws 2143 when the right operand is neither, 2141
     * when the right is a variable and the left is neither, and 2142 when the right is boolean and
     * the left is not boolean. Each error carries the operator's name.
     */
    private IExpression combineExpressions( IOperator biLogicOp, IExpression exp1,
            IExpression exp2 ) throws ConditionException
    {
        IBinaryLogicExpression binaryLogicExp = null;
        if ( ExpressionToolKit.isVariableExp( exp2.expressionType( ) ) )
        {
            if ( ExpressionToolKit.isVariableExp( exp1.expressionType( ) ) )
            {
                binaryLogicExp = expressionFactory.createBinaryLogicExp( (IBinaryLogicOperator) biLogicOp,
                        (IVariableExpression) exp1,
                        (IVariableExpression) exp2 );
            }
            else if ( ExpressionToolKit.isBooleanExp( exp1.expressionType( ) ) )
            {
                binaryLogicExp = expressionFactory.createBinaryLogicExp( (IBinaryLogicOperator) biLogicOp,
                        (IVariableExpression) exp1,
                        (IBooleanExpression) exp2 );
            }
            else
            {
                throw new ConditionException( 2141,
                        new String[]
                        {
                            OperatorTypes.getOpTypeName( biLogicOp.operatorType( ) )
                        } );
            }
        }
        else if ( ExpressionToolKit.isBooleanExp( exp2.expressionType( ) ) )
        {
            if ( ExpressionToolKit.isVariableExp( exp1.expressionType( ) ) )
            {
                binaryLogicExp = expressionFactory.createBinaryLogicExp( (IBinaryLogicOperator) biLogicOp,
                        (IBooleanExpression) exp1,
                        (IVariableExpression) exp2 );
            }

            if ( ExpressionToolKit.isBooleanExp( exp1.expressionType( ) ) )
            {
                binaryLogicExp = expressionFactory.createBinaryLogicExp( (IBinaryLogicOperator) biLogicOp,
                        (IBooleanExpression) exp1,
                        (IBooleanExpression) exp2 );
            }
            else
            {
                throw new ConditionException( 2142,
                        new String[]
                        {
                            OperatorTypes.getOpTypeName( biLogicOp.operatorType( ) )
                        } );
            }
        }
        else
        {
            throw new ConditionException( 2143,
                    new String[]
                    {
                        OperatorTypes.getOpTypeName( biLogicOp.operatorType( ) )
                    } );

        }

        return binaryLogicExp;
    }

    private boolean isQuotedLiteral( String value )
    {
        return false;
    }

    /**
     * True when the name's alias matches a formula, ignoring case. The check goes through the
     * ResourceContainer when one is set, and otherwise scans formulaMappings.
     */
    private boolean isFormula( String value ) throws DSException
    {
        value = StringTools.getAliasName( value );
        if (resourceContainer != null)
        {
            String uniqueName = value;
            // Only wasFormula() supplies the answer; the two calls before it are made on the
            // shared container for this name before it is asked.
            resourceContainer.containsIgnoreCase( uniqueName );
            resourceContainer.getStringValue( );
            return resourceContainer.wasFormula( );
        }
        {
            // Reached only without a container; an empty formulaMappings array gives false.
            int size = formulaMappings.length;
            for (int i = 0; i < size; i++)
            {
                if (formulaMappings[i].getAliasName( ).equalsIgnoreCase( value ))
                    return true;
            }
            return false;
        }
    }
    
    /**
     * Same lookup as isFormula, but for parameters: wasParameter() on the container, or a
     * case-insensitive alias scan of parameterMappings.
     */
    private boolean isParameter( String value ) throws DSException
    {
        value = StringTools.getAliasName( value );
        if (resourceContainer != null)
        {
            String uniqueName = value;
            resourceContainer.containsIgnoreCase( uniqueName );
            resourceContainer.getStringValue( );
            return resourceContainer.wasParameter( );
        }
        {
            int size = parameterMappings.length;
            for (int i = 0; i < size; i++)
            {
                if (parameterMappings[i].getAliasName( ).equalsIgnoreCase( value ))
                    return true;
            }
            return false;
        }
    }

    /**
     * Turns one predicate node into a condition expression by switching on thePrd.type: 2 is
     * BETWEEN, 0 a comparison, 3 IN, 4 LIKE, 5 a NULL test, and 6 to 9 become the factory's
     * boolean true. An unknown type throws 2154 with the type number. Operand texts go through
     * resolveOperand, then a factory overload is chosen by whether each operand is a calculate or
     * a variable expression.
     */
    @SuppressWarnings("unchecked")
    private IExpression buildPredicate( CritNode node ) throws ConditionException, DSException
    {
        IExpression rootExp,
                sub1RootExp,
                sub2RootExp,
                sub3RootExp;
        IVariableList variableList = null;
        IBinaryConditionOperator biConOp;
        ISingleConditionOperator singleConOp;
        ITripleConditionOperator triConOp;

        rootExp = sub1RootExp = sub2RootExp = sub3RootExp = null;

        // A node without its own predicate must wrap exactly one child, which is unwrapped
        // recursively; any other child count raises a RuntimeException, not a ConditionException.
        if ( node.thePrd == null )
        {
            if ( node.getChildren( ).size( ) == 1 )
            {
                rootExp = buildPredicate( (CritNode) node.getChildren( ).get( 0 ) );
            }
            else
            {
                throw new RuntimeException( "Unknow the exp type (Sub Exp Size) : "
                        + node.getChildren( ).size( ) );
            }

            return rootExp;
        }

        switch ( node.thePrd.type )
        {
            case 1 :
                break;

            case 2 :
                PredicateBetween betweenPrd = (PredicateBetween) ( node.thePrd.obj );

                // bNot on the predicate selects NOT_BETWEEN, so negation stays inside one triple
                // condition instead of becoming a NOT around BETWEEN.
                if ( betweenPrd.bNot )
                {
                    triConOp = operatorFactory.createTripleConditionOp( OperatorTypes.NOT_BETWEEN );
                }
                else
                {
                    triConOp = operatorFactory.createTripleConditionOp( OperatorTypes.BETWEEN );
                }

                // The three operands keep their textual order as the first, second and third
                // arguments of the triple condition.
                sub1RootExp = resolveOperand( betweenPrd.rowVal1.toMappingNameString( ) );
                sub2RootExp = resolveOperand( betweenPrd.rowVal2.toMappingNameString( ) );
                sub3RootExp = resolveOperand( betweenPrd.rowVal3.toMappingNameString( ) );
                // Each of the three operands must be a calculate or a variable expression. The
                // nested checks pick one of eight factory overloads and throw a code from 2145 to
                // 2151 that tells which position held another kind.
                if ( ExpressionToolKit.isCalculateExp( sub1RootExp.expressionType( ) ) )
                {
                    if ( ExpressionToolKit.isCalculateExp( sub2RootExp.expressionType( ) ) )
                    {
                        if ( ExpressionToolKit.isCalculateExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (ICalculateExpression) sub1RootExp,
                                    (ICalculateExpression) sub2RootExp,
                                    (ICalculateExpression) sub3RootExp );
                        }
                        else if ( ExpressionToolKit.isVariableExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (ICalculateExpression) sub1RootExp,
                                    (ICalculateExpression) sub2RootExp,
                                    (IVariableExpression) sub3RootExp );
                        }
                        else
                        {
                            throw new ConditionException( 2145 );
                        }
                    }
                    else if ( ExpressionToolKit.isVariableExp( sub2RootExp.expressionType( ) ) )
                    {
                        if ( ExpressionToolKit.isCalculateExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (ICalculateExpression) sub1RootExp,
                                    (IVariableExpression) sub2RootExp,
                                    (ICalculateExpression) sub3RootExp );
                        }
                        else if ( ExpressionToolKit.isVariableExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (ICalculateExpression) sub1RootExp,
                                    (IVariableExpression) sub2RootExp,
                                    (IVariableExpression) sub3RootExp );
                        }
                        else
                        {
                            throw new ConditionException( 2146 );
                        }
                    }
                    else
                    {
                        throw new ConditionException( 2147 );
                    }
                }
                else if ( ExpressionToolKit.isVariableExp( sub1RootExp.expressionType( ) ) )
                {
                    if ( ExpressionToolKit.isCalculateExp( sub2RootExp.expressionType( ) ) )
                    {
                        if ( ExpressionToolKit.isCalculateExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (IVariableExpression) sub1RootExp,
                                    (ICalculateExpression) sub2RootExp,
                                    (ICalculateExpression) sub3RootExp );
                        }
                        else if ( ExpressionToolKit.isVariableExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (IVariableExpression) sub1RootExp,
                                    (ICalculateExpression) sub2RootExp,
                                    (IVariableExpression) sub3RootExp );
                        }
                        else
                        {
                            throw new ConditionException( 2148 );
                        }
                    }
                    else if ( ExpressionToolKit.isVariableExp( sub2RootExp.expressionType( ) ) )
                    {
                        if ( ExpressionToolKit.isCalculateExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (IVariableExpression) sub1RootExp,
                                    (IVariableExpression) sub2RootExp,
                                    (ICalculateExpression) sub3RootExp );
                        }
                        else if ( ExpressionToolKit.isVariableExp( sub3RootExp.expressionType( ) ) )
                        {
                            rootExp = expressionFactory.createTripleConditionExp( triConOp,
                                    (IVariableExpression) sub1RootExp,
                                    (IVariableExpression) sub2RootExp,
                                    (IVariableExpression) sub3RootExp );
                        }
                        else
                        {
                            throw new ConditionException( 2149 );
                        }
                    }
                    else
                    {
                        throw new ConditionException( 2150 );
                    }
                }
                else
                {
                    throw new ConditionException( 2151 );
                }

                break;

            case 0 :
                PredicateComparison compPrd = (PredicateComparison) ( node.thePrd.obj );

                // Both sides are resolved before the operator code is checked, so an unknown
                // operand fails before an unsupported operator would.
                sub1RootExp = resolveOperand( compPrd.rowVal1.toMappingNameString( ) );
                sub2RootExp = resolveOperand( compPrd.rowVal2.toMappingNameString( ) );

                // Parser operator codes 0 to 5 map to EQUALS, NOT_EQUALS, MORE_THAN, LESS_THAN,
                // MORE_THAN_EUQALS and LESS_THAN_EQUALS in that order; any other code throws 2144.
                switch ( compPrd.operator.type )
                {
                    case 0 :
                        biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.EQUALS );
                        break;
                    case 1 :
                        biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.NOT_EQUALS );
                        break;
                    case 2 :
                        biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.MORE_THAN );
                        break;
                    case 3 :
                        biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.LESS_THAN );
                        break;
                    case 4 :
                        biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.MORE_THAN_EUQALS );
                        break;
                    case 5 :
                        biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.LESS_THAN_EQUALS );
                        break;
                    default :
                        throw new ConditionException( 2144 );
                }

                rootExp = buildBinaryCondition( biConOp, sub1RootExp, sub2RootExp );
                break;

            case 3 :
                PredicateIn inPrd = (PredicateIn) ( node.thePrd.obj );

                // The left side is one resolved operand; the right side is gathered into a
                // variable list below.
                sub1RootExp = resolveOperand( inPrd.rowVal.toMappingNameString( ) );

                IExpression subExp = null;
                // Each listed value must resolve to a constant, parameter or formula and is added
                // to the list under that kind; anything else raises a RuntimeException naming the
                // expression.
                if ( inPrd.getVct( ).size( ) > 0 )
                {
                    variableList = expressionFactory.createVariableList( "" );
                    ValueExpression valueExp;
                    int size = inPrd.getVct( ).size( );
                    for (int m = 0; m < size; m++)
                    {
                        valueExp = (ValueExpression) inPrd.getVct( ).get( m );

                        subExp = resolveOperand( valueExp.toMappingNameString( ) );
                        if ( ExpressionToolKit.isConstant( subExp.expressionType( ) ) )
                        {
                            variableList.addConstant( (IConstant) subExp );
                        }
                        else if ( ExpressionToolKit.isParameter( subExp.expressionType( ) ) )
                        {
                            variableList.addParameter( (IParameter) subExp );
                        }
                        else if ( ExpressionToolKit.isFormula( subExp.expressionType( ) ) )
                        {
                            variableList.addFormula( (IFormula) subExp );
                        }
                        else
                        {
                            throw new RuntimeException( "Unknow the exp type :"
                                    + subExp );
                        }
                    }

                    sub2RootExp = variableList;
                }

                // When no values were listed but the predicate has a mapping name, that name, with
                // quotes removed, becomes a single parameter in a new list. The parameter is
                // created with the false flag, the same flag resolveOperand uses for '@' names.
                if ( sub2RootExp == null && inPrd.getMappingName( ) != null )
                {
                    variableList = expressionFactory.createVariableList( "" );
                    String colName = inPrd.getMappingName( ).name;
                    IParameter parameter = expressionFactory.createParameter( SqlTools.removeQuotes( colName ),
                            false );
                    // A null parameter from the factory leaves the list empty, but the list is
                    // still used as the right side.
                    if ( parameter != null )
                        variableList.addParameter( parameter );
                    sub2RootExp = variableList;
                }

                // isNot() selects NOT_IN over IN, so negation stays inside the condition.
                if ( inPrd.isNot( ) )
                {
                    biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.NOT_IN );
                }
                else
                {
                    biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.IN );
                }

                rootExp = buildBinaryCondition( biConOp, sub1RootExp, sub2RootExp );
                break;

            case 4 :
                PredicateLike likePrd = (PredicateLike) ( node.thePrd.obj );

                // LIKE reads its operands through toFmlString(), while the other predicates use
                // toMappingNameString().
                sub1RootExp = resolveOperand( likePrd.charVal1.toFmlString( ) );
                sub2RootExp = resolveOperand( likePrd.charVal2.toFmlString( ) );

                if ( likePrd.bNot )
                {
                    biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.NOT_LIKE );
                }
                else
                {
                    biConOp = operatorFactory.createBinaryConditionOp( OperatorTypes.LIKE );
                }

                rootExp = buildBinaryCondition( biConOp, sub1RootExp, sub2RootExp );

                break;

            case 5 :
                PredicateNull nullPrd = (PredicateNull) ( node.thePrd.obj );

                // A NULL test has one operand and a single-condition operator, NOT_ISNULL when
                // bNot is set.
                sub1RootExp = resolveOperand( nullPrd.rowVal.toMappingNameString( ) );

                if ( nullPrd.bNot )
                {
                    singleConOp = operatorFactory.createSingleConsitionOp( OperatorTypes.NOT_ISNULL );
                }
                else
                {
                    singleConOp = operatorFactory.createSingleConsitionOp( OperatorTypes.ISNULL );
                }

                // The operand must be a calculate or a variable expression; any other kind throws
                // 2152.
                if ( ExpressionToolKit.isCalculateExp( sub1RootExp.expressionType( ) ) )
                {
                    rootExp = expressionFactory.createSingleConditionExp( singleConOp,
                            (ICalculateExpression) sub1RootExp );
                }
                else if ( ExpressionToolKit.isVariableExp( sub1RootExp.expressionType( ) ) )
                {
                    rootExp = expressionFactory.createSingleConditionExp( singleConOp,
                            (IVariableExpression) sub1RootExp );
                }
                else
                {
                    throw new ConditionException( 2152 );
                }

                break;

            // Predicate types 6 to 9 are not translated: each is replaced by the factory's
            // boolean-true expression.
            case 6 :
                rootExp = expressionFactory.getBooleanTrue( );
                break;

            case 7 :
                rootExp = expressionFactory.getBooleanTrue( );
                break;

            case 8 :
                rootExp = expressionFactory.getBooleanTrue( );
                break;

            case 9 :
                rootExp = expressionFactory.getBooleanTrue( );
                break;
            default :
                throw new ConditionException( 2154, new String[]
                {
                    node.thePrd.type + ""
                } );
        }

        return rootExp;
    }

    private boolean isDirectParameterReference( String exp ) throws DSException
    {
        exp = StringTools.removeChar4BeginAndEnd( exp, QUOTE_CHAR );
        if ( isParameter( exp ) )
            return exp.startsWith( String.valueOf( PARAMETER_DRIECT_REFERENCE_CHAR ) );

        throw new RuntimeException( "this expression is not a parameter!" );
    }
    
    /**
     * A name counts as a constant only when no other lookup claims it, so a literal whose text
     * matches a field, formula or parameter alias is treated as that object instead.
     */
    private boolean isConstant( String name ) throws DSException
    {
        String exp = name;

        if ( isReference( exp ) || isFormula( exp ) || isQuotedLiteral( exp ) || isParameter( exp ) )
        {
            return false;
        }

        return true;
    }

    /**
     * Field lookup: wasField() on the container, or a case-insensitive alias scan of dbFields when
     * no container is set.
     */
    private boolean isReference( String name ) throws DSException
    {
        String exp = name;
        exp = StringTools.getAliasName( exp );
        if (resourceContainer != null)
        {
            String uniqueName = exp;
            resourceContainer.containsIgnoreCase( uniqueName );
            resourceContainer.getStringValue( );
            return resourceContainer.wasField( );
        }
        {
            // Empty dbFields gives false, so every unmatched name falls through to the constant
            // case in isConstant.
            int size = dbFields.length;
            for (int i = 0; i < size; i++)
            {
                if (dbFields[i].getAliasName( ).equalsIgnoreCase( exp ))
                    return true;
            }
            return false;
        }
    }

    private ICalculateExpression buildQuoted( String exp )
    {
        return null;
    }

    /**
     * Pairs the operator with two operands, choosing the factory overload by operand kind. A
     * variable left side takes a variable or calculate right side, else 2155; a non-variable left
     * side needs a calculate right side, else 2157.
     */
    private IExpression buildBinaryCondition( IOperator op, IExpression leftExp,
            IExpression rightExp ) throws ConditionException
    {
        IBinaryConditionExpression binaryCondition = null;

        if ( ExpressionToolKit.isVariableExp( leftExp.expressionType( ) ) )
        {
            if ( ExpressionToolKit.isVariableExp( rightExp.expressionType( ) ) )
            {
                binaryCondition = expressionFactory.createBinaryConditionExp( (IBinaryConditionOperator) op,
                        (IVariableExpression) leftExp,
                        (IVariableExpression) rightExp );
            }
            else if ( ExpressionToolKit.isCalculateExp( rightExp.expressionType( ) ) )
            {
                binaryCondition = expressionFactory.createBinaryConditionExp( (IBinaryConditionOperator) op,
                        (IVariableExpression) leftExp,
                        (ICalculateExpression) rightExp );
            }
            else
            {
                throw new ConditionException( 2155 );
            }
        }
        else
        {
            if ( ExpressionToolKit.isCalculateExp( rightExp.expressionType( ) ) )
            {
                if ( ExpressionToolKit.isVariableExp( leftExp.expressionType( ) ) )
                {
                    binaryCondition = expressionFactory.createBinaryConditionExp( (IBinaryConditionOperator) op,
                            (ICalculateExpression) leftExp,
                            (IVariableExpression) rightExp );
                }
                else if ( ExpressionToolKit.isCalculateExp( rightExp.expressionType( ) ) )
                {
                    binaryCondition = expressionFactory.createBinaryConditionExp( (IBinaryConditionOperator) op,
                            (ICalculateExpression) leftExp,
                            (ICalculateExpression) rightExp );
                }
                else
                {
                    throw new ConditionException( 2156 );
                }
            }
            else
            {
                throw new ConditionException( 2157 );
            }
        }

        return binaryCondition;
    }
    
    /**
     * Classifies an operand text and builds the matching leaf expression. It tests for a constant
     * first, then a formula, a parameter and a field reference in that order; unmatched text
     * raises a RuntimeException.
     */
    private IExpression resolveOperand( String string )
            throws ConditionException, DSException
    {
        IExpression exp = null;
        String value = null;

        if ( isConstant( string ) )
        {
            // One pair of surrounding single or double quotes is removed, so the text 'abc' yields
            // the constant abc.
            value = string;
            if (StringTools.isStartAndEndWithSpecialChar( string, '\'' ))
                value = StringTools.removeChar4BeginAndEnd( string, '\'' );
            if (StringTools.isStartAndEndWithSpecialChar( string, '"' ))
                value = StringTools.removeChar4BeginAndEnd( string, '"' );

            // The value @UserName, in any letter case, loses its first character and is created
            // with the extra true flag, so '@UserName' gives a constant UserName carrying that
            // flag.
            if ( value.equalsIgnoreCase( "@UserName" ) )
            {
                exp = expressionFactory.createConstant( value.substring( 1 ),
                        true );
                return exp;
            }
            exp = expressionFactory.createConstant( value );

        }
        else if ( isFormula( string ) )
        { // formula name
            // The formula expression is named by the alias form of the text.
            exp = expressionFactory.createFormula( StringTools.getAliasName( string ) );
        }
        else if ( isParameter( string ) )
        { // parameter name
            // Only names starting with ':' or '@' become parameters here; a parameter name with
            // neither prefix leaves the result null.
            if ( string.startsWith( String.valueOf( PARAMETER_DRIECT_REFERENCE_CHAR ) )
                    || string.startsWith( String.valueOf( PARAMETER_VALUE_REFERENCE_CHAR ) ) )
            {
                // The prefix decides the flag passed to createParameter: true for ':' and false
                // for '@'.
                exp = expressionFactory.createParameter( StringTools.getAliasName( string ),
                        isDirectParameterReference( string ) );
            }
        }
        else if ( isReference( string ) )
        { // if db field name
            String alias;
            // With a container, the alias is read from the container after the isReference lookup
            // made in the condition just above, so that call must remain the last container lookup
            // before getAliasName().
            if(resourceContainer != null)
                alias = resourceContainer.getAliasName( );
            else
                alias = StringTools.getAliasName( string );
            exp = expressionFactory.createReference( alias );
        }
        else if ( isQuotedLiteral( string ) )
        { // quoted literal
            exp = buildQuoted( string );
        }
        else
        {
            throw new RuntimeException( "Unknow the exp type :" + string );
        }

        return exp;
    }

    /**
     * Builds the server-side subtree. Returns null when nothing was parsed or its condition text
     * is blank, and wraps build failures as DSException 2067.
     */
    public IExpression getPushDownExpression( ) throws DSException
    {
        IExpression exp = null;

        if ( serverNode == null )
            return null;
        if ( StringTools.isEmptyStringWithTrim( serverNode.getConditionString( ) ) )
            return null;

        try
        {
            exp = buildExpression( serverNode );
        }
        catch ( ConditionException e )
        {
            throw new DSException( 2067, e );
        }

        return exp;
    }

    /**
     * Same for the local subtree, wrapping build failures as DSException 2068.
     */
    public IExpression getLocalExpression( ) throws DSException
    {
        IExpression exp = null;
        if ( localNode == null )
            return null;
        if ( StringTools.isEmptyStringWithTrim( localNode.getConditionString( ) ) )
            return null;

        try
        {
            exp = buildExpression( localNode );
        }
        catch ( ConditionException e1 )
        {
            throw new DSException( 2068, e1 );
        }
        return exp;
    }

    /**
     * Same for the whole parsed tree, wrapping build failures as DSException 2069.
     */
    public IExpression getAllExpression( ) throws DSException
    {
        IExpression exp = null;

        if ( allNode == null )
            return null;
        if ( StringTools.isEmptyStringWithTrim( allNode.getConditionString( ) ) )
            return null;

        try
        {
            exp = buildExpression( allNode );
        }
        catch ( ConditionException e )
        {
            throw new DSException( 2069, e );
        }

        return exp;
    }

    /**
     * Raw condition text of the whole tree, or an empty string before any tree has been parsed.
     */
    public String getAllExpString( )
    {
        if ( allNode != null )
            return allNode.getConditionString( );

        return "";
    }

    /**
     * Raw condition text of the server-side subtree, or an empty string when there is none.
     */
    public String getPushDownExpString( )
    {
        if ( serverNode != null )
            return serverNode.getConditionString( );

        return "";
    }

    /**
     * Raw condition text of the local subtree, or an empty string when there is none.
     */
    public String getLocalExpString( )
    {
        if ( localNode != null )
            return localNode.getConditionString( );

        return "";
    }

}
