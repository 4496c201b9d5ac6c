/*
 * Refers to a report or catalog file by path and file name, and loads its root object on demand,
 * caching it for later calls. The static loadObject picks a loader from Env's file type code.
 * Report files are read and then upgraded through UpgradeUtil, while LC files go through
 * LCObjectIO. When a ResourceStore is given, loading uses its memory store and saving uses its
 * disk store; without one, LoaderNoCache does both. The cached root then feeds getUsedAllDataSets.
 */
package jet.universe;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.lc.io.LCObjectIO;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeUtil;

public class RefReport extends JetObject 
{
	
	/**
	 * @param resourceStore
	 * @param strPath
	 * @param strFileName
	 */
	public RefReport( ResourceStore resourceStore , String strPath, String strFileName )
	{
		// A null store is allowed; loadObject and save then fall back to LoaderNoCache.
		this.resourceStore = resourceStore;
		path = strPath;
		fileName = strFileName;
	}

	/**
	 * @param strPath
	 * @param strFileName
	 */
	public RefReport( String strPath, String strFileName )
	{
		this( null , strPath , strFileName );
	}

	public String getFileName( )
	{
		return fileName;
	}

	public String getFullName( )
	{
		// No separator is added, so a path of "reports/" and a name of "a.cls" give
		// "reports/a.cls"; the path has to carry its own trailing separator.
		return path + fileName;
	}

	public String getPath( )
	{
		return path;
	}

	@Override
	public String toString( )
	{
		return fileName;
	}

	private String fileName, path;
	/**
	 * Holds the cached root. It is null until loadReport succeeds or setObject accepts an object,
	 * and nothing else in this class assigns it.
	 */
	private JetObject rootObj = null;
	private ResourceStore resourceStore;
	
	/**
	 * @param fillFileName
	 * @param uni
	 * @param resourceStore
	 * @throws ReadFailureException
	 * @throws ResourceNotFoundException
	 * @throws ResourceLoadException
	 * @throws JUpgradeException
	 * @throws ClassCastException
	 * @throws UnsupportedOperationException
	 */
	protected static JetObject loadObject( String fillFileName , JetUUniverse uni , ResourceStore resourceStore )
			throws ReadFailureException,
				ResourceNotFoundException,
				ResourceLoadException,
				JUpgradeException,
				ClassCastException,
				UnsupportedOperationException
	{
		// The numeric code selects the branch: three codes take the report path, one takes the LC
		// path, and any other code fails.
		int type = Env.getFileType( fillFileName );
		if ( ( type == 6 ) || ( type == 9 )
				|| ( type == 10 ) )
		{
			JetObject object = null;
			// Without a store the file is read straight from disk with no caching; with a store,
			// its memory store loads the file.
			if( resourceStore == null  ){
				object = new LoaderNoCache( fillFileName ).load( );
			}else{
				object = resourceStore.getMemoryStore( ).loadReport( new File( fillFileName ) , null , null );
			}
			
			// Only report sets and report panels get through. Any other loaded class becomes a
			// ClassCastException carrying the class name, which loadReport reports as a badly
			// formatted file.
			if ( ( object instanceof JetRptReportSet )
					|| ( object instanceof JetRptReportPanel ) )
			{
				// The upgraded object, built from the universe and the type code, replaces the
				// loaded one and is what the caller receives.
				object = UpgradeUtil.upgradeRpt( ( JetRptObject ) object,
						uni,
						type );
			}
			else
			{
				throw new ClassCastException( object.getClass( ).getName( ) );
			}
			return object;
		}
		else if ( type == 8 )
		{
			return ( JetObject ) LCObjectIO.loadLCObject( new File( fillFileName), uni , resourceStore);
		}
		else
		{
			throw new UnsupportedOperationException( fillFileName + "is not supportted" );
		}
	}

	/**
	 * return the root object of the rpt file
	 * 
	 * @param uni
	 * @throws RefResourceException
	 */
	public JetObject loadReport( JetUUniverse uni ) throws RefResourceException
	{
		// After a success, later calls return rootObj without reading again. A failure leaves it
		// null, so the next call tries again.
		if ( rootObj == null )
		{
			// The file is resolved under the universe's file path, not the path field, so the
			// result depends on the universe passed in.
			String name = uni.getFilePath( ) + fileName;
			try
			{
				rootObj = loadObject( name, uni , resourceStore );
			}
			catch ( ReadFailureException e )
			{
				// Each checked failure is wrapped with the full name and keeps its cause; the
				// unsupported-type case below keeps only the message.
				throw new RefResourceException( "Load failed: " + name, e );
			}
			catch ( ResourceNotFoundException e )
			{
				throw new RefResourceException( "Load failed: " + name, e );
			}
			catch ( ResourceLoadException e )
			{
				throw new RefResourceException( "Load failed: " + name, e );
			}
			catch ( JUpgradeException e )
			{
				throw new RefResourceException( "Load failed: " + name
						+ " can't be upgrade!", e );
			}
			catch ( ClassCastException e )
			{
				throw new RefResourceException( "Load failed: " + name
						+ " is error formated", e );
			}
			catch ( UnsupportedOperationException e )
			{
				throw new RefResourceException( "Load failed: "
						+ e.getMessage( ) );
			}
		}
		return rootObj;
	}

	/**
	 * set the object of this reference
	 * 
	 * @param object
	 */
	public void setObject( JetObject object )
	{
		// Any other type is ignored and the previous root stays in place, so a null argument also
		// changes nothing.
		if ( object instanceof LCObject
				|| object instanceof JetRptReportSet )
		{
			rootObj = object;
		}
	}

	/**
	 * get the object of this reference
	 */
	public JetObject getObject( )
	{
		return rootObj;
	}

	/**
	 * return all the DataSet objects of all the JetRptReport
	 * 
	 * @return a list of objects(jet.reportset.DataSet)
	 */
	public List<DataSet> getUsedAllDataSets( )
	{
		// A new list is built on each call. It stays empty when no root is loaded or when the root
		// is neither a report set nor an LC object.
		List<DataSet> retList = new Vector<DataSet>( );
		if ( rootObj instanceof JetRptReportSet )
		{
			JetRptReportSet reportSet = ( JetRptReportSet ) rootObj;

			ObjectLogicFactory.getDataSetLogic( );
			// Data sets are gathered report by report, in the order given by getAllReportsName,
			// and a data set used by several reports is added once for each of them.
			String[] rptNames = reportSet.getAllReportsName( );
			for ( int i = 0; i < rptNames.length; i++ )
			{
				List<DataSet> datasets = reportSet.getReport( rptNames[i] )
						.getUsedDataSet( );
				for ( DataSet ds : datasets )
				{
					retList.add( ds );
				}
			}
		}
		else if ( rootObj instanceof LCObject )
		{
			// Only direct children of the catalog's data source that are DataSet instances are
			// kept.
			List<?> children = ( ( LCObject ) rootObj ).getContent( )
					.getDataSource( )
					.getChildren( );
			ObjectLogicFactory.getDataSetLogic( );

			int size = children.size( );
			for ( int i = 0; i < size; i++ )
			{
				Object o = children.get( i );
				if ( o instanceof DataSet )
				{
					retList.add( ( DataSet ) o );
				}
			}
		}
		return retList;
	}

	/**
	 * @param rootObj
	 * @param fileName
	 * @param uni
	 * @param rootName
	 * @param resourceStore
	 * @throws UnsupportedOperationException
	 * @throws WriteFailureException
	 */
	protected static void save( JetObject rootObj, String fileName,
			JetUUniverse uni, String rootName , ResourceStore resourceStore  ) throws UnsupportedOperationException,
			WriteFailureException
	{
		if ( rootObj == null )
		{
			throw new UnsupportedOperationException( "object is null, can not save: " + fileName );
		}
		else if ( rootObj instanceof JetRptReportSet )
		{
			( ( JetRptReportSet ) rootObj ).beforeSave( uni , resourceStore );
			// beforeSave has already run with the same universe and store. Without a store,
			// LoaderNoCache writes with a null disk store; otherwise it writes with the store's
			// disk store.
			if( resourceStore == null ){
				LoaderNoCache.save( null , (JetRptReportSet) rootObj , rootName , fileName );
			}else{
				LoaderNoCache.save( resourceStore.getDiskStore( ) , (JetRptReportSet) rootObj , rootName , fileName );
			}
		}
		else if ( rootObj instanceof LCObject )
		{
			LCObjectIO.saveLCObject( ( LCObject ) rootObj, uni, new File( fileName ), resourceStore );
		}
		else
		{
			// A root that is neither a report set nor an LC object is refused, and the message
			// names its class.
			throw new UnsupportedOperationException( "This Object is not supported: "
							+ rootObj.getClass( ) );
		}
	}
	
}
