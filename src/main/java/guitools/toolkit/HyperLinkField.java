/*
 * A component that shows either an image or text, blue on white by default, and runs a
 * HyperLinkExecutable when the mouse is released over it, with a hand cursor while the mouse is
 * inside. Its preferred size follows the content only when autoFit is set, and otherwise equals
 * the current size. Externalization writes only the size, display text and URL; image, font,
 * colours, alignment, wrapping and the three export flags are left out. The export flags are only
 * stored here and returned by their getters.
 */
package guitools.toolkit;

import guitools.GuiComponent;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class HyperLinkField extends GuiComponent implements PainterConstants,
		Externalizable {
	private String displayValue;
	private String url;
	private HyperLinkExecutable hyperLinkExecutable;
	private Image displayImage;
	private boolean autoFit = false;
	private boolean wordwrap = false;
	private int alignment = 4;

	private boolean enableHyperlinkOnPDF = true;

	private boolean enableHyperlinkOnExcel = true;

	private boolean enableHyperlinkOnHTML = true;

	public HyperLinkField() {
		// Enabling mouse events makes processMouseEvent receive them even when no listener is
		// registered.
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setBackground(Color.white);
		setForeground(Color.blue);
	}

	public void setDisplayValue(String display) {
		this.displayValue = display;
	}

	public String getDisplayValue() {
		return this.displayValue;
	}

	public void setDisplayImage(Image image) {
		this.displayImage = image;
	}

	public Image getDisplayImage() {
		return displayImage;
	}

	public void setAutoFit(boolean b) {
		this.autoFit = b;
	}

	public boolean getAutoFit() {
		return this.autoFit;
	}

	public void setURL(String url) {
		this.url = url;
		// The URL also becomes the tooltip.
		this.setToolTipText(url);
	}

	public String getURL() {
		return this.url;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int align) {
		alignment = align;
	}

	public void setEnableHyperlinkOnPDF(boolean b) {
		this.enableHyperlinkOnPDF = b;
	}

	public boolean getEnableHyperlinkOnPDF(boolean b) {
		return this.enableHyperlinkOnPDF;
	}

	public void setWordwrap(boolean b) {
		wordwrap = b;
	}
	
	public void setEnableHyperlinkOnExcel(boolean b) {
		this.enableHyperlinkOnExcel = b;
	}

	public boolean getEnableHyperlinkOnExcel(boolean b) {
		return this.enableHyperlinkOnExcel;
	}

	public void setEnableHyperlinkOnHTML(boolean b) {
		this.enableHyperlinkOnHTML = b;
	}

	public boolean getEnableHyperlinkOnHTML(boolean b) {
		return this.enableHyperlinkOnHTML;
	}

	public void setHyperLinkExecutable(HyperLinkExecutable execute) {
		this.hyperLinkExecutable = execute;
	}

	public void paint(Graphics g) {
		Rectangle bounds = this.getBounds();
		// Bounds are moved to the origin because painting uses the component's own coordinates.
		bounds.y = 0;
		bounds.x = 0;
		if (this.displayImage != null) {
			// The image is scaled into the area inset by 1 pixel, with no background fill.
			g.drawImage(displayImage, bounds.x + 1, bounds.y + 1,
					bounds.width - 1, bounds.height - 1, this);
		} else {
			Color b = this.getBackground();
			if (b != null) {
				g.setColor(b);
				g.fillRect(0, 0, bounds.width, bounds.height);
			}
			// Text is drawn over a filled background using the field's font, foreground, wordwrap
			// and alignment.
			Painter.drawText(g, bounds, this.displayValue, this.getFont(), this
					.getForeground(), wordwrap, true, false, alignment);
		}
	}

	public Dimension getPreferredSize() {
		if (!autoFit)
			return getSize();
		if (displayImage != null) {
			Dimension dim = new Dimension();
			// Image.getWidth and getHeight return -1 while the size is not yet known.
			dim.width = displayImage.getWidth(this);
			dim.height = displayImage.getHeight(this);
			return dim;
		}
		Vector rows = new Vector(1);
		// Text size comes from Painter.layoutText with a width limit of 10000.
		return Painter.layoutText(rows, this.displayValue, 10000, this.getFont(),
				(char) 0xffff);
	}

	protected void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
		case MouseEvent.MOUSE_RELEASED: {
			// Runs only when an executable has been set.
			if (this.hyperLinkExecutable != null) {
				String mes = hyperLinkExecutable
						.execute(this, displayValue, url);
				if (mes != null)
					;
			}
			break;
		}
		case MouseEvent.MOUSE_ENTERED: {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		}
		case MouseEvent.MOUSE_EXITED: {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
		}
		// Passed on so registered mouse listeners still get every event.
		super.processMouseEvent(event);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// Order is width, height, display text, URL; readExternal must read in the same order.
		out.writeObject(new Integer(this.getSize().width));
		out.writeObject(new Integer(this.getSize().height));
		out.writeObject(this.displayValue);
		out.writeObject(url);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Java evaluates arguments left to right, so the width is read before the height.
		this.setSize(((Integer) in.readObject()).intValue(),
				((Integer) in.readObject()).intValue());
		displayValue = (String) in.readObject();
		url = (String) in.readObject();
	}
}
