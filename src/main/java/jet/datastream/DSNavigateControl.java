/*
 * A navigate control container whose read, write and length methods all defer to DSContainer. It
 * therefore streams exactly the superclass properties and keeps no state of its own.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * Navigate control.
 */
public class DSNavigateControl extends DSContainer {
	
	public DSNavigateControl() {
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
}
