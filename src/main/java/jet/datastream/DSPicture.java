/*
 * Holds a picture result that is read from and written to the data stream and painted either from
 * a named image resource or from binary data in a record column. readProperties, writeProperties
 * and propLength must stay in step: each handles the stretch height and then the paragraph format
 * number after the superclass properties. paint takes border, color and column settings from the
 * template, draws the border, then decodes the column bytes by media type and draws the image
 * inside the border insets. The paragraph format number links the picture to a format list held by
 * a parent DSTextObj.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.VersionControlable;

public class DSPicture extends JRVisiableResult {

	/**
	 * Stretch height in units; streams below version 5 (other than 0) store pixels, and
	 * readProperties converts them.
	 */
	private int stretchHeight = 0;

	private int readVersion;

	public void setStretchHeight(int value) {
		stretchHeight = value;
	}

	public int getStretchHeight() {
		return stretchHeight;
	}

	protected void readProperties(DataInput di, DSDataStreamable dss)
			throws IOException, JRStopEngineException {
		super.readProperties(di, dss);
		stretchHeight = di.readInt();
		if (di instanceof VersionControlable) {
			readVersion = ((VersionControlable) di).getVersion();
			// Version 0 takes the same path as newer streams and keeps the value as read.
			if (readVersion < 5 && readVersion != 0)
				stretchHeight = Unit.convertPixelToUnit(stretchHeight);
			// The paragraph format number is present only from version 0x2001a or in version 0
			// streams; otherwise the field keeps its initial -1.
			if (readVersion >= 0x2001a || readVersion == 0)
				paraFormatNo = di.readInt();
		}
	}

	protected void writeProperties(DataOutput tw) throws IOException {
		super.writeProperties(tw);
		tw.writeInt(stretchHeight);
		tw.writeInt(paraFormatNo);
	}

	protected int propLength() {
		int len = super.propLength();
		len += 4; // stretchHeight
		// Four bytes for paraFormatNo, matching the second writeInt in writeProperties.
		len += 4;
		return len;
	}

	public Object copyObject() {
		return dup(new DSPicture());
	}

	public DSPicture dup(DSPicture obj) {
		super.dup(obj);
		obj.stretchHeight = stretchHeight;
		obj.paraFormatNo = paraFormatNo;
		return obj;
	}

	public void paint(Graphics g) {
		Image picture = null;
		// Object type 128 paints only the image named by the PictureName property, stretched to
		// the full bounds, with no border.
		if (getObjectType() == 128) {
			picture = getImgResourceByPropertyName("PictureName").getImage();
			if (picture != null) {
				g.drawImage(picture, 0, 0, getBounds().width,
						getBounds().height, null);
			}
			return;
		}

		Color bc = getTemplate().getBorderColor(this);
		int border = getTemplate().getBorderWidth(this);
		Color back = getTemplate().getBackground(this);
		int t = getTemplate().getTopLine(this);
		int b = getTemplate().getBottomLine(this);
		int l = getTemplate().getLeftLine(this);
		int r = getTemplate().getRightLine(this);
		boolean shadow = getTemplate().getShadow(this);
		Color rc = getTemplate().getShadowColor(this);
		String cn = getTemplate().getColumnName(this);

		int resolution = getResolution();
		int pborder = Unit.convertUnitToPixel(border, resolution);
		int rw = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,
				resolution);
		// The border is drawn first so that the picture painted later sits inside it.
		Rectangle r1 = getBounds();
		Painter.drawBorder(g, new Dimension(r1.width, r1.height), back, bc,
				pborder, t, b, l, r, shadow, rc, rw);

		DbBinary cell;

		cell = (DbBinary) getRecord().getCell(cn);

		// A null cell leaves just the border.
		if (!cell.isNull()) {
			byte[] stream;
			stream = cell.get();
			int mediaType = ((Integer) getPropertyByName("MediaType")
					.getObject()).intValue();
			if (stream != null && stream.length > 0) {
				// media type 2: detect the format from the data
				if (mediaType == 2)
					mediaType = PictureFileFormatDetector
							.getPictureFileType(stream);

				// MediaTracker makes paint wait until the image is fully loaded, so drawImage does
				// not draw a partial image.
				MediaTracker mt = new MediaTracker(new Container());
				if (mediaType == 4)
					picture = java.awt.Toolkit.getDefaultToolkit()
							.createImage(stream);
				else if (mediaType == 0) {
					picture = java.awt.Toolkit.getDefaultToolkit()
							.createImage(stream);
				} else if (mediaType == 3)
					picture = java.awt.Toolkit.getDefaultToolkit()
							.createImage(stream);
				else if (mediaType == 1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(stream);
					DataInputStream dis = new DataInputStream(bis);
					BitmapReader jb = BitmapReader.loadFromBMP(dis);
					if (jb != null)
						picture = Toolkit.getDefaultToolkit().createImage(
								jb.getMemImgSrc());
					try {
						bis.close();
						dis.close();
					} catch (IOException ex) {
						if (JRLog.isError(2))
							JRLog.error(2, ex);
					}
				}
				if (picture != null) {
					mt.addImage(picture, 0);
					// An interrupt is only logged; the picture is still drawn with whatever has
					// loaded.
					try {
						mt.waitForID(0);
					} catch (InterruptedException ex) {
						if (JRLog.isError(2))
							JRLog.error(2, ex);
					}

					// Offsetting y by the start Y position in pixels shifts the picture up, so
					// only the part from that position on lands in the bounds.
					int y1 = Unit.convertUnitToPixel(getStartYPos(), resolution);
					Rectangle pictureRect = new Rectangle(0, -y1, r1.width,
							r1.height);
					// line style 5 takes three border widths, other styles one
					if (l != 0) {
						// For example, with pborder 2 and left style 5, x moves right by 6 and the
						// width shrinks by 6; any other nonzero style uses 2.
						pictureRect.x += ((l == 5 ? 3 : 1) * pborder);
						pictureRect.width -= ((l == 5 ? 3 : 1) * pborder);
					}

					if (t != 0) {
						pictureRect.y += ((t == 5 ? 3 : 1) * pborder);
						pictureRect.height -= ((t == 5 ? 3 : 1) * pborder);
					}

					if (r != 0)
						pictureRect.width -= ((r == 5 ? 3 : 1) * pborder);

					if (b != 0)
						pictureRect.height -= ((b == 5 ? 3 : 1) * pborder);

					// A shadow reserves the default shadow width, converted to pixels, on the
					// right and bottom.
					pictureRect.width -= (shadow ? rw : 0);
					pictureRect.height -= (shadow ? rw : 0);
					g.drawImage(picture, pictureRect.x, pictureRect.y,
							pictureRect.width, pictureRect.height, null);
				}
			}
		}
	}

	/**
	 * -1 means no paragraph format; getTextObjParaFmts then returns null.
	 */
	private int paraFormatNo = -1;

	public int getTextObjParaFmtNO() {
		return paraFormatNo;
	}

	public void setTextObjParaFmtNO(int i) {
		paraFormatNo = i;
	}

	public HashVector getTextObjParaFmts() {
		HashVector result = null;
		// Returns null unless the number is 0 or more and the direct parent is a DSTextObj.
		Containable parent = getParent();
		if (paraFormatNo >= 0 && parent != null
				&& (parent instanceof DSTextObj))
			result = ((DSTextObj) parent).getParaFormat(paraFormatNo);

		return result;
	}

	/**
	 * Not read, written, copied or counted by propLength, so it lives only in memory.
	 */
	private int imageType;
	public int getImageTpye(){
		return imageType;
	}
	public void setImageTpye(int i){
		imageType = i;
	}
}
