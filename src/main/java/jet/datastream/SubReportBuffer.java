/*
 * Bounded buffer of subreport pages shared between a producing thread and readers, with every
 * method synchronized on this object. cachePage appends pages and blocks while cacheSize pages are
 * held; nextPage removes the oldest page and getPage looks one up by number, both waiting while it
 * is missing. finish has to be called once production ends, so that waiting readers wake and get
 * null instead of blocking.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.JRInterruptedException;

/** To buffer subreport pages */
public class SubReportBuffer {

    protected int cacheSize = 100;
    private Vector cachedPages;
    private int totalLength = 0;
    protected Vector pageLengthes = new Vector();

    private DSDataStreamable streamable;

    public SubReportBuffer() {
    }

    public SubReportBuffer(int its_cacheSize, DSDataStreamable streamable) {
        // A size of zero or less keeps the default of 100 as the blocking limit.
        if (its_cacheSize > 0)
            cacheSize = its_cacheSize;
        cachedPages = new Vector(its_cacheSize);
        this.streamable = streamable;
    }

    public synchronized DSSubReport nextPage() {
        Object page = null;
        // Waits while the buffer is empty and finish has not been called, and returns null once
        // finished and empty. The notifyAll after removal wakes a producer blocked in cachePage on
        // a full buffer.
        do {
            if (cachedPages.size() > 0)
                page = cachedPages.elementAt(0);
            if (page == null) {
                if (bFinished)
                    break;
                try {
                    wait();
                } catch (InterruptedException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error( 2, ex );
                    }
                }
            }
            else {
                cachedPages.removeElementAt(0);
        }
        } while (page == null);
        notifyAll();

        return (DSSubReport) page;
    }

    public synchronized DSSubReport getPage(int n) throws JRStopEngineException {
        Object page = null;

        int buffered = cachedPages.size();
        int last = 0;
        int first = 0;
        if (buffered > 0) {
            last = ((DSSubReport) cachedPages.elementAt(buffered - 1)).
                    getPageNum();
            // Assumes the buffered pages carry consecutive numbers ending at the last one: with
            // three pages and the last numbered 12, first is 10 and page 11 is element 1.
            first = last - buffered + 1;
        }

        // page outside the buffered range: wait until it is available
        if (n < first || n > last) {
            do {
                for (int i = 0; i < cachedPages.size() && page == null; i++)
                    if (((DSSubReport) cachedPages.elementAt(i)).getPageNum() == n)
                        page = cachedPages.elementAt(i);
                if (page == null) {
                    if (bFinished)
                        break;
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        if (JRLog.isError(2)) {
                            JRLog.error( 2, ex );
                        }

                    }
                }
            } while (page == null);
            notifyAll();

            return (DSSubReport) page;
        }
        else {
            page = cachedPages.elementAt(n - first);

            return (DSSubReport) page;
        }

    }

    boolean bFinished = false;

    public synchronized void finish() {
        bFinished = true;
        notifyAll();
    }

    int lastPageNumber = 0;

    public synchronized void cachePage(DSSubReport p) {
        if (cachedPages.size() >= cacheSize) {
            // size() reports this value, which changes only when a page arrives at a full buffer.
            lastPageNumber = p.getPageNum();
            while (cachedPages.size() >= cacheSize) {
                try {
                    wait();
                } catch (JRInterruptedException e){
                    if (JRLog.isError(2)) {
                        JRLog.error( 2, e );
                    }
                    throw e;
                } catch (Exception ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
        }
        cachedPages.addElement(p);
        notifyAll();
        // Each page's length is added to the running total and to pageLengthes, in the order the
        // pages were cached.
        int length = p.length();
        totalLength += length;
        pageLengthes.addElement(new Integer(length));
    }


    public synchronized int size() {
        return lastPageNumber;
	}

        /**
         * After clearMem the buffer is null, so it has to be the last call; any later buffer
         * method would throw NullPointerException.
         */
        public synchronized void clearMem(){
            if(cachedPages != null){
                cachedPages.clear();
            }
            cachedPages = null;
        }

}
