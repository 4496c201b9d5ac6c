package jet.udo;

import jet.connect.Record;
import jet.report.JRObjectTemplate;

/**
 * This is a interface retrieve the events happen in group, to create
 * something(a cross tab, or chart).
 * 
 * This interface has prepareFetchRecords(), fetchNewRecord(), and
 * finishFetchRecords() methods.
 * 
 * The first method is the "prepareFetchRecords" method, this is always called
 * before the fetchNewRecord are perfromed.
 * 
 * The second method is the "fetchNewRecord" method. In this method, you can
 * calculate the result of the UDO dynamicly, because this method will be called
 * each time a Record is fetched from DataEngine. This method will be called by
 * DataEngine, So don't perform any time-cosuming task in this method, otherwise
 * the UI performance will be seriously affected.
 * 
 * The third method is the "finishFetchRecords" method. This method will be
 * called after fetchNewRecord. It can be used to clear the temporay objects
 * related to the crosstab group listener. Because of this, this method may be
 * called while the process of printing is not complete, So don't perform any
 * time-cosuming task in this method, otherwise the UI performance will be
 * seriously affected.
 */
public interface JRGroupListener {

	/**
	 * When the layout editor inits the JRGroupBase, this method is called. In
	 * this method , u can use the UDOTemplate to derives some auto-populated
	 * data, for example : customname, and crosstabdata.
	 */
	public void setTemplate(JRObjectTemplate t);

	/**
	 * This method is invoked by DataEngine when the prepareFetchRecords
	 * method of DataEngine is invoked, That is,this method is called between
	 * JRCommandEngine.prepareFetchRecords() and
	 * JRCommandEngine.finishFetchRecords(). This method is always called
	 * before the call of fetchNewRecord. 
	 */
	public void prepareFetchRecords();

	/**
	 * This method is invoked by DataEngine when fetching a record of the
	 * Record Source.
	 * 
	 * You can calculate and save the result in this method if u need to
	 * calculate the result dynamicly while preparing the print data(sometimes
	 * user want to print the data without viewing data on UI, under this
	 * situation, simply calculate the result in this method is better than
	 * calculate the result in the nextCluster(). After this method is called, in
	 * the nextCluster() method of the EditableRecordSource, you can retrieve the
	 * data calculated before. The nextCluseter() can be concurrently called with
	 * this method in some conditions, so you need 
	 * bring synchronize blocks into it. For example : the cross tab value 
	 * objects are saved in a Hashtable.
	 * Synchronize blocks provide a locking mechanism based on monitors. All
	 * objects are associated with a monitor. So ,the method(client's method) should
	 * <code>
	 * synchronized (ct){
	 * ......
	 * }
	 * </code>
	 *This is the safe way. BTW, in this method, u need to clear the datas calculated before.
	 */
	public void fetchNewRecord(Record r);

	/**
	 * This method is invoked by DataEngine when no more records exist. The
	 * compiling+printing thread exits after finishing this method while printing thread
	 * still need to retrieve the values, done and clear the temporay objects in
	 * this method. This method is called by the Compiling + Print thread, So
	 * don't perform any 'UI' task in this method , otherwise you'll come into an 
	 * abnormal situation. This method can be used to store/calculate/clear
	 */
	public void finishFetchRecords();
}
