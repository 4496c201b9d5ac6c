/*
 * Rewrites references to a renamed item across formulas, summaries, queries, file queries, user
 * data sources, procedures and reports, editing each target in place. A formula is rewritten by
 * setting the old and new names on the shared DefaultNameCollector and then having
 * SyntaxTreeCreator parse the formula, so the collector builds the new expression. Query edits
 * change the RptPsqlQuery and then hand it back through setPsqlQuery. Report-level renames are
 * passed on to the Replacement. Where this class compares names itself, it ignores letter case.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.StringTools;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class RenameTool
{
	private SyntaxTreeCreator syntaxTree;

	public RenameTool( JetUDatabase database, Replacement replacer )
	{
		// The database is used as a FormulaContainer, so formulas are looked up in it by name.
		this( (FormulaContainer)database, replacer );
	}

	public RenameTool( FormulaContainer fc, Replacement replacer )
	{
		// The same collector goes to the tree creator, so names found while parsing land in nc,
		// and updateFormula reads the rewritten text from there.
		nc = new DefaultNameCollector( );
		syntaxTree = new SyntaxTreeCreator( fc, nc );
		this.replacer = replacer;
	}

	/**
	 * Leaves nc, syntaxTree and replacer null; the replace methods then return at once, and the
	 * formula updates need one of the other constructors.
	 */
	public RenameTool( )
	{
	}

	Replacement replacer = null;
	DefaultNameCollector nc = null;


	public void updateFormula( JetUFormula formulaToUpdate, String oldName,
			String newName )
	{
		String oldExp = formulaToUpdate.getExpression( );
		// The names have to be set before parsing, because the collector rewrites occurrences of
		// oldName while the parse runs.
		nc.setNames( oldName, newName );
		syntaxTree.parseFormula( formulaToUpdate.getResourceName( ) );
		// On a parse error the formula keeps its old expression.
		if ( syntaxTree.hasError( ) )
			return;
		String newExpression = nc.getNewFormulaExp( );
		// The new text is written only when it differs from the old text ignoring letter case.
		if ( !newExpression.equalsIgnoreCase( oldExp ) )
			formulaToUpdate.setExpression( newExpression );
	}

	/**
	 * when user modify the formula , update the new expression to the formula.
	 * Need not to create a new formula object.
	 * 
	 * @param rptFormula
	 * @param oldName
	 * @param newName
	 */
	public void updateFormula( JetRptFormula rptFormula, String oldName,
			String newName )
	{
		rptFormula.getExpression( );
		nc.setNames( oldName, newName );
		// The formula object is parsed directly rather than looked up by name, and its expression
		// is replaced whenever the parse succeeds.
		syntaxTree.parseFormula( rptFormula );
		if ( syntaxTree.hasError( ) )
			return;
		rptFormula.setExpression( nc.getNewFormulaExp( ) );
	}

	public void updateSummary( JetUSummary summaryToUpdate, String oldName,
			String newName )
	{
		// Field and group-by names are compared ignoring case; a summary with no group-by field
		// stops after the field check.
		if ( summaryToUpdate.getFieldName( ).equalsIgnoreCase( oldName ) )
			summaryToUpdate.setFieldName( newName );
		String groupBy = summaryToUpdate.getGroupByFld( );
		if ( groupBy == null )
			return;
		if ( groupBy.equalsIgnoreCase( oldName ) )
			summaryToUpdate.setGroupByFld( newName );
	}

	public void updateQueryDBName( JetUDatabase database, String newDBName )
	{
		JetUUniverse univer = database.getUniverse( );
		JetUDatabase db = database;
		// Only direct children of the database that are queries are touched; each one's psql query
		// gets the universe and the new database name.
		for ( Enumeration e = db.getChildrenEnumeration( ); e.hasMoreElements( ); )
		{
			Object o = e.nextElement( );
			if ( o instanceof JetUQuery )
			{
                JetUQuery query = (JetUQuery)o;
                RptPsqlQuery rpsqlQuery = query.getPsqlQuery();
                
				rpsqlQuery.setUniverse(univer,newDBName);
			}
		}
	}

	private void updateQuerySearchGroup( JetUQuery queryToUpdate,
			String oldName, String newName )
	{
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;
		// Search groups are a vector of vectors of string arrays. Elements 0 and 2 of each array
		// are the operands checked here, and element 1 is left alone.
		Vector searchGroups = psqlQuery.vSCGrps;
		if ( searchGroups != null )
		{
			for ( int i = 0; i < searchGroups.size( ); i++ )
			{
				Vector v = (Vector) searchGroups.elementAt( i );
				for ( int j = 0; j < v.size( ); j++ )
				{
					String[] andCondition = (String[]) v.elementAt( j );
					String left = andCondition[0];
					// The whole operand after the '@' must match. With oldName "id", "@ID" becomes
					// "@" plus newName, while "@idx" is kept.
					if ( left.startsWith( "@" )
							&& left.substring( 1 )
									.equalsIgnoreCase( oldName ) )
					{
						left = "@" + newName;
						andCondition[0] = left;
					}
					String right = andCondition[2];
					if ( right.startsWith( "@" )
							&& right.substring( 1 )
									.equalsIgnoreCase( oldName ) )
					{
						right = "@" + newName;
						andCondition[2] = right;
					}
					v.set( j, andCondition );
				}
			}
		}
	}

	public void updateQueryField( JetUQuery queryToUpdate, String oldName,
			String newName )
	{
		// The query renames its own field references first. Then computed columns other than
		// formula columns get their expressions rewritten, keeping the old text if the rewrite
		// returns null.
		queryToUpdate.replaceFldName( oldName, newName );
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;
		Vector selectedColumns = psqlQuery.vSelCols;
		for ( int i = 0; i < selectedColumns.size( ); i++ )
		{
			PsqlSelColumn selColumn = (PsqlSelColumn) selectedColumns.elementAt( i );
			if ( selColumn.isCompCol( )
					&& !( selColumn instanceof RptPsqlFormulaColumn ) )
			{
				String expression = selColumn.sExpression;
				if ( expression != null )
				{
					expression = UniverseUtil.replaceName( expression,
							oldName,
							newName );
					if ( expression != null )
						selColumn.sExpression = expression;
				}
			}
		}

		// Join variables are compared in upper case on the part after the last dot. For example,
		// "t1.Amount" with oldName "amount" gives s "T1.AMOUNT" and fn "AMOUNT", and becomes "T1."
		// plus newName. A value with no dot is compared whole and gets no prefix.
		String oldName_U = oldName.toUpperCase( );
		List c = psqlQuery.getPsqlJoinsVector( );
		int iLen = c.size( );
		for ( int i = 0; i < iLen; i++ )
		{
			if ( c.get( i ) instanceof PsqlJoin )
			{
				PsqlJoin join = ( (PsqlJoin) c.get( i ) );
				IExpression joinExp = join.getJoinCondition( );
				IUnCheckedVariableExpression[] vars = ExpressionToolKit.getUnCheckedVariableExpressions((IUnCheckedExpression)joinExp);
				int kLen = vars.length;
				for( int k = 0;k<kLen;k++)
				{
					String s = vars[k].getValue().toUpperCase();
					String fn = s.substring( s.lastIndexOf( '.' )
							+ 1 );
					if ( !StringTools.isEmptyStringWithTrim( fn )
							&& fn.equals( oldName_U ) )
					{
						String pfix = s.substring( 0,
								s.lastIndexOf( '.' ) + 1 );
						String nn = pfix + newName;
						vars[k].setValue(nn);
					}
				}
				// The condition is set back after its variables were changed in place.
				join.setJoinCondition( joinExp );
			}
		}
		// Hands the edited psql query back to its owning query.
		queryToUpdate.setPsqlQuery( queryToUpdate.psqlQuery );
	}

	public void updateQueryTable( JetUQuery queryToUpdate, String oldName,
			String newName )
	{
		queryToUpdate.replaceTabName( oldName, newName );
		queryToUpdate.setPsqlQuery( queryToUpdate.psqlQuery );
	}

	public void updateQueryFPQ( JetUQuery queryToUpdate, String oldName,
			String newName )
	{
		// Shared by the formula, parameter and subquery updates, which all delegate here.
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;
		Vector selectedColumns = psqlQuery.vSelCols;

		for ( int i = 0; i < selectedColumns.size( ); i++ )
		{
			int index;
			PsqlSelColumn selColumn = (PsqlSelColumn) selectedColumns.elementAt( i );
			Vector QBEConditions = selColumn.getConditionsVector( );
			//Find if any condition in QBE is @oldName
			if ( QBEConditions != null )
			{
				for ( int j = 0; j < QBEConditions.size( ); j++ )
				{
					String gridCondition = (String) QBEConditions.elementAt( j );
					if ( gridCondition != null )
					{
						// Replaces each "@oldName" reference with "@newName" and keeps the rest of
						// the text.
						index = gridCondition.indexOf( "@" );
						// Only conditions holding an '@' are passed on, and replaceParamName
						// decides which references match.
						if ( index >= 0 )
						{
							gridCondition = replaceParamName( gridCondition,
									oldName,
									newName,
									"@" );
							QBEConditions.set( j, gridCondition );
						}
					}
				}
			}
			if ( selColumn instanceof RptPsqlFormulaColumn )
			{
				// A formula column named oldName gets both its name and its mapping name changed.
				if ( ( (RptPsqlFormulaColumn) selColumn ).name.equalsIgnoreCase( oldName ) )
				{
					( (RptPsqlFormulaColumn) selColumn ).mappingName = newName;
					( (RptPsqlFormulaColumn) selColumn ).name = newName;
				}
			}
			else if ( selColumn.isCompCol( ) )
			{
				String expression = selColumn.sExpression;
				if ( expression != null )
				{
					expression = UniverseUtil.replaceName( expression,
							oldName,
							newName );
					if ( expression != null )
						selColumn.sExpression = expression;
				}
			}
		}

		//Search conditions
		updateQuerySearchGroup( queryToUpdate, oldName, newName );
		// After the vector form of the search groups, the expression form returned by
		// getSearchConditionGroups is renamed as well, through ExpressionToolKit.
		IUnCheckedExpression expression = (IUnCheckedExpression)psqlQuery.getSearchConditionGroups();
		ExpressionToolKit.replaceAllName( expression, oldName, newName );
        queryToUpdate.setPsqlQuery( queryToUpdate.psqlQuery );
}

	public void updateQueryFormula( JetUQuery queryToUpdate, String oldName,
			String newName )
	{
		updateQueryFPQ( queryToUpdate, oldName, newName );
	}

	public void updateQueryParameter( JetUQuery queryToUpdate, String oldName,
			String newName )
	{
		updateQueryFPQ( queryToUpdate, oldName, newName );
	}

	public void updateQuerySubquery( JetUQuery queryToUpdate, String oldName,
			String newName )
	{
		updateQueryFPQ( queryToUpdate, oldName, newName );
	}

	/**
	 * @param queryToUpdate
	 * @param oldName
	 * @param newName
	 */
	public void updateQueryUnion( JetUQuery queryToUpdate, String oldName, String newName )
	{
		RptPsqlQuery psqlQuery = queryToUpdate.psqlQuery;

		Vector unions = psqlQuery.getUnionVector( );
		for ( int i = 0; i < unions.size( ); i++ )
		{
			PsqlUnion theUnion = (PsqlUnion) unions.elementAt( i );
			// Each union whose referenced query name matches oldName, ignoring case, is pointed at
			// newName.
			if (theUnion.getUnionQuery(  ).equalsIgnoreCase( oldName ))
			{
				theUnion.setUnionQuery( newName );
			}
		}
		queryToUpdate.setPsqlQuery( queryToUpdate.psqlQuery );
	}
	
	protected String replaceParamName( String rawString, String oldName, String newName, String prefix )
	{
        String tmpStr = rawString;
        String updatedStr = "";
        String paramName = null;

        int index = tmpStr.indexOf( prefix );
        while( index >=0 )
        {
        	updatedStr += tmpStr.substring( 0, index + 1 );
        	tmpStr = tmpStr.substring( index + 1 );
        	// With fewer characters left than oldName, no match is possible; the remaining text is
        	// appended after the loop.
        	if( tmpStr.length() < oldName.length() )
        		break;
        		
        	paramName = tmpStr.substring(0, oldName.length());
        	if( paramName.equalsIgnoreCase( oldName ) )
        	{
        		// A match at the very end of the text is replaced without checking a following
        		// character.
        		if( tmpStr.length() == oldName.length() ){ // last parameter 
        			updatedStr += newName;
        			tmpStr = "";
        			break;
        		}

        		// A following identifier character means a longer name that only starts with
        		// oldName, so that name is kept and scanning resumes after the prefix.
        		char c = tmpStr.charAt(oldName.length());
        		if ( ! ( ( c >= 'a' && c <= 'z' ) 
        				|| ( c >= 'A' && c <= 'Z' ) 
        				|| c == '_'
        				|| ( c >= '0' && c <= '9' )))
        		{
        			updatedStr += newName;
        			tmpStr = tmpStr.substring( oldName.length() ) ;
        		}
        	}
        	index = tmpStr.indexOf( prefix );
        }
        if( tmpStr != null ) updatedStr += tmpStr; // remain string

        return updatedStr;
	}

	public void updateFileQuery(
			JetUFileQuery fQueryToUpdate,
			String oldName,
			String newName )
	{
		FileQuery fileQuery = fQueryToUpdate.fileQuery;
		
		// Update the Field 
		fileQuery.update( oldName, newName );

		// Update paramter.
		String sqlStatement = fileQuery.getOriginalStatement();
		// The original statement is preferred; the current statement is used only when the
		// original is null or empty.
		if( sqlStatement == null 
				|| sqlStatement.length( ) == 0 )
			sqlStatement = fileQuery.getStatement();
		
		// Both "@name" and ":name" references are rewritten, in that order, with the same
		// whole-name rule.
		sqlStatement = replaceParamName( sqlStatement, oldName, newName, "@" );
		
		// replace ':name'
		sqlStatement = replaceParamName( sqlStatement, oldName, newName, ":" );
		
		fileQuery.setStatement( sqlStatement );
	
		// After the statement is stored, the query is marked modified and the universe is notified
		// with change code 1002.
		fQueryToUpdate.objectModified();
		JetUUniverse.objectChanged(fQueryToUpdate.getUniverse(), fQueryToUpdate, 1002);

	}
	
	public void updateFileQueryField(
			JetUFileQuery fQueryToUpdate,
			String oldName,
			String newName )
	{
		Vector selColumns = fQueryToUpdate.getFields( );

		for ( int i = 0; i < selColumns.size( ); i++ )
		{
			JetUFileQueryField col = (JetUFileQueryField)selColumns.elementAt( i );

			// Every field whose resource name matches, ignoring case, is renamed, so duplicates
			// are all renamed.
			if( col.getResourceName().equalsIgnoreCase( oldName ) )
			{
				col.setResourceName( newName );
			}
		}
	}

	public void updateUDSParameter(
			JetUUserDataSource uds,
			String oldName,
			String newName )
	{
		String param = uds.getParameter( );
		// The data source's parameter string gets the same '@' rewriting as query statements.
		param = replaceParamName(param,oldName,newName,"@");
		uds.setParameter( param );
	}	
	
	public void updateProcedureParameter(
			JetUProcedure procToUpdate,
			String oldName,
			String newName )
	{
		
		Vector paramVec = procToUpdate.getParameters(  );
		
		for ( int i = 0; i < paramVec.size( ); i++ )
		{
			JetUProcParameter procParam = (JetUProcParameter)paramVec.elementAt( i );

			// Every procedure parameter whose resource name matches, ignoring case, is renamed.
			if( procParam.getResourceName().equalsIgnoreCase( oldName ) )
			{
				procParam.setResourceName( newName );
			}			
		}
	}
	
	public void replace( JetObject root, Boolean isQueriable, String oldVal,
			String newVal, boolean isBVContext )
	{
		// Without a Replacement there is nothing to delegate to, so nothing changes.
		if ( replacer == null )
			return;
		String prop = "Name_";
		replacer.replace( root,
				null,
				prop,
				oldVal,
				newVal,
				isQueriable.booleanValue( ),
				isBVContext );
	}
	
	public void replace( String src, Boolean isQueriable, String oldVal,
			String newVal, boolean isBVContext ) throws ReadFailureException, WriteFailureException
	{
		if ( replacer == null )
			return;
		String prop = "Name_";
		// src fills both of the first two arguments, and the Boolean is passed on as an object
		// rather than unwrapped.
		replacer.replace( src,
				src,
				null,
				prop,
				oldVal,
				newVal,
				isQueriable,
				isBVContext );
	}
	
	public void updateReportDBField( JetObject reportToUpdate, String oldName,
			String newName, boolean isBVContext )
	{
		// Database fields and parameters both go through replace with isQueriable false, and
		// report formulas delegate here as well.
		replace( reportToUpdate, Boolean.valueOf( false ), oldName, newName,
				isBVContext );
	}
	
	public void updateReportParameter( JetObject reportToUpdate,
			String oldName, String newName, boolean isBVContext )
	{
		replace( reportToUpdate, Boolean.valueOf( false ), oldName, newName,
				isBVContext );
	}
	
	public void updateReportFormula( JetObject reportToUpdate, String oldName,
			String newName, boolean isBVContext )
	{
		updateReportDBField( reportToUpdate, oldName, newName, isBVContext );
	}
	
	/**
	 * @param category
	 * @param oldName
	 * @param newName
	 * @throws Exception 
	 */
	public void updateCategory( Category category, String oldName,
			String newName ) throws Exception
	{
		// oldName is not used: the category simply takes newName, and any exception from setName
		// reaches the caller.
		category.setName( newName );
	}
	
	/**
	 * @param bl
	 * @param oldName
	 * @param newName
	 * @throws Exception 
	 */
	public void updateBusinessLogic( UnifiedBusinessView bl, String oldName,
			String newName ) throws Exception
	{
		bl.setName( newName );
	}
}
