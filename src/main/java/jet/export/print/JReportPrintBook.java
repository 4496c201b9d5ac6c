/*
 * Adapts a report communicator to java.awt.print.Pageable, returning the same PageFormat and
 * Printable for every page index, so the Printable has to draw whichever page it is asked for.
 */
package jet.export.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

class JReportPrintBook implements Pageable
{
    private PageFormat m_pageFormat;
    private Printable m_printable;
    private Communicator com = null;

    JReportPrintBook(PageFormat pageFormat, Printable printable, Communicator com)
    {
        m_pageFormat = pageFormat;
        m_printable = printable;
        this.com = com;
    }

    public int getNumberOfPages()
    {
        // -1 equals Pageable.UNKNOWN_NUMBER_OF_PAGES until the engine finishes; afterwards, for
        // example, 5 physical pages each split into 2 give 10.
        int totalPage = -1;
        if (com.isEngineFinished())
        {
            int physicalPage = com.getPhysicalTotalPageNum();
            int times = 1;
            if (m_printable instanceof JReportSwingPrintViewer_JDK12)
            {
                times = ((JReportSwingPrintViewer_JDK12) m_printable).separateLargePage(com, m_pageFormat);
            }
            totalPage = physicalPage * times;
        }
        return totalPage;
    }

    public PageFormat getPageFormat(int pageIndex)
    {
        return m_pageFormat;
    }

    public Printable getPrintable(int pageIndex)
    {
        return m_printable;
    }
}
