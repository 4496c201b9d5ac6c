/*
 * Reads and writes a sheet's used-range record as two int row bounds, two short column bounds and
 * a reserved zero short. The fields hold inclusive last indices and use -1 for unset.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
*
*<p>This record specifies the range of used rows and columns in a sheet.</p>
* Record DIMENSIONS, 200h
*/
public class Dimensions extends Biff{
    int firstRow=-1;
    int lastRow=-1;
    int firstCol=-1;
    int lastCol=-1;
    public Dimensions() {
		super();
        length = 14;
    }

    public Dimensions( int row, int mr, short mc, short xc) {
        super();
        this.firstRow = row;
        this.lastRow = mr;
        this.firstCol = mc;
        this.lastCol = xc;
        length = 14;
    }

    public final int opcode() { return 512; }

    public int output( RandomAccessStream o) throws IOException {
        super.output(o);
        writeInt( o, firstRow);
        // The stream stores one past the last row and column, so output adds one and input
        // subtracts one; lastRow 9 is written as 10.
        writeInt( o, lastRow+1);
        writeShort( o, (short)firstCol);
        writeShort( o, (short)(lastCol + 1));
        writeShort( o, (short) 0 );

        // Reports 14 plus 4, so 18.
        return (length + 4);
    }
    public void input( RandomAccessStream i) throws IOException {
        firstRow = readInt(i);
        lastRow = readInt(i)-1;
        firstCol = readShort(i);
        lastCol = readShort(i)-1;
		readShort(i);
    }

    /**
     * Only unset first bounds become 0; an unset last bound stays -1 and is written as 0.
     */
    void update(){
        if(firstRow == -1){
            firstRow = 0;
        }
        if(firstCol == -1){
            firstCol = 0;
        }
    }
}
