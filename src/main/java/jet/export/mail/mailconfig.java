/*
 * Static mail export settings: numeric format codes, a table mapping positions in the format list
 * to those codes, localized format names, configuration tag names, and changeable defaults for the
 * SMTP server, sender, format and size and page limits. mail reads these at send time.
 */
package jet.export.mail;

import jet.JResource;

public class mailconfig
{
	public static final int HTMLMAIL = 0;
	public static final int PLAINTXT = 1;
	public static final int HTMLFILE = 2;
	public static final int PDFFILE = 3;
	public static final int RSTFILE = 4;
	public static final int SDFTEXT = 5;
	public static final int PSFILE = 6;
	public static final int XLSFILE = 7;
	public static final int RTFFILE = 8;
    public static final int XMLFILE = 9;
	public static final int DHTMLFILE = 10;
	public static final int TXTMAIL = 11;
	public static final int LENGTH = 12;

	/**
	 * Index is a list position and the value is a format code, e.g. getTrueFormat(2) looks up
	 * position 2 and returns RSTFILE (4).
	 */
	private static int[] formatOrder = {
		HTMLMAIL, 
		TXTMAIL,
		RSTFILE,
		HTMLFILE,
		PDFFILE,
		XLSFILE,
		PLAINTXT,
		RTFFILE,
		XMLFILE,
		PSFILE,
		DHTMLFILE,
		SDFTEXT};

	/**
	 * An index outside 0 to LENGTH-1 returns the current value of DefaultFormat rather than
	 * throwing.
	 */
	public final static int getTrueFormat(int format){
		if(format < 0 || format >= LENGTH ) return DefaultFormat;
		return formatOrder[format];
	}

	/**
	 * The names are looked up once through JResource when the class loads.
	 */
	public final static String[] mailformat = {
		JResource.getMessage("mailconfig_fmt1"),
		JResource.getMessage("mailconfig_fmt11"),
		JResource.getMessage("mailconfig_fmt5"),
		JResource.getMessage("mailconfig_fmt3"),
		JResource.getMessage("mailconfig_fmt4"),
		JResource.getMessage("mailconfig_fmt8"),
		JResource.getMessage("mailconfig_fmt2"),
		JResource.getMessage("mailconfig_fmt9"),
		JResource.getMessage("mailconfig_fmt10"),
		JResource.getMessage("mailconfig_fmt7")};

	//tag
	public static final String TAG_SMTP_SERVER = "smtp.server";
	public static final String TAG_SMTP_PORT = "smtp.server.port";
	public static final String TAG_MAILBOX = "mailbox";
	public static final String TAG_DEFAULT_FORMAT = "default.format";
	public static final String TAG_COMPRESS = "compress.mail";

	public static String MyMailAddress = "";
	public static String SMTPServerIP = "";
	/**
	 * 25 is the standard SMTP port.
	 */
	public static int SMTPServerPort = 25;
	public static int DefaultFormat = HTMLMAIL;
	public static int defaultIndex = 3;
	public static boolean CompressMail = false;
	public static boolean NoMargin = false;

	public static String TAG_MAXMAILSIZE = "Tag_MaxMailSize";
	/**
	 * -1 is the initial value for both limits; mail passes them to MailFiles as strings in params.
	 */
	public static int maxMailSize = -1;
	public static int maxMailPage = -1;
}
