/*
 * Loads, saves, deletes and lists locale-specific properties bundles stored as files named by a
 * base name, an optional separator plus locale text, and the properties extension. Report files
 * are first mapped to a folder and base name by splitReportPath, and the generic
 * directory/base-name methods then do the work. Loading builds a parent chain by recursing from
 * variant to country to language to root, reading each level from its own file if present. Saving
 * goes through saveBundleFile, which notifies an optional DiskStore and deletes the file when the
 * store throws. Data-mapping helpers pick a single most specific existing file instead of a chain,
 * and folder scans group properties files by prefix or list the locales they cover.
 */
package jet.util;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.util.nls.NLSResource;
import jet.util.nls.NLSToolKit;

public class NLSResourceBundleManager extends NLSToolKit
{
	/**
	 * Used to strip the extension from names, so it assumes every name it is applied to really
	 * ends with that extension.
	 */
	private static final int PROPS_FILE_EXTENSION_LENGTH = NLSResourceBundle.PROPS_FILE_EXTENSION.length();

	//////////////////////////////////////////////////////////////////////////////
	// R E P O R T   N L S
	//////////////////////////////////////////////////////////////////////////////

	public static NLSResourceBundle loadReportNLSResourceBundle(File f, Locale l, String subpath)
	{
		if (f == null)
			return null;
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205001, new String[] { f.getAbsolutePath(), String.valueOf(l) });		
		// resinfo[0] is the folder holding the bundle files and resinfo[1] the base name without
		// extension.
		Object[] resinfo = splitReportPath(f);
		NLSResourceBundle nlsrb = loadNLSResourceBundle((File)resinfo[0], (String)resinfo[1], l, subpath);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205004, new String[] { f.getAbsolutePath(), String.valueOf(l) });
		return nlsrb;
	}
	
	/**
	 * Extension matching is case-insensitive, but the returned name keeps its own case; for
	 * example "Sales.LC" in folder r gives {r/LCNLS, "Sales"}. A name with any other extension is
	 * returned whole with the folder unchanged.
	 */
	private static Object[] splitReportPath(File f)
	{
		File parentFolder = f.getParentFile();
		String reportName = f.getName();
		String lower = reportName.toLowerCase();
		int length = reportName.length();
		if (lower.endsWith(".cls"))
		{
			reportName = reportName.substring(0, length - ".cls".length());
		}
		else if (lower.endsWith(".rpt"))
		{
			reportName = reportName.substring(0, length - ".rpt".length());
		}
		else if (lower.endsWith(".lc"))
		{
			reportName = reportName.substring(0, length - ".lc".length());
			parentFolder = new File(parentFolder, "LCNLS");
		}
		else if (lower.endsWith(".dsh"))
		{
			reportName = reportName.substring(0, length - ".dsh".length());
			parentFolder = new File(parentFolder, "DASHNLS");
		}			
		return new Object[] { parentFolder, reportName };
	}

	/**
	 * Loads the file for the most specific level, then recurses one level up and attaches that
	 * bundle as parent so lookups can fall back. For fr_CA_X this reads the files for fr_CA_X,
	 * fr_CA, fr and the bare base name, giving a four-level chain; a missing file leaves an empty
	 * bundle at its level rather than breaking the chain.
	 */
	public static NLSResourceBundle loadNLSResourceBundle(File dir, String baseName, Locale l, String subpath)
	{		
		String filename;
		Locale locale;
		Locale parentLocale = null;
		
		// A locale with no language, such as one holding only a country, is treated as root and
		// its country is dropped.
		if ((l == null) || (String.valueOf(l).length() == 0) || (l.getLanguage().length() == 0))
		{
			filename = baseName + NLSResourceBundle.PROPS_FILE_EXTENSION;
			locale = new Locale("", "");
		}
		else if (l.getVariant().length() > 0)
		{		  
			filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(l) + 
			             NLSResourceBundle.PROPS_FILE_EXTENSION;
			locale = l;
			// The parent keeps language and country but drops the variant.
			parentLocale = new Locale(l.getLanguage(), l.getCountry());
		}
		else if (l.getCountry().length() > 0)
		{
			filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(l) + 
			             NLSResourceBundle.PROPS_FILE_EXTENSION;
			locale = l;
			parentLocale = new Locale(l.getLanguage(), "");
		}
		else
		{
			filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + l.getLanguage() + 
			             NLSResourceBundle.PROPS_FILE_EXTENSION;
			// The locale is rebuilt from the language alone, so the bundle's locale matches the
			// file that was read.
			locale = new Locale(l.getLanguage(), "");
			parentLocale = new Locale("", "");
		}
		
		File f = new File(dir, filename);
		NLSResourceBundle rootNLSB = newNLSBundleInstance(locale);
		loadBundleFile(rootNLSB, f, subpath);
		// The root branch leaves parentLocale null, which is what ends the recursion.
		if (parentLocale != null)
		{
			NLSResourceBundle parent = loadNLSResourceBundle(dir, baseName, parentLocale, subpath);
			rootNLSB.resetParent(parent);
		}
		return rootNLSB;
	}
	
	public static void saveReportNLSResourceBundle(DiskStore diskStore, NLSResourceBundle b, File f, Locale l, boolean reset, boolean override) throws IOException
	{
		// A null locale becomes the root locale, so the bare base-name file is written.
		if (l == null)
			l= new Locale("", "", "");
		Object[] resinfo = splitReportPath(f);
		saveNLSResourceBundle(diskStore, b, (File)resinfo[0], (String)resinfo[1], l, reset, override);
	}
	
	/**
	 * Writes a duplicate of b relabelled to l; unless reset is set, the bundle already on disk for
	 * l (with its parent chain) is merged in first, with override passed to mergeWith. The file
	 * name always uses the full locale text, so a language-only locale writes the file for that
	 * language.
	 */
	public static void saveNLSResourceBundle(DiskStore diskStore, NLSResourceBundle b, File dir, String baseName, Locale l, boolean reset, boolean override) throws IOException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205005, new Object[] { baseName, l, Boolean.valueOf(reset), Boolean.valueOf(override) });
		NLSResourceBundle copy = (NLSResourceBundle)b.duplicate();		
		copy.resetLocale(l);		
		if (!reset)
		{
			// A null subpath is passed; loading does not need one here.
			NLSResourceBundle l2 = loadNLSResourceBundle(dir, baseName, l, null);	
			copy.mergeWith(l2, override);
		}
		String filename;
		if ((l == null) || (String.valueOf(l).length() == 0) || (l.getLanguage().length() == 0))
			filename = baseName + NLSResourceBundle.PROPS_FILE_EXTENSION;
		else
			filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(l) + 
			             NLSResourceBundle.PROPS_FILE_EXTENSION;
		File f = new File(dir, filename);
		saveBundleFile(diskStore, copy, f);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205007, new Object[] { baseName, l, f.getAbsolutePath() });		
	}
	
	/**
	 * Never throws: a missing file returns before reading and a read error is only traced, so
	 * callers get the bundle without that file's entries. An error while closing is ignored.
	 */
	private static void loadBundleFile(NLSResourceBundle b, File f, String header)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205002, new String[] { f.getAbsolutePath() });	
		if (!f.exists())
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205003, new String[] { "FileNotFound", f.getAbsolutePath() });
			return;
		}
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(f);
			b.load(in);
		}
		catch (IOException x)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205003, new String[] { x.getMessage(), f.getAbsolutePath() });
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException ex) {}
		}
	}

	/**
	 * Creates the parent folder when needed, writes the bundle and closes the stream even if
	 * storing fails, then registers the file with diskStore. If the store throws
	 * OutOfSpaceException or IOException, the written file is deleted and a new IOException is
	 * thrown, so the caller sees the save as failed.
	 */
	private static void saveBundleFile(DiskStore diskStore, NLSResourceBundle b, File f) throws IOException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205006, new String[] { f.getAbsolutePath() });
		File dir = f.getParentFile();
		if (!dir.exists())
			dir.mkdirs();		
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(f);
			b.store(out);
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			finally
			{
				out = null;
			}
		}
		if (diskStore != null)
		{				
			try
			{
				diskStore.fileUpdated(f);						
			}
			catch (OutOfSpaceException e)
			{
				f.delete();
				if (JRLog.isTrace(6))
					JRLog.trace(6, "Because no enough space, " + f + "didnot created.");										
				throw new IOException("No enough space");
			}
			catch (IOException e)
			{
				f.delete();
				if (JRLog.isTrace(6))
					JRLog.trace(6, "Because no enough space, " + f + "didnot created!");
				throw new IOException("No enough space");
			}
		}
	}
	
	public static Locale[] getAvailableLocalesOfReport(File f)
	{
		// A directory has no report bundles of its own, so an empty array is returned.
		if (f.isDirectory())
			return new Locale[0];
		Object[] resinfo = splitReportPath(f);
		File[] filelist = listMatchingFiles((String)resinfo[1], NLSResourceBundle.PROPS_FILE_EXTENSION, (File)resinfo[0]);
		return parseAvailableLocales(filelist, (String)resinfo[1]);
	}
	
	public static Locale[] getAvailableLocalesOf(File dir, final String baseName)
	{		
		File[] filelist = listMatchingFiles(baseName, NLSResourceBundle.PROPS_FILE_EXTENSION, dir);
		return parseAvailableLocales(filelist, baseName);
	}
	
	/**
	 * The extension is compared with the lower-cased name, so it only matches when given in lower
	 * case; the prefix check keeps case. The prefix "Sales" also matches a file for "SalesTotal";
	 * parseAvailableLocales later skips such names. listFiles returns null when dir is not a
	 * readable directory.
	 */
	private static File[] listMatchingFiles(final String prefix, final String extension, File dir)
	{		
		return dir.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				String lower = name.toLowerCase();
				if (lower.endsWith(extension) && name.startsWith(prefix))
					return true;	
				return false;
			}
		});		
	}
	
	public static boolean deleteReportNLSResourceBundle(DiskStore diskStore, File f, Locale l) 
	{
		if (f == null)
			return false;
		Object[] resinfo = splitReportPath(f);		
		return  deleteNLSResourceBundle(diskStore, (File)resinfo[0], (String)resinfo[1], l);		
	}
	
	/**
	 * Picks the file name by the same rule as saving, removes it from diskStore first, and returns
	 * the result of the file delete; false when no such file exists.
	 */
	public static boolean deleteNLSResourceBundle(DiskStore diskStore, File dir, String baseName, Locale l) 
	{
		String filename;
		if ((l == null) || (String.valueOf(l).length() == 0) || (l.getLanguage().length() == 0))
			filename = baseName + NLSResourceBundle.PROPS_FILE_EXTENSION;
		else
			filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(l) + NLSResourceBundle.PROPS_FILE_EXTENSION;
		File f = new File(dir, filename);				
		if (f.exists())
		{
			if (diskStore != null)
				diskStore.delete(f);
			return f.delete();
		}
		return false;
	}
	
	/**
	 * For each file the base name and extension are cut away; an empty remainder marks the root
	 * file, added once at the end. A remainder starting with the separator is split at
	 * underscores: separator plus "fr_CA_WIN" gives language fr, country CA, variant WIN. Entries
	 * whose language or country is not an ISO code are dropped; other remainders are ignored.
	 */
	private static Locale[] parseAvailableLocales(File[] filelist, String baseName)
	{
		int filenumber = (filelist == null)? 0 : filelist.length;
		List avalist = new Vector(filenumber);		
		boolean hasRootNLSFile = false;
		for (int i = 0; i < filenumber; i++)
		{
			String filename = filelist[i].getName();
			String locstr = filename.substring(baseName.length(), 
			                                    filename.length() - PROPS_FILE_EXTENSION_LENGTH);			
			String language = "";
			String country = "";
			String variant = "";
			if (locstr.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR))
			{
				// Searching from index 1 skips the one-character separator at the front.
				int index1 = locstr.indexOf('_', 1);
				if (index1 > 0) 
				{
					language = locstr.substring(1, index1);
					int index2 = locstr.indexOf('_', index1 + 1);
					if (index2 > 0) 
					{
						country = locstr.substring(index1 + 1, index2);
						variant = locstr.substring(index2 + 1);
					} 
					else 
					{
						country = locstr.substring(index1 + 1, locstr.length());
					}
				} 
				else 
				{
					language = locstr.substring(1);
				}
				if (isValidLocale(language, country, variant))
					avalist.add(new Locale(language, country, variant));
			}
			else if (!hasRootNLSFile && locstr.isEmpty())
				hasRootNLSFile = true;
		}
		if (hasRootNLSFile)
			avalist.add(new Locale("", "", ""));
		return (Locale[])avalist.toArray(new Locale[0]);
	}
	
	/**
	 * The language must match an ISO language code and a non-empty country an ISO country code,
	 * both ignoring case; the variant is not checked.
	 */
	private static boolean isValidLocale(String language, String country, String variant)
	{
		if (isIsoLanguage(language))
		{
			if ((country == null) || (country.length() == 0))
				return true;
			return isIsoCountry(country);
		}
		return false;
	}
	
	private static boolean isIsoLanguage(String language)
	{
		String[] languages = Locale.getISOLanguages();
		for (int i = 0; i < languages.length; i++)
		{
			if (languages[i].equalsIgnoreCase(language))					
				return true;
		}
		return false;
	}

	private static boolean isIsoCountry(String country)
	{
		String[] countries = Locale.getISOCountries();
		for (int i = 0; i < countries.length; i++)
		{
			if (countries[i].equalsIgnoreCase(country))					
				return true;
		}
		return false;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// D A T A   M A P P I N G   N L S
	//////////////////////////////////////////////////////////////////////////////

	public static File[] getAvailableNLSFilesForBaseName(File dir, String baseName, Locale l)
	{
		Locale locale = l;
		List fileList = new Vector(4);
		do
		{
			String filename;
			Locale parentLocale = null;
			if ((locale == null) || (String.valueOf(locale).length() == 0) || (locale.getLanguage().length() == 0))
				filename = baseName + NLSResourceBundle.PROPS_FILE_EXTENSION;
			else if (locale.getVariant().length() > 0)
			{		  
				filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(locale) + 
				             NLSResourceBundle.PROPS_FILE_EXTENSION;
				parentLocale = new Locale(locale.getLanguage(), locale.getCountry());
			}
			else if (locale.getCountry().length() > 0)
			{
				filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(locale) + 
				             NLSResourceBundle.PROPS_FILE_EXTENSION;
				parentLocale = new Locale(locale.getLanguage(), "");
			}
			else
			{
				filename = baseName + NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.getLanguage() + 
				             NLSResourceBundle.PROPS_FILE_EXTENSION;
				parentLocale = new Locale("", "");
			}
			File f = new File(dir, filename);
			if (!f.exists())
			{
				locale = parentLocale;
				// In a do-while, continue jumps to the loop test, so the walk still advances to
				// the parent.
				continue;
			}
			fileList.add(f);
			locale = parentLocale;
		} while (locale != null);
		
		return (File[])fileList.toArray(new File[0]);
	}
	
	public static NLSResourceBundle loadDataMappingNLSBundle(String folderpath, String fileNamePrefix, Locale locale) throws IOException
	{
		NLSResourceBundle b = newDataMappingNLSBundle(locale);
		resetDataMappingNLSBundle(b, folderpath, fileNamePrefix, locale);
		return b; 
	}	
	
	/**
	 * Unlike loadNLSResourceBundle this reads a single file with no parent chain: the full locale,
	 * else its language, else the root file. For de_AT with only the de file present, the bundle
	 * is relabelled de and filled from that file. The bundle is cleared even when no file exists,
	 * ending empty and labelled root. locale must not be null.
	 */
	public static void resetDataMappingNLSBundle(NLSResourceBundle b, String folderpath, String fileNamePrefix, Locale locale) throws IOException
	{
		Locale l = locale;
		File f = new File(folderpath, fileNamePrefix + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(locale) + NLSResourceBundle.PROPS_FILE_EXTENSION);
		if (!f.exists())
		{
			l = new Locale(locale.getLanguage(), "");
			f = new File(folderpath, fileNamePrefix + NLSResourceBundle.FILENAME_CONCAT_CHAR + locale.getLanguage() + NLSResourceBundle.PROPS_FILE_EXTENSION);
			if (!f.exists())
			{
				l = new Locale("", "");
				f = new File(folderpath, fileNamePrefix + NLSResourceBundle.PROPS_FILE_EXTENSION);	
			}
		}
		b.resetLocale(l);
		b.clear();
		if ((f != null) && f.exists())
		{
			FileInputStream fin = new FileInputStream(f);
			try
			{
				b.load(fin);
			}
			finally
			{
				fin.close();
			}
		}
	}	
	
	public static void saveDataMappingNLSBundle(DiskStore diskStore, NLSResourceBundle b, String folderpath, String fileNamePrefix, Locale l) throws IOException
	{
		NLSResourceBundle copy = b;
		// b is written as is when its locale already equals l; otherwise a duplicate relabelled to
		// l is saved. l must not be null.
		if (!l.equals(b.getLocale()))
		{
			copy = (NLSResourceBundle)b.duplicate();
			copy.resetLocale(l);
		}
		String filename;
		if ((String.valueOf(l).length() == 0) || (l.getLanguage().length() == 0))
			filename = fileNamePrefix + NLSResourceBundle.PROPS_FILE_EXTENSION;
		else
			filename = fileNamePrefix + NLSResourceBundle.FILENAME_CONCAT_CHAR + String.valueOf(l) + NLSResourceBundle.PROPS_FILE_EXTENSION;
		File f = new File(folderpath, filename);
		saveBundleFile(diskStore, copy, f);		
	}	

	public static boolean deleteDataMappingNLSBundleFile(DiskStore diskStore, String folderpath, String fileNamePrefix, Locale locale)
	{
		return deleteNLSResourceBundle(diskStore, new File(folderpath), fileNamePrefix, locale);
	}
	
	public static List<String> getAvailableNLSResourceFilePrefix(File nlsFolder)
	{
		Map m = getNLSResourcePrefixToFileMapping(nlsFolder, null);
		List resource = new Vector(m.size() + 1);		
		// The list always starts with an empty string, followed by each prefix found in the map's
		// key order.
		resource.add("");
		resource.addAll(m.keySet());
		return resource;
	}
	
	/**
	 * Groups properties files by prefix after removing a trailing locale: the last three name
	 * parts are tried as language/country/variant, then two, then one, and the first valid match
	 * is used. With l null every file is kept; otherwise a file with a locale suffix is kept only
	 * if that locale equals l, while names without a valid suffix are always kept under their full
	 * name. With an underscore separator, "Field_fr_CA" gives two-part detection and prefix
	 * "Field".
	 */
	public static Map<String, List<File>> getNLSResourcePrefixToFileMapping(File nlsFolder, Locale l)
	{
		if ((nlsFolder == null) || !nlsFolder.isDirectory())
			return new Hashtable();
		File[] files = nlsFolder.listFiles();
		if ((files == null) || (files.length == 0))
			return new Hashtable();
		
		Map resource = new Hashtable();
		
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
				continue;
			String filename = files[i].getName();
			// The extension check here ignores case.
			if (!filename.toLowerCase().endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION.toLowerCase()))
				continue;
			filename = filename.substring(0, filename.length() - PROPS_FILE_EXTENSION_LENGTH);
			
			String[] filenameparts = JStringToolKit.splitString(filename, NLSResourceBundle.FILENAME_CONCAT_CHAR);
			int partsnumber = filenameparts.length;
			boolean isNLS = true;
			String prefixname = filename;
			int partsForLocale = 0;
			int startLanDetect;
			// Detection starts at the largest part count available; a name with no separator gives
			// 0 and skips the loop.
			if (partsnumber >= 4)
				startLanDetect = 3;
			else
				startLanDetect = partsnumber - 1;
			for (int j = startLanDetect; j >= 1; )
			{
				if (j == 3)
				{
					if (isValidLocale(filenameparts[partsnumber - 3], filenameparts[partsnumber - 2], filenameparts[partsnumber - 1]))
					{
						Locale cl = new Locale(filenameparts[partsnumber - 3], filenameparts[partsnumber - 2], filenameparts[partsnumber - 1]);
						// Only the length is used, so case normalisation by the Locale constructor
						// does not change it; the extra 1 covers the separator before the locale.
						partsForLocale = cl.toString().length() + 1;
						isNLS = (l == null) ? true : (cl.equals(l));
						break;
					}
					j = 2;
					continue;
				}
				if (j == 2)
				{
					if (isValidLocale(filenameparts[partsnumber - 2], filenameparts[partsnumber - 1], null))
					{
						Locale cl = new Locale(filenameparts[partsnumber - 2], filenameparts[partsnumber - 1]);
						partsForLocale= cl.toString().length() + 1;
						isNLS = (l == null) ? true : (cl.equals(l));
						break;
					}
					j = 1;
					continue;
				}
				if (isValidLocale(filenameparts[partsnumber - 1], null, null))
				{
					partsForLocale = filenameparts[partsnumber - 1].length() + 1;
					// A language-only suffix matches l by language alone, ignoring l's country and
					// variant.
					isNLS = (l == null) ? true : filenameparts[partsnumber - 1].equalsIgnoreCase(l.getLanguage());
				}
				// Setting j to 0 ends the loop whether or not the language was valid.
				j = 0;
			}
			
			if (isNLS)
			{
				if (partsForLocale != 0)
					 prefixname = filename.substring(0, filename.length() - partsForLocale);
				List t = (List)resource.get(prefixname);
				if (t == null)
				{
					//key sensitive
					t = new Vector();
					resource.put(prefixname, t);
				}
				t.add(files[i]);
			}
		}
		return resource;
	}	
	
	public static Locale[] getAvailableLocalesOfFieldNLS(File nlsFolder, String prefix)
	{
		if (nlsFolder == null || !nlsFolder.isDirectory())
			return new Locale[0];
		File[] filelist = listMatchingFiles(prefix, NLSResourceBundle.PROPS_FILE_EXTENSION, nlsFolder);
		return parseAvailableLocales(filelist, prefix);	
	}
	
	/**
	 * Returns the longest available locale whose text the name, without extension, ends with,
	 * ignoring case; ties go to the later entry and no match gives the root locale. For
	 * "Sales_fr_CA.properties" both fr_CA and ca can match, and fr_CA wins by length.
	 */
	public static Locale parseNLSBoundleFileLocale(String filename)
	{		
		String filenameNoExt = filename.substring(0, filename.length() - PROPS_FILE_EXTENSION_LENGTH);
		
		Locale[] localeList = Locale.getAvailableLocales();
		int localeListLen = localeList.length;
		Vector matchedLocales = new Vector();
		for (int i = 0; i < localeListLen; i++)
		{
			if (filenameNoExt.toLowerCase().endsWith(localeList[i].toString().toLowerCase()))
				matchedLocales.add(localeList[i]);
		}
		int l = matchedLocales.size();
		Locale finalLocale = new Locale("", "", "");
		for (int i = 0; i < l; i++)
		{
			Locale locale = (Locale)matchedLocales.get(i);
			if (finalLocale.toString().length() <= locale.toString().length())
				finalLocale = locale;
		}
		return finalLocale;
	}
	
	/**
	 * Each factory below sets isNewVersion on the new bundle before returning it.
	 */
	public static NLSResourceBundle newNLSBundleInstance(Locale l)
	{
		NLSResourceBundle b = new NLSResourceBundle(l);
		b.isNewVersion = true;		
		return b;
	}
	
	public static NLSResourceBundle newDataMappingNLSBundle(Locale l)
	{
		DataMappingNLSBundle b = new DataMappingNLSBundle(l);
		b.isNewVersion = true;		
		return b;
	}

	public static NLSResourceBundle newNLSBundleInstance(Locale l, InputStream in) throws IOException
	{
		NLSResourceBundle b = new NLSResourceBundle(l);
		b.isNewVersion = true;	
		b.load(in);
		return b;
	}
	
	public static NLSResourceBundle newDataMappingNLSBundle(Locale l, InputStream in) throws IOException
	{
		DataMappingNLSBundle b = new DataMappingNLSBundle(l);
		b.isNewVersion = true;	
		b.load(in);
		return b;
	}

	public static NLSResourceBundle newDataMappingNLSBundle(Locale l, Map columnMapping)
	{
		DataMappingNLSBundle b = new DataMappingNLSBundle(l);
		b.isNewVersion = true;
		b.setReplaceMapping(3, columnMapping, true);
		return b;
	}
		
	/**
	 * Sorts entries into one map per KEYPREFIXES entry, using the first prefix a key starts with,
	 * so prefix order matters when one is a prefix of another. For a prefix of length n the key is
	 * stored from index n+2, skipping two characters after the prefix; keys matching no prefix are
	 * dropped.
	 */
	public static NLSResourceBundle newNLSResourceBundle(Properties pro, Locale l)
	{
		Map[] nlsObjHash = new Map[NLSResource.KEYPREFIXES.length];
		for (int i = 0; i < NLSResource.KEYPREFIXES.length; i++)
			nlsObjHash[i] = new java.util.Hashtable();
		
		for (Iterator iter = pro.entrySet().iterator(); iter.hasNext(); ) 
		{
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			for (int i = 0; i < NLSResource.KEYPREFIXES.length; i++)
			{
				if (key.startsWith(NLSResource.KEYPREFIXES[i]))
				{
					nlsObjHash[i].put(key.substring(NLSResource.KEYPREFIXES[i].length() + 2), String.valueOf(entry.getValue()));
					break;
				}
			}
		}
		NLSResourceBundle strNSB = newNLSBundleInstance(l);
		setReplaceMapping(strNSB, nlsObjHash, true);
		return strNSB;
	}
}
