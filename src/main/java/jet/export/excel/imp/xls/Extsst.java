/*
 * Record with opcode 255 holding dSst and an optional Isstinf array, written after the base
 * header.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Extsst extends Biff
{
	short dSst;
	Isstinf[] rgiSstinf = null;

	public Extsst(short dSst)
	{
		length = 1018;
		this.dSst = dSst;
	}

	public final int opcode()
	{
		return 255;
	}

	public int output(RandomAccessStream os) throws IOException
	{
		// Called before super.output so that length is already cut to 2 when no entries are set;
		// output then returns 6.
		int l = getLength();
		super.output(os);
		writeShort(os, dSst);
		if(rgiSstinf != null)
		{
			// Fewer than 127 entries are padded with zeros up to 1016 bytes; for example ten
			// entries fill 80 and pad 936.
			if((rgiSstinf.length * 8) < 1016)
			{
				for (int i = 0; i < rgiSstinf.length; i++)
				{
					rgiSstinf[i].output(os, this);
				}
				byte[] b = new byte[1016 - rgiSstinf.length * 8];
				os.writeByteArray(b);
			}
			else
			{
				for (int i = 0; i < rgiSstinf.length; i++)
				{
					rgiSstinf[i].output(os, this);
				}
			}
		}
		return l;
	}

	public void input(RandomAccessStream is) throws IOException
	{
	}
	
	public int getLength()
	{
		if(rgiSstinf == null) length = 2;
		return length + 4;
	}
}
