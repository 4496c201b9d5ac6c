/*
 * Turns a flat array of joins into join paths once, in the constructor. mergeJoins first folds
 * together joins that link the same two model names. Each result then goes into the first group
 * that shares a model name with it, and mergeGroups moves joins between groups that turn out to be
 * linked and drops the groups it empties. getSortedJoin exposes the result, and when debug logging
 * is on the input and the paths are logged.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.DSLog;

/**
 * 
 * Merges joins on the same relation models and groups the joins into join
 * paths of joins sharing relation models.
 * 
 */
public class JoinArithmetic
{
	private static DSLog logger = DSLog.getDSLog( JoinArithmetic.class.getClass()
			.getName( ) );
	/**
	 * Set once by the constructor, with one inner array per join path.
	 */
	private JoinObject[][] sortedJoins = null;

	public JoinArithmetic( JoinObject[] j ) throws DSException
	{
		// An empty array gives zero paths without sorting or logging.
		if ( j.length == 0 )
		{
			this.sortedJoins = new JoinObject[0][0];
		}
		else
		{
			if ( logger.isDebugEnabled( ) )
				print( j );
			this.sortedJoins = sort( j );
			if ( logger.isDebugEnabled( ) )
				print( sortedJoins );
		}
	}

	private JoinObject[][] sort( JoinObject[] o ) throws DSException
	{
		o = mergeJoins( o );
		List sub = null;
		List join = new ArrayList( );
		// Example: A-B, C-D, B-C first gives groups [A-B, B-C] and [C-D], since C-D shares no name
		// with A-B. mergeGroups then finds that B-C shares C with C-D, moves C-D into the first
		// group and removes the emptied one, which leaves the single path [A-B, B-C, C-D].
		for ( int i = 0, len = o.length; i < len; i++ )
		{
			sub = findGroup( join, o[i], -1 );
			if ( sub == null )
			{
				sub = new ArrayList( );
				join.add( sub );
			}
			sub.add( o[i] );
		}
		join = mergeGroups( join );
		JoinObject[][] jos = new JoinObject[join.size( )][];
		for ( int i = 0, len = join.size( ); i < len; i++ )
		{
			sub = (List) join.get( i );
			JoinObject[] s = new JoinObject[sub.size( )];
			for ( int j = 0, slen = sub.size( ); j < slen; j++ )
			{
				s[j] = (JoinObject) sub.get( j );
			}
			jos[i] = s;
		}
		return jos;
	}

	/**
	 * Joins on the same unordered pair of model names are folded into one, in the place of the
	 * first one kept; the join that merge returns holds the combined condition. Incompatible join
	 * types make merge throw UnsupportedOperationException, which passes through unwrapped.
	 */
	private JoinObject[] mergeJoins( JoinObject[] o ) throws DSException
	{
		JoinObject match = null;
		List join = new ArrayList( );
		for ( int i = 0, len = o.length; i < len; i++ )
		{
			// findSameModels matches both names in either order, so B-A folds into an earlier A-B.
			if ( ( match = findSameModels( join, o[i] ) ) != null )
			{
				try
				{
					// merge may return either join, so the slot takes its return value instead of
					// keeping match.
					join.set( join.indexOf( match ), match.merge( o[i] ) );
				}
				catch ( ConditionException e )
				{
					// Only ConditionException is wrapped, with code 0.
					throw new DSException( 0, e );
				}
			}
			else
			{
				join.add( o[i] );
			}
		}
		JoinObject[] jo = new JoinObject[join.size( )];
		for ( int i = 0, len = jo.length; i < len; i++ )
		{
			jo[i] = (JoinObject) join.get( i );
		}
		return jo;
	}

	/**
	 * Returns the first kept join whose names include both of jo's names, compared
	 * case-sensitively, or null if there is none.
	 */
	private JoinObject findSameModels( List list, JoinObject jo )
	{
		JoinObject candidate = null;
		for ( int i = 0, size = list.size( ); i < size; i++ )
		{
			candidate = (JoinObject) list.get( i );
			if ( candidate.contains( jo.getRelationModelName1( ) )
					&& candidate.contains( jo.getRelationModelName2( ) ) )
				return candidate;
		}
		return null;
	}

	/**
	 * Each pass looks only at the group after index i and moves its joins into any other group
	 * that shares a model name. Setting j to -1 restarts the scan because remove shifts the later
	 * entries. Emptied groups are removed afterwards, so the result holds no empty group.
	 */
	private List mergeGroups( List list )
	{
		if ( list.size( ) == 1 )
			return list;
		for ( int i = 0; i < list.size( ); i++ )
		{
			List subl = null;
			if ( i < list.size( ) - 1 )
			{
				subl = (List) list.get( i + 1 );
				for ( int j = 0; j < subl.size( ); j++ )
				{
					List temp = null;
					if ( ( temp = findGroup( list,
							(JoinObject) subl.get( j ),
							i + 1 ) ) != null )
					{
						temp.add( subl.get( j ) );
						subl.remove( j );
						j = -1;
					}
				}
			}
		}
		for ( int i = 0; i < list.size( ); i++ )
		{
			List l = (List) list.get( i );
			if ( l.size( ) == 0 )
			{
				list.remove( i );
				i--;
			}
		}
		return list;
	}

	/**
	 * return the first list, other than the one at index ignore, holding a
	 * join that shares a relation model with jo
	 * 
	 */
	private List findGroup( List list, JoinObject jo, int ignore )
	{
		List result = null;
		for ( int i = 0, size = list.size( ); i < size; i++ )
		{
			if ( ignore == i )
				continue;
			List l = (List) list.get( i );
			JoinObject candidate = null;
			for ( int j = 0, slen = l.size( ); j < slen; j++ )
			{
				candidate = (JoinObject) l.get( j );
				if ( candidate.contains( jo.getRelationModelName1( ) )
						|| candidate.contains( jo.getRelationModelName2( ) ) )
					return l;
			}
		}
		return result;
	}

	private static void print( JoinObject[] join )
	{
		for ( int i = 0, len = join.length; i < len; i++ )
		{
			logger.debug( "join" + i + "  " + join[i].getRelationModelName1( )
					+ " join " + join[i].getRelationModelName2( ) );
		}
	}

	private static void print( JoinObject[][] join )
	{
		JoinObject[] obj = null;
		for ( int i = 0, len = join.length; i < len; i++ )
		{
			logger.debug( "join Path " + i
					+ " ++++++++++++++++++++++++++++++++++++++" );
			obj = join[i];
			for ( int j = 0, slen = obj.length; j < slen; j++ )
			{
				logger.debug( "join" + i + "-" + j + "  "
						+ obj[j].getRelationModelName1( )
						+ " join " + obj[j].getRelationModelName2( ) );
			}
			logger.debug( "end join Path " + i
					+ " ++++++++++++++++++++++++++++++++++++++" );
		}
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public JoinObject[][] getSortedJoin( )
	{
		return sortedJoins;
	}
}
