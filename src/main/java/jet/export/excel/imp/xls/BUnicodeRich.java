/*
 * Wraps plain text for the string table. getCrun is always 0 here, so no runs are written. The
 * text is written through ContinueWriteStream and round-trips through DumpStream.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

public class BUnicodeRich
{
	private String text;

	public BUnicodeRich(String str)
	{
		text=str;
	}

	public BUnicodeRich(DumpStream is) throws IOException
	{
		text=is.readString();
	}

	public int keyCode()
	{
		return text.length();
	}

	public void output(ContinueWriteStream dos) throws IOException
	{
		int crun=getCrun();
		dos.writeString(text,crun);
	}

	int getCrun()
	{
		return 0;
	}

	public int compare(BUnicodeRich rich)
	{
		int c=0;
		// Orders by length first, where longer is greater. Ties are broken by
		// rich.text.compareTo(text), which compares the argument to this, then by run count and by
		// runs.
		c=text.length()==rich.text.length()?0:(text.length()>rich.text.length()?1:-1);
		if(c==0)
		{
			c=rich.text.compareTo(text);
			if(c==0)
			{
				c=rich.getCrun()-getCrun();
				if(c==0)
				{
					c=this.compareRun(rich);
				}
			}
		}
		return c;
	}

	int compareRun(BUnicodeRich rich)
	{
		return 0;
	}

	public int getFirstChar()
	{
		return text.charAt(0);
	}

	void dump(DumpStream out)
	{
		out.writeString(text);
	}
}
