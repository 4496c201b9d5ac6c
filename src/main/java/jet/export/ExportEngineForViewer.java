/*
 * Exports report output to files or streams as HTML, PDF, RTF, plain or SDF text, or PostScript,
 * through static entry points. Each array-form method checks the aux info and opens a JRLog
 * indent. It then builds a format exporter, falling back to a default parameter object for most
 * formats. It gives the exporter the listeners and the aux info before starting the file or stream
 * export. Start and end timestamps come from logExportTime, and their difference is traced as the
 * elapsed time. Single-communicator overloads wrap their arguments into one-element arrays and
 * delegate, so listener row i always pairs with communicator i.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.html.HtmlExporter;
import jet.export.pdf.ExportToPDF;
import jet.export.ps.ExportToPS;
import jet.export.rtf.RTFExporter;
import jet.export.text.ExportToText;
import jet.export.text.SDFText;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;

public class ExportEngineForViewer
{
    /**
     * Rejects a null aux with ExpException code 406011, otherwise passes the check to
     * aux.checkArgument(). The export methods below call it before opening a log indent or
     * building an exporter, so an invalid aux fails with nothing left to undo.
     */
    static void checkAuxInfo(ExportAuxInfo aux)
        throws ExpException
    {
        if (aux == null) {
            throw new ExpException(406011);
        }

        aux.checkArgument();
    }
    
    /**
     *       把html过滤格式导出到磁盘 --- dsp viewer
     */
    public static List exportDSPagetoFile(Communicator comm, String dirPath, HtmlParameter htmlParam, DSPage page,
                                          EngineErrorListener[] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException 
    {
        // Wraps comm and its listener array into one-element arrays, so listener row 0 lines up
        // with communicator 0 in the array form.
        return exportDSPagetoFile(new Communicator[] {comm},dirPath, htmlParam, page,new EngineErrorListener[][] { engineErrorListeners }, aux);
    }
    
    public static List exportDSPagetoFile(Communicator[] communicators, String realPath, HtmlParameter fileExpParam,DSPage page, EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException 
    {
        // Exports one DSPage to HTML files under realPath. Only IOException is caught here: it is
        // logged, an end time is traced, and null is returned. ExpException, JRStopEngineException
        // and unchecked exceptions pass straight to the caller.
        checkAuxInfo(aux);
		String process=  "Export Engine: Export DSPage to HTML Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("Html Stream", true);
        try 
        {
            HtmlExporter exporter = null;
            // A null parameter is replaced by a default HtmlParameter, so the exporter always
            // receives a non-null parameter object.
            if (fileExpParam == null) 
            {
                exporter = new HtmlExporter(communicators, new HtmlParameter());
            } 
            else 
            {
                exporter = new HtmlExporter(communicators, fileExpParam);
            }
            // Listeners and aux info are attached before the export call, so they are in place for
            // the whole run.
            exporter.setListeners(engineErrorListeners);
            exporter.setAuxiliaryInfo(aux);
            // On success the exporter's list is returned directly, with no end-time trace.
            return exporter.exportDSPagetoFile(page,realPath);
        } 
        catch (IOException ex) 
        {
            logError(ex);
        	 long endTime = logExportTime("Html Stream", false);
             if (JRLog.isTrace(4)) {
                 JRLog.trace(4, 4406001,
                         new Object[] {"Html DSPage to file", Long.toString(endTime - beginTime)});
             }
        } 
		// Reached only after an IOException, so callers of this method must handle a null result
		// as well as a list.
		return null;
    }
    
       
    /**
     * 把文档导出成pls的html文件
     */
    public static List exportToPlsHtmlFile(Communicator comm, String dirPath, HtmlParameter htmlParam, EngineErrorListener[] engineErrorListeners, ExportAuxInfo aux)
    throws ExpException, JRStopEngineException 
    {
        return exportToPlsHtmlFile(new Communicator[] {comm},dirPath, htmlParam, new EngineErrorListener[][] { engineErrorListeners }, aux);
    }
    
    public static List exportToPlsHtmlFile(Communicator[] communicators, String realPath, HtmlParameter fileExpParam,EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
        throws ExpException, JRStopEngineException 
    {
        
        // Exports the document as pls HTML files under realPath and returns the exporter's result
        // list.
        checkAuxInfo(aux);
        String process = null;
        process = "Export Engine: Export to pls HTML Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("Html pls Files to interim result", true);
        
        try 
        {

            HtmlExporter exporter = null;
            if (fileExpParam == null) 
            {
                // The pls flag is set only on the default parameter built here; a caller-supplied
                // fileExpParam is passed through unchanged, whatever its own pls setting is.
                HtmlParameter htmlParam = new HtmlParameter();
                htmlParam.setisPlsExporter(true);
                exporter = new HtmlExporter(communicators, htmlParam);
            } 
            else 
            {
                exporter = new HtmlExporter(communicators, fileExpParam);
            }
            exporter.setListeners(engineErrorListeners);
            exporter.setAuxiliaryInfo(aux);
            // Uses exportToPlsReslut rather than exportToFile, which is why the concrete
            // HtmlExporter type is needed instead of the Exporter interface.
            List   slist= exporter.exportToPlsReslut(realPath);
            // The end label "Html Files" differs from the start label used above, so the start and
            // end trace lines of one run carry different labels.
            long endTime = logExportTime("Html Files", false);
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001,
                        new Object[] {"Html PLS Files", Long.toString(endTime - beginTime)});
            }
            return slist;
        } 
        catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        }
        catch (ExpException ex) {
            logError(ex);
            // Besides the generic logError entry, export failures are also logged with code
            // 2406003 and the format name "HTML".
            if (JRLog.isError(2)) {
                JRLog.error(2, 2406003, "HTML", ex);
            }         
            throw ex;
        }
        catch (Exception ex) {
            // Any other exception is wrapped, so callers only see ExpException or
            // JRStopEngineException types out of this method.
            logError(ex);
            throw new ExpException(ex);
        }
        
        finally 
        {
            // Closes the indent opened above on every exit path after it, success or exception,
            // keeping later log output at the right nesting.
            JRLog.deIndent(process);
        }
       
    }

    public static List exportToHtmlFile(Communicator comm, String realPath,
                                        HtmlParameter fileExpParam, EngineErrorListener[] engineErrorListeners,
                                        ExportAuxInfo aux) throws ExpException, JRStopEngineException {
        return exportToHtmlFile(new Communicator[] {comm}, realPath, fileExpParam,
                new EngineErrorListener[][] { engineErrorListeners }, aux);
    }

    public static List exportHtmlBodyToStream(Communicator comm,
                                              OutputStream steam, OutputStream blankImage, HtmlParameter htmlParam,
                                              String imageUrlPrefix, EngineErrorListener[] engineErrorListeners,
                                              ExportAuxInfo aux) throws ExpException, IOException, JRStopEngineException {

        // Writes the HTML body of a single communicator's output to steam, with blankImage and
        // imageUrlPrefix passed through to the exporter, and returns the exporter's list.
        checkAuxInfo(aux);
        // Runs before the log indent, so if it throws, no indent is left open and no exporter has
        // been built.
        ExportUtil.checkStop(comm);
        String process = null;
        process = "Export Engine: Export to HTML Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("Html Stream", true);
        HtmlExporter exporter = null;
        if (htmlParam == null) {
            // Uses the single-communicator HtmlExporter constructor, unlike the file methods,
            // which pass an array.
            exporter = new HtmlExporter(comm, new HtmlParameter());
        } else {
            exporter = new HtmlExporter(comm, htmlParam);
        }
        try {
            // The one listener array is wrapped into a one-row 2D array to fit setListeners'
            // signature.
            exporter.setListeners(new EngineErrorListener[][] {
                    engineErrorListeners });
            exporter.setAuxiliaryInfo(aux);
            List result = exporter
                    .exportHtmlBodyToStream(steam, blankImage, imageUrlPrefix);
            long endTime = logExportTime("Html Stream", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "Html Stream",
                                          Long.toString(endTime - beginTime) });
            return result;
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            ExportUtil.checkStop(comm);
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            // An IOException raised inside the export lands here and is wrapped into ExpException,
            // not thrown as IOException.
            logError(ex);
            ExportUtil.checkStop(comm);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static void exportToPDFStream(Communicator comm,
                                         OutputStream stream, PDFParameter pdfParam,
                                         EngineErrorListener[] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Single-communicator form; the listener row at index 0 pairs with the sole communicator.
        exportToPDFStream(new Communicator[] { comm }, stream, pdfParam,
                new EngineErrorListener[][] { listeners }, aux);
    }

    public static void exportToPDFStream(Communicator[] communicators,
                                         OutputStream stream, PDFParameter pdfParam,
                                         EngineErrorListener[][] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes PDF output for all given communicators to one stream; no result list is produced.
        checkAuxInfo(aux);
        String process = "Export Engine: Export to PDF File.";
        JRLog.indent(process);
        long beginTime = logExportTime("PDF Stream", true);
        // Typed as the Exporter interface because only its setters and exportToStream are used.
        Exporter epdf = null;
        // The exporter is constructed before the try block, so an exception from its constructor
        // is not logged or wrapped by the handlers below.
        if (pdfParam == null)
            epdf = new ExportToPDF(communicators, new PDFParameter());
        else
            epdf = new ExportToPDF(communicators, pdfParam);
        try {
            epdf.setListeners(listeners);
            epdf.setAuxiliaryInfo(aux);
            epdf.exportToStream(stream);
            long endTime = logExportTime("PDF Stream", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "PDF Stream",
                                          Long.toString(endTime - beginTime) });
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    /**
     * Logs an Error at level 2, only when level-2 error logging is enabled, so a disabled level
     * costs just the isError check.
     */
    static void logError(Error error)
    {
        if (JRLog.isError(2))
        {
            JRLog.error(2, error);
        }
    }

    /**
     * Same as the Error overload, for exceptions; each catch block calls it before rethrowing or
     * wrapping.
     */
    static void logError(Exception ex)
    {
        if (JRLog.isError(2))
        {
            JRLog.error(2, ex);
        }
    }

    public static List exportToPDFFile(Communicator comm,
                                       String dirPath, PDFParameter pdfParam,
                                       EngineErrorListener[] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Wraps the single communicator and its listeners and delegates to the array form, which
        // does the aux check and the logging.
        return exportToPDFFile(new Communicator[] { comm }, dirPath, pdfParam,
                new EngineErrorListener[][] { listeners }, aux);
    }



    public static void exportToRtfStream(Communicator comm,
                                         OutputStream stream, RtfParameter rtfParam,
                                         EngineErrorListener[] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Single-communicator form; wraps arguments into one-element arrays and delegates.
        exportToRtfStream(new Communicator[] { comm }, stream, rtfParam,
                new EngineErrorListener[][] { engineErrorListeners }, aux);
    }

    public static void exportToRtfStream(Communicator[] communicators,
                                         OutputStream stream, RtfParameter rtfParam,
                                         EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes RTF output for all communicators to one stream; a null rtfParam falls back to a
        // default RtfParameter.
        checkAuxInfo(aux);
        String process = "Export Engine: Export to RTF Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("RTF Stream", true);
        try {

            RTFExporter exporter = null;
            if (rtfParam == null) {
                exporter = new RTFExporter(communicators, new RtfParameter());
            } else {
                exporter = new RTFExporter(communicators, rtfParam);
            }
            exporter.setListeners(engineErrorListeners);
            exporter.setAuxiliaryInfo(aux);
            exporter.exportToStream(stream);
            long endTime = logExportTime("RTF Stream", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "RTF Stream",
                                          Long.toString(endTime - beginTime) });
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static List exportToRtfFile(Communicator[] communicators,
                                       String dirPath, RtfParameter rtfParam,
                                       EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes RTF files into dirPath and returns the list produced by the exporter's
        // exportToFile.
        checkAuxInfo(aux);
        String process = "Export Engine: Export to RTF Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("RTF File", true);
        try {

            RTFExporter exporter = null;
            if (rtfParam == null) {
                exporter = new RTFExporter(communicators, new RtfParameter());
            } else {
                exporter = new RTFExporter(communicators, rtfParam);
            }            
            exporter.setListeners(engineErrorListeners);
            exporter.setAuxiliaryInfo(aux);
            List slist = exporter.exportToFile(dirPath);
            long endTime = logExportTime("RTF File", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "RTF File",
                                          Long.toString(endTime - beginTime) });
            // Returned only after the elapsed time has been traced; any failure instead goes
            // through the catch blocks below.
            return slist;
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static List exportToRtfFile(Communicator comm,
                                       String dirPath, RtfParameter rtfParam,
                                       EngineErrorListener[] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Delegates with one-element arrays; the listener row at index 0 belongs to the single
        // communicator.
        return exportToRtfFile(new Communicator[] { comm }, dirPath, rtfParam,
                new EngineErrorListener[][] { listeners }, aux);
    }

    public static List exportToTextFile(Communicator comm,
                                        String dirPath, TextParameter textParam,
                                        EngineErrorListener[] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Delegates with one-element arrays to the array form below.
        return exportToTextFile(new Communicator[] { comm }, dirPath, textParam,
                new EngineErrorListener[][] { listeners }, aux);
    }

    public static List exportToTextFile(Communicator[] communicators,
                                        String dirPath, TextParameter textParam,
                                        EngineErrorListener[][] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // textParam has no null fallback here: isNormalTextFile() is called on it inside the try,
        // so a null parameter raises NullPointerException, which the generic handler wraps into
        // ExpException.
        checkAuxInfo(aux);
        String process = null;
        process = "Export Engine: Export to Text Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("Text File", true);

        Exporter exporter = null;
        try {
            // A normal text file uses ExportToText; any other setting uses SDFText. Both are
            // driven through the same Exporter calls.
            if (textParam.isNormalTextFile()) {
                exporter = new ExportToText(communicators, textParam);
            } else {
                exporter = new SDFText(communicators, textParam);
            }
            exporter.setListeners(listeners);
            exporter.setAuxiliaryInfo(aux);
            List eResults = exporter.exportToFile(dirPath);
            long endTime = logExportTime("Text File", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "Text File",
                                          Long.toString(endTime - beginTime) });
            return eResults;
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            // The null check keeps an absent first communicator from being passed to checkStop
            // while an export error is being handled.
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static void exportToTextStream(Communicator comm, OutputStream out,
                                          TextParameter textParam,
                                          EngineErrorListener[] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Delegates with one-element arrays to the array form below.
        exportToTextStream(new Communicator[] { comm }, out, textParam,
                new EngineErrorListener[][] { listeners }, aux);
    }

    public static void exportToTextStream(Communicator[] communicators,
                                          OutputStream out, TextParameter textParam,
                                          EngineErrorListener[][] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Stream counterpart of exportToTextFile, with the same exporter choice by
        // isNormalTextFile() and the same lack of a null fallback for textParam.
        checkAuxInfo(aux);
        String process = null;
        process = "Export Engine: Export to Text Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("Text Stream", true);

        Exporter exporter = null;
        try {
            if (textParam.isNormalTextFile()) {
                exporter = new ExportToText(communicators, textParam);
            } else {
                exporter = new SDFText(communicators, textParam);
            }
            exporter.setListeners(listeners);
            exporter.setAuxiliaryInfo(aux);
            exporter.exportToStream(out);
            long endTime = logExportTime("Text Stream", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "Text Stream",
                                          Long.toString(endTime - beginTime) });
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static List exportToPsFile(Communicator comm,
                                      String dirPath, PSParameter psParam,
                                      EngineErrorListener[] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Delegates with one-element arrays; the array form does the aux check and the logging.
        return exportToPsFile(new Communicator[] { comm }, dirPath, psParam,
                new EngineErrorListener[][] { engineErrorListeners }, aux);
    }

    public static void exportToPsStream(Communicator comm,
                                        OutputStream stream, PSParameter psParam,
                                        EngineErrorListener[] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Delegates with one-element arrays to the array form below.
        exportToPsStream(new Communicator[] { comm }, stream, psParam,
                new EngineErrorListener[][] { engineErrorListeners }, aux);
    }

    public static void exportToPsStream(Communicator[] communicators,
                                        OutputStream stream, PSParameter psParam,
                                        EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes PostScript output for all communicators to one stream.
        checkAuxInfo(aux);
        String process = "Export Engine: Export to Ps Files.";
        JRLog.indent(process);
        long beginTime = logExportTime("Ps Stream", true);
        try {

            // psParam is passed through as given, with no default parameter substituted when it is
            // null, unlike the PDF, RTF and HTML paths.
            ExportToPS eps = new ExportToPS(communicators, psParam);
            eps.setListeners(engineErrorListeners);
            eps.setAuxiliaryInfo(aux);
            eps.exportToStream(stream);
            long endTime = logExportTime("Ps Stream", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "Ps Stream",
                                          Long.toString(endTime - beginTime) });
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static List exportToHtmlFile(Communicator[] communicators,
                                        String realPath, HtmlParameter fileExpParam,
                                        EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes HTML files for all communicators into realPath and returns the exporter's result
        // list.
        checkAuxInfo(aux);
        String process = null;
        process = "Export Engine: Export to HTML Files.";

        // Reads communicators[0] before the try block, so the array must have at least one
        // element. This check runs before the log indent opens.
        ExportUtil.checkStop(communicators[0]);

        JRLog.indent(process);
        long beginTime = logExportTime("Html Files", true);

        Exporter exporter = null;
        try {
            if (fileExpParam == null) {
                exporter = new HtmlExporter(communicators, new HtmlParameter());
            } else {
                exporter = new HtmlExporter(communicators, fileExpParam);
            }
            exporter.setListeners(engineErrorListeners);
            exporter.setAuxiliaryInfo(aux);
            List eResults = exporter.exportToFile(realPath);
            long endTime = logExportTime("Html Files", false);
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001,
                        new Object[] {"Html Files", Long.toString(endTime - beginTime)});
            }
            return eResults;
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            // Logged only with code 2406003 and the "HTML" tag; the generic logError call is not
            // made for this exception type here.
            if (JRLog.isError(2)) {
                JRLog.error(2, 2406003, "HTML", ex);
            }

            // Re-checks the first communicator after a failure, guarded against null, before
            // rethrowing the original exception.
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }

            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    // each communicator is set to null once it has been exported
    public static List exportToHtmlFile(Communicator[] communicators,
                                        String[] fileIds, HtmlParameter fileExpParam,
                                        EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {

        // Collects each communicator's result list in index order. Example: entries 0 and 2
        // non-null with two files each give a four-element list, 0's files first.
        List eResults = new ArrayList();
        EngineErrorListener[] listeners = null;

        // Null entries are skipped. Because exported entries are nulled, calling again with the
        // same array after a failure only retries unfinished entries: if entry 1 throws, entry 0
        // is already null and entries 1 and 2 remain.
        for (int i = 0; i < communicators.length; i++) {
            if (communicators[i] != null) {
                // fileIds and engineErrorListeners (when non-null) are indexed by i, so they must
                // be at least as long as communicators. With null listeners, every export gets
                // null.
                if (engineErrorListeners != null) {
                    listeners = engineErrorListeners[i];
                }
                // Each entry goes through the single-communicator overload, so every export runs
                // its own aux check, log indent and timing trace.
                List eRs = exportToHtmlFile(communicators[i], fileIds[i],
                        fileExpParam, listeners, aux);
                // Cleared only after the export returns normally; an exception leaves this entry
                // non-null in the array.
                communicators[i] = null;

                eResults.addAll(eRs);
            }
        }
        return eResults;
    }

    public static List exportToPDFFile(Communicator[] communicators,
                                       String dirPath, PDFParameter pdfParam,
                                       EngineErrorListener[][] listeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes PDF files for all communicators into dirPath and returns the exporter's result
        // list.
        checkAuxInfo(aux);
        String process = "Export Engine: Export to PDF File.";
        // Like the HTML file path, this checks communicators[0] before the indent, so the array
        // must be non-empty.
        ExportUtil.checkStop(communicators[0]);

        JRLog.indent(process);
        long beginTime = logExportTime("PDF File", true);

        Exporter exporter = null;
        try {
            if (pdfParam == null) {
                exporter = new ExportToPDF(communicators, new PDFParameter());
            } else {
                exporter = new ExportToPDF(communicators, pdfParam);
            }
            exporter.setListeners(listeners);
            exporter.setAuxiliaryInfo(aux);
            List eResults = exporter.exportToFile(dirPath);
            long endTime = logExportTime("PDF File", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "PDF File",
                                          Long.toString(endTime - beginTime) });
            return eResults;
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            // Export errors are logged with code 2406003 and the "PDF" tag instead of through
            // logError.
            if (JRLog.isError(2))
                JRLog.error(2, 2406003, "PDF", ex);

            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }

            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            // Other exceptions are also logged with code 2406003 here, before the communicator
            // re-check and the wrap into ExpException.
            if (JRLog.isError(2))
                JRLog.error(2, 2406003, "PDF", ex);
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    public static List exportToPsFile(Communicator[] communicators,
                                      String dirPath, PSParameter psParam,
                                      EngineErrorListener[][] engineErrorListeners, ExportAuxInfo aux)
            throws ExpException, JRStopEngineException {
        // Writes PostScript files into dirPath; psParam is again passed through without a default
        // for null.
        checkAuxInfo(aux);
        String process = "Export Engine: Export to Ps Files.";
        ExportUtil.checkStop(communicators[0]);

        JRLog.indent(process);
        long beginTime = logExportTime("Ps File", true);

        try {
            ExportToPS eps = new ExportToPS(communicators, psParam);
            eps.setListeners(engineErrorListeners);
            eps.setAuxiliaryInfo(aux);
            List elist = eps.exportToFile(dirPath);
            long endTime = logExportTime("Ps File", false);
            if (JRLog.isTrace(4))
                JRLog.trace(4,
                            4406001,
                            new Object[] { "Ps File",
                                          Long.toString(endTime - beginTime) });
            return elist;
        } catch (JRInterruptedException ex) {
            logError(ex);
            throw ex;
        } catch (ExpException ex) {
            logError(ex);
            // After an export error the first communicator is re-checked, guarded against null,
            // before the original exception is rethrown.
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }
            throw ex;
        } catch (JRStopEngineException ex) {
            logError(ex);
            throw ex;
        } catch (Exception ex) {
            logError(ex);
            if (communicators[0] != null) {
                ExportUtil.checkStop(communicators[0]);
            }
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(process);
        }
    }

    /**
     * Returns the current time in milliseconds and traces it with id 4406002 at the start or
     * 4406003 at the end. Callers subtract the two returned values for the 4406001 elapsed trace:
     * a start of 1000 and an end of 1250 report "250".
     */
    protected final static long logExportTime(String exportType, boolean start) {
        int id = 0;
        if (start)
            id = 4406002;
        else
            id = 4406003;
        // The time is read even when tracing is off, so the returned value is valid regardless of
        // the log level.
        long time = System.currentTimeMillis();
        if (JRLog.isTrace(4))
            JRLog.trace(4,
                        id,
                        new Object[] { exportType, Long.valueOf(time) });
        return time;
    }
}
