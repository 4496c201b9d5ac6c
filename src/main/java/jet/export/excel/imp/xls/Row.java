/*
 * Reads and writes the row record with opcode 520: a row number, column range, height and two flag
 * words, 16 body bytes in all. Flag accessors set or clear single bits. Most live in grbit, while
 * the ExAsc and ExDsc bits live in ixfe.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Row extends Biff
{
       public static final int COLLAPSED = 16;
       public static final int DYZERO = 32;
       public static final int UNSYNCED = 64;
       public static final int GHOSTDIRTY = 128;
       public static final int EXASC = 4096;
       public static final int EXDSC = 8192;
       public static final int OUTLEVEL = 7;
       public static final int DEFAULT = -1;

       public final int opcode()
       {
              return 520;
       }

       public Row(int rw, short colMic, short colMac, short miyRw, short irwMac, short grbit, short ixfe)
       {
              // Delegates to the no-argument constructor so length is set to 16 before the fields
              // are filled.
              this();
              this.rw = rw;
              this.colMic = colMic;
              this.colMac = colMac;
              this.miyRw = miyRw;
              this.irwMac = irwMac;
              this.grbit = grbit;
              this.ixfe = ixfe;
       }

       public Row()
       {
              // Eight shorts, including the reserved one, make 16 body bytes.
              length = 16;
       }

       public int output(RandomAccessStream ras)
              throws IOException
       {
              super.output(ras);
              writeShort(ras, rw);
              writeShort(ras, colMic);
              writeShort(ras, colMac);
              writeShort(ras, miyRw);
              writeShort(ras, irwMac);
              // The reserved word is always written as zero.
              writeShort(ras, (short)0);
              writeShort(ras, grbit);
              writeShort(ras, ixfe);
              return length + 4;
       }

       public void input(RandomAccessStream ras)
              throws IOException
       {
              rw = readIntWithShortFormat(ras);
              colMic = readShort(ras);
              colMac = readShort(ras);
              miyRw = readShort(ras);
              irwMac = readShort(ras);
              // The reserved word is read and discarded, so the stream stays aligned.
              readShort(ras);
              grbit = readShort(ras);
              ixfe = readShort(ras);
       }

       public void setCollapsed(boolean fCollapsed)
       {
              // Setting uses OR and clearing uses AND with the complement: -17 is ~16. For
              // example, grbit 0x30 with false gives 0x20.
              grbit = (short)(fCollapsed ? grbit | 16 : grbit & -17);
       }

       public boolean getCollapsed()
       {
              return (grbit & 16) == 16;
       }

       public void setDyZero(boolean fDyZero)
       {
              grbit = (short)(fDyZero ? grbit | 32 : grbit & -33);
       }

       public boolean getDyZero()
       {
              return (grbit & 32) == 32;
       }

       public void setUnsynced(boolean fUnsynced)
       {
              grbit = (short)(fUnsynced ? grbit | 64 : grbit & -65);
       }

       public boolean getUnsynced()
       {
              return (grbit & 64) == 64;
       }

       public void setGhostDirty(boolean withGhostDirty)
       {
              grbit = (short)(withGhostDirty ? grbit | 128 : grbit & -129);
       }

       public boolean getGhostDirty()
       {
              return (grbit & 128) == 128;
       }

       public void setExAsc(boolean fExAsc)
       {
              // These two bits are stored in ixfe rather than grbit, so changing them also changes
              // the value written as ixfe.
              ixfe = (short)(fExAsc ? ixfe | 4096 : ixfe & -4097);
       }

       public boolean getExAsc()
       {
              return (ixfe & 4096) == 4096;
       }

       public void setExDsc(boolean fExDsc)
       {
              ixfe = (short)(fExDsc ? ixfe | 8192 : ixfe & -8193);
       }

       public boolean getExDsc()
       {
              return (ixfe & 8192) == 8192;
       }

       public int getOutlineLevel()
       {
              // The low three bits of grbit hold the outline level, so grbit 0x15 gives level 5
              // and also reads as collapsed.
              return grbit & 7;
       }


	int getRowNum()
	{
		return rw;
	}


	void setHeight(short height)
	{
		miyRw = height;
	}


	short getHeight()
	{
		return miyRw;
	}

       int rw;
       short colMic;
       short colMac;
       short miyRw;
       short irwMac;
       short grbit;
       short ixfe;
}
