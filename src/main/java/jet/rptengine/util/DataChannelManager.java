/*
 * Keeps one data-service channel per distinct set of data-container instance names. It uses those
 * channels to ask the data service whether an on-screen filter leaves any data, and to register
 * filter-control value-list queries. getDataChannel is the central step: it finds or creates the
 * channel for a name set in channelMap, then loads it with the component query ids and DHTML
 * filters found through the query-id fetcher. isEmpty and registFCQry set columns and the
 * on-screen filter on those channels before calling the service. Channels stay open until
 * closeAllDataChannels runs, or until closeAllUnusedDataChannels drops those no longer referenced.
 */
package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.icontrols.QueryInfo;
import jet.rptservice.IQueryIDFetcher;

public class DataChannelManager {
	/**
	 * Serves as the key for channelMap, independent of name order. The names are copied and
	 * sorted, so [B, A] and [A, B] are equal and hash alike. A null list becomes an empty one.
	 * Sorting requires that all elements can be compared with each other.
	 */
	private class DcCollection{  
		private final List dcNames;
		public DcCollection(List dataContainers){
			dcNames = dataContainers==null ? new ArrayList(0):new ArrayList(dataContainers);
			Collections.sort(dcNames);
		}
		
		public int hashCode(){
			return dcNames==null ? 0:dcNames.hashCode();
		}
		
		public boolean equals(Object obj){
			if(obj!=null && obj instanceof DcCollection) 
				return this.dcNames.equals(((DcCollection)obj).dcNames);
			return false;
		}
		
		public String toString(){
			return dcNames==null? "null": dcNames.toString();
		}
	}
	
	/**
	 * Writes with a class prefix, and only when JRLog trace level 6 is on.
	 */
	private void log(String s){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "[DataChannelManager]"+s);
		}
	}
  
  /**
   * Keys are DcCollection objects. Values are the JDataChannel created for that name set, which is
   * reused on later calls rather than created again.
   */
  private Map channelMap = new HashMap();

  private JDataService dataService;
  private IQueryIDFetcher queryIdFetcher;
  /**
   * The new fetcher is used by later getDataChannel calls. Cached channels keep the ids they were
   * last given until they are fetched again.
   */
  public void updateQueryIDFetcher(IQueryIDFetcher queryIdFetcher){
    this.queryIdFetcher = queryIdFetcher;
  }
  public DataChannelManager(JDataService dataService, IQueryIDFetcher queryIdFetcher ){
    this.dataService = dataService;
    this.queryIdFetcher = queryIdFetcher;
  }

  /**
   * Destroys every cached channel through the data service and empties the map. The ids are
   * collected only for the trace message.
   */
  public void closeAllDataChannels(){
  	List dataChannelIds = new Vector();
    for(Iterator iter = channelMap.values().iterator(); iter.hasNext();){
      final JDataChannel dataChannel = (JDataChannel)iter.next();
dataChannelIds.add(new Integer(dataChannel.getChannelId()));
      dataService.destroy(dataChannel);
    }
    channelMap.clear();
    log("[Close All DataChannels] {"+dataChannelIds+"}");
  }

  /**
   * Works in two passes. The first finds channel keys whose name set matches no pair in any
   * query's list held by osfWithDcManager. The second destroys and removes those channels. Removal
   * waits for the second pass because removing from channelMap while iterating its key set would
   * fail. Matching uses DcCollection equality, so the order of names within a pair does not
   * matter.
   */
  public void closeAllUnusedDataChannels(OSFWithDcManager osfWithDcManager){
    List unusedKeys = new Vector();
    for(Iterator it = channelMap.keySet().iterator(); it.hasNext(); ){
      DcCollection unused = (DcCollection)it.next();
      boolean bUnused = true;
      for(Iterator iter = osfWithDcManager.queryInfoToOsfDcs.keySet().iterator(); iter.hasNext(); ){
        QueryInfo qryInfo = (QueryInfo)iter.next();
        for(Iterator pairIter = ((List)osfWithDcManager.queryInfoToOsfDcs.get(qryInfo)).iterator(); pairIter.hasNext(); ){
          List dcInstNames = ((OSFWithDcManager.OsfsDcsPair)pairIter.next()).getDcInstNames();
          DcCollection used = new DcCollection(dcInstNames);
          if(used.equals(unused)){
            bUnused = false;
            break;
          }
        }
        // Once the channel is found to be in use, the remaining queries are not scanned.
        if(!bUnused){
          break;
        }
      }
      if(bUnused){
        unusedKeys.add(unused);
      }
    }
    for(Iterator iter = unusedKeys.iterator(); iter.hasNext();) {
      DcCollection dc = (DcCollection)iter.next();
      JDataChannel dataChannel = (JDataChannel)channelMap.get(dc);
      log("[Close All Unused DataChannels] dcs={"+dc+"} dataChannel="+dataChannel.getChannelId());
      dataService.destroy(dataChannel);
      channelMap.remove(dc);
    }
  }

  // get or create the data channel for these data containers and set its component query ids and dhtml filters
  private JDataChannel getDataChannel(List dcInstNames) throws DSException{
    DcCollection dcNames = new DcCollection(dcInstNames);
    // Creates the channel the first time this name set is requested, so [A, B] and then [B, A]
    // share one channel. The channel stays cached even if it ends up with no query ids.
    if(!channelMap.containsKey(dcNames)){
      channelMap.put(dcNames, dataService.createDataChannel());
    }
    JDataChannel dataChannel = (JDataChannel)channelMap.get(dcNames);

    List componentQueryIdList = new Vector();
    List dhtmlFilterList = new Vector();
    for(Iterator iter = dcInstNames.iterator(); iter.hasNext();){
      String dcInstName = (String)iter.next();
      // An instance can supply several group query ids. Each one becomes one component id, taken
      // from the base id of its query.
      int [] instQueryIDs = queryIdFetcher.getGroupQueryIDs(dcInstName);
      for(int i=0 ; i<instQueryIDs.length; i++){
        JQuery bigQuery = dataService.getQuery(instQueryIDs[i]);
        // -1 remains the component id for a query that is none of the three handled kinds.
        int componentQueryId = -1;
        if(bigQuery instanceof JGroupQuery){
          componentQueryId = ((JGroupQuery)bigQuery).getBaseId();
          // Only group and cross-table queries contribute a filter. Other queries add an id
          // and a null filter.
          dhtmlFilterList.add(((JGroupQuery)bigQuery).getDhtmlFilter());
        }else if (bigQuery instanceof  JCrossTableQuery){
          componentQueryId = ((JCrossTableQuery)bigQuery).getBaseId();
          dhtmlFilterList.add(((JCrossTableQuery)bigQuery).getDhtmlFilter());
        }else if(bigQuery instanceof JCubeViewQuery){
          componentQueryId = ((JCubeViewQuery)bigQuery).getBaseId();
        }
        // Before this query's id is appended, the two lists have equal sizes only if its branch
        // added no filter. That is the case the placeholder fills, so index i of the filters
        // always matches index i of the ids.
        if(dhtmlFilterList.size() == componentQueryIdList.size())
          dhtmlFilterList.add(null);
        componentQueryIdList.add(new Integer(componentQueryId));
      }
    }
    if(componentQueryIdList.size() > 0){
      // Unboxes the collected ids into the int array that the channel takes.
      int[] componentQueryIds = new int[componentQueryIdList.size()];
      for(int i = 0; i < componentQueryIdList.size(); i++){
        componentQueryIds[i] = ((Integer)componentQueryIdList.get(i)).intValue();
      }
      dataChannel.setComponetQueryIds(componentQueryIds);
      // There is one slot per component id. A query without a filter leaves its own slot null.
      IExpression[] dhtmlFilterExprs = new IExpression[componentQueryIds.length];
      // The array is sized to match the list, so toArray fills it in place.
      dhtmlFilterList.toArray(dhtmlFilterExprs);
      dataChannel.setDhtmlFilters(dhtmlFilterExprs);

      log("[GetDataChannel] dcInstNames={"+dcInstNames+"} "+
          "DataChannelID="+dataChannel.getChannelId()+
          " ComponentQueryIDs={" + componentQueryIdList+"}" +
          " DhtmlFilters={" + dhtmlFilterList+"}");
    }
    else{
      log("[GetDataChannel] dcInstNames={"+dcInstNames+"} "+
          "; No query id exists, return null");
      // The caller gets null even though the channel stays cached in channelMap. isEmpty and
      // getDataChannels both check for this.
      dataChannel = null;
    }
    return dataChannel;
  }

  /**
   * Asks the data service whether the pair's containers return no rows under osfExpr. With no
   * query ids it answers true without calling the service. Both vectors must not be null. Channels
   * are shared per name set, so this replaces any filter and columns set earlier on the same
   * channel.
   */
  public boolean isEmpty(OSFWithDcManager.OsfsDcsPair pair, IExpression osfExpr, Vector allowQualifyNames, Vector allowMappingNames) throws DSException {
    JDataChannel dataChannel = getDataChannel(pair.getDcInstNames());
    if(dataChannel == null){
      log("[isEmpty] OsfDcsPair="+pair+
          " No query id exists, so no data channel, just return true" );
      return true;
    }
    dataChannel.setOnScreenFlt(osfExpr);
    List osfBindMappingNames = pair.getOSFBindMappingNames();
    dataChannel.setColumns((String[])osfBindMappingNames.toArray(new String[0]));

    JDataChannel[] channels = new JDataChannel[] { dataChannel };
    // Passes null spec formulas and false for the deny flag, whereas registFCQry passes each
    // entry's own values.
    JFilterCtrlInfo filterCtrlInfo = new JFilterCtrlInfo(channels, (String[])allowMappingNames.toArray(new String[0]) , null, false);
    filterCtrlInfo.setAllowqualifyName((String[])allowQualifyNames.toArray(new String[0]));

    boolean isEmpty = dataService.isEmpty( filterCtrlInfo );

    log("[isEmpty] OsfDcsPair="+pair +
        " OnScreenFilter="+osfExpr +
        " Columns="+"{"+osfBindMappingNames+"}" +
        " DataChannelID="+dataChannel.getChannelId() +
        " allowMappingNames = " + allowMappingNames +
        " allowQualifyNames = " + allowQualifyNames +
        " Result="+isEmpty);
    return isEmpty;
  }

  /**
   * Fetches the value list for an id returned by registFCQry, logging before and after the call.
   */
  public JDbBufferData[] getFCValueList(int fcQueryID) throws DSException{
    log("[getFCValueList] begin: fcQryId="+fcQueryID);
    JDbBufferData[] fcValueList = dataService.getFCValueList(fcQueryID);
    log("[getFCValueList] for fcQryId ="+fcQueryID+" Result="+fcValueList);
    return fcValueList;
  }

  /**
   * Like the method above, but returns a DataFragment for the given AdapterInfo.
   */
  public DataFragment getFCValueList(int fcQueryID, AdapterInfo pageInfo) throws DSException{
    log("[getFCValueList] begin: fcQryId = "+fcQueryID+";\tAdapterInfo="+pageInfo);
    DataFragment fcValueList = dataService.getFCValueList(fcQueryID, pageInfo);
    log("[getFCValueList] for fcQryId = "+fcQueryID+"; AdapterInfo="+pageInfo+" Result="+fcValueList);
    return fcValueList;
  }

  public void unregistFCQry(int fcQueryID) throws DSException{
    log("[unregistFCQry] begin: fcQryId = "+fcQueryID);
    dataService.unregistFCQry(fcQueryID);
  }

  /**
   * Builds one JFilterCtrlInfo for each entry that yields at least one channel, then registers a
   * single FCValLstQuery over all of them and returns the service's id. Entries with no channel
   * are skipped. If every entry is skipped, or the list is empty, -1 is returned and nothing is
   * registered. For example, three entries where the second has no query ids register a query over
   * two filter-control infos.
   */
  public int registFCQry(List osfEntriesInfos, String columnName,
                         boolean bIncludeNull, int resultDataType) throws DSException{
    log("[registFCQry] begin: Column="+columnName+
        "; bIncludeNull="+bIncludeNull+
        "; osfEntriesInfos="+osfEntriesInfos+
        "; resultDataType "+resultDataType);
    int ret = -1;
    List filterCtrlInfos = new Vector();
    for(int entryIndex = 0; entryIndex < osfEntriesInfos.size(); entryIndex++){
      OnScreenFilterEntriesInfo entriesInfo = (OnScreenFilterEntriesInfo)osfEntriesInfos.get(entryIndex);
      JDataChannel[] dataChannels = getDataChannels(entriesInfo.getPairsWithExp());
      if(dataChannels.length == 0){
        log("[registFCQry] ***** "+entryIndex+" *******  \t\n"+ entriesInfo + " \t\n *************  get data channels has no query id");
        continue;
      }
      filterCtrlInfos.add(new JFilterCtrlInfo(dataChannels, entriesInfo.getMappingNames(), entriesInfo.getSpecFormulaInfos(), entriesInfo.hasDenyColumn()));
      // Channel ids are gathered only for the trace message, and only when tracing is on.
      if(JRLog.isTrace(6)){
        List dataChannelIds = new Vector();
        for(int i=0;i<dataChannels.length; i++){
        	dataChannelIds.add(new Integer(dataChannels[i].getChannelId()));
        }
        log("[registFCQry] ***** "+entryIndex+" *******  \t\n"+ entriesInfo + " \t\n dataChannels=("+dataChannelIds+")");
      }
    }

    if(filterCtrlInfos.size()==0){
      log("[registFCQry] return -1 , for Column="+columnName+
          "; bIncludeNull="+bIncludeNull+
          "; resultDataType="+resultDataType+
          ",  because getting data channels has no query id for it.");
      return ret;
    }
    FCValLstQuery fcQry = new FCValLstQuery((JFilterCtrlInfo[])filterCtrlInfos.toArray(new JFilterCtrlInfo[0]),
                                            columnName, bIncludeNull, false, resultDataType);
    ret = dataService.registFCQry(fcQry);
    log("[registFCQry] Column="+columnName+
        "; bIncludeNull="+bIncludeNull+
        "; resultDataType="+resultDataType+
        ", return register fcQueryId ="+ret);
    return ret;
  }

  /**
   * For each pair with at least one bound mapping name, gets its cached channel and sets that
   * pair's columns and on-screen filter from the map. Pairs with no bound names or no query ids
   * are left out, so the result may be empty but is never null. Pairs with the same name set share
   * one channel: the later pair's columns and filter replace the earlier ones, and that channel
   * appears in the result twice.
   */
  private JDataChannel[] getDataChannels(Map pairsWithExp) throws DSException{
    String mapString = "pairsWithExp={";
    List dataChannelList = new Vector();
    for(Iterator iter = pairsWithExp.keySet().iterator(); iter.hasNext();){
      OSFWithDcManager.OsfsDcsPair pair = (OSFWithDcManager.OsfsDcsPair)iter.next();
      if(pair.getOSFBindMappingNames().size() == 0 ){
        log("[getDataChannels]"+mapString+
            "no match OSFBindMappingNames for the OsfsDcsPair: ={"+pair+
            "}, so need not get DataChannels for it.");
        continue;
      }
      JDataChannel dataChannel = getDataChannel(pair.getDcInstNames());
      if(dataChannel != null){
        dataChannel.setColumns((String[])pair.getOSFBindMappingNames().toArray(new String[0]));
        IExpression expr = (IExpression)pairsWithExp.get(pair);
        dataChannel.setOnScreenFlt(expr);
        dataChannelList.add(dataChannel);
        mapString += "OsfDcsPair=" + pair+" "+
                     "OnScreenFilter=" + expr;
      }
    }

    // The ids are collected only to build the trace message.
    List dataChannelIds = new Vector();
    for(Iterator iter = dataChannelList.iterator(); iter.hasNext();){
      JDataChannel dataChannel = (JDataChannel)iter.next();
      dataChannelIds.add(new Integer(dataChannel.getChannelId()));
    }

    String info = mapString+"}"+"DataChannelIDs={"+dataChannelIds+"}";
    log("[getDataChannels]"+info);

    return (JDataChannel[])dataChannelList.toArray(new JDataChannel[0]);
  }

}
