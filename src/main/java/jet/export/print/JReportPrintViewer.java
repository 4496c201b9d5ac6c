/*
 * Abstract print viewer that prints a report on its own thread and tells registered listeners when
 * printing starts and ends. printReport starts a thread on run, which calls addNotify, printStart,
 * the subclass's doPrint and printEnd in that order, and can block the caller until it finishes.
 * addChild rebuilds the viewer client away from any parent and removes Canvas, JPanel and
 * JScrollBar components before notifying.
 */
package jet.export.print;

import com.mirevo.util.JRLog;

import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;
import jet.util.JRInterruptedException;

abstract class JReportPrintViewer extends JReportViewer
{
    protected TPaintBoard holder;
    //Print Listener
    protected Vector listeners = new Vector();

    /**
     * On Windows 95 and 98 the constructor blocks until the communicator finishes.
     */
    public JReportPrintViewer(Communicator com, float scale)
    {
        String osName = System.getProperty("os.name");
        if ("Windows 95".equals(osName) || "Windows 98".equals(osName))
        {
            com.waitFinished();
        }
    }

    protected abstract void doPrint();

    /**
     * With join set, the caller waits on the thread's monitor and rechecks isAlive at least once a
     * second. An interrupt is logged and the wait resumes, so the call returns only after the
     * print thread ends.
     */
    public Thread printReport(boolean join)
    {
        thread = new Thread(this);
        thread.start();
        if (join)
        {
            synchronized (thread)
            {
                while (thread.isAlive())
                {
                    try
                    {
                        thread.wait(1000);
                    }
                    catch (InterruptedException err)
                    {
                        if (JRLog.isError(2))
                            JRLog.error(2, err);
                    }
                }
            }
        }
        return thread;
    }

    protected void addChild() throws JRStopEngineException
    {
        // viewerClient is taken out of its current parent and emptied before the inherited code
        // adds its children again without notifying.
        if (viewerClient.getParent() != null)
        {
            viewerClient.getParent().remove(viewerClient);
        }

        viewerClient.removeAll();
        super.addChildWithoutNotify();

        // Matches are collected in a first pass and removed in a second, so the tree walk never
        // sees the hierarchy change under it.
        AwtTreeIterater iter = new AwtTreeIterater(viewerClient, false);
        Vector vt = new Vector();
        Component cp = null;
        while ((cp = (Component) iter.next()) != null)
        {
            if ((cp instanceof Canvas) ||
                (cp instanceof JPanel) ||
                (cp instanceof JScrollBar))
                vt.addElement(cp);
        }

        // An interruption during removal is logged and rethrown; any other failure is only logged,
        // so addChildNotify below still runs.
        try
        {
            for (int i = 0; i < vt.size(); i++)
            {
                cp = (Component) vt.elementAt(i);
                cp.getParent().remove(cp);
            }
        }
        catch (JRInterruptedException ex)
        {
            if (JRLog.isError(2))
                JRLog.error(2, "JRInterruptedException", ex);
            throw ex;
        }
        catch (Exception ex)
        {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        super.addChildNotify();
    }

    public void addPrintListener(JReportPrintListener l)
    {
        // A listener already present is not added twice, so it gets each callback once.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removePrintListener(JReportPrintListener l)
    {
        if (listeners.contains(l))
            listeners.removeElement(l);
    }

    public void run()
    {
        // Runs on the thread started by printReport, so listener callbacks and doPrint execute
        // there, not on the caller's thread.
        addNotify();
        printStart();
        doPrint();
        printEnd();
    }

    public void printEnd()
    {
        // The size is read once before the loop, so a listener added during a callback is not
        // called in this round.
        int size = listeners.size();
        JReportPrintListener l;
        for (int i = 0; i < size; i++)
        {
            l = (JReportPrintListener) listeners.elementAt(i);
            l.printEnd();
        }
    }

    public void printStart()
    {
        int size = listeners.size();
        JReportPrintListener l;
        for (int i = 0; i < size; i++)
        {
            l = (JReportPrintListener) listeners.elementAt(i);
            l.printStart();
        }
    }

}
