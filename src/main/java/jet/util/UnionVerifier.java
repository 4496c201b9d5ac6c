package jet.util;

import java.util.Stack;
import java.util.Vector;

import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

/**
 * This class is to verify the UNION SELECT.
 */
public class UnionVerifier
{
	/**
	 * Compares two query infos from getQueryInfo. A null argument or a different number of column
	 * types gives false, and a type missing from qi2 or holding a different number of columns
	 * stops the loop with false.
	 */
	public static boolean verify(IntKeyHashtable qi1, IntKeyHashtable qi2)
	{
		boolean bMatch = false;
		
		if(qi1 != null && qi2 != null)
		{
			if (qi1.size() == qi2.size())		//	If the size of hashtables are the same, match 1 by 1.
			{
				int sourceType;
				IntVector sourceIndexes,destIndexes;
				int sizeSource, sizeDest;
				int count, destindex;

				IntVector keys = qi1.keys();

				for(int i=0; i<keys.size(); i++)
				{
					sourceType = keys.elementAt(i);
					sourceIndexes = (IntVector)qi1.get(sourceType);
					destIndexes   = (IntVector)qi2.get(sourceType);

					sizeSource = sourceIndexes.size();					
					if(destIndexes != null )
					{
						sizeDest = destIndexes.size();
					}else{
						bMatch = false;
						break;
					}
					
					if(sizeSource == sizeDest)
					{
						count = 0;
													
						for(int j=0; j<sizeSource; j++)
						{
							// Only membership is checked, so index order does not matter: {2, 0}
							// and {0, 2} match.
							destindex = destIndexes.indexOf(sourceIndexes.elementAt(j));
							if(destindex >= 0)
								count++;
						}
									
						if(count == sizeSource)
							bMatch = true;
						else
						{
							bMatch = false;
							break;
						}
					}
					else
					{
						bMatch = false;
						break;
					}			
				}
			}
		}						
		
		return bMatch;
	}

	/**
	 * Get a query info, the query info is a table related to the SelColumn.
	 * Key: type of each SelColumn 
	 * Elements: indexes of each SelColumn in the vSelCols
	 */
	public static IntKeyHashtable getQueryInfo(PsqlQuery query)
	{
		IntKeyHashtable qi = null;
		
		Vector vSelCols = query.vSelCols;
		PsqlSelColumn selColumn;
		int sizeColumnCount = vSelCols.size();
		
		// A query with no select columns gives null, which makes verify(qi1, qi2) return false.
		if(sizeColumnCount != 0)
			qi = new IntKeyHashtable(sizeColumnCount);
		else
		{
			return null;
		}

		IntVector vIndexes;

		// Walking backwards leaves each index list in descending order: column types [A, B, A]
		// give A -> {2, 0}, B -> {1}.
		for (int i = sizeColumnCount; --i >= 0;)
		{
			selColumn = (PsqlSelColumn)(vSelCols.elementAt(i));
			vIndexes  = (IntVector)qi.get(selColumn.type);
			if(vIndexes == null)
				vIndexes = new IntVector();
			vIndexes.addElement(i);
			// The put is needed only for a new list; an existing list was already changed in
			// place.
			qi.put(selColumn.type, vIndexes);
		}
	
		return qi;
	}

	//the verify function is used to check the union select with detail select.
	//When it is true, the union select can be processed. otherwise, not.
	public static boolean verify(IntKeyHashtable qi, String sResourceName, JetUQuery unionQuery)
	{
		// Names compare ignoring case, so a query is never unioned with itself under another
		// casing.
		if(unionQuery.getResourceName().equalsIgnoreCase(sResourceName))			// The unionQuery is the same query as itself
			return false;
			
		RptPsqlQuery rptPsqlQuery = unionQuery.getPsqlQuery();
		rptPsqlQuery.prepareWhereClauseString(false);						// determine the pair type.			
		java.util.Hashtable vPair = rptPsqlQuery.getFormulaValuePairs();	
		//queries whose filter references formulas are rejected.
		if (vPair.size() > 0)
			return false;	
					
		//check the circle queryUnion.
		JetUUniverse universe = unionQuery.getPsqlQuery().getUniverse();		
		JetUQuery query = null;
		Stack stack = new Stack();	
		PsqlUnion queryUnion;
		String queryName;
		
		// Depth-first walk over the chain of unions. Any query reached this way that names
		// sResourceName would form a cycle and is rejected. Names not found in the universe are
		// skipped, and empty union lists are not pushed.
		stack.push(rptPsqlQuery.vUnion);
		while(!stack.isEmpty())
		{		
			Vector vUnionList = (Vector)stack.pop();
			for(int i=0, unionSize=vUnionList.size(); i<unionSize; i++)
			{
				queryUnion = (PsqlUnion)vUnionList.elementAt(i);
				queryName = queryUnion.getUnionQuery();
				if(queryName.equalsIgnoreCase(sResourceName))
					return false;
						
				query = universe.GetQueryByResourceName(queryName);
			
				if(query != null)
				{
					Vector vUnion = query.getPsqlQuery().vUnion;
					if(vUnion.size()!=0)
						stack.push(vUnion);
				}
			}
		}
			
		IntKeyHashtable unionQueryInfo = getQueryInfo(rptPsqlQuery);
			
		// unionQueryInfo is null when the union query has no select columns, which gives false.
		return verify(qi, unionQueryInfo);		
	}

	//the verify function is used to check the available query for union select
	//When it is true, the query can be used in the union select. otherwise, not.
	public static boolean verify(PsqlQuery query1, PsqlQuery query2, RptPsqlQuery rptPsqlQuery)
	{
		rptPsqlQuery.prepareWhereClauseString(false);									// determine the pair type.
		
		java.util.Hashtable vPair = rptPsqlQuery.getFormulaValuePairs();	
		//queries whose filter references formulas are rejected.
		if (vPair.size() > 0)
			return false;

		IntKeyHashtable qi1 = getQueryInfo(query1);
		IntKeyHashtable qi2 = getQueryInfo(query2);
		
		return verify(qi1, qi2);
	}	
}
