/*
 * The result element for an OLE object that adds no properties: its stream methods defer to
 * JRVisiableResult. copyObject makes a fresh instance, and dup fills it from superclass state and
 * returns the same object it was given.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * Implements the OLE Object template element.
 */
public class DSOLEObj extends JRVisiableResult {
	
	public DSOLEObj() {
	}
	
	//*************************************************************************
	// datastream stuff
	//*************************************************************************

	@Override
	protected void readProperties(DataInput stream, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(stream, ds);
	}

	@Override
	protected void writeProperties(DataOutput stream) throws IOException {
		super.writeProperties(stream);
	}

	@Override
	protected int propLength() {
		return super.propLength();
	}
	
	//*************************************************************************
	// internal stuff
	//*************************************************************************

	public DSOLEObj dup(DSOLEObj obj) {
		// Only superclass state is copied, as this class declares no fields.
		super.dup(obj);
		return obj;
	}

	@Override
	public Object copyObject() {
		return dup(new DSOLEObj());
	}
}
