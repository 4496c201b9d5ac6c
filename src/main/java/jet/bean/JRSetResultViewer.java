/*
 * Gives callers viewers over a stored report result. A constructor records the source (a file
 * path, a stream, a random-access source or a ready Communicator), and the first call to
 * getReportInfo or getResultViewer turns it into a loader through the inner RSTLoaderInfo. Viewers
 * are built from the loader's communicators and cached by report and parameter name, all sharing
 * one disk store in the temporary directory. saveAs copies the source file elsewhere, and exit
 * shuts down every cached viewer and clears the loader.
 */
package jet.bean;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.RandomInputable;

public class JRSetResultViewer {
    public static final int IE = 0;
    public static final int NETSCAPE = 1;
    public static final int vOff = 0;
    public static final int vDebug = 1;
    public static final int vError = 4;
    /**
     * Set only by the file-path constructor; while it is null saveAs copies nothing.
     */
    private String reportFile = null;
    private boolean showButton = false;
    /**
     * Cached viewers, keyed by report name joined with parameter name, or by one fixed key in
     * Communicator mode.
     */
    private Hashtable viewers = new Hashtable(1);
    /**
     * Created lazily by ensureLoaded; stays null in Communicator mode, where RSTLoaderInfo builds
     * no loader.
     */
    private RSTLoadControler loader;
    private Communicator tempCommunicator;
    private boolean closed = true;
    private RSTLoaderInfo loaderInfo;
    /**
     * Built once by getDiskStore and handed to every viewer returned by getResultViewer.
     */
    private DiskStore diskStore;

    public JRSetResultViewer(String reportFile) throws IOException, VersionException {
        this.loaderInfo = new RSTLoaderInfo(reportFile);
        this.reportFile = reportFile;
    }

    /**
     * Communicator mode: no report source is loaded, and getResultViewer wraps this communicator
     * directly.
     */
    public JRSetResultViewer(Communicator communicator) {
        this.tempCommunicator = communicator;
        this.loaderInfo = new RSTLoaderInfo();
    }

    public JRSetResultViewer(InputStream inStream, boolean streaming) throws VersionException, IOException {
        this.loaderInfo = new RSTLoaderInfo(inStream, streaming);
    }

    public JRSetResultViewer(RandomInputable inputable) throws VersionException {
        this.loaderInfo = new RSTLoaderInfo(inputable);
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    /**
     * Loads the report on first use. Without a loader (Communicator mode) it returns a map whose
     * key "report" holds a one-element Vector with the row {"Report", "", ""}.
     */
    public Map getReportInfo() throws VersionException {
        this.ensureLoaded();
        if (this.loader != null) {
            return this.loader.getReportInfos();
        }
        Hashtable hash = new Hashtable();
        Vector inforV = new Vector(1);
        inforV.add(new String[]{"Report", "", ""});
        hash.put("report", inforV);
        return hash;
    }

    /**
     * createAuxInfo runs before getLoad, so the disk store exists even when no loader results;
     * getResultViewer relies on that. In Communicator mode the loader stays null, so every call
     * repeats the attempt and gets null again. IOException is wrapped so callers only have to
     * handle VersionException.
     */
    private void ensureLoaded() throws VersionException {
        if (this.loader == null) {
            try {
                this.loader = this.loaderInfo.getLoad(this.createAuxInfo());
            } catch (VersionException e) {
                throw e;
            } catch (IOException e) {
                throw new VersionException(e);
            }
        }
    }

    private ExportAuxInfo createAuxInfo() {
        return new ExportAuxInfo(this.getDiskStore());
    }

    /**
     * Falls back to the JVM's java.io.tmpdir when ReportEnv returns null or an empty string; the
     * store is then cached, so later path changes do not move it.
     */
    private DiskStore getDiskStore() {
        if (this.diskStore == null) {
            String path = this.getTempPath();
            if (path == null || path.length() == 0) {
                path = System.getProperty("java.io.tmpdir");
            }
            File f = new File(path);
            DefaultResourceStore rs = new DefaultResourceStore(f);
            this.diskStore = rs.getDiskStore();
        }
        return this.diskStore;
    }

    public JRResultViewer getResultViewer(String reportName, String parameterName) throws VersionException {
        JRResultViewer viewer = null;
        this.ensureLoaded();
        if (this.tempCommunicator == null) {
            // The key is a plain concatenation, e.g. report "Sales" with parameter "Q1" is cached
            // as "SalesQ1", and a later call with the same pair reuses that viewer instead of
            // asking the loader again.
            String keyStr = reportName + parameterName;
            if (this.viewers.containsKey(keyStr)) {
                viewer = (JRResultViewer)this.viewers.get(keyStr);
            } else {
                Communicator communicator = this.loader.getCommunicator(reportName, parameterName);
                viewer = new JRResultViewer(this.showButton, communicator);
                this.viewers.put(keyStr, viewer);
            }
        } else {
            // Every call in Communicator mode shares this one viewer, whatever names are passed.
            String keyStr = "tempStoreResultViewer";
            if (this.viewers.containsKey(keyStr)) {
                viewer = (JRResultViewer)this.viewers.get(keyStr);
            } else {
                viewer = new JRResultViewer(this.showButton, this.tempCommunicator);
                this.viewers.put(keyStr, viewer);
            }
        }
        // Also reapplied to cached viewers; ensureLoaded above has already run getDiskStore.
        viewer.setDiskStore(this.diskStore);
        return viewer;
    }

    /**
     * Works only for instances built from a file path; otherwise it returns "No report load".
     * Returns "OK" on success, or an "Error: ..." text for cancel, open or write failure, which is
     * also logged.
     */
    public String saveAs(JFrame parentFrame) {
        String returnCode = "No report load";
        if (this.reportFile != null) {
            // Mode 1 is FileDialog.SAVE; the modal dialog blocks here until the user picks a name
            // or cancels.
            FileDialog fd = new FileDialog(parentFrame, "Save As...", 1);
            fd.setFile("*.rst");
            fd.setVisible(true);
            String fileName = fd.getFile();
            String dirName = fd.getDirectory();
            // Cancelling leaves getFile or getDirectory null.
            if (fileName == null || dirName == null) {
                return "Error: save cancelled";
            }
            FileInputStream is = null;
            FileOutputStream os = null;
            try {
                try {
                    is = new FileInputStream(this.reportFile);
                    os = new FileOutputStream(dirName + fileName);
                    // The buffer is the smaller of this cap and available(); e.g. with 5000 bytes
                    // available it holds 5000, and when more than the cap is reported the copy
                    // runs in cap-sized chunks. For an empty file available() is 0, reading into
                    // the zero-length buffer returns 0, the loop is skipped and an empty copy is
                    // written with "OK".
                    long y = 2062336L;
                    if (is.available() < y) {
                        y = is.available();
                    }
                    byte[] x = new byte[(int)y];
                    for (int len = is.read(x); len > 0; len = is.read(x)) {
                        os.write(x, 0, len);
                    }
                    // Streams are closed and nulled here so the finally block closes only what an
                    // exception left open.
                    is.close();
                    is = null;
                    os.close();
                    os = null;
                    returnCode = "OK";
                }
                catch (FileNotFoundException e) {
                    returnCode = "Error: can not open file " + this.reportFile;
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2402903, this.reportFile);
                    }
                }
                catch (IOException e) {
                    returnCode = "Error: can not save file " + dirName + fileName;
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2402903, dirName + fileName);
                    }
                }
            }
            finally {
                // Reached only after a failure; a close error here replaces the earlier message
                // with the save error.
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        returnCode = "Error: can not save file " + dirName + fileName;
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2402903, dirName + fileName);
                        }
                    }
                    is = null;
                }
                if (os != null) {
                    try {
                        os.close();
                    }
                    catch (IOException e) {
                        returnCode = "Error: can not save file " + dirName + fileName;
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2402903, dirName + fileName);
                        }
                    }
                    os = null;
                }
            }
        }
        return returnCode;
    }

    /**
     * Calls exit on each cached viewer, then drops the cache and the source description, leaving
     * viewers and loaderInfo null. A VersionException from clearing the loader is printed only
     * when JRLog.isAd() holds.
     */
    public void exit() {
        if (this.viewers != null) {
            Enumeration elements = this.viewers.elements();
            while (elements.hasMoreElements()) {
                JRResultViewer viewer = (JRResultViewer)elements.nextElement();
                viewer.exit();
            }
            this.viewers.clear();
            this.viewers = null;
        }
        if (this.loader != null) {
            try {
                this.loader.clear();
            }
            catch (VersionException ve) {
                if (JRLog.isAd()) {
                    JRLog.print(ve);
                }
            }
        }
        this.loaderInfo = null;
    }

    public void closeLog() {
    }

    public static Vector getAllPrinters() {
        return JRResultViewer.getAllPrinters();
    }

    /**
     * Process-wide setting from ReportEnv; getDiskStore reads it when it first builds the store.
     */
    public String getTempPath() {
        return ReportEnv.getTemporaryPath();
    }

    /**
     * Writes a static ReportEnv field, so it affects the whole JVM, not only this instance.
     */
    public void setHomePath(String homePath) {
        ReportEnv.homePath = homePath;
    }

    public boolean setLogFile(String logFileName) {
        return JRLoggingUtil.configLog(logFileName);
    }

    /**
     * tempPath must be non-null. A missing trailing separator is added, e.g. "/tmp/rpt" becomes
     * "/tmp/rpt/" where the separator is "/". The setting is global and only reaches a disk store
     * not yet built.
     */
    public void setTempPath(String tempPath) {
        if (!tempPath.endsWith(File.separator)) {
            tempPath = tempPath + File.separator;
        }
        ReportEnv.setTemporaryPath(tempPath);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5402914, ReportEnv.getTemporaryPath());
        }
    }

    public void setShowInfoLevel(int debugLevel) {
        JRLogger.setDebugLevel(debugLevel);
    }

    /**
     * Records which outer constructor was used, as loadType 0 (file), 1 (stream), 2 (random-access
     * source) or 3 (Communicator), until ensureLoaded asks for a loader.
     */
    class RSTLoaderInfo {
        private byte loadType = 0;
        private String openFile;
        private InputStream stream;
        private boolean streamFlag;
        private RandomInputable inputable;

        RSTLoaderInfo(String file) {
            this.openFile = file;
            this.loadType = 0;
        }

        RSTLoaderInfo() {
            this.loadType = 3;
        }

        RSTLoaderInfo(InputStream is, boolean streaming) {
            this.stream = is;
            this.streamFlag = streaming;
            this.loadType = 1;
        }

        RSTLoaderInfo(RandomInputable inputable) {
            this.inputable = inputable;
            this.loadType = 2;
        }

        /**
         * Builds an RSTLoadControler for the recorded source and opens it before returning; for
         * loadType 3 no case matches, so it returns null without opening anything.
         */
        RSTLoadControler getLoad(ExportAuxInfo auxInfo) throws IOException, VersionException {
            RSTLoadControler loader = null;
            switch (this.loadType) {
                case 0: {
                    loader = new RSTLoadControler(this.openFile, auxInfo);
                    break;
                }
                case 1: {
                    loader = new RSTLoadControler(this.stream, this.streamFlag, auxInfo);
                    break;
                }
                case 2: {
                    loader = new RSTLoadControler(this.inputable, auxInfo);
                }
            }
            if (loader != null) {
                loader.openFile();
            }
            return loader;
        }
    }

    abstract class InitialInfo {
        abstract RSTLoadControler createLoad();
    }
}
