/*
 * Holds the fax export constants: the fax page size in pixels, which ExportToImage uses as its
 * starting image size, the cover page layout values, progress messages, numeric codes for fax
 * class, flow control and dialing type, and the string keys of the fax parameters.
 */
package jet.report.fax;

	/**
	 * Constants used by the fax export.
	 *
	 */
public class FaxConfig {
		public final static float FAXPAGE_SCAL_X = 2.32F;
		public final static float FAXPAGE_SCAL_Y = 2.32F;
		public final static int FAXPAGE_WIDTH = 1728;
		public final static int FAXPAGE_HEIGHT = 2387;
		/**
		 * The cover page takes the fax page size, so changing FAXPAGE_WIDTH or FAXPAGE_HEIGHT
		 * changes the cover size too.
		 */
		public final static int FAX_COVER_WIDTH = FAXPAGE_WIDTH;
		public final static int FAX_COVER_HEIGHT = FAXPAGE_HEIGHT;

		public final static int FAX_COVER_PAGEX = 100;
		public final static int FAX_COVER_PAGEY = 490;
		public final static int FAX_COVER_INDENT = 100;			// the width until text of cover page, pixel
		public final static int FAX_COVER_INTERVAL = 150;

		/**
		 * Fax progress status messages.
		 */
		public final static String FAX_PROGRESS_ST_OPEN_PORT  = "Opening port...";
		public final static String FAX_PROGRESS_ST_INIT_MODEM = "Initializing modem...";
		public final static String FAX_PROGRESS_ST_CONNECTING = "Dialing...";
		public final static String FAX_PROGRESS_ST_CONVERT_FIlES = "Converting fax files...";
		/**
		 * Unlike the other messages, this one ends with a space, so text appended to it stays
		 * apart.
		 */
		public final static String FAX_PROGRESS_ST_SEND_PAGE = "Sending page ";
		public final static String FAX_PROGRESS_ST_CLOSE = "Closing...";		

		// class of fax
		public final static int FAX_CLASS_CLASS1 = 0;
		/**
		 * The class, flow control and dialing groups each count from 0, so a code only has meaning
		 * together with its group.
		 */
		public final static int FAX_CLASS_CLASS2 = 1;
		public final static int FAX_CLASS_CLASS20 = 2;
		
		// the flow ctrl of modem
		public final static int FAX_FLOWCONTROL_RTSCTS = 0;
		public final static int FAX_FLOWCONTROL_XONXOFF = 1;
		public final static int FAX_FLOWCONTROL_NONE = 2;
		// dialing type
		public final static int FAX_DIALING_TONE = 0;
		public final static int FAX_DIALING_PULSE = 1;

		// parameter keys
		public static String MODEM_BITRATE = "bitRate";
		public static String RESOLUTION = "resolution";
		public static String DIAL_TONE = "dialTone";
		public static String FLOW_CONTROL = "control";
		public static String CONTROL_STR = "control_str";
		public static String INIT_STRING = "initial_string";
		public static String FAX_CLASS = "class";
		public static String COMM_PORT = "port";
		public static String FAX_NUMBER = "faxNum";
		public static String IS_FAXCOVER = "iscover";
	}
