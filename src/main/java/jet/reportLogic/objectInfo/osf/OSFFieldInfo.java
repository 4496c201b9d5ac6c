/*
 * Creates an on-screen filter field either from its four parts or by copying them from an existing
 * field.
 */
package jet.reportLogic.objectInfo.osf;

import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.report.osf.DefaultOSFFieldImpl;

public class OSFFieldInfo extends DefaultOSFFieldImpl{

	public OSFFieldInfo(QueryInfo queryInfo, String fieldName, String formatStr, String runtimeColumnName) {
		super(queryInfo, fieldName, formatStr, runtimeColumnName);
	}
	
	public OSFFieldInfo(OSFField osfField){
		// The query info, field name, format string and runtime column name are read from the
		// source field once; later changes to that field are not reflected here.
		super(osfField.getQueryInfo(), osfField.getFieldName(), osfField.getFormatStr(), osfField.getRuntimeColumnName());
	}

}
