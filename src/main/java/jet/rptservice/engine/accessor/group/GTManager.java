/*
 * Tracks, per data container name, the data queries and component queries registered in one shared
 * GTWorkingTable, and drives their lifecycle through a QueryManager. Registering adds entries and
 * returns the container's cursor position; the cursor and "next" methods then step through those
 * entries, and lookups map a container and query id to a JQuery, a result or an index. Closing
 * removes entries from the table and closes the queries in the QueryManager, while stopping only
 * cancels them and leaves the table unchanged. init closes and re-registers the listed containers
 * and then submits the table, and getQueryIndex throws 220047 for a container that was never
 * registered.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptservice.api.IDataContainerContext;
import jet.rptservice.api.IQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ComponentQueryInfoImpl;
import jet.rptservice.impl.DataQueryInfoImpl;
import jet.rptservice.impl.DataResultInfoImpl;

/*
 * Maintain a workingTable, perform many query info query methods, which supply 
 * query info which will  be operated.    1, Data,component Query    2,Query index. 
 *  Query attributes, etc It also supplies some methods to maintain queries, such as method to close 
 * query, to add query, to delete query, etc 
 */
class GTManager {
	/**
	 * The only state in this class; every method reads or changes it, keyed by data container
	 * name.
	 */
	private GTWorkingTable workingTable = new GTWorkingTable();

	/**
	 * Registers a data query with no component query. The cursor is read back right after the add,
	 * and the code treats a lookup failure at that point as impossible: the JRScheduleException is
	 * logged and rethrown as an unchecked RuntimeException.
	 */
	int registerDataContainer(String dataContainer, int dataQueryId,
			LayoutInfo layoutInfo, boolean isMergable) throws DSException,
			JRScheduleException, JRStopEngineException {
		int cursorPosition = -1;
		workingTable.addDataQueryItem(dataContainer, dataQueryId, layoutInfo,
				isMergable);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.registerDataContainer(..)---dataContainer:"
							+ dataContainer + "    dataQueryId:" + dataQueryId);
		}
		
		try {
			cursorPosition = workingTable.getCursorPosition(dataContainer);
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Should never reach here,unpredictable error happen!!");
			}
			throw new RuntimeException(
					"Should never reach here,unpredictable error happen!!");
		}

		return cursorPosition;
	}

	/*
	 * Registers a data query together with its component query.
	 */
	int registerDataContainer(String dataContainer, int componentQueryId,
			boolean isCompMergable, int dataQueryId, LayoutInfo layoutInfo,
			boolean isMergable) throws DSException,
			JRScheduleException, JRStopEngineException {
		// Same cursor contract as the overload above, but the component query id and its own
		// mergable flag are stored next to the data query.
		int cursorPosition = -1;
		workingTable.addDataQueryItem(dataContainer, componentQueryId,
				isCompMergable, dataQueryId, layoutInfo, isMergable);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.registerDataContainer(..)---dataContainer:"
							+ dataContainer + "    componentQueryId: "
							+ componentQueryId + "   dataQueryId:" + dataQueryId);
		}
		
		try {
			cursorPosition = workingTable.getCursorPosition(dataContainer);
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Should never reach here,unpredictable error happen!!");
			}
			throw new RuntimeException(
					"Should never reach here,unpredictable error happen!!");
		}
		return cursorPosition;
	}

	/**
	 * Although JRScheduleException is declared, a lookup failure here leaves as a
	 * RuntimeException, as in the registration methods.
	 */
	int getCursorPosition(String dataContainer) throws JRScheduleException {
		int cursorPosition = -1;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.getCursorPosition(..)---dataContainer:"
							+ dataContainer);
		}
		
		try {
			cursorPosition = workingTable.getCursorPosition(dataContainer);
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Should never reach here,unpredictable error happen!!");
			}
			throw new RuntimeException(
					"Should never reach here,unpredictable error happen!!");
		}
		return cursorPosition;
	}

	/**
	 * Resets the cursor of every registered container and returns a new empty list each time.
	 */
	List preprocess() {
		resetWorkingTableCursors();
		return new ArrayList();
	}

	/**
	 * For each container whose context list is non-null and non-empty, its old queries are closed
	 * and each context is registered again. The data query's base query id is used as the
	 * component query id, and both mergable flags are false. Containers with a null or empty list
	 * keep their existing entries. A DSException becomes JRScheduleException 225001 naming the
	 * container. The table is submitted once, after all containers are done.
	 */
	void init(Hashtable initDCList, QueryManager qm)
			throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.init()! reset query infor in workingTable");
		}
		Enumeration keys = initDCList.keys();
		while (keys.hasMoreElements()) {
			String dataContainer = (String) keys.nextElement();

			try {
				List initList = (List) initDCList.get(dataContainer);
				if (initList != null && initList.size() > 0) {
					// Data queries are closed first. closeCompQuery then ends by calling
					// removeDataContainer, so registration below starts without this container's
					// old entries.
					closeDataQuery(dataContainer, qm);
					closeCompQuery(dataContainer, qm);
					Iterator initor = initList.iterator();
					while (initor.hasNext()) {
						IDataContainerContext ctx = (IDataContainerContext) initor
								.next();
						int dataQueryId = ctx.getDataQueryId();
						JQuery dataQuery = qm.getQuery(dataQueryId);
						// A context whose data query id the QueryManager no longer knows is
						// skipped silently.
						if (dataQuery != null) {
							registerDataContainer(dataContainer,
									dataQuery.getBaseQuery().getQueryId(),
									false, dataQueryId, ctx.getLayoutInfo(),
									false);
						}
					}
				}
			} catch (DSException dse) {
				throw new JRScheduleException(225001, new String[] { " DataContainer ["
						+ dataContainer + "]" }, dse);
			}
		}
		submitGTWorkingTable();
	}

	// closing the old queries
	List closeDataQuery(String dataContainer, List dataQueryList,
			QueryManager qm) {
		// Closes the container's data queries whose ids appear in dataQueryList and returns the
		// ids actually closed in the QueryManager. A known query whose info says it cannot be
		// closed is still removed from the table, but it is neither closed nor returned. A query
		// the QueryManager returns null for keeps its table entry. Example: list [5, 7], where 5
		// is closable and 7 is not: closeQuery(5) runs, both infos are removed, and the result is
		// [5]. A DSException is logged and the loop goes on.
		List/* <Integer> */smallDataQueryList = new ArrayList();
		if (dataQueryList == null || dataQueryList.isEmpty())
			return smallDataQueryList;

		List/* <IQueryInfo> */dataQueryInfos = workingTable
				.getDataQueryInfos(dataContainer);
		int dataQueryInfoSize = (dataQueryInfos == null) ? 0 : dataQueryInfos
				.size();
		for (int i = 0; i < dataQueryInfoSize; ++i) {
			DataQueryInfoImpl dataQueryInfo = (DataQueryInfoImpl) dataQueryInfos
					.get(i);
			int dataQueryId = dataQueryInfo.getQueryId();
			// The list must hold Integer ids; contains compares by value, so a boxed id matches.
			if (dataQueryList.contains(new Integer(dataQueryId))) {
				JQuery dataQuery;
				try {
					dataQuery = qm.getQuery(dataQueryId);
					if (dataQuery != null) {
						if (dataQueryInfo.canBeClosed()) {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6,
										"GTManager.closeDataQuery(..)---dataContainer:"
												+ dataContainer
												+ "    dataQueryId:"
												+ dataQueryId + "    JQuery:"
												+ dataQuery);
							}
							qm.closeQuery(dataQueryId);
							smallDataQueryList.add(new Integer(dataQueryId));
						}
						workingTable.removeDataQueryItem(dataContainer,
								dataQueryInfo);
					}
				} catch (DSException dse) {
					if (JRLog.isError(2)) {
						JRLog.error(2, dse);
					}
				}
			}
		}

		return smallDataQueryList;
	}

	// close component query
	List closeCompQuery(String dataContainer, List compQueryList, QueryManager qm) {
		// Same contract as closeDataQuery, applied to component queries, with one difference: a
		// filter query also takes its chain of iterative base queries down with it.
		List/* <Integer> */smallCompQueryList = new ArrayList();
		if (compQueryList == null || compQueryList.isEmpty())
			return smallCompQueryList;

		List/* <ComponentQueryInfoImpl> */compQueryInfos = workingTable
				.getCompQueryInfos(dataContainer);
		int compQueryInfoSize = (compQueryInfos == null) ? 0 : compQueryInfos
				.size();
		for (int i = 0; i < compQueryInfoSize; ++i) {
			ComponentQueryInfoImpl compQueryInfo = (ComponentQueryInfoImpl) compQueryInfos
					.get(i);
			int compQueryId = compQueryInfo.getQueryId();
			if (compQueryList.contains(new Integer(compQueryId))) {
				JQuery dataQuery = null;
				try {
					dataQuery = qm.getQuery(compQueryId);
					if (dataQuery != null) {
						if (compQueryInfo.canBeClosed()) {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6,
										"GTManager.closeCompQuery(..)---dataContainer:"
												+ dataContainer
												+ "    CompQueryId:"
												+ compQueryId + "    JQuery:"
												+ dataQuery);
							}
							// The filter query is closed first, then the loop walks its base
							// chain. Each JIterativeQuery base is closed and its own base is
							// fetched, and the walk stops at the first base that is not iterative,
							// which stays open. Example: filter 12 has base 9, which is iterative
							// with base 4, a group query. Queries 12 and 9 are closed and 4 is
							// left open.
							if (dataQuery instanceof JComponentFilterQuery) {
								int baseId = ((JComponentFilterQuery) dataQuery)
										.getBaseId();
								qm.closeQuery(((JComponentFilterQuery) dataQuery)
										.getQueryId());
								dataQuery = qm.getQuery(baseId);
								while (dataQuery instanceof JIterativeQuery) {
									if (JRLog.isTrace(6)) {
										JRLog
												.trace(
														6,
														"GTManager.closeCompQuery(..)---dataContainer:"
																+ dataContainer
																+ ".. closing JIterativeQuery: "
																+ baseId);
									}
									baseId = ((JIterativeQuery) dataQuery)
											.getBaseId();
									qm.closeQuery(dataQuery.getQueryId());
									dataQuery = qm.getQuery(baseId);
								}
							} else {
								qm.closeQuery(dataQuery.getQueryId());
							}
							// Only the id from the list (the filter's id) is reported, not the
							// iterative ids closed along with it.
							smallCompQueryList.add(new Integer(compQueryId));
						}
						workingTable
								.removeCompQueryItem(dataContainer, compQueryInfo);
					}
				} catch (DSException dse) {
					if (JRLog.isError(2)) {
						JRLog.error(2, dse);
					}
				}
			}
		}
		return smallCompQueryList;
	}

	private void resetWorkingTableCursors() {
		List dcInsNames = workingTable.getAllDCInsName();
		int size = dcInsNames.size();
		for (int i = 0; i < size; ++i) {
			String dataContainer = (String) dcInsNames.get(i);
			workingTable.resetWTCursor(dataContainer);
		}
	}

	/**
	 * The getter is chosen by query type: cube view uses getVCTCubeViewResult, cross table uses
	 * getCrosstabResult, and anything else gets a group tree from getResult. The cube-view test
	 * runs first, so it wins for a query that matches both. If the QueryManager no longer has the
	 * query, the method logs and throws 220047.
	 */
	DataResultInfoImpl getDataResultInfo(String dataContainer, int dataQueryId,
			QueryManager qm) throws DSException, JRScheduleException,
			JRStopEngineException {
		DataResultInfoImpl dataResultInfo = new DataResultInfoImpl();
		DataQueryInfoImpl dataQueryInfo = workingTable.getDataQueryInfo(
				dataContainer, dataQueryId);
		int queryId = dataQueryInfo.getQueryId();
		JQuery dataQuery = qm.getQuery(queryId);
		if (dataQuery != null) {
			if (dataQuery instanceof JCubeViewQuery)
				dataResultInfo.setCubeViewDataResult(qm
						.getVCTCubeViewResult(queryId));
			else if (dataQuery instanceof JCrossTableQuery)
				dataResultInfo.setCrosstabDataResult(qm.getCrosstabResult(queryId));
			else
				dataResultInfo.setGroupTree(qm.getResult(queryId));
			dataResultInfo.setLayoutInfo(dataQueryInfo.getLayoutInfo());
			return dataResultInfo;
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(2, "GTWorkingTable error: data container :"
						+ dataContainer + " can not get data result info.");
			}
			throw new JRScheduleException(220047, new String[] { "error: data container :"
					+ dataContainer + " can not get data result info!!!" },
					null);
		}
	}

	boolean canMoveGTCursor(String dataContainer) {
		return workingTable.canMoveGTCursor(dataContainer);
	}

	void moveDataQueryCursor(String dataContainer) {
		workingTable.moveGTCursor(dataContainer);
	}
	
	void submitGTWorkingTable() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.submitGTWorkingTable()!");
		}
		workingTable.submitWorkingTable();
	}

	int getStatus(String dataContainer) {
		return workingTable.getStatus(dataContainer);
	}

	/**
	 * This method will close all open data queries in the tree!
	 */
	void closeAllDataResults(QueryManager qm) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.closeAllDataResults()..., param: " + qm);
		}

		// Containers are processed from last to first. For each one, all data queries are closed,
		// then all component queries, which also removes the container. The table is cleared at
		// the end.
		List list = workingTable.getAllDCInsName();
		for (int i = list.size() - 1; i >= 0; --i) {
			String dataContaiter = (String) list.get(i);
			closeAllDataQueries(dataContaiter, qm);
			closeAllCompQueries(dataContaiter, qm);
		}
		workingTable.clear();
	}

	// return all closed queries
	private List closeAllDataQueries(String dataContainer, QueryManager qm) {
		// All registered ids are passed, so every closable data query is closed and every known
		// data query's entry is removed. The container itself stays in the table.
		List dataQueries = workingTable.getDataQueryIds(dataContainer);
		return closeDataQuery(dataContainer, dataQueries, qm);
	}

	// return all closed queries
	private List closeAllCompQueries(String dataContainer, QueryManager qm) {
		List/* <Integer> */dataQueryList = null;
		// 2, to close component queries
		List compQueries = workingTable.getComponentQueryIds(dataContainer);
		// The container is removed from the table whatever was or was not closed above.
		List compQueryList = closeCompQuery(dataContainer, compQueries, qm);
		workingTable.removeDataContainer(dataContainer);
		return compQueryList;
	}

	int getNextDataQueryId(String dataContainer) throws JRScheduleException {
		return workingTable.getNextDataQueryId(dataContainer);
	}

	LayoutInfo getNextDataQueryLayoutInfo(String dataContainer)
			throws JRScheduleException {

		return workingTable.getNextDataQueryLayoutInfo(dataContainer);
	}

	int getQueryIndex(String dataContainer, Group groupTree, QueryManager qm)
			throws DSException, JRScheduleException, JRStopEngineException {
		// Returns the first position whose query still exists, is not a cross-table query, and
		// whose result is the very same Group object (==, not equals). Cross-table queries are
		// skipped before getResult is called on them. A DSException for one entry is swallowed and
		// the search moves on. If nothing matches, the method throws 220048.
		List dataQueryIDs = workingTable.getDataQueryIds(dataContainer);
		if (dataQueryIDs == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "GTWorkingTable error: data container :"
						+ dataContainer
						+ " does not exist in workingTable!!,you must register it first!!!");
			}
			throw new JRScheduleException(220047, new String[] { "error: data container :"
					+ dataContainer
					+ " does not exist in workingTable!!,you must register it first!!!" },
					null);
		}
		for (int i = 0; i < dataQueryIDs.size(); ++i) {
			int dataQueryID = ((Integer) dataQueryIDs.get(i)).intValue();
			try {
				if (qm.getQuery(dataQueryID) == null)
					continue;
				else if (qm.getQuery(dataQueryID) instanceof JCrossTableQuery)
					continue;
				else if (qm.getResult(dataQueryID) == groupTree) {
					return i;
				}
			} catch (DSException dse) {
			}
		}
		throw new JRScheduleException(220048,
				new String[] { "fail to find group query id of the specified group tree in workingTable." },
				null);
	}

	// get index of specified query id in the working table
	int getQueryIndex(String dataContainer, int queryId)
			throws JRScheduleException, JRStopEngineException {
		List dataQueryIDs = workingTable.getDataQueryIds(dataContainer);
		if (dataQueryIDs == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "GTWorkingTable error: data container :"
						+ dataContainer
						+ " does not exist in workingTable!!,you must register it first!!!");
			}
			throw new JRScheduleException(220047, new String[] { "error: data container :"
					+ dataContainer
					+ " does not exist in workingTable!!,you must register it first!!!" },
					null);
		}
		// Searches from the end, so with duplicate ids the last position wins. Example: ids [3, 8,
		// 3] and queryId 3 give 2.
		for (int i = dataQueryIDs.size() - 1; i >= 0; --i) {
			int dataQueryID = ((Integer) dataQueryIDs.get(i)).intValue();
			if (dataQueryID == queryId) {
				return i;
			}
		}
		throw new JRScheduleException(220048,
				new String[] { "fail to find query index of the specified query id in workingTable." },
				null);
	}

	// Return map<datacontainer, List<dataQuery Id>>
	HashMap getAllQueryIds() {
		// The value for a container is whatever list the table returns, and the table's own null
		// is passed through unchanged here.
		HashMap result = new HashMap();
		List/* <String> */dcInsNames = workingTable.getAllDCInsName();
		int size = dcInsNames.size();
		for (int i = 0; i < size; ++i) {
			String dataContainer = (String) dcInsNames.get(i);
			List dataQueries = workingTable.getDataQueryIds(dataContainer);
			result.put(dataContainer, dataQueries);
		}
		return result;
	}

	// get Component Query Ids of specified data container
	List getComponentQueryIds(String dataContainer) {
		List result = workingTable.getComponentQueryIds(dataContainer);
		// A null from the table (for example, an unknown container) becomes a new empty list, so
		// callers never receive null.
		if (result == null)
		{
			result = new ArrayList();
		}
		return result;
	}

	// get Data Query Ids of specified data container
	List getDataQueryIds(String dataContainer) {
		List result = workingTable.getDataQueryIds(dataContainer);
		if (result == null)
		{
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * Cancels, rather than closes, every closable data query and then every component query of
	 * each container, from the last container to the first. Table entries are left in place.
	 */
	void stopRunning(QueryManager qm) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "GTManager.stopRunning()..., param: " + qm);
		}
		List dcNames = workingTable.getAllDCInsName();
		for (int i = dcNames.size() - 1; i >= 0; --i) {
			String dataContainer = (String) dcNames.get(i);
			stopDataQueries(dataContainer, qm);
			stopCompQueries(dataContainer, qm);

		}  
	}

	private void stopDataQueries(String dataContainer, QueryManager qm) {
		List dataQueryInfos = workingTable.getDataQueryInfos(dataContainer);
		stopQueries(dataContainer, dataQueryInfos, qm);
	}

	private void stopCompQueries(String dataContainer, QueryManager qm) {
		List compQueryInfos = workingTable.getCompQueryInfos(dataContainer);
		stopQueries(dataContainer, compQueryInfos, qm);
	}

	private void stopQueries(String dataContainer, List queryInfos,
			QueryManager qm) {
		if (queryInfos == null || queryInfos.isEmpty())
			return;

		for (int i = 0, size = queryInfos.size(); i < size; ++i) {
			IQueryInfo queryInfo = (IQueryInfo) queryInfos.get(i);
			// Infos that cannot be closed are skipped. A failed cancel is logged and the loop
			// moves on to the next query.
			if (queryInfo.canBeClosed()) {
				int id = queryInfo.getQueryId();
				try {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6,
								"GTManager.stopQuery(..)---dataContainer:"
										+ dataContainer + "    QueryId:" + id);
					}
					qm.cancelQuery(id);
				} catch (DSException dse) {
					if (JRLog.isError(2)) {
						JRLog.error(2, dse);
					}
				}
			}
		}
	}

	/**
	 * Closes every data query of the container. Unlike closeCompQuery below, the container stays
	 * registered.
	 */
	List closeDataQuery(String dataContainer, QueryManager qm) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.closeDataBuffer().. for the Data Container: "
							+ dataContainer);
		}

		return closeAllDataQueries(dataContainer, qm);
	}

	/**
	 * Closes every component query of the container and then removes the container from the table.
	 */
	List closeCompQuery(String dataContainer, QueryManager qm) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.closeCompQuery().. for the Data Container: "
							+ dataContainer);
		}
		return closeAllCompQueries(dataContainer, qm);
	}

	/** 
	 * Description:closing of specified dataQueryId and its component query.
	 * @param dataContainer  
	 * @param dataQueryId  
	 * @param qm  
	 * @return int -closed component query id 
	 */
	int closeDataBuffer(String dataContainer, int dataQueryId, QueryManager qm) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"GTManager.closeDataBuffer().."
									+ "  the Data Container: " + dataContainer
									+ "  QueryIdToClose: " + dataQueryId);
		}
		// -1 is returned when the container is unknown, when no entry has dataQueryId, or when
		// failures or skips stop the work before the component id is read.
		int compQueryIdToClose = -1;
		List dataQueryInfos = workingTable.getDataQueryInfos(dataContainer);
		List compQueryInfos = workingTable.getCompQueryInfos(dataContainer);

		if (dataQueryInfos == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"GTManager.closeDataBuffer().."
								+ "  the Data Container: " + dataContainer
								+ "  does not exist");
			}
			return compQueryIdToClose;
		}

		int size = dataQueryInfos.size();
		for (int i = 0; i < size; ++i) {
			DataQueryInfoImpl dataQueryInfo = (DataQueryInfoImpl) dataQueryInfos
					.get(i);
			int queryId = dataQueryInfo.getQueryId();
			if (queryId == dataQueryId) {// found
				JQuery dataQuery = null;
				try {
					dataQuery = qm.getQuery(queryId);
					if (dataQuery != null) {
						// 1, to close data query.
						if (dataQueryInfo.canBeClosed()) {
							// A closable group query is closed without its group tree, and an HDS
							// query with it. A closable query of any other type hits continue:
							// nothing is removed, the component query is left alone, and with a
							// single matching entry the method returns -1.
							if (dataQuery instanceof JGroupQuery) {
								JGroupQuery dataQueryToClose = (JGroupQuery) dataQuery;
								if (JRLog.isTrace(6)) {
									JRLog.trace(6,
											"GTManager.closeDataBuffer(..).. closing GroupQuery: "
													+ queryId);
								}
								dataQueryToClose.closeWithoutGroupTree();
							} else if (dataQuery instanceof JHDSQuery) {
								JHDSQuery dataQueryToClose = (JHDSQuery) dataQuery;
								if (JRLog.isTrace(6)) {
									JRLog.trace(6,
											"GTManager.closeDataBuffer(..).. closing HDSQuery: "
													+ queryId);
								}
								dataQueryToClose.closeWithGroupTree();
							} else {
								continue;
							}
						}
						// 2, to remove data query info item
						workingTable.removeDataQueryItem(dataContainer,
								dataQueryInfo);

						// 3, to close component query
						ComponentQueryInfoImpl compQueryInfo = (ComponentQueryInfoImpl) compQueryInfos
								.get(i);
						// The component info is taken at the same index as the data info, so the
						// two lists must stay index-aligned. The id is recorded before any
						// closing, so it is returned even if the component query is missing or
						// cannot be closed.
						compQueryIdToClose = compQueryInfo.getQueryId();
						JQuery compQuery = qm.getQuery(compQueryIdToClose);
						// If the component query is missing or cannot be closed, it is not closed,
						// but its info is still removed in step 4.
						if (compQuery != null && compQueryInfo.canBeClosed()) {
							if (JRLog.isTrace(6)) {
								JRLog.trace(6,
										"GTManager.closeDataBuffer(..).. closing compQuery: "
												+ compQueryIdToClose);
							}
							if (compQuery instanceof JComponentFilterQuery) {
								JComponentFilterQuery filterQueryToClose = (JComponentFilterQuery) compQuery;
								int baseId = filterQueryToClose.getBaseId();
								qm
										.closeQuery(filterQueryToClose
												.getQueryId());
								compQuery = qm.getQuery(baseId);
								while (compQuery instanceof JIterativeQuery) {
									if (JRLog.isTrace(6)) {
										JRLog
												.trace(
														6,
														"GTManager.closeDataBuffer(..).. closing JIterativeQuery: "
																+ baseId);
									}
									baseId = ((JIterativeQuery) compQuery)
											.getBaseId();
									qm.closeQuery(compQuery.getQueryId());
									compQuery = qm.getQuery(baseId);
								}
							} else {
								qm.closeQuery(compQuery.getQueryId());
							}
						}
						// 4, to remove component query info item
						workingTable.removeCompQueryItem(dataContainer,
								compQueryInfo);
					}
				} catch (DSException dse) {
					if (JRLog.isError(2)) {
						JRLog.error(2,
								"Error occur in GTManager.closeDataBuffer(..)",
								dse);
					}
				}
				// Only the first matching entry is processed.
				return compQueryIdToClose;
			}
		}
		return compQueryIdToClose;
	}

	void prepareReCreating(String dataContainer) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.prepareReCreating(..).. the Data Container: "
							+ dataContainer);
		}
		workingTable.prepareReCreating(dataContainer);
	}

	boolean hasMoreDataQuery(String dataContainer) {
		return workingTable.hasMoreDataQuery(dataContainer);
	}

	int getNextCompQueryId(String dataContainer) throws JRScheduleException {
		return workingTable.getNextCompQueryId(dataContainer);
	}

	/**
	 * Resolves through the stored info's query id. The result can be null if the QueryManager no
	 * longer holds that query.
	 */
	JQuery getDataQuery(String dataContainer, int currentDataQueryId,
			QueryManager qm) throws DSException, JRScheduleException {
		DataQueryInfoImpl dataQueryInfo = workingTable.getDataQueryInfo(
				dataContainer, currentDataQueryId);
		return qm.getQuery(dataQueryInfo.getQueryId());
	}

	LayoutInfo getDataQueryLayoutInfo(String dataContainer,
			int currentDataQueryId) throws JRScheduleException {
		return workingTable.getDataQueryLayoutInfo(dataContainer,
				currentDataQueryId);
	}
  
	HashMap getAllCursorIndexs(){
		
		// A container whose cursor lookup throws is silently left out of the map, so the map can
		// have fewer keys than there are registered containers.
		HashMap cursorIndexs = new HashMap();
		List/*<String>*/ dcInsNames = workingTable.getAllDCInsName();
		int size = dcInsNames.size();
		for(int i = 0; i < size; i ++){
			String dataContainer = (String)dcInsNames.get(i);
			try {
				int curser= workingTable.getCursorPosition(dataContainer);
				cursorIndexs.put(dataContainer, new Integer(curser));
			} catch (JRScheduleException jse) {
			}
		}
		
		return cursorIndexs;
	}
     
	void setCursorFlag(String dataContaienrname, int cursor , int flag) throws JRScheduleException
	{    
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"GTManager.setCursorFlag(..).. the Data Container: "
							+ dataContaienrname +" , index = "+cursor+" , flag = "+flag);
		}
		workingTable.setCursorFlag(dataContaienrname ,  cursor , flag);
	}
}
