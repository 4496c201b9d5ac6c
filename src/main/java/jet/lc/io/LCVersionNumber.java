package jet.lc.io;

import jet.BuildEnv;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.lc.LCObject;

/**
 * Version number of an LC object, made of a structure (major) and a content (minor) part.
 */
public class LCVersionNumber{
	
	public static final String  STRUCTVERSION = "MajorNumber";
	public static final String  CONTENTVERSION = "MinorNumber";
	
	public static final int LCISDEVELOPPINGNOW = -1;

	// the content version is the current build number
	public static final int LCCONTENT_CURRENTVERSION = BuildEnv.getBuildNumber();

	public static final int LCSTRUCTURE_BEFOREV13 = 0;
	public static final int LCSTRUCTURE_DEFINITIONV13 = 1;
	public static final int LCSTRUCTURE_CURRENTVERSION = LCSTRUCTURE_DEFINITIONV13;

	/**
	 * Raises the structure version to at least the V13 definition and sets the content
	 * version to the current build number.
	 *
	 * @param lcObj the LCObject to update.
	 */
	protected static void resetVersionNumber( LCObject lcObj ) {
		// Both properties must exist and hold JetNumber values, or the lookup or cast fails.
		JetNumber vern = (JetNumber)((JetObject)lcObj).nameToProperty(LCVersionNumber.STRUCTVERSION);
		int maj = vern.intValue();
		// The structure version is only ever raised; a value already at or above the V13
		// definition is kept as it is.
		if ( maj < LCSTRUCTURE_DEFINITIONV13 ) {
			vern.set( LCSTRUCTURE_DEFINITIONV13 );
		}	
		vern = (JetNumber)((JetObject)lcObj).nameToProperty(LCVersionNumber.CONTENTVERSION);
		vern.set( LCCONTENT_CURRENTVERSION );
	}
	
	/**
	 * get a string representation of version number for an LC object.
	 * 
	 * @param major major version number
	 * @param minor minor version number
	 * @return major + '.' + (minor-13000)/1000 + '.' + (minor-13000)%1000, or major + ".DELEVOPING" when minor is below 13000
	 */
	public static String stringOfLCVersion(int major, int minor){
		StringBuilder sb = new StringBuilder();
		sb.append(major);
		sb.append("."); // $NON-NLS$
		// For example, major 1 and minor 15123 give 15123-13000=2123, so "1.2.123". Minor 12999
		// gives "1.DELEVOPING".
		if(minor >= 13000) {
			sb.append( (minor - 13000) / 1000 );
			sb.append( '.' );
			sb.append( (minor - 13000) % 1000 );
		} else{
			sb.append("DELEVOPING"); // $NON-NLS$
		}
		return sb.toString();
	}
}
