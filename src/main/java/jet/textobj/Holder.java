/*
 * Base type for page, paragraph and line holders. It fills the DLLBufable and DblLinkable
 * interfaces with members that store nothing and return fixed values. The only real computation is
 * twipToScreen, which converts RTF twips to screen pixels.
 */
package jet.textobj;

import java.awt.Rectangle;

import jet.util.ValueToUnit;

/**
 * Base class for the layout holders. Bounds, layout and list operations
 * here are empty stubs.
 */
public class Holder implements DLLBufable, DblLinkable {
    /**
     * Public flag that no member here reads or writes.
     */
    public boolean layoutOk = false;

    /**
     * Returns a new empty Rectangle on every call, and both setBounds overloads discard their
     * arguments, so bounds never persist on a plain Holder.
     */
    public final Rectangle getBounds() {
        return new Rectangle();
    }

    public final void setBounds(Rectangle rect) {
    }

    public final void setBounds(int a, int b, int c, int d) {
    }

    /**
     * Converts twips to inches and then to pixels through ValueToUnit. RTF uses 1440 twips per
     * inch, so 1440 twips maps to one inch of pixels.
     */
    public static int twipToScreen(int twip) {
        return ValueToUnit.convertInchToPixel
                (ValueToUnit.convertTwipToInch(twip));
    }

    public static void versionConvert(RtfDest doc) {
    }

    public void doLayout() {
    }

    /**
     * Public field that no member here uses.
     */
    public ChrMtrcTmpl mtrcTmpl;

    // DblLinkable implementation
    public DblLinkable getNext() {
        // Returning null ends any traversal that walks getNext until null immediately.
        return null;
    }

    public DblLinkable getPrev() {
        return null;
    }

    public void setNext(DblLinkable next) {

    }

    public void setPrev(DblLinkable prev) {

    }

    public boolean isTail() {
        return false;
    }

    public boolean isHead() {
        return false;
    }

    public DblLinkable getHead() {
        return null;
    }

    public DblLinkable getTail() {
        return null;
    }

    public int size() {
        return 0;
    }

    public Object objAt(int idx) {
        return null;
    }

    public int indexOf(Object o) {
        return 0;
    }

    public int indexOf(Object o, int startIdx) {
        return 0;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isAdded() {
        return false;
    }

    public void append(DblLinkable prev, DblLinkable ol) {
    }

    public void append(DblLinkable ol) {
    }

    public void add(DblLinkable ol) {
    }

    public void insert(DblLinkable dl, DblLinkable n) {
    }

    public void insert(DblLinkable p) {
    }

    public void insert(DblLinkable p, int idx) {
    }

    public void replace(DblLinkable o, DblLinkable nw) {
    }

    public void remove(DblLinkable o) {
    }

    public void remove(DblLinkable o, boolean modify) {
    }

    public void removeAll() {
    }
}
