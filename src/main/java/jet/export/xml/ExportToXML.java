package jet.export.xml;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Time;
import java.util.NoSuchElementException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.bean.XmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ExportToXML transforms a single JetRptReportPanel object to a XML file with
 * associated XSD file.
 */
public class ExportToXML extends OutputControl {

    boolean isOnlyData = true;

    // separator for multi datasets
    private static final String separator = "_"; //$NON-NLS-1$
    /**
     * Stays null until prepare builds it from the first communicator.
     */
    private CommEnumeration pages = null;
    private EngineErrorListener[][] listeners; // error listeners for error
                                                // tolerance
    private int pageIndex = 1;
    private ExportAuxInfo auxInfo;
    private Communicator[] communicators;

    /**
     * Constructor create ExportToXML
     *
     * @param communicators
     *            the Communicators with the engine.
     * @param parameter
     *            XMLParameter holds the parameters.
     * @param auxInfo
     *            ExportAuxInfo contains the auxiliary information.
     */

    public ExportToXML(Communicator[] communicators, XmlParameter parameter, ExportAuxInfo auxInfo) {
        // auxInfo must not be null, because its disk store is needed before anything else is set.
        super(auxInfo.getDiskStore());
        this.communicators = communicators;
        // communicators must hold at least one entry; the first becomes the active one, and
        // publish moves commu through the rest in order.
        this.commu = this.communicators[0];
        this.auxInfo = auxInfo;

        PUBLIC_ID = "ResultToXML"; //$NON-NLS-1$

        // The parameter's data-only flag drives the flag, the schema setup and the output report
        // set up below.
        setOnlyData(parameter.isOnlyData());

        setExistXSFile(parameter.getSchemaFile(), parameter.isOnlyData());

        fileName = "Report"; //$NON-NLS-1$
        setOutputRpt(parameter.isOnlyData());

        fileExt = ".xml"; //$NON-NLS-1$
        setOutputFile(parameter.getXmlFileName());
    }

    /**
     * Set listeners for error tolerance.
     *
     * @param listeners
     *            Array of EngineErrorListener, one for each report.
     */
    public void setListeners(EngineErrorListener[][] listeners) {
        this.listeners = listeners;

    }

    /**
     * Set if export data only.
     *
     * @param isOnlyData
     *            If true outputs the data only; otherwise, all formating
     *            information
     */
    public void setOnlyData(boolean isOnlyData) {
        this.isOnlyData = isOnlyData;
    }

    /**
     * Get next page to be published. This must be called after
     * <code>hasNextPage</code>
     *
     * @return the element written for the next page
     */
    public Element publishNextPage() throws NoSuchElementException, OutOfSpaceException, IOException {
        // pageIndex is not advanced here; the caller increments it, so the value passed is the
        // 1-based position of this page within the current report.
        return outputRpt.writePage((DSPage) pages.nextElement(),pageIndex);
    }

    /**
     * Determine if there is the next page to be published. This should be
     * called before <code>publishNextPage</code> is called.
     *
     * @return true if there is next page to be published.
     */
    public boolean hasNextPage() throws ExpException {
        try {
            // A stop request is checked on every call; on stop the output report is dropped and
            // the stop surfaces as an ExpException that ends publish.
            ExportUtil.checkStop(commu);
        } catch (JRStopEngineException e) {
            outputRpt = null;
            throw new ExpException(e);
        }
        return pages.hasMoreElements();
    }

    /*** private method ***/

    private void prepare() throws ExpException {
        // Fails before waiting on the engine if the target directory does not exist.
        checkParentDirectory(new File(filePath, fileName + fileExt).getPath());

        if (commu == null) { // no data
            throw new ExpException(406010);
        }
        // Blocks until the engine has finished, so the enumeration sees every page.
        commu.waitFinished();
        pages = new CommEnumeration(commu);

    }

    /**
     * Returns the used serializer
     *
     * @return the XSSerializer in use
     */
    public XSSerializer getSerializer() {
        return xs;
    }

    /** public method **/

    /**
     * 'Opens' Report for export, i.e. analyses, creates and writes the XML
     * document in the file specified by <code>OutputFile</code>. Returns true
     * if successful.
     */
    public boolean publish() throws ExpException {

        long t_start = System.currentTimeMillis();
        prepare();
        boolean ok = true;
        File outputDoc;
        try {
            // The file is created through the disk store so it is tracked; space and I/O failures
            // both become ExpException.
            outputDoc = diskStore.createFile(new File(filePath, fileName + fileExt).getAbsolutePath());
        } catch (OutOfSpaceException e1) {
            throw new ExpException(e1);
        } catch (IOException e1) {
            throw new ExpException(e1);
        }
        try {

            int writes = 0;
            String reportPrefix = "";
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outputDoc), encoding);
            try {

                XMLWriter xmlWriter = new XMLWriter();
                xmlWriter.setOutput(out);

                Document curDoc = outputRpt.curDoc;

                JRLog.indent("Analyse every page."); //$NON-NLS-1$

                long t0 = System.currentTimeMillis();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5405502, new Time(t0));
                }

                // Stays null while only one report has data; it is created once a second
                // communicator is non-null.
                Element reportSet = null;//if only one set, outut elements of report. Otherwise, output elements of set.

                Element report = outputRpt.writeReportHeader();

                int k = 0;
                while (true) {
                    if (commu != null) {
                        while (hasNextPage()) {
                            Element page = publishNextPage();
                            // From the second page on, the first non-null page element of each
                            // report is registered once, with the current prefix, as a reference
                            // of the Report element in the schema; writes guards the once.
                            if(pageIndex > 1 && page != null && writes == 0) {
                                xs.getElement(outputRpt.getTag(reportPrefix + "Report", false)).addRefElement(page.getNodeName(), 2);
                                writes ++;
                            }
                            outputRpt.appendChild(report, page, xs.isNewXS());
                            pageIndex++;
                        }
                    }

                    // Move on to the next communicator; page numbering and the once-per-report
                    // guard restart for it.
                    k ++;
                    pageIndex = 1;
                    writes = 0;
                    if( k >= communicators.length)
                        break;
                    // A null entry is skipped: no pages are read and no new report is started for
                    // it.
                    commu = communicators[k];

                    if(commu != null) {
                        // The previous report is placed into the set wrapper before a new report
                        // header replaces it.
                        if(reportSet == null) {
                            reportSet = outputRpt.writeReportSetHeader();
                        }
                        outputRpt.appendChild(reportSet, report, xs.isNewXS());

                        commu.waitFinished();
                        pages = new CommEnumeration(commu);

                        this.outputRpt.setCommunicator(commu);
                        outputRpt.reset();

                        // Secondary reports get a prefix so their tags differ from the first
                        // report's, e.g. k = 1 gives "Report2_".
                        reportPrefix = "Report" +( k + 1 ) + separator;//put extetion for secondary sets.
                        outputRpt.setReportPrefix(reportPrefix);

                        report = outputRpt.writeReportHeader();
                    }
                }

                Element reportRoot = null;
                boolean addedReport = false;
                String elementRef = null;
                //if only one set, output elements of report, otherwise, output elements of set.
                if(reportSet != null){
                    reportRoot = reportSet;
                    outputRpt.appendChild(reportSet, report, xs.isNewXS());
                    addedReport = true;
                    // When addedReport is true, elementRef holds the root's closing tag, which is
                    // written separately after writeNode.
                    elementRef = "</" + outputRpt.getTag("ReportSet", false) + ">";
                }else{
                    reportRoot = report;
                    addedReport = pageIndex > 2;//if pageIndex > 2, there are some elements before the end of report header, which is added in xs as ref.
                    elementRef = "</" + outputRpt.getTag(reportPrefix + "Report", false) + ">";
                }

                // Points the root at the newly generated schema named after fileName, or at the
                // full path of the reused schema.
                outputRpt.writeDocRootAttributes(reportRoot, xs.isNewXS() ? fileName + schemaExt : xs.getExistFullPath());

                curDoc.appendChild(reportRoot);
                xmlWriter.writeNode(curDoc,addedReport);
                JRLog.deIndent("Analyse every page."); //$NON-NLS-1$
                if(addedReport){
                    out.write("\n" + elementRef);
                }

                long t1 = System.currentTimeMillis();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5405503, new Time(t1));
                }
            } finally {
                // The writer is closed and the disk store notified even when writing fails.
                out.close();
                diskStore.fileUpdated(outputDoc);
            }
            // The XML path is pushed only after a successful write; the schema path, if any, is
            // pushed after it.
            outPuts.push(outputDoc.getPath());
            ok = true;
            long t1 = System.currentTimeMillis();
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405504, new Time(t1));
            }
        } catch (IOException e) {
            // handleIOException always throws with isTerminated true, so publish ends here.
            handleIOException(e, outputDoc.getPath(), true);
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        }
        // A schema file is written only when a new schema was built rather than an existing one
        // reused.
        if (xs.isNewXS()) {
            try { // write XS file
                outPuts.push(createXSD());
            } catch (IOException e) {
                handleIOException(e, new File(filePath, fileName + schemaExt).getPath(), true);
            } catch (OutOfSpaceException e) {
                throw new ExpException(e);
            }
        }

        if (ok) {
            long t1 = System.currentTimeMillis();
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405506, new Object[] { fileName + fileExt, getOutFiles(), new Time(t1) });
            }
        }

        // log the error during exporting
        OutputReport rpt = outputRpt;
        // Tags collected during export are logged only after the files are written.
        if (OutputReport.vInvalidTag.size() > 0 && JRLog.isError(3)) {
            rpt = outputRpt;
            JRLog.error(3, 3405500, rpt.vInvalidTag.toString());
        }
        if (outputRpt.vTag.size() > 0 && JRLog.isError(3)) {
            JRLog.error(3, 3405501, outputRpt.vTag.toString());
        }

        // total time
        long t_end = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405505, new Object[] { Long.valueOf(t_end - t_start) });
        }

        return ok;
    }

    public Stack getOutFiles() {
        return outPuts;
    }

    /**
     * Exports the specified communicator to the specified output stream in XML
     * format.
     *
     * @param comm
     *            the master communicator.
     * @param parameter
     *            an exporting parameter.
     * @param auxInfo
     *            the auxiliary exporting information.
     * @return Stack all the xml output files.
     */
    public static Stack export(Communicator comm, XmlParameter parameter, ExportAuxInfo auxInfo) throws ExpException {
        // The single-communicator form passes no error listeners.
        return export(new Communicator[] { comm }, parameter, (EngineErrorListener[][]) null, auxInfo);
    }

    /**
     * Exports the specified communicator with error tolerance to the specified
     * output stream in XML format.
     *
     * @param comm
     *            the master communicator.
     * @param parameter
     *            the exported parameter.
     * @param listeners
     *            the error tolerance to handle communicator error.
     * @param auxInfo
     *            the auxiliary exporting information.
     * @return Stack all the xml output files.
     */
    public static Stack export(Communicator comm, XmlParameter parameter, EngineErrorListener[] listeners, ExportAuxInfo auxInfo) throws ExpException {
        return export(new Communicator[] { comm }, parameter, new EngineErrorListener[][] { listeners }, auxInfo);
    }

    /**
     * Exports the specified communicator array to the specified output stream
     * in the XML format.
     *
     * @param communicators
     *            Communicators Array
     * @param parameter
     *            the exported parameter.
     * @param allListeners
     *            the EngineErrorListeners array.
     * @param auxInfo
     *            the auxiliary exporting information.
     * @return Stack all the xml output files.
     */
    public static Stack export(Communicator[] communicators, XmlParameter parameter, EngineErrorListener[][] allListeners, ExportAuxInfo auxInfo) throws ExpException {

        // With nothing to export an empty stack is returned, not null.
        if (communicators == null || communicators.length == 0)
            return new Stack();

        JRLog.indent("XML Export."); //$NON-NLS-1$

        long t_start = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405500, new Time(t_start));
        }

        Stack vOut = null;

        ExportToXML xml = new ExportToXML(communicators, parameter, auxInfo);
        xml.setListeners(allListeners);
        if (parameter.getSchemaFile() != null) {
            xml.setExistXSFile(parameter.getSchemaFile(), parameter.isOnlyData());
        }
        if (xml.publish()) {
            vOut = xml.getOutFiles();
        }

        long t_end = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405501, new Time(t_start));
            JRLog.trace(5, 4406001, new Object[] { "XML", Long.valueOf(t_end - t_start) }); //$NON-NLS-1$
        }

        JRLog.deIndent("XML Export."); //$NON-NLS-1$

        return vOut;
    }

    /**
     * Check whether the parent directory is exist. If it not, throw ExpException.
     * @param filePath path of the file
     */
    private void checkParentDirectory(String filePath) throws ExpException {
        File fl = new File(filePath);
        File pFol = fl.getParentFile();
        // A missing parent and a parent that is a plain file both raise error 406003.
        if( !pFol.exists() || !pFol.isDirectory()){
            if(JRLog.isError(2))
                JRLog.error(2, 4406004, pFol.getPath());
            throw new ExpException(406003);
        }
    }

    /**
     *      Handle IOException in the publish() method
     *       @params e: IOException
     *               fileName: export file name of xml
     *               isTerminated: whether need to terminate the method.
     *
     */
    private void handleIOException(IOException e, String fileName, boolean isTerminated) throws ExpException {
        // When isTerminated is false, every I/O failure maps to a single code. Otherwise the
        // exception type selects the code, and only the not-found and lock-interrupted cases carry
        // the file name.
        if(!isTerminated){
            throw new ExpException(406009, e);
        }
        if (e instanceof FileNotFoundException) {
            throw new ExpException(406005, new Object[] { fileName }, e);
        } else if (e instanceof FileLockInterruptionException) {
            throw new ExpException(406006, new Object[] { fileName }, e);
        } else if (e instanceof InterruptedIOException) {
            throw new ExpException(406007, e);
        } else {
            throw new ExpException(406008, e);
        }
    }

}
