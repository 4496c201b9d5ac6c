package jet.dataengine.api.dbbuffer;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;

public interface JParallelDbBuffer {

	/**
	 * Both flags are negative, so they never collide with a branch index, which counts from 0.
	 */
	public static final int SINGLE_BRANCH_INDEX = -1;
	public static final int NOT_FIND_INDEX_FLAG = -2;

	ParallelRecordModel getRecordModel( );
	public JRecordModel[] getRecordModels( );
	void close( ) throws DSException;

	void finish( );

	void setID( int i );

	String toString( );

	/**
	 * @param dependencyName
	 * @return return the index of dbbuffercursor which the dependency in
	 */
	public int getIndexByName( String dependencyName );
	/**
	 * Looks up by record model instead of by name, and may throw DSException.
	 */
	public int getIndexByRM( JRecordModel rm) throws DSException ;
	
	/**
	 * get the name of recordModel which contains the colName; Maybe this is
	 * ambiguous,because more than one recordModel may contain the same named
	 * column. Only the first one will be found;
	 * 
	 * @param colName
	 */
	public int getIndexByField( String colName );

	public int getIndexByField( DbColDesc col );

	/**
	 * Limits the search to one dependency, which avoids the first-match ambiguity of the
	 * single-name form.
	 */
	public int getIndexByField( String dependencyName, String colName );

	public int[] getIndexByFields( Vector names ) throws DSException;

	int getIndexRev( String relationName ) throws DSException;

	public JRecordModel getRecordModel( int rev ) throws DSException;

	String getBranch( int index );

	int[] getAllIndex( ) throws DSException;

	public JDbBufferCursor[] getBuffers( ) throws DSException;

	
	
	
	
	
	/**
	 * for two pass
	 * @throws DSException 
	 */
	boolean finished( ) throws DSException;

	/**
	 * actually maybe return null
	 */
	JRecord getCurrentRecord( );

	int getCurrentBranceIndex( );
	String getCurrentBranceName( );

	int getReadGroup( );

	boolean isFastPass( );

	boolean next( ) throws DSException;

	int getParallelSize( );

	/**
	 * create all records(root,detail) for the paralleldbbuffer
	 * @param branchName  name of branch,e.g."table1","s1"
	 * @throws DSException 
	 */
	
	
	JRecord createRecord( String branchName ) throws DSException;
	/**
	 * Counterpart of createRecord(String) that takes the branch's index instead of its name.
	 */
	JRecord createRecord( int branchIdx ) throws DSException;
	
	/**
	 * Gives the buffer data for one branch, chosen by branch index.
	 */
	JDbBufferData getDbBufferData(int branchIdx);
}
