/*
 * Builds an on-screen filter entry, either empty or as a copy of another entry's fields.
 */
package jet.reportLogic.objectInfo.osf;

import jet.ireport.osf.OnScreenFilter;
import jet.report.osf.DefaultOSFEntryImpl;

public class OSFEntryInfo extends DefaultOSFEntryImpl{

	public OSFEntryInfo(){
		
	}
	
	public OSFEntryInfo(OnScreenFilter.OSFEntry osfEntry){
		// Each source field is wrapped in a new OSFFieldInfo and added in index order, so field i
		// here matches field i of the source.
		int cnt = osfEntry.getFieldsCount();
		for(int i = 0; i < cnt ; i ++){
			addOSFField(new OSFFieldInfo(osfEntry.getFieldAt(i)));
		}
	}
	
}
