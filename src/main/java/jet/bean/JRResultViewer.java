/*
 * Shows a finished report result in a Swing panel, one page at a time, with scroll bars and
 * optional first/previous/next/last buttons. The same panel also prints the result and exports it
 * to HTML, DHTML, PDF, text, PostScript, RTF, Excel or XML. runReport picks one source in a fixed
 * order: a pending communicator, an input stream, a random-access input, a result file path, or
 * the communicator already held. Most source paths end in showCommunicator, which builds a viewer
 * for the first data stream and sizes the scroll bars to its first page. The communicator field is
 * the state shared by printing, exporting, zooming and orientation, and viewerHolder is the state
 * shared by navigation. Outcomes are reported through the status strings, read by getStatus and
 * getPrintStatus, more than through exceptions.
 */
package jet.bean;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;

import guitools.DefaultButton;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.ExportEngine;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrintViewer_JDK14;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.export.xml.ExportToXML;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.swingviewer.DrillDownView;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

/**
 * This class can be used for viewer bean of the report result.
 * After it instantiated and some parameters set, it can be
 * added to any program.
 */

public class JRResultViewer extends JPanel
				implements AdjustmentListener,
						   JReportPrintListener, 
						   Externalizable,
						   ActionListener
{
	/**
	 * Row holding the four navigation buttons while they are shown. setShowButton treats null as
	 * "no row in the layout" when it decides whether to create one or remove it.
	 */
	private JPanel buttonPanel = null;

	/**
	 * Log level: off.
	 */
	public final static int vOff = 0;
	
	/**
	 * Log level: debug.
	 */
	public final static int vDebug = 1;
	
	/**
	 * Log level: error.
	 */
	public final static int vError = 4;

	/**
	 * page orientation LANDSCAPE
	 */
	public final static int LANDSCAPE = 0;

	/**
	 * Page orientation PORTRAIT
	 */
	public final static int PORTRAIT = 1;
	
	public final static int IE		= 0;
	public final static int NETSCAPE = 1; 
	
	/**
	 * Result file that runReport loads when no stream, random input or new communicator is set. It
	 * also supplies the default base name for exports, the DHTML page title and the file that
	 * saveAs copies. An empty string means no file.
	 */
	private String reportPath = "";
	/**
	 * Stays "no" unless setLoadReport runs the report and the run ends with status "OK";
	 * writeExternal stores it, so a restored bean reloads on readExternal.
	 */
	private String loadReport = "no";
	private boolean showButton = false;
	/**
	 * True once the current status has been handed out by getStatus; the next getStatus call then
	 * replaces it with "No report load".
	 */
	private boolean statusRead = false;
	private String status = "No report load";
	/**
	 * Same read-once flag as statusRead, but for printStatus and getPrintStatus.
	 */
	private boolean printStatusRead = false;
	private String printStatus = "No print job";
	private Thread viewerThread = null;
	/**
	 * Image type copied into the HtmlParameter of the HTML and DHTML exports; set only by
	 * setHtmlImageType.
	 */
	private int imageType = 0;
	/**
	 * Scroll offset bars: the value is the offset in pixels into the page, the maximum is the page
	 * size in pixels and the visible amount is the panel size, all set by showCommunicator,
	 * processEvent and zoom.
	 */
	private JScrollBar horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
	private JScrollBar verticalBar = new JScrollBar(JScrollBar.VERTICAL);
	/**
	 * Null until createButtonPanel first runs; updateNavigation returns at once while firstButton
	 * is null.
	 */
	private DefaultButton firstButton, prevButton, nextButton, lastButton;
	/**
	 * Wraps the JReportViewer of the result on show. showCommunicator replaces it each time and
	 * exit sets it to null; navigation answers -1 or "No report load" while it is null.
	 */
	private JReportRunnerViewerHolder viewerHolder = null;
	/**
	 * Result currently shown, and used by the print and export calls. exit clears it; loads from a
	 * file, stream or random input replace it.
	 */
	private Communicator communicator = null;
	/**
	 * Communicator given by setCommunicator. runReport adopts it only when it differs from
	 * communicator, and takes that branch before every other source.
	 */
	private Communicator pendingCommunicator = null;
	/**
	 * Static, so one frame is shared by all viewers as the parent of print dialogs. It is created
	 * on demand and disposed by the eight-argument printReport.
	 */
	private static JFrame printFrame = null;
	/**
	 * File lists from the last successful export of each kind, returned by the getAll...File
	 * methods; each list stays null until its export has run.
	 */
	private Vector htmlFiles;
	private Vector xlsFiles;
	private Vector rtfFiles;
	private Vector xmlFiles;
	/**
	 * Click listeners handed to every viewer that showCommunicator builds; a listener added after
	 * a report is shown reaches only viewers built later.
	 */
	private Vector clickListeners = null;
	private RandomInputable randomInput = null;
	/**
	 * Loader kept only for the file path branch of runReport, so that exit can clear it; the
	 * stream and random input paths use a local loader.
	 */
	private RSTLoadControler loader = null;
	/**
	 * -1 until getPageOrientation has measured a page; it then keeps the last measured value.
	 */
	private int pageOrientation = -1;
	/**
	 * Stream source for runReport, tried before the random input and the file path; dhtmlExport is
	 * passed with it to the loader.
	 */
	private InputStream inputStream;
	private boolean dhtmlExport = false;
	private boolean scrollbarsVisible = true; 
    /**
     * Created lazily by getDiskStore and shared by every ExportAuxInfo this viewer builds.
     */
    private DiskStore diskStore;
	
	/**
	 * Create an instance and initialize.
	 */
	public JRResultViewer() {
		// getPreferredSize returns the current size, so this 100 by 150 size is also the preferred
		// size until the caller resizes the bean.
		setSize(100, 150);
		setLayout(new BorderLayout());
		add(horizontalBar, BorderLayout.SOUTH);
		add(verticalBar, BorderLayout.EAST);
		// A maximum of 0 leaves nothing to scroll until showCommunicator sets the page size.
		horizontalBar.setMaximum(0);
		verticalBar.setMaximum(0);
		// Turns on component events so that processEvent sees resizes without a registered
		// listener.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}
	
	/**
	 * Create an instance, optionally with the page navigation buttons.
	 * @param aHasButton has buttons or not
	 */
	public JRResultViewer(boolean aHasButton) {
		this();
		
		// The button row goes NORTH, above the viewer, which showCommunicator puts in CENTER.
		if(aHasButton) {
			buttonPanel = createButtonPanel();
			add(buttonPanel, BorderLayout.NORTH);
		}	
	}
	
	/**
	 * The given communicator is shown by runReport only when no pending communicator, stream,
	 * random input or report path is set, because those branches come first.
	 */
	JRResultViewer(boolean aHasButton, Communicator aCommunicator)
	{
		this(aHasButton);
		communicator = aCommunicator;	
	}
	
	/**
	 * Builds the button row with a null layout: four 30 by 20 buttons placed every 35 pixels from
	 * x = 10. Their action commands must match the strings tested in actionPerformed. All start
	 * disabled until updateNavigation sees a loaded report.
	 */
	private JPanel createButtonPanel() {
		// ButtonJPanel reports a preferred height of 30, which BorderLayout uses for the NORTH
		// row.
		buttonPanel = new ButtonJPanel();
		buttonPanel.setSize(200, 40);
		buttonPanel.setLayout(null);
		
		firstButton = new DefaultButton("|<");
		firstButton.setBounds(10, 5, 30, 20);
		firstButton.setActionCommand("first page");
		firstButton.setLabelAlignment(1);
		firstButton.addActionListener(this);
		firstButton.setEnabled(false);
		buttonPanel.add(firstButton);
	
		prevButton = new DefaultButton("<<");
		prevButton.setBounds(45, 5, 30, 20);
		prevButton.setActionCommand("prev page");
		prevButton.addActionListener(this);
		prevButton.setEnabled(false);
		prevButton.setLabelAlignment(4);
		buttonPanel.add(prevButton);
	
		nextButton = new DefaultButton(">>");
		nextButton.setBounds(80, 5, 30, 20);
		nextButton.setActionCommand("next page");
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);
		nextButton.setLabelAlignment(4);
		buttonPanel.add(nextButton);
	
		lastButton = new DefaultButton(">|");
		lastButton.setBounds(115, 5, 30, 20);
		lastButton.setActionCommand("last page");
		lastButton.addActionListener(this);
		lastButton.setEnabled(false);
		lastButton.setLabelAlignment(4);
		buttonPanel.add(lastButton);

return buttonPanel;
	}
	
	/**
	 * Sets the random access input the report result is loaded from.
	 */
	public void setRandomInput(RandomInputable randomInput) {
		this.randomInput = randomInput;
	}
	
	/**
	 * Sets the stream that runReport loads next. isDhtml is passed to the loader as its DHTML
	 * flag.
	 */
	public void setInputStream(InputStream ins, boolean isDhtml) {
		this.inputStream = ins;
		this.dhtmlExport = isDhtml;		
	}
	
	/**
	 * This method could be  used to register the click listener.
	 */
	public void addClickActionListener(ClickActionListener listener) {
		// Created on the first registration; three initial slots, growing as listeners are added.
		if (clickListeners == null) 
			clickListeners = new Vector(3);
		
		clickListeners.addElement(listener);
	}

	/**
	 * Set the temporary path.
	 * @param tmpPath the path to store temporary files.
	 */
	public void setTempPath(String tmpPath)
	{
		// Ensures the path ends with a separator so that file names can be appended to it, for
		// example "/tmp" becomes "/tmp/". A null path throws here. The change is global through
		// ReportEnv, but a disk store already created by getDiskStore keeps its old directory.
		if(!tmpPath.endsWith(File.separator))
			tmpPath += File.separator;

		ReportEnv.setTemporaryPath(tmpPath);
		if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402901, ReportEnv.getTemporaryPath());
	}

	/**
	 * Get the temporary path.
	 */
	public String getTempPath()
	{
		return ReportEnv.getTemporaryPath();
	}

	/**
	 * Get the name of the report file to viewer or load.
	 */
	public String getReportName() {
		return reportPath;
	}

	/**
	 * Set the report file name to viewer or load.
	 * @param reportGo the result report file name.
	 */
	public void setReportName(String reportGo) {
		reportPath = reportGo;
	}

	/**
	 * Get the orientation of the report.
	 */
	public int getPageOrientation() {
		// Measured again on each call from page 1 of the first data stream, when a report is
		// loaded. A page wider than it is high is LANDSCAPE; a square page counts as PORTRAIT. On
		// failure the error is logged and the last value is returned, which is -1 if no page was
		// ever measured.
		if(communicator != null)
		{
			try
			{
				Rectangle area = pageRectangle((DataStream)communicator.
													  getDataStream(0));
				if(area.width > area.height)
					pageOrientation = LANDSCAPE;
				else	
					pageOrientation = PORTRAIT;	
			}		
			catch(Exception e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, 2402901);
			}		
		}
		return pageOrientation;	
	}
	
	/**
	 * Reads the page area of page 1 and returns a new Rectangle with the same bounds, so that
	 * callers can convert width and height to pixels without changing the rectangle that
	 * getPageArea returned.
	 */
	private Rectangle pageRectangle(DataStream firstStream) throws Exception {
		Rectangle rect = firstStream.getPage(1).getPageArea();
		rect = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		return rect;
	}

	/**
	 * Set a communicator. It is shown by the next runReport call when it differs
	 * from the current one.
	 */
	public void setCommunicator(Communicator rptActuator) {
		// Only stored; nothing is loaded or shown until runReport.
		pendingCommunicator = rptActuator;
	}

	/**
	 * Returns the current state of buttons.
	 */
	public boolean isShowButton() {
		return showButton;
	}

	/**
	 * Shows or hides the page navigation buttons.
	 */
	public void setShowButton(boolean isShow) {
		// Hiding the row removes it and drops it, so showing the buttons again builds a new row.
		// doLayout then lays out the remaining children.
		showButton = isShow;
		if(isShow) {
			if(buttonPanel == null) {
				buttonPanel = createButtonPanel();
				add(buttonPanel, BorderLayout.NORTH);
			}	
		}
		else {
			if(buttonPanel != null)
				remove(buttonPanel);
			buttonPanel = null;
		}
		doLayout();
	}

	/**
	 * Returns the load report setting.
	 */
	public String getLoadReport() {
		return loadReport;
	}

	/**
	 * Any value other than "no" runs the report; the value is kept only if loading succeeded.
	 * @param loadReport "no", or any other value to load the report.
	 */
	public void setLoadReport(String loadReport) {
		// "no" in any letter case is stored without loading anything. Any other value runs
		// runReport at once and is stored only when the run ends with status "OK"; otherwise the
		// old value stays.
		if(loadReport.equalsIgnoreCase("no")) {
			this.loadReport = loadReport;
		}	
		else {
			runReport();
			if(status != null && status.equals("OK")) {
				this.loadReport = loadReport;
			}	
		}
	}
	
	/**
	 * Print listener callback: the panel is disabled for the length of the print job, and
	 * getPrintStatus keeps returning "Busy" until printEnd.
	 */
	public void printStart() 
	{
		setEnabled(false);
		printStatus = "Busy";
	}
	
	public void printEnd() 
	{
		setEnabled(true);
		printStatus = "Ok";
	}	

	/**
	 * Print a report result to the default printer with default settings.
	 */	
	public void printReport()
	{
		// Prints with no graphics, no page format, the setup dialog shown, no page selection and
		// no graphic printing.
		printReport(null, null, true, false, false);
	}

	/**
	 * Print a report result with specific settings.
	 */
	public void printReport(Object aGraphics, Object pageFormat, 
							boolean showSetupDialog, boolean selectPages, boolean graphicPrint)
	{
		printReport(aGraphics, pageFormat, showSetupDialog, selectPages, graphicPrint, false);
	}
	
	public void printReport(Object aGraphics, Object pageFormat, 
							boolean aShow, boolean showPrintControler, boolean graphicPrint, boolean hasChange)
	{
		printReport(aGraphics, pageFormat, aShow, showPrintControler, graphicPrint, hasChange,null);
	}
	
	public void printReport(Object aGraphics, Object pageFormat, 
							boolean aShow, boolean showPrintControler, boolean graphicPrint, boolean hasChange, String printer)
	{
		printReport(aGraphics, pageFormat, aShow, showPrintControler, graphicPrint, hasChange, printer, null);
	}

	public void printReport(Object aGraphics, Object pageFormat, 
	                        boolean aShow, boolean showPrintControler, boolean graphicPrint, boolean hasChange, String printer,
	                        String aName) {
		// Does nothing when no report is loaded. Any exception from the printer is swallowed, so
		// the caller gets no result. The shared frame is disposed and cleared afterwards, so the
		// next print builds a new one.
		if(communicator != null)
		{
			if(printFrame == null) printFrame = new JFrame();
			printStatusRead = false;
			try 
			{
				JReportSwingPrinter.printInSameProcess(printFrame, communicator, aGraphics,
														  aShow, pageFormat, showPrintControler, this,
														  graphicPrint, false, hasChange, aName,
														  printer, createAuxInfo());
			}
			catch(Exception e) {}
			if(printFrame != null) 
			{
				printFrame.dispose();
				printFrame = null;
			}
		}
	}
	
	/**
	 * Reports "printing" first when the print controller is shown. If a class the printer call
	 * needs cannot be loaded, it falls back to the older print viewer and keeps only the printer
	 * name and the controller flag; the listener, printer type and attributes are dropped. A
	 * stopped engine ends the call quietly. The shared frame is kept here.
	 */
	public void printReport(Object aGraphics, boolean aShow, 
                            Object pageFormat,boolean showPrintControler, 
                            JReportPrintListener aPrintListener,
                            int printerType, String printer, Vector allAttributes,
                            String aName)
	throws NoSuchPrintAttributeException
	{
		if(communicator != null)
		{
			if(printFrame == null) printFrame = new JFrame();
			printStatusRead = false;
			if(showPrintControler) setPrintStatus();
			try {
				  JReportSwingPrinter.printInSameProcess(printFrame, communicator, 
				  													aGraphics,
														  			aShow, pageFormat, showPrintControler, 
														  			aPrintListener, printerType, false,
														  			true, printer, allAttributes, aName, createAuxInfo());
			}
			catch (NoClassDefFoundError ncde) {
				JReportSwingPrintViewer_JDK12.print(printFrame, communicator,
														  	 null,
														  	 true, null, showPrintControler, 
														  	 null, false, true, printer);
			}
			catch (JRStopEngineException jr) {
				;
			}
		}	
	}
	
	/**
	 * Same flow as the attribute-based printReport, but the copies vector is also passed on. The
	 * same fallback applies when a class cannot be loaded.
	 */
	public void printReportJDK14(boolean aShow, boolean showPrintControler, 
										JReportPrintListener aPrintListener,
										String printer, Vector allAttributes,
										Vector copies, String aName)
	throws NoSuchPrintAttributeException
	{
		if(communicator != null)
		{
			if(printFrame == null) printFrame = new JFrame();
			printStatusRead = false;
			if(showPrintControler) setPrintStatus();
			try {
				  JReportSwingPrinter.printJDK14(printFrame, communicator, aShow,
														  			showPrintControler, 
														  			aPrintListener, false,
														  			printer, allAttributes, copies, 
														  			aName, createAuxInfo());
			}
			catch (NoClassDefFoundError ncde) {
				JReportSwingPrintViewer_JDK12.print(printFrame, communicator,
														  	 null,
														  	 true, null, showPrintControler, 
														  	 null, false, true, printer);
			}	
		}
	}

	/**
	 * Returns the names of the printers available on this machine
	 * (empty before Java 1.4).
	 * @return java.util.Vector: printers' name.
	 */
	public static Vector getAllPrinters()
	{
		// Asks the print viewer for printer names only when the running Java passes
		// isJava14OrLater; otherwise the vector is empty.
		Vector v = new Vector();
		if((isJava14OrLater())) 
		{
			String[] printers = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
			for(int i = 0; i < printers.length; i++)
			{
				v.add(printers[i]);
			}
		}
		return v;
	}
	
	/**
	 * Compares version strings as text, not as numbers. "1.3.1" is below "1.4.0", so it gives
	 * false, and "1.8.0_292" gives true. "17.0.1" also gives true, because '7' sorts after '.'. If
	 * the property contains "version", only the text from that word on is compared.
	 */
	private static boolean isJava14OrLater()
	{
		String version = System.getProperty("java.version");
		int index = version.indexOf("version");
		if(index != -1)
		{
			version = version.substring(index);
		}
		return version.compareTo("1.4.0") >= 0;
    }

	/**
	 * Gets the current print status of the print.
	 */
	public String getPrintStatus() {
		// Each status except "Busy" is returned once. With printStatus "Ok", the first call
		// returns "Ok" and marks it read; the next call replaces it with "No report load" and
		// returns that. "Busy" never gets marked read, so it can be read repeatedly during
		// printing.
		if(printStatusRead) {
			printStatus = "No report load";
			printStatusRead = false;
		}	
		if(!printStatus.equals("Busy"))
			printStatusRead = true;

		return printStatus;
	}

	/**
	 * Sets the current printing status. 
	 */
	public void setPrintStatus() {
		// Called before the print starts whenever the controller is shown, so callers see
		// "printing" until printStart sets "Busy".
		printStatus = "printing";
	}
	
	/**
	 * The bars give positive offsets; the viewer is moved by their negation. A horizontal value of
	 * 200 becomes scrolls(-200, ...), which moves the page 200 pixels to the left. The listener is
	 * only added in showCommunicator, after viewerHolder is set.
	 */
	public void adjustmentValueChanged(AdjustmentEvent ae) {
		viewerHolder.scrolls(-horizontalBar.getValue(), -verticalBar.getValue());
		(viewerHolder.getViewer()).repaint();
	}

	/**
	 * Handled only once a report is shown. The visible amount follows the new panel size, and
	 * setting the value to itself lets the bar clamp it into the new range. The unit step is one
	 * tenth of the size, for example 80 pixels on an 800 pixel wide panel. The viewer is then
	 * moved to the clamped offsets.
	 */
	protected void processEvent(AWTEvent e) {
		super.processEvent(e);
		if(e.getID() == ComponentEvent.COMPONENT_RESIZED && viewerHolder!=null) {
			Dimension d=getSize();
			horizontalBar.setVisibleAmount(d.width);
			horizontalBar.setValue(horizontalBar.getValue());
			verticalBar.setVisibleAmount(d.height);
			verticalBar.setValue(verticalBar.getValue());
			horizontalBar.setUnitIncrement(d.width / 10);
			verticalBar.setUnitIncrement(d.height / 10);	
			viewerHolder.scrolls(-horizontalBar.getValue(),  -verticalBar.getValue());
		}
	}

	/**
	 * A zero minimum lets the enclosing layout shrink the bean freely.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}
	
	/**
	 * Preferred size is whatever size was last set, including the 100 by 150 from the constructor
	 * and the size restored by readExternal.
	 */
	public Dimension getPreferredSize() {
		return this.getSize();
	}
		
	/**
	 * Writes width, height, report path and load setting in that order; readExternal must read
	 * them in the same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(getSize().width);
		out.writeInt(getSize().height);
		out.writeObject(reportPath);
		out.writeObject(loadReport);
	}

	/**
	 * Arguments are evaluated left to right, so width is read before height. Restoring the load
	 * setting goes through setLoadReport, so a stored value other than "no" runs the report during
	 * deserialization.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		setSize(in.readInt(), in.readInt());
		reportPath = (String) in.readObject();
		setLoadReport((String) in.readObject());
	}
    
	/**
	 * Loads the report result from the configured source and shows it.
	 */
	public void runReport() {
		// Start time is logged only when trace level 4 is on.
		if (JRLog.isTrace(4)) {
			long currentTime=System.currentTimeMillis();
			JRLog.trace(4, 4402901, new Timestamp(currentTime));
		}

		// Status is "Busy" and unread for the length of the run; each branch below replaces it.
		statusRead=false;
		this.status="Busy";
		
		// A new communicator replaces the shown one: exit releases the old communicator, viewer
		// and loader first. On failure the status becomes the exception's message, which may be
		// null; getStatus then returns "".
		if (pendingCommunicator != null && pendingCommunicator != communicator) {
			exit();
			communicator = pendingCommunicator;		
			try	{
				showCommunicator(communicator);
				this.status="OK";
				repaint();
			} catch (Exception e) {
                 this.status=e.getMessage();
                 if (JRLog.isError(2))
		                JRLog.error(2, e);
			}
		}
		else if(inputStream != null) {
			try {
				loadFromStream(inputStream);
				status = "OK";
			}
			catch(Exception e) {
				 if (JRLog.isError(2))
			         JRLog.error(2, e);
				status = e.getMessage();
				if (JRLog.isTrace(5)) 
			       JRLog.trace(5, 5402902);
			}
		}
		else if (randomInput!=null) {
			try	{
				loadFromRandomInput(randomInput);
				this.status="OK";
			} catch (Exception e) {
                if (JRLog.isError(2))
		                JRLog.error(2, e);
                this.status=e.getMessage();
                if (JRLog.isTrace(5)) 
		    	    JRLog.trace(5, 5402903);
  			}
		}
		else if (reportPath != null && reportPath.length() != 0) {
			File file = new File(reportPath);
			if (!file.exists()) {
				status = "Cannot open the report result file \"" + reportPath + "\"!";
				return;
			}
			
			try	{
				// Releases the shown report before the file is loaded, so its communicator, viewer
				// and the previous loader do not stay in memory.
				exit();

				if (JRLog.isTrace(5)) 
			    	JRLog.trace(5, 5402904);
			    // Kept in the field so that the next exit clears this loader.
			    loader =new RSTLoadControler(reportPath, createAuxInfo());
				// openCommunicator returns null for a version error; showCommunicator then fails
				// and the catch sets the status to that exception's message.
				communicator = openCommunicator(loader);
				showCommunicator(communicator);
				this.status="OK";
			} catch (Exception e) {
                this.status=e.getMessage();
                if (JRLog.isError(2))
		                JRLog.error(2, e);
			}
            repaint();
		} 
		else if (communicator!=null) { 
			try	{
				showCommunicator(communicator);
				this.status="OK";
			} catch (Exception e) {
                 this.status=e.getMessage();
                 if (JRLog.isError(2))
		                JRLog.error(2, e);
			}
			repaint();
		} else {
			// No source at all: nothing is loaded and this message is the status.
			this.status="Communicator is null";
		}
	}

	/**
	 * Builds a loader on the random input, makes its communicator current and shows it. The
	 * returned flag is never changed, so the result is always false.
	 */
	private boolean loadFromRandomInput(RandomInputable in) throws Exception {
        this.status="Busy";
		boolean isDHTML=false;
		statusRead=false;

		RSTLoadControler loader = new RSTLoadControler(in, createAuxInfo());
		communicator =openCommunicator(loader);
		if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402905);

		showCommunicator(communicator);		
		return isDHTML;
	}
	
	/**
	 * Opens the result and picks a report from the first key in the map's iteration order. A key
	 * of "noReportSet" means no report set name; otherwise the first element of the first instance
	 * under that key is the set name. An empty map leaves both names null. A VersionException is
	 * logged and gives null, which callers must handle.
	 */
	private Communicator openCommunicator(RSTLoadControler loader) {
		try	{
			loader.openFile();
			Map reportInfos = loader.getReportInfos();
			Iterator reportInfosKeys = reportInfos.keySet().iterator();

			String reportName = null;
			String reportSetName = null;
			if (reportInfosKeys.hasNext()) {
				reportName = (String)reportInfosKeys.next();
				if (reportName.equals("noReportSet"))
					reportSetName = null;
				else {
					Vector reportInstances = (Vector)reportInfos.get(reportName);
					if(reportInstances != null && reportInstances.size() > 0) {
						String[] reportInstance = (String[])reportInstances.get(0);
						reportSetName = reportInstance[0];
					}
				}
			}
						
			return loader.getCommunicator(reportName, reportSetName);
		} catch (VersionException e) {
			if (JRLog.isError(2))
		    	JRLog.error(2, 2402902, e);
			return null;
		}
	}

	/**
	 * Same steps as loadFromRandomInput, but the loader reads the stream and receives the
	 * dhtmlExport flag; the returned flag is always false.
	 */
	private boolean loadFromStream(InputStream in) throws Exception {
        this.status="Busy";
		boolean isDHTML=false;
		statusRead=false;
		RSTLoadControler loader = new RSTLoadControler(in, dhtmlExport, createAuxInfo());
		communicator =openCommunicator(loader);
		if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402905);

		showCommunicator(communicator);		
		return isDHTML;
	}

	/**
	 * Shows the first data stream of the communicator: a new viewer, a new holder sized to page 1,
	 * scroll bars reset to the top left, then the first page drawn and the buttons refreshed. Any
	 * failure propagates to runReport, which turns it into the status.
	 */
	private void showCommunicator(Communicator com) throws Exception {
		if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402906);
		DataStream firstStream=(DataStream) com.getDataStream(0);
		if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402907);
    	// A new viewer is built on each show, so the registered click listeners are added to it
    	// again here.
    	JReportViewer viewer=new JReportViewer(firstStream);
		if (clickListeners!=null) 
			for (int i = 0, n=clickListeners.size(); i<n; i++) 
				viewer.addClickActionListener((ClickActionListener)clickListeners.elementAt(i));
		// a drill-down (double click on a group field) opens its page in a window of its own
		viewer.setDrillDownImplement(new JetRptDrillDown() {
			public void addDrillDownCard(DSPage page, String group, String title, DataStream ds) {
				DrillDownView card = new DrillDownView(ds.getCommunicator(), ds, page, group, false);
				card.setTitle(title);
				card.getDrillDownViwer();
			}
		});

		
		// Page 1 fixes the scroll range for the whole report; the page area is in report units
		// until it is converted below.
		Rectangle rect = pageRectangle(firstStream);
		// page area converted to pixels
		Rectangle area = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		area.width= Unit.convertUnitToPixel(area.width);
		area.height= Unit.convertUnitToPixel(area.height);
		
		// Only one holder may sit in CENTER, so the old one is removed before the new one is
		// added.
		if (viewerHolder != null)
			remove(viewerHolder);
		viewerHolder = new JReportRunnerViewerHolder();
		
		viewerHolder.setBounds(0, 0, area.width, area.height);
		viewerHolder.addViewer(viewer);
		// Drawing runs on the calling thread rather than a separate one.
		viewer.setUsingThread(false);
		
		add(viewerHolder, BorderLayout.CENTER);		
		// Lays out the new holder at once, so that getSize below reflects the current panel.
		doLayout();
		
		// A block step scrolls by one panel size. setValues sets value 0, visible amount the panel
		// size, minimum 0 and maximum the page size in pixels. With a 600 pixel wide panel and an
		// 800 pixel wide page the value can range from 0 to 200.
		Dimension d=getSize();
		horizontalBar.setBlockIncrement(d.width);
		verticalBar.setBlockIncrement(d.height);
		
		horizontalBar.setValues(0, d.width, 0, area.width);
		verticalBar.setValues(0, d.height, 0, area.height);
		horizontalBar.setUnitIncrement(d.width/10);
		verticalBar.setUnitIncrement(d.height/10);
		horizontalBar.addAdjustmentListener(this);
		verticalBar.addAdjustmentListener(this);
		
		if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402908);
		// Draws the first page over the full page area, then enables the buttons that fit the
		// current and total page numbers.
		viewer.firstViewReport(0, 0, area.width, area.height);
        updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
		status = "OK";		
	}
	
	
	/**
	 * Base name for default export file names, taken from reportPath. The extension is cut at the
	 * last dot of the name as it was before Env.delXMLExt ran. An empty reportPath gives "", so
	 * the default HTML output becomes ".html".
	 */
	private String defaultBaseName() {
		String baseName=new File(reportPath).getName();
		if (!baseName.equals("") && reportPath.endsWith(baseName)) {//get base name of this file in this standard way
			int p=baseName.lastIndexOf(".");
			if (p!=-1) {
				baseName=Env.delXMLExt(baseName).substring(0, p);
			}
		}
		return baseName;
	}
	
	/**
	 * Export to html.
	 * @param output target file name 
	 */
	public boolean exportToHtml(String output) {
		// Defaults: no chart, multiple files, no DHTML, hyperlinks, page numbers, absolute font
		// sizes and browser type 0.
		return exportToHtml(output, false, true, false, true, true, true, 0);
	}
	
	/**
	 * Export to html.
	 * @param output target file name
	 * @param browserType target browser type
	 */
	public boolean exportToHtml(String output,
							    boolean export_Chart,
							    boolean exportTo_MultiFiles,
							    boolean exportDhtml,
								boolean hasHyperlink,
								boolean hasPageNumber,
								boolean isAbsoluteFont, 
								int browserType) {
		return exportToHtml(output, export_Chart, exportTo_MultiFiles, exportDhtml, 
						hasHyperlink, hasPageNumber, isAbsoluteFont, browserType, false);
	} 	
	/**
	 * Export to Html format.
	 * @param output The file name of the html content page.
	 * @param export_Chart If the chart is exported.
	 * @param browserType target browser type
	 * @param includeDrillFile If include the drill down html page. 
	 */
	public boolean exportToHtml(String output,
							    boolean export_Chart,
							    boolean exportTo_MultiFiles,
							    boolean exportDhtml,
								boolean hasHyperlink,
								boolean hasPageNumber,
								boolean isAbsoluteFont,
								int browserType,
								boolean includeDrillFile) {
		// With no report loaded the call fails and only the status explains why. An empty output
		// falls back to the report's base name plus ".html". No margin flag is set and the
		// resolution is -1.
		if ( this.communicator != null) {
			// get base name of output if this standard way
			if (output.equals("")) {
				output = defaultBaseName() + ".html";
			}
			return htmlExport(communicator, output, export_Chart, exportTo_MultiFiles, exportDhtml,
							hasHyperlink, hasPageNumber, isAbsoluteFont, browserType, includeDrillFile, false, -1);	
		} else {
				status = "communicator is null";
				return false;
		}										
	}
	
	public boolean exportToHtml(String input, String output,
								 boolean export_Chart,
								 boolean exportTo_MultiFiles,
								 boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont, 
								 int browserType, 
								 boolean includeDrillFile,
								 boolean hasMargin)
	{
		return 
		exportToHtml( input,  output,
						export_Chart,
						exportTo_MultiFiles,
						exportTo_IEOnly,
						hasHyperlink,
						hasPageNumber,
						isAbsoluteFont,
						browserType,
						includeDrillFile,
						hasMargin, -1);
	}
	
	/**
	 * Exports a separate result file without touching the one shown: it is loaded through its own
	 * loader and its memory is cleared after the export. The status ends as "Export OK" once the
	 * export call returns, and the return value is the export's own result. Only an IOException is
	 * caught here.
	 */
	public boolean exportToHtml(String input, String output,
								 boolean export_Chart,
								 boolean exportTo_MultiFiles,
								 boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont, 
								 int browserType, 
								 boolean includeDrillFile,
								 boolean hasMargin, 
								 int resolution)
	{
		try{
			RSTLoadControler loader = new RSTLoadControler(input, createAuxInfo());
			Communicator com = openCommunicator(loader);
			if (com == null) {
				status = "can not get communicator from rst file";
				return false;
			}
			
			boolean result= htmlExport(com,  output,
								  export_Chart,  exportTo_MultiFiles,  exportTo_IEOnly,
								 hasHyperlink,  hasPageNumber,  isAbsoluteFont, browserType, includeDrillFile, hasMargin, resolution);
			com.clearMem();
			status="Export OK";
			
			return result;
		} catch ( IOException ex)
		{	
			if (JRLog.isError(2))
		    	JRLog.error(2, ex);
			status = "can not get communicator from rst file";
			return false;
		}	
	}
	
	/**
	 * Takes effect on the next HTML or DHTML export, since each export copies it into a new
	 * HtmlParameter.
	 */
	public void setHtmlImageType(int htmlImageType) {
		imageType = htmlImageType;
	}
	
	public boolean exportToHtml(String output, HtmlParameter htmlParameter) {
		if ( this.communicator != null) {
			return exportHtmlFile(communicator, output, htmlParameter);		
		} else {
			status = "communicator is null";
			return false;
		}
	}
	
    /**
     * Every load and export gets a new aux info, but all of them share the one disk store.
     */
    private ExportAuxInfo createAuxInfo() {
        return new ExportAuxInfo(getDiskStore());
    }
    
    /**
     * Built once, on a directory named by the temporary path, or by java.io.tmpdir when that path
     * is null or empty. A later setTempPath does not change a store that already exists.
     */
    private DiskStore getDiskStore() {
        if (diskStore == null) {
            String tmp = getTempPath();
            if (tmp == null || tmp.length()==0)
                tmp = System.getProperty("java.io.tmpdir");
            File tmpFile = new File(tmp);
            diskStore = new DefaultResourceStore(tmpFile).getDiskStore();
        }
        return diskStore;
    }
    
    /**
     * Replaces the lazily created store; aux infos built after this call use the new one.
     */
    void setDiskStore(DiskStore store) {
        diskStore = store;
    }
    
    /**
     * Runs the HTML export and keeps its file list in htmlFiles. The base name and resolved path
     * are only traced. On any exception the status is "error", the result is false and htmlFiles
     * keeps the list of the last successful export.
     */
    private boolean exportHtmlFile(Communicator com, String output, HtmlParameter htmlParameter) {
        boolean result = false;
        
    	try {
            //get base name of output if this standard way
            if (output.equals("")) {
                output = defaultBaseName() + ".html";
            }

            String baseName = new File(output).getName();
            String outputPath = resolvePath(output);
            
            
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402910, new Object[]{outputPath, baseName});

            List files = ExportEngine.exportToHtmlFile(com, output, htmlParameter, null, createAuxInfo());
            htmlFiles = new Vector(files);
            
            status = "Export ok!";
            statusRead = false;
			result = true;
    	}
    	catch(Exception e) {
    		status = "error";
            if(JRLog.isError(2))
				JRLog.error(2, e);	
    	}
        
        return result;

    }
	
	/**
	 * Packs the flag-style arguments into one HtmlParameter. useMarginForNoScrollMode goes to the
	 * no-margin setting, and the image type comes from the field.
	 */
	private boolean htmlExport(Communicator fromCom, String toHtml,
							    boolean export_Chart,
							    boolean exportTo_MultiFiles,
							    boolean exportTo_IEOnly,
								boolean hasHyperlink,
								boolean hasPageNumber,
								boolean isAbsoluteFont, 
								int browserType,
								boolean includeDrillFile,
								boolean useMarginForNoScrollMode, 
								int resolution) {
	  	HtmlParameter htmlParameter = new HtmlParameter();
	  	htmlParameter.setIsExportAppletChart(export_Chart);
	  	htmlParameter.setIsExportToMultiFiles(exportTo_MultiFiles);

	  	htmlParameter.setIsIncludeDrillDownFile((includeDrillFile));
	  	htmlParameter.setIsNoMargin(useMarginForNoScrollMode);
	  	htmlParameter.setExportImageType(imageType);
	  	
	  	htmlParameter.setHasHyperlink(hasHyperlink);
	  	htmlParameter.setHasPageNumber(hasPageNumber);
	  	htmlParameter.setIsAbsoluteFontSize(isAbsoluteFont);
	  	htmlParameter.setBrowserType(browserType);
	  	htmlParameter.setResolution(resolution);

		return exportHtmlFile(fromCom, toHtml, htmlParameter);
	}
	
	/**
	 * Get the result of the last html export.  
	 * @return the exported html files
	 */
	public Vector getAllHtmlFile() {
		return htmlFiles;
	}

	/**
	 * Export to DynamicHTML
	 * @param input the report result file to load
	 * @param output target file name
	 */
	
	public boolean exportToDhtml(String input, String output,
						     boolean export_Chart,
						     boolean exportTo_MultiFiles,
						     boolean exportTo_IEOnly,
							 boolean hasHyperlink,
							 boolean hasPageNumber,
							 boolean isAbsoluteFont,
							 int browserType,
							 boolean includeDrillFile,
							 boolean hasMargin)
	{
			
		// Loads a separate result file for this export only and clears it afterwards. An
		// IOException or a result file that gives no communicator is reported as false here.
		try{
			// Loads a separate result file for this export only and clears it afterwards; the
			// shown report is not touched.
			RSTLoadControler loader = new RSTLoadControler(input, createAuxInfo());
			Communicator com = openCommunicator(loader);
			if (com == null)
				return false;
			
			boolean result= exportDhtmlInternal(com,  output,
							  export_Chart,  exportTo_MultiFiles,  exportTo_IEOnly,
							 hasHyperlink,  hasPageNumber,  isAbsoluteFont, browserType, includeDrillFile, hasMargin, -1);
			com.clearMem();
			
			return result;
		} catch ( IOException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ex);
			return false;
		}	
	}
		
	public boolean exportToDhtml(String output) {
		// Same defaults as exportToHtml(String), but written as DHTML.
		return exportToDhtml( output, false, true, false, true, true, true, 0);
	}
	
	public boolean exportToDhtml(String output,
							     boolean export_Chart,
							     boolean exportTo_MultiFiles,
							     boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont, 
								 int browserType)	{
		return exportToDhtml( output,  export_Chart,  exportTo_MultiFiles,  exportTo_IEOnly,
								  hasHyperlink,  hasPageNumber,  isAbsoluteFont, browserType, false);
	}
	
	public boolean exportToDhtml(String output,
							     boolean export_Chart,
							     boolean exportTo_MultiFiles,
							     boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont, 
								 int browserType, 
								 boolean includeDrillFile)	{
		return exportToDhtml( output,  export_Chart,  exportTo_MultiFiles,  exportTo_IEOnly,
								  hasHyperlink,  hasPageNumber,  isAbsoluteFont, browserType, includeDrillFile, false);
	}
	
	public boolean exportToDhtml(String output,
							     boolean export_Chart,
							     boolean exportTo_MultiFiles,
							     boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont, 
								 int browserType, 
								 boolean includeDrillFile,
								 boolean hasMargin) 
	{
		return exportToDhtml( output,  export_Chart,  exportTo_MultiFiles,  exportTo_IEOnly,
								  hasHyperlink,  hasPageNumber,  isAbsoluteFont, browserType, includeDrillFile,
								  hasMargin, -1);
	}
		public boolean exportToDhtml(String output,
							     boolean export_Chart,
							     boolean exportTo_MultiFiles,
							     boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont, 
								 int browserType, 
								 boolean includeDrillFile,
								 boolean hasMargin,
								 int resolution)
	{
							     	
		// Fails with status "communicator is null" when no report is loaded; otherwise the
		// internal export sets the status.
		boolean res = false;
		if(communicator != null) {
			res = exportDhtmlInternal(communicator, output, export_Chart, exportTo_MultiFiles, exportTo_IEOnly,
					hasHyperlink, hasPageNumber, isAbsoluteFont, browserType, includeDrillFile, hasMargin, resolution);
		}
		else
			status = "communicator is null";
		return res;
	}
			
		
	/**
	 * Like the HTML export, except that an empty output becomes the base name with no extension
	 * added. The page title is taken from reportPath, even when fromCom came from another file. On
	 * an exception only the log records it; the status is left as it was and false is returned.
	 */
	private boolean exportDhtmlInternal(Communicator fromCom, String toHtml,
							     boolean export_Chart,
							     boolean exportTo_MultiFiles,
							     boolean exportTo_IEOnly,
								 boolean hasHyperlink,
								 boolean hasPageNumber,
								 boolean isAbsoluteFont,
								 int browserType,
								 boolean includeDrillFile, 
								 boolean hasMargin, 
								 int resolution) {
		boolean res = false;
		try{
			if (toHtml.equals("")) {
				// get base name of output if this standard way
				toHtml = defaultBaseName() ;
			}
			statusRead = false;
				
			String baseName = new File(toHtml).getName();
			String outputPath = resolvePath(toHtml);
			if (JRLog.isTrace(5)) 
				JRLog.trace(5, 5402910, new Object[]{outputPath, baseName});
				
			
			HtmlParameter htmlParameter = new HtmlParameter(); 
			htmlParameter.setIsExportAppletChart(export_Chart);
			htmlParameter.setIsExportToMultiFiles(exportTo_MultiFiles);
			htmlParameter.setIsIncludeDrillDownFile(includeDrillFile);
			htmlParameter.setIsNoMargin(hasMargin); 
			htmlParameter.setExportImageType(imageType);
		  	htmlParameter.setHasHyperlink(hasHyperlink);
		  	htmlParameter.setHasPageNumber(hasPageNumber);
		  	htmlParameter.setIsAbsoluteFontSize(isAbsoluteFont);
		  	htmlParameter.setBrowserType(browserType);
			htmlParameter.setResolution(resolution);
			
			// Title is the report file name cut at the last ".cls", or otherwise at the last
			// ".rpt"; for example "sales.cls" becomes "sales".
			String title = new File(reportPath).getName();
			
			if (title.lastIndexOf(".cls") != -1) {
				title = title.substring(0, title.lastIndexOf(".cls"));				
			}
			else if (title.lastIndexOf(".rpt") != -1) {
				title = title.substring(0, title.lastIndexOf(".rpt"));				
			}
			
			if(title.lastIndexOf(File.separatorChar) != -1) {
				title = title.substring(title.lastIndexOf(File.separatorChar) + 1, title.length());
			}
			htmlParameter.setTitle(title);
			
			List files = ExportEngine.exportToHtmlFile(fromCom, toHtml, htmlParameter, null, createAuxInfo());
			htmlFiles = new Vector(files);
            	
			status = "OK";
			res = true;
		}
		catch(Exception e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);	
		}
		return res;
	}
		
	/**
	 * Gives the directory part of a file name: "out/a.html" gives "out", and a bare "a.html" has
	 * no parent, so the user's working directory is used. In this file the result only feeds trace
	 * messages.
	 */
	private String resolvePath(String rptFileName)
	{
		String path=null;
		File rptFile = new File(rptFileName);
		
		if(rptFileName.endsWith(rptFile.getName()))
		{
			path=rptFile.getParent();
		}
		else
		{
			path= rptFile.getParent()+File.separator+rptFile.getName();
		}
		
		if(path != null)
			return path;
		else
			path = System.getProperty("user.dir");
		return  path;
	} 
	
	
	/**
	 * Export to PDF.
	 * @param output target file name
	 */
	public boolean exportToPdf(String output) {
		// Defaults: margins kept, no simulated print mode, image compression ratio 20.
		return exportToPdf(output, false);
	} 
	
	public boolean exportToPdf(String output, boolean show){
		return exportToPdf(output, show,	false);
	}
	
	public boolean exportToPdf(String output, boolean show, boolean simPrintMode) {
		return exportToPdf(output, show, simPrintMode, true);
	}
	
	public boolean exportToPdf(String output, boolean show, boolean simPrintMode, boolean compress) {
		// Compression on means an image compression ratio of 20; off means -1.
		return exportToPdf(output, show, simPrintMode, compress ? 20 : -1, false);
	}
	
	public boolean exportToPdf(String output, boolean show, boolean simPrintMode,int imageCompressRatio,boolean drawMode) 
			{
		// drawMode is not passed on; the chain continues without a table of contents or
		// drill-down.
		return exportToPdf(output, show, simPrintMode,imageCompressRatio,drawMode, false, false);
	}
	
	public boolean exportToPdf(String output, boolean show, boolean simPrintMode,int imageCompressRatio,boolean drawMode,boolean useToc, boolean useDrill) 
	{
		return exportToPdf(output, show, simPrintMode, imageCompressRatio, drawMode, useToc, useDrill, null);
	}
	
	/**
	 * show maps to the no-margin setting. The password is set only when one is given, so a null
	 * password leaves the parameter's own default.
	 */
	public boolean exportToPdf(String output, boolean show, boolean simPrintMode,int imageCompressRatio,boolean drawMode,boolean useToc, boolean useDrill
	                            , String aOpenPassword) 
	{		
		PDFParameter pdfParameter = new PDFParameter();
		
		pdfParameter.setNoMargin(show);
		pdfParameter.setIsSimPrintMode(simPrintMode);
		pdfParameter.setImageCompressRatio(imageCompressRatio);
		pdfParameter.setToc(useToc);
		pdfParameter.setDrill(useDrill);
		if(aOpenPassword != null)
		    pdfParameter.setPassword(aOpenPassword);
		return exportToPdf(output, pdfParameter);
	}
	
	
	public boolean exportToPdf(String output, PDFParameter pdfParameter) {
		boolean res = false;
		if (this.communicator != null) {
			res = exportPdfInternal(this.communicator, output, pdfParameter);
		}
		else 
			status = "communicator is null";	
		
		return res;
	}
	
	/**
	 * An empty output name becomes the base name plus ".pdf". Export errors, whether ExpException
	 * or any other exception, set status "error" and return false.
	 */
	private boolean exportPdfInternal(Communicator communicator, String output, PDFParameter pdfParameter) {
		boolean res = false;
        try {
	        if (output.equals(""))
	        	output = defaultBaseName() + ".pdf";
	            	
	        ExportEngine.exportToPDFFile(communicator, output, pdfParameter, null, createAuxInfo());
	        
	        status = "Export ok!";
	        statusRead = false;
	        res = true;
        }
        catch(ExpException expe) {
        	status = "error";
	        if(JRLog.isError(2))
				JRLog.error(2, expe);	
        }
        catch(Exception e) {
        	status = "error";
	        if(JRLog.isError(2))
        		JRLog.error(2, e);
        }
        return res;
	}
	

	/**
	 * Export to text.
	 * @param output target file name
	 */
	public boolean exportToText(String output, boolean isTxt)	{ 
		// Text export overloads: each one fills a new TextParameter with only the settings it
		// takes, leaving the others at the parameter's defaults, and hands it to
		// exportToText(String, TextParameter).
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, int cols, int rows) {
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setUDCHWidth(cols);
		text.setUDCHHeight(rows);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, int cols, int rows, boolean compress, int resolution)	{
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setUDCHWidth(cols);
		text.setUDCHHeight(rows);
		text.setCompress(compress);
		text.setResolution(resolution);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, boolean keepAllInformation, char separator) {
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setRepeat(keepAllInformation);
		text.setDelimiter(separator);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, boolean keepAllInformation, char separator,
			boolean yes) 
	{
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setRepeat(keepAllInformation);
		text.setDelimiter(separator);
		text.setCompress(yes);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, boolean keepAllInformation, char separator,
			boolean spaceOfCell, boolean haveQuotationMark) {
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setRepeat(keepAllInformation);
		text.setDelimiter(separator);
		// The spaceOfCell flag is stored as the parameter's compress setting.
		text.setCompress(spaceOfCell);
		text.setUseQuoteMark(haveQuotationMark);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, int cols, int rows, boolean compress, int resolution,
			boolean haveQuotationMark) 
	{
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setUDCHWidth(cols);
		text.setUDCHHeight(rows);
		text.setCompress(compress);
		text.setResolution(resolution);
		text.setUseQuoteMark(haveQuotationMark);
		return exportToText(output, text);
	}
	
	public boolean exportToText(String output, boolean isTxt, boolean keepAllInformation, char separator,
			int cols, int rows, boolean compress, int resolution, boolean haveQuotationMark,
			boolean bHFPG) {
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setRepeat(keepAllInformation);
		text.setDelimiter(separator);
		text.setUDCHWidth(cols);
		text.setUDCHHeight(rows);
		text.setCompress(compress);
		text.setResolution(resolution);
		text.setUseQuoteMark(haveQuotationMark);
		text.setHasHeadFoot(bHFPG);
		return exportToText(output, text);	

	}
	
	public boolean exportToText(String output, boolean isTxt, boolean keepAllInformation, char separator,
			int cols, int rows, boolean compress, int resolution, boolean haveQuotationMark,
			boolean bHFPG,boolean bWINX) {
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setRepeat(keepAllInformation);
		text.setDelimiter(separator);
		text.setUDCHWidth(cols);
		text.setUDCHHeight(rows);
		text.setCompress(compress);
		text.setResolution(resolution);
		text.setUseQuoteMark(haveQuotationMark);
		text.setHasHeadFoot(bHFPG);
		text.setForWinExport(bWINX);
		return exportToText(output, text);
		
	}
	
	public boolean exportToText(String output, boolean isTxt, boolean keepAllInformation, char separator,
			int cols, int rows, boolean compress, int resolution, boolean haveQuotationMark,
			boolean bHFPG,boolean bWINX, boolean delimiter) {
		TextParameter text = new TextParameter();
		text.setNormalTextFile(isTxt);
		text.setRepeat(keepAllInformation);
		// When delimiter is true the separator argument is ignored and the parameter keeps its own
		// delimiter.
		if(!delimiter) 
			text.setDelimiter(separator);
		text.setUDCHWidth(cols);
		text.setUDCHHeight(rows);
		text.setCompress(compress);
		text.setResolution(resolution);
		text.setUseQuoteMark(haveQuotationMark);
		text.setHasHeadFoot(bHFPG);
		text.setForWinExport(bWINX);
		return exportToText(output, text);
		
	}
	
	
	/**
	 * An empty output becomes the base name with no extension added. A null output fails inside
	 * the try, so it also ends as status "error" and false.
	 */
	private boolean exportTextInternal(Communicator communicator, String output, TextParameter xlsOutAttr) {
		boolean resu = false;
		try {
			if (output.length() == 0)
				output = defaultBaseName();
			ExportEngine.exportToTextFile(communicator,output, xlsOutAttr, null, createAuxInfo());

            status = "Export ok!";
            statusRead = false;
            resu = true;
		} catch(ExpException ex) {
			status = "error";
			if(JRLog.isError(2))
				JRLog.error(2, ex);
		} catch(Exception e) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return resu;
	}
	
	/**
	 * Fails with status "communicator is null" when no report is loaded.
	 */
	public boolean exportToText(String output, TextParameter xlsOutAtr) {
		boolean res = false;
		if(communicator != null) 
			res = this.exportTextInternal(communicator, output, xlsOutAtr);
		else
			status = "communicator is null";		
		return res;
	} 
		
	/**
	 * Export to postscript format. 
	 * @param outputName  The file name of current exported result.
	 */
	public boolean exportToPS(String outputName) {
		return exportToPS(outputName, false);
	}
	
	/**
	 * Export to postscript file.
	 * @param show True means no Margin of the printed form.
	 */
	public boolean exportToPS(String outputName, boolean show)
	{
		// show maps to the no-margin setting of the PostScript parameter.
		PSParameter psp = new PSParameter();
		psp.setNoMargin(show);
		return exportToPS(outputName, psp);
	}
	 public boolean exportToPS(String outputName, PSParameter psp) {
	 	boolean res = false;
	 	if(communicator != null) {
			res = exportPsInternal(communicator, outputName, psp);
			
		}
		else 
			status = "communicator is null";
		return res;
	 }
	
	/**
	 * Only a null name is replaced by the base name; an empty name is passed to the engine
	 * unchanged.
	 */
	private boolean exportPsInternal(Communicator communicator, String outputName, PSParameter psp) {
		boolean res = false;
		try {
			if (outputName == null) {
				outputName = defaultBaseName();
			}
			statusRead = false;
			ExportEngine.exportToPsFile(communicator, outputName, psp, null, createAuxInfo());
			res = true;
			status="OK";
		} catch (ExpException ex) {
			status = "error";
	        if(JRLog.isError(2))
				JRLog.error(2, ex);	
        }
        catch(Exception e) {
        	status = "error";
	        if(JRLog.isError(2))
        		JRLog.error(2, e);
        }
        return res;
	}
	
	/**
	 * Export to rtf.
	 * @param outputName output file name
	 */
	public boolean exportToRtf(String outputName) {
		return exportToRtf(outputName, false);
	}
	
	/**
	 * Export to RTF.
	 * @param outputName target file name
	 * @param hasMargin True means have no margin.
	 */
	public boolean exportToRtf(String outputName, boolean hasMargin) {
		// show-style flag: true means no margin. The current communicator goes straight to
		// exportRtfInternal.
		RtfParameter rtf = new RtfParameter();
		rtf.setNoMargin(hasMargin);
		return exportRtfInternal(communicator, outputName, rtf);
	}
	
	
	/*
	 * Export current report result to Rich text format(RTF).
	 * @param outputName The file name of the exported RTF.
	 * @param rftparam The exported RTF settings. 
	 */
	public boolean exportToRtf(String outputName, RtfParameter rftparam) {
		boolean res = false;
		if(communicator != null) {
			res = this.exportRtfInternal(communicator, outputName, rftparam);
		}
		else
			 status = "communicator is null";
			 
		return res;
	}
	
	
	
	/**
	 * A null name becomes the base name with no extension. The file list is stored in rtfFiles
	 * only on success; errors set status "Error!" and return false.
	 */
	private boolean exportRtfInternal(Communicator communicator, String outputName, RtfParameter rtfSetting) {
		boolean resu;
		resu = false;
        try {
			statusRead = false;
			if (outputName == null) {
				outputName = defaultBaseName();
			}
			String baseName=new File(outputName).getName();
			String outputPath=resolvePath(outputName);
			if (JRLog.isTrace(5)) 
		    	JRLog.trace(5, 5402909, new Object[]{outputPath, baseName});
		    	
			List files = ExportEngine.exportToRtfFile(communicator, outputName, rtfSetting, null, createAuxInfo());
			rtfFiles = new Vector(files);
			this.status="OK";
			resu = true;
		}	catch (ExpException ex) {
            this.status="Error!";
            if(JRLog.isError(2))
				JRLog.error(2, ex);	
        }
        catch(Exception exx) {
        	this.status="Error!";
	        if(JRLog.isError(2))
        		JRLog.error(2, exx);
        }
        return resu;
	}
	
	/**
	 * Get the name list of all exported rtf files.
	 */
	public Vector getAllRtfFile() {
		return rtfFiles;
	}	
	
	/**
	 * Export to xls.
	 * @param outputName output file name
	 */	
	public boolean exportToXls(String outputName) {
		// Defaults: word wrap type 0, no BIFF8 and parameter 0.
		return exportToXls(outputName, 0);
	}
	
	public boolean exportToXls(String outputName, int wordWrapType)	{
		return exportToXls(outputName, wordWrapType, false);
	} 
	
	public boolean exportToXls(String outputName, int wordWrapType, boolean biff8) {
		return exportToXls(outputName, wordWrapType, biff8, 0);
	}
	
	public boolean exportToXls(String outputName, int wordWrapType, boolean biff8, int param) {
		ExcelParameter excel = new ExcelParameter();
		excel.setBiff8(biff8);
		excel.setParam(param);
		excel.setWordWrapType(wordWrapType);
		return exportToXls(outputName, excel);
	}
	
	public boolean exportToXls(String outputName, ExcelParameter excelParameter) {
		boolean res = false;
		
		if(communicator != null) {
			
			res = this.exportXlsInternal(communicator, outputName, excelParameter);			
		} else
			status = "communicator is null";
		
		return res;
	}
	
	/**
	 * An empty name becomes the base name plus ".xls"; a null name fails inside the try and ends
	 * as "Error!". The returned file list replaces xlsFiles only when the export succeeds.
	 */
	private boolean exportXlsInternal(Communicator communicator, String outputName, ExcelParameter excelSetting) 
	{
        boolean resu = false;
        try {
        	if (outputName.length() == 0){
				outputName = defaultBaseName() + ".xls";
        	}

            statusRead = false;
            
            String baseName = new File(outputName).getName();
            String outputPath = resolvePath(outputName);
            if (JRLog.isTrace(5)) 
        		JRLog.trace(5, 5402911, new Object[]{outputPath, baseName});                

            xlsFiles = new Vector(ExportEngine.exportToExcelFile(communicator,
                                               outputName,
                                               excelSetting, null, createAuxInfo()));
            this.status="OK";
            resu = true;
        }
        catch(ExpException ex) {
            this.status="Error!";
            if(JRLog.isError(2))
				JRLog.error(2, ex);	
        }
        catch(Exception exx) {
        	this.status="Error!";
	        if(JRLog.isError(2))
        		JRLog.error(2, exx);
        }
        return resu;
	}
	
	/**
	 * Get the name list of all exported files. 
	 */
	public Vector getAllXlsFile() {
		return xlsFiles;
	}	
	
	/**
	 * Export to xml.
	 * @param fileName target file name
	 * @param isOnlyData true means export only the data
	 * @param layoutFile the schema file
	 */
	public boolean exportToXML(String fileName, boolean isOnlyData, String layoutFile) {
		// Without a loaded report this returns false and leaves the status unchanged. An empty
		// name becomes the base name plus ".xml".
		boolean res = false;
		
		if(communicator != null) {
			if (fileName.equals(""))
				fileName = defaultBaseName() + ".xml";
			res = this.exportXmlInternal(communicator, fileName, isOnlyData, layoutFile);			
		}
		return res;
	}
	
	public boolean exportToXML(String fileName, boolean isOnlyData) {
		return exportToXML(fileName, isOnlyData, null);
	}
	
	/**
	 * @param fileName target file name
	 * @param hasAttr ignored
	 * @param isOnlyData true means export only the data
	 */
	public boolean exportToXML(String fileName, boolean hasAttr, boolean isOnlyData) {
		// hasAttr is dropped; only isOnlyData reaches the export.
		return exportToXML(fileName, isOnlyData);
	}
	
	
	/**
	 * Builds an XmlParameter with the data-only flag, schema file and output name, and stores the
	 * exported file list in xmlFiles. The result is true whenever the export throws nothing, even
	 * when the list is empty.
	 */
	private boolean exportXmlInternal(Communicator communicator, String outputName, boolean isOnlyData, String layoutFile) {
		boolean resu = false;
		try {
			statusRead = false;
			XmlParameter xmlParam = new XmlParameter();
			xmlParam.setOnlyData(isOnlyData);
			xmlParam.setSchemaFile(layoutFile);
			xmlParam.setXmlFileName(outputName);
			xmlFiles = ExportToXML.export(communicator, xmlParam, createAuxInfo());
			if (JRLog.isTrace(4)) 
				JRLog.trace(2, 5402912, xmlFiles);
			resu = (xmlFiles.size()>0);
			status="OK";
			resu=true;
		} catch (Exception e) {
			status="Error!";
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		return resu;
	}
	
	/**
	 * Get the name list of all exported files. 
	 */
	public Vector getAllXMLFile() {
		return xmlFiles;
	}	
	
	
	/**
	 * Exits from the viewer.
	 */
	public void exit() {
		// Release order: wait for the viewer thread, unload fonts, clear the communicator, then
		// clear, remove and free the viewer holder. The loader is cleared even when no
		// communicator is held, and stays in the field afterwards. Any exception is logged, not
		// thrown.
		try {
			if (communicator != null) {
				if (viewerThread != null) {
					try {
						viewerThread.join();
					} catch (InterruptedException e) {
						if (JRLog.isError(2))
						JRLog.error(2, e);
					}
				}
				FontSets.unloadAllFonts();
				communicator.clearMem();
				communicator = null;

				AwtTreeIterater.clearAwtTree( viewerHolder);
				remove(viewerHolder);
				if (viewerHolder!=null) viewerHolder.clearMem();
				viewerHolder = null;
			}
			if (loader!=null) loader.clear();
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	} 
	
	/**
	 * Get the report run status.
	 * @return String the status of the running report 
	 */
	public String getStatus() {
		// Each status is handed out once. After "OK" has been read, the next call replaces it with
		// "No report load". That text differs in case from the "No Report Load" tested below, so
		// it is also marked read. A null status is returned as "".
		if (statusRead) {
			status = "No report load";
			statusRead = false;
		}
		if (status == null) {
		   if (JRLog.isTrace(5)) 
			JRLog.trace(5, 5402913);
			
		   status = "";
		   statusRead = true;
		}
		else if (!status.equals("No Report Load")){
			statusRead = true;
		}
		return status;
	}
	
	/** Page Navigation **/
	
	/**
	 * Get the current page number of the displayed page.
	 */
	public int getCurrentPageNumber() {
		// -1 means no report is shown; otherwise the holder's page number.
		if (viewerHolder != null) {
			return viewerHolder.getCurrentPageNumber();
		} else {
			return -1;
		}
	}
	
	/**
	 * Get the total page number of the report.
	 */
	public int getTotalPageNumber() {
		if (viewerHolder != null) {
			return viewerHolder.getTotalPageNumber();
		} else {
			return -1;
		}
	}

	/**
	 * Get any page report.
	 * @param goPageNo the expected page number.
	 */
	public int gotoPage(int goPageNo) {
		// Moves to the page and refreshes the buttons. The holder's result is passed back; -1 is
		// returned when no report is shown or the engine was stopped.
		if (viewerHolder != null) {
			try
			{
				int resu = viewerHolder.toPage(goPageNo);
				updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
				return resu;
			}
			catch(JRStopEngineException jse)
			{
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Get the first page.
	 * @return string the first page result
	 */
	public String firstPage() {
		// Each move refreshes the buttons from the holder's page numbers. "Be stoped!" reports a
		// stopped engine and "No report load" reports that no report is shown.
		if (viewerHolder != null) 
		{
			try{
				String resu = viewerHolder.firstPage();
				updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
				return resu;
			}
			catch(JRStopEngineException jse)
			{
				return "Be stoped!";
			}
		} else {
			return "No report load";
		}
	}

	/**
	 * Get the previous page.
	 * @return previous page result
	 */
	public String prevPage() {
		if (viewerHolder != null) {
			try
			{
				String resu = viewerHolder.prevPage();
				updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
				return resu;
			}
			catch(JRStopEngineException jse)
			{
				return "Be stoped!";
			}
		} else {
			return "No report load";
		}
	}

	/**
	 * Get the next page.
	 * @return next page result
	 */
	public String nextPage() {
		if (viewerHolder != null) {
			try
			{		
				String resu = viewerHolder.nextPage();
				updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
				return resu;
			}
			catch(JRStopEngineException jse)
			{
				return "Be stoped!";
			}
		} else {
			return "No report load";
		}
	}

	/**
	 * Get the last page.
	 * @return last page result
	 */
	public String lastPage() {
		if (viewerHolder != null) {
			try
			{
				String resu = viewerHolder.lastPage();
				updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
				return resu;
			}
			catch(JRStopEngineException jre)
			{
				return "Be stoped!";
			}
		} else {
			return "No report load";
		}
	}
	/**
	 * Sets the debug level on JRLogger, which is global, so every viewer is affected.
	 */
	public void setShowInfoLevel(int level)
	{
		JRLogger.setDebugLevel(level);	
	}
	
	/**
	 * Returns whatever the logging utility reports for configuring logging to this file.
	 */
	public boolean setLogFile(String logFileName)
	{
		return JRLoggingUtil.configLog(logFileName);	
	}
	


	/**
	 * Commands come from the buttons built in createButtonPanel; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent ae) {
		String com = ae.getActionCommand();
		if(com.equals("first page"))
			firstPage();
		else if(com.equals("last page"))
			lastPage();
		else if(com.equals("next page"))
			nextPage();
		else if(com.equals("prev page"))
			prevPage();
	}
	
	/**
	 * Copies the result file at reportPath to a file the user picks in a save dialog. A dialog
	 * needs a Frame, so the parents are walked up to the first Frame; with none found, or when the
	 * dialog is cancelled, the result is "No report load". On success it is "OK"; open and write
	 * failures return an error text naming the file.
	 */
	public String saveAs(){   
        String result = "No report load";
        FileInputStream ins = null; 
        FileOutputStream ous = null;   
        
        Container frame=getParent();         
        while(frame != null && !(frame instanceof Frame))
        	frame = frame.getParent();
                 
        if(frame != null)  
        {      
            FileDialog fd = new FileDialog((Frame)frame, "Save As...", FileDialog.SAVE); 
            fd.setFile("*.rst");
            fd.setVisible(true);  
            
            String filename=fd.getFile();
            String dirname=fd.getDirectory();
            if(filename == null)
                return result;
                
            try
            {
               
                ins = new FileInputStream(reportPath);                
                ous = new FileOutputStream(dirname+filename);
                // copy buffer size, capped by the file size
                long file_length = 2062336L;
                if(ins.available() < file_length) 
                    file_length = ins.available(); 
                    
                byte[] buffer = new byte[(int)file_length];
                
                int n = ins.read(buffer);
                while(n > 0)
                {
                    ous.write(buffer, 0, n);
                    n = ins.read(buffer);
                }  
                // Streams are closed here and set to null, so the finally block closes only what
                // an exception left open.
                ins.close();               
                ins = null;
                ous.close();
                ous = null;
                
                result = "OK";                              
            }
            catch(FileNotFoundException fnfe)
            {
            	result = "Error: can not open file " + reportPath;
            	if (JRLog.isError(2))
			         JRLog.error(2, fnfe);
            }
            catch(IOException ioe)
            {
                result = "Error: can not save file " + dirname + filename;
                if (JRLog.isError(2))
			         JRLog.error(2, ioe);
            }   
            finally
            {
                if(ins != null)
                {
                    try
                    {
                        ins.close();                      
                        ins = null;
                    }
                    catch(IOException ioe)
                    {
                        result = "Error: can not save file " + dirname + filename;
                        if (JRLog.isError(2))
			                JRLog.error(2, ioe);
                    }
                }
                
                if(ous != null)
                {
                    try
                    {
                        ous.close();
                        ous = null;
                    }
                    catch(IOException ioe)
                    {
                        result = "Error: can not save file " + dirname + filename;
                        if (JRLog.isError(2))
			                JRLog.error(2, ioe);
                    }
                }
            }
        }
            
        return result;
    
    }
    
    /**
     * Enables the buttons that make sense for the current page. With 5 pages: on page 1, first and
     * previous are off and next and last are on; on page 5 it is the reverse; on pages 2 to 4 all
     * are on. A single page turns all four off. A page number of -1, meaning no holder, falls to
     * the last case.
     */
    private void updateNavigation(int currentPage, int totalPage){
    	if (firstButton == null) return;
    	if (totalPage == 1) 
    	{
	    	firstButton.setEnabled(false);
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
			return;
    	}
        
        if(currentPage == 1)
        {
			firstButton.setEnabled(false);
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
        }
        else if(currentPage == totalPage)
        {
        	firstButton.setEnabled(true);
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
        }
        else
        {
        	firstButton.setEnabled(true);
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
        }    	
    }
    
    /**
     * Zooms by scaling the base resolution: a base of 96 and 150 percent give 144. The viewer is
     * cleared and reloaded at that resolution and sized to page 1 in pixels, with a fixed default
     * size when the page cannot be read. Each scroll value keeps its position in proportion: value
     * 100 of maximum 800 becomes 150 when the page grows to 1200.
     */
    public void zoom(int percent) {
    	if (communicator!=null) {
       		int resolution = (int)(Unit.getResolution()*(percent/100.0));
    		communicator.setResolution(resolution);
    		JReportViewer viewer=viewerHolder.getViewer();
    		viewer.setUsingThread(false);
    		viewer.setDataStream(null);
    		viewer.reload();
    		try {
    			DataStream ds=null;
    			ds = (DataStream) communicator.getDataStream(0);
    			Rectangle rect=null;
    			try {
	    			rect = pageRectangle(ds);
    			} catch (Exception e) {
    				rect = new Rectangle(0, 0, 597, 842);//default dimension	
    			}
    			rect.width= Unit.convertUnitToPixel(rect.width, resolution);
    			rect.height= Unit.convertUnitToPixel(rect.height, resolution);
    			viewer.setSize(rect.width, rect.height);
				int hValue = horizontalBar.getValue(), hMax = horizontalBar.getMaximum();
				int vValue = verticalBar.getValue(), vMax = verticalBar.getMaximum();
				horizontalBar.setMaximum(rect.width);
				horizontalBar.setValue(hMax > 0 ? hValue*rect.width/hMax : 0);
				verticalBar.setMaximum(rect.height);
				verticalBar.setValue(vMax > 0 ? vValue*rect.height/vMax : 0);
    		} catch (JRStopEngineException e) {
    		}
    	} 
    }
    
	/**
	 * BorderLayout stretches the NORTH row across the panel's width, so only the height of 30
	 * matters here.
	 */
	class ButtonJPanel extends JPanel{ 
		private static final long serialVersionUID = 1L;

		public Dimension getPreferredSize() {
			return new Dimension(0, 30);
		}
	}
	
    /**
     * Checks for the two-byte "PK" signature that starts a ZIP file. The two bytes are consumed
     * and the stream is not reset here. A null stream or a read error gives false.
     */
    public boolean isZipStream(InputStream ins) {
    	try {
	    	if (ins!=null) {
	    		if ((char)ins.read()!='P') return false;
	    		if ((char)ins.read()!='K') return false;
	    		return true;
	    	}
    	} catch (IOException ex) {
		}
		return false;
    }

    /**
     * Adds or removes both bars together, but checks only the horizontal bar's parent to decide
     * which to do. The flag is stored either way.
     */
    public void setScrollbars(boolean scrollbars)
    {
    	scrollbarsVisible=scrollbars;
    	if (scrollbars)
    	{
    		if (horizontalBar.getParent()==null)
    		{
	    		add(horizontalBar, BorderLayout.SOUTH);
				add(verticalBar, BorderLayout.EAST);
	    	}
    	} else 
    	{
    		if (horizontalBar.getParent()!=null)
    		{
	    		remove(horizontalBar);
	    		remove(verticalBar);
	    	}
    	}
    }
    /**
     * Both getters report the flag last passed to setScrollbars, which starts as true.
     */
    public boolean hasScrollbars()
    {
    	return scrollbarsVisible;
    }

    public boolean getScrollbars()
    {
    	return scrollbarsVisible;
    }

	public void closeLog() {
	}
	
	/**
	 * Sets a static field, so the home path changes for every report in this JVM, not just this
	 * viewer.
	 */
	public void setHomePath(String path)	{
		ReportEnv.homePath = path;
	}
	
	
}
