/*
 * A gradient fill record that keeps any bytes after the 29-property block as extraContent. It
 * reads them with a bounds check, writes them back unchanged, and can append more.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class GradientDescribe extends GelFrame
{
	private byte[] extraContent;

	public GradientDescribe(int[] data, ColorTable table)
	{
		super(table);
		this.data = data;
		// 29 entries of 6 bytes plus 6 give 180 for len; length adds the 8-byte lead-in, for 188.
		len = data.length * 6 + 6;
		length = len + 8;
	}

	void updateColorIndx()
	{

	}

	int _output(RandomAccessStream o) throws IOException
	{
		if (extraContent != null)
			o.writeByteArray(extraContent);
		return 0;
	}

	void _input(RandomAccessStream o) throws IOException
	{
		length = len + 8;
		// Entry 23 gives the tail size, which must fit in what len leaves after the block. For
		// example, len 200 allows up to 20 bytes.
		int size = data[ 23 ];
		long available = (long) len - ( (long) data.length * 6 + 6 );
		if ( size < 0 || size > available )
			throw new IOException( "Invalid gradient content length: " + size );
		extraContent = o.readByteArray( size );
	}

	public void addAnotherContent( byte[] content ) {
		byte[] conT = null;
		// Both counters grow by the appended size, so the length reported by output includes the
		// new bytes.
		len += content.length;
		length += content.length;
		if( extraContent != null ) {
			conT = new byte[ extraContent.length + content.length ];
			System.arraycopy( extraContent, 0, conT, 0, extraContent.length );
			System.arraycopy( content, 0, conT, extraContent.length, content.length );
			extraContent = conT;
		} else {
			extraContent = new byte[ content.length ] ;
			System.arraycopy( content, 0, extraContent, 0, content.length );
		}
	}

}
