/*
 * Packs a horizontal alignment into the low 16 bits and a vertical one into the high 16 bits of
 * one int. Each constant fills its unused half with 0xFFFF, which marks its kind. create returns
 * null for unknown names.
 */
package html;

//
// テキストのアライン値を表すクラス。
//
public class HTMLAlign {
    public static HTMLAlign create(String v) {
        int n = getAlign(v);
        HTMLAlign a = null;
        if (n != -1) {
            a = new HTMLAlign();
            a.align = n;
        }
        return a;
    }

    public static final int LEFT    = 0xFFFF0000;
    public static final int CENTER  = 0xFFFF0001;
    public static final int RIGHT   = 0xFFFF0002;
    public static final int JUSTIFY = 0xFFFF0004;

    public static final int TOP    = 0x0000FFFF;
    public static final int MIDDLE = 0x0001FFFF;
    public static final int BOTTOM = 0x0002FFFF;

    /**
     * Matching is exact and case-sensitive; any other string gives -1.
     */
    public static int getAlign(String a) {
        if (a.equals("left")) return LEFT;
        if (a.equals("center")) return CENTER;
        if (a.equals("right")) return RIGHT;
        if (a.equals("justify")) return JUSTIFY;
        if (a.equals("top")) return TOP;
        if (a.equals("middle")) return MIDDLE;
        if (a.equals("bottom")) return BOTTOM;
        return -1;
    }

    public HTMLAlign() {}
    public HTMLAlign(HTMLAlign a) { align=a.align; }

    /**
     * Keeps the vertical half and replaces the low half; for example, align TOP (0x0000FFFF)
     * followed by setHAlign(CENTER) gives 0x00000001.
     */
    public void setHAlign(int a) {
        if (a != -1) {
            int ha = (a & 0x0000FFFF);
            align &= 0xFFFF0000;
            align |= ha;
        }
    }

    public void setVAlign(int a) {
        if (a != -1) {
            int va = (a & 0xFFFF0000);
            align &= 0x0000FFFF;
            align |= va;
        }
    }

    /**
     * The kind of a value is chosen by which half is all ones. -1 has both halves set, so it is
     * rejected first.
     */
    public void setAlign(int a) {
        if (a != -1) {
            if ((a & 0xFFFF0000) == 0xFFFF0000)  // 水平
                setHAlign(a);
            if ((a & 0x0000FFFF) == TOP)  // 垂直
                setVAlign(a);
        }
    }

    public int  getAlign() { return align; }
    /**
     * Only the half that matches the argument's kind is compared, so the other axis is ignored.
     */
    public boolean isAlign(int a) {
        boolean res = false;
        if (a != -1) {
            if ((a & 0xFFFF0000) == 0xFFFF0000) {  // 水平
                res = (align & 0x0000FFFF) == (a & 0x0000FFFF);
            } else if ((a & 0x0000FFFF) == TOP) {  // 垂直
                res = (align & 0xFFFF0000) == (a & 0xFFFF0000);
            }
        }
        return res;
    }
    
    int align;
}
