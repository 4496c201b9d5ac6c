/*
 * Writes a JetObject as XML. writeTo hands the object, the stream and a saved-type code (CLSXML,
 * CATXML or WLSD, defaulting to CLSXML) to a new ObjectToXML. The before and after hooks have
 * empty bodies, and the package-private constructor limits creation to jet.jetc.
 */
package jet.jetc;

import java.io.OutputStream;

import jet.controls.JetObject;
import jet.export.xml.ObjectToXML;

public class JetObjXMLWriter implements JetObjWriter {
	
	public static final int CLSXML = 0x0000;
	
	public static final int CATXML = 0x0001;
	
	public static final int WLSD = 0x0002;
	
	protected int savedType = CLSXML;
	
	protected JetObject toSavedObj = null;
	
	
	JetObjXMLWriter(JetObject toSavedObj, int savedType){
		this.toSavedObj = toSavedObj;
		this.savedType = savedType;
	}

	@Override
	public void beforeWriting(Object... params) throws IllegalArgumentException {
	}

	@Override
	public void writeTo(OutputStream outputStream, String fileName) throws JetRptReportIOException {
		new ObjectToXML(toSavedObj,outputStream, savedType);
	}

	@Override
	public void afterWriting() {
	}

}
