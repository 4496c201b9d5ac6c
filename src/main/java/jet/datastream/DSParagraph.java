/*
 * Serializes a paragraph's own data after the container's: the record id as UTF, the default tab
 * stop, three int arrays, the key list and the split widths. Each array or list is prefixed by its
 * count, or by -1 for null. propLength adds up the same bytes, so it must change together with
 * readProperties and writeProperties. dup gives the copy the same array and Vector objects, not
 * new ones.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Data stream paragraph: a container of the texts, fields and tab marks of one paragraph of a
 * text object. It carries the id of its record, the tab stops of the paragraph (with their
 * alignments and leaders) and, for a paragraph whose data field is split over lines, the keys of
 * its fields and the widths the split parts take.
 */
public class DSParagraph extends DSContainer
{
	/**
	 * Starts as an empty string because DataOutput.writeUTF throws NullPointerException on null,
	 * so setRecID(null) would make writeProperties fail.
	 */
	private String recID = "";

	/** the key of each data field of the paragraph, "" for a field that is not split */
	private Vector allFieldKey = null;

	/** the widths of the parts of a split data field */
	private int[] dirtyFieldSplitWidth = null;

	private int defaultTabStop = 0;
	private int[] stops = null;
	private int[] alignments = null;
	private int[] leaders = null;

	public String getRecID() { return recID; }
	public void setRecID(String recID) { this.recID = recID; }

	public Vector getAllFieldKey() { return allFieldKey; }
	/**
	 * Every element must be a String, since writeProperties casts each one before writing it.
	 */
	public void setAllFieldKey(Vector keys) { this.allFieldKey = keys; }

	public int[] getDirtyFieldSplitWidth() { return dirtyFieldSplitWidth; }
	public void setDirtyFieldSplitWidth(int[] widths) { this.dirtyFieldSplitWidth = widths; }

	public int getDefaultTabStop() { return defaultTabStop; }
	public void setDefaultTabStop(int stop) { this.defaultTabStop = stop; }

	public int[] getStops() { return stops; }
	public void setStops(int[] stops) { this.stops = stops; }

	public int[] getAlignment() { return alignments; }
	public void setAlignment(int[] alignments) { this.alignments = alignments; }

	public int[] getLeaders() { return leaders; }
	public void setLeaders(int[] leaders) { this.leaders = leaders; }

	/**
	 * Reads after the superclass fields, in the order writeProperties writes them: the record
	 * id, the tab stops, the field keys and the split widths.
	 */
	protected void readProperties( DataInput in, DSDataStreamable stream ) throws IOException, JRStopEngineException
	{
		super.readProperties(in, stream);
		recID = in.readUTF();
		defaultTabStop = in.readInt();
		stops = readInts(in);
		alignments = readInts(in);
		leaders = readInts(in);
		int size = in.readInt();
		// -1 restores null and 0 gives an empty Vector, so null and empty lists stay distinct
		// through a round trip.
		if (size < 0) {
			allFieldKey = null;
		} else {
			allFieldKey = new Vector(size);
			for (int i = 0; i < size; i++)
				allFieldKey.addElement(in.readUTF());
		}
		dirtyFieldSplitWidth = readInts(in);
	}

	protected void writeProperties( DataOutput out ) throws IOException
	{
		super.writeProperties(out);
		out.writeUTF(recID);
		out.writeInt(defaultTabStop);
		writeInts(out, stops);
		writeInts(out, alignments);
		writeInts(out, leaders);
		if (allFieldKey == null) {
			out.writeInt(-1);
		} else {
			int size = allFieldKey.size();
			out.writeInt(size);
			for (int i = 0; i < size; i++)
				out.writeUTF((String)allFieldKey.elementAt(i));
		}
		writeInts(out, dirtyFieldSplitWidth);
	}

	protected int propLength()
	{
		// The 2 counts the unsigned short length that writeUTF puts before the encoded bytes of
		// recID.
		int len = super.propLength() + 2 + UTFLength(recID);
		len += 4; // defaultTabStop
		len += intsLength(stops) + intsLength(alignments) + intsLength(leaders);
		// This is the key count, written even when the list is null; each key then adds its own
		// 2-byte prefix and its bytes.
		len += 4;
		if (allFieldKey != null) {
			for (int i = 0; i < allFieldKey.size(); i++)
				len += 2 + UTFLength((String)allFieldKey.elementAt(i));
		}
		len += intsLength(dirtyFieldSplitWidth);
		return len;
	}

	/** an int array goes out as its length (-1 for null) and its values */
	private static int[] readInts(DataInput in) throws IOException
	{
		int size = in.readInt();
		// Only a negative count gives null; 0 gives an empty array, which writeInts writes back as
		// 0.
		if (size < 0)
			return null;
		int[] a = new int[size];
		for (int i = 0; i < size; i++)
			a[i] = in.readInt();
		return a;
	}

	private static void writeInts(DataOutput out, int[] a) throws IOException
	{
		if (a == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(a.length);
		for (int i = 0; i < a.length; i++)
			out.writeInt(a[i]);
	}

	private static int intsLength(int[] a)
	{
		// For example, {10, 20, 30} takes 4 + 3 * 4 = 16 bytes, and null takes only the 4 bytes of
		// its -1 count.
		return 4 + (a == null ? 0 : 4 * a.length);
	}

	public Object copyObject() { DSParagraph o = new DSParagraph(); return dup(o); }

	/**
	 * The tab arrays, the key list and the widths are shared with the copy.
	 */
	public DSParagraph dup( DSParagraph o )
	{
		super.dup(o);
		o.recID = this.recID;
		// The Vector is shared, so adding a key through either paragraph changes both.
		o.allFieldKey = this.allFieldKey;
		o.dirtyFieldSplitWidth = this.dirtyFieldSplitWidth;
		o.defaultTabStop = this.defaultTabStop;
		o.stops = this.stops;
		o.alignments = this.alignments;
		o.leaders = this.leaders;
		return o;
	}
}
