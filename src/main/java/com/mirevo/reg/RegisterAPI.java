/*
 * Handles product registration and grace-period licensing. It identifies the product and user,
 * sends registration details to a server, and tracks how many days the product may still run.
 * State lives in two files, both read and written through rpRW: the install data file under
 * installRoot (uid, product key, regCode, firstTry) and a license file in a system library folder
 * (macNum and a per-version install time). Install root, user ID, license key and grace days are
 * static and shared by all instances, while contact and product fields belong to each instance.
 * Callers set the install root first, because getters such as getMacNum, isFirstTry and
 * getLeftDays call loadFile lazily to fill regCode, firstTryTime, macNum and licenseTime.
 */
package com.mirevo.reg;

import com.mirevo.reg.util.QueryString;
import com.mirevo.reg.util.RegAlgorithm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;
import jet.util.Base64;
import jet.util.KeyChecker;
import jet.util.rpRW;

/*
 * Registration APIs for JReport products.
 *
 */
public final class RegisterAPI {
	private final static String BuildNumber = "";

	final private static String FILE_PATH = "liblnm1.0.1.dev1.4.2.os";

	private final static String SEDU = "";

	/**
	 * Position in this array is the product ID: getPrdID returns the zero-based index and the
	 * registration request sends index plus one, so reordering entries changes the IDs sent.
	 */
	private final static String[] productNames = { "JReport Designer",
			"JReport Enterprise Server", "JReport Designer Bean",
			"JReport Designer Bean for Novell", "JReport Runtime",
			"JReport Server Engine", "JReport Designer API",
			"JReport Server Designer API", "JReport Team Designer" };

	private final static int[] keyIds = {};

	private final static String protocol = "http";

	private final static String defaultHost = "";

	private final static String port = "8080";

	private final static String servletPath = "servlets/jregister";

	private final static String configUrl = "";

	private final static int regVersion = 1;

	private final static String productTag = "JRProd";

	// default grace period is days
	private static int graceDays = 60;

	/**
	 * Shared by every instance and by the static helpers; dataFile(installRoot) is the install
	 * data file that loadFile and loadKeyFields read, so it must be set before any method loads
	 * state.
	 */
	private static String installRoot = null;

	private static String userId = null;

	/**
	 * Read lazily from the data file by loadKeyFields together with userId; productKeyName
	 * combines both to derive the product tag.
	 */
	private static String licenseKey = null;

	public RegisterAPI() {
		collectLocalAddresses();
	}

	private String company;

	private String firstName;

	private String lastName;

	private String email;

	private String phone;

	private String isvName;

	private String localAddresses;

	private String prdName;

	/**
	 * -1 means not yet loaded; getMacNum then calls loadFile, and the value stays -1 if the
	 * license file has no macNum entry.
	 */
	private int macNum = -1;

	private int extTimes = -1;

	private String extNumText;

	private String regCode = null;

	/**
	 * Newest install time found for this version's key in the license file, in epoch millis;
	 * getLeftDays counts elapsed days from it.
	 */
	private long licenseTime = -1;

	/**
	 * Epoch millis of the first run as stored under "firstTry"; loadFile records the current time
	 * when the entry is missing.
	 */
	private long firstTryTime = -1;

	/*
	 * company name
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return this.company;
	}

	/*
	 * first name
	 */
	public void setFirstName(String fName) {
		this.firstName = fName;
	}

	public String getFirstName() {
		return this.firstName;
	}

	/*
	 * last name
	 */
	public void setLastName(String lName) {
		this.lastName = lName;
	}

	public String getLastName() {
		return this.lastName;
	}

	/*
	 * e-mail
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	/*
	 * phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	/*
	 * ISV name
	 */
	public void setISV(String isv) {
		this.isvName = isv;
	}

	public String getISV() {
		return isvName;
	}

	/*
	 * extTimes number: It means the number of extension times you need, such as
	 * 3. default value: -1
	 */
	public void setExtNum(int num) {
		this.extTimes = num;
	}

	public int getExtNum() {
		return extTimes;
	}

	/*
	 * user id
	 */
	public void setUserID(String id) {
		RegisterAPI.userId = id;
	}

	public String getUserID() {
		return RegisterAPI.userId;
	}

	/*
	 * machine number: default value: -1
	 */
	public void setMacNum(int mNum) {
		this.macNum = mNum;
	}

	public int getMacNum() throws FileNotFoundException, IOException {
		// The -1 sentinel triggers a full loadFile, which also reads regCode, firstTryTime and
		// licenseTime.
		if (macNum == -1)
			loadFile();
		return macNum;
	}

	/*
	 * Product name: Allowed product names are those returned by getPrdList():
	 * default value: null
	 */
	public boolean setPrdName(String prdName) { // parameter: the name of the
												// product you will install;
		if (getPrdID(prdName) != -1) {
			// Only names matching getPrdList, ignoring case and surrounding spaces, are stored;
			// the stored string keeps the caller's spelling.
			this.prdName = prdName;
			return true;
		} else
			return false;
	}

	public String getPrdName() {
		return prdName;
	}

	/*
	 * Set the installation path: You should set the installation path of the
	 * product right after creating the RegisterAPI
	 */
	public void setInstallRoot(String installRoot) { // parameter: the
														// installation path
														// of the product
		RegisterAPI.installRoot = installRoot;
		// Reads uid and product key from the new root's data file only when either is still empty,
		// so earlier values are kept.
		loadKeyFields();
	}

	public String getInstallRoot() {
		return RegisterAPI.installRoot;
	}

	/*
	 * Grace period is the allowed days to be run before registration, the
	 * maximum days is 60 days.
	 */
	public boolean setGracePeriod(int days) {
		// Accepts 1 to 60; any other value leaves the shared static unchanged.
		if (days > 0 && days <= 60) {
			graceDays = days;
			return true;
		}
		return false;
	}

	public int getGracePeriod() {
		return RegisterAPI.graceDays;
	}

	/*
	 * Do register, return register code: Only parameters mentioned above must
	 * have been set first, you can call this method.
	 */
	public String doRegister() { // return string: the first line of the
									// server response
		String regCode = null;
		// First attempt targets the fixed registration host; a response without a registration
		// code becomes error 1013 so the fallback below runs.
		String registerURL = protocol + "://reg.vendor.example:" + port + "/"
				+ servletPath + "/" + "config";
		try {
			regCode = postRegistration(registerURL);
			log("Try to register, 1st: " + regCode);
			if (getRegCode(regCode) == null) {
				throw new RegisterException(1013);
			}
		} catch (RegisterException re) {
			log(re);
			try {
				// Fallback reads host and port from the configuration address and sends the same
				// request there.
				String[] hostAddress = fetchHost();
				StringBuilder sb = new StringBuilder();
				sb.append(protocol).append("://").append(hostAddress[0]).append(
						":").append(hostAddress[1]).append("/").append(
						servletPath).append("/").append("config");
				registerURL = sb.toString();
				regCode = postRegistration(registerURL);
				log("Try to register, 2nd: " + regCode);
				// Only the second attempt maps a null response to an empty string; if the fallback
				// itself throws, the first attempt's raw response is returned unchanged.
				if (regCode == null)
					regCode = "";
			} catch (RegisterException re2) {
				log(re2);
			}
		}
		return regCode;
	}

	public String getRegCode(String postResult) {
		String ret = null;
		// Returns null for a null response or one that does not start with "REGISTERCODE:";
		// otherwise the text after the prefix is trimmed before being cut.
		if (postResult != null && postResult.startsWith("REGISTERCODE:")) {
			String temp = postResult.substring("REGISTERCODE:"
					.length()).trim();
			int idx = temp.indexOf("");
			if (idx != -1)
				ret = temp.substring(0, idx);
		}
		return ret;
	}

	/*
	 * write registration code into data file: the installpath can not be null.
	 */
	public void writeRegCode(String registerCode) throws IOException {
		// Stores the code under "regCode" in the install data file, so installRoot must already be
		// set.
		writeProperty(dataFile(RegisterAPI.installRoot),
				"regCode", registerCode);
	}

	/*
	 * write product key into data file for a new installation: Note: Normally,
	 * users need to call this method to record the running time of a particular
	 * product for grace period control.
	 */
	public static void writePrdKey(String installRoot, String uid, String key)
			throws IOException {
		Hashtable fprop = new Hashtable();
		fprop.put("uid", uid);
		fprop.put(rpRW.getPaJrKey(), key);
		String dataFile = dataFile(installRoot);
		// The data file must hold uid and key before initLicenseFile runs, because versionKey
		// reaches productKeyName, which reads them back through loadKeyFields from
		// dataFile(installRoot); for the same reason installRoot is set first.
		rpRW.write(dataFile, fprop);
		RegisterAPI.installRoot = installRoot;
		initLicenseFile(installRoot);
	}

	/*
	 * check if the product key in data file is OK. Note: we can use this method
	 * to check key correctness of the user.
	 */
	public boolean isValidKey() throws FileNotFoundException {
		String dataFile = dataFile(RegisterAPI.installRoot);
		if (!(new File(dataFile).exists()))
			throw new FileNotFoundException("Cannot find the data file '"
					+ dataFile + "'!");
		boolean kv = KeyChecker.check(dataFile);
		// On success KeyChecker.userID replaces the shared userId.
		if (kv)
			RegisterAPI.userId = KeyChecker.userID;
		return kv;
	}

	/*
	 * Note: if this key is a master key,this method will return true. (this
	 * means that it should be registered)
	 */
	public boolean isMasterKey() throws FileNotFoundException {
		boolean regReq = false;
		if (isValidKey()) {
			// Only a valid key can report that registration is required; an invalid key yields
			// false.
			regReq = KeyChecker.isRegisterRequired();
		}
		return regReq;
	}

	/*
	 * Note: if the product is first time running, this method will return true
	 */
	public boolean isFirstTry() throws FileNotFoundException, IOException {
		if (firstTryTime == -1)
			loadFile();
		// True only within 60,000 ms of the stored first-run time, so a run started more than a
		// minute after the first is no longer a first try.
		return (System.currentTimeMillis() - firstTryTime < 1000 * 60);
	}

	/*
	 * get the number of days left before expiration: Note:: if the product is
	 * expired, this method will return -1.
	 */
	public int getLeftDays() throws FileNotFoundException, IOException {
		if (licenseTime == -1)
			loadFile();
		String regCode = loadRegCode();
		int leftDays = -1;
		// Without a registration code the grace period runs from licenseTime: with 60 grace days
		// and a license time 10 days ago, 60 - 10 = 50; once 60 or more days have elapsed the
		// result becomes -1.
		if (regCode == null || regCode.length() == 0) {
			leftDays = graceDays
					- (int) ((System.currentTimeMillis() - licenseTime) / (24 * 60 * 60 * 1000));
			if (leftDays <= 0)
				leftDays = -1;
		} else {
			// A code carries an extension count: 0 gives 0 days, and otherwise each extension adds
			// one more grace period, e.g. 2 extensions with 60 days and 10 elapsed give 60 * 3 -
			// 10 = 170.
			int time = RegAlgorithm.getExtNum(regCode);
			if (time == 0)
				leftDays = 0;
			else {
				leftDays = graceDays * (time + 1)
						- (int) ((System.currentTimeMillis() - licenseTime) / (24 * 60 * 60 * 1000));
				if (leftDays <= 0)
					leftDays = -1;
			}
		}
		return leftDays;
	}

	/*
	 * Check whether the application's registration is valid.
	 */
	public boolean isRegistrationValid() throws FileNotFoundException,
			IOException {
		return isRegCodeValid(loadRegCode());
	}

	/*
	 * Check whether the given registration code is valid.
	 */
	public boolean isRegCodeValid(String regCode)
			throws FileNotFoundException, IOException {

		// The machine number decoded from the code must equal the one loaded from the license file
		// before the ISV name is compared.
		if (RegAlgorithm.getMacNum(regCode) != getMacNum()) // mac number
			return false;
		return RegAlgorithm.checkISV(regCode, getISV());
	}

	/*
	 * get available product names
	 */
	public final static String[] getPrdList() {
		// Returns the internal array itself, so a caller that modifies it changes the list every
		// lookup uses.
		return productNames;
	}

	/*
	 * get product name by product ID
	 */
	public final static String getPrdName(int prdID) {
		if (prdID >= 0 && prdID < productNames.length)
			return productNames[prdID];
		else
			return null;
	}

	/*
	 * get product ID by product name
	 */
	public final static int getPrdID(String prdName) {
		// Matching trims the argument and ignores case; the first match wins and -1 means unknown.
		for (int i = 0; i < productNames.length; i++)
			if (prdName.trim().equalsIgnoreCase(productNames[i]))
				return i;
		return -1;
	}

	private static PrintStream logStream = null;

	public static void setLogFile(String logFile)
			throws FileNotFoundException, IOException {

		// Any existing log file is deleted and the new stream replaces the previous one; until
		// this is called, both log methods do nothing.
		File file = new File(logFile);
		if (file.exists()) {
			file.delete();
		}
		logStream = new PrintStream(new FileOutputStream(file));
	}

	public static void log(String msg) {
		if (logStream != null)
			logStream.println(msg);
	}

	public static void log(Throwable e) {
		if (logStream != null)
			e.printStackTrace(logStream);
	}

	private final void collectLocalAddresses() {
		String temp = "";
		try {
			InetAddress[] ipAddress = null;
			// Resolves the local host name back to all its addresses and joins each InetAddress
			// string followed by ';'; on failure the field becomes an empty string.
			String loNote = InetAddress.getLocalHost().getHostName();
			ipAddress = InetAddress.getAllByName(loNote);
			for (int i = 0; i < ipAddress.length; i++) {
				temp = temp + ipAddress[i].toString() + ";";
			}
		} catch (UnknownHostException uhex) {
			log(new UnknownHostException(""));
		}
		localAddresses = temp;
	}

	private String loadRegCode() throws FileNotFoundException, IOException {
		if (regCode == null)
			loadFile();
		return regCode;
	}

	private String base64Encode(String str) {
		String res = null;
		byte[] data = null;
		try {
			data = Base64.encode(str);
			// ISO-8859-1 maps each byte to one char, so the Base64 bytes survive as text.
			res = new String(data, "8859_1");
		} catch (UnsupportedEncodingException e) {
			res = new String(data);
		}
		return res;
	}

	private String base64Decode(String str) {
		String res = null;
		byte[] data = null;
		try {
			data = Base64.decode(str);
			res = new String(data, "8859_1");
		} catch (UnsupportedEncodingException e) {
			res = new String(data);
		} catch (IOException e) {
			// A decoding failure is logged and null is returned.
			log(new RegisterException(1004));
		}
		return res;
	}

	private final void loadFile() throws FileNotFoundException, IOException {
		Hashtable fprop = rpRW.read(new DataInputStream(
				new FileInputStream(dataFile(installRoot))));
		String fieldValue = (String) fprop.get("");
		int extNum = 0;
		if (fieldValue != null && fieldValue.trim().length() != 0)
			extNum = Integer.parseInt(fieldValue);
		// regCode may be null when the data file lacks it, in which case loadRegCode reloads on
		// every call.
		regCode = (String) fprop.get("regCode");

		fieldValue = (String) fprop.get("firstTry");
		// An absent or blank "firstTry" value keeps -1, which makes the end of this method record
		// the current time.
		firstTryTime = (fieldValue == null || fieldValue.trim().length() == 0) ? -1
				: Long.parseLong(fieldValue);
		// Reads macNum and licenseTime from the separate license file.
		loadLicense();

		if (firstTryTime == -1)
			writeFirstTry();
	}

	private final void loadLicense() {
		final String mainProp = "macNum";
		Hashtable fprop = readFile(dataFilePath());

		String fieldValue = (String) fprop.get(mainProp);
		macNum = (fieldValue == null || fieldValue.trim().length() == 0) ? -1
				: (int) ((Long.parseLong(fieldValue) & 0xFFFF) * 10000 / 65535);

		String prefix = productKeyName();
		String value = null;
		// licenseTime is raised to the versionKey value whenever any key starts with this
		// product's prefix, so it only grows, and it stays -1 if no such key exists.
		Enumeration keys = fprop.keys();
		while (keys.hasMoreElements()) {
			value = (String) keys.nextElement();
			if (value.indexOf(prefix) == 0) {
				fieldValue = (String) fprop.get(versionKey());
				long tmpTime = (fieldValue == null || fieldValue.trim()
						.length() == 0) ? -1 : Long.parseLong(fieldValue);
				if (tmpTime > licenseTime)
					licenseTime = tmpTime;
			}
		}
	}

	private final static Hashtable readFile(String file) {
		Hashtable fprop = null;
		try {
			fprop = rpRW.read(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			log(new RegisterException(1005));

		} catch (IOException e) {
			log(new RegisterException(1006));
		}
		return fprop;
	}

	private final void writeFirstTry() throws IOException {
		Hashtable fprop = new Hashtable();
		fprop.put("", "1");
		fprop.put("regCode", (regCode == null) ? "" : regCode);
		// The current time becomes firstTryTime both in memory and in the file written below,
		// together with "regCode".
		firstTryTime = System.currentTimeMillis();
		fprop.put("firstTry", "" + firstTryTime);

		String dataFile = dataFile(installRoot);
		rpRW.write(dataFile, fprop);
	}

	private final static void initLicenseFile(String installRoot) {
		// Creates the license file with a time-derived macNum only when the file does not exist
		// yet.
		if (!(new File(dataFilePath()).exists())) {
			long firstTry = System.currentTimeMillis();
			long t = ((long) (int) firstTry) * ((int) firstTry >> 32);
			try {
				writeProperty(dataFilePath(), "macNum",
						"" + t);
			} catch (IOException ioe) {
				log(new RegisterException(1007));
			}
		}

		try {
			String key = versionKey();
			String fieldValue = (String) readFile(dataFilePath())
					.get(key);
			// The install time for this exact version and build is written once; later calls keep
			// the first value, which getLeftDays counts from.
			if (fieldValue == null) {
				long firstTry = System.currentTimeMillis();
				writeProperty(dataFilePath(), key, "" + firstTry);
			}
		} catch (IOException ioe) {
			log(new RegisterException(1008));
		}
	}

	private final static String versionKey() {
		StringBuilder key = new StringBuilder();
		// Produces "JRProd#<index>_<major>.<minor>.<dot3>_Build<build>_Help800_Release(<date>)"
		// with the values taken from ReportEnv.
		key.append(productKeyName()).append("_").append(ReportEnv.major).append(
				".").append(ReportEnv.minor).append(".").append(
				ReportEnv.dot3).append("_Build").append(
				ReportEnv.BuildNumber).append("_Help").append(800).append(
				"_Release(").append(ReportEnv.releaseDate).append(")");
		return key.toString();
	}

	private final static String productKeyName() {
		loadKeyFields();
		// Bits 52 to 59 of the value built from userId and licenseKey give the key ID; its
		// position in keyIds, or -1, becomes the tag suffix.
		int pid = (int) (ReportEnv.buildLicense(userId, licenseKey) >> 52) & 0xFF;

		StringBuilder key = new StringBuilder();
		key.append(productTag).append("#").append(indexOfKeyId(pid));
		return key.toString();
	}

	private final static void loadKeyFields() {
		// Reads only when either value is missing or empty; a read failure is logged.
		if (userId == null || userId.length() == 0 || licenseKey == null
				|| licenseKey.length() == 0) {
			Hashtable fprop = null;
			try {
				fprop = rpRW.read(new FileInputStream(dataFile(installRoot)));
				userId = (String) fprop.get("uid");
				licenseKey = (String) fprop.get(rpRW.getPaJrKey());
			} catch (Exception e) {
				log(e);
			}
		}
	}

	private final static void writeProperty(String filePath, String key,
			String value) throws IOException {
		Hashtable fprop = new Hashtable();
		// Writes a table holding just this one entry through rpRW.write.
		fprop.put(key, value);
		rpRW.write(filePath, fprop);
	}

	private final static String dataFilePath() {
		String path = null;
		Properties pros = System.getProperties();
		boolean isWin = pros.getProperty("os.name").toUpperCase().indexOf(
				"WINDOWS") != -1;
		String libPath = pros.getProperty("java.library.path");
		String pathSEP = pros.getProperty("path.separator");
		if (isWin) {
			libPath = libPath.toUpperCase();
			int index = -1;
			// On Windows the library path is scanned for the system directory, preferring
			// WINNT\SYSTEM32, then WINDOWS\SYSTEM32, then the bare folder names, and otherwise
			// position 0.
			if (libPath.indexOf("WINNT\\SYSTEM32") != -1) {
				index = libPath.indexOf("WINNT\\SYSTEM32");
			} else if (libPath.indexOf("WINDOWS\\SYSTEM32") != -1) {
				index = libPath.indexOf("WINDOWS\\SYSTEM32");
			} else if (libPath.indexOf("WINNT") != -1) {
				index = libPath.indexOf("WINNT");
			} else if (libPath.indexOf("WINDOWS") != -1) {
				index = libPath.indexOf("WINDOWS");
			} else {
				index = 0;
			}
			// The entry around the match is cut between the neighbouring separators, e.g.
			// "C:\JAVA\BIN;C:\WINDOWS\SYSTEM32;D:\LIB" yields "C:\WINDOWS\SYSTEM32" (already
			// upper-cased above).
			int pre = libPath.lastIndexOf(pathSEP, index);
			int last = libPath.indexOf(pathSEP, index);
			if (last == -1)
				last = libPath.length();
			String head = libPath.substring(pre + 1, last);
			path = head + File.separator + "";
		} else {
			boolean sharePath = (new File("")).exists();
			if (sharePath) {
				path = "" + File.separator + FILE_PATH;
			} else {
				// On other systems the first library path entry is used, followed by FILE_PATH.
				int pre = libPath.indexOf(pathSEP);

				path = libPath.substring(0, pre) + File.separator + FILE_PATH;
			}
		}
		return path;
	}

	private static String dataFile(String path) {
		// Adds a separator only when one is missing, so "/opt/app" and "/opt/app/" give the same
		// file.
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		return path + rpRW.FILE_PATH;
	}

	private String postRegistration(String addr) throws RegisterException {
		BufferedReader reader = null;
		try {

			QueryString qa = new QueryString();
			qa.addQuery("COMPANY", company);
			qa.addQuery("FIRSTNAME", firstName);
			qa.addQuery("LASTNAME", lastName);
			qa.addQuery("EMAIL", email);
			qa.addQuery("PHONE", phone);
			// Null ISV name and user ID are replaced by empty strings in the object and in shared
			// state, not only in the request.
			if (isvName == null)
				isvName = "";
			qa.addQuery("ISVNAME", isvName);

			if (RegisterAPI.userId == null)
				RegisterAPI.userId = "";
			qa.addQuery("USERID", RegisterAPI.userId);

			qa.addQuery("", localAddresses);

			qa.addQuery("EXTTIMES", extTimes + "");

			qa.addQuery("MACHINECODE", macNum + "");

			// An unset product defaults to the first product, and PRODUCTID is one-based, e.g.
			// "JReport Runtime" at index 4 is sent as 5.
			if (prdName == null)
				prdName = productNames[0];
			qa.addQuery("PRODUCTID", (getPrdID(prdName) + 1) + "");

			qa.addQuery("GRACEPERIOD", graceDays + "");

			qa.addQuery("ADDINFOS", buildAddInfo(installRoot));

			String queryStr = qa.toString();
			// All data travels in the query string; nothing is written to the connection's output.
			if (queryStr.length() != 0)
				addr = addr + "?" + queryStr;

			URL url = new URL(addr);
			URLConnection connection = url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);

			reader = new BufferedReader(new InputStreamReader(connection
					.getInputStream()));

			// Only the first line of the response is returned.
			return reader.readLine();
		} catch (MalformedURLException muex) {
			throw new RegisterException(1001);
		} catch (IOException ioex) {
			throw new RegisterException(1002);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// An exception thrown here while closing replaces both the returned line and
					// any earlier exception.
					throw new RegisterException(1003);
				}
			}
		}
	}

	/*
	 * Read the registration host and port from the configuration address.
	 */
	private String[] fetchHost() throws RegisterException {
		String[] res = new String[2];
		String confAddr = "";
		try {
			URL url = new URL(confAddr);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			BufferedReader d = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			String line = null;
			while ((line = d.readLine()) != null) {
				if (line.startsWith("host")) {
					// For lines beginning with "host" or "port", the text after the first '=' is
					// trimmed and kept; a later line overrides an earlier one, and a missing key
					// leaves null.
					res[0] = line.substring(line.indexOf("=") + 1).trim();
				} else if (line.startsWith("port")) {
					res[1] = line.substring(line.indexOf("=") + 1).trim();
				}
			}
		} catch (MalformedURLException muex) {
			throw new RegisterException(1009);
		} catch (IOException ioex) {
			throw new RegisterException(1010);
		}
		return res;
	}

	private final static int indexOfKeyId(int keyId) {
		int index = -1;
		// Linear search returning the first matching position, or -1.
		for (int i = 0; i < keyIds.length; i++)
			if (keyId == keyIds[i]) {
				index = i;
				break;
			}
		return index;

	}

	/*
	 * Read an application's running time and time extension information
	 */
	private final static String buildAddInfo(String installPath) {
		if (installPath == null)
			return "";

		Hashtable fprop = new Hashtable();
		try {
			// A missing or unreadable license file is logged and an empty table is used.
			fprop = rpRW.read(new FileInputStream(dataFilePath()));
		} catch (FileNotFoundException e) {
			log(new RegisterException(1011));
		} catch (IOException e) {
			log(new RegisterException(1012));
		}

		try {
			Hashtable tmpProp = rpRW.read(new FileInputStream(
					dataFile(installPath)));
			Object key = null;
			Enumeration keys = tmpProp.keys();
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				// Entries from the install data file overwrite license entries that have the same
				// key.
				fprop.put(key, tmpProp.get(key));
			}
		} catch (FileNotFoundException fex) {
			// The data file does not exist.
			log(fex);
		} catch (IOException fex) {
			// unable to read data file
			log(fex);
		}

		StringBuffer sb = new StringBuffer();
		Object key = null;
		Enumeration keys = fprop.keys();
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			// Each entry becomes a "key=value" line ended by CRLF; Hashtable gives no fixed order.
			sb.append(key.toString() + "=" + fprop.get(key).toString()
					+ "\r\n");
		}
		return sb.toString();
	}
}
