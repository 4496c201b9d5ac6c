/*
 * Declares the beforeWriting, writeTo and afterWriting steps for writing a saved object to a
 * stream.
 */
package jet.jetc;

import java.io.OutputStream;

/**
 * 将要保存的对象写成二进制或者XML的接口
 */
public interface JetObjWriter {
	
	
	public void beforeWriting(Object... params) throws IllegalArgumentException ;
	
	public void writeTo(OutputStream outputStream, String fileName) throws JetRptReportIOException;
	
	public void afterWriting();

}
