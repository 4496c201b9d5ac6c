/*
 * Holds the constants for a binary JetC layout: a magic number, version and build numbers,
 * one-byte tags that mark class, property, children and name-table records, property type codes,
 * and fixed sizes for the header and entries. isCompatibleJetC uses currentVersion as the upper
 * bound when it decides whether a version can be read.
 */
package jet.jetc;

public class BinaryJetC {
    static String ENCODING = "Unicode";
    public static final long JetCMagicNumber = 0xFACEFADE;
    public static final int currentVersion = 0x10070;
    public static final int buildNumber = 501;

    public static final byte ClassDescriptionTagIdentifier = (byte) 0;
    public static final byte PropertyTagIndentifier = (byte) 1;
    public static final byte ChildrenTag = (byte) 2;
    public static final byte NameTableTagIndentifier = (byte) 3;
    public static final byte EndClassBodyTagIdentifier = (byte) -1; // 0xFF
    public static final int propertySize = 9;
    public static final int nameTableEntrySize = 8;
    public static final int FileHeaderSize = 32;
    
    /**
     * These property type codes are a separate set from the record tags above, so the same byte
     * values can appear in both.
     */
    public static final byte PTypeString = (byte) 0;
    public static final byte PTypeReference = (byte) 1;
    public static final byte PTypeNull = (byte) 2;
    public static final byte PTypeSpecial = (byte) 3;
    public static final byte PTypeInt = (byte) 4;
    public static final byte PTypeFloat = (byte) 5;
    public static final byte GUNameTagIdentifier = 5;
    
    public static final byte BytesTypedPropertyTagIdentifier = (byte) 6;
    public static final String universeName = "CatalogName";
	public static final byte formulaClassTagIdentifier = (byte) 7;

	public static final byte LongTypedPropertyTagIdentifier        = 10;
	public static final byte DoubleTypedPropertyTagIdentifier      = 11;
	public static final byte PTypeAuto                        = (byte) 12;

    // Versions up to the current one are accepted, except the ones between 0x10012 and 0x10040 not listed here.
    public static boolean isCompatibleJetC(final int jetCVersion) {
	    // For example, 0x10030 passes through its explicit case, 0x10025 fails every alternative,
	    // and 0x10071 is rejected because it is greater than currentVersion.
	    return jetCVersion <= currentVersion && (
	            jetCVersion >= 0x10040 || jetCVersion <= 0x10012 || jetCVersion == 0x10020 || jetCVersion == 0x10022 || jetCVersion == 0x10024 || jetCVersion == 0x10030
	    );
	}

}
