/*
 * Validates reports against changed data sets, and checks single resource names and report objects
 * against a universe. Data set checks run a DatasetValidator through BasicValidationService and
 * rethrow the underlying cause. Resource checks put names into ResourceNamesInfo groups (0 for
 * mapping names, 1 for business-logic columns) inside a CommonResourceValidationContext, then run
 * a ResourceValidator. Invalid entities found across data sets and reports are merged into one
 * InvalidEntityException thrown at the end. Object validation instead returns a map from each
 * invalid resource name to the objects that use it.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.service;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.ResourceNamesInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.CommonResourceValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.DatasetValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.ResourceResult;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.DatasetValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.ResourceValidator;
import jet.reportset.DataSet;
import jet.reportset.JCannotFoundDatasourceException;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

/**
 * Holds no fields, so each call is independent, and the per-data-set loop can use a fresh
 * instance.
 */
public class ResourceValidataionService
{
	
	/**
	 * check data set
	 * @param changeddataset the changed data sets
	 * @param reports the reports using the data sets
	 * @param univ the universe
	 * @throws InvalidEntityException
	 * @throws CannotFindQuery
	 * @throws JCannotFoundDatasourceException 
	 * @throws JRException 
	 */
	public void validateDatasetResource( List changeddataset, List reports, JetUUniverse univ ) throws InvalidEntityException,
			CannotFindQuery, JCannotFoundDatasourceException, JRException
	{
		// The trace guard avoids building the message string when level 6 tracing is off.
		if(JRLog.isTrace(6)){
			JRLog.trace(6,
				"Validation: reports: " + univ + ", " + reports + ", " + changeddataset);
		}

		// A null universe, report list or data set list turns the call into a silent no-op.
		if ( univ == null || reports == null ||
			changeddataset == null)
		{
			return;
		}
		
		// Collects invalid entities from every data set, so that one failing data set does not
		// stop the others from being checked.
		InvalidEntityException ex = null;

		DataSet rptDataSet;
		for (int i = 0;i<changeddataset.size( );i++)
		{
			rptDataSet = (DataSet)changeddataset.get( i );
			
			try
			{
				new ResourceValidataionService( ).validateDatasetResource( rptDataSet,
						reports,
						univ);
			}
			catch ( Throwable e )
			{
				// An InvalidEntityException is merged and the loop goes on. Any other throwable
				// ends the loop at once and is rethrown as its declared type, or wrapped in a
				// RuntimeException.
				if ( e instanceof InvalidEntityException )
				{
					ex = mergeInvalidEntities( ex, (InvalidEntityException) e );
				}
				else 
				{
					if (JRLog.isTrace(6)){
						JRLog.trace(6, "Validation: reports end. ");
					}
					if(e instanceof CannotFindQuery)
						throw (CannotFindQuery)e;
					else if(e instanceof JCannotFoundDatasourceException)
						throw (JCannotFoundDatasourceException)e;
					else if(e instanceof JRException)
						throw (JRException)e;
					else throw new RuntimeException(e);
				}
			}
		}
		
		// The merged invalid entities are thrown only after every data set has been checked.
		if (ex != null)
		{
			if (JRLog.isTrace(6)){
				JRLog.trace(6, "Validation: reports end. ");
			}
			throw ex;
		}
		
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "Validation: reports end. ");
		}
		
	}

	/**
	 * Returns whichever argument is non-null. When both are present, it copies each entry of the
	 * second into the first, narrowing the Integer value to short, and returns the first, which is
	 * changed in place.
	 */
	private InvalidEntityException mergeInvalidEntities( InvalidEntityException ex1,
			InvalidEntityException ex2 )
	{
		if ( ex1 == null )
		{
			return ex2;
		}
		else if ( ex2 == null )
		{
			return ex1;
		}
		else
		{
			Set<Map.Entry> entrySet = ex2.getInvalidEntities( )
					.entrySet( );
			for ( Map.Entry e : entrySet )
			{
				ex1.addInvalidEntity( (String) e.getKey( ), ( (Integer) e.getValue( ) ).shortValue( ) );
			}
			return ex1;
		}
	}

	/**
	 * First validates the data set itself, then, for each report, checks the report-level mapping
	 * and business-logic names tied to this data set, followed by the formula names of each
	 * component data container. A data set failure ends the call at once, while invalid resources
	 * are gathered and thrown together after all reports. A null data set skips only the data set
	 * check.
	 */
	public void validateDatasetResource( DataSet effectedDataset,
			List             reports,
			JetUUniverse     univ ) throws Throwable
	{
		
		// This one ScopeInfo is pointed at each report, and then at each data container, before
		// the checks that use it.
		ScopeInfo scopeInfo = new ScopeInfo( univ, effectedDataset , null);
		DatasetValidationContext rContext = null;
		
		List list = null;
		
		// check dataset if is valid
		if( effectedDataset != null )
		{
			list = new ArrayList( );
			rContext = new DatasetValidationContext( effectedDataset , scopeInfo);
			list.add( rContext );
			List datasetValidators = new ArrayList();
			datasetValidators.add( new DatasetValidator() );
			BasicValidationService valService =  new BasicValidationService(list, datasetValidators);
			try{
				valService.validate( );				
			}
			catch(ValidationException ex){
				// Two levels of cause are peeled off, so the caller sees the error raised inside
				// the validator instead of the ValidationException.
				Throwable ec = ex.getCause( ).getCause( );
				throw ec;
			}
			datasetValidators.clear( );
			list.clear( );
		}
		
		//check resource
		ResourceValidator rv = new ResourceValidator();
		
		ResourceNamesInfo info = null;
		
		// Gathers invalid entities across all reports and containers, to be thrown once at the
		// end.
		InvalidEntityException invalidEx = null;
		
		IReport tmpReport;
		
		for (int i = 0;i<reports.size( );i++)
		{
			tmpReport = (IReport)reports.get( i );
			
			// for report resource.
			scopeInfo.resetResourceReport( tmpReport );
			// Requests only the used-resource category keyed 5 and reads the same key back; a
			// report with nothing under that key is skipped.
			Vector typeInfo = new Vector();
			typeInfo.add( Integer.valueOf( 5 ) );
			ObjectResourceInfo objInfo =(ObjectResourceInfo) ObjectLogicFactory.getDataSetLogic( ).getUsedResources( univ,
					tmpReport,
					effectedDataset,
					typeInfo ).get( Integer.valueOf( 5 ) );
			if (objInfo == null ) continue;
			
			List resourceNames = objInfo.getMappingName( );
			List rsNameInfos = new ArrayList();
			// mapping
			if( resourceNames.size( ) > 0 )
			{
				info = new ResourceNamesInfo( 0 );
				info.setResourceNames( resourceNames );
				rsNameInfos.add( info );
			}
			// bl columns
			resourceNames = objInfo.getBlColumnName( );
			if(resourceNames.size( ) > 0)
			{
				info = new ResourceNamesInfo( 1 );
				info.setResourceNames( resourceNames );
				rsNameInfos.add( info );
			}
			// The validator runs only when at least one name group exists.
			if (rsNameInfos.size( ) > 0)
			{
				CommonResourceValidationContext context = new CommonResourceValidationContext( rsNameInfos,scopeInfo );
				rv.check( context );
				// The validator is reused, so its result is read right after each check.
				ResourceResult result = rv.getResult( );
				if(result.hasException())
				{
					invalidEx = addInvalidEntities( invalidEx, result.getExceptions( ) );
				}
			}
			
			
			// check resource for data container
			List dclist = objInfo.getAllComponentDCList( );
			// Each component data container gets its own check of its formula names, with the
			// scope pointed at that container.
			for(int j =0;j<dclist.size( );j++)
			{
				IDataContainer tmpDC = (IDataContainer)dclist.get( j );
				
				scopeInfo.resetResourceDC( tmpDC );
				
				// process component.
				List compInfo = new ArrayList();
				// The false and true calls fill groups 0 and 1, both with name scope 1; a null or
				// empty result adds no group.
				List compdata = objInfo.getCompfml( tmpDC,false );
				if ( compdata != null && compdata.size( ) > 0)
				{
					info = new ResourceNamesInfo( 0 );
					info.setNameScope( 1 );
					info.setResourceNames( compdata );
					compInfo.add( info );
				}

				compdata = objInfo.getCompfml( tmpDC,true );
				if ( compdata != null && compdata.size( ) > 0 )
				{
					info = new ResourceNamesInfo( 1 );
					info.setNameScope( 1 );
					info.setResourceNames( compdata );
					compInfo.add( info );
				}
				
				if ( compInfo.size( ) > 0 )
				{
					CommonResourceValidationContext rc = 
						new CommonResourceValidationContext( compInfo ,scopeInfo);
					rv.check( rc );
					ResourceResult result = rv.getResult( );
					if(result.hasException())
					{
						invalidEx = addInvalidEntities( invalidEx, result.getExceptions( ) );
					}
				}
			}//end of data container loop.
		}//end of reports loop
		
		if ( invalidEx!=null )
		{
			throw invalidEx;
		}
	}
	
	/**
	 * Folds every InvalidEntityException in the list into one and ignores other exception types.
	 * The first one found becomes the accumulator itself, so later entries are added into that
	 * object. Returns the given accumulator unchanged when the list holds none.
	 */
	private InvalidEntityException addInvalidEntities(InvalidEntityException invalidEx, List exceptions)
	{
		Exception ee;
		for (int i = 0; i < exceptions.size( ); i++)
		{
			ee = (Exception)exceptions.get( i );
			//we only test invalid entity exception.
			if ( ee instanceof InvalidEntityException )
			{
				if ( invalidEx == null )
				{
					invalidEx = (InvalidEntityException)ee;
				}
				else
				{
					Set<Map.Entry> entrySet = ((InvalidEntityException)ee).getInvalidEntities( ).entrySet( );
					for ( Map.Entry e :entrySet )
					{
						invalidEx.addInvalidEntity( (String) e.getKey( ), ( (Integer) e.getValue( ) ).shortValue( ) );
					}
				}					
			}
		}
		return invalidEx;
	}
	
	
	
	/**
	 * check dataset only
	 * @param rsUniv  cannot null,include the data source
	 * @param dataSet check dataset quick.
	 * @return
	 * @throws Throwable 
	 */
	public boolean validateDataSet(JetUUniverse rsUniv,DataSet dataSet ) throws Throwable
	{
		// Returns true when the DatasetValidator passes; it never returns false, since a failure
		// is reported by rethrowing the unwrapped cause.
		List list = new ArrayList();
		List datasetValidators = new ArrayList();
		ScopeInfo scopeInfo = new ScopeInfo(rsUniv,dataSet,null);
		DatasetValidationContext rContext = new DatasetValidationContext( dataSet ,scopeInfo);
	    list.add( rContext );
	    datasetValidators.add( new DatasetValidator( ) );
	    BasicValidationService valService =  new BasicValidationService(list, datasetValidators);
		try{
			valService.validate( );
			return true;
		}
		catch(ValidationException e){
			Throwable ec = e.getCause( ).getCause( );
			throw ec;
		}
	}
	
	/**
	 * Takes the query info from the data set, or null when there is no data set, and passes false
	 * for both container flags.
	 */
	public Map validateObject( JetUUniverse univ,
                               IReport rptObject,
                               DataSet dataset,
                               JetObject obj )
	{
		QueryInfo queryInfo = null;
		if ( dataset != null )
			queryInfo = dataset.getQueryInfo( );
		return validateObject(univ,rptObject,queryInfo,obj,false,false);
	}

	/**
	 * 
	 * @param univ					Can be null.
	 * @param rptObject
	 * @param queryInfo
	 * @param obj
	 * @param containSubBandDC
	 * @param containChildContainers
	 * @return Key is the resource name, Value is the list of all object infos using this resource.
	 */
	public Map validateObject( JetUUniverse univ,
			IReport rptObject,  QueryInfo queryInfo,
			JetObject obj,
			boolean containSubBandDC, boolean containChildContainers )
	{
		Map result = null;

		// Resources are gathered with their properties, but without data set resources or
		// initialization. containSubBandDC goes to setIncludeChildrenDC and containChildContainers
		// goes to setOnlyInheritDataDc.
		DataContainerInfoCondition condition = new DataContainerInfoCondition(  );
		condition.setIncludeChildrenDC( containSubBandDC );
		condition.setOnlyInheritDataDc( containChildContainers );
		condition.setCollectDataSetResource( false );
		condition.setInitializeRsc( false );
		condition.setCollectResourceProperty( true );
		DataContainerInfo dataContainer = DataContainerInfoFactory.newInstance( ).createDataContainerInfo( univ, rptObject, obj, condition );
		// The object's own container is checked first. When that container has a parent, the
		// parent's invalid names are merged in; the null list tells addInvalidEntity to take every
		// key of the parent's map.
		result = addAll(univ, rptObject, queryInfo, dataContainer);
		DataContainerInfo parent = dataContainer.getParent( );
		if(parent != null)
		{
			addInvalidEntity( result, addAll( univ, rptObject, queryInfo, parent ), null );
		}
		return result;
	}


	/**
	 * Builds a map from each invalid resource name to a copy of the list of objects that use it,
	 * taken from the container's used-resource map. It checks the container's mapping and
	 * business-logic names first, then the formula names of each component data container. Only
	 * names that the validator reports invalid and that also appear in the used-resource map
	 * become keys.
	 */
	private Map addAll( JetUUniverse univ,
			IReport rptObject,
			QueryInfo queryInfo,
			DataContainerInfo dataContainer )
	{
		Map childresults = dataContainer.getUsedResourceObjectListMap( true );
		Map result = new HashMap();
		ResourceValidator rv = new ResourceValidator();
		ScopeInfo scopeInfo = new ScopeInfo(univ,queryInfo,rptObject,dataContainer.getDataContainer( ));
		
		
		Vector resourceNames = dataContainer.getMappingNames(true);
		Vector blColumnNames = dataContainer.getBlColumnNames(true);
		ResourceNamesInfo names = null;
		List infos = new ArrayList();
		
		if (resourceNames.size( )>0)
		{
			names = new ResourceNamesInfo(0);
			names.setResourceNames( resourceNames );
			infos.add( names );
		}
		if (blColumnNames.size( ) > 0)
		{
			names = new ResourceNamesInfo(1);
			names.setResourceNames( blColumnNames );
			infos.add( names );
		}
		
		// Unlike the report path, this check runs even when both name groups are empty.
		rv.check( new CommonResourceValidationContext( infos,scopeInfo ) );
		
		addInvalidEntity( result, childresults, rv.getResult().getInvalidResourceName( ) );
		
		//validate the formulas of the component data containers
		ObjectResourceInfo resourceInfo = dataContainer.getTemplateGroupComponentFmlNames(true);
		List fmlNames;
		List compdclist = resourceInfo.getAllComponentDCList( );
		for (Iterator itr = compdclist.iterator( );itr.hasNext( );)
		{			
			IDataContainer tmpDC = (IDataContainer) itr.next( );
			
			// The scope is pointed at the component container before its formula names are
			// checked.
			scopeInfo.resetResourceDC( tmpDC );
			
			List allComps = new ArrayList();
			fmlNames = resourceInfo.getCompfml( tmpDC,false );
			if ( fmlNames != null && fmlNames.size( ) > 0)
			{
				names = new ResourceNamesInfo( 0 );
				names.setNameScope( 1 );
				names.setResourceNames( fmlNames );
				allComps.add( names );
			}
			
			fmlNames = resourceInfo.getCompfml( tmpDC,true );
			if ( fmlNames != null && fmlNames.size( ) > 0)
			{
				names = new ResourceNamesInfo( 1 );
				names.setNameScope( 1 );
				names.setResourceNames( fmlNames );
				allComps.add( names );
			}
			
			rv.check( new CommonResourceValidationContext( allComps ,scopeInfo) );
			addInvalidEntity( result, childresults, rv.getResult().getInvalidResourceName( ) );
		}
		
		return result;
	}

	/**
	 * Checks one name in a data container's scope, building query info from the data set that
	 * container uses; without such a data set the query info stays null. Returns true when the
	 * validator reports no invalid name. For example, fromBLcolumn true places the name in group 1
	 * with name scope 1.
	 */
	public boolean validateDCResources( JetUUniverse univ, IReport report,
			IDataContainer dataContainer,
			String resourceName, boolean fromBLcolumn )
	{
		QueryInfoImpl queryInfo = null;
		DataSet ds =  ObjectLogicFactory.getDataContainerLogic( ).getUsedDataSet( dataContainer );
		if (ds!=null)
		{
			queryInfo = new QueryInfoImpl(univ == null ? null : univ.getName( ),ds.getDataSourceName( ), ds.getQueryName( ), ds.getBlName( ), ds.getDataResourceType( ));
		}
		ScopeInfo scopeInfo = new ScopeInfo(univ,queryInfo,report,dataContainer);
		ResourceValidator rv = new ResourceValidator();
		List listnames = new ArrayList();
		List names = new ArrayList();
		names.add( resourceName );
		
		if (!fromBLcolumn)
		{
			ResourceNamesInfo rnList = new ResourceNamesInfo(0);
			rnList.setNameScope( 1 );
			rnList.setResourceNames( names );
			listnames.add( rnList );
		}
		else
		{
			ResourceNamesInfo rnList = new ResourceNamesInfo(1);
			rnList.setNameScope( 1 );
			rnList.setResourceNames( names );
			listnames.add( rnList );
		}
		rv.check( new CommonResourceValidationContext( listnames ,scopeInfo) );
		return rv.getResult().getInvalidResourceName().size( ) > 0 ? false : true;
	}

	/**
	 * Same check as validateDCResources, but scoped to the given query info with no data
	 * container, so the name uses name scope 0.
	 */
	public boolean validateResources( JetUUniverse univ, IReport report,
			QueryInfo queryInfo,
			String resourceName, boolean fromBLcolumn )
	{
		ScopeInfo scopeInfo = new ScopeInfo(univ,queryInfo,report,null);
		ResourceValidator rv = new ResourceValidator();
		List listnames = new ArrayList();
		List names = new ArrayList();
		names.add( resourceName );
		
		if (!fromBLcolumn)
		{
			ResourceNamesInfo rnList = new ResourceNamesInfo(0);
			rnList.setNameScope( 0 );
			rnList.setResourceNames( names );
			listnames.add( rnList );
		}
		else
		{
			ResourceNamesInfo rnList = new ResourceNamesInfo(1);
			rnList.setNameScope( 0 );
			rnList.setResourceNames( names );
			listnames.add( rnList );
		}
		rv.check( new CommonResourceValidationContext( listnames,scopeInfo ) );
		return rv.getResult().getInvalidResourceName().size( ) > 0 ? false : true;
	}

	/**
	 * Merges entries of invalidEntity into result for each name in invalidList; a null list means
	 * every key of invalidEntity. A new name gets a fresh copy of its object list, so later merges
	 * never change the source map's lists. An existing name gains only the objects it lacks, and
	 * names missing from invalidEntity are skipped. For example, result {A:[x]} with invalidEntity
	 * {A:[x,y], B:[z]} and list [A] becomes {A:[x,y]}.
	 */
	private void addInvalidEntity( Map result,
			Map invalidEntity,
			List invalidList )
	{
		if ( invalidList == null )
		{
			invalidList = new ArrayList( );
			//if do not give details, add all.
			for (Iterator itr = invalidEntity.keySet( ).iterator( );itr.hasNext( );)
			{
				invalidList.add( itr.next( ) );
			}
		}
		
		for ( Iterator iterator = invalidList.iterator( ); iterator.hasNext( ); )
		{
			String invalidName = (String) iterator.next( );
			List existValue =(List) result.get( invalidName );
			
			if (existValue == null )
			{
				List newValue =(List) invalidEntity.get( invalidName );
				if (newValue != null)
				{
					List realValue = new ArrayList();
					realValue.addAll( newValue );
					result.put( invalidName, realValue );
				}
			}
			else
			{
				List newValue =(List) invalidEntity.get( invalidName );
				if (newValue != null)
				{
					for (Iterator itr = newValue.iterator( );itr.hasNext( );)
					{
						Object entityInfo = itr.next();
						if (!existValue.contains( entityInfo ))
						{
							existValue.add( entityInfo );
						}
					}
				}
			}
		}
	}


}
