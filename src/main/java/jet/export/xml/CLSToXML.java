package jet.export.xml;

import com.mirevo.resstore.DiskStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;

/**
 * <p>Class CLSToXML is to handle the export report to xml.</p>
 */
public class CLSToXML extends ObjectToXML {

    /**
     * Notation value that identifies report exports.
     */
    static String PUBLIC_ID = "ReportToXML"; //$NON-NLS-1$

    private static JRLogger logger = JRLogger.getLogger(CLSToXML.class.getName());

    /**
     * Use this method to construct the CLSToXML object.
     *
     * @param diskStore
     *            DiskStore instance is the cache.
     * @param report
     *            JetRptReportPanel is the report object.
     * @param outputPath
     *            String is the directory holding output files.
     */
    public CLSToXML(DiskStore diskStore, JetRptReportPanel report, String outputPath) throws IOException, WriteFailureException, LoadXSDException {
        super(diskStore, report, outputPath);
    }

    /**
     * Use this static method to read the report object from InputStream
     *
     * @param inputStream
     *            InputStream to provide the report object.
     * @param cache
     *            DiskStore is the cache to record output files to avoid
     *            overwritting existing files.
     * @param outputPath
     *            String is the output directory.
     * @return java.util.Vector is the Output XML files name list.
     */
    private static Vector readReport(InputStream inputStream, DiskStore cache, String outputPath) {
        // Stays null unless the stream holds a report and the export completes, so callers must
        // handle a null result.
        Vector<String> files = null;
        JetCReader jetcReader = new JetCReader();
        JetObject jetObject;
        try {
            jetObject = jetcReader.read(inputStream);
            inputStream.close();
            // Only a JetRptReportPanel is converted; any other object read from the stream leaves
            // the result null.
            if (jetObject instanceof JetRptReportPanel) {
                // Read, write and schema-loading failures from here are logged and swallowed
                // below, so this method never throws them.
                CLSToXML rptXml = new CLSToXML(cache, (JetRptReportPanel) jetObject, outputPath);
                files = rptXml.getOutputs();
            }
        } catch (ReadFailureException refe) {
            if (logger.isErrorEnabled()) {
                logger.error("", refe);
            }
        } catch (IOException ioe) {
            if (logger.isErrorEnabled()) {
                logger.error("", ioe);
            }
        } catch (WriteFailureException wfe) {
            if (logger.isErrorEnabled()) {
                logger.error("", wfe);
            }
        } catch (LoadXSDException lxe) {
            if (logger.isErrorEnabled()) {
                logger.error("", lxe);
            }
        }

        return files;
    }

    /**
     * <p>This method is used to convert a report file to the XML files.</p>
     *
     * @param clsFileName
     *            String is the Report file name.
     * @param outputPath
     *            String is the directory holding the output files.
     * @param cache
     *            DiskStore is the cache to record output files to avoid
     *            overwritting existing files.
     * @return java.util.Vector is the vector about the path name list export files.
     */
    public static Vector clsToXML(String clsFileName, DiskStore cache,String outputPath) throws IOException {
        String baseDir;
        File clsFile;
        // A bare name with no separator is resolved against the working directory, e.g.
        // "sales.cls" becomes user.dir/sales.cls; otherwise the base directory is the file's own
        // parent.
        if (clsFileName.lastIndexOf(File.separator) == -1) {
            baseDir = System.getProperty("user.dir");//$NON-NLS-1$
            clsFile = new File(baseDir, clsFileName);
        } else {
            clsFile = new File(clsFileName);
            baseDir = clsFile.getParent();
        }
        // A missing file throws FileNotFoundException here, before any conversion starts.
        FileInputStream inputStream = new FileInputStream(clsFile);

        // Text after the last dot, e.g. "cls" for "a.v2.cls"; stays null when the name has no dot.
        int index = clsFileName.lastIndexOf('.');
        String encoding = null;
        if (index > -1)
            encoding = clsFileName.substring(index + 1);

        File out = new File(outputPath);
        // When outputPath is not an existing directory it is replaced: a bare name falls back to
        // the report's directory, and a path with a separator uses its parent, e.g. "/tmp/out.xml"
        // gives "/tmp".
        if (!out.isDirectory()) {
            if(outputPath.lastIndexOf(File.separator) == -1) {
                outputPath = baseDir;
            }else {
                outputPath = out.getParent();
            }
        }
        return readReport(inputStream, cache, outputPath);
    }
}
