/*
 * Wraps one SimpleLinkValue so it can be passed around and replaced through the setter; the value
 * may be null.
 */
package jet.reportLogic.objectInfo.link;

import jet.report.link.SimpleLinkValue;

public class SimpleLinkInfo {
	
	private SimpleLinkValue simpleLinkValue = null;

	public SimpleLinkInfo(SimpleLinkValue linkValue){
		this.simpleLinkValue = linkValue;
	}
	
	public void setSimpleLinkValue(SimpleLinkValue linkValue){
		this.simpleLinkValue = linkValue;
	}
	
	public SimpleLinkValue getSimpleLinkValue(){
		return this.simpleLinkValue;
	}
}
