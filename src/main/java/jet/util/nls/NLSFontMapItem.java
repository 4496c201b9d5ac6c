/*
 * One font-map entry: target face and an absolute or relative size.
 */
package jet.util.nls;

class NLSFontMapItem {
	boolean isRelative;
	String fontName;
	double fs_pt;
}
