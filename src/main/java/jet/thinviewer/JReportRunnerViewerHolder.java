/*
 * Holds one report viewer inside a paint board and forwards page navigation to it. addViewer
 * creates a content panel the first time and swaps out any earlier viewer. A resize listener keeps
 * the panel sized to the current viewer. The navigation methods only delegate, so a viewer has to
 * be added first. clearMem detaches and clears the viewer and drops the panel and the listener.
 */
package jet.thinviewer;

import guitools.UIResource;
import guitools.toolkit.TContainer;
import guitools.toolkit.TPaintBoard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jet.JRStopEngineException;

public class JReportRunnerViewerHolder extends TPaintBoard
{
    JReportViewer viewer = null;
    TContainer contentPad = null; //放View的容器

    public JReportRunnerViewerHolder()
    {
        super();
        this.setBackground(Color.lightGray);
    }

    public JReportRunnerViewerHolder(String s)
    {
        this();
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
    }

    public void addViewer(JReportViewer _viewer)
    {
        this.lockUpdate();
        if (contentPad == null) {
            contentPad = new TContainer() {
                public void paint(Graphics g)
                { 
                    // Fills only the clip area before painting the children, so each repaint
                    // clears just the damaged part of the large panel.
                    Rectangle clipBoard = g.getClipBounds();
                    g.setColor(this.getBackground());
                    g.fillRect(clipBoard.x, clipBoard.y, clipBoard.width, clipBoard.height);
                    super.paint(g);
                }
            };
            contentPad.setBackground(UIResource.getColor("Window Background"));
            // The 10000 by 10000 size holds until the viewer's first resize event sets the panel
            // to the viewer's size.
            contentPad.setSize(10000, 10000);
            this.add("Center", contentPad);
        }
        if (viewer != null) {
        	// The old viewer loses the listener so it can no longer resize the shared panel.
        	viewer.removeComponentListener(resizeListener);
            contentPad.remove(viewer);
        }
        viewer = _viewer;
        viewer.addComponentListener(resizeListener);
        contentPad.add("Center", viewer);
        viewer.requestFocus();
        this.unlockUpdate();
    }

    public JReportViewer getViewer()
    {
        return viewer;
    }

    public void scrolls(int viewX, int viewY) {
    	super.scrolls(viewX, viewY);
    }
    public String firstPage() throws JRStopEngineException
    {
    	return viewer.firstPage();
    }


    public String prevPage() throws JRStopEngineException
    {
    	return viewer.prevPage();
    }


    public String nextPage() throws JRStopEngineException
    {
    	return viewer.nextPage();
    }


    public String lastPage() throws JRStopEngineException
    {
    	return viewer.lastPage();
    }


    public int toPage(int i) throws JRStopEngineException
    {
    	return viewer.toPage(i);
    }

    /**
     * Back maps to the viewer's undo. Unlike forward, it passes JRStopEngineException on to the
     * caller.
     */
    public void back() throws JRStopEngineException
    {
    	viewer.undo();
    }

    /**
     * Goes forward in the viewer's page history. This also implements TransparentPeer.forward,
     * which declares no exception, so a stop of the engine is logged (message 131600, as the
     * viewer logs it) instead of thrown.
     */
    public void forward()
    {
    	try {
    		viewer.redo();
    	} catch (JRStopEngineException e) {
    		ViewerTools.writeErrorMessage(131600, e);
    	}
    }

    public boolean reportEnd()
    {
        return viewer.reportEnd();
    }

    public int getCurrentPageNumber()
    {
        return viewer.getCurrentPageNumber();
    }

    public int getTotalPageNumber()
    {
        return viewer.getTotalPageNumber();
    }

    public void reload()
    {
    	viewer.reload();
    }

	public void clearMem() {
		// With no viewer, only the panel and listener references are cleared.
		if(viewer != null)
		{
			viewer.removeComponentListener(resizeListener);
			viewer.clearMem();
			viewer = null;
		}
		contentPad = null;
		resizeListener = null;
		try {
			finalize();
		} catch (Throwable parError) {
		}
	}
	
	/**
	 * One listener instance is used for every viewer; addViewer moves it from the old viewer to
	 * the new one. It reads contentPad when the event arrives.
	 */
	private ComponentAdapter resizeListener = new ComponentAdapter(){
		//viewer尺寸改变时，面板跟随其尺寸
		public void componentResized(ComponentEvent e) {
		    Component subCmp = e.getComponent();
			contentPad.setSize(subCmp.getSize());
		}
	};
}
