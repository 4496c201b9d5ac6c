/*
 * Holds one report layout's page size, orientation, margins, page count and per-page entry
 * offsets.
 */
package jet.ie;

public class PageDecl {
 	
    public int width;
    public int height;
    public int pageOrient;
    public int leftmargin;
    public int rightmargin;
    public int topmargin;
    public int bottommargin;
    public int pageCount; // actual pageCount of report
    long[] pageEntries;
}
