/*
 * Copies cell values from a record of one column layout into a record of another layout, matching
 * columns by name. buildMaps runs once per instance and fills two parallel index arrays. Each
 * Refresh call then copies values through those arrays and carries over the source's position or
 * record index. The record-model constructor also dumps both models to the debug log first.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

/**
 * class for Convert two diffirent MetaData in Refresh Data
 */
public class RecordConvertor
{
	static DSLog log = DSLog.getDSLog( RecordConvertor.class.getName( ) );

	// for Refresh method
	int[] refreshMapOrg;
	/**
	 * Entry i pairs source column refreshMapOrg[i] with target column refreshMapPri[i].
	 */
	int[] refreshMapPri;

	/**
	 * Constructor
	 * 
	 * @param originalRM
	 *            Original data MetaData
	 * @param distinctRM
	 *            Distinct data MetaData
	 */
	public RecordConvertor( JRecordModel originalRM, JRecordModel distinctRM )
	{
		log.debug( "create RecordConvert" );
		log.debug( "The Source MetaData:" );
		originalRM.dump( 1 );
		log.debug( "The distinct MetaData" );
		distinctRM.dump( 1 );
		buildMaps( originalRM.getColDescs( ), distinctRM.getColDescs( ) );
	}
	
	public RecordConvertor( DbColDesc[] olds, DbColDesc[] news )
	{
		buildMaps( olds, news );
	}
	
	private void buildMaps( DbColDesc[] left, DbColDesc[] right )
	{
		List org = new ArrayList( );
		List pri = new ArrayList( );

		for ( int i = 0; i < left.length; i++ )
		{
			String leftName = left[i].getColName( );
			for ( int j = 0; j < right.length; j++ )
			{
				// Unnamed columns pair only with an unnamed column at the same index, and named
				// ones pair by case-insensitive name. For left [null, A, b] and right [null, B],
				// the pairs are (0,0) and (2,1).
				if ( leftName == null && right[j].getColName( ) == null && i == j )
				{
					org.add( new Integer( i ) );
					pri.add( new Integer( j ) );
				}
				else if ( leftName != null
						&& right[j].getColName( ) != null
						&& leftName.equalsIgnoreCase( right[j].getColName( ) ) )
				{
					org.add( new Integer( i ) );
					pri.add( new Integer( j ) );
				}
			}
		}
		refreshMapOrg = new int[org.size( )];
		refreshMapPri = new int[org.size( )];
		for ( int i = 0; i < refreshMapPri.length; i++ )
		{
			refreshMapOrg[i] = ( (Integer) org.get( i ) ).intValue( );
			refreshMapPri[i] = ( (Integer) pri.get( i ) ).intValue( );
		}
		log.debug( "The original MetaData convert mapping" );
		log.debug( LogDebugTool.intArrayToStr( 1, refreshMapOrg ) );
		log.debug( "The distinct MetaData convert mapping" );
		log.debug( LogDebugTool.intArrayToStr( 1, refreshMapPri ) );
	
	}

	/**
	 * 
	 * @param original
	 *            the original record
	 * @param distinct
	 *            the distinct record
	 * @return the distinct record
	 */
	public JRecord Refresh( JRecord original, JRecord distinct )
	{
		int length = refreshMapOrg.length;
		for ( int i = 0; i < length; i++ )
		{
			DbValue obj = original.getCell( refreshMapOrg[i] );
			// Values go into the distinct record's existing cells through DbValue.set, and target
			// columns with no pair keep their old values.
			distinct.getCell( refreshMapPri[i] ).set( obj );
		}
		distinct.setPosition( original.getPosition( ) );
		return distinct;
	}

	/**
	 * 
	 * @param original
	 *            the original record
	 * @param distinct
	 *            the distinct record
	 * @return the distinct record
	 */
	public Record Refresh( Record original, Record distinct )
	{
		int length = refreshMapOrg.length;
		for ( int i = 0; i < length; i++ )
		{
			DbValue obj = original.getCell( refreshMapOrg[i] );
			distinct.getCell( refreshMapPri[i] ).set( obj );
		}
		// This Record overload copies the record index, where the JRecord overload copies the
		// position.
		distinct.setRecordIndex( original.getRecordIndex( ) );
		return distinct;
	}
	
}
