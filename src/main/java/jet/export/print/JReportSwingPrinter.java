/*
 * Routes a report print request to one of three Swing print viewers and supplies the paper names
 * those viewers accept. The first printInSameProcess uses the JDK11 viewer when progress is shown.
 * Otherwise it calls the second overload with JDK14, which checks the runtime version, sets viewer
 * pagination and a fixed 7 mm margin, then prints through printJDK14. Runtime failures on that
 * path are wrapped in NoSuchPrintAttributeException, which sends the first overload to the JDK12
 * viewer instead. getPaperList and getCustomMediaPaper both read the DEFAULT table of display
 * names and paper constants.
 */
package jet.export.print;

import com.mirevo.util.JRLog;

import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.util.JRInterruptedException;

/**
 * JReportSwingPrinter
 */
public class JReportSwingPrinter {

    /**
     * Constructor of JReportSwingPrinter
     **/
    public JReportSwingPrinter() {
        super();
    }

    //print implementations selectable by printInSameProcess
    public final static int JDK11 = 0;
    public final static int JDK12 = 1;
    public final static int JDK14 = 2;


    /**
     * With progress, prints through the JDK 1.1 viewer, so encode must be a PrintJob. Without
     * progress, tries the JDK14 path on the printer named by ext and, if that throws, prints
     * through the JDK12 viewer, so encode must then be a PrinterJob and printerAttributes a
     * PageFormat.
     */
    public static void printInSameProcess(JFrame parentFrame, Communicator input, Object encode, boolean isShowPrintDialog, Object printerAttributes, boolean isSelected, JReportPrintListener listener, boolean isShowProgress, boolean doTrans, boolean collate, String lowerCaseExt, String ext, ExportAuxInfo auxInfo) throws JRStopEngineException {
        if (isShowProgress) {
            //just print in JDK1.1
            JReportSwingPrintViewer_JDK11.print(parentFrame, input, (PrintJob) encode, isSelected, isShowPrintDialog, doTrans, collate, lowerCaseExt, ext);
        } else {
            // Any failure of the JDK14 attempt other than JRInterruptedException lands in the
            // general handler below and triggers the JDK12 fallback, including a RuntimeException
            // that the overload wraps in NoSuchPrintAttributeException.
            try {
                //first try the JDK1.4 print, which prints on the named printer
                JReportSwingPrinter.printInSameProcess(parentFrame, input, encode, isShowPrintDialog, printerAttributes, isSelected, listener, JDK14, doTrans, collate, lowerCaseExt, new Vector(), ext, auxInfo);
            }
            catch (JRInterruptedException e) {
                // Caught ahead of the general handler so an interruption is logged and rethrown,
                // instead of restarting the print through the fallback viewer.
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JReportSwingPrinter JRInterruptedException", e);
                }
                throw e;
            }
            catch (Exception e) {
                //fall back to printing with the JDK1.2 viewer directly
                JReportSwingPrintViewer_JDK12.print(parentFrame, input, (PrinterJob) encode, isShowPrintDialog, (PageFormat) printerAttributes, isSelected, listener, doTrans, collate, lowerCaseExt);
                // The first failure is traced only after the fallback returns; if the JDK12 viewer
                // throws, the first failure is never logged.
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, e);
                }
            }
        }
    }

    /**
     * Dispatches on jdkVersion to one viewer. encode and printerAttributes are cast differently
     * per case: PrintJob for JDK11, and PrinterJob with PageFormat for JDK12 and for the JDK14
     * case on an older runtime. The JDK14 path itself does not read them.
     */
    public static void printInSameProcess(JFrame parentFrame, Communicator input, Object encode, boolean isShowPrintDialog, Object printerAttributes, boolean isSelected, JReportPrintListener listener, int jdkVersion, boolean isShowProgress, boolean doTrans, String printerName, Vector paperNames, String printQueueFile, ExportAuxInfo auxInfo) throws NoSuchPrintAttributeException, JRStopEngineException {
        try {
            // A jdkVersion other than JDK11, JDK12 or JDK14 matches no case, so nothing prints and
            // no error is raised.
            switch (jdkVersion) {
                case JDK11:
                    JReportSwingPrintViewer_JDK11.print(parentFrame, input, (PrintJob) encode, isSelected, isShowPrintDialog, isShowProgress, doTrans, printerName, printQueueFile);
                    break;
                case JDK12:
                    JReportSwingPrintViewer_JDK12.print(parentFrame, input, (PrinterJob) encode, isShowPrintDialog, (PageFormat) printerAttributes, isSelected, listener, isShowProgress, doTrans, printerName);
                    break;
                case JDK14:
                    if (isJDK14Compatible()) {
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, "print_JDK14 begin");
                        }
                        Vector printerMargins = new Vector();
                        // Must come before printJDK14, which takes no doTrans of its own; the
                        // JDK14 viewer receives it only through this static setter.
                        JReportSwingPrintViewer_JDK14.setPagination(doTrans);
                        // The only margin passed: 7 mm on all four sides, whatever the paper.
                        printerMargins.add(new CustomMediaMargin(7f, 7f, 7f, 7f, MediaPrintableArea.MM));
                        printJDK14(parentFrame, input, isShowPrintDialog, isSelected, listener, isShowProgress, printerName, paperNames, printerMargins, printQueueFile, auxInfo);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, "print_JDK14 return");
                        }
                    } else { //unexpected ,just in case
                        JReportSwingPrintViewer_JDK12.print(parentFrame, input, (PrinterJob) encode, isShowPrintDialog, (PageFormat) printerAttributes, isSelected, listener, isShowProgress, doTrans, printerName);
                    }
                    break;
            }
        }
        catch (RuntimeException e) {
            // Every RuntimeException from the three viewers becomes a
            // NoSuchPrintAttributeException, including a ClassCastException from the casts above;
            // the first overload treats that as a reason to fall back.
            throw new NoSuchPrintAttributeException(e);
        }
    }

    /**
     * Prints several report inputs in one JDK14 job and traces the elapsed milliseconds. Unlike
     * printJDK14, it passes auxInfo on to the viewer and does not wrap a RuntimeException.
     */
    public static void print_JDK14(JFrame parent, Communicator[] inputs, boolean isShowPrintDialog, boolean isSelected, JReportPrintListener listener, boolean isShowProgress, String printerName, Vector paperNames, Vector printerMargins, String printQueueFile, ExportAuxInfo auxInfo) throws NoSuchPrintAttributeException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "print_JDK14 begin");
        }
        long startTime = System.currentTimeMillis();
        JReportSwingPrintViewer_JDK14.print_JDK14(parent, inputs, isShowPrintDialog, isSelected, listener, isShowProgress, printerName, paperNames, printerMargins, printQueueFile, auxInfo);
        // Reached only when the viewer returns normally, so an exception skips the timing trace.
        long endTime = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "print_JDK14 return");
            JRLog.trace(5, "print JDK14 elapsed:" + (endTime - startTime));
        }
    }

    /**
     * Single-input variant used by the JDK14 case above. It wraps a RuntimeException from the
     * viewer, so callers see NoSuchPrintAttributeException.
     */
    public static void printJDK14(JFrame parent, Communicator input, boolean isShowPrintDialog, boolean isSelected, JReportPrintListener listener, boolean isShowProgress, String printerName, Vector paperNames, Vector printerMargins, String printQueueFile, ExportAuxInfo auxInfo) throws NoSuchPrintAttributeException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(4, "print_JDK14 begin");
        }
        Long startTime = new Long(System.currentTimeMillis());
        try {
            JReportSwingPrintViewer_JDK14.print_JDK14(parent, input, isShowPrintDialog, isSelected, listener, isShowProgress, printerName, paperNames, printerMargins, printQueueFile);
        }
        catch (RuntimeException e) {
            throw new NoSuchPrintAttributeException(e);
        }
        Long elapsed = new Long(System.currentTimeMillis() - startTime.longValue());
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "print_JDK14 return");
            JRLog.trace(5, "print JDK14 Elapsed:" + elapsed);
        }
    }


    /**
     * Uses lexicographic String comparison, not numeric. "1.8.0_292" beats "1.4.0" at index 2 ('8'
     * > '4'), "11.0.2" wins at index 1 because '1' sorts after '.', and "1.3.1" loses. When the
     * property contains "version", the comparison starts at that word.
     */
    static boolean isJDK14Compatible() {
        String version = System.getProperty("java.version");
        int n = version.indexOf("version");
        if (n != -1) {
            version = version.substring(n);
        }
        return version.compareTo("1.4.0") >= 0;
    }

    /**
     * True whenever "1.3" appears anywhere in the version string, not only as its prefix.
     */
    static boolean isJDK13Compatible() {
        String version = System.getProperty("java.version");
        return version.indexOf("1.3") != -1;
    }

    /**
     * Same substring test as isJDK13Compatible, applied to "1.2".
     */
    static boolean isJDK12Compatible() {
        String version = System.getProperty("java.version");
        return version.indexOf("1.2") != -1;
    }


    /**
     * Maps display name to paper constant, in the order getPaperList reports. getCustomMediaPaper
     * matches names exactly, and the first row, "default", maps to CustomMediaPaper.DEFAULT.
     */
    private static final Object DEFAULT[][] = {
            {"default", CustomMediaPaper.DEFAULT},
            {"Letter", CustomMediaPaper.NA_LETTER},
            {"Legal", CustomMediaPaper.NA_LEGAL},
            {"Executive", CustomMediaPaper.EXECUTIVE},
            {"Ledger", CustomMediaPaper.LEDGER},
            {"ISO-A4", CustomMediaPaper.ISO_A4},
            {"ISO-A3", CustomMediaPaper.ISO_A3},
            {"ISO-A2", CustomMediaPaper.ISO_A2},
            {"ISO-A5", CustomMediaPaper.ISO_A5},
            {"ISO-A6", CustomMediaPaper.ISO_A6},
            {"ISO-A7", CustomMediaPaper.ISO_A7},
            {"ISO-A8", CustomMediaPaper.ISO_A8},
            {"ISO-A9", CustomMediaPaper.ISO_A9},
            {"ISO-A10", CustomMediaPaper.ISO_A10},
            {"ISO-A1", CustomMediaPaper.ISO_A1},
            {"ISO-A0", CustomMediaPaper.ISO_A0},
            {"B0(ISO/DIN)", CustomMediaPaper.ISO_B0},
            {"B1(ISO/DIN)", CustomMediaPaper.ISO_B1},
            {"B2(ISO/DIN)", CustomMediaPaper.ISO_B2},
            {"B3(ISO/DIN)", CustomMediaPaper.ISO_B3},
            {"B4(ISO/DIN)", CustomMediaPaper.ISO_B4},
            {"B5(ISO/DIN)", CustomMediaPaper.ISO_B5},
            {"B6(ISO/DIN)", CustomMediaPaper.ISO_B6},
            {"B7(ISO/DIN)", CustomMediaPaper.ISO_B7},
            {"B8(ISO/DIN)", CustomMediaPaper.ISO_B8},
            {"B9(ISO/DIN)", CustomMediaPaper.ISO_B9},
            {"B10(ISO/DIN)", CustomMediaPaper.ISO_B10},
            {"C0(ISO/DIN)", CustomMediaPaper.ISO_C0},
            {"C1(ISO/DIN)", CustomMediaPaper.ISO_C1},
            {"C2(ISO/DIN)", CustomMediaPaper.ISO_C2},
            {"C3(ISO/DIN)", CustomMediaPaper.ISO_C3},
            {"C4(ISO/DIN)", CustomMediaPaper.ISO_C4},
            {"C5(ISO/DIN)", CustomMediaPaper.ISO_C5},
            {"C6(ISO/DIN)", CustomMediaPaper.ISO_C6},
    };

    /**
     * Builds a new array on each call, holding the first column of DEFAULT, so callers may change
     * it without touching the table.
     */
    public static String[] getPaperList() {
        String[] paperList = new String[DEFAULT.length];
        for (int i = 0, n = paperList.length; i < n; i++) {
            paperList[i] = (String) DEFAULT[i][0];
        }
        return paperList;
    }

    /**
     * Does a case-sensitive exact lookup in DEFAULT. "ISO-A4" returns ISO_A4, but "iso-a4" or any
     * unknown name returns a fresh CustomerPaper carrying that name. A null name matches no row
     * and also yields a CustomerPaper.
     */
    public static CustomMediaPaper getCustomMediaPaper(String paper) {
        int index = -1;
        for (int i = 0; i < DEFAULT.length; i++) {
            if (DEFAULT[i][0].equals(paper)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            return (CustomMediaPaper) DEFAULT[index][1];
        } else {
            CustomerPaper customerPaper = new CustomerPaper();
            customerPaper.setPaperName(paper);
            return customerPaper;
        }
    }
}
