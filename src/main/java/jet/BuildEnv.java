/*
 * Holds fixed build identity values: a code name, an internal build label, a release time, and the
 * version parts major.minor.dot3.dot4 with service pack, update and build number. Each value has a
 * static getter. Only the Date is built at class load; the rest are literals.
 */
package jet;

public class BuildEnv {
	private static final String codeName = "Escalade";
	private static final String internalBuildLable = "B201609061933";
	private static final java.util.Date releaseDate = new java.util.Date(1473161605572l);
	private static final int major = 13;
	private static final int minor = 5;
	private static final int dot3 = 2;
	private static final int dot4 = 0;
	private static final int servicepack = 0;
	private static final int	update = 2;
	private static final int buildNumber = 0x34D0;
	
	public static String getCodeName(){
		return codeName;
	}
	
	public static String getInternalBuildLable() {
		return internalBuildLable;
	}
	
	/**
	 * Returns the single shared Date instance, so a caller that mutates it changes what every
	 * later caller sees.
	 */
	public static java.util.Date getReleaseDate(){
		return releaseDate;
	}
	
	//major.minor.dot3.dot4 -- Servicepack: update buildnumber
	public static int getMajor() {
		return major;
	}
	public static int getMinor() {
		return minor;
	}
	public static int getDot3() {
		return dot3;
	}
	public static int getDot4() {
		return dot4;
	}
	public static int getServicepack() {
		return servicepack;
	}
	public static int getUpdate() {
		return update;
	}
	public static int getBuildNumber() {
		return buildNumber;
	}
}
