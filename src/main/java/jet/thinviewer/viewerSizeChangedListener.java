/*
 * Callbacks between a viewer and the component holding its scroll bars: the viewer reports size
 * changes through them and reads or sets the scroll position.
 */
package jet.thinviewer;

import java.awt.Dimension;

/**
 * Told by a viewer when its size or its contents size changes, and asked to scroll; the holder
 * of the viewer keeps the scroll bars.
 */
public interface viewerSizeChangedListener {
    public void viewerSizeChanged(Dimension size);

    public void changeContentsSize();

    /**
     * Scrolls the contents to the position.
     */
    public void scrolls(int x, int y);

    public void setScrollPosition(int x, int y);

    /**
     * Returns the scroll position: the horizontal value, then the vertical one.
     */
    public int[] getScrollPosition();
}
