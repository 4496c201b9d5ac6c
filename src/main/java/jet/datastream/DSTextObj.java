/*
 * Holds a text object's fields, grouped by line, together with one document format and one format
 * per paragraph, and reads and writes them as binary properties. add files each DSField under its
 * line, counted from startLine. readProperties and writeProperties handle startLine, finish, the
 * document format and the paragraph formats before the inherited properties, and propLength must
 * match that layout. Children carry paragraph numbers that index paraFormats, so
 * CopyDocParaFormatInfo renumbers them when it drops leading formats. paint draws the border, with
 * a top line only where the object starts at y 0 and a bottom line only when finish is set.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.HashVector;
import jet.util.VersionControlable;

public class DSTextObj extends DSContainer
{
	/**
	 * When false, paint leaves out the bottom border line and passes false for the shadow flags
	 * tied to finish.
	 */
	boolean finish = true;
	/**
	 * Line number of the first line held here; add subtracts it from each field's lineNum to find
	 * the slot in lines.
	 */
	int startLine = 0;
	/**
	 * One Vector of DSField per line, by offset from startLine; slots skipped over by setSize stay
	 * null.
	 */
	Vector lines = new Vector();
	public static final String DEFAULT_PARA_FONT_FACE = "DefaultParaFontFace";
	public static final String DEFAULT_PARA_FONT_SIZE = "DefaultParaFontSize";

	public DSTextObj()
	{
	}

	public void setStartLine(int s)
	{
		startLine = s;
	}

	public int getStartLine()
	{
		return startLine;
	}

	public void setFinish(boolean f)
	{
		finish = f;
	}

	public boolean isFinish()
	{
		return finish;
	}

	public Vector getLines()
	{
		return lines;
	}

	public void add(JRObjectResult res)
	{
		super.add(res);
		if ( res instanceof DSField )
		{
			Object temp = null;
			int lineNo = ((DSField) res).lineNum - startLine;
			if ( lineNo >= lines.size() )
			{
				temp = new Vector();
				lines.setSize(lineNo + 1);
				lines.setElementAt(temp, lineNo);
			}
			else
				temp = lines.elementAt(lineNo);
			((Vector) temp).addElement(res);
		}
	}

	protected void readProperties(DataInput in, DSDataStreamable stream)
		throws IOException, JRStopEngineException
	{
		// startLine travels as a short, so only values in the short range survive a write and
		// read.
		startLine = in.readShort();
		finish = in.readBoolean();
		// Streams without version information carry no format data, and docFormat and paraFormats
		// keep their current values.
		if ( in instanceof VersionControlable )
		{
			int v = ((VersionControlable)in).getVersion();
			// format info is only present in newer streams (version 0 means current)
			if ( (v >= 0X02001A) || (v == 0) )
			{
				readDocFormat(in);
				paraCount = in.readInt();

				readParaFormats(in, paraCount);
			}
		}		
		super.readProperties(in, stream);
	}

	protected void writeProperties(DataOutput out)
		throws IOException
	{
		out.writeShort((short) startLine);
		out.writeBoolean(finish);
		writeDocFormat(out);
		// paraCount is taken from the list here so that writeParaFormats and propLength use the
		// count actually written.
		paraCount = paraFormats.size();
		out.writeInt(paraCount);
		writeParaFormats(out);
		super.writeProperties(out); 
	}

	/**
	 * Adds 3 for the short and the boolean, 4 per document property, 4 for the count and 4 per
	 * property per paragraph. Example: 9 document names and 2 paragraphs add 3 + 36 + 4 + 72 = 115
	 * bytes.
	 */
	protected int propLength()
	{
		int length = super.propLength();
		length += 3;
		length += DOC_PROPERTY_NAMES.length * 4;
		length += 4;
		length += PARA_PROPERTY_NAMES.length * paraCount * 4;
		return length;
	}

	public Object copyObject()
	{
		return dup(new DSTextObj());
	}

	/**
	 * Vector.clone is shallow, so the copy has its own lines and paraFormats lists but shares the
	 * line vectors and format maps inside them.
	 */
	public DSTextObj dup(DSTextObj target)
	{
		super.dup(target);
		target.finish = finish;
		target.startLine = startLine;
		target.lines = (Vector) lines.clone();
		target.paraFormats = (paraFormats == null ? null : (Vector) paraFormats.clone());
		target.docFormat = (docFormat == null ? null : docFormat.clone());
		target.paraCount = paraCount;
		return target;
	}

	/**
	 * top is true only on the piece that starts at y 0, so a text object split across pages gets
	 * one top line and, through finish, one bottom line.
	 */
	public void paint(Graphics g)
	{
		boolean top = (this.getStartYPos() == 0);
		Color fill = this.getTemplate().getBackground(this);
		Color lineColor = this.getTemplate().getBorderColor(this);
		int lineWidth = this.getTemplate().getBorderWidth(this);
		int leftLine = this.getTemplate().getLeftLine(this);
		int topLine = top ? this.getTemplate().getTopLine(this) : 0;
		int bottomLine = finish ? this.getTemplate().getBottomLine(this) : 0;
		int rightLine = this.getTemplate().getRightLine(this);
		boolean shadow = this.getTemplate().getShadow(this);
		Color shadowColor = this.getTemplate().getShadowColor(this);
		int lineWidthInPixel = Unit.convertUnitToPixel(lineWidth, getResolution());
		int shadowWidthInPixel = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, getResolution());
		Rectangle area = getBounds();
		Painter.drawBorder(g,
				new Dimension(area.width, area.height),
				fill,
				lineColor,
				lineWidthInPixel,
				topLine,
				bottomLine,
				leftLine,
				rightLine,
				shadow && finish,
				shadow,
				shadow && finish,
				top,
				shadowColor,
				shadowWidthInPixel);

		super.paint(g);
	}
	
	public static final String DOC_PROPERTY_NAMES[] =
		{
			"Default Tab",
			"Paper Width",
			"Paper Height",
			"Left Margin",
			"Right Margin",
			"Top Margin",
			"Bottom Margin",
			"Text Vertical Alignment",
			"Background"
		};
	/**
	 * Paragraph format count as last read or written; propLength and writeParaFormats depend on
	 * it.
	 */
	private int paraCount = 1;
	public static final String PARA_PROPERTY_NAMES[] =
		{
			"para alignment",
			"First-line indent",
			"Left indent",
			"Right indent",
			"Space before",
			"Space after",
			"Line spacing",
			DEFAULT_PARA_FONT_FACE,
			DEFAULT_PARA_FONT_SIZE };

	private void readDocFormat(DataInput in)
		throws IOException
	{
		// Replaces any earlier document format with a fresh map of the nine document values.
		docFormat = new HashVector(DOC_PROPERTY_NAMES.length);
		readValues(docFormat, DOC_PROPERTY_NAMES, in, 0, DOC_PROPERTY_NAMES.length);
	}
	/**
	 * Writes paraCount entries, so paraCount must not exceed paraFormats.size(); writeProperties
	 * sets it just before.
	 */
	private void writeParaFormats(DataOutput out)
		throws IOException
	{
		for (int i = 0; i < paraCount; i++)
			writeParaFormat(out, (HashVector) paraFormats.get(i));
	}
	private void writeParaFormat(DataOutput out, HashVector paraFormat)
		throws IOException
	{
		writeValues(out, PARA_PROPERTY_NAMES, paraFormat);
	}
	private void writeDocFormat(DataOutput out)
		throws IOException
	{
		writeValues(out, DOC_PROPERTY_NAMES, docFormat);
	}
	/**
	 * Writes one int per name in order; a null map or a missing value becomes 0, so the byte count
	 * never depends on the map's content.
	 */
	private void writeValues(DataOutput out, String names[], HashVector values)
		throws IOException
	{
		for (int i = 0; i < names.length; i++)
		{
			Integer value = (values == null) ? null : (Integer) values.get(names[i]);
			out.writeInt(value == null ? 0 : value.intValue());
		}
	}
	/**
	 * Clears the current formats first, so the list holds exactly count entries afterwards.
	 */
	private void readParaFormats(DataInput in, int count)
		throws IOException
	{
		paraFormats.clear();
		for (int i = 0; i < count; i++)
		{
			HashVector paraFormat = new HashVector(PARA_PROPERTY_NAMES.length);

			// end is inclusive, so this reads seven ints, for indices 0 through 6.
			readValues(paraFormat, PARA_PROPERTY_NAMES, in, 0, 6);
			int v = ((VersionControlable)in).getVersion();
			// default paragraph font values are only present in newer streams
			if ( (v >= 0X02001B) || (v == 0) )
				readValues(paraFormat, PARA_PROPERTY_NAMES, in, 7, 8);
			
			paraFormats.add(paraFormat);
		}
	}
	/**
	 * Reads one int for each index from start to end inclusive, storing it under that name;
	 * indices past end are skipped.
	 */
	private void readValues(HashVector values, String names[], DataInput in, int start, int end)
		throws IOException
	{
		for (int i = start; i < names.length; i++)
		{
			if (i <= end)
				values.put(names[i], new Integer(in.readInt()));
		}
	}

	/**
	 * Takes the other object's document format and its paragraph format list by reference, then
	 * drops formats that come before this object's first child.
	 */
	public void CopyDocParaFormatInfo(DSTextObj otherTextObj)
	{
		setDocFormat(otherTextObj.docFormat);
		this.paraFormats = otherTextObj.paraFormats;
		removeLeadingParaFormats();
	}

	/**
	 * Example: with five formats and a first child on paragraph 2, formats 2 to 4 are kept as a
	 * new list, and every field and picture child has 2 subtracted from its paragraph number. A
	 * first child that is neither a field nor a picture gives offset 0, which leaves everything
	 * unchanged.
	 */
	private void removeLeadingParaFormats()
	{
		if (getChildren().size() <= 0)
			return;
		int headParaFmtNo = getParaFmtOffset((JRObjectResult) getChildren().get(0));
		if (headParaFmtNo == 0)
		{
			return;
		}
		// A new Vector is built instead of trimming in place, so the list shared with the other
		// object is left untouched.
		Vector newParaFormars = new Vector();
		newParaFormars.addAll(paraFormats.subList(headParaFmtNo, paraFormats.size()));
		this.paraFormats = newParaFormars;
		for (int i = 0; i < getChildren().size(); i++)
		{
			JRObjectResult temp = (JRObjectResult) getChildren().get(i);
			shiftParaFmtNO(temp, headParaFmtNo);
		}
	}

	private void shiftParaFmtNO(JRObjectResult res, int shiftBy)
	{
		if (res instanceof DSField)
		{
			DSField field = (DSField) res;
			field.setTextObjParaFmtNO(field.getTextObjParaFmtNO() - shiftBy);
		}
		else if (res instanceof DSPicture)
		{
			DSPicture pic = (DSPicture) res;
			pic.setTextObjParaFmtNO(pic.getTextObjParaFmtNO() - shiftBy);
		}
	}

	private int getParaFmtOffset(JRObjectResult res)
	{
		if (res instanceof DSField)
		{
			return ((DSField) res).getTextObjParaFmtNO();
		}
		else if (res instanceof DSPicture)
		{
			return ((DSPicture) res).getTextObjParaFmtNO();
		}
		return 0;
	}
	/**
	 * Document-level values keyed by DOC_PROPERTY_NAMES; null until read or set.
	 */
	private HashVector docFormat = null;
	/**
	 * Paragraph formats indexed by paragraph number, each keyed by PARA_PROPERTY_NAMES.
	 */
	private Vector paraFormats = new Vector();

	public Vector getAllParasFormat()
	{
		return paraFormats;
	}

	public HashVector getParaFormat(int paraNo)
	{
		return (HashVector) paraFormats.get(paraNo);
	}

	public void addParaFormat(HashVector paraFmt)
	{
		paraFormats.add(paraFmt);
	}

	public HashVector getDocFormat()
	{
		return docFormat;
	}

	/**
	 * Also empties paraFormats, so paragraph formats have to be added after the document format is
	 * set.
	 */
	public void setDocFormat(HashVector docFormat)
	{
		paraFormats.clear();
		this.docFormat = docFormat;
	}
	
	/**
	 * Paragraph sections are numbered from 1 in the text, while their list index starts at 0.
	 */
	public String getFormatString()
	{
		String ls = System.getProperty("line.separator");
		StringBuffer s = new StringBuffer();
		s.append("Document Properies: " + ls);		
		s.append(formatVector(docFormat)).append(ls);
		for(int i=0;i<paraFormats.size();i++)
		{
			s.append(i+1).append(" ").append("paragraph properties").append(ls);
			s.append(formatVector((HashVector)paraFormats.get(i))).append(ls);
		}
		return s.toString();
	}
	
	/**
	 * Reads each entry by position with get(i) and uses that result as the key to look up its
	 * value.
	 */
	private String formatVector(HashVector hv)
	{
		String ls = System.getProperty("line.separator");
		StringBuffer s = new StringBuffer();
		s.append("{" + ls);	
		s.append(ls);
		for (int i = 0; i < hv.size(); i++)
		{
			Object key = hv.get(i); 
			Object value = hv.get(key);
			s.append(key +"= " + value );
			s.append(ls);
		}
		s.append("}" + ls);
		return s.toString();
	}
}
