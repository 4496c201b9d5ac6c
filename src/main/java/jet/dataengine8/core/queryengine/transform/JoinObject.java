/*
 * Holds one join between two relation model names, together with its condition and a type code,
 * and folds another join on the same pair into one. equals decides whether two joins link the same
 * models, counting direction only for left and right outer joins. merge calls equals before
 * joining both conditions with AND. It returns whichever object keeps the combined condition, so
 * callers must use its result.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public class JoinObject
{
	/**
	 * Type codes held in joinType; getJoinType and joinTypeName map them to labels, and any other
	 * value prints as an unknown join.
	 */
	public static final int INNER_JOIN = 0;
	public static final int FULL_OUTER_JOIN = 1;
	public static final int LEFT_OUTER_JOIN = 2;
	public static final int RIGHT_OUTER_JOIN = 3;
	public static final int SELF_JOIN = 4;
	/**
	 * Always two entries: index 0 holds the first model name and index 1 the second.
	 */
	private String[] relationModelNames;
	private ITupleExpression joinExpression = null;
	/**
	 * -1 is only a default, since the constructor always overwrites it; nothing limits the value
	 * to the five constants.
	 */
	private int joinType = -1;

	public JoinObject( String relationModelName1,
			String relationModelName2,
			ITupleExpression joinExpression,
			int joinType )
	{
		relationModelNames = new String[2];
		this.relationModelNames[0] = relationModelName1;
		this.relationModelNames[1] = relationModelName2;
		this.joinExpression = joinExpression;
		this.joinType = joinType;

	}

	/**
	 * @param realtionModelName
	 * @return true is realtion model name is relationModelName1 or
	 *         relationModelName2
	 */
	public boolean contains( String realtionModelName )
	{
		return relationModelNames[0].equals( realtionModelName )
				|| relationModelNames[1].equals( realtionModelName );
	}

	public ITupleExpression getJoinExp( )
	{
		return this.joinExpression;
	}
	
	/**
	 * When this is inner, self or full outer, or the argument is inner or self, the unordered pair
	 * is compared with case-sensitive equals. When this is left or right outer and the argument is
	 * any outer join, names compare ignoring case: crossed for left against right, and straight
	 * otherwise. So left A-B equals right B-A and left a-b, but not left B-A.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if ( obj instanceof JoinObject )
		{
			JoinObject other = (JoinObject) obj;

			if ( !this.isOuterJoin( ) )
			{
				return ( this.contains( other.getRelationModelName1( ) ) && this.contains( other.getRelationModelName2( ) ) );
			}
			else if ( other.isOuterJoin( ) && !isFullOuterJoin( ) )
			{
				if ( ( this.isLeftOuterJoin( ) && other.isRightOuterJoin( ) )
						|| ( this.isRightOuterJoin( ) && other.isLeftOuterJoin( ) ) )
				{
					return ( this.getRelationModelName1( )
							.equalsIgnoreCase( other.getRelationModelName2( ) )
							&& this.getRelationModelName2( )
									.equalsIgnoreCase( other.getRelationModelName1( ) ) ? true
							: false );
				}
				else
					return ( this.getRelationModelName1( )
							.equalsIgnoreCase( other.getRelationModelName1( ) )
							&& this.getRelationModelName2( )
									.equalsIgnoreCase( other.getRelationModelName2( ) ) ? true
							: false );

			}
			else
			{
				return ( this.contains( other.getRelationModelName1( ) ) && this.contains( other.getRelationModelName2( ) ) );
			}
		}
		return false;
	}

	public String getRelationModelName2( )
	{
		return this.relationModelNames[1];
	}

	public String getRelationModelName1( )
	{
		return this.relationModelNames[0];
	}
	
	/**
	 * Inner or self: when the two are equal, the argument receives the combined condition and is
	 * returned with its own type. Full outer keeps itself against a full, left, right or self
	 * argument and rejects inner. Left keeps itself against left, self or inner, gives way to a
	 * full outer argument and rejects right; right mirrors left. Any other case, including unequal
	 * joins, throws UnsupportedOperationException. The combined condition puts this join's
	 * condition first, and the returned object is changed in place.
	 */
	public JoinObject merge( JoinObject o ) throws ConditionException
	{
		if ( isInnerJoin( ) || isSelfJoin( ) )
		{
			if ( equals( o ) )
			{
				o.joinExpression = ExpressionToolKit.buildAndExpression( this.joinExpression,
						o.getJoinExp( ) );
				return o;
			}
			else
			{
				throw new UnsupportedOperationException( );
			}
		}
		else if ( isOuterJoin( ) )
		{
			if ( isFullOuterJoin( ) )
			{
				if ( o.isFullOuterJoin( ) || o.isLeftOuterJoin( ) || o.isRightOuterJoin( ) || o.isSelfJoin( ) )
				{
					if ( equals( o ) )
					{
						this.joinExpression = ExpressionToolKit.buildAndExpression( this.joinExpression,
								o.getJoinExp( ) );
						return this;
					}
				}
				throw new UnsupportedOperationException( );
			}
			else if ( isLeftOuterJoin( ) )
			{
				if ( o.isFullOuterJoin( ) )
				{
					// equals compares the names in the same order here, so merging left A-B with
					// full B-A throws.
					if ( equals( o ) )
					{
						o.joinExpression = ExpressionToolKit.buildAndExpression( this.joinExpression,
								o.getJoinExp( ) );
						return o;
					}
					else
					{
						throw new UnsupportedOperationException( );
					}
				}
				else if ( o.isLeftOuterJoin( ) || o.isSelfJoin( ) || o.isInnerJoin( ) )
				{
					if ( equals( o ) )
					{
						this.joinExpression = ExpressionToolKit.buildAndExpression( this.joinExpression,
								o.getJoinExp( ) );
						return this;
					}
					throw new UnsupportedOperationException( );
				}
				else
				{
					throw new UnsupportedOperationException( );
				}
			}
			else if ( isRightOuterJoin( ) )
			{
				if ( o.isFullOuterJoin( ) )
				{
					if ( equals( o ) )
					{
						o.joinExpression = ExpressionToolKit.buildAndExpression( this.joinExpression,
								o.getJoinExp( ) );
						return o;
					}
					else
					{
						throw new UnsupportedOperationException( );
					}
				}
				else if ( o.isRightOuterJoin( ) || o.isSelfJoin( ) || o.isInnerJoin( ) )
				{
					if ( equals( o ) )
					{
						this.joinExpression = ExpressionToolKit.buildAndExpression( this.joinExpression,
								o.getJoinExp( ) );
						return this;
					}
					throw new UnsupportedOperationException( );
				}
				else
				{
					throw new UnsupportedOperationException( );
				}
			}
			else
			{
				throw new UnsupportedOperationException( );
			}
		}
		else
		{
			throw new UnsupportedOperationException( );
		}
	}

	@Override
	public String toString( )
	{
		return "[" + relationModelNames[0] + this.joinTypeName( ) + relationModelNames[1]
				+ " (" + joinExpression.toString( ) + ") ]";
	}

	private String joinTypeName( )
	{
		switch ( this.joinType )
		{
			case INNER_JOIN :
				return " Inner Join ";
			case FULL_OUTER_JOIN :
				return " Full Outer Join ";
			case LEFT_OUTER_JOIN :
				return " Left Outer Join ";
			case RIGHT_OUTER_JOIN :
				return " Right Outer Join ";
			case SELF_JOIN :
				return " Self Join ";
		}
		return " Unknow Join ";
	}

	/**
	 * Static counterpart of joinTypeName for a raw code, such as the value from getJoinState.
	 */
	public static String getJoinType( int joinType )
	{
		switch ( joinType )
		{
			case INNER_JOIN :
				return " Inner Join ";
			case FULL_OUTER_JOIN :
				return " Full Outer Join ";
			case LEFT_OUTER_JOIN :
				return " Left Outer Join ";
			case RIGHT_OUTER_JOIN :
				return " Right Outer Join ";
			case SELF_JOIN :
				return " Self Join ";
		}
		return " Unknow Join ";
	}
	
	public boolean isInnerJoin( )
	{
		return joinType == INNER_JOIN;
	}

	public boolean isLeftOuterJoin( )
	{
		return joinType == LEFT_OUTER_JOIN;
	}

	public boolean isRightOuterJoin( )
	{
		return joinType == RIGHT_OUTER_JOIN;
	}

	public boolean isFullOuterJoin( )
	{
		return joinType == FULL_OUTER_JOIN;
	}

	/**
	 * Self and inner joins do not count as outer; equals and merge branch on this.
	 */
	public boolean isOuterJoin( )
	{
		return joinType == FULL_OUTER_JOIN
				|| joinType == LEFT_OUTER_JOIN
				|| joinType == RIGHT_OUTER_JOIN;
	}

	public int getJoinState( )
	{
		return joinType;
	}

	public boolean isSelfJoin( )
	{
		return joinType == SELF_JOIN;
	}
}
