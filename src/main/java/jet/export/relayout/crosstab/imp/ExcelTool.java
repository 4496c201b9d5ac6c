/*
 * Adapts ExportingInfo to the crosstab Tool interface by passing each export check to
 * ExportingInfo.isExport.
 */
package jet.export.relayout.crosstab.imp;

import jet.datastream.JRObjectResult;
import jet.export.relayout.crosstab.api.Tool;
import jet.export.util.ExportingInfo;

public class ExcelTool implements Tool{

	private ExportingInfo exportingInfo;
	
	public ExcelTool(ExportingInfo exportingInfo){
		this.exportingInfo = exportingInfo;
	}
	

	public boolean isExport(JRObjectResult jr) {
		return exportingInfo.isExport(jr);
	}

}
