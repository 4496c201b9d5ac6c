package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;

/**
 *	DSTable is the logic view of a table from a view result tree node's point of view.
 */
public class DSTable extends DSContainer {
  int topAttach = -1;
  int bottomAttach = -1;
  Vector fields = new Vector();

	public DSTable() {
	}

	/**
	 *	Set the index of the object whose bottom attaches with the top of this DSTable, if any.
	 */
	public void setTopAttachIndex(int s) {
		topAttach = s;
	}

	/**
	 *	Return the index of the object whose bottom attaches with the top of this DSTable.
	 *
	 *	@return the index of the object whose bottom attaches with the top of this
	 *		DSTable. -1 if no such object exists.
	 */
	public int getTopAttachIndex() {
		return topAttach;
	}

	/**
	 *	Set the index of the object whose top attaches with the bottom of this DSTable, if any.
	 */
	public void setBottomAttachIndex(int s) {
		bottomAttach = s;
	}

	/**
	 *	Return the index of the object whose top attaches with the bottom of this DSTable.
	 *
	 *	@return the index of the object whose top attaches with the bottom of this
	 *		DSTable. -1 if no such object exists.
	 */
	public int getBottomAttachIndex() {
		return bottomAttach;
	}


	/**
	 * Reads must keep the order writeProperties uses: the parent's properties, then topAttach,
	 * then bottomAttach.
	 */
	protected void readProperties (DataInput in, DSDataStreamable dataStream)
		throws IOException, JRStopEngineException
	{
		super.readProperties(in, dataStream);
		topAttach = in.readInt();
		bottomAttach = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(topAttach);
		out.writeInt(bottomAttach);
	}

	protected int propLength() {
		int len = super.propLength();
		// The two attach indexes written by writeProperties, 4 bytes each.
		len += 8;

		return len;
	}

	/**
	 * Walks up the parents to the first DSPage and uses its communicator's resolution. If there is
	 * no page ancestor, Unit.getResolution() is used. Every ancestor below the page must be a
	 * JRObjectResult, or the cast fails.
	 */
	public final int getResolution() {
		JRObjectResult n = this;
		DSPage page = null;
		Containable c;

		while ((c = n.getParent()) != null) {
			if (c instanceof DSPage) {
				page = (DSPage)c;
				break;
			}
			n = (JRObjectResult)c;
		}

		if (page == null)
			return Unit.getResolution();

		return page.dataStream.getCommunicator().
			getResolution();
	}

	public Object copyObject() {
		return dup(new DSTable());
	}

	public DSTable dup(DSTable into) {
		super.dup(into);

		into.topAttach = topAttach;
		into.bottomAttach = bottomAttach;

		return into;
	}

	/**
	 * Collects the DSField children of every DSSection sibling, one level deep, and keeps them in
	 * fields. An empty result is looked for again on each call. A non-empty one is never
	 * refreshed. Needs a parent.
	 */
	Vector getAllDSFields() {
		if (fields.size() == 0) {
			Vector v = getParent().getChildren();
			for(int i=0 ; i < v.size(); i++) {
	  		if (v.elementAt(i) instanceof DSSection) {
					Vector section_objs = ((DSSection)v.elementAt(i)).getChildren();
		  		for(int j = 0; j < section_objs.size(); j++) {
						if (section_objs.elementAt(j) instanceof DSField) {
			  			fields.addElement(section_objs.elementAt(j));
						}
		  		}
		  	}
			}
  	}
		return fields;
	}

	public void paint (Graphics g) {

		boolean show_border = this.getTemplate().getShowBorder(this);

		super.paint(g);

		if (show_border) {
			g.setColor(Color.black);
			// Subtracting 1 keeps the one-pixel border inside the bounds, so a width of 100 draws
			// from x=0 to x=99.
			g.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);
		}
	}
}
