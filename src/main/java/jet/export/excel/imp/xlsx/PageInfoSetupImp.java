/*
 * Collects page and print settings for one worksheet through setters and emits them as
 * SpreadsheetML. Setters with a range check keep the previous value on bad input and only trace it
 * at level 6. Several fields use sentinels meaning "not set": zero fit counts, pageStart -32766,
 * scale 9, margins -1 and paperSize 0. The writers test these sentinels to decide what to emit.
 * writeFirstPart produces the sheetPr fitting flag, and writeSecondPart produces the printOptions,
 * pageMargins, pageSetup and headerFooter elements, so the caller must invoke each one at its own
 * place in the worksheet.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PaperSize;

public class PageInfoSetupImp implements PageInfoSetup {
	private boolean gridlines;                 // Whether to print gridlines
	/**
	 * Becomes true once setIsPrintGridlines has been called, so printOptions is written, with
	 * either value, only after an explicit choice.
	 */
	private boolean printGridlinesSet;
	private String printerHeader;
	private String printerFooter;
	private boolean landscape;                 // Printer orientation
	/**
	 * Plays the same role for orientation: the attribute appears only after setIsLandscape has
	 * been called.
	 */
	private boolean landscapeSet;                 // Printer orientation
	private short fitHeight;                 // The number of vertical pages to fit the sheet on
	private short fitWidth;                  // The number of horizontal pages to fit the sheet on
	private boolean draft ;                    // Print draft
	private boolean blackAndWhite;             // Print in black and white
	private short pageStart;                 // Page start number
	private byte printCommentFormat;		 // print cell's comments
	private int printDpi;					 // print dpi
	private byte printErrorFormat;			 // print error's format
	private boolean printOrder;				 // print order
	private short scale;					 // scale
	private short footerMargin;				 // footer Margin
	private short headerMargin;				 // header margin
	private short paperSize;				 // paper size
    
    /**
     * The defaults are the "not set" sentinels; scale 9, pageStart -32766 and margin -1 all lie
     * outside what their setters accept, so no setter can store them.
     */
    public PageInfoSetupImp() {
    	gridlines = false;
    	printGridlinesSet = false;
    	landscape = false;
    	landscapeSet=false;
    	fitHeight = 0;
    	fitWidth = 0;
    	draft = false;
    	blackAndWhite = false;
    	pageStart = -32766;
    	printCommentFormat = 0;
    	printDpi = 0;
    	printErrorFormat = 0;
    	printOrder = false;
    	scale = 9;
    	footerMargin = -1;
    	headerMargin = -1;
    	paperSize = 0;
    }

	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setFitHeight(short)
	 */
	public void setFitHeight( short fitH ) {
		// Zero or negative counts are refused, so zero stays the "not fitted" marker that both
		// writers test.
		if (fitH > 0 && fitH <= 32767){
			fitHeight = fitH;
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: Invalid parameter " +  fitH + " (PageInfoSetupImp.setFitHeight(short))");
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setFitWidth(short)
	 */
	public void setFitWidth( short fitW ) {
		if (fitW > 0 && fitW <= 32767){
			fitWidth = fitW;
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: Invalid parameter " +  fitW + " (PageInfoSetupImp.setFitWidth(short))");
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setFooterMargin(short)
	 */
	public void setFooterMargin( short fm ) {
		// Accepts 0 to 3528; the value is divided by 72 on output, so 3528 becomes 49.0 and 36
		// becomes 0.5.
		if (fm >= 0 && fm <= 3528){
			footerMargin = fm;
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: Invalid parameter " +  fm + " (PageInfoSetupImp.setFooterMargin(short))");
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setHeaderMargin(short)
	 */
	public void setHeaderMargin( short hm ) {
		if (hm >= 0 && hm <= 3528){
			headerMargin = hm;
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: Invalid parameter " +  hm + " (PageInfoSetupImp.setHeaderMargin(short))");
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setIsDraftPrint(boolean)
	 */
	public void setIsDraftPrint( boolean db ) {
		draft = db;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setIsLandscape(boolean)
	 */
	public void setIsLandscape( boolean land ) {
		landscape = land;
		landscapeSet = true;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setIsNoColor(boolean)
	 */
	public void setIsNoColor( boolean nc ) {
		blackAndWhite = nc;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setIsPrintGridlines(boolean)
	 */
	public void setIsPrintGridlines( boolean ps ) {
		gridlines = ps;
		printGridlinesSet = true;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPageStart(short)
	 */
	public void setPageStart( short pageStart ) {
		// The lower bound of -32765 keeps -32766, the "not set" marker, from being stored.
		if (pageStart >= -32765 && pageStart <= 32767){
			this.pageStart = pageStart;
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: Invalid parameter " +  pageStart + " (PageInfoSetupImp.setPageStart(short))");
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPaperSize(jet.export.excel.api.PaperSize)
	 */
	public void setPaperSize( PaperSize size ) {
		paperSize = size.getIndex();
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPrintCommentFormat(byte)
	 */
	public void setPrintCommentFormat( byte format ) {
		printCommentFormat = format;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPrintDPI(int)
	 */
	public void setPrintDPI( int dpi ) {
		// Zero and negative values are refused, so 0 stays the marker that leaves both DPI
		// attributes out.
		if (dpi <= 0){
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Xlsx API: Invalid parameter " +  dpi + " (PageInfoSetupImp.setPrintDPI(int))");
			}
		} else {
			printDpi = dpi;
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPrintErrorFormat(byte)
	 */
	public void setPrintErrorFormat( byte errFormat ) {
		printErrorFormat = errFormat;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPrintOrder(boolean)
	 */
	public void setPrintOrder( boolean page ) {
		printOrder = page;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPrinterFooter(java.lang.String)
	 */
	public void setPrinterFooter( String fh ) {
		printerFooter = fh;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setPrinterHeader(java.lang.String)
	 */
	public void setPrinterHeader( String hh ) {
		printerHeader = hh;
	}
	
	/* (non-Javadoc)
	 * @see jet.export.excel.api.PageInfoSetup#setScale(short)
	 */
	public void setScale( short scale ) {
		// Accepts 10 to 400; the default of 9 marks the scale as unset.
		if (scale >= 10 && scale <= 400){
			this.scale = scale;
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Xlsx API: Invalid parameter " +  scale + " (PageInfoSetupImp.setScale(short))");
		}
	}

	// INTERNAL USE ONLY
	void writeFirstPart(XMLStreamWriter xmlsw) throws XMLStreamException {
		// Any nonzero fit count turns fitToPage on; the counts themselves are written later by
		// writeSecondPart.
		if( fitHeight != 0 || fitWidth != 0) {
			xmlsw.writeStartElement("sheetPr");
			xmlsw.writeEmptyElement("pageSetUpPr");
			xmlsw.writeAttribute("fitToPage", "1");
			xmlsw.writeEndElement();
		}
	}

	// INTERNAL USE ONLY
	void writeSecondPart(XMLStreamWriter xmlsw) throws XMLStreamException {
		if(printGridlinesSet) {
			xmlsw.writeEmptyElement("printOptions");
			xmlsw.writeAttribute("gridLines", gridlines?"1":"0");
		}

		// Setting just one margin still writes the whole element: the other margin falls back to
		// 0.3, and left, top, right and bottom use fixed values.
		if ( headerMargin != -1 || footerMargin != -1) {
			xmlsw.writeEmptyElement("pageMargins");
			xmlsw.writeAttribute("left", "0.7");
			xmlsw.writeAttribute("top", "0.75");
			xmlsw.writeAttribute("right", "0.7");
			xmlsw.writeAttribute("bottom", "0.75");
			// For example, a headerMargin of 54 gives 54/72 = "0.75".
			xmlsw.writeAttribute("header", headerMargin!=-1?String.valueOf(headerMargin*1.0/72.0):"0.3");
			xmlsw.writeAttribute("footer", footerMargin!=-1?String.valueOf(footerMargin*1.0/72.0):"0.3");
		}

		// pageSetup is always written, even with no attributes when nothing has been set.
		xmlsw.writeEmptyElement("pageSetup");
		if (landscapeSet) {
			if (landscape){
				xmlsw.writeAttribute("orientation", "landscape");
			} else{
				xmlsw.writeAttribute("orientation", "portrait");
			}
		}
		if( fitHeight != 0){
			xmlsw.writeAttribute("fitToHeight", String.valueOf(fitHeight));	
		}
		if( fitWidth != 0) {
			xmlsw.writeAttribute("fitToWidth", String.valueOf(fitWidth));
		}
		if( draft ){
			xmlsw.writeAttribute("draft", "1");
		}
		if( blackAndWhite ){
			xmlsw.writeAttribute("blackAndWhite", "1");
		}
		// The stored number is written out, and useFirstPageNumber tells readers to apply it.
		if ( pageStart != -32766) {
			xmlsw.writeAttribute("firstPageNumber", String.valueOf(pageStart));
			xmlsw.writeAttribute("useFirstPageNumber", "1");
		}
		// Only codes 1 and 2 map to a value; any other nonzero code writes no attribute.
		if (printCommentFormat != 0) {
			switch(printCommentFormat) {
				case 1:
					xmlsw.writeAttribute("cellComments", "atEnd");
					break;
				case 2:
					xmlsw.writeAttribute("cellComments", "asDisplayed");
					break;
			}
		}
		// One DPI value fills both the horizontal and vertical attributes.
		if (printDpi > 0) {
			xmlsw.writeAttribute("horizontalDpi", String.valueOf(printDpi));
			xmlsw.writeAttribute("verticalDpi", String.valueOf(printDpi));
		}
		// Codes 1 to 3 map to blank, dash and NA; any other code writes nothing.
		if (printErrorFormat != 0) {
			switch(printErrorFormat) {
				case 1:
					xmlsw.writeAttribute("errors", "blank");
					break;
				case 2:
					xmlsw.writeAttribute("errors", "dash");
					break;
				case 3:
					xmlsw.writeAttribute("errors", "NA");
					break;
			}
		}
		// When false, pageOrder is left out entirely.
		if (printOrder) {
			xmlsw.writeAttribute("pageOrder", "overThenDown");
		}
		if (scale != 9) {
			xmlsw.writeAttribute("scale", String.valueOf(scale));
		}
		// An index of 0, the default, writes no paperSize attribute.
		if (paperSize > 0) {
			xmlsw.writeAttribute("paperSize", String.valueOf(paperSize));
		}
		// The header and footer text go into oddHeader and oddFooter as given; writeCharacters
		// escapes XML special characters.
		if (printerHeader != null || printerFooter != null) {
			xmlsw.writeStartElement("headerFooter");
			if (printerHeader != null) {
				xmlsw.writeStartElement("oddHeader");
				xmlsw.writeCharacters(printerHeader);
				xmlsw.writeEndElement();
			}
			if (printerFooter != null) {
				xmlsw.writeStartElement("oddFooter");
				xmlsw.writeCharacters(printerFooter);
				xmlsw.writeEndElement();
			}
			xmlsw.writeEndElement();
		}
	}
	
}
