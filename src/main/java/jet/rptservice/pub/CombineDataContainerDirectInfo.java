/*
 * Tracks the instance names of data containers merged into one. Each mergeInfo call appends the
 * merged info's name before delegating to the parent merge, and the name list also serves as the
 * process name.
 */
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 合并DirectInfo
 */
public class CombineDataContainerDirectInfo extends DataContainerDirectInfo {

	private Vector includingDC =new Vector();//包含的DC实例名称

	public CombineDataContainerDirectInfo(){
	}
	public CombineDataContainerDirectInfo(DataContainerDirectInfo dataContainerDirectInfo) {
		// Base info is taken first, then mergeInfo makes the passed container the list's first
		// entry.
		this.getBasedInfo(dataContainerDirectInfo);
		this.mergeInfo(dataContainerDirectInfo);		
	}
	
	public Object clone(){
		CombineDataContainerDirectInfo info = new CombineDataContainerDirectInfo();
		// The clone's list is a copy of this object's includingDC.
		info.mergeInfo(this);
		// Replaces the list that mergeInfo(this) just filled with this object's name, so the clone
		// lists the same names as this one.
		info.includingDC = appendAll(new Vector(), this.includingDC);
		
		return info;
	}

	
	public List getIncludingDC() {
		return includingDC;
	}

	public void mergeInfo(DataContainerDirectInfo dataContainerDirectInfo){
		includingDC.addElement(dataContainerDirectInfo.getInstName());
		super.mergeInfo(dataContainerDirectInfo);
	}
	
	private Vector appendAll(Vector v,Vector v1){
		if(v1!=null){
			if(v==null)	
				v=new Vector();
			v.addAll(v1);
		}
		return v;
	}
	
	/**
	 * for merged dc, use the list toString() as the name
	 */
	public String getProcessDCInstName(){
		// Vector.toString joins the names in brackets, e.g. [dc1, dc2].
		return this.includingDC.toString();
	}
	
	/**
	 * 所有内部有效的dc，包括多个合并的dc
	 */
	public List getAllDataContainerInstNames(){
		
		List list = new ArrayList();
		List includingNames = this.getIncludingDC();
		if(includingNames!=null && !includingNames.isEmpty()){
			list.addAll(includingNames);
		}
		
		return list;
	}

}
