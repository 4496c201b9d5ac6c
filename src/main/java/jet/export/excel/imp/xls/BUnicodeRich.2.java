package jet.export.excel.imp.xls;

import java.io.IOException;

/**
 * Plain text only: the run count is always 0.
 */
public class BUnicodeRich
{
    private String text;
    
	public BUnicodeRich (String txt)
	{
		text = txt;
	}
	
	public BUnicodeRich (DumpStream rstrm) throws IOException
	{
		text = rstrm.readString();
	}
	
	/**
	 * The key is just the length, so texts of equal length share a key.
	 */
	public int keyCode()
	{
		return text.length();
	}
	
	public void output(ContinueWriteStream wstrm) throws IOException
	{
		int crun = getCrun();
		wstrm.writeString(text,crun);
    }
	
	int getCrun()
    {
		return 0;
	}
	
	/**
	 * Shorter texts sort first. Texts of equal length sort in reverse String.compareTo order.
	 */
	public int compare (BUnicodeRich rhs)
	{
		int result = this.text.length() == rhs.text.length() ? 0 : (this.text.length() > rhs.text.length() ? 1 : -1);
		if (0 == result)
			result = rhs.text.compareTo(this.text);
		if (0 == result)
		{
			result = rhs.getCrun() - this.getCrun();
			if (0 == result)
				result = compareRun(rhs);
		}
		return result;
	}
	
	int compareRun (BUnicodeRich rhs)
	{
		return 0;
	}

	/**
	 * Throws on empty text.
	 */
	public int getFirstChar ()
	{
		return (int)text.charAt(0);
	}
	
	void dump(DumpStream wstrm)
	{
	  wstrm.writeString(text);
	}
}
