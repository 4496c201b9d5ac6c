/*
 * Pairs a list of per-report export entries, fixed at construction, with a target file name or
 * output stream set later.
 */
package jet.bean;

import java.io.OutputStream;
import java.util.List;

public class ExportInformation {
	private String fileName;	
	private OutputStream stream;
	private List reportExportInfos;
	
	
	public ExportInformation(List reportExportInfos){
		this.reportExportInfos = reportExportInfos;
	}
	
	public List getReportExportInfos(){
		return reportExportInfos;
	}

	public void setFileName(String fileName){
		this.fileName=fileName;
	}
	public String getFileName(){
			return fileName;
	}
	public void setStream(OutputStream stream){
		 this.stream=stream;
	}
	
	public OutputStream getStream(){
		return stream;
	}
	
}
