/*
 * Wraps a JReportViewer set through addViewer and forwards page navigation, undo/redo history and
 * reload calls to it. Calls that can throw JRStopEngineException print the stack trace and return
 * 0, null or nothing instead. Every method except getViewer and clearMem needs addViewer to have
 * been called first, since a null viewer fails on the forwarded call.
 */
package jet.swingviewer;

import jet.JRStopEngineException;
import jet.thinviewer.JReportViewer;

public class ViewerHolder {
    JReportViewer viewer=null;
    public ViewerHolder() {
    }

	public int getCurrentPageNumber()
	{
		return viewer.getCurrentPageNumber();
	}
	public JReportViewer getViewer()
	{
		return viewer;
	}

	/**
	 * Returns the viewer's result, or 0 when the engine stops.
	 */
	public int toPage(int page)
	{
		try
		{
			return viewer.toPage(page);

		} catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
		return 0;

	}

	public String firstPage()
	{
		try
		{
			return viewer.firstPage();
		} catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String nextPage()
	{
		try
		{
			return viewer.nextPage();

		} catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String lastPage()
	{
		try
		{
			return  viewer.lastPage();
		} catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public boolean reportEnd()
	{
		return viewer.reportEnd();
	}


	public void reload()
	{
		viewer.reload();
	}

	/**
	 * Forward maps to the viewer's redo and back to its undo.
	 */
	public void forward()
	{
		try
		{
			viewer.redo();
		}
		catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
	}

	public String prevPage()
	{


		try
		{
			return viewer.prevPage();
		}
		catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public void addViewer(JReportViewer viewer1)
	{
		this.viewer = viewer1;
	}

	public int getTotalPageNumber()
	{
		return viewer.getTotalPageNumber();
	}

	public void back()
	{
		try
		{
			viewer.undo();
		}
		catch (JRStopEngineException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the held viewer's memory and releases it.
	 */
	public void clearMem() {
		if (viewer!=null) {
			viewer.clearMem();
			viewer = null;
		}


		try {
			finalize();
		}
		catch (Throwable e) {

		}
	}
}
