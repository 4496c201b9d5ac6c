/*
 * Defines eleven kinds of localizable resource as integer codes 0 to 10, each paired with a
 * resource-key prefix and a human-readable name. KEYPREFIXES and NAMES list those prefixes and
 * names in code order, so KEYPREFIXES[code] and NAMES[code] give the entries for one code; for
 * example, code 4 yields FONT_TXT and FontFace/Name.
 */
package jet.util.nls;

public interface NLSResource
{
	/**
	 * The codes run from 0 to 10 with no gaps, and NLSToolKit reads and writes replace mappings at
	 * exactly these 11 indices. A new kind therefore has to be added to both arrays and to the
	 * toolkit.
	 */
	public static final int SIMPLE_FORLABEL = 0; 
	public static final int SIMPLE_FORCOLUMN = 1;
	public static final int SIMPLE_FORFORMAT = 2;
	public static final int COMPLEX_DATAMAPPING = 3;
	public static final int COMPLEX_FORFONT = 4;
	public static final int SIMPLE_FORPROMPT = 5;
	public static final int SIMPLE_FORTOCANCHOR = 6;
	public static final int SIMPLE_FORTITLE = 7;
	public static final int SIMPLE_FORDESC = 8;
	public static final int SIMPLE_FORUNVMETA = 9;
	public static final int SIMPLE_FORDISP = 10;
	
	/**
	 * The prefixes are declared out of code order here; only their position in KEYPREFIXES ties
	 * each one to a code.
	 */
	public static final String KEYPREFIX_FORLABEL = "LBL_TXT";
	public static final String KEYPREFIX_FORTOCANCHOR = "TOC_TXT";
	public static final String KEYPREFIX_FORPROMPT = "PARAM_PROMPTTXT";
	public static final String KEYPREFIX_FORCOLUMN = "COL_TXT";
	public static final String KEYPREFIX_FORTITLE = "OBJ_TITLE";
	public static final String KEYPREFIX_FORDESC = "OBJ_DESCRIP";
	public static final String KEYPREFIX_FORDISP = "OBJ_DISP";
	public static final String KEYPREFIX_FORFONT = "FONT_TXT";
	public static final String KEYPREFIX_FORFORMAT = "FMT_TXT";
	public static final String KEYPREFIX_DATAMAPPING = "FIELD_VALUE";
	public static final String KEYPREFIX_FORUNVMETA = "UNV_METADATA";
	
	public static final String NAME_FORLABEL = "Label";
	public static final String NAME_FORTOCANCHOR = "TOC";
	public static final String NAME_FORPROMPT = "Prompt";
	public static final String NAME_FORCOLUMN = "Column";
	public static final String NAME_FORFORMAT = "Format";
	public static final String NAME_FORFONT = "FontFace/Name";
	public static final String NAME_DATAMAPPING = "DataMapping";
	public static final String NAME_FORTITLE = "Title";
	public static final String NAME_FORDESC = "Description";
	public static final String NAME_FORDISP = "DisplayName";
	public static final String NAME_FORUNVMETA = "Metadata";
	
	public static final String [] KEYPREFIXES = new String []{
			KEYPREFIX_FORLABEL, KEYPREFIX_FORCOLUMN, KEYPREFIX_FORFORMAT, KEYPREFIX_DATAMAPPING,
			KEYPREFIX_FORFONT, KEYPREFIX_FORPROMPT, KEYPREFIX_FORTOCANCHOR, KEYPREFIX_FORTITLE,
			KEYPREFIX_FORDESC, KEYPREFIX_FORUNVMETA, KEYPREFIX_FORDISP};
	
	/**
	 * NAMES must stay parallel to KEYPREFIXES, with the same length and the same order.
	 */
	public static final String [] NAMES = new String []{
			NAME_FORLABEL, NAME_FORCOLUMN, NAME_FORFORMAT, NAME_DATAMAPPING,
			NAME_FORFONT, NAME_FORPROMPT, NAME_FORTOCANCHOR, NAME_FORTITLE,
			NAME_FORDESC, NAME_FORUNVMETA, NAME_FORDISP};
}
