package jet.export.rtf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.DSArea;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;

class ExportToRtfFlow extends BaseTool {

	private PrintWriter output;

	private boolean inTableCell;

	private int tableDepth, sectionDepth;
	private ImageEngine imageEngine;

	private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";

	private static final String ANSI_CHARSET = "\\ansi";

	private static final String RTF_HEADER = "{\\rtf1";

	private static final String CLOSE_GROUPS = "}}}";

	private static final String CODEPAGE = "cpg936";

	private static final int TWIPS_PER_POINT = 20;

	private static final int TWIPS_PER_INCH = 1440;

	private static final int NO_OBJECT = 0;

	private static final int ROW_SPAN_OBJECT = 1;

	private static final int WIDTH_OBJECT = 2;

	private static final int TABLE_CELL_OBJECT = 3;

	private static final int IMAGE_OBJECT = 4;

	private static final int PICTURE_OBJECT = 5;

	private static final int FIELD_OBJECT = 6;

	private static final int[] bdColor = { 20, 1, 2, 3, 19, 202, 75, 24 };

	private static final int blue = 2;

	private static final int close = 5;

	private static final int GRAPHIC_OBJECT = 4;

	// Various fields used when drawing the document.
	private int clipBottom;

	private static final int ENDS_WITH_MODE = 4;

	private static final int FLUSH_MODE = 1;

	private static final int GET_MODE = 2;

	private static final int ALIGNMENT_MODE = 3;

	private static final int ASCENT_MODE = 4;

	private int fontInfoCache, cellWidth, cellHeight, fontRender;

	public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");

	public static final int TH = ExportToRtfFlow.FMT.getHeight() * TWIPS_PER_POINT;

	public static final int TW = ExportToRtfFlow.FMT
			.stringWidth("JReport Evaluation Copy") * TWIPS_PER_POINT;

	private Hashtable colorTable;

	private Stack offsetStack;

	/**
	 * Writes the image of a map, then an image for each linked area of the map.
	 */
	private void drawMap(DSMap area, int sectionOffset) throws IOException, JRStopEngineException {
		JReportMap map = new JReportMap();
		Image image = map.getMapImage(area);
		if (image == null)
			return;

		Offset offset = (Offset)offsetStack.peek();
		int x = toTwips(area.getX() + offset.dx);
		int y = toTwips(getY(area, sectionOffset));
		int width = area.getWidth();
		int height = area.getHeight();
		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
		
		LinkInfo hasHrefProperty = null;
		switch(getLayoutMode(area)){
		case FLUSH_MODE :
			writePlacedImage(image, false, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case GET_MODE :
			writePlacedImage(image, true, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case ALIGNMENT_MODE :
			writeInlineImage(image, width, height, hasHrefProperty);
			break;
		default :
			// Only a map that follows other children of its paragraph starts a new paragraph;
			// get(0) relies on the map being one of those children.
			if (((JRVisiableResult)area.getParent()) instanceof DSParagraph) {
				if(!area.equals(area.getParent().getChildren().get(0)))
					output.write("{\\par}");
			}
			writeInlineImage(image, width, height, hasHrefProperty);
			output.write("{\\par}");
			break;
		}

		// The push happens only after the early return for a missing image, so the single pop at
		// the end keeps the stack balanced.
		offsetStack.push(new Offset(offset, area.getX(), area.getY()));
		Vector vChildren = area.getChildren();
		int childCount = (vChildren == null) ? 0 : vChildren.size();
		int startYPos = area.getStartYPos();
		for (int ics = 0; ics < childCount; ics++) {
			// Only DSArea children that have link info and at least one rectangle produce output;
			// everything else is skipped.
			JRObjectResult  obj = getRealObject((JRObjectResult) vChildren.get(ics));
			if (obj instanceof DSArea) {
				DSArea hyper = (DSArea) obj;
				LinkInfo info = getLinkInfo(hyper);
				if(info  == null)
					continue;
				// Area rectangles are measured against the map's startYPos rather than the
				// sectionOffset passed in.
				Rectangle[] rects = areaRectangles(hyper, startYPos);
				if (rects == null)
					continue;
				for (int idx = 0; idx < rects.length; idx++) {
					Rectangle r = rects[idx];
					if (r == null)
						continue;
					int wid = (int) r.getWidth();
					int ht = (int) r.getHeight();
					// A blank transparent image the size of each area carries that area's link, so
					// the link covers that part of the map.
					int pixelW = Unit.convertUnitToPixel(wid, 96);
					int pixelH = Unit.convertUnitToPixel(ht, 96);
					BufferedImage bi = new BufferedImage(pixelW, pixelH,
							BufferedImage.TYPE_4BYTE_ABGR);

					// The map's own width and height are no longer needed once its image is
					// written, so these variables are reused for each area.
					width = (int) r.getWidth();
					height = (int) r.getHeight();
					int n1 = toTwips((int) r.getX());
					int m1 = toTwips((int) r.getY());
					writePlacedImage(bi, false, n1, m1, width, height, n1
							+ toTwips(width), m1 + toTwips(height), 0, null, info);

				}
			}
		}
		offsetStack.pop();
	}

	/**
	 * Computes the rectangles covered by an area, shifted by the current offset.
	 * 
	 * @param area
	 *            the Area element to process
	 * @param sectionOffset
	 * @return the rectangles, or null for an unknown shape or an area without children
	 */
	private Rectangle[] areaRectangles(DSArea area, int sectionOffset) {
		Rectangle[] rects = null;
		int shapeType = area.getShapeType();
		Offset offset = (Offset)offsetStack.peek();
		// Shape 1 is a rectangle, 2 a circle, and 3 and 4 are built from child fields; any other
		// type returns null.
		switch (shapeType) {
		case 1: {
			rects = new Rectangle[1];
			int n0 = area.getX() + offset.dx;
			int m0 = getY(area, sectionOffset) + offset.dy;
			int width = area.getWidth();
			int height = area.getHeight();
			Rectangle r = new Rectangle(n0, m0, width, height);
			rects[0] = r;
			break;
		}
		case 2: {
			rects = new Rectangle[1];
			int n0 = area.getX() + offset.dx;
			int m0 = getY(area, sectionOffset) + offset.dy;
			int width = area.getWidth();
			int radius = width / 2;
			// radius*sqrt(1/2)=radius*.707
			int r2 = (int) (0.707 * radius);
			// The circle is given by its bounding box, so the link rectangle is the square
			// inscribed in it. For example, width 100 gives radius 50, r2 35 and a 70-wide square
			// starting 15 units in from the box's left and top.
			int wid0 = r2 * 2;
			int n1 = n0 + radius - r2;
			int m1 = m0 + radius - r2;
			Rectangle r = new Rectangle(n1, m1, wid0, wid0);
			rects[0] = r;
		}
			break;
		case 3:
		case 4:
			List childs = area.getChildren();
			int count = (childs == null) ? 0 : childs.size();
			// An area with no children leaves the result null, and callers skip it.
			if (count > 0) {
				rects = new Rectangle[count];
				for (int i = 0; i < count; i++) {
					// Children of shape 3 and 4 areas must all be DSField, or the cast fails.
					DSField field = (DSField) childs.get(i);
					int n0 = field.getX() + offset.dx;
					int m0 = getY(field, sectionOffset) + offset.dy;
					int width = field.getWidth();
					int height = field.getHeight();
					Rectangle r = new Rectangle(n0, m0, width, height);
					rects[i] = r;
				}
			}
			break;
		}
		return rects;
	}

	private void drawGoogleMap(DSGMap area, int sectionOffset) throws IOException {
		JReportGoogleMap map = new JReportGoogleMap();
		Image image = map.getMapImage(area);
		if (image == null)
			return;

		Offset offset = (Offset)offsetStack.peek();
		int x = toTwips(area.getX() + offset.dx);
		int y = toTwips(getY(area, sectionOffset));
		int width = area.getWidth();
		int height = area.getHeight();
		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
		
		LinkInfo hasHrefProperty = null;
		
		switch(getLayoutMode(area)){
		case FLUSH_MODE :
			writePlacedImage(image, false, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case GET_MODE :
			writePlacedImage(image, true, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case ALIGNMENT_MODE :
			writeInlineImage(image, width, height, hasHrefProperty);
			break;
		default :
			if ((!(((JRVisiableResult)area.getParent()) instanceof DSParagraph)) ||
				(area.equals(area.getParent().getChildren().get(0))))
				;
			else
				output.write("{\\par}");
			writeInlineImage(image, width, height, hasHrefProperty);
			output.write("{\\par}");
			break;
	}
	}

	private void drawGeoMap(DSGeoMap area, int sectionOffset) throws IOException {
		JReportGoMap map = new JReportGoMap();
		Image image = map.getMapImage(area);
		if (image == null)
			return;

		Offset offset = (Offset)offsetStack.peek();
		int x = toTwips(area.getX() + offset.dx);
		int y = toTwips(getY(area, sectionOffset));
		int width = area.getWidth();
		int height = area.getHeight();
		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
		
		LinkInfo hasHrefProperty = null;
		
		switch(getLayoutMode(area)){
		case FLUSH_MODE :
			writePlacedImage(image, false, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case GET_MODE :
			writePlacedImage(image, true, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case ALIGNMENT_MODE :
			writeInlineImage(image, width, height, hasHrefProperty);
			break;
		default :
			if ((!(((JRVisiableResult)area.getParent()) instanceof DSParagraph)) ||
				(area.equals(area.getParent().getChildren().get(0))))
				;
			else
				output.write("{\\par}");
			writeInlineImage(image, width, height, hasHrefProperty);
			output.write("{\\par}");
			break;
	}
	}

	private void applyContainer(DSMultiValueContainer header, int sectionOffset) throws IOException {
		int color = header.getRender();
		exportRender(color, header, sectionOffset, null);
		exportContents(header, sectionOffset);
	}

	/**
	 * Processes a Section container, either positioned or as a (nested) table row.
	 * 
	 * @param section
	 *            the Section element to process
	 * @param sectionOffset
	 *            the global section offset we are currently in
	 */

	private void drawSection(DSSection section, int sectionOffset) throws IOException, JRStopEngineException {
		Vector vChildren = section.getChildren();
		// A section must have a non-null child list.
		int size = vChildren.size();
		int startYPos = section.getStartYPos();

		switch (getLayoutMode(section)) {
		case ROW_SPAN_OBJECT: {
			// sectionDepth counts positioned containers, while tableDepth counts table-row
			// nesting; each is restored on exit.
			sectionDepth++;
			exportContainer(section, sectionOffset);
			exportSectionProperties(section, sectionOffset);
			Offset offset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(offset, section.getX(), getY(section, sectionOffset)));

			for (int i = 0; i < size; i++) {
				JRObjectResult  child = getRealObject((JRObjectResult) vChildren.get(i));
				if (isExport(child)) {
					int type = child.getObjectType();
					exportObject(child, type, startYPos);
				}
			}

			sectionDepth--;
			break;
		}
		default: {
			// tableDepth is raised before the row header because the header uses it to choose
			// between a top-level row and a nested one with the matching \itap level.
			tableDepth++;

			// Set section properties
			appendRowHeader(section);

			// Process section children
			Offset offset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(offset, section.getX(), getY(section, sectionOffset)));
			
			for (int ics = 0; ics < size; ics++) {
				JRObjectResult  obj = getRealObject((JRObjectResult) vChildren.get(ics));
				if (isExport(obj)) {
					int type = obj.getObjectType();
					exportObject(obj, type, startYPos);
				}
			}

			// Finish the section
            appendNestedRows(section);			
			// This is lowered only after appendNestedRows, which needs the same depth as the
			// header.
			tableDepth--;
		}
		}
		// One pop serves both branches, since each pushes exactly one offset.
		offsetStack.pop();
	}

	private void appendRowHeader(DSContainer section) {
		StringBuffer buf = new StringBuffer(256);
		// Passing TWIPS_PER_INCH as the resolution turns the size into twips, the unit of \cellx
		// and \clwWidth.
		int width = (int) Unit.convertUnitToPixel(section.getWidth(), TWIPS_PER_INCH);
		int height = (int) Unit.convertUnitToPixel(section.getHeight(), TWIPS_PER_INCH);
		Color clr = CCUtil.getColorPropertyByName(section, "Background");
		// A top-level row needs a full row definition up front, while a nested row only opens a
		// paragraph at its \itap level; nested row properties are written after its content.
		if (tableDepth <= 1) {
			buf.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")				
				.append(height).append("\\trleft-5");
			buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			buf.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl").append(
					"\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");

			// Cell shading refers to an index in the document colour table, not to an RGB value.
			buf.append("\\clcbpat").append(getColorIndex(clr));

			buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
			buf.append("\\cellx").append(width).append("\n");
		} else {
			buf
					.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0")
					.append("\\itap").append(tableDepth).append("\n");
		}
		output.write(buf.toString());
	}

    private void appendNestedRows(DSContainer section) {
        StringBuffer buf = new StringBuffer(256);
        int width = (int) Unit.convertUnitToPixel(section.getWidth(), TWIPS_PER_INCH);
        int height = (int) Unit.convertUnitToPixel(section.getHeight(), TWIPS_PER_INCH);
        Color clr = CCUtil.getColorPropertyByName(section, "Background");
        // A top-level row ends its cell and then repeats the row definition before \row.
        if(tableDepth <= 1) {
            buf
            .append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
            .append(height).append("\\trleft-5");
            buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\clvertalt")
            .append("\\clbrdrt\\brdrtbl")
            .append("\\clbrdrl\\brdrtbl")
            .append("\\clbrdrb\\brdrtbl")
            .append("\\clbrdrr\\brdrtbl");
                
                buf.append("\\clcbpat").append(getColorIndex(clr));
                
            buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
                
            buf.append("\\cellx").append(width);
                
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0\\cgrid\\langnp1033\\langfenp2052 {\\cell}")
            .append("\n");
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\nowrap\\aspalpha\\aspnum\\faauto\\rin0\\lin0 {")
            .append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
            .append(height).append("\\trleft-5");
            buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\clvertalt")
            .append("\\clbrdrt\\brdrtbl")
            .append("\\clbrdrl\\brdrtbl")
            .append("\\clbrdrb\\brdrtbl")
            .append("\\clbrdrr\\brdrtbl");
                
            buf.append("\\clcbpat").append(getColorIndex(clr));

            buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            
            buf.append("\\cellx").append(width).append("\\row }");
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto")
            .append("\n");
        }
        else {
            // A nested row ends with \nestcell and \nesttableprops/\nestrow; the \nonesttables
            // groups give readers without nested-table support a plain paragraph break instead.
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0")
            .append("\\itap").append(tableDepth).append("{\\nestcell{\\nonesttables\\par}}")
            .append("\n");
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0")
            .append("\\itap").append(tableDepth).append("{{\\*\\nesttableprops");
                
            buf.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
            .append(height).append("\\trleft-5");
                buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\clvertalt")
                .append("\\clbrdrt\\brdrtbl")
                .append("\\clbrdrl\\brdrtbl")
                .append("\\clbrdrb\\brdrtbl")
                .append("\\clbrdrr\\brdrtbl");
                    
            buf.append("\\clcbpat").append(getColorIndex(clr));
            buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            buf.append("\\cellx").append(width).append("\\nestrow}{\\nonesttables\\par}}").append("\n");
        }
        output.write(buf.toString());
    }

	// --- Tabular export ---
	private void drawTabular(DSTabular tabular, int offset) throws IOException, JRStopEngineException {
		Vector vChildren = tabular.getChildren();
		int startYPos = tabular.getStartYPos();
		switch(getLayoutMode(tabular)){
		case ROW_SPAN_OBJECT:{
			sectionDepth++;
			exportContainer(tabular, offset);

			// Process section children
			Offset sectionOffset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(sectionOffset, tabular.getX(), getY(tabular, offset)));
			
			for (int ics = 0; ics < vChildren.size(); ics++) {
				JRObjectResult  obj =  (JRObjectResult) vChildren.get(ics);
				if (isExport(obj)) {
					exportObject(obj, obj.getObjectType(), startYPos);
				}
			}

			sectionDepth--;
			break;
		}
		default:{
			sectionDepth++;

			int width = toTwips(tabular.getWidth());
			int height = toTwips(tabular.getHeight());
			// The picture header is sized in twips and written before the tabular's children.
			appendPictHeader(width, height);// set section width and height

			exportContainer(tabular, offset);

			// Process section children
			Offset sectionOffset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(sectionOffset, tabular.getX(), getY(tabular, offset)));

			for (int ics = 0; ics < vChildren.size(); ics++) {
				JRObjectResult  obj = (JRObjectResult) vChildren.get(ics);
				if (isExport(obj)) {
					exportObject(obj, obj.getObjectType(), startYPos);
				}
			}

			sectionDepth--;
		}
		}
	}

	private void appendPictHeader(int width, int height) {
		StringBuffer buf = new StringBuffer(256);
		buf.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append(
				"{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append(
				"{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");

		buf.append("\\picscalex100\\picscaley100").append("\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
				.append("\\picwgoal").append(width).append("\\pichgoal").append(height).append(
						"\\wmetafile8").append("}}").append("\n");
		output.write(buf.toString());
	}

	// --- Table cell export ---
	private void drawTableCell(DSTabularCell cell, int offset) throws IOException, JRStopEngineException {
		Vector vChildren = cell.getChildren();
		int startYPos = cell.getStartYPos();

		exportContainer(cell, offset);
		int width = toTwips(cell.getWidth());
		int height = toTwips(cell.getHeight());

		Offset sectionOffset = (Offset)offsetStack.peek();
		offsetStack.push(new Offset(sectionOffset, cell.getX(), getY(cell, offset)));

		// Children read inTableCell, cellWidth and cellHeight during export. Only the flag is
		// reset afterwards; the size stays at the last cell's values.
		inTableCell = true;
		cellHeight = height;
		cellWidth = width;

		for (int ics = 0; ics < vChildren.size(); ics++) {
			JRObjectResult  obj = (JRObjectResult) vChildren.get(ics);
			if (isExport(obj)) {
				exportObject(obj, obj.getObjectType(),
						startYPos);
			}
		}

		inTableCell = false;
		offsetStack.pop();
	}

	// --- Container export ---
	private void appendParagraph(DSParagraph paragr, int offset, StringBuffer buffer, boolean chart)
			throws IOException, JRStopEngineException {
		Vector vHyperlinks = new Vector();
		
		Vector vChildren = paragr.getChildren();
		int startYPos = paragr.getStartYPos();

		appendParagraphProperties(paragr, buffer);

		Offset sectionOffset = (Offset)offsetStack.peek();
		offsetStack.push(new Offset(sectionOffset, paragr.getX(), getY(paragr, offset)));

		int type;
		/**
		 * each field template is written only once
		 */
		ArrayList vFieldTemplate = new ArrayList();
		
		for (int ics = 0; ics < vChildren.size(); ics++) {
			JRObjectResult  obj = (JRObjectResult) vChildren.get(ics);
			type = obj.getObjectType();
			// Any object type with the 0x100 bit set is treated as a field and cast to DSField.
			if((type & 0x100) == 0x100) {
				DSField field = (DSField)obj;
				DSTemplatible template = field.getTemplate();
				// Fields are matched by template through equals; the first field with a template
				// is written, and later ones sharing it are dropped.
				if(!vFieldTemplate.contains(template)) {
					appendField(field, startYPos, buffer);
					vFieldTemplate.add(template);
				}
			} 
			else if(obj instanceof DSParagraphText) {
				appendParagraphText((DSParagraphText)obj, startYPos, buffer);
			}
			else if (type == 128) {
				// Layout mode 2 is the same value as GET_MODE.
				if (getLayoutMode((JRVisiableResult) obj) == 2)
					// written after the other children
					vHyperlinks.add(obj);
				else
					appendPicture((DSPicture) obj, startYPos, buffer);
			}
			else if(JRLog.isAd()){
				JRLog
						.print("Export to flow rtf,"
								+ " can not handle this object, its type is:(" + type + ")");
			}
		}
		
		// Deferred pictures keep their original order and are written after all other children but
		// before the paragraph's closing mark.
		for(int i=0;i<vHyperlinks.size();i++)
			appendPicture((DSPicture) vHyperlinks.get(i), startYPos, buffer);

		int fontSize = CCUtil.getIntPropertyByName(paragr, "FontSize");
		// The RTF \fs control counts in half-points, so the raw FontSize property cannot be used
		// directly.
		int fontHeight = toRtfFontSize(fontSize);

		// Chart paragraphs are left open, with no closing paragraph mark and font size.
		if (!chart)
			buffer.append("{\\fs" + fontHeight + "\\par}\n");

		offsetStack.pop();
	}
	
	private void appendPicture(DSPicture pict, int offset, StringBuffer buffer) throws IOException, JRStopEngineException {
		Image image = imageEngine.getImage(true, false, pict).getImage();
		if (image == null)
			return;
		
		LinkInfo info = getLinkInfo(pict);

		Offset sectionOffset = (Offset)offsetStack.peek();

		// Both coordinates include the offset currently on top of the stack.
		int startY = getY(pict, offset) + sectionOffset.dy;
		int startX = pict.getX() + sectionOffset.dx;
		int x = toTwips(startX);
		int y = toTwips(startY);
		int width = pict.getWidth();
		int height = pict.getHeight();
		// A positive clipBottom trims a picture that runs past it. For example, startY 100, height
		// 50 and clipBottom 120 leave height 20. A picture starting below clipBottom is skipped,
		// and clipBottom 0 or less turns clipping off.
		boolean inPage = clipBottom > 0 && clipBottom < startY + height;
		if (inPage) {
			if (clipBottom < startY)
				return;
			height = clipBottom - startY;
		}

		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
	
		// The placed modes only append to the buffer; the inline modes below write the whole
		// buffer, including anything appended to it before this call, to output.
		switch(getLayoutMode(pict)){
		case FLUSH_MODE :
			appendPlacedImage(image, false, x, y, width, height, right, bottom, 0, null, buffer, info);
			break;
		case GET_MODE :
			appendPlacedImage(image, true, x, y, width, height, right, bottom, 0, null, buffer, info);
			break;
		case ALIGNMENT_MODE :
			appendInlineImage(image, width, height, buffer, info);
			output.write(buffer.toString());
			break;
		default :
			// Outside a paragraph, or as a paragraph's first child, the image needs no leading
			// paragraph break; a trailing break is always added.
			if ((!(((JRVisiableResult)pict.getParent()) instanceof DSParagraph)) ||
					pict.equals(pict.getParent().getChildren().get(0)))
				;
			else
				buffer.append("{\\par}");
			appendInlineImage(image, width, height, buffer, info);
			buffer.append("{\\par}");
			output.write(buffer.toString());
			break;
		}
	}

	private void appendField(DSField field, int offset, StringBuffer buffer) throws IOException {
		appendFieldContent(field, 0, 0, buffer, offset);
	}
}
