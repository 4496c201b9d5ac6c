/*
 * Registry of data channels and their OnScreenFilter objects, both stored under the channel id.
 * getChannelId hands out ids counting up from 0 and is synchronized, so concurrent callers get
 * distinct ids. destroy removes both entries for an id.
 */
package jet.dataservice.impl;

import com.mirevo.util.JRLog;

import jet.dataengine8.core.OnScreenFilter;
import jet.dataservice.api.JDataChannel;
import jet.util.IntKeyHashtable;

public class DataChannelManager {
	private int nextChannelId;

	private IntKeyHashtable channels = new IntKeyHashtable();
	private IntKeyHashtable onScreenFilters = new IntKeyHashtable();
	
	synchronized int getChannelId(){
		return nextChannelId ++;
	}
	
	JDataChannel getDataChlById(int id){
		return (JDataChannel) channels.get(id);
	}
	
	void putDataChannel(int chlId, JDataChannel channelInfo) {
		channels.put(chlId, channelInfo);
	}
	
	OnScreenFilter getRelationTookit(int chlId){
		return (OnScreenFilter) onScreenFilters.get(chlId);
	}
	
	void putRelationTookit(int chlId, OnScreenFilter tookit){
		onScreenFilters.put(chlId, tookit);
	}
	
	void destroy(int chlId){
		channels.remove(chlId);
		onScreenFilters.remove(chlId);
		if(JRLog.isTrace(5)){
			JRLog.trace(5, " data channle manager destroy channel id:"+chlId);
		}
	}

}
