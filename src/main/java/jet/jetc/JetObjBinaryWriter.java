/*
 * Adapts JetCWriter to JetObjWriter. writeTo casts the held object to JetObject and writes it in
 * binary form, using its instance name when the given name is null or blank. The before and after
 * hooks have empty bodies.
 */
package jet.jetc;

import java.io.OutputStream;

import jet.controls.JetObject;

public class JetObjBinaryWriter implements JetObjWriter {
	
	protected Object toSavedObj = null;
	
	protected JetObjBinaryWriter(Object toSavedObj){
		this.toSavedObj = toSavedObj;
	}
	
	@Override
	public void beforeWriting(Object... params) throws IllegalArgumentException {
	}

	@Override
	public void writeTo(OutputStream outputStream, String packageFileName) throws WriteFailureException {
		if (packageFileName == null || packageFileName.trim().isEmpty()) {
			packageFileName = ((JetObject)toSavedObj).getInstNameDirectly();
		}
		new JetCWriter().write(((JetObject)toSavedObj), outputStream, packageFileName);
	}

	@Override
	public void afterWriting() {
	}

}
