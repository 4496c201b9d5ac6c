/*
 * Contract for a component that can be selected and resized on an editing surface: it reports
 * which handle a point falls in, gives the cursor for that handle and paints handle marks. Each
 * handle constant is a single bit, so a block code can combine several and ALLBLACKBLOCK sets all
 * nine. The current-position marks form a separate four-bit set.
 */
package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;

public interface EditablePeer extends Editor
{
	public static final int NOBLACKBLOCK = 0x0000;
	public static final int TOPLEFTBB = 0x0001;
	public static final int TOPMIDDLEBB = 0x0002;
	public static final int TOPRIGHTBB = 0x0004;
	public static final int CENTERLEFTBB = 0x0008;
	public static final int CENTERRIGHTBB = 0x0010;
	public static final int BOTTOMLEFTBB = 0x0020;
	public static final int BOTTOMMIDDLEBB = 0x0040;
	public static final int BOTTOMRIGHTBB = 0x0080;
	public static final int MOVABLE = 0x0100;
	public static final int ALLBLACKBLOCK = 0x01ff;

	public static final int BBWIDTH = 5;
	public static final int BBHEIGHT = 5;

	public static final int NOCURPOS = 0x0;
	public static final int TOPLEFTCP = 1;
	public static final int TOPRIGHTCP = 2;
	public static final int BOTTOMLEFTCP = 4;
	public static final int BOTTOMRIGHTCP = 8;
	public static final int ALLCURPOS = TOPLEFTCP|TOPRIGHTCP|BOTTOMLEFTCP|BOTTOMRIGHTCP;

	public Editable getEditable();
	public void setEditable(Editable editable);

	public void updateEditableBounds();

	public int getEdCtrls();

	public int getCurPosMarks();

	public void setCurPosMarks(int iposCode);

	public int inBlackBlock(int x, int y, int blackBlockCode);

	public Cursor getEditorCursor(int blcokCode);

	public boolean canBeEdited();

	public boolean canBeEditedContent();

	public void paintMarks(Graphics g);

	public abstract void paintExterior(Graphics g, int width, int height, int blackBlockCode);
}
