/*
 * Declares the lookups a bundle object answers, plus int codes for the kinds of bundle
 * information.
 */
package jet.util;

public interface NLSBundleInfo {
	/**
	 * bundle info types
	 * high bytes for type
	 * low bytes for subtype 
	 */
	public static final int INFOTYPE_TEXTREPLACE = 0x0100;
	public static final int INFOTYPE_DATAMAPPING = 0x0200;
	
	/**
	 * low bytes for subtype
	 */
	public static final int TEXTREPLACE_FORLABEL = INFOTYPE_TEXTREPLACE | 0x0001;
	/**
	 * Each subtype ORs its type's high byte with a low-byte index, so TEXTREPLACE_FORLABEL above
	 * is 0x0101 and this is 0x0102; masking with 0xFF00 recovers INFOTYPE_TEXTREPLACE.
	 */
	public static final int TEXTREPLACE_FORTOCANCHOR = INFOTYPE_TEXTREPLACE | 0x0002;
	public static final int TEXTREPLACE_FORPROMPT = INFOTYPE_TEXTREPLACE | 0x0003;
	public static final int TEXTREPLACE_FORFORMAT = INFOTYPE_TEXTREPLACE | 0x0004;
	public static final int TEXTREPLACE_FORCOLUMN = INFOTYPE_TEXTREPLACE | 0x0005;
	public static final int TEXTREPLACE_FORTITLE = INFOTYPE_TEXTREPLACE | 0x0006;
	
	public abstract String getDataMapped(String prop);

	public abstract String getTextReplace(int type, String prop);

	public abstract String[] getFontStyleReplace(String style, double pt);


	public int getBundleUsage();
	
	public boolean getIsEmptyBundle();
}
