/*
 * A JetObjWriter bound to one JetObject given at construction. Only writeTo does work, handing the
 * whole output to JetObjectWriter.save; the hooks before and after writing do nothing.
 */
package jet.jetc;

import java.io.OutputStream;

import jet.controls.JetObject;

/**
 * Writes a JetObject as template text (.rpt) through JetObjectWriter. The file name, without its
 * extension, becomes the class name of the text.
 */
public class ReportTextureWriter implements JetObjWriter {

	protected JetObject toSavedObj = null;

	ReportTextureWriter(JetObject toSavedObj) {
		this.toSavedObj = toSavedObj;
	}

	@Override
	public void beforeWriting(Object... params) throws IllegalArgumentException {
	}

	@Override
	public void writeTo(OutputStream outputStream, String fileName) throws JetRptReportIOException {
		// A null or blank name falls back to the object's instance name.
		if (fileName == null || fileName.trim().isEmpty()) {
			// With no usable file name, the instance name becomes the name passed on to
			// JetObjectWriter.
			fileName = toSavedObj.getInstNameDirectly();
		}
		JetObjectWriter.save(toSavedObj, outputStream, fileName);
	}

	@Override
	public void afterWriting() {
	}
}
