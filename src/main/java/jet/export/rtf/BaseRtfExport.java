/*
 * Exports report pages to an RTF document through a factory-supplied document and page model.
 * publish drives the export: it creates the object factory and document, walks every
 * communicator's pages, builds a sized DocPage for each, lets the subclass fill it through
 * writePage and, for some streams, writeEvaluation, then writes and frees the document. The
 * remaining methods are helpers those subclass hooks call while writing a page. They turn report
 * border, fill and link properties into LineInfo, FillInfo and LinkInfo values in twips, using the
 * shared cache for unit conversion and page lookup and the offsets stack for the current drawing
 * origin.
 */
package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.Factory;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.RTFDoc;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

/**
 * Subclasses supply the factory, the per-page writer and the evaluation mark; docPage is valid
 * only while one page is being written.
 */
abstract class BaseRtfExport extends BaseTool {

	private RTFDoc rtfDoc;
	
	protected DocPage docPage;

	/**
	 * Side indices below follow the order of BORDER_STYLE_PROPERTIES, NEWBORDERWIDTH and
	 * NEWBORDERCOLOR (top, left, bottom, right), so the same index picks the matching property in
	 * every array.
	 */
	private static final int BORDER_IS_ROUND = 20;

	protected Factory rtfObjfactory;
	
	private static final String[] BORDER_STYLE_PROPERTIES = {
            "TopLine",
            "LeftLine",
            "BottomLine",
            "RightLine"};
	protected static final String[] NEWBORDERWIDTH = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
	protected static final String[] NEWBORDERCOLOR = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};


	protected ImageEngine imageEngine = null;

    /**
     * Holds Offset values; drawBackGround reads the top one as the current origin, so an Offset
     * must be pushed before it is called, or peek throws EmptyStackException.
     */
    protected Stack offsets;
    
    private static final int PROPERTY_COUNT = 4;
    
    protected static final int NONE_LINE =  0;
        
    private static final int FILL_COLOR = 1;

    private static final int FILL_GRADIENT = 2;

    private static final int FILL_IMAGE = 3;

    private static final int FILL_PATTERN = 4;
    
    private static final int PAGE_ADD = 5;
    
    protected static final int TOP = 0;

    protected static final int LEFT = 1;

    protected static final int BOTTOM = 2;

    protected static final int RIGHT = 3;

    //避免每次申请LineInfo()对象时的消耗，以下几个LineInfo可重复利用
    private LineInfo leftLineInfo = new LineInfo();

    private LineInfo topLineInfo = new LineInfo();

    private LineInfo rightLineInfo = new LineInfo();

    private LineInfo bottomLineInfo = new LineInfo();
	
	protected static final int CENTER_X = 2;

    protected static final int CENTER_Y = 1;

    protected static final int DELTA_X = 3;

    protected static final int DELTA_Y = 2;
    
    /**
     * Layout metrics used by subclasses when placing the evaluation caption.
     */
    protected static final int TOP_LINE = 20;
    protected static final int BOTTOM_LINE = 12;
    
    protected static final int LINE_SPACEING = 280;
    
    protected static final String EVAL = "JReport Evaluation Copy";
    protected static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    protected static final String PHONE = JResource.getMessage("SalePhone") +" / " + JResource.getMessage("homeURL") ;
    
    protected static final String EVALFONT = "Arial Narrow";
    
    protected static Font FT = new Font(EVALFONT,Font.PLAIN,20);
    
    protected static Font FB = new Font(EVALFONT,Font.PLAIN,12);
    
    protected static final FontRenderContext FTR = 
        new FontRenderContext(FT.getTransform(),false,true); 
    
    protected static final FontRenderContext FBR = 
        new FontRenderContext(FT.getTransform(),false,true); 
    
    protected static final Color DEF_COLOR = Color.cyan;
    
    /**
     * Caption sizes come from the font's string bounds multiplied by 20, the number of twips per
     * point.
     */
    protected static final int TH = 
        (int)(FT.getStringBounds(EVAL,FTR).getHeight() * 20);
   
    protected static final int BH = 
        (int)(FB.getStringBounds(CONTACT,FBR).getHeight() * 20);

    protected static final int TW = 
        (int)(FT.getStringBounds(EVAL,FTR).getWidth() * 20);
   
    /**
     * The two footer widths carry an extra 500 twips of padding beyond the measured text.
     */
    protected static final int BW1 = 
        (int)(FB.getStringBounds(CONTACT,FBR).getWidth() * 20) + 500;
    
    protected static final int BW2 = 
        (int)(FB.getStringBounds(PHONE,FBR).getWidth() * 20) + 500;

	
	protected static final int TEXT_RENDER = 0;

    protected static final int TEXT_FIELD_RENDER = 4;
    
    /**
     * Streams exported in order into one document; null entries are logged and skipped.
     */
    private Communicator[] communicators;

    /**
     * Printable-area margins are applied only when this is true, i.e. when the exporter was not
     * built with useInch.
     */
    private boolean useMargins;

    // pages written so far, and the page offset of the current communicator
    private int pageCounter = 0;
    /**
     * Sum of the page counts of the communicators already walked, so bookmark numbers stay unique
     * across communicators.
     */
    private int pageOffset = 0;
    
    BaseRtfExport(Communicator[] comms, boolean useInch) {
    	this.communicators = comms;
    	this.useMargins = !useInch;
    	// The image engine is fixed at 96 to match the resolution publish forces on each
    	// communicator while it is read.
    	imageEngine = new ImageEngine();
		imageEngine.setResolusion(96);
    }
	
	// first and last page number to export
	private int start = -1;
	/**
	 * With these values no page is skipped and the loop never stops early; pageNo restarts at 1
	 * for each communicator, so both bounds apply per communicator.
	 */
	private int end = Integer.MAX_VALUE;
	/**
	 * Communicator owning the page now being written; getLinkInfo resolves links against it.
	 */
	private Communicator curComm;
	/**
	 * The cache must exist before any page is read, and the document is written to output only
	 * after every communicator is done; the outer finally frees the document and cache even when a
	 * page fails.
	 */
	void publish(BufferedOutputStream output,
			File tempDir)
			throws IOException, JRStopEngineException, ExpException, OutOfSpaceException {
		try {
			initCache(tempDir);
		} catch (OutOfSpaceException e2) {
			throw new ExpException(e2);
		}
		Communicator[] comms = this.communicators;
		
		// The first communicator's encoding governs the whole document; a null or blank value
		// falls back to UTF-8.
		String encoding = comms[0].getEncoding();
		if (encoding == null || encoding.trim().length() == 0) {
			encoding = "UTF-8";
		}
		createObjFactory(encoding);
		rtfDoc = rtfObjfactory.getDoc();

		// Must run before pages are written so the offsets stack exists.
		initalValible();
		Communicator communicator;
		int pageInC = 0;
		int resolution;
		try {
			for (int num = 0;num < comms.length;num++) {
				communicator = comms[num];
				if (communicator == null){
					logCommunicatorNullInfo(num);
					continue;
				}
				// Pages are read only after the communicator has finished producing them.
				waitCommunicator(communicator);
				resolution = communicator.getResolution();
				try {
					// The original resolution saved above is restored in the finally block, so the
					// communicator is left as it was even if writing fails.
					communicator.setResolution(96);
					cache.setBaseCommunicator(communicator);
					int ie = ((DataStream) communicator.getDataStream(0)).ie();
					// A value of 1 from the first data stream marks the output as needing the
					// evaluation caption on every page.
					boolean makeFlag = (ie == 1);
					CommEnumeration inputStream = new CommEnumeration(communicator);
					int preLeftMargin = 0;
					int preTopMargin = 0;
					int preRightMargin = 0;
					int preBottomMargin = 0;
					int pageNo = 0;
					Stack commStack = new Stack();
					commStack.push(communicator);
					Color bg = communicator.getHeaderInfo(0).background;
					boolean layoutChanged = false;
					// Adds the previous communicator's page count before resetting it; e.g. after
					// a first communicator of 3 pages, the second starts at offset 3, so its page
					// 2 maps to bookmark 5.
					pageOffset += pageInC;
					pageInC = 0;
					while (inputStream.hasMoreElements()) {
						// Both counters advance before the start check, so skipped pages still
						// take bookmark numbers and keep link targets aligned.
						++pageCounter;
						++pageInC;
						ExportUtil.checkStop(communicator);
						pageNo++;
						if (pageNo < start) {
							inputStream.nextElement();
							continue;
						}
						curComm = inputStream.getCurrentCommunicator();
						// A page from a different communicator than the last one pushed marks a
						// layout change; once set, the flag stays true for the rest of this
						// communicator's pages.
						if (!curComm.equals(commStack.peek())) {
							commStack.push(curComm);
							layoutChanged = true;
						}
						DSPage page = (DSPage)inputStream.nextElement();

						Rectangle physicalPageBounds = page.getPageArea();
						Rectangle printableBounds = page.getPrintableArea();
						//get margins
						int pageWidth;
						// A side longer than 88*1440 in the page's units is clamped to that value
						// and its margins are zeroed; otherwise the margins are the gaps between
						// the physical and printable areas when useMargins is on.
						if(physicalPageBounds.getWidth() > 88*1440) {
							pageWidth = 88*1440;
							preLeftMargin = 0;
							preRightMargin = 0;
						}else{
							pageWidth = physicalPageBounds.width;
							// With useMargins off the margins keep their earlier values, which
							// here are always zero.
							if(useMargins){
								preLeftMargin = unitToTwip(printableBounds.x);
								preRightMargin = unitToTwip(physicalPageBounds.width
										- (printableBounds.x + printableBounds.width));
							}
						}
						int pageHeight;
						if(physicalPageBounds.getHeight() > 88*1440) {
							pageHeight = 88*1440;
							preTopMargin = 0;
							preBottomMargin = 0;
						}else{
							pageHeight = physicalPageBounds.height;
							if(useMargins){
								preTopMargin = unitToTwip(printableBounds.y);
								preBottomMargin = unitToTwip(
										physicalPageBounds.height - (printableBounds.y + printableBounds.height));
							}
						}
						int width =  unitToTwip(pageWidth);
						int height =  unitToTwip(pageHeight);
						PageInfo pInfo = new PageInfo(
								width, height,
								preLeftMargin, preTopMargin, preRightMargin, preBottomMargin, bg);
						// Each page gets a fresh DocPage that writePage and writeEvaluation fill
						// before it is added to the document.
						docPage = rtfObjfactory.createPage(pInfo);
						writePage(page, layoutChanged);
						if(makeFlag) {
							writeEvaluation();
						}
						rtfDoc.addPage(docPage);
						// Stops only this communicator's loop; later communicators are still
						// exported.
						if(pageNo == end) {
							break;
						}
					}
				} finally {
					communicator.setResolution(resolution);
				}
			}
			rtfDoc.output(output);
			output.flush();
		} finally {
			if(rtfDoc != null) {
				rtfDoc.free();
				rtfDoc = null;
			}
			this.clear();
		}
	}

	void setObjFactory(Factory objfactory) {
		this.rtfObjfactory = objfactory;
	}

	/**
	 * Blocks until the communicator is finished and traces how long the wait took.
	 */
	private void waitCommunicator(Communicator communicator) throws ExpException {
		long time1 = System.currentTimeMillis();
		communicator.waitFinished();
		long time2 = System.currentTimeMillis();
		//LOG:TRACE:005:Wait communicator finished costs {0} ms
		if(JRLog.isTrace(4))
			JRLog.trace(4,4406005,Long.valueOf(time2 - time1));
	}
	
	
	/**
	 * Bookmark for the page being written, numbered by the running page count over all
	 * communicators.
	 */
	protected String getCurPageBookMark() {
		return getBookMark(pageCounter);
	}
	
	/**
	 * A link to another report page becomes an internal link to that page's bookmark, shifted by
	 * pageOffset; otherwise the link condition is resolved to a URL. Returns null when the target
	 * page or URL cannot be found.
	 */
	protected LinkInfo getLinkInfo(JRVisiableResult vRes) throws JRStopEngineException {
       if (vRes.getLinkComm() != -1) {
    	   int pageNo = cache.getPageNumber(curComm, vRes);
    	   return pageNo == -1 ? null : new LinkInfo(
   					getBookMark(pageOffset + pageNo), true);
       }
       //Absolute link
       String url = curComm.getLinkedInfo(vRes.getLinkCondition());
       return url == null ? null : new LinkInfo(url, false);
	}

	protected abstract void createObjFactory(String encoding);

	protected abstract void writeEvaluation() throws IOException, OutOfSpaceException;

	protected abstract void writePage(DSPage page, boolean layoutChanged) 
			throws IOException, JRStopEngineException, ExpException;
	
	protected void initalValible(){
		 this.offsets = new Stack();
    }
    
    protected void clear() {
    	if(cache != null) {
    		cache.clear();
			cache = null;
    	}
    }
    
	/**
	 * Deletes a file, or a directory after recursively deleting its contents; a null argument or a
	 * missing path does nothing.
	 */
	protected void deleteFile(File temp) {
        if (temp!=null) {
        	if(temp.isFile()&&temp.exists()) {
        		temp.delete();
        	}else if(temp.isDirectory()&&temp.exists()) {
        		File[] files = temp.listFiles();
        		if(files!=null){
        			for(int i=0;i<files.length;i++)
            			deleteFile(files[i]);
        		}
        		//delete the directory itself
        		temp.delete();
        	}
        }
    }

    private void initCache(File tempDir) throws OutOfSpaceException, IOException {
    	cache = new RtfCache(exportAuxInfo,"rtf");
    }
	
	/**
	 * Depends on the cache created in publish, so it fails once clear has run.
	 */
	protected int unitToTwip(int i) {
		return cache.unitToTwip(i);
	}
	
	
	/**
	 * Converts at 1440 twips per inch.
	 */
	protected int inchToTwip(int inch) {
		return Unit.convertInchToPixel(inch, 1440);
	}
	
    protected int twipToUnit(int twip) {
    	return Unit.convertPixelToUnit(twip, 1440);
    }
	
	/**
	 * Builds a fresh LineInfo only for each side the row reports as bordered; the other slots stay
	 * null, indexed by TOP, LEFT, BOTTOM and RIGHT.
	 */
	protected LineInfo[] getRowBorder(Row row) {
		LineInfo[] res = new LineInfo[4];
		if(row.hasLeftBorder()) {
			res[LEFT] = new LineInfo();
			res[LEFT].setColor(row.getLeftBorderColor());
			setLineStyle(res[LEFT], row.getLeftBorderStyle());
			res[LEFT].setLineWidth(unitToTwip(row.getLeftBorderWidth()));
		}
		if(row.hasTopBorder()) {
			res[TOP] = new LineInfo();
			res[TOP].setColor(row.getTopBorderColor());
			setLineStyle(res[TOP], row.getTopBorderStyle());
			res[TOP].setLineWidth(unitToTwip(row.getTopBorderWidth()));
		}
		if(row.hasRightBorder()) {
			res[RIGHT] = new LineInfo();
			res[RIGHT].setColor(row.getRightBorderColor());
			setLineStyle(res[RIGHT], row.getRightBorderStyle());
			res[RIGHT].setLineWidth(unitToTwip(row.getRightBorderWidth()));
		}
		if(row.hasBottomBorder()) {
			res[BOTTOM] = new LineInfo();
			res[BOTTOM].setColor(row.getBottomBorderColor());
			setLineStyle(res[BOTTOM], row.getBottomBorderStyle());
			res[BOTTOM].setLineWidth(unitToTwip(row.getBottomBorderWidth()));
		}
		return res;
	}
	
    /**
     * Same construction as getRowBorder, applied to a table cell's borders.
     */
    protected LineInfo[] getCellBorder(RectCell cell) {
    	LineInfo[] res = new LineInfo[4];
		if(cell.hasLeftBorder()) {
			res[LEFT] = new LineInfo();
			res[LEFT].setColor(cell.getLeftBorderColor());
			setLineStyle(res[LEFT], cell.getLeftBorderStyle());
			res[LEFT].setLineWidth(unitToTwip(cell.getLeftBorderWidth()));
		}
		if(cell.hasTopBorder()) {
			res[TOP] = new LineInfo();
			res[TOP].setColor(cell.getTopBorderColor());
			setLineStyle(res[TOP], cell.getTopBorderStyle());
			res[TOP].setLineWidth(unitToTwip(cell.getTopBorderWidth()));
		}
		if(cell.hasRightBorder()) {
			res[RIGHT] = new LineInfo();
			res[RIGHT].setColor(cell.getRightBorderColor());
			setLineStyle(res[RIGHT], cell.getRightBorderStyle());
			res[RIGHT].setLineWidth(unitToTwip(cell.getRightBorderWidth()));
		}
		if(cell.hasBottomBorder()) {
			res[BOTTOM] = new LineInfo();
			res[BOTTOM].setColor(cell.getBottomBorderColor());
			setLineStyle(res[BOTTOM], cell.getBottomBorderStyle());
			res[BOTTOM].setLineWidth(unitToTwip(cell.getBottomBorderWidth()));
		}
		return res;
    }
    
	/**
	 * Uses the per-side properties when border-top-width is present, otherwise one BorderWidth and
	 * BorderColor for all four sides. Sides whose width converts to zero twips are null in the
	 * result.
	 */
	protected LineInfo[] getBorderInfo(JRVisiableResult currentObject) {
        int[] style = null;
        int[] width = null;
        Color[] modelColor = null;
        style = this.getBorderStyle(currentObject);
        if(currentObject.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
	        width = this.getBorderWidth(currentObject, true);
	        modelColor = this.getBorderColor(currentObject, true);
        }else{
	        width = this.getBorderWidth(currentObject, false);
	        modelColor = this.getBorderColor(currentObject, false);
        }
        LineInfo left;
        // The shared LineInfo fields are handed out whenever canBeReuse allows, so a result may be
        // the same object as one returned earlier and is rewritten by the next call.
        if (this.leftLineInfo.canBeReuse()) {
        	left = this.leftLineInfo;
        }
        else {
           	left = new LineInfo();
        }
        LineInfo right;
        if (this.rightLineInfo.canBeReuse()) {
        	right = this.rightLineInfo;
        }
        else {
        	right = new LineInfo();
        }
        LineInfo top;
        if (this.topLineInfo.canBeReuse()) {
        	top = this.topLineInfo;
        }
        else {
        	top = new LineInfo();
        }
        LineInfo bottom;
        if (this.bottomLineInfo.canBeReuse()) {
        	bottom = this.bottomLineInfo;
        }
        else {
        	bottom = new LineInfo();
        }
        //set the linestyle of rtf
        this.setLineStyle(left, style[LEFT]);
        this.setLineStyle(top, style[TOP]);
        this.setLineStyle(right, style[RIGHT]);
        this.setLineStyle(bottom, style[BOTTOM]);
        //set the color of rtf
        left.setColor(modelColor[LEFT]);
        top.setColor(modelColor[TOP]);
        right.setColor(modelColor[RIGHT]);
        bottom.setColor(modelColor[BOTTOM]);
        //set line width, lines of zero width are left out
        left.setLineWidth(unitToTwip(width[LEFT]));
        top.setLineWidth(unitToTwip(width[TOP]));
        right.setLineWidth(unitToTwip(width[RIGHT]));
        bottom.setLineWidth(unitToTwip(width[BOTTOM]));
        LineInfo[] res = new LineInfo[4];
        if (left.getLineWidth() > 0) {
        	res[LEFT] = left;
       
        }
        if (top.getLineWidth() >0) {
        	res[TOP] = top;
        }
        if (right.getLineWidth() >0) {
        	res[RIGHT] = right;
        }
        if (bottom.getLineWidth() >0 ) {
        	res[BOTTOM] = bottom;
        }
        return res;
	}

	/**
	 * Returns int[] of four, and the first element is the top property of
	 * border, and so on.
	 */
    protected int[] getBorderStyle(JRVisiableResult currentObject) { 	
        // Index i reads BORDER_STYLE_PROPERTIES[i], giving order top, left, bottom, right to match
        // the side constants.
        int[] intProperties = new int[PROPERTY_COUNT]; 	
        for (int i = 0; i < PROPERTY_COUNT; i++) {
            intProperties[i] = this.getIntProperty(currentObject,
                                                   BORDER_STYLE_PROPERTIES[i]);
        } 	
        return intProperties;
    }
    
    /**
     * True only when none of the four side style properties is marked as changed by a formula.
     */
    protected boolean borderStyleCanBeStrore(JRVisiableResult vRes) {
    	for(int i=0;i<PROPERTY_COUNT;i++){
    		if(this.isChangeByFormularProperty(vRes, BORDER_STYLE_PROPERTIES[i]))
    			return false;
    	}
    	return true;
    }
    
    protected boolean isChangeByFormularProperty(JRObjectResult vRes, String property) {
    	return CCUtil.isChangeByFormularProperty(vRes, property);
    }
    
    /**
     * Checks the template's property, not the result's; a property absent from the template counts
     * as unchanged.
     */
    protected boolean isChangeByFormularNewProperty(JRObjectResult vRes, String property) {
    	Propertiable propable = vRes.getTemplate().getPropertyByName(property);
    	if(propable != null && propable.isChangeByOther())
    			return true;
    	return false;
    }
    
	protected int[] getBorderWidth(JRVisiableResult currentObject, boolean newProperty) {
		int[] res = new int[PROPERTY_COUNT];
		if(newProperty){
			for(int i=0;i<PROPERTY_COUNT;i++){
				res[i] = this.getNewIntProperty(currentObject, NEWBORDERWIDTH[i]);
			}
		}else{
			// The legacy single BorderWidth is copied to all four sides.
			res[LEFT] = res[TOP] = res[RIGHT] = res[BOTTOM] = this.getIntProperty(currentObject, "BorderWidth");
		}
		return res;
	}
	
    /**
     * With new properties, true only if no side width is formula-driven; otherwise decided by the
     * single BorderWidth property.
     */
    protected boolean borderWidthCanBeStore(JRVisiableResult vRes, boolean newProperty) {
		if(newProperty){
			for(int i=0;i<PROPERTY_COUNT;i++){
				if(isChangeByFormularNewProperty(vRes, NEWBORDERWIDTH[i]))
					return false;
			}
			return true;
		}
		return !this.isChangeByFormularProperty(vRes, "BorderWidth");
	}
	protected Color[] getBorderColor(JRVisiableResult currentObject, boolean newProperty) {
		Color[] res = new Color[PROPERTY_COUNT];
		if(newProperty){
			for(int i=0;i<PROPERTY_COUNT;i++){
				res[i] = this.getNewColorProperty(currentObject, NEWBORDERCOLOR[i]);
			}
		}else{
			res[LEFT] = res[TOP] = res[RIGHT] = res[BOTTOM] = this.getColorProperty(currentObject, "BorderColor");
		}
		return res;
	}
	
	/**
	 * Same rule as borderWidthCanBeStore, applied to border colors.
	 */
	protected boolean borderColorCanBeStore(JRVisiableResult vRes, boolean newProperty) {
		if(newProperty){
			for(int i=0;i<PROPERTY_COUNT;i++){
				if(isChangeByFormularNewProperty(vRes, NEWBORDERCOLOR[i]))
					return false;
			}
			return true;
		}
		return !this.isChangeByFormularProperty(vRes, "BorderColor");
	}
	
	/**
	 * Maps report border styles 1 to 5 onto RTF line style and dash codes; every other value,
	 * including 0, gives line style 0 and keeps the existing dash value.
	 */
	protected void setLineStyle(LineInfo info, int style) {
		switch(style){
			case 1 :
				info.setLineStyle((byte) 1);
				info.setDashed((byte) 6);
				break;
			case 2 :
				info.setLineStyle((byte) 1);
				info.setDashed((byte) 9);
				break;
			case 3 :
				info.setLineStyle((byte) 1);
				info.setDashed((byte) 8);
				break;
			case 4 :
				info.setLineStyle((byte) 1);
				info.setDashed((byte) 10);
				break;
			case 5 :
				info.setLineStyle((byte) 2);
				info.setDashed((byte) 6);
				break;
			default : 
				info.setLineStyle((byte) 0);
				break;
		}
	}
	/**
	 * Computes the object's box in twips relative to the current offset and fills it only when a
	 * fill exists. xOffset is added after conversion, while yOffset goes through getY before
	 * conversion. The box is returned even when nothing is filled.
	 */
	protected int[] drawBackGround(DSContainer res, int xOffset, int yOffset) throws IOException, OutOfSpaceException {
		Offset offset = (Offset) offsets.peek();

		int x = unitToTwip(res.getX() + offset.dx) + xOffset;
		int y = unitToTwip(getY(res,yOffset) + offset.dy);
		int width = unitToTwip(res.getWidth());
		int height = unitToTwip(res.getHeight());
		FillInfo patternInfo = getFillProperty(res);
		if(patternInfo != null) {
			// Type 45 objects with a round border joint get a rounded fill, so the fill matches
			// the border drawn by drawRoundBorder.
			if (res.getObjectType() == 45 && this.BorderIsRound(res)) {
				docPage.fillRoundBoxBackGround(x, y, width, height, patternInfo);
			} else{
				docPage.fillBackGround(x, y, width, height, patternInfo);
			}
		}
		return new int[] {x, y, width, height};
	}
	
	protected boolean BorderIsRound(JRVisiableResult currentObject) {
		boolean res = false;
		if (DrawBorderAdapter.ConvertBorderProperties(currentObject, 72)
            .getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
			res = true;
		}
		return res;
	}
	
	/**
	 * A colour fill without a background colour yields null, meaning no fill. Gradients keep their
	 * colours, transparency and style. Image fills and any other pattern type are painted into an
	 * image.
	 */
	protected FillInfo getFillProperty(JRVisiableResult vRes) throws IOException {
		FillPatternProperties fillPatternProperties = FillPatternAdapter.ConvertProperties(vRes);

		FillInfo info = new FillInfo();
		int fillType = fillPatternProperties.getFillPatternType();
		if (fillType ==  FillPatternProperties.FILL_COLOR) {
			if(fillPatternProperties.getBackgroundColor() == null)
				return null;
		}
		if (fillType ==  FillPatternProperties.FILL_COLOR) {
		    info.setFillColor(fillPatternProperties.getBackgroundColor());
		} else if (fillType == FillPatternProperties.FILL_IMAGE) {
		    info.setImage(this.getGroundImage(vRes));
		} else if (fillType == FillPatternProperties.FILL_GRADIENT) {
			Color gradientStartColor = fillPatternProperties.getGradientStartColor();
		    Color gradientEndColor = fillPatternProperties.getGradientEndColor();
		    int transparency = fillPatternProperties.getTransparency();
		    int style = fillPatternProperties.getGradientStyle();
		    info.setGradient(new GradientInfo(gradientStartColor, gradientEndColor, transparency, style));
		} else {
			//default is imageType
		    info.setImage(this.getGroundImage(vRes));
		}
		return info;
	}
	
	/**
	 * Paints the fill pattern into an ARGB image sized to the object's bounds with its origin at
	 * 0,0; BufferedImage throws IllegalArgumentException if either side is zero.
	 */
	protected ImageInfo getGroundImage(JRVisiableResult vRes) throws IOException {
	    Rectangle rect = vRes.getBounds();
	    Image im = new BufferedImage((int)(rect.getWidth()), (int) (rect.getHeight()), BufferedImage.TYPE_INT_ARGB);
	
	    Graphics graphics = im.getGraphics();
	
	    new FillPatternAdapter(vRes).fillPattern(graphics, new Rectangle(0, 0, rect.width, rect.height));
	    graphics.dispose();
	
	    int[] wh = this.getImageWH(im);
	    return new ImageInfo(im, wh[0], wh[1]);
	}
		
    /**
     * Converts the image's pixel size to report units and then to twips.
     */
    protected int[] getImageWH(Image im) {
    	int imW = Unit.convertPixelToUnit(im.getWidth(null));
    	int imH = Unit.convertPixelToUnit(im.getHeight(null));
 
    	imW = unitToTwip(imW);
  	    imH = unitToTwip(imH);
    	return new int[] {imW, imH};
    }

	/**
	 * Draws each side only when both its style and width are non-zero, reusing one LineInfo. Each
	 * line is moved inward by half its width so the stroke stays inside the box; e.g. a top border
	 * of 31 twips is drawn at u+15, since the division truncates.
	 */
	protected void drawBorder(DSContainer vRes, int l, int u, int width,
			int height) throws IOException, OutOfSpaceException {
		int[] styles = this.getBorderStyle(vRes);
		int[] widths = null;
		Color[] colors = null;
		if(vRes.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
			widths = this.getBorderWidth(vRes, true);
			colors = this.getBorderColor(vRes, true);
		}else{
			widths = this.getBorderWidth(vRes, false);
			colors = this.getBorderColor(vRes, false);
		}

		LineInfo info = new LineInfo();
		int newTwip;
		int halfWidth;
		
		if(styles[TOP] != 0 && widths[TOP] != 0) {
			newTwip = unitToTwip(widths[TOP]);
			halfWidth = newTwip / 2;

			info.setLineWidth(newTwip);
			info.setColor(colors[TOP]);
			setLineStyle(info, styles[TOP]);

			docPage.drawLine(l, u + halfWidth, l + width, u
					+ halfWidth, info);
		}
		if(styles[LEFT] != 0 && widths[LEFT] != 0) {
			newTwip = unitToTwip(widths[LEFT]);
			halfWidth = newTwip / 2;

			info.setLineWidth(newTwip);
			info.setColor(colors[LEFT]);
			setLineStyle(info, styles[LEFT]);
			
			docPage.drawLine(l + halfWidth, u, l + halfWidth, u
					+ height, info);
		}
		if(styles[BOTTOM] != 0 && widths[BOTTOM] != 0) {
			newTwip = unitToTwip(widths[BOTTOM]);
			halfWidth = newTwip / 2;

			info.setLineWidth(newTwip);
			info.setColor(colors[BOTTOM]);
			setLineStyle(info, styles[BOTTOM]);

			docPage.drawLine(l , u + height - halfWidth, l + width, u
					+ height - halfWidth, info);
		}
		if(styles[RIGHT] != 0 && widths[RIGHT] != 0) {
			newTwip = unitToTwip(widths[RIGHT]);
			halfWidth = newTwip / 2;

			info.setLineWidth(newTwip);
			info.setColor(colors[RIGHT]);
			setLineStyle(info, styles[RIGHT]);

			docPage.drawLine(l + width - halfWidth, u , l + width - halfWidth, u
					+ height, info);
		}
		info = null;
	}
	
	/**
	 * Takes the top border's settings for the whole rounded outline and draws nothing when the top
	 * side has no width.
	 */
	public void drawRoundBorder(DSContainer vRes, int l, int u, int width,
			int height) throws IOException, OutOfSpaceException {
			LineInfo lineInfo = this.getBorderInfo(vRes)[TOP];
			if (lineInfo != null) {
				docPage.drawShape(l,
					  u,
					  width,
					  height,null,
					  lineInfo,
					  2);
			}
	}
}
