/*
 * Indexes an RtfDest's font and color tables so fonts and colors can be looked up by number, and
 * adds entries on demand. The constructor keys fonttbl entries by their "f" value and colortbl
 * entries by their position. If the default font number "deff" is not in the table, it adds the
 * first FontSets font and points deff at it. getFontNum and getColorIndex append each new entry to
 * the RtfDest table and to the local AtomTable together, so both stay in step.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.FontSets;


public class ChrMtrcTmpl {
	RtfDest rtf;
	AtomTable colordefs = new AtomTable();
	AtomTable fontdefs = new AtomTable();
	int defsize;
	int defstyle;
	static Toolkit tkit = Toolkit.getDefaultToolkit();
	static String awtFontNames[] = FontSets.getAllFonts();

	public ChrMtrcTmpl(int style, int size, RtfDest rtf) {
		int deffont;
		Vect et, ct;

		this.rtf = rtf;

		et = (Vect) rtf.getObjValue("fonttbl");
		ct = (Vect) rtf.getObjValue("colortbl");
		defstyle = style;
		defsize = size;

		// A missing fonttbl is tolerated here and leaves fontdefs empty, which then makes the deff
		// check below add a default font.
		for (int i = 0; et != null && i < et.size(); i++) {
			Obj fi = et.getSubProp(i);

			int fnid = fi.getIntValue("f");
			fontdefs.addAtom(fnid, fi);

		}

		deffont = rtf.getIntValue("deff");
		if (fontdefs.getName(deffont) == null) {
			int newdeff = getFontNum(awtFontNames[0], 8);
			rtf.setIntValue("deff", newdeff);
		}

		colordefs = new AtomTable();
		// Each color's number is its position in colortbl, so entry 0 gets index 0.
		for (int i = 0; i < ct.size(); i++) {
			Obj r = ct.getSubProp(i);
			colordefs.addAtom(i, new Color(r
					.getIntValue("red"), r.getIntValue("green"), r
					.getIntValue("blue")));
		}
	}

	/**
	 * Matches names ignoring case against existing entries and returns that number. Otherwise it
	 * allocates the next free number, then writes a new fontinfo both to fonttbl and to the lookup
	 * table.
	 */
	public int getFontNum(String fontname, int fontfamilytype) {
		for (Enumeration en1 = fontdefs.names(); en1.hasMoreElements();) {
			Obj fi = (Obj) en1.nextElement();
			if (fontname.equalsIgnoreCase(fi.getCharsValue("fontname").toString())) {
				return fontdefs.getAtom(fi);
			}
		}

		int fontnum = fontdefs.getNextAvailableAtom();
		Obj fi = ObjTmpl.makeInst("fontinfo");
		fi.setIntValue("f", fontnum);
		fi.setCharsValue("fontname", fontname);
		fi.setIntValue("fontfamily", fontfamilytype);

		rtf.getObjValue("fonttbl").addProp(fi);
		fontdefs.addAtom(fontnum, fi);
		return fontnum;
	}

	public String getFontName(int fnidx) {
		Obj fi = (Obj) fontdefs.getName(fnidx);

		return mapFontinfoToAwtName(fi);
	}

	public String mapFontinfoToAwtName(Obj fi) {
		return fi.getCharsValue("fontname").toString();
	}

	public final Color getColor(int cnidx) {
		return (Color) colordefs.getName(cnidx);
	}

	/**
	 * An index of -1 means the color is not indexed yet. A colordef with its RGB parts is then
	 * appended to colortbl under the next free index, so later calls with an equal color reuse it.
	 */
	public int getColorIndex(Color color) {
		int idx = colordefs.getAtom(color);
		if (idx == -1) {
			idx = colordefs.getNextAvailableAtom();
			Obj col = ObjTmpl.makeInst("colordef");
			col.setIntValue("red", color.getRed());
			col.setIntValue("green", color.getGreen());
			col.setIntValue("blue", color.getBlue());
			((Vect) rtf.getObjValue("colortbl")).addProp(col);
			colordefs.addAtom(idx, color);
		}
		return idx;
	}

}
