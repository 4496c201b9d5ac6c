/*
 * Answers a link's request for a property's runtime value by looking up the linked object by name
 * in the view center's original report view; when that object is an on-screen filter, the filter's
 * current value is taken from the view center.
 */
package jet.rptservice.impl;

import jet.controls.JetObject;
import jet.ireport.osf.OnScreenFilter;
import jet.reportLogic.objectInfo.TransferObjInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.util.link.PropValueProvider;

public class PropValueProviderImpl implements PropValueProvider {
	private IReportViewCenter center;
	
	public PropValueProviderImpl(IReportViewCenter center){
		this.center = center;
	}
	
	/* (non-Javadoc)
	 * @see jet.util.link.PropValueProvider#getPropRuntimeValue(java.lang.String, java.lang.String)
	 */
	public TransferObjInfo getPropRuntimeValue(String linkedObjName, String interactObjName) {
		JetObject obj = center.getOriReportView().nameToObject(linkedObjName);
		if(obj instanceof OnScreenFilter){
			return center.getOnScreenFilterValue((OnScreenFilter)obj);
		}else{
			// interactObjName is not used; no match, or any other kind of object, yields null.
			return null;
		}
	}

}
