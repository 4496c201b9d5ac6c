/*
 * Holds the shared state for writing one xlsx package. It owns the zip stream and the character
 * writer that XML parts are written through, temp files created on demand for picture bytes and
 * for merge and link records, running counters for sheets, pictures, charts and drawings, and a
 * table that reuses one picture part per distinct image. Callers set up output with initOutput
 * before any part writes, then call freeOutput to flush and finish the zip, and free to delete the
 * temp files.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.imp.xlsx.util.TempFilesManager;
import jet.export.util.Cache;
import jet.util.MessageDigestMaker;

public class OPCPackage{
	//OOXML namespace define
    public static final String NS_URI_DRAWINGML_CHART = "http://schemas.openxmlformats.org/drawingml/2006/chart";
	public static final String NS_URI_DRAWINGML_MAIN = "http://schemas.openxmlformats.org/drawingml/2006/main";
	public static final String NS_URI_DOC_RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	public static final String NS_URI_DRAWINGML_CHARTDRAWING = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
	public static final String NS_URI_PACKAGE_CONTENTTYPES = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String NS_URI_PACKAGE_COREPROPS = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
	public static final String NS_URI_PURL_DC = "http://purl.org/dc/elements/1.1/";
	public static final String NS_URI_PURL_DCTERMS = "http://purl.org/dc/terms/";
	public static final String NS_URI_PURL_DCMITYPE = "http://purl.org/dc/dcmitype/";
	public static final String NS_URI_W3C_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String NS_URI_PACKAGE_RELATIONSHIPS = "http://schemas.openxmlformats.org/package/2006/relationships";
    public static final String NS_URI_SPREADSHEETML_MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	public static final String NS_URI_DRAWINGML_SPREADSHEETDRAWING = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
    public static final String NS_URI_OFFICE_SPREADSHEETML_2009_9 = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main";
	public static final String NS_URI_OFFICE_EXCEL_2006 = "http://schemas.microsoft.com/office/excel/2006/main";
	public static final String NS_URI_XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    
    /**
     * The four counters only change through their setters; callers read the current value and set
     * the next one, as getPicturePart does for pictures.
     */
    private int sheetCount = 0;
    private int pictureCount = 0;
    private int chartCount = 0;
    private int drawingCount = 0;
    private TempFilesManager tempFilesManager;
    private XMLOutputFactory xmlOutputFactory ;
    private TempFile drawingsTempFile;
    private TempFile mergeLinkTempFile;
    private PerformanceConfig performanceConfig; 
    private final String encoding = "UTF-8";
    /**
     * Maps an image digest string to the PicturePart already made for it.
     */
    private Hashtable picturesByDigest = new Hashtable();
	/**
	 * Static, so one digest maker serves every package instance.
	 */
	private static MessageDigestMaker messageDigestMaker = new MessageDigestMaker();

	
	private ZipOutputStream zipOutputStream;
	private Writer writer;
	
	/**
	 * Nothing is opened for output here; the zip stream and writer stay null until initOutput
	 * runs.
	 */
	public OPCPackage(Cache cache, PerformanceConfig performanceConfig) throws XlsxDocumentException {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: The encoding is "+getEncoding()+".");
			JRLog.trace(6, "Xlsx API: The java version is "+System.getProperty("java.version")
					+" from "+System.getProperty("java.vendor")+".");
		}
		tempFilesManager = new TempFilesManager(cache);
		xmlOutputFactory = XMLOutputFactory.newInstance();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: The class name of the implementation of XMLOutputFactory is "
				+xmlOutputFactory.getClass().getName()+".");
		}
		this.performanceConfig = performanceConfig;
	}
    
	public String getEncoding() {
		return encoding;
	}
	
    
    /**
     * Identical images give the same digest and so share one part, whose bytes are stored once in
     * the drawings temp file. A new image takes the next number: with a pictureCount of 2 it
     * becomes picture 3, which PicturePart names image3.png.
     */
    public PicturePart getPicturePart(Image image) throws XlsxDocumentException{
        String digest = messageDigestMaker.generateString(image);
		PicturePart pp = (PicturePart)picturesByDigest.get(digest);
    	if(pp == null){
    		int picNum = getPicCount()+1;
    		setPicCount(picNum);
    		pp = new PicturePart(this, picNum, image);
    		picturesByDigest.put(digest, pp);
    	}
    	return pp;
    }
    
    ZipOutputStream getZipOutputStream() {
		return zipOutputStream;
	}
    Writer getWriter() {
		return writer;
	}
	/**
	 * Each call makes a new XML writer over the same shared Writer, so only one part should be
	 * writing at a time; before initOutput that Writer is still null.
	 */
	XMLStreamWriter createXMLWriter() throws XMLStreamException{
    	return xmlOutputFactory.createXMLStreamWriter(writer);
    }

	XMLOutputFactory getXMLOutputFactory() {
		return xmlOutputFactory;
	}
    
	public PerformanceConfig getPerformanceConfig() {
		return performanceConfig;
	}
    
	
	/**
	 * Created on first request and reused afterwards, so every PicturePart stores and reads its
	 * bytes in this one file through its own offset.
	 */
	public TempFile getDrawingsTempFile() {
		if (drawingsTempFile == null){
			drawingsTempFile = new TempFile(tempFilesManager);
		}		
		return drawingsTempFile;
	}
	
	/**
	 * Created on first request like the drawings file, and reused by every later caller.
	 */
	public TempFile getMergeLinkTempFile() {
		if (mergeLinkTempFile == null){
			mergeLinkTempFile = new TempFile(tempFilesManager);
		}
		return mergeLinkTempFile;
	}
    
    public void setSheetCount(int count) {
		this.sheetCount = count;
	}
	
	public int getSheetCount() {
		return sheetCount;
	}

	public void setPicCount(int picCount) {
		this.pictureCount = picCount;
	}

	public int getPicCount() {
		return pictureCount;
	}

	 public void setChartCount(int chartCount) {
		this.chartCount = chartCount;
	}

	public int getChartCount() {
		return chartCount;
	}

	public void setDrawingCount(int drawingCount) {
		this.drawingCount = drawingCount;
	}

	public int getDrawingCount() {
		return drawingCount;
	}

	/**
	 * Only the temp files are deleted here; the output streams are handled by freeOutput.
	 */
	public void free() throws XlsxDocumentException {
    	tempFilesManager.deleteAllTempFiles();
    }

	TempFilesManager getTempFilesManager() {
		return tempFilesManager;
	}

	// INTERNAL USE ONLY
	void initOutput(OutputStream os) throws UnsupportedEncodingException, XMLStreamException {
		
		// The zip stream wraps the caller's stream, and the buffered writer encodes characters as
		// UTF-8 into the zip, so both XML text and raw picture bytes land in the current zip
		// entry.
		zipOutputStream = new ZipOutputStream(os);
		writer = new BufferedWriter(new OutputStreamWriter(zipOutputStream, getEncoding()));
	}

	// INTERNAL USE ONLY
	void freeOutput() throws IOException, XMLStreamException {
		// The writer is flushed first because its buffer may still hold text from the last part;
		// finish then completes the zip without closing the caller's stream.
		writer.flush();
		zipOutputStream.finish();
	}
}
