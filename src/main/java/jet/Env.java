/*
 * Resolves the product home directory and the working directories derived from it, and classifies
 * report file names by extension. checkEnv first calls checkRptHome to fix homePath from an
 * explicit root, system properties or a classpath lookup. It then reads bin/report.ini under that
 * home to fill the temp, template, style, gisinfo, help, data-manager and XSD paths. setRoot
 * instead derives the paths from a root without reading the file. All state sits in public static
 * fields shared by every caller, and only checkEnv is synchronized.
 */
package jet;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import jet.util.AsciiProperties;
import jet.util.TempFile;

public class Env{
    /**
     * Set once at class load and true for any os.name containing one of the listed Unix-family
     * markers, not only Solaris: "Linux" gives true, "Windows 10" gives false.
     */
    public static boolean isSolaris = false;
    static {
        String str = System.getProperty("os.name").toLowerCase();
        isSolaris = ( str.indexOf("solaris") >= 0 || str.indexOf("linux") >= 0 || str.indexOf("sun") >= 0
			|| str.indexOf("hp-ux") >= 0 || str.indexOf("svr4") >= 0 || str.indexOf("aix") >= 0
			|| str.indexOf("bsd") >= 0 || str.indexOf("irix") >= 0 || str.indexOf("osf1") >= 0);
     }

    /**
     * System property names that checkRptHome tries in this order when no root is passed.
     */
    public static final String homePathProperty = "reporthome";
    public static final String installroot = "install.root";
    public static final String monitorRoot = "monitor.home";
    public static final String reportini = "report.ini";
    /**
     * Data file that getReportHome requires in the same bin directory as report.ini before it
     * accepts a home found on the classpath.
     */
    protected static final String dataFileName = "jslc.dat";
    protected static final String updateFileName = "update.log";
    protected static final String updateConfFileName = "update.inf";
    /**
     * Keys read from bin/report.ini by checkEnv, down to xsdFileString.
     */
    public static final String tempPathString = "tempPath";
    public static final String templatePathString = "templatePath";
    public static final String stylePathString = "stylePath";
    public static final String gisinfoPathString = "gisinfoPath";
    public static final String helpPathString = "helpPath";
    public static final String binPathString = "bin";
    public static final String fontPathString = "font";
    public static final String browserPathString = "browserPath";
    public static final String dmPathString = "dmPath";
    public static final String REG_CLASS_STRING = "RegisterDialogIntf";
    public static final String alwaysShowDMRecordString = "alwaysShowDMRecord";
    public static final String xsdFileString = "XSD_FILE";
    /**
     * These extensions are matched against lowercased file names, so each constant must stay
     * lowercase to match at all.
     */
    public static final String JetFileExtension = ".cls";
    public static final String WebRptFileExtension = ".wls";
    public static final String LCObjFileExtension = ".lc";
    public static final String TplFileExtension   = ".jcls";
    public static final String CatFileExtension   = ".cat";
    public static final String JetTextFileExtension = ".rpt";
    public static final String UniveserseFileExtension = ".unv";
    public static final String rptSchemaExt = ".xsd";
    public static final String catSchemaExt = ".csd";
    public static final String xmlExt = ".xml";
    public static final String xmlPreJoinExtension = ".pre.xml";
    public static final String xmlCatFileExtension = ".cat.xml";
    public static final String xmlClsFileExtension = ".cls.xml";
   	public static final String xmlAclExt = ".acl.xml";
    public static final String xmlOdfFileExt = ".odf.xml";
    public static final String SELFRPT = ".clx";
    public static final String preJoinFileExt = ".pre";
    public static final String odfFileExt = ".odf";
    public static final String VAFileExtension = ".va";
    public static final String ReportXSD = "Report.xsd";

    /**
     * Starts at null and is replaced by java.io.tmpdir in the static block below. That works
     * because static initializers run in textual order, so this assignment comes first.
     */
    private static String temporaryPath = null;
    /**
     * checkRptHome, checkEnv and setRoot append File.separator to the directory paths they build,
     * so callers can concatenate file names directly.
     */
    public static String templatePath, stylePath, gisinfoPath, helpPath, binPath, originalHomePath, homePath,
                  firstCat, libPath, userPath, browserPath, dmPath, regClass, xsdFile;
    public static boolean alwaysShowDMRecord;

    /**
     * Null until checkRptHome, getFontPath or setFontPath assigns it; checkRptHome and getFontPath
     * keep any value already set.
     */
    public static String fontPath = null;

	/**
	 * Type codes returned by getFileType and accepted by getFileName. getFileType never returns
	 * CLSREPORT, RPTREPORT or SELCONTAINRPT; it folds those extensions into REPORT and returns 0
	 * for an unrecognised name.
	 */
	public static final int CATALOG = 1;
	public static final int PREJOIN = 2;
	public static final int CLSREPORT = 3;
	public static final int RPTREPORT = 4;
	public static final int SELCONTAINRPT = 5;
	public static final int REPORT = 6;
	public static final int ODF = 7;
    public static final int LCOBJ = 8;
	public static final int WEBREPORT = 9;
    public static final int VAREPORT = 10;

    public static final int MainVersion1_5 = 1;
    public static final int MinorVersion1_5 = 5;
    /**
     * Declared before ifHighJVM5 because that field's initializer reads it during class loading.
     */
    public static String currentJvmVersion = System.getProperty("java.version");
    public static boolean ifHighJVM5 = ifHighJVM5(currentJvmVersion);
    /**
     * Traces: "1.8.0_291" has main 1 and minor 8, so true; "1.4.2" has minor 4, so false; "11.0.2"
     * has main 11 and returns true before getMinorVersion is reached.
     */
    public static boolean ifHighJVM5 (String jvmVersion){
        boolean bIfHigh = false;
        int mainVersion = getMainVersion(jvmVersion);
        if( mainVersion > MainVersion1_5 ){
            bIfHigh = true;
        }
        else if( mainVersion == MainVersion1_5 ){
            int minorVersion = getMinorVersion(jvmVersion);
            if( minorVersion >=  MinorVersion1_5 ){
                bIfHigh = true;
            }
        }
        return bIfHigh;
    }

    /**
     * Takes the first character unconditionally, so an empty string throws
     * StringIndexOutOfBoundsException and a non-digit start throws NumberFormatException.
     */
    public static int getMainVersion (String jvmVersion){
         // leading digits, so that versions like "11.0.2" are read as 11
         int end = 1;
         while (end < jvmVersion.length() && Character.isDigit(jvmVersion.charAt(end))) end++;
         return Integer.parseInt(jvmVersion.substring(0, end));
    }
    /**
     * Parses the single character at index 2, which fits the "1.x" form: "1.8.0" gives 8.
     */
    public static int getMinorVersion (String jvmVersion){
         return Integer.parseInt(jvmVersion.substring(2, 3));
    }
    
    /**
     * Set only by setTemporaryPath. While false, checkEnv replaces the path with the tempPath
     * value from report.ini, so the java.io.tmpdir default does not survive the first checkEnv.
     */
    private static boolean temporaryPathSet = false;

    public static final String STYLETREE_FILE_EXTENSION = "_stl.xml";
    public static final String STYLEGROUP_FILE_EXTENSION = "_stl.xsd";

    static {
        // Assigns the field directly rather than through setTemporaryPath, so temporaryPathSet
        // stays false.
        if (getTemporaryPath() == null) temporaryPath = System.getProperty("java.io.tmpdir");
    }

    /**
     * Sets homePath and derives binPath, libPath and fontPath; returns null on success or a
     * readable message when no home is found. A non-null root is used directly. Otherwise
     * reporthome always overrides, while install.root, monitor.home and getReportHome are tried
     * only while homePath is still null, so a home left from an earlier call is kept.
     */
    public static String checkRptHome(String root) {
        // The version check only writes a trace entry; it never stops the lookup.
        if (!is116())
            if (JRLog.isTrace(6))
                JRLog.trace(6, "JDK Version \nJava 1.1.6 or above is required.");
        if (root == null) {
            String str = System.getProperty(homePathProperty);
            // ReportHome is specified.
            if (str != null) {
                try {
                    originalHomePath = str;
                    // getCanonicalPath resolves relative parts against the working directory. If
                    // it throws, the error is logged, homePath keeps its previous value and
                    // originalHomePath still holds the raw string.
                    homePath = ((new File(originalHomePath)).getCanonicalPath());
                } catch (IOException e) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, e);
                    }
                }
            }
            // install root is specified.
            if (homePath == null) {
                str = System.getProperty(installroot);
                if (str != null) {
                    try {
                        originalHomePath = str;
                        homePath = ((new File(originalHomePath)).getCanonicalPath());
                    } catch (IOException e) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, e);
                        }
                    }
                }
            }
            // Monitor Home root is specified.
            if (homePath == null) {
                str = System.getProperty(monitorRoot);
                if (str != null) {
                    try {
                        originalHomePath = str;
                        homePath = ((new File(originalHomePath)).getCanonicalPath());
                    } catch (IOException e) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, e);
                        }
                    }
                }
            }
            if (homePath == null || homePath.trim().length() == 0) {
                // Falls back to locating bin/report.ini on the classpath.
                homePath = originalHomePath = getReportHome();
            }
            if (homePath == null) return logoResource.ProductName + " system properties "
                    + "have not been defined yet. \nTry " + "\"java -D"
                    + homePathProperty + "=path ...\"";
        } else {
            try {
                originalHomePath = root;
                homePath = ((new File(originalHomePath)).getCanonicalPath());
            } catch (IOException e) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, e);
                }
            }
        }
        // Example: canonical home "/opt/rh" becomes "/opt/rh/", giving binPath "/opt/rh/bin/" and
        // libPath "/opt/rh/lib/". originalHomePath takes the canonical form only when the
        // separator was missing.
        if (!homePath.endsWith(File.separator)) originalHomePath = homePath = homePath + File.separator;
        binPath = homePath + binPathString + File.separator;
        libPath = homePath + "lib" + File.separator;
        // A font path set earlier through setFontPath is kept.
        if (fontPath == null) {
            fontPath = homePath + fontPathString + File.separator;
        }
        return null;
    }

    /**
     * Returns null on success, the checkRptHome message if no home is found, or a corrupted-file
     * message when anything in the report.ini step throws.
     */
    public static synchronized String checkEnv(String root) {
        String ret = checkRptHome(root);
        if (ret != null) return ret;
        File fl = null;

        // read report.ini
        String fReportIni = homePath + binPathString + File.separator + reportini;
        try {
            FileInputStream fis = new FileInputStream(fReportIni);
            AsciiProperties properties = new AsciiProperties();
            properties.load(fis);

            
            // The report.ini value is used unless a non-empty path was already chosen through
            // setTemporaryPath; a blank value then becomes homePath plus "temp".
            if (!temporaryPathSet || getTemporaryPath() == null || getTemporaryPath().length() == 0)
                setTemporaryPath(properties.getProperty(tempPathString));
            if (getTemporaryPath().trim().equals("")) {
                setTemporaryPath(homePath + "temp");
            }
            // the temporary path must end with '/'.
            if (!getTemporaryPath().endsWith(File.separator)) {
                setTemporaryPath(getTemporaryPath() + File.separator);
            }
            fl = new File(ReportEnv.getTemporaryPath());

            // mkdir creates only the last path level and its result is ignored. The probe below
            // asks TempFile for a file there and deletes it; any exception from it lands in the
            // catch.
            if (!fl.isDirectory()) {
                fl.mkdir();
            }

            // Check the existance of the temporary path.
            TempFile tf = new TempFile(getTemporaryPath(), "test");
            tf.createTempFile().delete();

            // Read only while templatePath is null, so a value set by setRoot or an earlier
            // checkEnv is kept, whereas the paths below are re-read on every call.
            if(templatePath == null) {
                templatePath = properties.getProperty(templatePathString);
                if (templatePath.trim().equals("")) {
                    templatePath = homePath + "template";
                }
                if (!templatePath.endsWith(File.separator)) {
                    templatePath += File.separator;
                }
            }

            stylePath = properties.getProperty(stylePathString);
            // A missing or blank key falls back to a folder under the home.
            if (stylePath == null || stylePath.trim().length() == 0) {
               stylePath = homePath + "style";
            }
            if (!stylePath.endsWith(File.separator)) {
               stylePath = stylePath + File.separator;
            }

            gisinfoPath = properties.getProperty(gisinfoPathString);
            if (gisinfoPath == null || gisinfoPath.trim().length() == 0) {
               gisinfoPath = homePath + "gisinfo";
            }
            if (!gisinfoPath.endsWith(File.separator)) {
               gisinfoPath = gisinfoPath + File.separator;
            }

            helpPath = properties.getProperty(helpPathString);
            if (helpPath.trim().equals("")) {
                helpPath = homePath + "help";
            }
            if (!helpPath.endsWith(File.separator)) {
                helpPath += File.separator;
            }
            // Stored verbatim, with no default and no trailing separator.
            browserPath = properties.getProperty(browserPathString);
            dmPath = properties.getProperty(dmPathString);
            // This default already ends with a separator. A path set through setDataManagerPath is
            // replaced here on every checkEnv call.
            if(dmPath == null || dmPath.trim().length() <= 0){
            	dmPath = homePath + "dm" + File.separator;
            }
            
            if( dmPath != null && dmPath.trim().length() > 0 ){
            	if(!dmPath.endsWith(File.separator)){
            		dmPath = dmPath + File.separator;
            	}
            }
            regClass = properties.getProperty(REG_CLASS_STRING);
            String strAlwaysShow = properties.getProperty(alwaysShowDMRecordString);
        	// Boolean(String) yields true only for "true" in any case; a missing key gives false.
        	alwaysShowDMRecord = new Boolean(strAlwaysShow).booleanValue();
        	String strXsdfile = properties.getProperty(xsdFileString);
        	// The default is built from templatePath, so it follows the template folder chosen
        	// above.
        	if(strXsdfile == null || strXsdfile.length() == 0)
        		xsdFile = templatePath + ReportXSD;
        	else
        		xsdFile = strXsdfile;
            fis.close();
            fis = null;
            // userPath is the home unless the MultiUser system property is "true" in any case;
            // then it becomes user.home with a trailing separator.
            userPath = homePath;
           
            if("true".equalsIgnoreCase(System.getProperty("MultiUser"))){
            	userPath = System.getProperty("user.home");
                if(!userPath.endsWith(File.separator)){
                	userPath = userPath + File.separator;
                }
            }
        } catch (Exception e) {
            // Fields assigned before the failure keep their new values; nothing is rolled back.
            JRLog.error(1, 1205001, new String[]{fReportIni}, e);
            return fReportIni + " is corrupted. Make sure it's in correct format.";
        }

        return null;
    }

    /**
     * Marks the path as chosen, so checkEnv keeps it unless it is null or empty.
     */
    public static void setTemporaryPath(String path) {
        temporaryPath = path;
        temporaryPathSet = true;
    }

    /**
     * Stored as given, without adding a trailing separator.
     */
    public static void setDataManagerPath(String sdmPath) {
        dmPath = sdmPath;
    }

    /**
     * Derives every path from root without reading report.ini. temporaryPath is assigned directly,
     * so temporaryPathSet is left unchanged. homePath is the canonical root with a trailing
     * separator. fontPath and userPath are not touched.
     */
    public static void setRoot(String root) {
        if (!root.endsWith(File.separator)) root += File.separator;
        // Built from the raw root, not the canonical path, so with root "../rh" templatePath is
        // "../rh/template/" while homePath is absolute.
        temporaryPath = root + "temp" + File.separator;
        templatePath  = root + "template" + File.separator;
        stylePath = root + "style" + File.separator;
        helpPath = root + "help" + File.separator;
        binPath = root + "bin" + File.separator;
        gisinfoPath = root + "gisinfo" + File.separator;
        try {
            originalHomePath = root;
            homePath = ((new File(originalHomePath)).getCanonicalPath());
            if (!homePath.endsWith(File.separator)) homePath += File.separator;
        }
        catch (IOException e) {
            // If canonicalisation throws, both home fields get the root upper-cased, e.g.
            // "/opt/rh/" becomes "/OPT/RH/".
            homePath = originalHomePath = root.toUpperCase();
        }
        libPath = root + "lib" + File.separator;
        dmPath = root + "dm" + File.separator;
        xsdFile = templatePath + ReportXSD;
    }

    /**
     * Compares version strings with String.compareTo. For "1.8.0_291" against "1.1.6" the first
     * difference is '8' versus '1', so it counts as new enough. A vendor containing "Microsoft"
     * only needs "1.1".
     */
    public static boolean is116() {
        String ver = System.getProperty("java.version");
        String vendor = System.getProperty("java.vendor");
        String mver = null;
        if (vendor.lastIndexOf("Microsoft") == -1)
            mver = "1.1.6";
        else
            mver = "1.1";
        return (mver.compareTo(ver) <= 0);
    }

    /**
     * Returns null unless the name ends in ".xml" in any case; "Sales.cls.xml" with REPORT gives
     * "Sales".
     */
    public static String getXMLFileName(String fn, int fileType) {
        if (fn.toLowerCase().endsWith(xmlExt))
            return getFileName(fn, fileType);
        else
            return null;
    }

    /**
     * Prefers a double extension ending in .xml. For "a.cls.xml" the dot is found in "a.cls" but
     * the substring comes from the full name, giving ".cls.xml". "a.xml" gives ".xml" and "readme"
     * gives null. The result keeps the name's original case.
     */
    public static String getFileExt(String fn) {
        String ext = null;
        int ind;
        if (fn.toLowerCase().endsWith(xmlExt)) {
            ind = fn.substring(0, fn.length() - xmlExt.length()).lastIndexOf('.');
            if (ind > -1)
                ext = fn.substring(ind);
        }
        if (ext == null) {
            ind = fn.lastIndexOf('.');
            if (ind > -1)
                ext = fn.substring(ind);
        }
        return ext;
    }

    /**
     * Returns the name without its extension, or null when the extension does not match fileType
     * or the type is unknown, which is also logged. "Sales.CLS.xml" with CLSREPORT drops ".xml",
     * matches ".cls" ignoring case and gives "Sales".
     */
    public static String getFileName(String fn, int fileType) {
        String ext = null, res = null;
        switch (fileType) {
            case CATALOG:
                ext = CatFileExtension;
                break;
            case PREJOIN:
                ext = preJoinFileExt;
                break;
            case CLSREPORT: case REPORT:
                ext = JetFileExtension;
                break;
            case RPTREPORT:
                ext = JetTextFileExtension;
                break;
            case SELCONTAINRPT:
                ext = SELFRPT;
                break;
            case ODF:
                ext = odfFileExt;
                break;
            case LCOBJ:
                ext = LCObjFileExtension;
                break;
            case WEBREPORT:
                ext = WebRptFileExtension;
                break;
            case VAREPORT:
                ext = VAFileExtension;
                break;
        }
        // A trailing .xml is stripped first, so "x.cat" and "x.cat.xml" give the same result.
        if (fn.toLowerCase().endsWith(xmlExt))
            fn = fn.substring(0, fn.length() - xmlExt.length());
        // For REPORT, a name ending in .clx or .rpt is also accepted and cut at its last dot, so
        // "a.rpt" gives "a".
        if (ext != null) {
            if (fn.toLowerCase().endsWith(ext))
                res = fn.substring(0, fn.length() - ext.length());
            else
                if (fileType == REPORT)
                    if (fn.toLowerCase().endsWith(Env.SELFRPT) || fn.toLowerCase().endsWith(JetTextFileExtension))
                        res = fn.substring(0, fn.lastIndexOf('.'));
        } else {
            if (JRLog.isError(3)) {
                JRLog.error(3, new IllegalArgumentException("Unkown file type :" + fileType));
            }
        }
        return res;
    }

    public static String delXMLExt(String fn) {
        if (fn.toLowerCase().endsWith(xmlExt))
            fn = fn.substring(0, fn.length() - xmlExt.length());
        return fn;
    }

    /**
     * Strips .xml before taking the extension, so "a.rpt.xml" is read as ".rpt" and gives REPORT.
     * A name with no extension or an unknown one gives 0.
     */
    public static int getFileType(String fn) {
        if (fn.toLowerCase().endsWith(xmlExt))
            fn = fn.substring(0, fn.length() - xmlExt.length());
        int type = 0;
        String ext = getFileExt(fn);
        if (ext != null  && ext.length() > 0) {
        if (ext.toLowerCase().equals(CatFileExtension))
            type = CATALOG;
        else
        if (ext.toLowerCase().equals(SELFRPT) || ext.toLowerCase().equals(JetTextFileExtension)
                    || ext.toLowerCase().equals(JetFileExtension))
            type = REPORT;
        else
                if (ext.toLowerCase().equals(WebRptFileExtension))
                    type = WEBREPORT;
              else
        if (ext.toLowerCase().equals(preJoinFileExt))
            type = PREJOIN;
        else
                    if (ext.toLowerCase().equals(odfFileExt))
                        type = ODF;
                    else if (ext.toLowerCase().equals(LCObjFileExtension))
                        type = LCOBJ;
					else if (ext.toLowerCase().equals(VAFileExtension))
						type = VAREPORT;
                }
        return type;
    }

    public static final String WLSD_EXT = ".wsld";

    /**
     * Provides the class loader that getFilePath searches.
     */
    private static class ResourceLoader {
    }

    private static final ResourceLoader resourceLoader = new ResourceLoader();

    /**
     * Returns the path part of the resource URL as the URL holds it, or null when the resource is
     * not on the classpath.
     */
    public static String getFilePath(String fn) {
        URL url = resourceLoader.getClass().getClassLoader().getResource(fn);
        String filePath = null;
        if (url != null)
            filePath = url.getPath();
        return filePath;
    }

    /**
     * Returns homePath if set. Otherwise it finds bin/report.ini on the classpath and takes the
     * text before the last "bin" as the home, so "/opt/rh/bin/report.ini" gives "/opt/rh/". That
     * home is accepted only when bin/jslc.dat resolves to the same prefix; otherwise the result is
     * null.
     */
    public static String getReportHome() {
        if (homePath != null) return homePath;

        String filePath = getFilePath(binPathString + File.separator + reportini);
        String rh = null;
        if (filePath != null) {
            rh = filePath.substring(0, filePath.lastIndexOf(binPathString));
            String dataPath = getFilePath(binPathString + File.separator + dataFileName);
            if (dataPath == null) return null;
            if (dataPath.substring(0, dataPath.lastIndexOf(binPathString)).equals(rh)) return rh;
        }

        return null;
    }

    /**
     * Derives the default lazily from homePath and caches it; stays null while homePath is null.
     */
    public static String getFontPath() {
        if (fontPath == null && homePath != null) {
            fontPath = homePath + fontPathString + File.separator;
        }
        return fontPath;
    }

    public static void setFontPath(String path) {
        fontPath = path;
    }

    /**
     * Holds java.io.tmpdir from class load until setTemporaryPath, checkEnv or setRoot changes it.
     */
    public static String getTemporaryPath() {
    	return temporaryPath;
    }
}
