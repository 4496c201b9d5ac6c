/*
 * Filters the resource names a report uses down to those that the current data set still offers,
 * using the data set info held by a ResourceValidationContext. The one-argument isValidate
 * compares upper-cased names against the query's resource names or against the business-logic
 * names. The four-argument form builds on it. With an object, it keeps only names that a
 * cross-tab's header fields or aggregates also reference. Without an object, it checks on-the-fly
 * formula names against their role in the scope. Each result is a new list that keeps the caller's
 * own spelling of the names.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.resource;

import com.mirevo.resstore.ResourceStore;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.businesslogic.BLNode;

public class ResourceValidation
{

	/**
	 * Supplies the data set info for every check; it is read again on each call rather than copied
	 * into fields here.
	 */
	private ResourceValidationContext context;

	/**
	 * Resource-type codes for the four-argument isValidate; neither branch there handles UNKNOWN,
	 * so that code gives an empty result.
	 */
	public static final int UNKNOWN = -1;

	public static final int URLLINK = 1;

	public static final int BLFLYFML_DETAIL = 2;

	public static final int BLFLYFML_GROUP = 3;

	public static final int BLFLYFML_MEASURE = 4;

	public ResourceValidation( ResourceValidationContext context )
	{
		this.context = context;
	}

	/**
	 * Keeps each used name whose upper-case form is in the data set's list. The list is compared
	 * as stored, so a match needs an upper-case entry there. For example, used names ["Price",
	 * "qty"] against a list holding "PRICE" give ["Price"]; input order and duplicates are kept.
	 */
	public List isValidate( List usedResourceNameList )
	{
		Vector vcValidResourceName = new Vector( );
		DataSetInfo dataInfo = null;
		List resourceNames = null;

		dataInfo = context.getDataSetInfo( );
		resourceNames = null;
		// Query-based data sets supply resource names; all others supply business-logic names.
		if ( context.getDataSetInfo( ).isQueryInfo( ) )
		{
			resourceNames = dataInfo.getAllResourceNames( );
		}
		else
		{
			resourceNames = dataInfo.getAllBlNames( );
		}

		for ( int i = 0; i < usedResourceNameList.size( ); i++ )
		{
			String usedResourceName = (String) usedResourceNameList.get( i );
			if ( resourceNames.contains( usedResourceName.toUpperCase( ) ) )
			{
				vcValidResourceName.add( usedResourceName );
			}
		}

		return vcValidResourceName;
	}

	/**
	 * Returns an empty list for any pairing not handled below: an object with a type other than
	 * URLLINK, or no object with URLLINK, BLFLYFML_MEASURE or an unknown type. With an object,
	 * names are first narrowed by the one-argument form; without one, the raw list goes to the
	 * formula check.
	 */
	public List isValidate( List usedResourceNameList, JetObject jetObj,
			int resourceType, ResourceStore store )
	{
		List vcValidResourceName = new Vector( );
		Vector nameInfo = null;
		if ( jetObj != null )
		{
			// The cast holds because the one-argument form builds a Vector.
			nameInfo = (Vector) isValidate( usedResourceNameList );
			switch ( resourceType )
			{
				case URLLINK  :
					vcValidResourceName = filterCrossTabNames( jetObj,
							nameInfo );
					break;
				case BLFLYFML_DETAIL :
				case BLFLYFML_GROUP :
				case BLFLYFML_MEASURE :
					break;

			}

		}
		else
		{
			switch ( resourceType )
			{
				case URLLINK  :
					break;
				case BLFLYFML_DETAIL :
				case BLFLYFML_GROUP :
					vcValidResourceName = checkFormulaNames( usedResourceNameList,
							resourceType,
							store );
					break;

			}
		}
		return vcValidResourceName;
	}

	/**
	 * Gathers the upper-cased column names that a cross-tab's children reference, then keeps each
	 * given name whose upper-case form is among them. When obj is not a JetRptCTCrossTab, nothing
	 * is gathered, so the result is empty.
	 */
	private List filterCrossTabNames( Object obj,
			List crossTabNames )
	{
		Vector vcValidCTName = new Vector( );
		Vector vcRealCTName = new Vector( );
		Object oChild = null;
		String nameInfo = null;
		boolean bIsBLName = true;
		if ( obj != null )
		{
			// Non-query data sets are matched by business-logic column names; query data sets are
			// matched by the ColumnName property.
			bIsBLName = !context.getDataSetInfo( ).isQueryInfo( );
			if ( obj instanceof JetRptCTCrossTab )
			{
				Vector vcChildren = ( (JetRptCTCrossTab) obj ).getChildren( );
				int i = 0;
				oChild = null;
				for ( i = 0; i < vcChildren.size( ); i++ )
				{
					oChild = vcChildren.elementAt( i );
					if ( oChild instanceof JetRptCTHdDBField )
					{
						JetRptCTHdDBField hdField = (JetRptCTHdDBField) oChild;
						if ( bIsBLName )
						{
							nameInfo = hdField.blColumnName.get( )
									.toUpperCase( );
						}
						else
						{
							nameInfo = hdField.nameToProperty( "ColumnName" )
									.toUnitString( )
									.toUpperCase( );
						}
						// Each column name is recorded once, even if several children reference
						// it.
						if ( !vcRealCTName.contains( nameInfo ) )
						{
							vcRealCTName.add( nameInfo );
						}
					}
					else if ( oChild instanceof JetRptCTAggInfo )
					{
						// Aggregate infos contribute names only for non-query data sets.
						if ( bIsBLName )
						{
							nameInfo = ( (JetRptCTAggInfo) oChild ).blColumnName.get( )
									.toUpperCase( );
							if ( !vcRealCTName.contains( nameInfo ) )
							{
								vcRealCTName.add( nameInfo );
							}
						}
					}
				}
			}
			for ( Iterator iterator = crossTabNames.iterator( ); iterator.hasNext( ); )
			{
				String nameInfo2 = (String) iterator.next( );
				if ( vcRealCTName.contains( nameInfo2.toUpperCase( ) ) )
				{
					vcValidCTName.add( nameInfo2 );
				}

			}

		}
		return vcValidCTName;
	}
	
	/**
	 * check the on The Fly formula names applied on contex
	 * @param formulNames
	 * @param type 
	 * @param	resourceStore: contain message 
	 * @return
	 */
	private List checkFormulaNames( List formulNames,int type,ResourceStore resourceStore )
	{
		Vector validFormulaNames = new Vector( );
		Scope scope = context.getDataSetInfo( ).getScope( );
		
		for (int i = 0;i<formulNames.size( );i++)
		{
			// Names are resolved as qualified display names in the data set's scope; a name that
			// does not resolve to a JetRptFlyFormula is dropped.
			BLNode node = scope.getBLNodeByQualifiedDisplayName( (String)formulNames.get( i ) );
			JetRptFlyFormula formula = node instanceof JetRptFlyFormula ? (JetRptFlyFormula) node : null;
			boolean result = false;
			if (formula!=null)
			{
				// Detail, group and measure map to role codes 1, 2 and 3 for ValidationTools; any
				// other type leaves result false, so the name is dropped.
				switch (type)
				{
					case BLFLYFML_DETAIL:
						result = ValidationTools.checkOnTheFlyFormulaRoleValidate( scope,formula,1,resourceStore );
						break;
					case BLFLYFML_GROUP:
						result = ValidationTools.checkOnTheFlyFormulaRoleValidate( scope,formula,2,resourceStore );
						break;
					case BLFLYFML_MEASURE:
						result = ValidationTools.checkOnTheFlyFormulaRoleValidate( scope,formula,3,resourceStore );
						break;
					default:break;
				}
				if (result)
				{
					// A name listed twice is returned once.
					if (!validFormulaNames.contains( formulNames.get( i ) ))
					{
						validFormulaNames.add( formulNames.get( i ) );
					}
				}
			}
		}
		
		return validFormulaNames;
	}
	

}
