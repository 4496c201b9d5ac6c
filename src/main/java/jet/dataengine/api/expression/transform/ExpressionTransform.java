/*
 * Converts condition expression trees to and from XML DOM documents. expToXml walks an IExpression
 * recursively through putExpression, and OutputIExpression emits one element per node, then the
 * node's operator, then its operands in order. xmlToExp goes the other way: buildExpression
 * descends the DOM children-first, visiting only the child tags that OutputIExpression allows for
 * the parent tag. createObject then turns each tag and its already built children into operators,
 * constants, references or composite expressions through the shared factories. A missing reference
 * is filled with one built from the supplied table name, which matches the writer leaving
 * references out on the server side.
 */
package jet.dataengine.api.expression.transform;

import com.mirevo.api.datatypes.Types;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.export.xml.LoadXSDException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import toolkit.db.gui.MappingSQLType;

public class ExpressionTransform
{
	private ExpressionTransform( )
	{
	}

	/**
	 * Values for the type argument of xmlToExp. Only QUALIFY_NAME is tested, so any other value
	 * makes default references mapping-name references.
	 */
	public static final int MAPPING_NAME = 0;
	public static final int QUALIFY_NAME = 1;
	private static String schemaFile = "AbbrIExpression.xsd"; //$NON-NLS-1$
	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInfoFactory;
	/**
	 * The factories are fetched once at class load and shared by every read. A ConditionException
	 * is rethrown unchecked, so the class fails to initialise and none of its methods can be used.
	 */
	static
	{
		try
		{
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory( );
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory( );
			operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory( );
		}
		catch ( ConditionException e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * Starts the recursion with a null parent, so the top node becomes the document root.
	 * isServerSide and isQualifyName are passed unchanged to every node.
	 */
	public static Document expToXml( IExpression exp, String tableName,
			boolean isServerSide, boolean isQualifyName )
			throws LoadXSDException
	{
		OutputIExpression m = new OutputIExpression( );

		putExpression( null, exp, m, tableName, isServerSide, isQualifyName );
		return m.getDoc( );
	}

	/**
	 * Writes exp under parent p and recurses into its operands. A composite node emits its own
	 * element first, then its operator as a child, then its operands in their stored order. The
	 * reader relies on that order to tell a first constant from a second one and a left operand
	 * from a right one. An expression whose type matches no branch writes nothing.
	 */
	private static void putExpression( Element p, IExpression exp,
			OutputIExpression m, String tableName, boolean isServerSide,
			boolean isQualifyName )
	{
		Element pp = null;
		String tableName1 = null;
		if ( ExpressionToolKit.isVariableExp( exp.expressionType( ) ) )
		{
			IVariableExpression ve = (IVariableExpression) exp;
			// On the server side, reference leaves are skipped entirely. createObject later
			// substitutes a reference to the table name when an operand element has no reference
			// child.
			if ( ExpressionToolKit.isReference( exp.expressionType( ) )
					&& isServerSide )
			{
				return;
			}
			else
			{

				m.putObject( p, ve, tableName, isServerSide, isQualifyName );
				return;
			}
		}
		else if ( ExpressionToolKit.isSingleTupleExp( exp.expressionType( ) ) )
		{
			ISingleTupleExpression st = (ISingleTupleExpression) exp;
			ITupleOperator op1 = st.getOperator( );
			IExpression sub1 = st.getExpression( );
			pp = m.putObject( p, st, tableName, isServerSide, isQualifyName );
			m.putObject( pp, op1 );
			putExpression( pp, sub1, m, tableName, isServerSide, isQualifyName );
			return;
		}
		else if ( ExpressionToolKit.isSingleLogicExp( exp.expressionType( ) ) )
		{
			ISingleLogicExpression st = (ISingleLogicExpression) exp;
			ITupleOperator op1 = st.getOperator( );
			IExpression sub1 = st.getExpression( );

			pp = m.putObject( p, st, tableName, isServerSide, isQualifyName );
			m.putObject( pp, op1 );
			putExpression( pp, sub1, m, tableName, isServerSide, isQualifyName );
			return;
		}
		else if ( ExpressionToolKit.isBinaryTupleExp( exp.expressionType( ) ) )
		{
			IBinaryTupleExpression bt = (IBinaryTupleExpression) exp;
			ITupleOperator op2 = bt.getOperator( );
			IExpression sub21 = bt.getExpression1( );
			IExpression sub22 = bt.getExpression2( );

			pp = m.putObject( p, bt, tableName, isServerSide, isQualifyName );
			m.putObject( pp, op2 );
			putExpression( pp, sub21, m, tableName, isServerSide, isQualifyName );
			putExpression( pp, sub22, m, tableName, isServerSide, isQualifyName );

			return;
		}
		else if ( ExpressionToolKit.isBinaryLogicExp( exp.expressionType( ) ) )
		{
			IBinaryLogicExpression bt = (IBinaryLogicExpression) exp;
			ITupleOperator op2 = bt.getOperator( );
			IExpression sub21 = bt.getExpression1( );
			IExpression sub22 = bt.getExpression2( );

			pp = m.putObject( p, bt, tableName, isServerSide, isQualifyName );
			m.putObject( pp, op2 );
			putExpression( pp, sub21, m, tableName, isServerSide, isQualifyName );
			putExpression( pp, sub22, m, tableName, isServerSide, isQualifyName );
			return;
		}
		else if ( ExpressionToolKit.isTripleTupleExp( exp.expressionType( ) ) )
		{
			ITripleTupleExpression tt = (ITripleTupleExpression) exp;
			ITupleOperator op3 = tt.getOperator( );
			IExpression sub31 = tt.getExpression1( );
			IExpression sub32 = tt.getExpression2( );
			IExpression sub33 = tt.getExpression3( );

			pp = m.putObject( p, tt, tableName, isServerSide, isQualifyName );

			m.putObject( pp, op3 );
			putExpression( pp, sub31, m, tableName, isServerSide, isQualifyName );
			putExpression( pp, sub32, m, tableName, isServerSide, isQualifyName );
			putExpression( pp, sub33, m, tableName, isServerSide, isQualifyName );
			return;
		}
		else if ( ExpressionToolKit.isMultiLogicExp( exp.expressionType( ) ) )
		{
			IMultiLogicExpression im = (IMultiLogicExpression) exp;
			ITupleOperator opi = im.getOperator( );
			IExpression sub[] = im.getExpressions( );

			pp = m.putObject( p, im, tableName, isServerSide, isQualifyName );

			m.putObject( pp, opi );

			// Each operand of a multi-operand logic node becomes a sibling element under pp, in
			// array order.
			for ( int i = 0; i < sub.length; i++ )
			{
				putExpression( pp,
						sub[i],
						m,
						tableName,
						isServerSide,
						isQualifyName );
			}

			return;
		}

	}

	/**
	 * type is MAPPING_NAME or QUALIFY_NAME and decides how default references built from tableName
	 * are qualified. This OutputIExpression is used only to look up which child tags each tag
	 * allows.
	 */
	public static IExpression xmlToExp( Document doc, String tableName, int type)
			throws LoadXSDException, ConditionException
	{
		Element root = null;
		Object ex = null;
		root = doc.getDocumentElement( );

		OutputIExpression m = new OutputIExpression( );

		return (IExpression) buildExpression( root, m, tableName, type );
	}

	/**
	 * Builds the children before the parent, so createObject receives finished operator and
	 * expression objects in document order. Only child nodes whose names are in the allowed set
	 * for this tag are visited, and each of them is cast to Element. A tag with no allowed
	 * children reaches createObject with an empty vector.
	 */
	private static Object buildExpression( Element ele, OutputIExpression ie,
			String table, int type)
			throws LoadXSDException, ConditionException
	{
		String tagName = ele.getNodeName( );
		NodeList chs = null;
		Vector<Object> cs = new Vector<Object>( );
		HashSet noList = ie.getChildEleName( tagName );
		if ( noList != null && noList.size( ) > 0 )
		{
			chs = ele.getChildNodes( );
			Node ch = null;
			for ( int i = 0; i < chs.getLength( ); i++ )
			{
				ch = chs.item( i );
				if ( noList.contains( ch.getNodeName( ) ) )
				{
					cs.add( buildExpression( (Element) ch, ie, table, type ) );
				}
			}
		}
		return createObject( tagName, cs, ele, table, type );
	}

	/**
	 * Maps one tag name, compared case-insensitively, to an object. It returns null for an unknown
	 * tag or for a LogicExp that yields nothing. childs holds the objects already built from the
	 * element's children.
	 */
	public static Object createObject( String name, Vector childs,
			Element attrEle, String tableName, int type)
			throws LoadXSDException, ConditionException
	{
		Object res = null;
		if ( name.equalsIgnoreCase( "Operator" ) ) //$NON-NLS-1$
		{
			// The operator keyword is read from the element's text content, not from an attribute.
			String opType = attrEle.getTextContent( );
			ITupleOperator opi = OperatorToolKit.createOPerator( opType );
			res = opi;
		}
		else if ( name.equalsIgnoreCase( "ConstantExp" ) ) //$NON-NLS-1$
		{
			// The Value attribute is required. The constant also keeps the raw string as its
			// value.
			String value = attrEle.getAttributeNode( "Value" ).getValue( ); //$NON-NLS-1$
			IConstant con = expressionFactory.createConstant( value );
			con.setValue( value );

			// SqlType is optional. When present, its name is turned into a numeric SQL type code
			// and then into the engine data type; otherwise the constant keeps the type the
			// factory gave it.
			Attr atriSqlType = attrEle.getAttributeNode( "SqlType" ); //$NON-NLS-1$
			if ( atriSqlType != null )
			{
				con.setDataType( Types.sqlTypeToType( MappingSQLType.mappingSQLTypeToInt( atriSqlType.getValue( ) ) ) );
			}
			res = con;
		}
		else if ( name.equalsIgnoreCase( "ReferencefExp" ) ) //$NON-NLS-1$
		{
			Attr ri = attrEle.getAttributeNode( "RefName" ); //$NON-NLS-1$
			// Without a RefName attribute, the reference names the table passed in.
			String rv = tableName;
			
			boolean isQualifyName = ( type == QUALIFY_NAME );
			if ( ri != null )
			{
				rv = ri.getValue( );
			}

			Attr typeAtr =  attrEle.getAttributeNode( "RefNameType" );
			// RefNameType overrides the type argument: "Mapping", in any case, gives a mapping
			// name and any other value gives a qualified name.
			if ( typeAtr != null )
			{
				if ( typeAtr.getValue( ).equalsIgnoreCase( "Mapping" ) )
					isQualifyName = false;
				else
					isQualifyName = true;
			}
			res = expressionFactory.createReference( rv, isQualifyName );
		}
		else if ( name.equalsIgnoreCase( "TripleOprandExp" ) ) //$NON-NLS-1$
		{
			int len = childs == null ? 0 : childs.size( );
			ITripleConditionOperator opi = null;
			boolean isQualifyName = ( type == QUALIFY_NAME );
			IVariableExpression ref = null; 
			IVariableExpression con1 = null;
			IVariableExpression con2 = null;
			Object temp = null;

			// Sorts the children by type into the operator, the reference or formula operand, and
			// up to two other variables taken in document order. A third such variable overwrites
			// con2.
			for ( int i = 0; i < len; i++ )
			{
				temp = childs.get( i );
				if ( temp instanceof ITripleConditionOperator )
				{
					opi = (ITripleConditionOperator) temp;
				}
				else if ( temp instanceof IReference
						|| temp instanceof IFormula )
				{
					ref = (IVariableExpression) temp;
				}
				else if ( temp instanceof IVariableExpression )
				{
					if ( con1 == null )
					{
						con1 = (IVariableExpression) temp;
					}
					else
					{
						con2 = (IVariableExpression) temp;
					}
				}
			}
			// With no reference child, as written on the server side, the condition applies to a
			// reference named by tableName.
			if ( ref == null )
			{
				ref = expressionFactory.createReference( tableName, isQualifyName );
			}
			// All four parts are required; a missing one raises a ConditionException with code 0.
			if ( ref == null || con1 == null || con2 == null || opi == null )
			{
				throw new ConditionException( 0, new Exception( ) );
			}

			res = expressionFactory.createTripleConditionExp( opi, ref, con1, con2 );
		}
		else if ( name.equalsIgnoreCase( "BinaryOprandExp" ) ) //$NON-NLS-1$
		{
			int len = childs == null ? 0 : childs.size( );
			IBinaryConditionOperator opi = null;
			IVariableExpression ref = null;
			IVariableExpression con1 = null;
			// Gathers every constant operand, for use by list operators.
			IVariableList cons = expressionFactory.createVariableList( "" ); //$NON-NLS-1$

			boolean isQualifyName = ( type == QUALIFY_NAME );
			Object temp = null;

			for ( int i = 0; i < len; i++ )
			{
				temp = childs.get( i );
				if ( temp instanceof IBinaryConditionOperator )
				{
					opi = (IBinaryConditionOperator) temp;

				}
				else if ( temp instanceof IReference
						|| temp instanceof IFormula )
				{
					ref = (IVariableExpression) temp;
				}
				else if ( temp instanceof IVariableExpression )
				{
					// The first variable becomes con1. A later variable replaces con1 only while
					// con1 is not a constant, and once con1 is a constant, further constants only
					// join cons. Example: children op, ref, 5, 7, 9 give con1 = 5 and cons = [5,
					// 7, 9]; IN then uses the whole list, and any other operator uses 5.
					if ( con1 == null || !( con1 instanceof IConstant ) )
					{
						con1 = (IVariableExpression) temp;
						if ( con1 instanceof IConstant )
						{
							cons.addConstant( (IConstant) con1 );
						}
					}
					else if ( temp instanceof IConstant )
					{
						cons.addConstant( (IConstant) temp );
					}
				}
			}
			// list-valued operators take all collected constants as their operand
			if ( opi != null && opi.operatorType( ) == OperatorTypes.IN )
			{
				con1 = cons;
			}
			if ( ref == null )
			{
				ref = expressionFactory.createReference( tableName, isQualifyName  );
			}
			if ( ref == null || con1 == null || opi == null )
			{
				throw new ConditionException( 0, new Exception( ) );
			}

			res = expressionFactory.createBinaryConditionExp( opi, ref, con1 );
		}
		else if ( name.equalsIgnoreCase( "SingleOprandExp" ) ) //$NON-NLS-1$
		{

			// Only the operator and an optional reference or formula are read; any other child is
			// ignored.
			int len = childs == null ? 0 : childs.size( );
			ISingleConditionOperator opi = null;
			IVariableExpression ref = null;
			boolean isQualifyName = ( type == QUALIFY_NAME );
			Object temp = null;

			for ( int i = 0; i < len; i++ )
			{
				temp = childs.get( i );
				if ( temp instanceof ISingleConditionOperator )
				{
					opi = (ISingleConditionOperator) temp;
				}
				else if ( temp instanceof IReference
						|| temp instanceof IFormula )
				{
					ref = (IVariableExpression) temp;
				}
			}
			if ( ref == null )
			{
				ref = expressionFactory.createReference( tableName, isQualifyName );
			}
			if ( ref == null || opi == null )
			{
				throw new ConditionException( 0, new Exception( ) );
			}

			res = expressionFactory.createSingleConditionExp( opi, ref );
		}
		else if ( name.equalsIgnoreCase( "LogicExp" ) ) //$NON-NLS-1$
		{
			int len = childs == null ? 0 : childs.size( );
			ISingleLogicOperator opi1 = null;
			IMultiLogicOperator opi3 = null;
			IBinaryLogicOperator opi2 = null;
			// One slot is kept for the operator, so children op, a, b give an array of two
			// operands, and a single child gives a one-slot array. Operands keep document order.
			IExpression exps[] = new IExpression[len > 1 ? len - 1 : len];
			Object temp = null;
			int index = 0;
			for ( int i = 0; i < len; i++ )
			{
				temp = childs.get( i );
				if ( temp instanceof ISingleLogicOperator )
				{
					opi1 = (ISingleLogicOperator) temp;
				}
				else if ( temp instanceof IBinaryLogicOperator )
				{
					opi2 = (IBinaryLogicOperator) temp;
				}
				else if ( temp instanceof IMultiLogicOperator )
				{
					opi3 = (IMultiLogicOperator) temp;
				}
				else
				{
					exps[index++] = (IExpression) temp;
				}
			}
			// Three or more operands, as from children op, a, b, c, make the binary operator
			// object serve as the multi-operand operator, and the binary path is skipped.
			if ( exps.length > 2 )
			{
				opi3 = opi2;
				opi2 = null;
			}
			boolean isQualifyName = ( type == QUALIFY_NAME );
			// A single-operand logic node with no operand gets a reference named by tableName. The
			// operand is passed as a variable if it is one, otherwise as a boolean expression.
			if ( opi1 != null )
			{
				if ( exps[0] == null )
				{
					exps[0] = expressionFactory.createReference( tableName, isQualifyName );
				}

				if ( exps[0] instanceof IVariableExpression )
				{
					res = expressionFactory.createSingleLogicExp( opi1,
							(IVariableExpression) exps[0] );
				}
				else
				{
					res = expressionFactory.createSingleLogicExp( opi1,
							(IBooleanExpression) exps[0] );
				}
			}
			else if ( opi2 != null )
			{
				// Pads the array to two slots so that a missing operand shows up as null and is
				// then defaulted. For example, children op, a give [a, null], and the second slot
				// becomes a table reference.
				if ( exps.length < 2 )
				{
					IExpression grown[] = new IExpression[2];
					System.arraycopy( exps, 0, grown, 0, exps.length );
					exps = grown;
				}
				if ( exps[0] == null )
				{
					exps[0] = expressionFactory.createReference( tableName, isQualifyName );

				}
				if ( exps[1] == null )
				{
					exps[1] = expressionFactory.createReference( tableName, isQualifyName );

				}
				// Picks the factory overload that matches whether each operand is a variable or a
				// boolean expression. Any other combination leaves res null.
				if ( exps[0] instanceof IVariableExpression
						&& exps[1] instanceof IVariableExpression )
				{
					res = expressionFactory.createBinaryLogicExp( opi2,
							(IVariableExpression) exps[0],
							(IVariableExpression) exps[1] );
				}
				else if ( exps[0] instanceof IVariableExpression
						&& exps[1] instanceof IBooleanExpression )
				{
					res = expressionFactory.createBinaryLogicExp( opi2,
							(IVariableExpression) exps[0],
							(IBooleanExpression) exps[1] );
				}
				else if ( exps[0] instanceof IBooleanExpression
						&& exps[1] instanceof IVariableExpression )
				{
					res = expressionFactory.createBinaryLogicExp( opi2,
							(IBooleanExpression) exps[0],
							(IVariableExpression) exps[1] );
				}
				else if ( exps[0] instanceof IBooleanExpression
						&& exps[1] instanceof IBooleanExpression )
				{
					res = expressionFactory.createBinaryLogicExp( opi2,
							(IBooleanExpression) exps[0],
							(IBooleanExpression) exps[1] );
				}
			}
			else if ( opi3 != null )
			{
				res = expressionFactory.createMultiLogicExp( opi3, exps );
			}
			else if ( exps.length > 0 )
			{
				res = exps[0];
			}
		}

		return res;
	}
	
	/**
	 * Builds a one-entry map from the uppercased name of the first reference found in exp to
	 * tableName, and passes it to toRuntimeColumnName. Only that first reference name is mapped.
	 * If exp has no references, it is returned unchanged.
	 */
	public static IExpression toQualifyName( IExpression exp, String tableName )
		throws ConditionException
	{
		HashMap map1 = null;
		map1 = new HashMap( );
		String qualifyName = "";
		Vector v0 = ExpressionToolKit.getRefChildren( exp);
		if ( v0 != null && v0.size( ) > 0 )
		{
			IReference ref = (IReference) v0.get( 0 );
			String refName = ref.getName( );
			map1.put( refName.toUpperCase( ), tableName );
			return ExpressionToolKit.toRuntimeColumnName( exp, map1 );
		}
		else
			return exp;
	}
}
