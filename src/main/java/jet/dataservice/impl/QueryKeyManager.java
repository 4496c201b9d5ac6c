/*
 * Allocates integer query ids and lets raw-data queries share an id. getRawDataQueryId looks up
 * queries with an equal RealShareInfo whose mapping names cover the request, raises a reference
 * count and reuses that id, while getQueryId always hands out a new one from the same counter.
 * reduceReferCount releases references. A daemon thread calls removeExpireQueryID every 10
 * seconds, closing and dropping queries that have no references and whose last use is older than
 * expireMillis.
 */
package jet.dataservice.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataservice.api.ShareInfo;

public class
    QueryKeyManager
{
	/**
	 * Five minutes: 1000*60*5 = 300000 ms.
	 */
	private final static long DEFAULT_EXPIRE_MILLIS=1000*60*5;
	private final DSLog log=DSLog.getDSLog(this.getClass().getName());
	//QueryValue need be remove from QueryKeyManager when quey canot use any more.
	private long expireMillis=DEFAULT_EXPIRE_MILLIS;
	//for getRawDataQueryId
	private HashMap idsByShareInfo=new HashMap();
	//for removeExpireQueryID
	private HashMap queryInfos=new HashMap();
	/**
	 * One counter serves both id paths, so shared and unshared ids never collide.
	 */
	private int queryIdCounter=0; 
	private boolean closed;

	public QueryKeyManager(long expireMillis) {
		this.expireMillis=expireMillis;
		startExpireThread();
	}
	public QueryKeyManager() {
		startExpireThread();
	}
	private void startExpireThread(){
		// Loops while closed is false; an InterruptedException only cuts the current sleep short,
		// not the loop.
		final Runnable runnable= new Runnable(){
			@Override
			public void run(){
				while(closed==false){
					removeExpireQueryID();
					try{
						Thread.sleep(10*1000);
					}catch (InterruptedException ex) {
						if(log.isDebugEnabled()){
							log.debug(ex);
						}
					}
				}
			}
		};
		Thread expireThread=new Thread(runnable);
		expireThread.setDaemon(true);
		expireThread.start();
	}
	public void close(){
		closed=true;
	}
	/**
	 * Returns false when an existing id was reused, with its refCount raised and the id set on
	 * query. Returns true when a new id was registered with refCount 1. For example, an equal
	 * query asking for names {a,b} gets the id stored for {a,b,c} and false, unless it is a demand
	 * data source query.
	 */
	public synchronized boolean getRawDataQueryId(ShareInfo si,AQuery query){
		RealShareInfo rsi=null;
		String[] names=null;
		try {
			String policy=null;
			if(query instanceof DataSourceQuery){
				policy=((DataSourceQuery)query).getPolicy();
			}
			rsi = new RealShareInfo(si,((ARawDataQuery)query).getParameterValues(),policy,query);
			names=((ARawDataQuery)query).getMappingNames();
		} catch (DSException ex) {
			//it should not be
		}
		List qids=(List) this.idsByShareInfo.get(rsi);
		if(qids!=null){
			Integer qid=null;
			IdAndName idaName=null;
			Iterator iter=qids.iterator();
			while(iter.hasNext()){
				idaName=(IdAndName) iter.next();
				boolean sameMapping=true;
				if(query instanceof DataSourceQuery){
					//if demand is true, we need exactly the same mapping to make sure is it the same query
					if(((DataSourceQuery)query).isDemand()){
						// Size equality plus the containment check below means the mapping name
						// sets must match exactly.
						sameMapping=(idaName.mappingNames.size()==names.length);
					}
				}
				if(sameMapping && idaName.contain(names)){
					qid=idaName.queryId;
					QueryInfomation info=(QueryInfomation) this.queryInfos.get(qid);
					info.refCount++;
					//modify query id
					query.setQueryId(qid.intValue());
					return false;
				}
			}
		}
		queryIdCounter++;
		query.setQueryId(queryIdCounter);
		this.addIdAndName(rsi,new IdAndName(new Integer(queryIdCounter),names));
		// A lastUse of 0 does not matter while refCount is 1, since removal needs refCount 0.
		this.queryInfos.put(new Integer(queryIdCounter),new QueryInfomation(queryIdCounter,0,1,query));
		return true;
	}

	private void addIdAndName(RealShareInfo rsi,IdAndName idaName) {
		List names=(List) this.idsByShareInfo.get(rsi);
		if(names==null){
			names=new ArrayList();
			names.add(idaName);
			this.idsByShareInfo.put(rsi, names);
		}else{
			names.add(idaName);
		}
	}
	/**
	 * Returns false for an unknown id. When the count reaches 0, lastUse is stamped so the expiry
	 * timeout starts. If needReRun was ever passed for this id, lastUse is instead backdated by
	 * twice expireMillis and removeExpireQueryID runs at once, so the query is closed now rather
	 * than after the timeout.
	 */
	public synchronized boolean reduceReferCount(int id,boolean needReRun) {
		QueryInfomation info=(QueryInfomation) this.queryInfos.get(new Integer(id));
		if(info!=null){
			--info.refCount;
			//we recorded set needReRun query;
			if(needReRun){
				info.ignoreexpire=true;
			}
			if(info.refCount==0){
				info.lastUse=System.currentTimeMillis();
				if(info.ignoreexpire){
					info.lastUse=System.currentTimeMillis()-2*this.expireMillis;
					removeExpireQueryID();
				}
			}
			return true;
		}else{
			return false;
		}
	}
	public synchronized int getQueryId(AQuery query) {
		queryIdCounter++;
		query.setQueryId(queryIdCounter);
		return queryIdCounter;
	}
	/**
	 * Removal goes through the iterators so both maps can be pruned while walking them; a share
	 * bucket whose list becomes empty is dropped too.
	 */
	synchronized void removeExpireQueryID() {
		long current=System.currentTimeMillis();
		current-=this.expireMillis;
		Iterator keys=idsByShareInfo.keySet().iterator();
		RealShareInfo key=null;
		while(keys.hasNext()){
			key=(RealShareInfo) keys.next();
			List names=(List) idsByShareInfo.get(key);
			Iterator iter=names.iterator();
			while(iter.hasNext()){
				Integer id=((IdAndName) iter.next()).queryId;
				QueryInfomation info=(QueryInfomation) queryInfos.get(id);
				if(info.refCount==0 && info.lastUse<current){
					iter.remove();
					queryInfos.remove(id);
					try {
						info.query.close();
					} catch (DSException ex) {
						if(log.isDebugEnabled()){
							log.debug(ex);
						}
					}
				}
			}
			if(names.isEmpty()){
				keys.remove();
			}
		}
	}
	class QueryInfomation {
		final int id;
		long lastUse;
		int refCount;
		final AQuery query;
		//when user set the query need rerun.
		boolean ignoreexpire=false;
		QueryInfomation(int id,long lastUse,int refCount,AQuery query){
			this.id=id;
			this.lastUse=lastUse;
			this.refCount=refCount;
			this.query=query;
		}
	}
	class IdAndName{
		public Integer queryId;
		public HashSet mappingNames=new HashSet();
		public IdAndName(Integer queryId, String[] name) {
			super();
			this.queryId = queryId;
			for (int i = 0; i < name.length; i++) {
				this.mappingNames.add(name[i]);
			}
		}
		public boolean contain(String[] names){
			for(int i=0;i<names.length;i++){
				if(mappingNames.contains(names[i])==false){
					return false;
				}
			}
			return true;
		}
	} 
}
