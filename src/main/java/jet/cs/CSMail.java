package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * One e-mail of an e-mail task with from, to, cc, bcc, subject,
 * comments, compression flag and attached files.
 */
public class CSMail implements SortCompareInterface {
	/** Mail from */
	public String from= null;

	/** Mail to. Use "," to separate multiple addresses */
	public String to= null;

	/** Mail cc. Use "," to separate multiple addresses */
	public String cc= null;

	/** Mail bcc. Use "," to separate multiple addresses */
	public String bcc= null;

	/** Mail subject */
	public String subject= null;

	/** Mail comments */
	public String comments= null;

	/** Compress email attachments */
	public boolean compress= false;

	/** Vector of server side file names to be mailed */
	public Vector attachedFiles= null;
	/**
	 * Within this class, only setAuthenticationInfo assigns user and pwd. toProperties and
	 * initFromHt never carry them, and toString leaves them out.
	 */
	public String user;
	public String pwd;

	/**
	 * The sort index is 0 unless set through the indexed query constructor.
	 */
	protected int ndx= 0;

	/**
	 * Default class constructor
	 */
	public CSMail()
		{ super(); }

	/**
	 * Full initialization class constructor
	 */
	public CSMail(String to, String cc, String bcc, String subject,
			String comments, boolean compress)
	{
		this();
		this.to= to;
		this.cc= cc;
		this.bcc= bcc;
		this.subject= subject;
		this.comments= comments;
		this.compress= compress;
	}

	/**
	 * Full initialization class constructor
	 */
	public CSMail(String from, String to, String cc, String bcc,
	                  String subject, String comments, boolean compress)
	{
		this();
		this.from= from;
		this.to= to;
		this.cc= cc;
		this.bcc= bcc;
		this.subject= subject;
		this.comments= comments;
		this.compress= compress;
	}

	/**
	 * Initialization class constructor
	 * @param query URL-parameter query
	 */
	public CSMail(final String query)
		{ this(CSUtil.parseQuery(query)); }

	/**
	 * Initialization class constructor
	 * @param qry URL-parameter query
	 * @param ndx index used when e-mails are sorted
	 * @param nonBursting if true then use "jrs.nonbursting$..."
	 *        parameters, otherwise their prefix is stripped and
	 *        they overwrite the plain parameters
	 */
	public CSMail(String qry, int ndx, boolean nonBursting)
	{
		this(CSUtil.parseQuery(qry), nonBursting);
		this.ndx= ndx;
	}

	/**
	 * Initialization class constructor
	 * @param ht a hashtable with mail HTTP parameters
	 */
	public CSMail(Hashtable ht)
		{ this(); initFromHt(ht); }

	/**
	 * Initialization class constructor
	 * @param ht a hashtable with mail HTTP parameters
	 * @param nonBursting if true then use "jrs.nonbursting$..."
	 *        parameters, otherwise their prefix is stripped and
	 *        they overwrite the plain parameters
	 */
	public CSMail(Hashtable ht, boolean nonBursting)
	{
		// The caller's hashtable is changed here. Each prefixed key is removed, and its value is
		// stored under the stripped key, replacing any plain value. For example,
		// "jrs.nonbursting$jrs.mailto"=x ends up as "jrs.mailto"=x.
		this();
		if (!nonBursting) {
			Properties prop= new Properties();
			String strBurst= "jrs.nonbursting$";
			int strBurstLen= strBurst.length();
			for (Enumeration en= ht.keys(); en.hasMoreElements(); ) {
				String key= (String)en.nextElement();
				if (key.startsWith(strBurst)) {
					Object value= ht.remove(key);
					prop.put(key.substring(strBurstLen), value);
				}
			}
			// The stripped entries are gathered in a separate Properties and applied only after
			// the loop, so no key is inserted into ht while its keys are being enumerated.
			ht.putAll(prop); // overwrite with non-bursting parameters
		}
		initFromHt(ht, nonBursting);
	}

	/** Specify authentication information needed for SMTP to
	  * send e-mail.
	  * @param from The from address
	  * @param user SMTP user name
	  * @param pwd SMTP user password
	  */
	public void setAuthenticationInfo(String from, String user,
			String pwd)
	{
		// from is overwritten even when the new value is null.
		this.from= from;
		this.user= user;
		this.pwd= pwd;
	}

	/** Get index used when e-mails are sorted */
	public int getIndex()
		{ return(ndx); }

	/**
	 * Used to initialize object from a Hashtable of mail parameters
	 * @param ht initialization hashtable
	 */
	public void initFromHt(Hashtable ht)
		{ initFromHt(ht, false); }

	/**
	 * Used to initialize object from a Hashtable of mail parameters
	 * @param ht initialization hashtable
	 * @param nonBursting if true then use "jrs.nonbursting$..."
	 *        parameters (otherwise ignore them)
	 */
	public void initFromHt(Hashtable ht, boolean nonBursting)
	{
		// A field whose key is missing keeps its current value. compress and attachedFiles,
		// however, are always replaced.
		if (ht!= null) {
			String prop;
			if (nonBursting) {
				prop= (String)ht.get("jrs.nonbursting$jrs.mailto");
				if (prop!= null) { to= prop; }

				prop= (String)ht.get("jrs.nonbursting$jrs.mailfrom");
				if (prop!= null) { from= prop; }

				prop= (String)ht.get("jrs.nonbursting$jrs.mailcc");
				if (prop!= null) { cc= prop; }

				prop= (String)ht.get("jrs.nonbursting$jrs.mailbcc");
				if (prop!= null) { bcc= prop; }

				prop= (String)ht.get("jrs.nonbursting$jrs.mailsubject");
				if (prop!= null) { subject= prop; }

				prop= (String)ht.get("jrs.nonbursting$jrs.mailcomments");
				if (prop!= null) { comments= prop; }

				compress= CSUtil.getBoolean(
					(String)ht.get("jrs.nonbursting$jrs.mailcompress"), false);
			} else {
				prop= (String)ht.get("jrs.mailto");
				if (prop!= null) { to= prop; }

				prop= (String)ht.get("jrs.mailfrom");
				if (prop!= null) { from= prop; }

				prop= (String)ht.get("jrs.mailcc");
				if (prop!= null) { cc= prop; }

				prop= (String)ht.get("jrs.mailbcc");
				if (prop!= null) { bcc= prop; }

				prop= (String)ht.get("jrs.mailsubject");
				if (prop!= null) { subject= prop; }

				prop= (String)ht.get("jrs.mailcomments");
				if (prop!= null) { comments= prop; }

				compress= CSUtil.getBoolean(
					(String)ht.get("jrs.mailcompress"), false);
			}

			attachedFiles= parseAttachedFiles(ht, nonBursting);
		}
	}

	/** Return HTTP mail parameters in Properties format
	  * @param prop a Properties object to which mail
	  *        parameters will be appended. If null then
	  *        a new Properties object will be created to
	  *        be returned
	  * @return The Properties object to which mail parameters
	  *         have been appended */
	public Properties toProperties(final Properties prop)
		{ return(toProperties(prop, false)); }

	/** Return HTTP mail parameters in Properties format
	  * @param prop a Properties object to which mail
	  *        parameters will be appended. If null then
	  *        a new Properties object will be created to
	  *        be returned
	  * @param nonBursting if true then use "jrs.nonbursting$..."
	  *        parameters
	  * @return The Properties object to which mail parameters
	  *         have been appended */
	public Properties toProperties(final Properties prop, boolean nonBursting)
	{
		Properties props= prop;
		if (props== null) { props= new Properties(); }

		// Blank or whitespace-only fields are left out. compress is written only when true,
		// because initFromHt reads a missing value as false.
		if (nonBursting) {
			if (from!= null && from.trim().length()> 0)
				{ props.put("jrs.nonbursting$jrs.mailfrom", from); }
			if (to!= null && to.trim().length()> 0)
				{ props.put("jrs.nonbursting$jrs.mailto", to); }
			if (cc!= null && cc.trim().length()> 0)
				{ props.put("jrs.nonbursting$jrs.mailcc", cc); }
			if (bcc!= null && bcc.trim().length()> 0)
				{ props.put("jrs.nonbursting$jrs.mailbcc", bcc); }
			if (subject!= null && subject.trim().length()> 0)
				{ props.put("jrs.nonbursting$jrs.mailsubject", subject); }
			if (comments!= null && comments.trim().length()> 0)
				{ props.put("jrs.nonbursting$jrs.mailcomments", comments); }
			if (compress)
				{ props.put("jrs.nonbursting$jrs.mailcompress", "true"); }
		} else {
			if (from!= null && from.trim().length()> 0)
				{ props.put("jrs.mailfrom", from); }
			if (to!= null && to.trim().length()> 0)
				{ props.put("jrs.mailto", to); }
			if (cc!= null && cc.trim().length()> 0)
				{ props.put("jrs.mailcc", cc); }
			if (bcc!= null && bcc.trim().length()> 0)
				{ props.put("jrs.mailbcc", bcc); }
			if (subject!= null && subject.trim().length()> 0)
				{ props.put("jrs.mailsubject", subject); }
			if (comments!= null && comments.trim().length()> 0)
				{ props.put("jrs.mailcomments", comments); }
			if (compress)
				{ props.put("jrs.mailcompress", "true"); }
		}
		return(appendAttachments(props, nonBursting));
	}

	/** Static method used to create a Properties object with
	  * all JR mails and CS mails saved within a vector
	  * @param mails a Vector of CSMail and JRMail objects
	  * @param prop a Properties object to which mail
	  *        parameters will be appended. If null then
	  *        a new Properties object will be created to
	  *        be returned
	  * @return The Properties object to which mail parameters
	  *         have been appended */
	public static Properties toProperties(final Vector mails,
			final Properties prop)
		{ return(toProperties(mails, prop, false)); }

	/** Static method used to create a Properties object with
	  * all JR mails and CS mails saved within a vector
	  * @param mails a Vector of CSMail and JRMail objects
	  * @param prop a Properties object to which mail
	  *        parameters will be appended. If null then
	  *        a new Properties object will be created to
	  *        be returned.
	  * @param nonBursting if true then use "jrs.nonbursting$..."
	  *        parameters
	  * @return The Properties object to which mail parameters
	  *         have been appended */
	public static Properties toProperties(final Vector mails,
			final Properties prop, boolean nonBursting)
	{
		Properties props= prop;
		if (props== null) { props= new Properties(); }

		if (mails!= null) {
			Object mail= null;
			int size= mails.size();
			// Keys use the vector position. For example, the third element gives "jrs.csmail2".
			// Null entries still use up a position, so gaps can appear. JRMail is tested first, so
			// an object matching both types is written as a JRMail. Objects of any other type are
			// skipped.
			for (int i= 0; i< size; ++i) {
				mail= mails.elementAt(i);
				if (mail== null) { continue; }

				String qry= null;
				if (mail instanceof JRMail) {
					// its a JRMail object
					qry= CSUtil.makeNoHeadQuery(
						((JRMail)mail).toProperties(null, nonBursting));
					if (qry!= null && qry.trim().length()> 0) {
						if (nonBursting) {
							props.put("jrs.nonbursting$jrs.jrmail" +
								String.valueOf(i), qry);
						} else {
							props.put("jrs.jrmail" + String.valueOf(i), qry);
						}
					}
				} else if (mail instanceof CSMail) {
					// its a CSMail object
					qry= CSUtil.makeNoHeadQuery(
						((CSMail)mail).toProperties(null, nonBursting));
					if (qry!= null && qry.trim().length()> 0) {
						if (nonBursting) {
							props.put("jrs.nonbursting$jrs.csmail" +
								String.valueOf(i), qry);
						} else {
							props.put("jrs.csmail" + String.valueOf(i), qry);
						}
					}
				}
			}
		}
		return(props);
	}

	/** Static method to be used to obtain the list of e-mails
	  * present in a hashtable
	  * @param ht the hashtable to be searched for properly
	  *        formed e-mails
	  * @return A vector of JRMail and CSMail objects or an
	  *         empty vector if none */
	public static Vector getMails(final Hashtable ht)
		{ return(getMails(ht, false)); }

	/** Static method to be used to obtain the list of e-mails
	  * present in a hashtable
	  * @param ht the hashtable to be searched for properly
	  *        formed e-mails
	  * @param nonBursting if true then use "jrs.nonbursting$..."
	  *        parameters (otherwise ignore them)
	  * @return A vector of JRMail and CSMail objects or an
	  *         empty vector if none */
	public static Vector getMails(final Hashtable ht, boolean nonBursting)
	{
		Vector mails= new Vector();
		boolean doMails= false;
		// Mails are read only when the "to_mail" flag parses as true. Otherwise an empty vector is
		// returned.
		if (ht!= null) {
			if (nonBursting) {
				doMails= CSUtil.getBoolean(
					(String)ht.get("jrs.nonbursting$jrs.to_mail"), false);
			} else {
				doMails= CSUtil.getBoolean(
					(String)ht.get("jrs.to_mail"), false);
			}
		}

		// is email enabled?
		if (doMails && ht!= null) {
			int jrMailPrefLen= 0;
			int csMailPrefLen= 0;
			if (nonBursting) {
				jrMailPrefLen= "jrs.nonbursting$".length()+
					"jrs.jrmail".length();
				csMailPrefLen= "jrs.nonbursting$".length()+
					"jrs.csmail".length();
			} else {
				jrMailPrefLen= "jrs.jrmail".length();
				csMailPrefLen= "jrs.csmail".length();
			}
			String key= null;
			Object value= null;
			for (Enumeration en= ht.keys(); en.hasMoreElements(); ) {
				Object obj= en.nextElement();
				if (!(obj instanceof String)) { continue; }
				key= (String)obj;
				value= ht.get(key);
				if (!(value instanceof String))
					{ continue; }

				// query string of a JRMail or CSMail object
				String qry= (String)value;
				if (key== null || qry== null || qry.trim().length()<= 0)
					{ continue; }

				// The key suffix becomes the sort index. For example, "jrs.csmail12" gives 12, and
				// a suffix that does not parse gives 0.
				if (nonBursting) {
					if (key.startsWith("jrs.nonbursting$jrs.jrmail")) {
						mails.addElement(
							new JRMail(qry,
								CSUtil.parseInt(
									key.substring(jrMailPrefLen).trim(), 0),
								ht, nonBursting));
					} else if (key.startsWith("jrs.nonbursting$jrs.csmail")) {
						mails.addElement(
							new CSMail(qry,
								CSUtil.parseInt(
									key.substring(csMailPrefLen).trim(), 0),
								nonBursting));
					}
				} else {
					if (key.startsWith("jrs.jrmail")) {
						mails.addElement(
							new JRMail(qry,
								CSUtil.parseInt(
									key.substring(jrMailPrefLen).trim(), 0),
								ht, nonBursting));
					} else if (key.startsWith("jrs.csmail")) {
						mails.addElement(
							new CSMail(qry,
								CSUtil.parseInt(
									key.substring(csMailPrefLen).trim(), 0),
								nonBursting));
					}
				}
			}
			// The mails are sorted by index because hashtable enumeration order is arbitrary. The
			// first element serves as the comparator.
			if (mails.size()> 1) {
				// sort the mails by their index
				MiniSort.sort(mails, (SortCompareInterface)(mails.elementAt(0)));
			}
		}
		return(mails);
	}

	/**
	 * Get list of server side file names to be mailed
	 * @param ht initialization hashtable
	 * @return Vector of file names or null
	 */
	private Vector getAttachedFiles(final Hashtable ht)
		{ return(parseAttachedFiles(ht, false)); }

	/**
	 * Get list of server side file names to be mailed
	 * @param ht initialization hashtable
	 * @param nonBursting if true then use "jrs.nonbursting$..."
	 *        parameters (otherwise ignore them)
	 * @return Vector of file names or null
	 */
	private Vector parseAttachedFiles(final Hashtable ht, boolean nonBursting)
	{
		Vector fileNames= new Vector();

		if (ht!= null) {
			// fill array of attached file names (if any)
			String[] arr= new String[ht.size()];

			int prefLen= 0;
			if (nonBursting) {
				prefLen= "jrs.nonbursting$".length()+
					"jrs.mailattach".length();
			} else {
				prefLen= "jrs.mailattach".length();
			}

			Vector vc= new Vector();
			String key;
			Object value;
			for (Enumeration en= ht.keys(); en.hasMoreElements(); ) {
				Object obj= en.nextElement();
				if (!(obj instanceof String)) { continue; }
				key= (String)obj;
				value= ht.get(key);
				if (!(value instanceof String))
					{ continue; }

				String fileName= (String)value;
				if (key== null || fileName== null || fileName.trim().length()<= 0)
					{ continue; }

				// Keys with an index that parses into a free slot of arr are placed at that slot.
				// Keys with no index, an index outside arr, or an index whose slot is taken keep
				// their enumeration order after the indexed ones. For example, "jrs.mailattach99"
				// in a five-entry table goes to vc.
				if (nonBursting) {
					if (key.startsWith("jrs.nonbursting$jrs.mailattach")) {
						// indexed attachments take their slot, others are kept apart
						int ndx= CSUtil.parseInt(key.substring(prefLen), -1);
						if (ndx>= 0 && ndx<= arr.length- 1 && arr[ndx]== null) {
							arr[ndx]= fileName;
						} else {
							vc.addElement(fileName);
						}
					}
				} else {
					if (key.startsWith("jrs.mailattach")) {
						// indexed attachments take their slot, others are kept apart
						int ndx= CSUtil.parseInt(key.substring(prefLen), -1);
						if (ndx>= 0 && ndx<= arr.length- 1 && arr[ndx]== null) {
							arr[ndx]= fileName;
						} else {
							vc.addElement(fileName);
						}
					}
				}
			}
			int size= arr.length;
			// put all indexed attachments first
			for (int i= 0; i< size; ++i) {
				if (arr[i]!= null) { fileNames.addElement(arr[i]); }
			}
			// put all other attachments after them
			size= vc.size();
			for (int i= 0; i< size; ++i) {
				if (vc.elementAt(i)!= null) { fileNames.addElement(vc.elementAt(i)); }
			}
		}
		// The result is null rather than empty, so appendAttachments writes nothing when there are
		// no attachments.
		return(fileNames.size()> 0? fileNames: null );
	}

	/**
	 * Add e-mail attachments, if any
	 * @param prop The Properties object to be added parameters to
	 */
	private Properties addAttachments(final Properties prop)
		{ return(appendAttachments(prop, false)); }

	/**
	 * Add e-mail attachments, if any
	 * @param prop The Properties object to be added parameters to
	 * @param nonBursting if true then use "jrs.nonbursting$..."
	 *        parameters
	 */
	private Properties appendAttachments(final Properties prop,
			boolean nonBursting)
	{
		Properties props= prop;
		if (props== null) { props= new Properties(); }

		if (attachedFiles!= null) {
			String attach= null;
			Object fileName= null;
			int size= attachedFiles.size();
			// j counts only the names actually written, so the keys stay contiguous from 0. For
			// example, ["a", "", "b"] gives mailattach0=a and mailattach1=b. A non-String element
			// throws ClassCastException.
			int j= 0;
			for (int i= 0; i< size; i++) {
				fileName= attachedFiles.elementAt(i);
				if (fileName== null || (attach= (String)fileName).length()<= 0)
					{ continue; }
				if (nonBursting) {
					props.put("jrs.nonbursting$jrs.mailattach" +
						String.valueOf(j), attach);
				} else {
					props.put("jrs.mailattach" + String.valueOf(j), attach);
				}
				++j;
			}
		}
		return(props);
	}

	/** Get the mail addresses and properties parsed from
	  * a generic string
	  * @param str string to be parsed and used to fill
	  *		the mail parameters (CSMail objects)
	  * @return A vector of addresses or null if none was found
	  *	    Each addressee is a CSMail object
	  */
	public static Vector parseMails(String str)
	{
		Vector vc= null;
		if (str!= null && str.length()> 0) {
			Object[] arr= null;
			String lastTo= null;
			String remain= str;
			// The loop ends when getMail returns null. A null mail is skipped without stopping the
			// loop. The result is null, not an empty vector, when no mail is parsed.
			while ((arr= getMail(remain, lastTo))!= null) {
				lastTo= (String)arr[0];
				remain= (String)arr[1];
				if (arr[2]== null) { continue; }
				if (vc== null) { vc= new Vector(); }
				vc.addElement(arr[2]);
			}
		}
		return(vc);
	}

	/* Header constants (lower-cased, as will be compared) */
	private static String TO_HEADER= "To:".toLowerCase();
	private static String CC_HEADER= "Cc:".toLowerCase();
	private static String BCC_HEADER= "Bcc:".toLowerCase();
	private static String SUBJECT_HEADER= "Subject:".toLowerCase();
	private static String COMMENTS_HEADER= "Comments:".toLowerCase();
	private static String FROM_HEADER= "From:".toLowerCase();
	private static String USER_HEADER= "User:".toLowerCase();
	private static String PASSWORD_HEADER= "Password:".toLowerCase();

	/* header constants lengths */
	private static int TO_HEADER_LENGTH= TO_HEADER.length();
	private static int CC_HEADER_LENGTH= CC_HEADER.length();
	private static int BCC_HEADER_LENGTH= BCC_HEADER.length();
	private static int SUBJECT_HEADER_LENGTH= SUBJECT_HEADER.length();
	private static int COMMENTS_HEADER_LENGTH= COMMENTS_HEADER.length();
	private static int FROM_HEADER_LENGTH= FROM_HEADER.length();
	private static int USER_HEADER_LENGTH= USER_HEADER.length();
	private static int PASSWORD_HEADER_LENGTH= PASSWORD_HEADER.length();

	private static String LINE_SEP= System.getProperty("line.separator");
	static {
		// This block must stay above EMAIL_TEMPLATE, because static initializers run in textual
		// order and the template needs the fallback separator already set. A missing or blank
		// separator becomes "\n".
		if (LINE_SEP== null || LINE_SEP.trim().length()== 0) { LINE_SEP= "\n"; }
	}

	/* A template for e-mail text generation */
	public static String EMAIL_TEMPLATE=
		"To: "+ LINE_SEP+
		"Cc:"+ " "+ LINE_SEP+
		"Bcc:"+ " "+ LINE_SEP+
		"Subject:"+ " "+ LINE_SEP+
		"Comments:"+ " "+ LINE_SEP+
		LINE_SEP+
		LINE_SEP+
		"To:"+ " "+ LINE_SEP+
		"Cc:"+ " "+ LINE_SEP+
		"Bcc:"+ " "+ LINE_SEP+
		"Subject:"+ " "+ LINE_SEP+
		"Comments:"+ " "+ LINE_SEP+
		LINE_SEP+
		LINE_SEP;

	/** Extract a CSMail object out of a vector of string
	  * lines (as they are in a client's mail previously
	  * created using the EMAIL_TEMPLATE)
	  * @param vc A Vector of String lines, the first being the addressee
	  * @return the parsed CSMail object or null if the
	  *        raw mail can't be decoded as such
	  */
	public static CSMail parseRawMail(Vector vc)
	{
		CSMail cs= null;

		int size= vc.size();
		if (size> 0) {
			String lead= (String)vc.elementAt(0);
			if (lead!= null && lead.trim().length()> 0) {
				// store headers or comments
				String cc= null;
				String bcc= null;
				String subject= null;
				String comments= null;
				// lines that are not headers, used if no comments header is found
				String text= "";
				String from= null;
				String user= null;
				String pwd= null;

				// true if we are only parsing comments
				boolean parsingComments= false;

				// Headers are matched case-insensitively, and only their first occurrence counts.
				// Once a "Comments:" line is seen, every following line is kept verbatim as
				// comments. After "Subject:", no other header is recognized. Every element must be
				// a non-null String.
				for (int i= 1; i< size; i++) {
					String strLine= (String)vc.elementAt(i);

					if (parsingComments) {
						// found comments marker
						comments+= (strLine+ LINE_SEP);
						continue;
					}

					String trim= strLine.trim();
					String lc= trim.toLowerCase();
					// Non-header lines gathered after the subject become the comments when no
					// "Comments:" header appears.
					if (subject!= null) {
						// after the subject only the comments header is recognized
						if (comments== null && lc.startsWith(COMMENTS_HEADER)) {
							// Only the text after the colon is kept, including any leading space.
							// So "Comments: hi" gives " hi" followed by the line separator.
							comments= trim.substring(COMMENTS_HEADER_LENGTH)+ LINE_SEP;
							parsingComments= true;
						} else {
							text+= (strLine+ LINE_SEP);
						}
						continue;
					} else if (comments== null && lc.startsWith(COMMENTS_HEADER)) {
						// found comments marker
						comments= trim.substring(COMMENTS_HEADER_LENGTH)+ LINE_SEP;
						parsingComments= true;
						continue;
					} else if (subject== null && lc.startsWith(SUBJECT_HEADER)) {
						subject= trim.substring(SUBJECT_HEADER_LENGTH).trim();
						// text starts again after the subject
						text= "";
					} else if (cc== null && lc.startsWith(CC_HEADER)) {
						cc= trim.substring(CC_HEADER_LENGTH).trim();
					} else if (bcc== null && lc.startsWith(BCC_HEADER)) {
						bcc= trim.substring(BCC_HEADER_LENGTH).trim();
					} else if (from== null && lc.startsWith(FROM_HEADER)) {
						from= trim.substring(FROM_HEADER_LENGTH).trim();
					} else if (user== null && lc.startsWith(USER_HEADER)) {
						user= trim.substring(USER_HEADER_LENGTH).trim();
					} else if (pwd== null && lc.startsWith(PASSWORD_HEADER)) {
						pwd= trim.substring(PASSWORD_HEADER_LENGTH).trim();
					} else {
						// not a header - keep it as text
						text+= (strLine+ LINE_SEP);
						continue;
					}
				}

				// Compression is always off for a mail parsed from raw text.
				cs= new CSMail(lead, cc, bcc, subject,
					comments== null? text: comments, false);
				cs.setAuthenticationInfo(from, user, pwd);
			}
		}

		return(cs);
	}

	/** Extracts the lines of one e-mail from a long string
	  * (can be a large e-mail text with To:, Cc: etc.), up to
	  * the next "To:" line. This method must run inside a loop
	  * to get all mails
	  * @param str The large dump from which leading fields
	  *        are to be taken
	  * @param firstLine The addressee of the current mail, or
	  *        null if none was found yet (lines are then skipped)
	  * @return The first three elements of the returned array
	  *	    are {next addressee (String or null), the remaining
	  *		text or null, vector of strings, one per
	  *		line, with the contents of the e-mail text
	  *		(can be null if none found)}
	  */
	public static Object[] getRawMail(final String str, String firstLine)
	{
		Object[] arr= null;

		String currStr= str;

		Vector vc= null;
		if (firstLine!= null) { // firstLine is a beginning
			vc= new Vector();
			vc.addElement(firstLine);
		}
		String[] lines;
		// When firstLine is null, lines up to the first "To:" line are discarded. A "To:" line
		// ends this mail, and its address is returned as the next addressee.
		while ((lines= getLine(currStr))!= null) {
			currStr= lines[1]; // the remaining

			String trim= lines[0].trim();
			String lc= trim.toLowerCase();
			if (lc.startsWith(TO_HEADER)) {
				// found the next addressee
				lines[0]= trim.substring(TO_HEADER_LENGTH).trim();
				break;
			} else if (firstLine!= null) { // beginning attached as first line
				vc.addElement(lines[0]);
			}
		}

		if (vc!= null && vc.size()> 0) {
			// remove last EMPTY line, if any
			int size= vc.size();
			// Only one trailing empty line is removed.
			if (((String)vc.elementAt(size- 1)).length()== 0)
				{ vc.removeElementAt(size- 1); }
		}

		if (lines!= null) {
			arr= new Object[3];
			arr[0]= lines[0];
			arr[1]= lines[1];
			arr[2]= vc;
		} else if (firstLine!= null) {
			arr= new Object[3];
			arr[0]= null;
			arr[1]= null;
			arr[2]= vc;
		}

		return(arr);
	}

	/** Extracts one e-mail from a long string (can be a large
	  * e-mail text with To:, Cc: etc.). This method must run
	  * inside a loop to get all mails
	  * @param str The large dump from which leading fields
	  *        are to be taken
	  * @param firstLine The addressee of the current mail, or
	  *        null on the first call
	  * @return The first three elements of the returned array
	  *         are {next addressee (String or null), the remaining
	  *         text or null, the parsed CSMail or null}
	  */
	public static Object[] getMail(final String str, String firstLine)
	{
		// On the first call (firstLine null), this pass only finds the first "To:" line. The
		// second pass then collects that mail's lines. For example, "To: a\nSubject: s\nTo: b\n"
		// first yields {"a", "Subject: s\nTo: b\n"}, and then {"b", "", ["a", "Subject: s"]}.
		Object[] arr= getRawMail(str, firstLine);
		if (firstLine== null && arr!= null) {
			arr= getRawMail((String)arr[1], (String)arr[0]);
		}

		if (arr!= null) {
			// parse e-mail contents, if any
			Vector vc= (Vector)arr[2];
			if (vc!= null && vc.size()> 0) {
				arr[2]= parseRawMail(vc);
			} else {
				arr[2]= null;
			}
		}

		return(arr);
	}

	/**
	 * Split a string line in position of EOL. A \r (optionally
	 * followed by \n) or else a \n (optionally followed by \r)
	 * will be searched.
	 * @param str the string to be split
	 * @return A String[2] array with line and remaining or null
	 */
	public static String[] getLine(final String str)
	{
		String[] lead= null;
		if (str!= null) {
			// A single line with no EOL returns the whole string with null as the remaining text.
			// For example, "a\r\nb" gives {"a", "b"}, and "abc" gives {"abc", null}.
			int end= str.length(); // char after last
			int index= 0;
			int remain= -1;
			if (end> 0) {
				if ((index= str.indexOf('\r'))>= 0) {
					remain= index+ 1;
					if (remain< end && str.charAt(remain)== '\n') { ++remain; }
				} else if ((index= str.indexOf('\n'))>= 0) {
					remain= index+ 1;
					if (remain< end && str.charAt(remain)== '\r') { ++remain; }
				} else { // just one line (and end is >= 1)
					index= end;
					remain= end- 1; // before the last
				}
				// Empty or null input returns null, which stops the callers' loops.
				if (remain>= 0) {
					lead= new String[2];
					lead[0]= str.substring(0, index);
					lead[1]= remain== end- 1? null: str.substring(remain);
				}
			}
		}
		return(lead);
	}

	/** Get a raw string with all the text in e-mail fields */
	public static String toRawString(Vector vc)
	{
		String str= "";
		if (vc!= null) {
			Object obj= null;
			int size= vc.size();
			for (int i= 0; i< size; i++) {
				obj= vc.elementAt(i);
				if (obj== null) { continue; }

				// Every non-null element must be a CSMail, or the cast throws ClassCastException.
				str+= (((CSMail)obj).toRawString()+ LINE_SEP);
			}
		}
		return(str);
	}

	/** Get e-mail contents in the format of a bogus e-mail */
	public String toRawString()
	{
		// Cc and Bcc lines are left out when blank. Comments follow the colon directly, because
		// parseRawMail keeps the text after "Comments:" as is.
		return("To: "+ (to== null? "": to)+
			LINE_SEP+
			(cc== null || cc.trim().length()== 0?
				"": "Cc: "+ cc+ LINE_SEP)+
			(bcc== null || bcc.trim().length()== 0?
				"": "Bcc: "+ bcc+ LINE_SEP)+
			"Subject:"+ " "+ (subject== null? "": subject)+
			LINE_SEP+
			"Comments:"+ (comments== null? "": comments));
	}

	/** Get the string representation of this object */
	public String toString()
	{
		return(super.toString()+
			"\r\nfrom="+ from+
			"\r\nto="+ to+
			"\r\ncc="+ cc+
			"\r\nbcc="+ bcc+
			"\r\nsubject="+ subject+
			"\r\ncomments="+ comments+
			"\r\ncompress="+ compress+
			"\r\nattachedFiles="+ attachedFiles);
	}

	// SortCompareInterface methods
	public boolean isExchangeSortOrder(Object item_a, Object item_b)
	{
		boolean out= false;
		// A pair containing null is never exchanged.
		if (item_a== null || item_b== null) { return(out); }

		if (((CSMail)item_a).getIndex()< ((CSMail)item_b).getIndex())
			{ out= true; }

		return(out);
	}

	public boolean isLargerOrEqual(Object item_a, Object item_b)
		{ return(false); }
	public boolean isLessOrEqual(Object item_a, Object item_b)
		{ return(false); }
}
