/*
 * Builds the RTF for one page. The constructor writes page and section setup into header, and the
 * draw, fill and add methods append RTF fragments to body, taking them from shape, paragraph,
 * table, text box, field and image writers. To bound memory, body is moved to a temporary file
 * from the Cache after 2000 counted appends and before every table. output then writes header, the
 * page header, the page footer, the temporary file and finally what is left in body, so fragments
 * keep the order they were added in. Call output once, after every add and after setPageHeader and
 * setPageFooter.
 */
package jet.export.rtf.imp;

import com.mirevo.resstore.OutOfSpaceException;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageFooter;
import jet.export.rtf.api.PageHeader;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TextBox;
import jet.export.rtf.api.flow.FlowObj;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.rtf.api.writer.ImageFieldWriter;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableWriter;
import jet.export.rtf.api.writer.TextBoxWriter;
import jet.export.rtf.api.writer.TextFieldWriter;
import jet.export.util.Cache;

public class PageWriter extends WriteTool implements DocPageWriter {
	/**
	 * Holds the fragments added since the last flush; each flush replaces it with an empty buffer
	 * and output nulls it.
	 */
	private StringBuffer body = new StringBuffer();
    /**
     * Holds the page and section setup, plus any \headery and \footery appended later; output
     * writes it first and then nulls it.
     */
    private StringBuffer header = new StringBuffer();
	/**
	 * Sets the z-order of images on this page: each writeImage uses the current value and then
	 * increments it, so later images get a higher \shpz.
	 */
	private int shapeCount = 0;
	private GlobalDoc doc;
	/**
	 * Resets paragraph (\pard) and character (\plain) formatting and sets the font size to 10
	 * half-points before each image shape.
	 */
	private static final String PARAGRAPH_RESET = "\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar" +
	"\\adjustright \\fs10\\cgrid ";
	private FillInfo fillInfo = new FillInfo();
	private PageInfo pageInfo;
	/**
	 * Stream and file for spilled body content; the first flush creates both lazily, and output
	 * closes the stream and deletes the file.
	 */
	private BufferedOutputStream tempStream;
	private File tempFile;
	/**
	 * Number of counted appends since the last flush; checkFlush compares it against 2000.
	 */
	private int pendingCount;
	private Cache cache;
	private RtfPageHeaderWriter pageHeader;
	private RtfPageFooterWriter pageFooter;


	/**
	 * The first page also writes the document-level paper size, margins, landscape flag and
	 * optional background before its section settings. Every later page starts with a \sect break
	 * instead, so each page becomes its own section with its own size and margins. All sizes come
	 * from PageInfo unchanged.
	 */
	public PageWriter(Cache cache, PageInfo info, GlobalDoc doc, boolean isFirstPage){
		this.cache = cache;
		pageInfo = info;
		this.doc = doc;
        int width = info.getWidth();
        int height = info.getHeight();
        StringBuffer pageInfor = null;
        if(isFirstPage){
        	pageInfor = new StringBuffer(128);
            pageInfor.append("{\\stylesheet").append("\\viewkind1\\viewscale100}")
                     .append("\\paperw").append(width)
            		 .append("\\paperh").append(height)
            		 .append("\\margl").append(info.getLeftMargin())
            		 .append("\\margr").append(info.getRightMargin())
            		 .append("\\margt").append(info.getTopMargin())
            		 .append("\\margb").append(info.getBottomMargin());

            // A page is landscape only when it is strictly wider than tall; a square page stays
            // portrait.
            if(width>height){
            	pageInfor.append("\\landscape");
            }
            
            Color backGround = info.getBackGround();
            // The background shape is written only when the colour is non-null and its ARGB value
            // differs from opaque Color.WHITE, so a missing or white background adds nothing.
            if(backGround!=null && backGround.getRGB() != Color.WHITE.getRGB()){
                
                // Document background shape with zero extent at the origin, placed behind the text
                // (\shpfblwtxt1) and filled with the colour returned by getColor.
                pageInfor.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst")
            	.append("\\shpleft0\\shptop0\\shpright0\\shpbottom0")
            	.append("\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore")
            	.append("\\shpwr0\\shpwrk0\\shpfblwtxt1");
                

                pageInfor.append("{\\sp{\\sn shapeType}{\\sv ").append(1).append("}}");
                pageInfor.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");

                pageInfor.append("{\\sp{\\sn fillColor}{\\sv " + getColor(info.getBackGround()) + "}}");
                pageInfor.append("{\\sp{\\sn fFilled}{\\sv 1}}").append("{\\sp{\\sn lineWidth}{\\sv 0}}")
                	   .append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn bWMode}{\\sv 9}}")
                       .append("{\\sp{\\sn fBackground}{\\sv 1}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
                       .append("}}}");

            }
            
            // The section settings repeat the page size and margins, so this section carries them
            // as well as the document defaults.
            pageInfor.append("\\sectd");
            if(width>height){
                pageInfor.append("\\lndscpsxn");
            }
            
            pageInfor.append("\\pgwsxn").append(width)
            		 .append("\\pghsxn").append(height)
            		 .append("\\marglsxn").append(info.getLeftMargin())
            		 .append("\\margrsxn").append(info.getRightMargin())
            		 .append("\\margtsxn").append(info.getTopMargin())
                     .append("\\margbsxn").append(info.getBottomMargin())
                     .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        }else{
        	pageInfor = new StringBuffer(128);
        	// Closes the previous page's section inside a group set to font size 2 half-points.
        	pageInfor.append("{\\fs2 \\sect}\n");
            pageInfor.append("\\sectd");
            if(width>height){
                pageInfor.append("\\lndscpsxn");
            }
            
            pageInfor.append("\\pgwsxn").append(width)
            		 .append("\\pghsxn").append(height)
            		 .append("\\marglsxn").append(info.getLeftMargin())
            		 .append("\\margrsxn").append(info.getRightMargin())
            		 .append("\\margtsxn").append(info.getTopMargin())
                     .append("\\margbsxn").append(info.getBottomMargin())
                     .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");

        }
        header.append(pageInfor.toString());        
        pageInfor = null;
	}

	/**
	 * Draws a type-0 RtfShape with the given line style; like every counted append, it may first
	 * flush body to the temporary file.
	 */
	public void drawLine(int x, int y, int w, int h, LineInfo lineInfo) throws IOException, OutOfSpaceException{
		RtfShape shape = new RtfShape(doc);
		shape.setPosition(x, y, w, h);
		shape.setType(0);
		shape.setBorderInfo(lineInfo);

		checkFlush();
		body.append(shape.getContents());
		shape = null;
	}
	
	public void drawShape(int x, int y, int w, int h, FillInfo fillInfo, LineInfo borderInfo, int type) throws IOException, OutOfSpaceException {
        RtfShape shape = new RtfShape(doc);
        // Corners are given as left, top, right, bottom. For example, x=10, y=20, w=100, h=50
        // gives 10, 20, 110, 70.
        shape.setPosition(x, y, x+w, y+h);
        shape.setType(type);

        shape.setFillInfor(fillInfo);
        shape.setBorderInfo(borderInfo);
        
		checkFlush();
		body.append(shape.getContents());
		shape = null;
    }

	public void output(BufferedOutputStream writer) throws IOException {
		// Each part is nulled after it is written to free memory, so output must be called only
		// once.
		writer.write(header.toString().getBytes());
		header = null;
		if(pageHeader!=null){
			writer.write(pageHeader.getContents().getBytes());
		}
		pageHeader = null;
		if(pageFooter!=null){
			writer.write(pageFooter.getContents().getBytes());
		}
		pageFooter = null;
		// The stream exists only if at least one flush happened. It is flushed and closed before
		// the file is read, so the file length includes every buffered byte.
		if(tempStream!=null){
			try{
				tempStream.flush();
				tempStream.close();
				tempStream = null;
				long len = tempFile.length();
				if(len>0){
					FileInputStream fis = new FileInputStream(tempFile);
					try{
						int readed = -1;
						// The buffer is the file length capped at 5242880 bytes. For example, a
						// 1000-byte file gets a 1000-byte buffer and is copied in one read.
						int bufSize = len>5242880? 5242880: (int)len;
						byte[] buf = new byte[ bufSize];
						readed = fis.read(buf);
						while(readed>0){
							writer.write(buf, 0, readed);
							readed = fis.read(buf);
						}
						// Nulling fis after a normal close stops the finally block from closing it
						// again; that block closes it only when a read or write threw.
						fis.close();
						fis = null;
						buf = null;
					}
					finally{
						if(fis!=null){
							fis.close();
						}	
					}
				}
			}
			finally{
				// The temporary file is deleted even if copying fails.
				cache.delete(tempFile);
				tempFile = null;
			}
		}
		// Body is written last because it holds the fragments added after the most recent flush.
		writeBody(writer);
		body = null;
	}
	/**
	 * Called before each counted append. When 2000 appends are pending it flushes them and then
	 * counts the new one, so on the 2001st call pendingCount goes from 2000 to 0 and then to 1.
	 */
	private void checkFlush() throws OutOfSpaceException, IOException{
		if(pendingCount >=2000){
			flushToTempFile();
			pendingCount = 0;
		}
		pendingCount ++;
	}
	/**
	 * Opens the temporary file on first use and keeps appending to the same stream afterwards, so
	 * the spilled fragments stay in order.
	 */
	private void flushToTempFile() throws OutOfSpaceException, IOException{
		if(tempStream==null){
			tempFile = cache.getNextTemporaryFile();
			FileOutputStream fos = new FileOutputStream(tempFile);
			tempStream = new BufferedOutputStream(fos);
		}
		writeBody(tempStream);
		body = new StringBuffer();
	}
	private void writeBody(BufferedOutputStream writer) throws IOException{
		// String.getBytes uses the platform default charset.
		writer.write(body.toString().getBytes());
	}
	/**
     * <p>add a table to this page</p>
     * @param table Table type
     * @throws IOException error
     */
	public void addTable(Table table) throws IOException, OutOfSpaceException {
		// The newline is flushed together with the pending fragments, so each table starts an
		// empty body. The table itself is not counted in pendingCount.
		body.append("\n");
		flushToTempFile();
		// Requires a TableWriter implementation; any other Table throws ClassCastException.
		body.append(((TableWriter)table).getContents());
		table = null;
	}
	/**
	 * <p>add a paragraph to this page</p>
	 * @param paragraph Paragraph
	 */
	public void addParagraph(Paragraph paragraph) throws OutOfSpaceException, IOException {
		checkFlush();
		// Requires a ParagraphWriter and appends its getContents form, not getNoEndContents.
		body.append(((ParagraphWriter)paragraph).getContents());
	}
	/**
	 * <p>add a TextBox to this page</p>
	 * @param box TextBox
     * @throws IOException error
	 */
	public void addTextBox(TextBox box) throws IOException, OutOfSpaceException {
		checkFlush();
		body.append(((TextBoxWriter)box).getContents());
	}
	/**
	 * <p>fill the background of this page</p>
	 * @param x left of the filling area
	 * @param y top of the filling area
	 * @param w width of the filling area
	 * @param h height of the filling area
	 * @param fillInfo FillInfo
	 */
	public void fillBackGround(int x, int y, int w, int h, FillInfo fillInfo) throws IOException, OutOfSpaceException{
		// A null fill returns before anything is drawn or counted.
		if(fillInfo==null)return;

		// The plain background fill uses shape type 1 with setBackDoc(true) and sets no border,
		// whereas fillRoundBoxBackGround uses type 2 and passes a null border.
		RtfShape shape = new RtfShape(doc);
		shape.setPosition(x, y, x+w, y+h);
        shape.setType(1);
		shape.setFillInfor(fillInfo);
		this.fillInfo.clear();
		shape.setBackDoc(true);
		
		checkFlush();
		body.append(shape.getContents());
		shape = null;
	}
	/**
	 * <p>fill round box background</p>
	 * @param x left of the filling area
	 * @param y top of the filling area
	 * @param w width of the filling area
	 * @param h height of the filling area
	 * @param fillInfor FillInfo
	 */
	public void fillRoundBoxBackGround(int x, int y, int w, int h, FillInfo fillInfor) throws IOException, OutOfSpaceException{
		// A null fill returns before anything is drawn or counted.
		if(fillInfor==null)return;

		RtfShape shape = new RtfShape(doc);
		shape.setPosition(x, y, x+w, y+h);
        shape.setType(2);
        shape.setBorderInfo(null);
		shape.setFillInfor(fillInfor);
		shape.setBackDoc(true);
		
		checkFlush();
		body.append(shape.getContents());
		shape = null;		
	}
	/**
	 * <p>add a field</p>
	 * @param field Field
     * @throws IOException error
	 */
	public void addField(Field field) throws IOException, OutOfSpaceException{
        // A field type of 0 is cast to TextFieldWriter and any other value to ImageFieldWriter, so
        // each field must implement the writer interface that matches its type.
        byte type = field.getFieldType();
		checkFlush();
		if(type==0){
			body.append(((TextFieldWriter)field).getContents());
		}else{
			ImageFieldWriter imageField = (ImageFieldWriter)field;
			body.append(imageField.getContents());
			imageField = null;
		}
        field = null;
	}	
	/**
	 * <p>write image to this page</p>
	 * @param x left
	 * @param y top
	 * @param w width
	 * @param h height
	 * @param image ImageInfo
     * @throws IOException error
	 */
	public void writeImage(int x, int y, int w, int h, ImageInfo image) throws IOException, OutOfSpaceException{
		// Builds the image shape inline. It is a shape with zero text insets, no fill (fFilled 0)
		// and no line (fLine 0), whose \shptxt group holds the output of RtfImageObj.
		StringBuffer shape = new StringBuffer(512);
		int fFilled = 0;
		shape.append(PARAGRAPH_RESET);
		shape.append("{\\shp{\\*\\shpinst");
		shape.append("\\shpleft").append(x).append("\\shptop").append(y);
		shape.append("\\shpright").append(w).append("\\shpbottom").append(h);
        shape.append("\\shpfhdr").append(0)
	         .append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1")
                    .append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(shapeCount++)
                    .append("\\shplid").append(doc.getNewShapeId());
		shape.append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[5]).append("}}");
        shape.append("{\\sp{\\sn dxTextLeft}{\\sv ").append(0).append("}}")
	         .append("{\\sp{\\sn dyTextTop}{\\sv ").append(0).append("}}")
	         .append("{\\sp{\\sn dxTextRight}{\\sv ").append(0).append("}}")
	         .append("{\\sp{\\sn dyTextBottom}{\\sv ").append(0).append("}}");
        shape.append("{\\sp{\\sn lTxid}{\\sv ").append(65536).append("}}");
        shape.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        shape.append("{\\sp{\\sn fFilled}{\\sv ").append(fFilled).append("}}");
        shape.append("{\\sp{\\sn fLine}{\\sv 0}}");
		shape.append("{\\shptxt ");
		RtfImageObj imageObj = new RtfImageObj(false, image, doc);
		shape.append(imageObj.getContents());
        shape.append("}}}");
        imageObj = null;
        
		// The shape is fully built before checkFlush, so a flush at this point moves only earlier
		// fragments.
		checkFlush();
		body.append(shape.toString());
		shape = null;
	}

	/**
	 * Appends \headery to the header buffer as the header position plus the top margin; for
	 * example, a position of 300 with a margin of 1440 gives \headery1740. Must run before output
	 * nulls header. The cast accepts only an RtfPageHeaderWriter, and a second call appends
	 * another \headery and replaces the stored writer.
	 */
	public void setPageHeader(PageHeader header) {
		pageHeader = (RtfPageHeaderWriter)header;
		this.header.append("\\headery").append(pageHeader.getPosition()+pageInfo.getTopMargin());
		pageHeader.setPageInfo(pageInfo);
	}

	/**
	 * Appends \footery as the footer position plus the bottom margin. Must run before output nulls
	 * header, and the cast accepts only an RtfPageFooterWriter.
	 */
	public void setPageFooter(PageFooter footer) {
		pageFooter = (RtfPageFooterWriter)footer;
		this.header.append("\\footery").append(pageFooter.getPosition()+pageInfo.getBottomMargin());
		pageFooter.setPageInfo(pageInfo);		
	}

	public int getPageWidth() {
		return pageInfo.getWidth();
	}

	public int getPageHeight() {
		return pageInfo.getHeight();
	}

	/**
	 * Counted append, followed by a newline separator.
	 */
	public void addFlowObject(FlowObj object) throws OutOfSpaceException, IOException{
		checkFlush();		
		body.append(object.getContents());
	    body.append("\n");
	}

	/**
	 * The bookmark start and end are adjacent, so they mark a single point. These appends are not
	 * counted by checkFlush.
	 */
	public void insertBookMark(String markName) {
	    body.append("{\\*\\bkmkstart ").append(markName).append("}");
	    body.append("{\\*\\bkmkend ").append(markName).append("}");		
	}
	    
}
