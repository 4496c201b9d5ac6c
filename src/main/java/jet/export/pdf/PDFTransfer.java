/*
 * Drives a report viewer offscreen to export a communicator's pages into a PDFWriter. publish
 * takes one paper size from all page areas and sets the viewer and communicators to 72 dpi. For
 * each page it then opens or adds a PDF page, turns to the page, paints the viewer into the
 * writer's text graphics and restores the resolution. setWriter must come before publish, and
 * afterwards isOpened reports whether any page has opened the document.
 */
package jet.export.pdf;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.util.ExportUtil;
import jet.thinviewer.JReportViewer;

import com.lowagie.text.DocumentException;

/**
 * Paints the pages of a communicator onto the pages of a PDF document through the viewer's own
 * drawing, at 72 pixels per inch, so one pixel is one PDF point. An evaluation copy gets the
 * evaluation notice of PDFConstants at the top of every page, besides the viewer's watermark.
 */
class PDFTransfer extends JReportViewer implements PDFConstants {
	private int targetResolution = DPI;

	private PDFWriter writer;

	private boolean noMargin;

	/**
	 * Whether the groups of the report become the document's bookmarks.
	 */
	private boolean toc;

	/**
	 * Whether the writer has no page yet; the first page opens the document.
	 */
	private boolean firstPage;

	PDFTransfer(Communicator comm, PDFParameter parameter) {
		super(comm);
		this.noMargin = parameter.noMargin();
		this.toc = parameter.hasToc();
	}

	/**
	 * @param firstPage whether the document still has to be opened by the first page
	 */
	void setWriter(PDFWriter writer, boolean firstPage) {
		this.writer = writer;
		this.firstPage = firstPage;
	}

	/**
	 * Tells whether the document has been opened (a page has been written).
	 */
	boolean isOpened() {
		return !firstPage;
	}

	/**
	 * Writes every page of the communicator as one PDF page of the size of the largest page.
	 */
	void publish() throws JRStopEngineException, DocumentException {
		addNotify();
		setFont(new Font("Default", Font.PLAIN, 12));
		setIsForPS(true);
		// The main communicator's resolution is saved here and set back at the end of publish, so
		// the export resolution does not stay on it.
		int pix = mainComm.getResolution();
		mainComm.setResolution(targetResolution);
		res = targetResolution;
		mainComm.waitFinished();
		add(viewerClient);
		dataStream = (DataStream) mainComm.getDataStream(0);

		Rectangle[] areas = computePageAreas(mainComm);
		Rectangle bounds = areas[0];
		bounds.width = Unit.convertUnitToPixel(bounds.width, targetResolution);
		bounds.height = Unit.convertUnitToPixel(bounds.height, targetResolution);
		// The viewer and the paper take the size of the largest page, and the area's origin is not
		// used.
		setBounds(0, 0, bounds.width, bounds.height);
		Dimension paperSize = new Dimension(bounds.width, bounds.height);

		Rectangle bodyArea = areas[1];
		// Without margins the body starts at the page corner; its size is converted either way.
		if (noMargin) {
			bodyArea.x = 0;
			bodyArea.y = 0;
		} else {
			bodyArea.x = Unit.convertUnitToPixel(bodyArea.x, targetResolution);
			bodyArea.y = Unit.convertUnitToPixel(bodyArea.y, targetResolution);
		}
		bodyArea.width = Unit.convertUnitToPixel(bodyArea.width, targetResolution);
		bodyArea.height = Unit.convertUnitToPixel(bodyArea.height, targetResolution);
		viewerClient.setBounds(bodyArea);

		boolean evaluation = dataStream.ie() == 1;
		int total = getTotalPageNumber();
		for (int i = 1; i <= total; i++) {
			// Checked before every page, so a stop request ends the export between pages.
			ExportUtil.checkStop(curComm);
			// Only the first page written opens the document with the paper size, and every later
			// page adds a page of the same size.
			if (firstPage) {
				writer.open(paperSize, Color.white);
				firstPage = false;
			} else {
				writer.initPdfPage(paperSize, Color.white);
			}
			doSaveUndoRedoInfo = false;
			gotoPage(i, false);
			doSaveUndoRedoInfo = true;
			// The current communicator runs at the target resolution only while this page is
			// painted, and its own value is restored after.
			int commRes = curComm.getResolution();
			curComm.setResolution(targetResolution);
			addChild();
			Graphics2D g = writer.getTextGraphics(paperSize.width, paperSize.height);
			// The graphics is disposed in finally, so it is released even when painting throws.
			try {
				paint(g);
				if (evaluation)
					drawEvaluation(g, paperSize.width);
			} finally {
				g.dispose();
			}
			curComm.setResolution(commRes);
			viewerClient.removeAll();
		}
		if (toc && total > 0 && mainComm.getDSTOC() != null)
			writer.drawToc(mainComm.getDSTOC().getTOCNode(), writer.writer.getPageNumber() - total);
		mainComm.setResolution(pix);
	}

	/**
	 * The evaluation notice: the evaluation line, then the contact and phone lines, centred at
	 * the top of the page.
	 */
	private void drawEvaluation(Graphics2D g, int pageWidth) {
		g.setFont(FT.getAwtFont());
		g.setColor(DEF_COLOR);
		// Each line is centred by its own width, e.g. a 612 point page and a width of 300 put the
		// text at x 156; the lines sit BH apart below TH.
		g.drawString(EVAL, (pageWidth - TW) / 2, TH);
		g.setFont(FB.getAwtFont());
		g.setColor(SPE_COLOR);
		g.drawString(CONTACT, (pageWidth - BW1) / 2, TH + BH);
		g.drawString(PHONE, (pageWidth - BW2) / 2, TH + 2 * BH);
	}

	public boolean isShowing() {
		// Reports itself as showing although it is never on screen, so painting code that checks
		// isShowing still runs.
		return true;
	}

	/**
	 * The page area and the printable area over all pages: smallest origin, largest size.
	 */
	private Rectangle[] computePageAreas(Communicator comm) {
		int pageX = Integer.MAX_VALUE, pageY = Integer.MAX_VALUE, pageWidth = 0, pageHeight = 0;
		int bodyX = Integer.MAX_VALUE, bodyY = Integer.MAX_VALUE, bodyWidth = 0, bodyHeight = 0;
		CommEnumeration pages = new CommEnumeration(comm);
		while (pages.hasMoreElements()) {
			DSPage page = (DSPage) pages.nextElement();
			Rectangle r = page.getPageArea();
			pageWidth = Math.max(pageWidth, r.width);
			pageHeight = Math.max(pageHeight, r.height);
			pageX = Math.min(pageX, r.x);
			pageY = Math.min(pageY, r.y);
			r = page.getPrintableArea();
			bodyWidth = Math.max(bodyWidth, r.width);
			bodyHeight = Math.max(bodyHeight, r.height);
			bodyX = Math.min(bodyX, r.x);
			bodyY = Math.min(bodyY, r.y);
		}
		return new Rectangle[] { new Rectangle(pageX, pageY, pageWidth, pageHeight),
				new Rectangle(bodyX, bodyY, bodyWidth, bodyHeight) };
	}
}
