/*
 * Builds the files for one report mail. It reads export settings from a hashtable, exports the
 * supplied communicators into every format the MailInformation selects, and collects the results
 * as attachment paths, comment files and HTML side-file extensions. The constructor records the
 * file name, temp directory, PDF limits and margin flag, then calls applyOptions. setNextInfor
 * calls applyOptions again to append another MailInformation's output to the same lists.
 * applyOptions runs exportMailFormats, which walks format indexes 0 to 11 and dispatches each
 * selected one through exportFormat to a single exporter method, and the communicators are nulled
 * after every pass.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.ExportEngine;
import jet.export.html.HtmlTableExporter;
import jet.export.xml.ExportToXML;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.util.EngineErrorListener;

/**
 * The collected Vectors persist across setNextInfor passes and grow until clear is called, so
 * several MailInformation objects can contribute to one mail.
 */
class MailFiles implements MailFile {
    private MailInformation  mailInfo;
    /**
     * Report data to export; taken from the options on each applyOptions call and nulled when that
     * pass ends.
     */
    private Communicator []  communicators;
    /**
     * Files from the HTML (index 0) or text (index 11) comment export; these are never added to
     * the attachments.
     */
    private Vector          commentFiles;
    /**
     * Attachment paths, created lazily by addAttachFiles and holding only non-null, non-empty
     * entries.
     */
    private Vector          attachFiles;
    /**
     * File extensions other than .html of files produced by the two HTML attachment formats
     * (indexes 2 and 10).
     */
    private Vector          htmlImages;

    /**
     * Last fallback in fileNameFor; set once in the constructor and never empty.
     */
    private String   fileName;
    /**
     * Directory for exported files, replaced by the options value, which may be null; java.io.File
     * then resolves names as if no parent were given.
     */
    private String   tempPath = "";

    private boolean  compressAttach;
    /**
     * -1 is passed to the PDF exporter when no positive limit was configured.
     */
    private int      maxPdfSize  = -1;
    private int      maxPdfPage  = -1;

    private String   comment = "";

    /**
     * Becomes true as soon as the options contain the "noMargin" key, whatever its value; it is
     * applied only to default RTF, PDF and PS parameters.
     */
    private boolean noMargin;
    /**
     * Needed only for RST export, and nulled by exportRst after a successful save.
     */
    private RSTReportInfor  rstReportInfor;
    private Frame frame;
    private ExportAuxInfo auxInfo;

    /**
     * Compared case-sensitively when appending extensions, but case-insensitively in
     * addHtmlImages.
     */
    private static String  DefaultFormat = ".html";

    /*
     * Construct the object based on the specified report infos.
     *
     * @param mailInfo the parameter settings 
     * @param reportInfors a hashtable holding various exporting parameter
     *        settings
     */
    MailFiles (MailInformation mailInfo, Hashtable reportInfors) throws JRStopEngineException, Exception
    {
        this.mailInfo = mailInfo;
        compressAttach = this.mailInfo.isArchiveCompress();

        // Set the file name
        fileName = (String) reportInfors.get("fileName");
        // Null and "" both fall back to "default", which keeps fileNameFor from ever returning an
        // empty name.
        if (fileName == null || fileName.length() == 0)
            fileName = "default";
        
        // Set the tempPath
        this.tempPath = (String) reportInfors.get("tempPath");

        // Set the frame 
        if (reportInfors.containsKey("frame"))
            frame = (Frame) reportInfors.get("frame");

        // Set maxPDF File Size
        if (reportInfors.containsKey("pdfFileMaxSize")) 
        {
            String size  = (String) reportInfors.get("pdfFileMaxSize");
            try
            {
                // Example: "250" gives 250; "0" or "-5" leave -1; "abc" or a null value throws
                // NumberFormatException and resets the limit to -1.
                int s = Integer.parseInt(size);
                if (s > 0)
                    this.maxPdfSize = s;
            }
            catch (NumberFormatException e)
            {
                this.maxPdfSize = -1;
            }
        }
	
        // Set maxPDF File page
        if (reportInfors.containsKey("pdfFileMaxPage")) 
        {
            String pages  = (String) reportInfors.get("pdfFileMaxPage");
            try
            {
                // Same parsing rules as the size limit: only a positive integer replaces -1.
                int p = Integer.parseInt(pages);
                if (p > 0)
                    this.maxPdfPage  = p;
            }
            catch (NumberFormatException e)
            {
                this.maxPdfPage = -1;
            }
        }
	
        if (reportInfors.containsKey("noMargin"))
        {
            noMargin = true;
        }

        // May be null; it is handed unchanged to every exporter.
        this.auxInfo = (ExportAuxInfo) reportInfors.get("exportAuxInfo");

        // Generate all required files and the comment.
        applyOptions(reportInfors);
    }

    /**
     * Apply the mailInfor with the given options.
     */
    void setNextInfor(MailInformation mailInfor, Hashtable options)
        throws Exception
    {
        // The new MailInformation replaces the old one, but the attachment, comment and extension
        // lists collected so far are kept, so this pass appends to them.
        this.mailInfo = mailInfor;
        compressAttach = this.mailInfo.isArchiveCompress();

        // The options must carry "communicator" again, because the previous pass nulled it;
        // without it only attached files are added.
        this.applyOptions(options);
    }

    /**
     * Based on the given reportInfors's options to apply to the internal
     * mailinfo.
     */
    private void applyOptions(Hashtable reportInfors) throws Exception
    {
        // Set the communicators to export
	if (reportInfors.containsKey("communicator"))
	{
	    // RST export uses only element 0 of this array; the other exporters receive the whole
	    // array.
	    communicators = (Communicator [])
                reportInfors.get("communicator");
	}

        // If exporting RST, the necessary report information must be provided  
        if (reportInfors.containsKey("rstReportInfor"))
            rstReportInfor = (RSTReportInfor)reportInfors.get("rstReportInfor");

        // Set other attached information
        if (reportInfors.containsKey("otherAttached"))
        {
            Vector attached  = (Vector) reportInfors.get("otherAttached");
            // Attached files from the options are added before any exported file, so they come
            // first in the attachment list.
            addAttachFiles(attached);
        }
        
        if (communicators != null)
        {
            try
            {
                exportMailFormats();
            }
            catch (Exception e)
            {
                throw e;
            }
            finally
            {
                // Cleared even when an export throws, so the next applyOptions call exports only
                // the communicators it supplies itself.
                communicators = null;
            }
        }
        else if (mailInfo != null && mailInfo.getOtherAttachedFile() != null)
        {
            // Without communicators nothing is exported; only the MailInformation's own attached
            // files are added. Files from the "otherAttached" option were already added above, so
            // both sets can end up in the list.
            Vector attached = mailInfo.getOtherAttachedFile();
            if (attached.size() > 0)
                addAttachFiles(attached);
        }
    }

    /**
     * Set from outside this class; getComment returns "" until it is called.
     */
    void setComment(String cmt) {
        this.comment = cmt;
    }

    public Vector getCommentFile() {
        return commentFiles;
    }

    public Vector getAttachFile() {
        return attachFiles;
    }

    public boolean compressAttachFile() {
        return compressAttach;
    }

    public String getComment() {
        return comment;
    }

    public Vector getHtmlImageExp()
    {
        return htmlImages;
    }

    /**
     * After clear the three list getters return null and mailInfo is gone, so nothing is exported
     * again until setNextInfor supplies a new MailInformation.
     */
    public void clear()
    {
        if (commentFiles != null)
            commentFiles.clear();
        commentFiles = null;
        
        if (attachFiles != null)
            attachFiles.clear();
        attachFiles = null;

        if (htmlImages != null)
            htmlImages.clear();
        htmlImages = null;
        
        communicators = null;
        frame = null;
        mailInfo = null;
    }

    /*
     * Export to the files of the required formats.
     */
    private void exportMailFormats() throws Exception
    {
        // Set for any selected index, including the comment formats 0 and 11, so selecting only a
        // comment format suppresses the default attachment.
        boolean hasAttach = false;
        Vector rets = null;

        if (mailInfo != null)
        {
            // Order matters for comments: index 0 runs first, so if 0 and 11 are both selected,
            // the text comment from 11 replaces the HTML comment files.
            for (int i = 0; i < 12; i++)
            {
                if (mailInfo.getMailFormat(i))
                {
                    hasAttach = true;
                    try
                    {
                        rets = exportFormat(i);
                        // The comment formats and the RST case without report information return
                        // null, which addAttachFiles ignores.
                        addAttachFiles(rets);
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
            }

            // The MailInformation's own attachments count as an attachment, so they also prevent
            // the default export below.
            if (mailInfo.getOtherAttachedFile() != null)
            {
                Vector otherAttach = mailInfo.getOtherAttachedFile();
                if (otherAttach.size() > 0)
                {
                    hasAttach = true;
                    addAttachFiles(otherAttach);
                }
            }

            // Use default format if no one is selected.
            if (!hasAttach)
            {
                try
                {
                    // Runs only when no format was selected and no file was attached.
                    rets = exportFormat(mailconfig.DefaultFormat);
                    addAttachFiles(rets);
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
        }
    }

    /**
     * Falls back from the format's own name to the general file name, then to the constructor's
     * name. Example: no per-format name and general name "q3" gives "q3"; with both empty the
     * result is "default" or the "fileName" option.
     */
    private String fileNameFor(int format)
    {
        String nm = mailInfo.getFileName(format);
        if (nm == null || nm.length() == 0)
            nm = mailInfo.getFilename();

        if (nm == null || nm.length() == 0)
            nm = fileName;

        return nm;
    }
    
    /*
     * Export the file of the specified format.
     *
     * @param format the format type in integer
     */
    private Vector exportFormat(int format) throws Exception
    {
        String fName = fileNameFor(format);

        Vector  vect = null;
        switch (format)
        {
            case 4: // RST
                // With report information the RST file is exported. exportRst then nulls the
                // report information, so an RST selection in a later setNextInfor pass needs the
                // options to supply "rstReportInfor" again.
                if (rstReportInfor != null)
                {
                    if (fName == null)
                        fName = mailInfo.getRSTFileName();
                    vect  = exportRst(fName);
                    break;
                }
                {
                    // Without report information, an RST file has to come from the other attached files
                    Vector otherAttach = mailInfo.getOtherAttachedFile();
                    // Only an error is logged when no attached name ends in .rst or .wst; no
                    // exception is thrown and no file is returned.
                    boolean noRstAttached = true;
                    if (otherAttach != null)
                    {
                        for (int i = 0; i < otherAttach.size(); i++)
                        {
                            String attachName = (String) otherAttach.get(i);
                            // The suffix test is case-sensitive, and every entry is cast to
                            // String.
                            if (attachName.endsWith(".rst") || attachName.endsWith(".wst"))
                            {
                                noRstAttached = false;
                                break;
                            }
                        }
                    }
                    if (noRstAttached && JRLog.isError(2))
                        JRLog.error(2, 2402401);
                }
                break;

            // The HTML attachment formats also feed addHtmlImages with every produced file name.
            case 2: // single HTML file
                vect  = exportHtml(fName);
                addHtmlImages(vect);
                break;

            case 10: // HTML files in archive
                vect  = exportHtmlMultiFiles(fName);
                addHtmlImages(vect);
                break;

            case 8: // RTF
                vect  = exportRtf(fName);
                break;

            case 3: // PDF
                vect  = exportPdf(fName);
                break;

            case 6: // PS
                vect  = exportPs(fName);
                break;
				
            case 7: // Excel
                vect  = exportExcel(fName);
                break;
	    
            case 9: // XML
                vect  = exportXml(fName);
                break;
	    
            case 11: // text comment
                commentFiles = exportText();
                break;

            case 0: // HTML comment
                // The null check keeps comment files produced by an earlier pass, whereas index 11
                // always replaces them.
                if (commentFiles == null)
                    commentFiles = exportMailHtml();
                break;
                
            default:
                // Every format index not listed above is exported as text, using that format's
                // own file name and text parameters.
                vect  = exportTextFile(fName, format);
                break;
        }

        return vect;
    }
	
    /*
     * Export to *.rst files.
     *
     * @param rstFile the RST file which is exported to
     */
    private Vector exportRst(String rstFile) throws JRStopEngineException, VersionException
    {
        // Example: "sales" becomes "sales.rst"; "sales.wst" is kept unchanged.
        if (!rstFile.endsWith(".rst") && !rstFile.endsWith(".wst"))
            rstFile += ".rst";

        File f = null;
        f = new File(tempPath, rstFile);

        RSTExporter rstExp = RSTExporterFactory.createRSTExporter(0, auxInfo);
        // Only the first communicator goes into the RST file, together with the report and view
        // names and both maps from rstReportInfor.
        try
        {
            //set if compress RST
            rstExp.zipRST(mailInfo.isCompressedRST());
            //set the required information
            rstExp.setCommunicators(rstReportInfor.rptName, rstReportInfor.viewName, communicators[0]);
            rstExp.setReportInfos(rstReportInfor.reportInfo);
            rstExp.setReportAttachInfos(rstReportInfor.attachInfo);

            rstExp.setFileName(f.getPath());
            //export to the RST
            rstExp.saveRSTFile();
        }
        catch (VersionException e)
        {
            // A dialog is shown only when the options supplied a frame; the exception is rethrown
            // either way, which aborts exportMailFormats.
            if (frame != null)
                ShowMessageDialog.showMessageDialog(
                    frame, JResource.getMessage("JET_4", e.getMessage()));

            throw e;
        }
        finally
        {
            // The exporter is cleared whether or not saving succeeded.
            rstExp.clear();
        }

        // Reached only after a successful save.
        rstReportInfor = null;

        Vector vect  = new Vector(1);
        // Always exactly one path, the file built from tempPath and the adjusted name.
        vect.add(f.getPath());
        return vect;
    }

    /*
     * Export to html comment file.
     *
     */
    private Vector exportMailHtml() throws ExpException, JRStopEngineException
    {
        // Fixed name, so each HTML comment export writes to the same file in tempPath.
        String mailFName = "mail.html";
        Vector vect  = null;

        File f = new File(tempPath, mailFName);

        // Set the parameter settings, with some hard-code restrictions
        // to generate the smaller HTML file
        HtmlParameter para  = mailInfo.getHtmlParameter(0);

        // construct a default html parameter
        if (para == null)
            para = new HtmlParameter();
        
        // These settings are written into whatever object getHtmlParameter(0) returned: no
        // hyperlinks, page numbers, drill-down files, applet charts, DHTML or multi-file output,
        // but absolute font sizes and embedded CSS.
        para.setHasHyperlink(false); 
        para.setHasPageNumber(false); 
        para.setIsAbsoluteFontSize(true);
        para.setIsIncludeDrillDownFile(false);
        para.setIsHtmlMail(true);
        
        para.setIsNoMargin(false); 
        
	para.setIsExportAppletChart(false);
        para.setIsExportToMultiFiles(false);
	para.setEmbededCSS(true);
	para.setDhtml(false);

        try
        {
            HtmlTableExporter fmtExp = new HtmlTableExporter(communicators, para);
	    fmtExp.setAuxiliaryInfo(auxInfo); 

            // Every returned name becomes a comment file; a null list leaves the result null.
            List fNames = fmtExp.exportComsToFile(f.getPath());
            if (fNames != null)
            {
                vect  = new Vector(fNames.size());

                for (int i = 0; i < fNames.size(); i++)
                    vect.add(fNames.get(i));
            }
        }
        catch (ExpException e)
        {
            if (frame != null)
            {
                ShowMessageDialog.showMessageDialog(
                    frame, JResource.getMessage("JET_4", e.getMessage()));
            }
            throw e;
        }

        return vect;
    }

    /*
     * Export to one html file.
     * 
     * @param fmtFile the HTML outputing file
     */
    private Vector exportHtml(String fmtFile) throws ExpException, JRStopEngineException
    {
        // Example: "sales" becomes "sales.html", but "sales.HTML" becomes "sales.HTML.html"
        // because endsWith is case-sensitive.
        if (!fmtFile.endsWith(DefaultFormat))
            fmtFile += DefaultFormat;

        Vector vect  = null;
        HtmlParameter para  = mailInfo.getHtmlParameter(2);
        if (para == null)
            para  = new HtmlParameter();

        // Export only one HTML file, not mail HTML
        para.setIsHtmlMail(false);

        try
        {
            File f = new File(tempPath, fmtFile);
            // Every name the engine returns becomes an attachment and is also passed to
            // addHtmlImages.
            List fNames = ExportEngine.exportToHtmlFile(communicators, f.getPath(), para, (EngineErrorListener[][])null, auxInfo);
            if (fNames != null)
            {
                vect  = new Vector(fNames.size());
                for (int i = 0; i < fNames.size(); i++)
                    vect.add(fNames.get(i));
            }
        }
        catch (ExpException e)
        {
            if (frame != null)
            {
                ShowMessageDialog.showMessageDialog(
                    frame, JResource.getMessage("JET_4", e.getMessage()));
            }
            throw e;
        }
        return vect;
    }

    /*
     * Exports to HTML files.
     *
     * @param fName the output file
     */
    private Vector exportHtmlMultiFiles(String fName) throws ExpException, JRStopEngineException
    {
        if (!fName.endsWith(DefaultFormat))
            fName += DefaultFormat;

        Vector attachFiles = null;
        try
        {
            HtmlParameter para  = mailInfo.getHtmlParameter(10);
            if (para == null)
                para = new HtmlParameter();

            // set the parameter values
            para.setIsExportAppletChart(false);
            // Multi-file output that includes drill-down files; every file the engine reports is
            // attached.
            para.setIsExportToMultiFiles(true);
            para.setIsIncludeDrillDownFile(true);
            para.setIsNoMargin(false);

            para.setIsHtmlMail(false);
				
            File f = new File(tempPath, fName);
            List fileNames = ExportEngine.exportToHtmlFile(communicators, 
                                                f.getPath(), para, (EngineErrorListener[][])null, auxInfo);

            // A null list leaves the result null, which addAttachFiles and addHtmlImages both
            // accept.
            if (fileNames != null)
                attachFiles = new Vector(fileNames);
        }
        catch (ExpException e)
        {
            if (frame != null)
            {
                ShowMessageDialog.showMessageDialog(
                    frame, JResource.getMessage("JET_4", e.getMessage()));
            }
            throw e;
        }			
	
        return attachFiles;
    }

    /*
     * Export to RTF file(s).
     * 
     * @param rtfFile the rtf file to be exported to
     */
    private Vector exportRtf(String rtfFile) throws ExpException, JRStopEngineException
    {
        if (!rtfFile.endsWith(".rtf"))
            rtfFile += ".rtf";
        
        Vector vect  = null;
        RtfParameter  para  = mailInfo.getRtfParameter();                
        File f = new File(tempPath, rtfFile);

        // construct the RTF file with default parameter
        if (para == null)
        {
            para = new RtfParameter();
            // The margin flag is applied only when the user gave no RTF parameter; a user
            // parameter is used as is.
            para.setNoMargin(noMargin);
        }
        
        List rtfFiles = ExportEngine.exportToRtfFile(communicators, f.getPath(), para, (EngineErrorListener[][])null, auxInfo);
        if (rtfFiles != null)
        {
            vect  = new Vector(rtfFiles.size());
            for (int i = 0; i < rtfFiles.size(); i++)
                vect.add(rtfFiles.get(i));
        }
        return vect;
    }

    /*
     * Export the PDF file(s) to those mail-registered users.
     */
    private Vector exportPdf(String pdfFile) throws ExpException, JRStopEngineException
    {
        if (!pdfFile.endsWith(".pdf"))
            pdfFile += ".pdf";
        
        // Starts as an empty Vector rather than null as in the other exporters; addAttachFiles
        // treats both the same.
        Vector vect  = new Vector();
        File f = new File(tempPath, pdfFile);
        PDFParameter para  = mailInfo.getPDFParameters();                
	
        // construct the default pdf parameter
        if (para == null)
        {
            para = new PDFParameter();
            para.setNoMargin(noMargin);
        }

        // set the pdf max file size
        para.setMaxSizeOfOneFile(maxPdfSize);
        // set the pdf max file page
        para.setMaxPageOfOneFile(maxPdfPage);

        // The size and page limits are set even on a user-supplied parameter and are -1 unless the
        // options gave positive values; every returned path becomes an attachment.
        List pdfFiles = ExportEngine.exportToPDFFile(communicators, 
                                        f.getPath(), para, (EngineErrorListener[][])null, auxInfo);
        if (pdfFiles != null)
        {
            vect  = new Vector(pdfFiles.size());
            for (int i = 0; i < pdfFiles.size(); i++)
                vect.add(pdfFiles.get(i));
        }
		 
        return vect;
    }

    /*
     * Exports the PS file(s) to those mail-registered users.
     */
    private Vector exportPs(String PSFile)throws IOException, ExpException, JRStopEngineException
    {
        // Example: "sales" becomes "sales.ps".
        if (!PSFile.endsWith(".ps"))
            PSFile += ".ps";
        
        Vector vect  = null;
        File f = new File(tempPath, PSFile);

        PSParameter para  = mailInfo.getPSParameter();

        // construct the default ps parameter
        if (para == null)
        {
            para = new PSParameter();
            para.setNoMargin(noMargin);
        }

        List psFiles = ExportEngine.exportToPsFile(communicators, 
                        f.getPath(), para, (EngineErrorListener[][])null, auxInfo);
        if (psFiles != null)
        {
            vect  = new Vector(psFiles.size());
            for (int i = 0; i < psFiles.size(); i++)
                vect.add(psFiles.get(i));
        }
        
        return vect;
    }

    /*
     * Exports the Excel file(s) to those mail-registered users.
     */
    private Vector exportExcel(String ExcelFile) throws ExpException, JRStopEngineException
    {
        Vector vect  = null;
        // No extension is appended here, so the resolved name is used exactly as given.
        File f = new File(tempPath, ExcelFile);
        ExcelParameter para  = mailInfo.getExcelParameter();
        // construct the default excel parameter
        if (para == null)
            para = new ExcelParameter();

        List excelFiles = ExportEngine.exportToExcelFile(communicators,
                                                    f.getPath(), para, (EngineErrorListener[][])null, auxInfo);
        if (excelFiles != null)
        {
            vect  = new Vector(excelFiles.size());
            for (int i = 0; i < excelFiles.size(); i++)
                vect.add(excelFiles.get(i));
        }
        return vect;
    }
	
    /*
     * Exports the XML file(s) to those mail-registered users.
     */
    private Vector exportXml(String XmlFile) throws IOException, ExpException
    {
        // Example: "data" becomes "data.xml", while "data.xml" is kept.
        if (!XmlFile.endsWith("xml"))
            XmlFile += ".xml";

        Vector vect  = null;
        File f = new File(tempPath, XmlFile);
        List xmlFiles;
        XmlParameter para  = mailInfo.getXmlParameter();
        XmlParameter _para = null;
        
        // construct the default xml parameter
        if (para == null)
            para = new XmlParameter(); 		 
        
        // The target path travels inside the parameter object rather than as a separate argument.
        para.setXmlFileName(f.getPath());
        xmlFiles = ExportToXML.export(communicators, para, (EngineErrorListener[][])null, auxInfo);
        if (xmlFiles != null)
        {
            vect  = new Vector(xmlFiles.size());
            for (int i = 0; i < xmlFiles.size(); i++)
                vect.add(xmlFiles.get(i));
        }
        
        return vect;
    }

    /*
     * Export to the text comment file.
     */
    private Vector exportText() throws ExpException, JRStopEngineException
    {
        Vector vect  = null;
        // Fixed name for the text comment, so repeated passes write to the same file.
        File f = new File(tempPath, "temp.txt");

        TextParameter para  = mailInfo.getTextParameter(11);
        if (para == null)
            para = new TextParameter();
        
        // Normal-text and mail modes are forced on whatever parameter index 11 returned.
        para.setNormalTextFile(true);
        para.setForMail(true);

        List textFiles = ExportEngine.exportToTextFile(communicators,
                                                    f.getPath(), para, (EngineErrorListener[][])null, auxInfo);

        if (textFiles != null)
        {
            vect  = new Vector(textFiles.size());
            for (int i = 0; i < textFiles.size(); i++)
                vect.add(textFiles.get(i));
        }
        return vect;
    }
		
    /*
     * Export the Plain Text file to those mail-registered users.
     */
    private Vector exportTextFile(String textFile, int fmt)
        throws IOException, ExpException, JRStopEngineException
    {
        Vector vect  = null;
        // No extension is appended; the name from fileNameFor is used as is.
        File f = new File(tempPath, textFile);

        TextParameter para  = mailInfo.getTextParameter(fmt);
        if (para == null)
        {
            para = new TextParameter();
            // Defaults apply only when no parameter exists: index 1 gets normal text, and any
            // other index reaching here gets non-normal text.
            if (fmt == 1)
                para.setNormalTextFile(true);
            else
                para.setNormalTextFile(false);
        }

        List textFiles;
        textFiles = ExportEngine.exportToTextFile(communicators,
                                                f.getPath(), para, (EngineErrorListener[][])null, auxInfo);
					
        if (textFiles != null)
        {
            vect  = new Vector(textFiles.size());
            for (int i = 0; i < textFiles.size(); i++)
                vect.add(textFiles.get(i));
        }
        return vect;			
    }

    // Add the non-empty entries to the attached files
    private void addAttachFiles(Vector atFiles)
    {
        // Allocated even for null input, so after any call getAttachFile returns a Vector,
        // possibly empty, instead of null.
        if (attachFiles == null)
            attachFiles = new Vector(6);

        if (atFiles != null)
        {
            int size = atFiles.size();
            // Entries that are null or whose string form is empty are skipped; duplicates are
            // kept.
            for (int i = 0; i < size; i++)
                if (atFiles.get(i) != null && atFiles.get(i).toString().length() != 0)
                    attachFiles.add(atFiles.get(i));
        }
    }

    // Collect the extensions of the exported files that are not HTML
    private void addHtmlImages(Vector fNames)
    {
        if (htmlImages == null)
            htmlImages = new Vector();

        int count = 0;
        if (fNames != null)
            count = fNames.size();

        int idx;
        String ext;
        for (int i = 0; i < count; i++)
        {
            String fName = (String) fNames.get(i);
            // Takes the text from the first dot. Example: "chart.png" adds ".png", "page.html" is
            // skipped, "a.b.png" adds ".b.png", and a name that has no dot or starts with one is
            // skipped.
            idx = fName.indexOf('.');

            if (idx > 0)
            {
                ext = fName.substring(idx);

                // The comparison ignores case, and repeated extensions are added again.
                if (!ext.equalsIgnoreCase(DefaultFormat))
                    htmlImages.add(ext);
            }
        }
    }
	
}  // End of MailFiles.java
