package jet.convertrpt;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.StatusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jet.Env;
import jet.JResource;
import jet.log.JRLogger;

/**
 * This class converts crystal reports to JReport(.cls) format.
 */
public class CrystalConverter
{
    /**
     * Shared by all callers. It is found lazily by findToolDir and reset to null when it is no
     * longer an existing directory.
     */
    private static File toolDir             = null;
    /**
     * conversion tool command name
     */
    private static final String converterName = "convert";
    /**
     * config file name
     */
    private static final String configFileName = "config.txt";
    /**
     * crystal report file Path.
     */
    private static File cryFilePath         = null;
    /**
     * JReport Catalog file path
     */
    private static File catalogFile         = null;
    
    /**
     * crystal report file extension
     */
    public static final String cryFileExt    = ".rpt";

    /**
     * set encoding of config file
     */
    private static String configEncoding    = "Unicode";
    
    /**
     * true means config file has read
     */
    private static boolean configLoaded     = false;
    
    private static JRLogger log = JRLogger.getLogger(CrystalConverter.class.getName());
    
    /**
     * Read config file, get setting in config file. The format of
     * config file is
     * <pre>CRYSTAL_FILE = &lt;crystal reports dir&gt;
     * JREPORT_PATH = &lt;JReport catalog dir&gt;
     * CATALOG_NAME = &lt;catalog file name&gt;</pre>
     * @param msg error msg
     * @return true if some setting getted from the config file in the
     * tool directory, otherwise false.
     */
    private static boolean readConfig(StringBuffer msg) {
        boolean have = false;
        // checkToolDir may append to msg and clear toolDir; if it does, only the loaded flag is
        // set below.
        checkToolDir(msg);
        if (toolDir != null) {
            File cfgFile = new File(toolDir, configFileName);
            if (cfgFile.exists()) {
                BufferedReader cfgReader = null;
                try {
                    cfgReader = new BufferedReader( new InputStreamReader(new FileInputStream(cfgFile), configEncoding));
                    String line = null;
                    File jreport = null;
                    String cat = null;
                    while ( (line = cfgReader.readLine()) != null){
                        // Keys match by case-insensitive prefix and are tested in this order, so a
                        // line counts for at most one key.
                        boolean isAWS = line.toUpperCase().startsWith("CRYSTAL_FILE"); 
                        boolean isJReport = isAWS ? false : line.toUpperCase().startsWith("JREPORT_PATH");
                        boolean isCat = isAWS || isJReport ? false : line.toUpperCase().startsWith("CATALOG_NAME");
                        if (!isAWS && !isJReport && !isCat) {
                            continue;
                        }
                        // have turns true once a key line is seen, even if its value is empty or
                        // its path does not exist.
                        have = true;
                        // Everything after the first '=' is kept, trimmed, so "CRYSTAL_FILE =
                        // C:\r" yields "C:\r". With no '=' the whole line is the value.
                        String value = line.substring(line.indexOf("=") + 1, line.length()).trim();
                        if (value == null || value.length() <= 0) {
                            continue;
                        }
                        if (isCat) {
                            cat = value;
                            continue;
                        }
                        // A path to an existing file is reduced to its parent directory. Paths
                        // that do not exist are skipped silently. Later lines override earlier
                        // ones.
                        File jrepPath = new File(value);
                        if (jrepPath.exists()) {
                            if (!jrepPath.isDirectory()) {
                                jrepPath = jrepPath.getParentFile();
                            }
                            if (isAWS) {
                                cryFilePath = jrepPath;
                            } else {
                                jreport = jrepPath;
                            }
                        }
                    }
                    // Set only when both JREPORT_PATH and CATALOG_NAME gave values; otherwise any
                    // earlier catalogFile stays.
                    if (jreport != null && cat != null) {
                        catalogFile = new File(jreport, cat);
                    }
                } catch (FileNotFoundException fnfe) {
                    msg.append(fnfe.getClass().getName() + " : " + fnfe.getMessage());
                } catch(UnsupportedEncodingException usee) {
                    msg.append(usee.getClass().getName() + " : " + usee.getMessage());
                } catch(IOException ioe) {
                    msg.append(ioe.getClass().getName() + " : " + ioe.getMessage());
                } finally {
                    try {
                        if (cfgReader != null) cfgReader.close();
                    } catch (IOException e) {
                    }
                }
            } else {
                msg.append(JResource.getMessage("CONVERTCRY_7", new Object[]{configFileName}));
            }
        }
        // Marked as loaded even after errors, so the getters never read the file a second time.
        configLoaded = true;
        return have;
    }
    
    
    /**
     * Not implemented; always throws.
     * 
     * @param param String the name of config file
     * @param value String value to write to configfile
     * @param errorMsg StringBuffer error message when exception occure
     * @return never returns
     */
    public static boolean updateConfig(String param, String value, StringBuffer errorMsg) {
        throw new RuntimeException("Not implement");
    }
    
    /**
     * Get crystal reports file's dir specified in config file. 
     * @param msg error msg
     * @return crystal reports file path
     */
    public static File getCrystalPathFromCfg(StringBuffer msg) {
        if (!configLoaded) {
            readConfig(msg);
        }
        // A path set by setCrystalPath before the first read can be replaced by the config file's
        // CRYSTAL_FILE.
        return cryFilePath;
    }

    /**
     * Set crystal reports file's dir to be read.
     * 
     * @param path the dir of crystal rpt file
     * @return true if success, otherwise false.
     */
    public static boolean setCrystalPath(String path) {
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            cryFilePath = f;
            return true;
        }
        return false;
    }

    /**
     * Get JReport's catalog file path specified in config file. 
     * 
     * @return JReport's catalog file path
     */
    public static File getCatPathFromCfg(StringBuffer msg) {
        if (!configLoaded) {
            readConfig(msg);
        }
        return catalogFile;
    }
    
    /**
     * Set JReport's catalog file path for output
     * @param path JReport's catalog file path
     * @return true if success, otherwise false.
     */
    public static boolean setCatalogPath(String path) {
        StringBuffer msg = new StringBuffer();
        // Only the writability of the parent directory is checked; the catalog file itself need
        // not exist.
        checkCatName(path, msg);
        if (msg.length() == 0) {
            catalogFile = new File(path);
            return true;
        }
        return false;
    }
    
    /**
     * Find the conversion tool's dir from environment setting
     * @param errorMsg error msg
     * @return the tool's dir, or null if not found
     */
    private static String findToolDir(StringBuffer errorMsg) {
        String exeFile = converterName + ".exe";
        // The tool dir is the parent of the located convert.exe. On failure, toolDir keeps its
        // previous value.
        String toolPath = Env.getFilePath(exeFile);
        if (toolPath != null) {
            toolPath = new File(toolPath).getParent();
        }
        if (toolPath == null || toolPath.length() == 0) {
            errorMsg.append(JResource.getMessage("CONVERTCRY_0", new Object[]{exeFile}));    
        } else {
            toolDir = new File(toolPath);
        }
        return toolPath;
    }

    /**
     * Test converter's cmd exists
     * @return true if cmd exists, otherwise false
     */
    public static boolean isCMDExists() {
        StringBuffer sb = new StringBuffer();
        // Runs the lookup every time, so it can also set toolDir as a side effect.
        boolean isExist = findToolDir(sb) != null;
        if (sb.length() > 0 && log.isWarnEnabled()) {
            log.warn(sb);
        }
        return isExist;
    }

    /**
     * Test converterName.exe exists
     * @param msg error msg
     */
    private static void checkToolDir(StringBuffer msg) {
        if (toolDir == null) {
            findToolDir(msg);
        }
        // A directory that has vanished since it was found is reported and dropped, forcing a new
        // lookup next time.
        if (toolDir != null && (!toolDir.isDirectory() || !toolDir.exists())) {
            msg.append(JResource.getMessage("CONVERTCRY_1", new Object[]{toolDir}));
            toolDir = null;
        }
    }
    
    /**
     * Check input crystal report file
     * @param crystalFilePath crystal report file path 
     * @param msg receives the error message when check failed
     */
    private static void checkInputFile(String crystalFilePath, StringBuffer msg) {
        if (crystalFilePath == null || crystalFilePath.length() == 0) {
            msg.append(JResource.getMessage("CONVERTCRY_2"));
        } else {
            File inputReport = new File(crystalFilePath);
            if (!inputReport.isFile() || !inputReport.exists() 
                || !inputReport.canRead()) {
                msg.append(JResource.getMessage("CONVERTCRY_3", new Object[]{crystalFilePath}));
            }
        }
    }
    
    /**
     * Check catalog file
     * @param msg error msg
     */
    public static void checkCatName(String cat, StringBuffer msg) {
        if (cat == null || cat.length() == 0){
            msg.append(JResource.getMessage("CONVERTCRY_6"));
        } else {
            File parent = new File(cat).getAbsoluteFile();
            if (!parent.getParentFile().canWrite()) {
                msg.append(JResource.getMessage("CONVERTCRY_4", new Object[]{parent.getParent()}));
            }
        }
    }
    
    /**
     * Put arguments to convert.exe then run, without checking input.
     * @param crystalFilePath
     * @param catalogPath
     * @param jrHome
     */
    public static void convert(String crystalFilePath, String catalogPath, String jrHome) throws ConvertException{
        runConvert(crystalFilePath, catalogPath, jrHome, false);
    }
    
    /**
     * Call convert.exe's method
     * 
     * @param crystalFilePath String crystal report file path
     * @param catalogPath String catalog file to write
     * @param jrHome String home path, passed as optional last argument
     * @param autoCheck need auto Check input config and report
     * @throws ConvertException if convert catch exceptions.
     */
    private static void runConvert(String crystalFilePath, String catalogPath, String jrHome, boolean autoCheck) throws ConvertException {
        // Checks run in order: tool dir, input report, output catalog. Each failure throws with
        // the messages gathered so far.
        StringBuffer msg = new StringBuffer();
        checkToolDir(msg); // tool directory.
        if (msg.length() > 0) {
            throw new ConvertException(msg.toString());
        }
        if (autoCheck) {
            checkInputFile(crystalFilePath, msg); // check report input.
            if (msg.length() > 0) {
                throw new ConvertException(msg.toString());
            }
            checkCatName(catalogPath, msg); // check catalog file output.
            if (msg.length() > 0) {
                throw new ConvertException(msg.toString());
            }
        }
        Process process = null;
        try {
            // The path is absolute and has no ".exe"; the process also runs with toolDir as its
            // working directory.
            String cmd = toolDir + File.separator + converterName;
            // jrHome is passed as a fourth argument only when it is non-empty.
            if (jrHome != null && jrHome.length() > 0) {
                process = java.lang.Runtime.getRuntime().exec(new String[] { cmd, crystalFilePath, catalogPath, jrHome }, null, toolDir);
            } else {
                process = java.lang.Runtime.getRuntime().exec(new String[] { cmd, crystalFilePath, catalogPath }, null, toolDir);
            }
            // Blocks the calling thread until the tool exits.
            process.waitFor();
            process.exitValue();
        } catch (IOException ioe) {
            throw new ConvertException(ioe.getMessage(), ioe);
        } catch (InterruptedException ie) {
            throw new ConvertException(ie.getMessage(), ie);
        } finally {
            if (process != null) {
                // Runs on every path, including after a normal exit.
                process.destroy();
                process = null;
            }
        }
    }
    
    /**
     * convert report, checking the input first
     * @return true if the conversion ran without exceptions, otherwise false
     */
    public static boolean convertReport(String crystalFilePath, String catalogPath, String jrHome) {
        boolean rtn = false;
        try {
            // Failures are only logged through debug(); the caller just sees false.
            runConvert(crystalFilePath, catalogPath, jrHome, true);
            rtn = true;
        } catch (ConvertException e) {
            e.debug();
        }
        return rtn;
    }
     

    /**
     * Return the JReport file for rptName, placed in the parent dir of originPath.
     * 
     * @param originPath String path whose parent dir holds the result
     * @param rptName String crystal report file name
     * @return the JReport file
     */
    public static File getRptFile(String originPath, String rptName) {
        String jRptName = getJRptName(rptName);
        // The result lands beside originPath, not beside the report. For example, originPath
        // "/a/b/home" and rptName "/x/sales.rpt" give "/a/b/sales.cls".
        String parent = new File(originPath).getParent();
        return new File(parent, jRptName);
    }
    
    /**
     * Return JReport file's name. Note, set as rptName plus extension .cls
     * 
     * @param rptName
     * @return
     */
    public static String getJRptName(String rptName) {
        String jrptName = new File(rptName).getName();
        // Drops the last four characters whatever they are, so "Sales.RPT" becomes "Sales.cls". A
        // name shorter than four characters makes substring throw.
        jrptName = jrptName.substring(0, jrptName.length() - ".rpt".length());
        jrptName += ".cls";
        return jrptName;
    }
    
    /**
     * Convert crystal report according args. rptName is local file name, 
     * catalogPath is local catalog file name(not include file path).
     * 
     * @param comp Component which will change cursor
     * @param jrHome String path of Installed is JReport
     * @param rptName String path of Crystal Reports path
     * @param catalogPath String catalog file name with extension
     * @param listener StatusListener print result.
     * @return catalog file name when conver success, otherwise return null.
     */
    public static String convertReport(Component comp, String jrHome, String rptName, String catalogPath, StatusListener listener) {
        String errMsg = null;
        String errTitle = "Convert Crystal Report";
        StringBuffer msg = new StringBuffer();
        if (isCrystalRpt(rptName, msg)) {
            String info = JResource.getMessage("CONVERTCRY_8", new Object[]{rptName});
            String iName = "jet.converrpt.CrystalConverter";
            File jrptFile = null;
            // With no catalog name, the output goes beside jrHome, named after the report.
            if (catalogPath == null || catalogPath.length() == 0) {
                jrptFile = getRptFile(jrHome, rptName);
            } else {
                String ntmp = catalogPath.toLowerCase();
                // Names ending in .cls or .rpt, in any case, keep their extension; "out" becomes
                // "out.cls".
                if (!ntmp.endsWith(".cls") && !ntmp.endsWith(".rpt")) {
                    catalogPath += ".cls";
                }
                File parent = new File(jrHome).getParentFile();
                jrptFile = new File(parent, catalogPath);
            }
            // From here catalogPath holds only the file name; on success it becomes the absolute
            // path.
            catalogPath = jrptFile.getName();
            if (log.isDebugEnabled()) {
                log.debug(errTitle + "\n" + info);
            }
            if (listener != null) {
                listener.startProcess(info);
            }
            try {
                Cursor cur = comp.getCursor();
                comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                convert(rptName, catalogPath, jrHome);
                comp.setCursor(cur);
                if (listener != null) {
                    listener.endProcess(info);
                }
                // Success is judged only by whether the expected output file exists afterwards.
                if (!jrptFile.exists()) {
                    errMsg = JResource.getMessage("CONVERTCRY_5", new Object[]{rptName});
                    if (log.isErrorEnabled()) {
                        log.error("errorTitle\n" + errMsg);
                    }
                    if (listener != null) {
                        listener.endProcess(errMsg);
                    }
                    return null;
                } else {
                    String result = JResource.getMessage("CONVERTCRY_9", new Object[]{rptName, jrptFile});
                    if (log.isDebugEnabled()) {
                        log.debug(errTitle + "\n" + result);
                    }
                    catalogPath = jrptFile.getAbsolutePath();
                }
            } catch (ConvertException ex) {
                errMsg = JResource.getMessage("CONVERTCRY_11", new Object[]{rptName, ex.getMessage()});
                if (listener != null) {
                    listener.endProcess(errMsg);
                }
                if (log.isErrorEnabled()) {
                    log.error("", ex);
                }
                // comp must be a Container here or the cast throws.
                ShowMessageDialog.showMessageDialog((Container) comp, ex.getMessage(), errTitle);
                return null;
            }
            return catalogPath;
        } else {
            errMsg = msg.toString();
            if (errMsg.length() > 0) {
                ShowMessageDialog.showMessageDialog((Container) comp, errMsg + "");
            }
        }
        return null;
    }

    /**
     * Test report convert tools exists and valid.
     * 
     * @param msg receives the reason if convert tools is not valid
     * @return true if convert tools are valid, otherwise false.
     */
    public static boolean isValidEnv(StringBuffer msg) {
        // msg may already hold text, so only messages added by checkToolDir decide validity.
        int i = msg.length();
        checkToolDir(msg); // tool directory.
        boolean isValid = i == msg.length();
        if (isValid) {
            // A valid environment needs both convert.exe and config.txt inside toolDir.
            String cmd = toolDir + File.separator + converterName + ".exe";
            if (!new File(cmd).exists()) {
                msg.append(JResource.getMessage("CONVERTCRY_12", new Object[]{converterName + ".exe", toolDir}));
                isValid = false;
            } else {
                File f = new File(toolDir, configFileName);
                isValid = f.exists();
                if (!isValid) {
                    msg.append(JResource.getMessage("CONVERTCRY_7", new Object[]{f}));
                }
            }
        }
        return isValid;
    }

    /**
     * Simple check filepath is crystal report(first line check)
     * 
     * @param filepath
     * @param msg
     * @return true if filepath is crystal report file, otherwise false
     */
    public static boolean isCrystalRpt(String filepath, StringBuffer msg) {
        boolean hasHead = false;
        // Only names ending in .rpt, in any case, are opened. Any other path falls through to the
        // generic message.
        if (filepath.toLowerCase().endsWith(".rpt")) {
            File rptFile = new File(filepath);
            // ISO 8859-1 maps each byte to one char, so getBytes below returns the first line's
            // original bytes.
            String enc = "8859_1", startLine = "";
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), enc));
                String firstLine = reader.readLine();
                startLine = firstLine == null ? "" : firstLine.trim();
                reader.close();
                try {
                    // A first line that parses as an integer is reported with its own message and
                    // never counts as a report.
                    Integer.parseInt(startLine);
                    msg.append(JResource.getMessage("CONVERTCRY_13"));
                } catch (NumberFormatException nfe) {
                    byte[] lineByte = startLine.getBytes(enc);
                    // The trimmed first line must begin with all nine of these bytes; a shorter
                    // line fails.
                    byte[] rptHead = new byte[] {(byte)0xD0, (byte)0xCF, (byte)0x11, (byte)0xE0,
                                                 (byte)0xA1, (byte)0xB1, (byte)0x1A, (byte)0xE1, 0};
                    hasHead = true;
                    for (int i = 0; i < rptHead.length; i++) {
                        if (i >= lineByte.length || rptHead[i] != lineByte[i]) {
                            hasHead = false;
                            break;
                        }
                    }
                }
            } catch (FileNotFoundException fnfe) {
                msg.append(fnfe.getMessage());
            } catch (IOException ex) {
                msg.append(ex.getMessage());
            }
        }
        // The generic message is added only if no more specific one was recorded.
        if (!hasHead && msg.length() == 0) {
            msg.append(JResource.getMessage("CONVERTCRY_14"));
        }
        return hasHead;
    }

}
