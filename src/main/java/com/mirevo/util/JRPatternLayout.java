/*
 * A PatternLayout whose header is a banner with the current date, the Java version, the product
 * version and build information, and an internal label when one is set. The constructor reloads
 * the static product and build strings from ReportEnv each time an instance is created, so all
 * instances share the values read by the most recent one.
 */
package com.mirevo.util;

import java.util.Date;

import jet.ReportEnv;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

public class JRPatternLayout extends PatternLayout {
    private static final String JAVA_VERSION_INFO = "The Java VM version : "
            + System.getProperty("java.version");

    private static String productionVersion;

	private static String buildInfo;
	
	static String DEF_LAYOUT = "%m [%t][%p][%d{HH:mm:ss,SSS}]%n";

	static String OLD_LAYOUT = "====%p %d %n%C - %m%n%n";

	static boolean DEF_APPEND = false;

	static String DEF_APPENDER = "xml";

	static String DEF_FILE = "JReport";

	static String DEF_MAXFILESIZE = "100MB";

	/**
	 * 10 MB in bytes: 10 * 1024 * 1024 = 10485760.
	 */
	static long DEF_MAXNUMFILESIZE = 10L * 1024 * 1024;

	static int DEF_THRESHOLD = 5;

	static boolean DEF_SHOWTITLE = true;

	/**
	 * Parallel to APPENDER_FILEEXTS by index; for example, "TEXT" pairs with ".log".
	 */
	static final String[] APPENDER_TYPES = { "CONSOLE", "TEXT", "HTML", "XML" };

	static final String[] APPENDER_FILEEXTS = { "", ".log", ".html", ".xml" };

	private boolean headerEnabled = true;

	public JRPatternLayout() {
	    super();

	    productionVersion = ReportEnv.getProductionVersionlog();
	    buildInfo = ReportEnv.getVersionBuildinformation();
	}

    @Override
    public String getHeader() {

        if (headerEnabled) {
            StringBuffer sb = new StringBuffer();

            sb.append("================" + new Date(System.currentTimeMillis())
								+ "================" + Layout.LINE_SEP);
            sb.append(JAVA_VERSION_INFO + Layout.LINE_SEP);

	    //Get Product Version  information
	    sb.append(productionVersion + Layout.LINE_SEP);
	    
	    // Get build version information
	    sb.append(buildInfo + Layout.LINE_SEP);
	    
	    String internalBuildLable = ReportEnv.internalBuildLable;

		// A non-empty label adds its line plus a blank line; otherwise only a blank line is added,
		// so the header always ends with an empty line.
		if ((internalBuildLable != null) && (internalBuildLable.length() > 0)) {
	    	sb.append("Internal Version Label: "+ internalBuildLable + Layout.LINE_SEP + Layout.LINE_SEP);
	    }else {
			sb.append(Layout.LINE_SEP);
	    }	    
	    headerEnabled = true;

	    return sb.toString();
	}

	return null;
    }

    private static String versionInfo() {
        return (JAVA_VERSION_INFO + "\n" + productionVersion);
    }
}
