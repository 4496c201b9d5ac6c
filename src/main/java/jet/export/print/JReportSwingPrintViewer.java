/*
 * Abstract print viewer, a counterpart of JReportPrintViewer, that prints on its own thread and
 * fires listener callbacks around doPrint, but removes AWT Canvas, Panel and Scrollbar components
 * when rebuilding the view. It can also print several communicators as one document. After
 * setComms, global page numbers run through all communicators in array order, each counting the
 * pages of every node in its tree. getCurrentCommNum and getCurrentCommsPage turn a global page
 * into an array index and a local page, and the three-argument gotoPage switches to that
 * communicator before delegating.
 */
package jet.export.print;

import com.mirevo.util.JRLog;

import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public abstract class JReportSwingPrintViewer extends JReportViewer
{
    protected TPaintBoard holder;
    //Print Listener
    protected Vector listeners = new Vector();
    boolean killed;

    protected JReportSwingPrintViewer(Communicator com, float scale)
    {
        super(com);
        // On Windows 95 and 98 construction blocks until the communicator finishes.
        String osName = System.getProperty("os.name");
        if ("Windows 95".equals(osName) || "Windows 98".equals(osName))
        {
            com.waitFinished();
        }
    }

    public void removePrintListener(JReportPrintListener l)
    {
        if (listeners.contains(l))
            listeners.removeElement(l);
    }

    protected abstract void doPrint();

    /**
     * Same polling wait as JReportPrintViewer.printReport: with join set, the caller rechecks
     * isAlive at least once a second and returns only when the print thread has ended.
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
        if (viewerClient.getParent() != null)
        {
            viewerClient.getParent().remove(viewerClient);
        }

        viewerClient.removeAll();
        super.addChildWithoutNotify();
        // Matches are gathered first and removed afterwards, so the iterator walks an unchanged
        // tree.
        AwtTreeIterater iter = new AwtTreeIterater(viewerClient, false);
        Vector vt = new Vector();
        Component cp = null;
        while ((cp = (Component) iter.next()) != null)
        {
            if ((cp instanceof Canvas) ||
                (cp instanceof Panel) ||
                (cp instanceof Scrollbar))
                vt.addElement(cp);
        }

        // Only an interruption is rethrown; other failures are logged so addChildNotify still
        // runs.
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
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    /**
     * Runs on the print thread: addNotify, start callbacks, doPrint, then end callbacks, in that
     * order.
     */
    public void run()
    {
        addNotify();
        printStart();
        doPrint();
        printEnd();
    }

    public void printEnd()
    {
        // The size is read once, so a listener added during a callback waits for the next round.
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

    // rounds half up to the nearest integer
    int intValueOfSiSheWuRu(double value)
    {
        // The cast truncates toward zero, so 2.5 gives 3 and 2.49 gives 2, while -2.7 first
        // becomes -2 and stays -2.
        int val = (int) value;
        if (value - val >= 0.5)
            val++;
        return val;
    }

    /**
     * Set to true only by setComms. comms must be set before any of the page-mapping methods
     * below, which index it directly.
     */
    protected boolean isMultiComms = false;
    Communicator[] comms;

    protected void setComms(Communicator[] comms)
    {
        this.comms = comms;
        isMultiComms = true;
    }

    /**
     * Converts a 1-based global page into the page within its communicator by subtracting the page
     * counts of all earlier communicators. With counts {3, 5}, page 5 falls in communicator 1 and
     * becomes 5 - 3 = 2.
     */
    protected int getCurrentCommsPage(int curPage)
    {
        int index = getCurrentCommNum(curPage);
        int sum = 0;
        int[] ar = getCommPageCounts();

        for (int i = 0; i < index; i++)
        {
            sum = sum + ar[i];
        }
        return curPage - sum;
    }

    /**
     * Keeps a running total of per-communicator page counts and returns the first index whose
     * total reaches curPage. With counts {3, 5}, pages 1 to 3 give 0, pages 4 to 8 give 1, and a
     * page above the grand total gives comms.length.
     */
    public int getCurrentCommNum(int curPage)
    {

        int index = 0;
        int sum = 0;
        int[] ar = getCommPageCounts();
        for (int i = 0; i < comms.length; i++)
        {
            sum = sum + ar[i];
            if (curPage <= sum)
            {
                return index;
            }
            else
                index = index + 1;
        }
        return index;
    }

    /**
     * The chosen communicator becomes both mainComm and curComm before the inherited two-argument
     * gotoPage runs, so the local page is resolved against that report; clear runs afterwards.
     */
    public String gotoPage(int page, boolean print, boolean isDoing) throws JRStopEngineException
    {
        String result = "";
        int newPage = 0;
        int commIndex = getCurrentCommNum(page);
        mainComm = comms[commIndex];
        curComm = comms[commIndex];
        result = gotoPage(getCurrentCommsPage(page), print);
        super.clear();
        return result;
    }

    /**
     * Counts pages across every node of every communicator tree, reading the field through
     * this.comms because the local iterator shadows its name. A zero total is reported as 1.
     */
    public int getTotalPageNumber(boolean print)
    {
        int result = 0;
        for (int exNum = 0; exNum < comms.length; exNum++ )
        {
            TreeIterater comms = new TreeIterater(new CommNode(this.comms[exNum]),
                                                  false);
            CommNode commNode = (CommNode) comms.next();
            Communicator com = null;
            while (commNode != null)
            {
                com = commNode.getComm();
                result = result + com.getPageNum();
                commNode = (CommNode) comms.next();
            }
        }
        result = result == 0 ? 1 : result;
        return result;
    }

    /**
     * get the total pages of each comm
     * @return int[]
     */
    private int[] getCommPageCounts()
    {
        // One total per array entry, in the same order as comms. Recomputed on each call, so
        // getCurrentCommsPage builds it twice, once through getCurrentCommNum.
        int[] result = new int[comms.length];
        for (int exNum = 0; exNum < comms.length; exNum++ )
        {
            TreeIterater iter = new TreeIterater(new CommNode(comms[exNum]), false);
            CommNode commNode = (CommNode) iter.next();
            Communicator com = null;
            int commPageCount = 0;
            while (commNode != null)
            {
                com = commNode.getComm();
                // A node without a communicator ends the count for this tree, and later nodes are
                // not visited.
                if (com == null)
                    break;
                commPageCount = commPageCount + com.getPageNum();
                commNode = (CommNode) iter.next();
            }
            result[exNum] = commPageCount;
        }
        return result;

    }

    /**
     * Blocks the caller until the given communicator reports it has finished.
     */
    protected static void waitCommunicator(Communicator com)
    {
        com.waitFinished();
    }

}
