package jet.textobj;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * PageHolder is used to manage a single page.
 */
public class PageHolder extends Holder {

    /**
     * Stays null until assigned from outside.
     */
    public Rectangle outerBounds;

    public PageHolder() {
        outerBounds = null;
    }

    public void setRtf(Obj rtf){

    }

    /**
     * Always an empty 0x0 size.
     */
    public Dimension getContentSize() {
        return new Dimension();
    }

    public int offx;
    public int offy;

}
