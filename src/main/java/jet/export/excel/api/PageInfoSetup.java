/*
 * Collects the print options of one worksheet through separate setters: paper, scaling or fitting
 * to pages, first page number, print order and orientation. It also covers color and draft modes,
 * gridlines, how comments and errors print, resolution, header and footer margins and text.
 */
package jet.export.excel.api;

/**
 * The print settings of a worksheet: paper, scale, fitting, orientation, margins, header and
 * footer, and how comments and errors are printed.
 */
public interface PageInfoSetup
{
	public void setPaperSize( PaperSize size );

	/**
	 * Scaling by a percentage is the alternative to fitting the sheet to a number of pages.
	 */
	public void setScale( short scale );

	public void setPageStart( short pageStart );

	/**
	 * The number of pages across that the sheet is shrunk to fit; setFitHeight gives the number
	 * down.
	 */
	public void setFitWidth( short pages );

	public void setFitHeight( short pages );

	/**
	 * true prints left to right, then down; false prints down, then across.
	 */
	public void setPrintOrder( boolean leftToRight );

	public void setIsLandscape( boolean landscape );

	public void setIsNoColor( boolean noColor );

	public void setIsDraftPrint( boolean draft );

	public void setIsPrintGridlines( boolean gridlines );

	public void setPrintCommentFormat( byte format );

	public void setPrintErrorFormat( byte format );

	public void setPrintDPI( int dpi );

	public void setHeaderMargin( short margin );

	public void setFooterMargin( short margin );

	public void setPrinterHeader( String header );

	public void setPrinterFooter( String footer );
}
