package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

/**
 *<pre>
 * Maintain a list of hyperlink for a web site. <br>
 *<pre>
 * <br><br>
 */
public class Hyperlink
{
	/** Stores all the entries of this hyperlink table */
	private Hashtable	entries;

	/** Base directory prepended to every hyperlink */
	private String		directory;


	/**
	 * Starts with no entries and an empty directory, so every lookup throws until a file is
	 * loaded.
	 */
	public Hyperlink()
	{
		directory	= "";
		entries		= new Hashtable();
	}

	public Hyperlink(String filename) throws FileNotFoundException, IOException
	{
		directory	= "";
		entries		= new Hashtable();

		loadFile(filename);
	}

	public final void setDirectory(String dir)
	{
		// A null directory becomes "". Platform separators become '/' for the file URL, e.g.
		// "C:\docs\" becomes "C:/docs/". No separator is inserted before the link, so the
		// directory must end with its own '/'.
		directory = dir == null ? "" : dir.replace(File.separatorChar, '/');
	}

	/**	Returns hyperlink directory. */
	public final String getDirectory()
	{
		return directory;
	}

	public final void loadFile(String filename)
	throws FileNotFoundException, IOException
	{
		// Clearing comes first, so a load replaces earlier entries rather than merging. A file
		// that cannot be opened leaves the table empty.
		entries.clear();

		BufferedReader in	= new BufferedReader(new FileReader(filename));
		String line2		= in.readLine();

		while(line2 != null)
		{
			// Each line is "id$file", split at the first '$', so "12$a$b.html" maps "12" to
			// "a$b.html". Lines without '$' are skipped, and a repeated id keeps its last file.
			int separator = line2.indexOf('$');

			if(separator != -1)
				entries.put(line2.substring(0, separator), line2.substring(separator + 1));

			line2 = in.readLine();
		}

		in.close();
	}

	/**
	 * Find a hyperlink by its id.
	 * 
	 * @param id numeric id of the link.
	 * @param hyperlink anchor appended after '#'.
	 * @throws MalformedURLException if it's an invalid URL.
	 * @return link object.
	 */
	public final URL getHyperlink(int id, String hyperlink) throws MalformedURLException
	{
		// Numeric ids are looked up as decimal strings, so the file must use "7", not "07".
		return getHyperlink(Integer.toString(id), hyperlink);
	}

	/**
	 * Find a hyperlink by its name.
	 * 
	 * @param id name of the link.
	 * @param hyperlink anchor appended after '#'.
	 * @throws MalformedURLException if it's an invalid URL.
	 * @return link object.
	 */
	public final URL getHyperlink(String id, String hyperlink) throws MalformedURLException
	{
		String link = (String)entries.get(id);

		// An unknown id throws an unchecked RuntimeException, not MalformedURLException.
		if(link == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));

		// '#' is always appended; a null anchor gives "#null".
		return new URL("file:///" + directory + link + '#' + hyperlink);
	}

	/**
	 * Find a hyperlink by its id.
	 * 
	 * @param id numeric id of the link.
	 * @throws MalformedURLException if it's an invalid URL.
	 * @return link object.
	 */
	public final URL getHyperlink(int id) throws MalformedURLException
	{
		return getHyperlink(Integer.toString(id));
	}

	/**
	 * Find a hyperlink by its name.
	 * 
	 * @param id name of the link.
	 * @throws MalformedURLException if it's an invalid URL.
	 * @return link object.
	 */
	public final URL getHyperlink(String id) throws MalformedURLException
	{
		String link = (String)entries.get(id);
		if(link == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));

		return new URL("file:///" + directory + link);
	}

	/**
	 * Find the file name of a hyperlink by its id.
	 * 
	 * @param id name of the link.
	 * @return file name of the link.
	 */
	public final String getFilename(String id)
	{
		String link = (String)entries.get(id);
		if(link == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));

		// This is the bare file part, without the directory.
		return link;
	}

	/**
	 * Build the web path of a hyperlink by its id.
	 * 
	 * @param path web server path, may be null.
	 * @param id name of the link.
	 * @return web path of the link.
	 */
	public final String getURL(String path, String id)
	{
		// Links not under "en/" get "/en/" in front, e.g. "help.html" with path "/site"
		// gives "/site/en/help.html". A link such as "entry.html" is not under "en/" and gets
		// the prefix too; a link already under "en/" only gets a leading '/'.
		String link = (String)entries.get(id);
		if(link == null)
			throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));

		// Force language subdirectory.
		if(link.startsWith("en/"))
			link = "/" + link;
		else
			link = "/en/" + link;

		// Add web server path. 
		return path == null ? link : path + link;
	}

	/**	Return hyperlink count. */
	public final int length() { return entries.size(); }

	/**	Return hyperlink empty. */
	public final boolean isEmpty() { return entries.isEmpty(); }

	/**	Return hyperlink ids. */
	public final Enumeration ids()
	{
		// Order is the hashtable's, not the order of the file.
		return entries.keys();
	}

	/**	Return hyperlink files. */
	public final Enumeration files()
	{
		return entries.elements();
	}
}
