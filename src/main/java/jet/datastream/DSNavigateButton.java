/*
 * A navigate button field that draws itself through a Render from the inherited createRender and
 * reports its Text property as its text. It streams no properties of its own: read, write and
 * length all defer to DSField, so its layout equals the superclass's.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.render.Render;

public class DSNavigateButton extends DSField {
	int renderType = -1;

	public DSNavigateButton() {
	}
	
	// render
	@Override
	public Render getRender() {
		// A new render is created on each call; nothing is cached.
		return createRender();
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

	@Override
	public int getRenderType() {
		// Read from the renderType property on every call.
		return ((Integer)getPropertyByName("renderType").getObject()).intValue();
	}

	@Override
	public void paint(Graphics g) {
		Render render = getRender();
		// Marks the paint as not driven by the field, then draws background, content and border in
		// that order, so the border lands on top of the content.
		render.setPaintCalledByField(false);
		render.paintFieldBackground(g);
		render.paint(g);
		render.paintFieldBorder(g);
	}

	@Override
	public String toString() {
		// Both toString and getText return the Text property's object as a string.
		return getPropertyByName("Text").getObject().toString();
	}
	
	@Override
	public String getText() {
		return toString();
	}
	
	@Override
	public Render getRender(ImageObserver imageObserver) {
		Render r = createRender();
		// Unlike getRender(), this variant also sets the resolution and the image observer on the
		// new render.
		r.setResolution(getResolution());
		r.setImageObserver(imageObserver);
		return r;
	}
}
