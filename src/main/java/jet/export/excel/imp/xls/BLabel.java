/*
 * Writes a cell string record (opcode 516): the Blank fields with format index 0, then the text as
 * a BUnicode with 16-bit chars and a 2-byte length. Text too long for one record is laid out by
 * BUnicode.split into CONTINUE records, and each part goes to the out or file target.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BLabel extends Blank
{
	BUnicode label;
	OutputStream out;
	RandomAccessFile file;

	public BLabel(int r,int c,String label)
	{
		super( r, c, (short)0 );
		setLabel(label);
	}
//  ---------------------------------------------------------------------
	BLabel(InputStream in)
	{
		label=new BUnicode(in);
	}
//  ---------------------------------------------------------------------
	public final int opcode()
	{
		return 516;
	}
//  ---------------------------------------------------------------------------
	public int getLength()
	{
		if(label==null)
		{
			setLabel("");
		}


		// 8218 is 8224 minus the 6 bytes counted ahead of the text. With 5000 chars the label
		// needs 10003 bytes, split returns 10008, the first body is 8223 bytes and 10018 is
		// returned. "Hi" gives 7+6=13 and returns 17.
		int rawlen=8218;
		length=label.getLength();
		int total;
		if(length>rawlen)
		{
			total=label.split(null,10,rawlen);
			length=(label.grbit&1)==1?8223:8224;
			total+=10;
		}
		else
		{
			length+=6;
			total=length+4;
		}
		return total;
	}
//  ---------------------------------------------------------------------------
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);

		// The label holds the targets only while this call runs.
		label.out=this.out;
		label.file=this.file;

		int written=6;
		written+=label.output(out,this);

		label.out=null;
		label.file=null;
		return written+4;
	}
//  ---------------------------------------------------------------------------
	public void input(RandomAccessStream in) throws IOException
	{
		super.input(in);
		label.input(in,this);
	}
//  ---------------------------------------------------------------------------
	private void setLabel(String lab)
	{
		this.label=new BUnicode(lab);
		label.setHighByte(true);
	}
}
