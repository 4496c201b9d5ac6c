/*
 * Displays one report field from the data stream as an AWT component and reacts to mouse input on
 * it. setProperty must run before paint or any mouse handling, since it stores the DSField those
 * methods read. Fields other than DSBarcode set customPaint and are drawn by the field's own paint
 * method, while barcodes copy font, colour, pattern and text-style properties into this component
 * and are drawn here, either as one baseline string, as the field's stored line-break ranges, or
 * through Painter's wrapping. Clicks follow heat-map group links or drill down, and a popup on a
 * detail field offers ascending or descending sort, after which actionPerformed sorts the
 * enclosing DSSubReport and reloads the viewer.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JViewResource;
import jet.connect.DbValue;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.export.util.FontInfo;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportField extends JReportBox implements ActionListener {
	private DSField field = null;
	/**
	 * Text to draw: the renderer's text for custom-painted fields, the field's string form for
	 * barcodes; left unchanged if that conversion throws.
	 */
	String text = null;
	private boolean strikeOut;
	private boolean underline;
	private boolean wordWrap;
	protected int align;
	private int patternStyle;
	private Color patternColor;
	private Render render = null;
	/**
	 * Zoom factors handed to area and map text fields just before they paint; both stay 1 until
	 * setZoom is called.
	 */
	private double justifyZoom = 1;
	private double zoom = 1;
	/**
	 * True for every field but a DSBarcode; paint then hands drawing to the field's own paint
	 * method instead of drawing here.
	 */
	private boolean customPaint = false;
	
	/**
	 * Stores the two factors only; they take effect at the next paint of an area DB field, area
	 * label or map text field.
	 */
	public void setZoom(double justifyZoom, double zoom) {
		this.justifyZoom = justifyZoom;
		this.zoom = zoom;
	}

	public JReportField() {
		// Enabling mouse events lets processMouseEvent receive clicks and popup triggers even when
		// no mouse listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	@Override
	public void setProperty(PropertySetable ps /*DSField*/) {
		field = (DSField) ps;
		if (!(field instanceof DSBarcode)) {
			// all fields other than barcode are handled through the renderers;
			customPaint = true;
			// A nonzero render type asks for a renderer bound to this component; otherwise the
			// field's default renderer is used.
			if (field.getRenderType() != 0)
				render = field.getRender(this);
			else
				render = field.getRender();
			text = render.getText();
		} else {
			// Only this branch calls the base setProperty; the custom-paint branch keeps none of
			// the box properties.
			super.setProperty(ps);
			customPaint = false;
			patternStyle = getIntPropertyByName(field, "PatternStyle");
			patternColor = getColorPropertyByName(field, "PatternColor");
			setForeground(getColorPropertyByName(field, "Foreground"));
			FontInfo fontInfo = info.getFontInfo(field);
			String fontName = fontInfo.getFontName();
			// Bold and Italic are OR'ed into the style, so both set gives Font.BOLD | Font.ITALIC,
			// which is 3.
			int fontstyle = Font.PLAIN;
			if (getBooleanPropertyByName(field, "Bold"))
				fontstyle |= Font.BOLD;
			if (getBooleanPropertyByName(field, "Italic"))
				fontstyle |= Font.ITALIC;
			setFont(FontSets.getFont(fontName, fontstyle, fontInfo.getFontSize(), resolution));
			strikeOut = getBooleanPropertyByName(field, "StrikeOut");
			underline = getBooleanPropertyByName(field, "Underline");
			wordWrap = getBooleanPropertyByName(field, "WordWrap");
			align = getIntPropertyByName(field, "Alignment");
			// An interruption is logged and rethrown so the caller stops; any other conversion
			// failure is reported and shown in a dialog.
			try {
				text = ((DSField) ps).toString();
			} catch(JRInterruptedException e ) {
				if( JRLog.isError( 2 ) )
					JRLog.error(2, "JRInterruptedException", e);
                throw e;
            } catch (Exception e) {
				// 2401504 cannot convert object to String
				ViewerTools.writeErrorMessage(2401504, e);
				try {
					ShowMessageDialog.showMessageDialog(getParent(), e.getMessage());
				} catch (IllegalArgumentException ex) {
					// 2401505 cannot make MessageBox
					ViewerTools.writeErrorMessage(2401505, ex);
				}
			}
		}
	}

	@Override
	public void paint(java.awt.Graphics g) {
		// Fractional glyph metrics are switched on or off from the viewer-wide
		// JReportViewer.isPrecise flag before any text is measured or drawn.
		if(g instanceof Graphics2D ){
			if(JReportViewer.isPrecise)
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			else
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
		if (customPaint) {
			if(g instanceof Graphics2D){
				// Object types 393514, 393513 and 393473 are cast to area DB field, area label and
				// map text field, which take the zoom factors before painting; any other type
				// paints without them.
				if(field.getObjectType()==393514){
					((DSAreaDBField)field).setZoom(justifyZoom, zoom);
					((DSAreaDBField)field).paint((Graphics2D)g);
				}else if(field.getObjectType()==393513){
					((DSAreaLabel)field).setZoom(justifyZoom, zoom);
					((DSAreaLabel)field).paint((Graphics2D)g);
				}else if(field.getObjectType()==393473){
					((DSMapTextField)field).setZoom(justifyZoom, zoom);
					((DSMapTextField)field).paint((Graphics2D)g);
				}else{
					field.paint((Graphics2D) g);
				}
			}else{
				// Without Graphics2D every custom-painted field, area types included, uses the
				// plain Graphics paint and gets no zoom.
				field.paint(g);
			}
		} else {
			super.paint(g);
			if (text != null && text.length() > 0) {
				Dimension ps = getSize();
				Rectangle rec = new Rectangle(0, 0, ps.width, ps.height);
				// The text rectangle shrinks by each drawn border, three widths for style 5 and
				// one for any other nonzero style; borderWidth 2 with leftStyle 5 moves x right by
				// 6 and narrows the width by 6.
				if (leftStyle != 0) {
					int c = leftStyle == 5 ? 3 : 1;
					rec.x += borderWidth * c;
					rec.width -= borderWidth * c;
				}
				if (topStyle != 0) {
					int c = topStyle == 5 ? 3 : 1;
					rec.y += borderWidth * c;
					rec.height -= borderWidth * c;
				}
				if (rightStyle != 0) {
					int c = rightStyle == 5 ? 3 : 1;
					rec.width -= borderWidth * c;
				}
				if (bottomStyle != 0) {
					int c = bottomStyle == 5 ? 3 : 1;
					rec.height -= borderWidth * c;
				}
				// A shadow removes shadowWidth from the right and bottom, keeping pattern and text
				// off it.
				rec.width -= drawShadow ? shadowWidth : 0;
				rec.height -= drawShadow ? shadowWidth : 0;
				Painter.drawPattern(g, rec, patternColor, patternStyle);
				// Text-object fields draw one string at the field's baseline, with strike and
				// underline bars spanning the whole component width rather than the text width.
				if (field.isTextobjFieldable()) {
					g.setFont(getFont());
					g.setColor(getForeground());
					Painter.drawText(g, text, 0, field.getBaseline());
					if (strikeOut)
						g.fillRect(0, field.getStrikeline(), ps.width, field.getStrikelineWidth());
					if (underline)
						g.fillRect(0, field.getBaseline(), ps.width, field.getUnderlineWidth());
				} else {
					// Each line-break entry is a start offset and a length into the text.
					int[][] linebuffer = field.getLineBreakPos();
					int startLine = field.getStartLine();
					int endLine = field.getEndLine();
					if (linebuffer != null) {
						// With a negative startLine no text is drawn at all.
						if (startLine >= 0) {
							text = Painter.adjustString(text);
							Vector linebreakedString = new Vector(linebuffer.length);
							for (int i = startLine, is = Math.min(linebuffer.length - 1, endLine); i <= is; i++) {
								// Offsets are clamped to the adjusted text and a line starting at
								// or past its end is dropped; text of length 10 with entry {8,5}
								// yields characters 8 to 10.
								int offset = linebuffer[i][0] + linebuffer[i][1];
								if (offset > text.length()) {
                                    offset = text.length();
                                }
								if (linebuffer[i][0] < text.length() ) {
                                    linebreakedString.addElement(text.substring(linebuffer[i][0], offset));
                                }
							}
							drawLines(g, rec, linebreakedString, getFont(), getForeground(), underline, strikeOut, align);
						}
					} else {
						// Object type 260 with FieldType 14 gets the ',' variant of
						// Painter.drawText; every other field uses the plain call.
						if ( (field.getObjectType() == 260) &&
						    (getIntPropertyByName(field, "FieldType") == 14)) {
							Painter.drawText(g, rec, text, getFont(), getForeground(), wordWrap, underline, strikeOut, align, ',');
						} else {
							Painter.drawText(g, rec, text, getFont(), getForeground(), wordWrap, underline, strikeOut, align);
						}
					}
				}
			}
		}
    }

    /**
     * Draws already broken lines inside rec, placing the block vertically and each line
     * horizontally by the justify code, with optional underline and strike bars per line; a null
     * colour draws nothing.
     */
    private void drawLines(Graphics g, Rectangle rec, Vector text, Font font, Color color, boolean underline, boolean strikeOut, int justify) {
		if (color != null) {
			boolean lastline;
			boolean dojustification;
			g.setFont(font);
			FontMetrics fontMetrics = g.getFontMetrics();
			int leading = fontMetrics.getLeading();
			int lineheight = fontMetrics.getHeight();
			int baseline = fontMetrics.getAscent();
			int paragraphHeight = text.size();
			int hy = rec.y;
			// Codes 4-6 and 11 centre the block vertically and 7-9 and 12 put it at the bottom,
			// both adding the leading; other codes start at rec.y. Height 100 with three 20-pixel
			// lines centred gives hy = rec.y + 20 + leading.
			switch (justify) {
				case 4:
				case 5:
				case 6:
				case 11:
					hy += (rec.height - paragraphHeight * lineheight) / 2;
					hy += leading;
					break;
				case 7:
				case 8:
				case 9:
				case 12:
					hy += rec.height - paragraphHeight * lineheight;
					hy += leading;
					break;
			}
			int i = 0;
			g.setColor(color);
			// Drawing stops once the next line's top passes the rectangle's bottom, so overflow is
			// cut whole lines at a time.
			for (; i < paragraphHeight && hy < rec.y + rec.height; i++) {
				int nextY = hy + baseline;
				// A line whose baseline is at or above y 0 is skipped but still advances hy.
				if (nextY > 0) {
					String str = (String) text.elementAt(i);
					int nextX, stringlen = fontMetrics.stringWidth(str), hx = rec.x;
					// Codes 2, 5, 8 centre each line and 3, 6, 9 right-align it one pixel in from
					// the edge; other codes start at rec.x plus the leading. Width 200 and an
					// 80-pixel string centred gives x = rec.x + 60.
					switch (justify) {
						case 2:
						case 5:
						case 8:
							nextX = hx + (rec.width - stringlen) / 2;
							break;
						case 3:
						case 6:
						case 9:
							nextX = hx + (rec.width - stringlen) - 1;
							break;
						default: // left and justify
							nextX = hx + leading;
							break;
					}
					// Codes above 9 justify multi-line text, except lines made only of spaces and
					// newlines and the paragraph's last line.
					if (text.size() > 1 && justify > 9) {
						boolean isCRexist = true;
						char[] chars = str.toCharArray();
						for (int j = 0; isCRexist && j < chars.length; j++)
							isCRexist = isCRexist && (chars[j] == ' ' || chars[j] == '\n');
						// blank lines and the last line are not justified
						dojustification = isCRexist;
						lastline = i == paragraphHeight - 1;
						dojustification = dojustification || lastline;
						if (!dojustification) {
							int l;
							// Trailing spaces are trimmed first so they don't count as gaps; l
							// ends up as the trimmed length used in the two-word test.
							while (((l = str.length()) > 0) && (str.charAt(l - 1) == ' '))
								str = str.substring(0, str.length() - 1);
							int width = fontMetrics.stringWidth(str);
							int result = str.indexOf(' ');
							if (result > 0 && result < l - 1) { // there are at least two words in the string
                                int space_size = fontMetrics.charWidth(' ');
								// Widening repeats while more than one space width is left,
								// passing the number of whole spaces still missing; 30 pixels
								// short with 6-pixel spaces passes 5.
								while ((width = fontMetrics.stringWidth(str)) < rec.width - space_size) {
									str = Painter.adjustJustifyString(str, (rec.width - width) / space_size);
								}
							}
						}
					}
					Painter.drawText(g, str, nextX, nextY);
					// Bar thickness is the font size, plus 2 when bold, divided by 10 and at least
					// 1: size 24 bold gives 26 / 10 = 2 pixels.
					int lineWidth = 1;
					if (font.getSize() + (font.isBold() ? 2 : 0) >= 10) {
                        lineWidth = Math.max((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 1);
                    }
					// Bars use the width of the final, possibly widened, string; the underline
					// sits 2 pixels below the baseline and the strike-out half the ascent above it
					// plus 1.
					int lineLength = fontMetrics.stringWidth(str);
					if (underline)
						g.fillRect(nextX, nextY + 2, lineLength, lineWidth);
					if (strikeOut)
						g.fillRect(nextX, nextY - fontMetrics.getAscent() / 2 + 1, lineLength, lineWidth);
				}
				// nextY already holds the ascent, so adding the rest of the line height moves hy
				// to the next line's top.
				hy = nextY + (lineheight - baseline);
			}
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		JReportViewer viewer = getViewer();
		// Only a single click walks up to look for a linked heat-map group; every other event
		// skips that walk.
		JRObjectResult group = e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 1 ? findGroupParent(viewer, field) : null;
		try {
			// A click on a field in a linked heat-map group follows the group's link; a double
			// click on a field with a drill-down link drills into its group. The sort menu is for
			// detail fields (section type 519), the only sections the sub report sort reorders.
			if (group != null)
				viewer.gotoPage(group);
			else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2 && hasDrillDownLink())
				viewer.drillDown(getStringPropertyByName(field.getSection(), "Group"), field.getSection());
			else if (e.isPopupTrigger() && field instanceof DSDBField && field.getSection() != null && field.getSection().getObjectType() == 519)
				showPopupMenu(e);
		} catch (JRStopEngineException ex) {
			ViewerTools.writeErrorMessage(131600, ex);
		}
		// The event still goes to the base class after the handling above, including when a
		// stop-engine error was logged.
		super.processMouseEvent(e);
	}

	/**
	 * Walks up from the field's parent until the viewer links that parent, it is a DSBody, or its
	 * own parent is not a JRObjectResult; the result is that parent only when it is a
	 * DSChartHeatMapGroupRect, else null.
	 */
	private JRObjectResult findGroupParent(JReportViewer viewer, JRObjectResult result){
		 JRObjectResult groupForLink;
		 JRObjectResult parent = (JRObjectResult)result.getParent();
		 boolean group = parent instanceof DSChartHeatMapGroupRect;
			while (!viewer.hasLink(parent) && parent.getParent() instanceof JRObjectResult) {
				parent = (JRObjectResult)parent.getParent();
				if (parent instanceof DSChartHeatMapGroupRect)
					group = true;
				else
					group  = false;
				if (parent instanceof DSBody)
					break;
			}
			if(group )
				groupForLink =parent;
			else
				groupForLink = null;
		 return groupForLink;
	}
	private void showPopupMenu(MouseEvent e) {
		PopupMenu popMenu = new PopupMenu();
		MenuItem item;

		item = new MenuItem(JViewResource.getLabel("POPMENU_SORTASC"));
		item.setActionCommand("SORTASC");
		item.addActionListener(this);
		popMenu.add(item);

		item = new MenuItem( JViewResource.getLabel("POPMENU_SORTDSC"));
		item.setActionCommand("SORTDSC");
		item.addActionListener(this);
		popMenu.add(item);

		// AWT only shows a popup that has a parent container, so the menu is added to this
		// component's parent before showing it at the click point.
		getParent().add(popMenu);
		popMenu.show(this, e.getX(), e.getY());
	}

	private boolean hasDrillDownLink() {
		int row = 0;
		int column = 0;
		int group = 0;
		JReportViewer viewer = getViewer();
		// A field's own link takes the place of the drill-down (as in the HTML export and the
		// chart); a drill-down viewer drills into its inner groups either way.
		boolean hasLink = viewer.hasLink(field) && !(viewer instanceof JReportDrillDownViewer);
		// Drill-down applies only when checkDrillDown finds a drillable group and no own link
		// blocks it.
		boolean linksup = checkDrillDown( viewer );
		return !hasLink && linksup;
	}

	private boolean checkDrillDown( JReportViewer viewer) {
		boolean linksup = false;
        DSSection section = field.getSection();
		// Only sections of type 515 or 518 are checked; the field must pass isGroupableDetail and
		// the viewer must offer drill-down for the section's Group name.
		if (section != null && (section.getObjectType() == 515 || section.getObjectType() == 518)) {
			String gname = getStringPropertyByName(section, "Group");
			linksup = ((isGroupableDetail(section) && viewer.hasDrillDown(gname)));
		}
		return linksup;
	}

	/**
	 * section's parent must be a DSSubReport. The nearest type-44 child before the section
	 * decides. It is sortable when Grant, Groups and Roles are all empty, otherwise when Cascade is
	 * set. With no such group it is not sortable.
	 */
	private boolean isSortableGroup(DSSection section) {
		DSSubReport subReport = (DSSubReport) section.getParent();
		DSGroup group = null;
		Vector c = subReport.getChildren();
		// If section is not among the children, the scan covers them all and the last type-44
		// child is used.
		for (int i = 0; i < c.size() && c.elementAt(i) != section; i++) {
			if (((JRObjectResult) c.elementAt(i)).getObjectType() == 44) {
                group = (DSGroup) c.elementAt(i);
            }
		}
		if (group != null) {
			if (getStringPropertyByName(group, "Grant").equals("") &&
			    getStringPropertyByName(group, "Groups").equals("") &&
			    getStringPropertyByName(group, "Roles").equals("")) {
                return true;
            }
			return getBooleanPropertyByName(group, "Cascade");
		}
		return false;
	}

	private boolean isGroupableDetail(DSSection section) {
		boolean result=false;
		// Only type 258 fields with GotoDetail set consult their column description; any other
		// field fails without checking the group.
		if (field.getObjectType() == 258 && getBooleanPropertyByName(field, "GotoDetail")) {
			result = ((DSDBField) field).getValue().getColDesc().isGroupable();
		}
		return result && isSortableGroup(section);
	}

	/**
	 * Walks up the AWT parents to the enclosing JReportViewer; this component must sit inside one.
	 */
	private JReportViewer getViewer() {
		Container parent = getParent();
		while (!(parent instanceof JReportViewer))
			parent = parent.getParent();
		return (JReportViewer) parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		Containable parent = field.getParent();
		if (parent != null && parent instanceof DSSection) {
			DSSection section = (DSSection) parent;
			parent = section.getParent();
			// Climbs from the section to the nearest DSPage or DSSubReport; each ancestor on the
			// way must be a JRObjectResult.
			while (!(parent instanceof DSPage) && !(parent instanceof DSSubReport))
				parent = ( (JRObjectResult) parent).getParent();
			// Only a subreport is sorted, by this field's value, in the direction the command
			// names.
			if (parent instanceof DSSubReport) {
				try {
					DSSubReport subRepor = (DSSubReport) parent;
					DbValue val = ( (DSDBField) field).getValue();
					if (command.equals("SORTASC")) {
						subRepor.sort(section, subRepor, val, true);
					} else if (command.equals("SORTDSC")) {
						subRepor.sort(section, subRepor, val, false);
					}
				} catch (JRStopEngineException ex) {
					ViewerTools.writeErrorMessage(131600, ex);
				}
			}
		}
		// The viewer reloads after any command, whether or not a sort ran, so a new order becomes
		// visible.
		getViewer().reload();
	}
}
