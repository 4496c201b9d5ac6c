/*
 * Fills in the page declaration fields from a PJFDataInput in stream order: size, orientation,
 * margins and page count, with the page entry offsets read by a separate later call.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PageDeclReader extends PageDecl {
    
    /**
     * Margins are read as shorts before version 3 and as ints from then on. Before version
     * 0x2000F, all six sizes are scaled by 1440*4/65535, so 65535 becomes 5760 and 1000 becomes 88
     * (87.89 rounded). pageEntries is sized here but left unfilled.
     */
    public void read(PJFDataInput raf) throws IOException {
        width = raf.readInt();
        height = raf.readInt();
        pageOrient = raf.readInt();
        
        if(raf.getVersion() < 3) {
            leftmargin = raf.readShort();
            rightmargin = raf.readShort(); 
            topmargin = raf.readShort(); 
            bottommargin = raf.readShort(); 
        }
        else {
            leftmargin = raf.readInt();
            rightmargin = raf.readInt(); 
            topmargin = raf.readInt(); 
            bottommargin = raf.readInt(); 
        }
        if(raf.getVersion() < 0x2000F) {
            width = (int)Math.round(width * 1440d * 4d / 65535d);
            height = (int)Math.round(height * 1440d * 4d / 65535d);
            leftmargin = (int)Math.round(leftmargin * 1440d * 4d / 65535d);
            rightmargin = (int)Math.round(rightmargin * 1440d * 4d / 65535d);
            topmargin =(int)Math.round(topmargin * 1440d * 4d / 65535d);
            bottommargin = (int)Math.round(bottommargin * 1440d * 4d / 65535d);
        }
        pageCount = raf.readInt();
        pageEntries = new long[pageCount];
    }
    
    /**
     * Needs read() first to size the array; it reads pageCount longs in order, and reads nothing
     * when the count is zero.
     */
    public void readPegeEntries(PJFDataInput raf) throws IOException {
        for(int i = 0; i < pageEntries.length;i++) {
            pageEntries[i] = raf.readLong(); 
        }
    }
}
