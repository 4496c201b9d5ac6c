/*
 * Renders report pages to RGB images for fax export by painting a JReportViewer onto a
 * BufferedImage. The constructors wait on each communicator and total their page counts.
 * getImage(int) takes a zero-based page counted over all communicators, finds the communicator
 * that holds it and the page's index inside that communicator, then renders it at the dpi set by
 * setDPI. The other getImage renders a page of a communicator the caller names. Each render
 * replaces the viewer and the image size fields, and clear() frees only the latest viewer, so
 * setDPI and setAuxinfo must come before a render to affect it.
 */
package jet.report.fax;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.ExportAuxInfo;
import jet.thinviewer.JReportViewer;

/**
 * Export JET report to image.
 * 
 */

public class ExportToImage implements JRImageProducer {
	/**
	 * The communicator chosen by the last renderPage call; the next renderPage call reads its
	 * starting resolution from it before switching.
	 */
	private Communicator communicator;
	/**
	 * Stays 0 until a constructor sets it; the array constructor adds each page count onto this
	 * starting value.
	 */
	private int pageNumber = 0;
	// default size and resolution
	private int imageWidth = FaxConfig.FAXPAGE_WIDTH;
	/**
	 * Both size fields start at the fax page size, and every render overwrites them with the page
	 * area in pixels.
	 */
	private int imageHeight = FaxConfig.FAXPAGE_HEIGHT;
	/**
	 * Resolution given to the communicator while a page renders; it stays 72 until setDPI changes
	 * it.
	 */
	private int dpi = 72;
	/**
	 * Resolution read at the start of a render and written back after a successful paint.
	 */
	int oldDpi;
	/**
	 * Holds only the most recent viewer, because each render builds a new one.
	 */
	private JReportViewer viewer = null;
	private ExportAuxInfo auxInfo;
	private Communicator[] communicators;
	
	public ExportToImage(Communicator comm) {
		initialize(comm);
	}
	
	/**
	 * Wraps the single communicator in a one-element array so that page lookup works as it does
	 * for the array constructor.
	 */
	private void initialize(Communicator comm) { 
		communicator = comm; 
		communicators = new Communicator[] { comm };
		communicator.waitFinished();
		pageNumber = communicator.getNumberOfPages();
	} 
	
	/**
	 * Renders page pageno, zero-based over all communicators. It reads the resolution from the
	 * communicator kept from the previous call, then switches the field to the page's owner. It
	 * returns null when the page lies past the last communicator, or when the engine stops while
	 * fetching or going to the page.
	 */
	private Image renderPage(int pageno) {
		oldDpi = communicator.getResolution();
    	
		communicator = communicatorForPage(pageno);
		int localPageno = localPageIndex(pageno);
		
		if(communicator==null)
			return null;
		
		communicator.setResolution(dpi);
		viewer = new JReportViewer(communicator);
        viewer.setAuxInfo(auxInfo);
    	viewer.setUsingThread(false);
    	viewer.addNotify(); // displayable, so its children paint
    	DSPage jap =null;
    	try
    	{
    		 // The zero-based local index is passed to getPage and gotoPage as one-based.
    		 jap =communicator.getPage(localPageno+1);
    	}
    	catch(JRStopEngineException jibe)
		{
    		return null;
		}
    	Rectangle pageInfo = jap.getPageArea();
    	// The page area is converted to pixels at the same dpi given to the communicator.
    	imageWidth = Unit.convertUnitToPixel(pageInfo.width, dpi);
		imageHeight = Unit.convertUnitToPixel(pageInfo.height, dpi);
    	Image image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);   
		
		     Graphics g = image.getGraphics(); 
		     if (g instanceof java.awt.Graphics2D) {
		    	 Graphics2D g2d = (Graphics2D) g;
		    	 g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    	 g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		    	 g = g2d;
		     }
		     // A new TYPE_INT_RGB image starts all black, so the page is filled white before
		     // painting.
		     g.setColor(Color.white);
		       
		     g.fillRect(0,0,imageWidth,imageHeight);
		       
		     g.clipRect(0, 0, imageWidth, imageHeight);
		     	
		     try
		     {
		    	 viewer.gotoPage(localPageno+1);
		     }
		     catch(JRStopEngineException jibe)
		     {
		    	 return null;
		     }
		     viewer.paint(g);
		     // Sets the communicator back to the resolution read at the start of the call.
		     communicator.setResolution(oldDpi);
		     g.dispose();
		     return image;
	}

	// Maps a page index over all communicators to an index within the owning communicator.
	private int localPageIndex(int pageIndex){
		// Example: counts 3 and 2 with pageIndex 4 give sums 3 then 5, so the result is 4 - 5 + 2
		// = 1. An index past all pages comes back unchanged.
		int sum = 0;
		for(int i = 0; i < communicators.length; i++) {
			sum += communicators[i].getPageNum();
			if(pageIndex < sum)
				return pageIndex - sum + communicators[i].getPageNum();
		}
		return pageIndex;
	}
	
	/**
	 * Returns the first communicator whose running page total passes the zero-based pageno, or
	 * null past the last one. Example: counts 3 and 2 with pageno 3 give sums 3 then 5, so the
	 * second is returned.
	 */
	private Communicator communicatorForPage(int pageno ){
		Communicator ret = null;
		int sum = 0;
		for(int i = 0; i < communicators.length; i++) {
			Communicator comm = communicators[i];
			sum += comm.getPageNum();
			if(pageno < sum)
				return comm;
		}
		return ret;
	}
	
	
	/**
	 * Returns the total built by the constructors, which is summed from getNumberOfPages.
	 */
	@Override
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * page is zero-based over all communicators; the result is null when page is out of range or
	 * rendering stops.
	 */
	@Override
	public Image getImage(int page) { 
		return renderPage(page);
	}
	
	/**
	 * Frees the viewer from the last render and drops it, so a second call does nothing.
	 */
	public void clear(){
		if(viewer!=null){
			viewer.clearMem();
			viewer=null;
		}
	}
	
	/**
	 * Each later render reads this value for the communicator resolution and the pixel size;
	 * images already made keep their size.
	 */
	public void setDPI(int dpi){
		this.dpi = dpi;
	}
	
	protected void setAuxinfo(ExportAuxInfo aux) {
		this.auxInfo = aux;
	}
	
    /**
     * @param comms the communicators whose pages are rendered, the first one
     * is used as the initial communicator.
     */
	public ExportToImage(Communicator[] comms){
		setCommunicators(comms);
		// An empty array throws ArrayIndexOutOfBoundsException here. The first communicator
		// becomes the one the first renderPage reads its starting resolution from.
		communicator = comms[0];
	}
    
    /**
     * Keeps the caller's array itself, then waits on each communicator and adds its page count
     * onto pageNumber.
     */
    private void setCommunicators(Communicator[] comms){
        communicators = comms;
        for(int i=0;i<communicators.length;i++){
            communicators[i].waitFinished();
            pageNumber += communicators[i].getNumberOfPages();
        }
    }
	
	/**
	 * Follows the same steps as renderPage, but on the given communicator with pageno zero-based
	 * within it. The communicator field is left unchanged.
	 */
	private Image renderImage(int pageno, Communicator comm){
		oldDpi = comm.getResolution();
		comm.setResolution(dpi);
		viewer = new JReportViewer(comm);
        viewer.setAuxInfo(auxInfo);
    	viewer.setUsingThread(false);
    	viewer.addNotify(); // displayable, so its children paint
    	DSPage jap =null;
    	try
    	{
    		 jap =comm.getPage(pageno+1);
    	}
    	catch(JRStopEngineException jibe)
		{
    		return null;
		}
    	
    	Rectangle pageInfo = jap.getPageArea();
    	imageWidth = Unit.convertUnitToPixel(pageInfo.width, dpi);
		imageHeight = Unit.convertUnitToPixel(pageInfo.height, dpi);
		
    	Image image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);   
		
		     Graphics g = image.getGraphics(); 
		     if (g instanceof java.awt.Graphics2D) {
		    	 Graphics2D g2d = (Graphics2D) g;
		    	 g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    	 g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		    	 g = g2d;
		     }
		     g.setColor(Color.white);
		       
		     g.fillRect(0,0,imageWidth,imageHeight);
		       
		     g.clipRect(0, 0, imageWidth, imageHeight);
		     	
		     try
		     {
		    	 viewer.gotoPage(pageno+1);
		     }
		     catch(JRStopEngineException jibe)
		     {
		    	 return null;
		     }
		     viewer.paint(g);
		     comm.setResolution(oldDpi);
		     g.dispose();
		     return image;
	}
	
	/**
	 * pageno counts within comm only, not over the stored communicators.
	 */
	public Image getImage(int pageno, Communicator comm){
		return renderImage(pageno,comm);
	}

}
