/*
 * Keeps, for one base folder and locale, the NLS resource bundles used to translate field values,
 * keyed by file prefix, and moves whole sets of these managers to and from a zip stream. Lookups
 * go through loadResourceBundle, which keeps recently used bundles in memory and evicts the least
 * recent once cacheSize prefixes are tracked. It loads misses from disk through
 * NLSResourceBundleManager and records prefixes it drops or does not keep in pendingPrefixes. A
 * fair read-write lock guards each instance: lookups take only the read lock and make their map
 * changes inside a monitor on recentKeys, while removals, merges and destroy take the write lock.
 * Writing groups managers that share a folder and locale, merges each group into one of its
 * members, and stores a header that maps each array slot to a group. Reading rebuilds one manager
 * per group and gives the same object to every slot of that group.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;

/**
 * Instances change their own state under their own lock, and the static methods serialize arrays
 * of instances. The private constructor builds the instances that come back from a stream.
 */
public class JFieldValueNLSManager
{
	public static final String BASEDIR_BEFOREV12 = "FVNLS";
	public static final String CATEGORY_FIELD_VALUE = "FIELD_VALUE";

	/**
	 * plan values, chosen from the name of the first zip entry.
	 */
	private static final int LEGACY_FORMAT = 0;
	private static final int CURRENT_FORMAT = 1;
	private static final String LEGACY_ENTRY_NAME = "DataMappingNLSManager";
	private static final String FORMAT_ENTRY_NAME = "DataMappingNLSManager1D1";
	/**
	 * Only these class names pass resolveClass in newEntryInputStream. java.lang.Number must be
	 * listed because deserializing an Integer also resolves the descriptor of its superclass.
	 */
	private static final Set<String> STREAM_CLASSES = new HashSet<String>(Arrays.asList(
			"java.lang.Integer", "java.lang.Number", "java.lang.String", "java.util.Locale",
			"java.util.Hashtable", "java.util.Properties"));
	private String baseFolder;
	private Locale locale;

	/**
	 * Groups array indexes by KeyForGroup, so managers with the same folder and locale share one
	 * list. Each list holds indexes in ascending order, but the order of the lists follows HashMap
	 * iteration and is not fixed.
	 */
	private static List<List<Integer>> groupManagers(JFieldValueNLSManager[] mgrs)
	{
		Map<KeyForGroup, List<Integer>> map = new HashMap<KeyForGroup, List<Integer>>();

		for (int i = 0; i < mgrs.length; ++i)
		{
			JFieldValueNLSManager manager = mgrs[i];

			KeyForGroup k = new KeyForGroup(manager.baseFolder, manager.locale);
			List<Integer> v = map.get(k);
			if (v == null)
				v = new Vector<Integer>();
			v.add(i);
			map.put(k, v);
		}
		List<List<Integer>> list = new LinkedList<List<Integer>>(map.values());
		map.clear();

		return list;
	}

	/*
	 * Find the most count, then bind the others together on it.
	 */
	private static int mergeGroup(List<Integer> group, JFieldValueNLSManager[] mgrs) throws JRInterruptedException
	{
		// Picks the member with the largest count of in-memory plus pending prefixes, then merges
		// the others into it with putContents. Ties keep the earliest member, and a group whose
		// members are all empty keeps its first index. For example, counts 2, 4 and 4 at indexes
		// 3, 5 and 7 choose 5.
		int count = 0, index = group.get(0);
		for (int i = 0; i < group.size(); ++i)
		{
			int j = group.get(i);
			int cc = mgrs[j].bundles.size() + mgrs[j].pendingPrefixes.size();
			if (count < cc)
			{
				count = cc;
				index = j;
			}
		}
		for (int i = 0; i < group.size(); ++i)
		{
			int j = group.get(i);
			if (j != index)
			{
				// The contents, including in-memory bundles, merge into the chosen manager and
				// stay there after the write.
				if (mgrs[j] != mgrs[index])
					mgrs[index].putContents(mgrs[j]);
			}
		}

		return index;
	}

	private static ObjectInputStream newEntryInputStream(InputStream in) throws IOException
	{
		// Every object read from the zip goes through this stream, so any class name outside
		// STREAM_CLASSES fails with InvalidClassException before that class is loaded.
		return new ObjectInputStream(in)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				if (!STREAM_CLASSES.contains(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in field value NLS data");
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Reads the current zip entry until read returns -1 at its end, so the bytes can still be
	 * decoded after the entry is closed; an empty entry yields an empty array.
	 */
	private static byte[] readEntryBytes(ZipInputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int read;
		while ((read = in.read(buf, 0, buf.length)) >= 0) {
			bos.write(buf, 0, read);
		}
		bos.flush();
		return bos.toByteArray();

	}

	/*
	 * Write each of these Managers to the destined output stream.
	 */
	public static void writeFieldValueNLSManager(JFieldValueNLSManager[] mgrs, OutputStream out) throws IOException,
			JRInterruptedException
	{
		// distribute[i] receives the group number of manager i, and groupIndex[g] receives the
		// array index of the manager that holds the merged contents of group g. Example: if A and
		// B share folder and locale and C does not, and the groups come out as [A,B],[C], then
		// distribute is [0,0,1] and groupIndex is [whichever of 0 or 1 was chosen, 2].
		int[] distribute = new int[mgrs.length];

		List<List<Integer>> list = groupManagers(mgrs);
		int[] groupIndex = new int[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			List<Integer> group = list.get(i);
			groupIndex[i] = mergeGroup(group, mgrs);

			for (int j = 0; j < group.size(); j++)
			{
				distribute[group.get(j)] = i;
			}
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(bos);
			// The header entry holds autoboxed Integers: the manager count, one group number per
			// manager, then the group count. readFieldValueNLSManager reads them in this order.
			oos.writeObject(mgrs.length);
			for (int i = 0; i < mgrs.length; i++)
			{
				oos.writeObject(distribute[i]);
			}
			oos.writeObject(groupIndex.length);
			oos.flush();
			oos.close();
			oos = null;

			bos.flush();
			byte[] bytes = bos.toByteArray();

			ZipOutputStream zos = new ZipOutputStream(out);
			// The header entry must come first, because the reader picks its format from the name
			// of the first entry.
			zos.putNextEntry(new ZipEntry(FORMAT_ENTRY_NAME));
			zos.write(bytes);
			zos.flush();
			zos.closeEntry();

			// Group folders are named by group number and written in group order, which is the
			// order readManagers appends managers, so distribute values index the list that is
			// read back.
			for (int i = 0; i < groupIndex.length; i++)
			{
				writeManagerEntries(mgrs[groupIndex[i]], zos, String.valueOf(i));
			}
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
				}
			}
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
				}
			}
		}
	}

	/**
	 * Writes one group's folder. "folder/JFieldValueNLSManager" holds the locale and base folder,
	 * "folder/0" holds a Hashtable of the full contents of every in-memory bundle, and "folder/1"
	 * onward hold pending prefixes loaded from disk in chunks.
	 */
	private static void writeManagerEntries(JFieldValueNLSManager mgr, ZipOutputStream zos, String folder) throws IOException
	{
		ByteArrayOutputStream oos = new ByteArrayOutputStream();
		ObjectOutputStream oos2 = null;
		try
		{
			oos2 = new ObjectOutputStream(oos);

			// head captures only the stream header written by the ObjectOutputStream constructor.
			// It is written back after every buffer reset, so each zip entry starts with a header
			// and can be read by its own ObjectInputStream.
			byte[] head = oos.toByteArray();

			int pendings = mgr.pendingPrefixes.size();
			// capSize is at most 5 and falls back to 5 when cacheSize is zero or negative, so it
			// always lies between 1 and 5. With 12 pending prefixes and capSize 5, entries is 4,
			// so entries 1 to 3 hold prefixes 0-4, 5-9 and 10-11. With 10 pending, the third entry
			// holds an empty table; with none, entry 1 is empty.
			int capSize = Math.min(5, mgr.cacheSize);
			if (capSize <= 0)
				capSize = 5;
			int entries = (pendings / capSize + 1) + 1;

			Hashtable<String, Properties> hashtable = new Hashtable<String, Properties>(capSize);

			oos2.writeObject(mgr.locale);
			oos2.writeObject(mgr.baseFolder);
			oos2.flush();

			byte[] bytes = oos.toByteArray();
			zos.putNextEntry(new ZipEntry(folder + "/" + "JFieldValueNLSManager"));
			zos.write(bytes);
			zos.flush();
			zos.closeEntry();

			for (Map.Entry<String, NLSResourceBundle> entry : mgr.bundles.entrySet())
			{
				hashtable.put(entry.getKey(), entry.getValue().buildAFullContents());
			}

			// reset on the object stream clears its handle table, so nothing written in one entry
			// is referred to from the next.
			oos2.reset();
			oos.reset();
			oos.write(head);
			oos2.writeObject(hashtable);
			oos2.flush();

			bytes = oos.toByteArray();
			zos.putNextEntry(new ZipEntry(folder + "/" + 0));
			zos.write(bytes);
			zos.flush();
			zos.closeEntry();

			hashtable.clear();
			for (int i = 1; i < entries; i++)
			{
				int end = Math.min(i * capSize, pendings);
				for (int j = (i - 1) * capSize; j < end; j++)
				{
					String name = mgr.pendingPrefixes.get(j);
					// A pending prefix that fails to load is logged and written with the contents
					// of a freshly created bundle, so every pending prefix still gets a key in the
					// table.
					NLSResourceBundle bundle = NLSResourceBundleManager.newDataMappingNLSBundle(mgr.locale);
					try
					{
						NLSResourceBundleManager.resetDataMappingNLSBundle(bundle, mgr.baseFolder, name, mgr.locale);
					}
					catch (IOException ioe)
					{
						if (JRLog.isError(2))
						{
							JRLog.error(2, 2210600, ioe.getMessage());
						}
					}

					hashtable.put(name, bundle.buildAFullContents());
				}

				oos.reset();
				oos.write(head);
				oos2.reset();
				oos2.writeObject(hashtable);
				oos2.flush();
				bytes = oos.toByteArray();

				zos.putNextEntry(new ZipEntry(folder + "/" + i));
				zos.write(bytes);
				zos.flush();
				zos.closeEntry();

				hashtable.clear();
			}
		}
		finally
		{
			if (oos2 != null)
			{
				try
				{
					oos2.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
				}
			}
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
				}
			}
		}
	}

	/**
	 * The header gives the number of managers and the group of each. readManagers then builds one
	 * manager per group, and each slot receives its group's manager, so managers that were grouped
	 * come back as one shared object.
	 */
	public static JFieldValueNLSManager[] readFieldValueNLSManager(InputStream in) throws IOException,
			ClassNotFoundException
	{
		int plan;
		byte[] entryBytes;

		ZipInputStream zis = new ZipInputStream(in);
		String name = zis.getNextEntry().getName();
		if (name.equals(LEGACY_ENTRY_NAME))
			plan = LEGACY_FORMAT;
		else if (name.equals(FORMAT_ENTRY_NAME))
			plan = CURRENT_FORMAT;
		else
			throw new UnsupportedOperationException("This is build on inner-test version. Does not supported now");
		entryBytes = readEntryBytes(zis);
		zis.closeEntry();

		ByteArrayInputStream bais = new ByteArrayInputStream(entryBytes);
		ObjectInputStream ois = null;
		int managerslen, groupslen;
		int[] distribution;
		try
		{
			ois = newEntryInputStream(bais);
			managerslen = ((Integer) ois.readObject()).intValue();
			distribution = new int[managerslen];
			for (int i = 0; i < managerslen; i++)
			{
				distribution[i] = ((Integer) ois.readObject()).intValue();
			}

			groupslen = ((Integer) ois.readObject()).intValue();
		}
		finally
		{
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
				}
			}
			if (bais != null)
			{
				try
				{
					bais.close();
				}
				catch (Throwable e)
				{
				}
				finally
				{
				}
			}
		}

		// Receives one manager per group, in the order their folders appear in the zip.
		List<JFieldValueNLSManager> vector = new Vector<JFieldValueNLSManager>(groupslen);
		readManagers(zis, vector, plan);

		JFieldValueNLSManager[] tmp = new JFieldValueNLSManager[managerslen];
		for (int i = 0; i < managerslen; i++)
		{
			tmp[i] = vector.get(distribution[i]);
		}

		vector.clear();
		vector = null;

		return tmp;
	}

	/**
	 * Walks the remaining entries in zip order. An "X/JFieldValueNLSManager" entry starts a new
	 * manager and makes X the current folder; each later entry under X is a Hashtable of bundle
	 * contents added to that manager's map. rootName starts as "$DATAMAPPING$", which no folder
	 * written by writeManagerEntries uses, so a folder entry has to come before its bundle
	 * entries.
	 */
	private static void readManagers(ZipInputStream in, List<JFieldValueNLSManager> result, int plan) throws IOException,
			ClassNotFoundException
	{
		Locale locale;
		String base;

		byte[] bytes;
		ByteArrayInputStream bis;
		ObjectInputStream ois;
		String rootName = "$DATAMAPPING$";
		int index;
		HashMap<String, NLSResourceBundle> bundles = null;
		Hashtable<String, Properties> entries = null;
		ZipEntry et;
		while ((et = in.getNextEntry()) != null)
		{
			String name = et.getName();
			if (name.substring(0, name.indexOf("/")).equals(rootName))
			{
				entries = null;
				bytes = readEntryBytes(in);
				in.closeEntry();

				bis = new ByteArrayInputStream(bytes);
				ois = null;
				try
				{
					ois = newEntryInputStream(bis);
					entries = (Hashtable<String, Properties>) ois.readObject();
					Iterator<Map.Entry<String, Properties>> iter = entries.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry<String, Properties> entry = iter.next();
						NLSResourceBundle bundle = NLSResourceBundleManager.newDataMappingNLSBundle((Locale) null);
						Properties properties = entry.getValue();
						bundle.propResources = properties;
						bundle.fireContentUpdated();
						bundle.strEncoding = properties.getProperty(NLSResourceBundle.KEY_ENCODING);
						bundle.isNewVersion = properties.getProperty("copyright") != null;

						// bundles is the map handed to the manager created for the current folder,
						// so these entries land in that manager.
						bundles.put(entry.getKey(), bundle);
					}
				}
				finally
				{
					// Only the local Hashtable is cleared; the Properties objects stay referenced
					// by the bundles.
					if (entries != null)
					{
						entries.clear();
						entries = null;
					}
					if (ois != null)
					{
						try
						{
							ois.close();
						}
						catch (Throwable e)
						{
						}
						finally
						{
						}
					}
					if (bis != null)
					{
						try
						{
							bis.close();
						}
						catch (Throwable e)
						{
						}
						finally
						{
						}
					}
				}
			}
			else
			{
				if ((index = name.indexOf("/JFieldValueNLSManager")) > 0)
				{
					rootName = name.substring(0, index);
				}
				else
					throw new ClassNotFoundException("Can not create JFieldVauleNLSManager");
				bytes = readEntryBytes(in);
				in.closeEntry();

				bis = new ByteArrayInputStream(bytes);
				ois = null;
				try
				{
					ois = newEntryInputStream(bis);
					locale = (Locale) ois.readObject();
					base = (String) ois.readObject();

					// A legacy stream's stored base folder is read but replaced, so every manager
					// from such a stream gets BASEDIR_BEFOREV12.
					if (plan == LEGACY_FORMAT)
					{
						base = BASEDIR_BEFOREV12;
					}
					bundles = new HashMap<String, NLSResourceBundle>();
					// Managers read back come from the private constructor, which defaults
					// cacheSize to 0, so lookups on them do not keep newly loaded bundles.
					result.add(new JFieldValueNLSManager(base, locale, bundles));
				}
				finally
				{
					if (ois != null)
					{
						try
						{
							ois.close();
						}
						catch (Throwable e)
						{
						}
						finally
						{
						}
					}
					if (bis != null)
					{
						try
						{
							bis.close();
						}
						catch (Throwable e)
						{
						}
						finally
						{
						}
					}
				}
			}
		}
	}

	/**
	 * Grouping key. Two keys are equal when their locale strings match ignoring case and their
	 * folders compare equal as File objects. hashCode lowercases both parts, which keeps it
	 * consistent with equals whether or not File comparison ignores case.
	 */
	private static class KeyForGroup
	{
		private final String folder;
		private final Locale locale;

		public KeyForGroup(String folder, Locale locale)
		{
			this.folder = folder;
			this.locale = locale;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof KeyForGroup)
			{
				if (((KeyForGroup) o).locale.toString().equalsIgnoreCase(locale.toString()))
					return (new File(folder)).equals(new File(((KeyForGroup) o).folder));
				return false;
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return folder.toLowerCase().concat(locale.toString().toLowerCase()).hashCode();
		}
	}

	/**
	 * Fair read-write lock: lookups share the read lock, while removals and merges wait for all
	 * readers to leave.
	 */
	private final ReentrantReadWriteLock lock;
	/**
	 * In-memory bundles by prefix, including the self-defined bundle under SELF_KEY. Lookups
	 * change this map while holding only the read lock, so those changes synchronize on
	 * recentKeys.
	 */
	private final Map<String, NLSResourceBundle> bundles;
	/**
	 * Prefixes kept by lookups, oldest use first; its length is compared with cacheSize to decide
	 * eviction.
	 */
	private final LinkedList<String> recentKeys;

	/**
	 * First element of recentKeys, or null when it is empty; this is the next prefix to evict.
	 */
	private String leastRecent;
	/**
	 * Number of tracked bundles allowed before eviction; 0 means lookups load from disk without
	 * keeping the bundle.
	 */
	private int cacheSize;

	// prefixes whose bundles are not held in memory
	private final List<String> pendingPrefixes;

	/**
	 * Key of the self-defined mapping bundle; a blank prefix or this key selects it in
	 * loadResourceBundle and removeResourceBundle.
	 */
	private static final String SELF_KEY = "-_SELF_-^-_BOUND_-";

	/*
	 * A constructor to constructor the Manager
	 */
	public JFieldValueNLSManager(String filePath, Locale locale)
	{
		// Canonicalizes the folder and reads FVManager.CacheSize: an absent or unparsable value
		// gives 5, a negative value gives 1024, and 0 is kept.
		if (filePath == null || locale == null)
			throw new NullPointerException();
		String base = canonicalFolder(filePath);
		this.locale = locale;
		this.baseFolder = base;
		this.bundles = new HashMap<String, NLSResourceBundle>(2);
		this.lock = new ReentrantReadWriteLock(true);
		this.recentKeys = new LinkedList<String>();
		this.pendingPrefixes = new Vector<String>();

		String size = System.getProperty("FVManager.CacheSize");
		if (size != null)
		{
			try
			{
				cacheSize = Integer.parseInt(size);
				if (cacheSize < 0)
					cacheSize = 1024;
				// read-only when size==0;
			}
			catch (NumberFormatException e)
			{
				this.cacheSize = 5;
			}
		}
		else
			this.cacheSize = 5;
	}

	/**
	 * An existing file is replaced by its parent's canonical path, and anything else by its own
	 * canonical path; on IOException the raw string stays. A separator is always appended, so an
	 * existing file "/data/a.txt" gives "/data/" on a system with '/' separators.
	 */
	private static String canonicalFolder(String base)
	{
		File folder = new File(base);
		try
		{
			if (folder.isFile())
			{
				base = folder.getParentFile().getCanonicalPath();
			}
			else
			{
				// use default strategy for non exsiting directory
				base = folder.getCanonicalPath();
			}
		}
		catch (IOException ie)
		{
			// use default strategy
		}
		return base.concat(File.separator);
	}

	public String getBaseFolderStr()
	{
		return baseFolder;
	}

	/*
	 * Returns the Field description or null if not found
	 */
	public String getFieldBindNLSValue(String prefix, String value) throws JRInterruptedException
	{
		// Looks the value up with getText in the prefix's bundle, which may be loaded from disk. A
		// missing or empty value returns null, as does a null bundle.
		NLSBundle bundle = loadResourceBundle(prefix);
		if (bundle != null)
		{
			NLSValue text = bundle.getText(3, value);
			return (text == null || text.isEmptyValue()) ? null : text.getStringValue();
		}
		return null;
	}

	public String searchNLSKeyByValue(String prefix, String value)
	{
		NLSBundle bundle = loadResourceBundle(prefix);
		if (bundle != null)
		{
			return bundle.searchKeyByValue(value);
		}
		return null;
	}

	public NLSResourceBundle getFieldValueBundleUsePrefix(String prefix) throws JRInterruptedException
	{
		return loadResourceBundle(prefix);
	}

	public NLSResourceBundle removeFieldValueBundleUsePrefix(String prefix) throws JRInterruptedException
	{
		return removeResourceBundle(prefix);
	}

	/*
	 * Clear the related storage without closing the class
	 */
	public void destroy()
	{
		baseFolder = null;
		locale = null;

		acquireWrite();
		try
		{
			// Keys are copied first so removing from the map does not disturb the iteration; each
			// removed bundle is also cleared.
			Vector<String> v = new Vector<String>(bundles.keySet());
			for (String k : v)
				bundles.remove(k).clear();
			v = null;
			pendingPrefixes.clear();
			recentKeys.clear();
		}
		finally
		{
			releaseWrite();
		}
	}

	/**
	 * Bundles from mgr fill pending or missing entries here and are merged into existing ones,
	 * with incoming values winning. mgr's pending prefixes are first loaded from mgr's own folder,
	 * and an empty bundle is used when loading fails. mgr itself is left unchanged.
	 */
	public void putContents(JFieldValueNLSManager mgr) throws JRInterruptedException
	{
		// Copies mgr under its read lock first, so no lock of mgr is held while this write lock
		// is taken.
		mgr = mgr.duplicate();
		acquireWrite();
		try
		{
			mgr.acquireRead();
			try
			{
				for (Map.Entry<String, NLSResourceBundle> entry : mgr.bundles.entrySet())
				{
					String key = entry.getKey();
					NLSResourceBundle bundle = entry.getValue();
					// Bundles from the copy of mgr are stored directly when the key is new here
					// or only pending.
					if (pendingPrefixes.contains(key))
					{
						pendingPrefixes.remove(key);
						bundles.put(key, bundle);
					}
					else
					{
						NLSResourceBundle target = bundles.get(key);
						if (target == null)
						{
							// Entries added here are not put in recentKeys, so the in-memory count
							// can grow past cacheSize.
							bundles.put(key, bundle);
						}
						else
						{
							// putAll lets incoming properties overwrite properties of the same
							// name. The key also leaves recentKeys, so eviction in
							// loadResourceBundle no longer picks it.
							target.propResources.putAll(bundle.buildAFullContents());
							target.fireContentUpdated();
							recentKeys.remove(key);
							leastRecent = recentKeys.isEmpty() ? null : recentKeys.getFirst();
						}
					}
				}
				for (String key : mgr.pendingPrefixes)
				{
					NLSResourceBundle bundle = NLSResourceBundleManager.newDataMappingNLSBundle(mgr.locale);
					try
					{
						NLSResourceBundleManager.resetDataMappingNLSBundle(bundle, mgr.baseFolder, key, mgr.locale);
					}
					catch (IOException ioe)
					{
						bundle = NLSResourceBundleManager.newDataMappingNLSBundle(mgr.locale);
					}
					if (pendingPrefixes.contains(key))
					{
						pendingPrefixes.remove(key);
						bundles.put(key, bundle);
					}
					else
					{
						NLSResourceBundle target = bundles.get(key);
						if (target == null)
						{
							bundles.put(key, bundle);
						}
						else
						{
							NLSResourceBundle content = bundle;
							target.propResources.putAll(content.buildAFullContents());
							target.fireContentUpdated();
							recentKeys.remove(key);
							leastRecent = recentKeys.isEmpty() ? null : recentKeys.getFirst();
						}
					}
				}
			}
			finally
			{
				mgr.releaseRead();
			}
		}
		finally
		{
			releaseWrite();
		}
	}

	/**
	 * Copies pending prefixes, recency and cacheSize under this manager's read lock, and rebuilds
	 * each bundle from its full contents into a new properties map. The new instance goes through
	 * the public constructor, so its folder is canonicalized again.
	 */
	public JFieldValueNLSManager duplicate() throws JRInterruptedException
	{
		JFieldValueNLSManager result = new JFieldValueNLSManager(this.baseFolder, this.locale);
		this.acquireRead();
		try
		{
			result.pendingPrefixes.addAll(this.pendingPrefixes);
			result.cacheSize = this.cacheSize;
			result.recentKeys.addAll(this.recentKeys);
			result.leastRecent = this.leastRecent;

			Vector<String> keys = new Vector<String>(this.bundles.keySet());
			for (String k : keys)
			{
				NLSResourceBundle content = this.bundles.get(k);
				NLSResourceBundle bundle =
						NLSResourceBundleManager.newDataMappingNLSBundle(content.getLocale());
				bundle.propResources.putAll(content.buildAFullContents());
				bundle.fireContentUpdated();
				result.bundles.put(k, bundle);
			}

			return result;
		}
		finally
		{
			this.releaseRead();
		}
	}

	/**
	 * Waits interruptibly; an interrupt while waiting surfaces as JRInterruptedException instead
	 * of InterruptedException.
	 */
	private void acquireRead() throws JRInterruptedException
	{
		try
		{
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in FieldValueNLS" + this);
			this.lock.readLock().lockInterruptibly();
		}
		catch (InterruptedException ie)
		{
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in FieldValueNLS"
						+ this);
			throw new JRInterruptedException();
		}
		if (JRLog.isTrace(7))
			JRLog.trace(7, "DOING on lock.read in FieldValueNLS" + this);
	}

	/**
	 * Must follow a successful acquireRead on the same thread; otherwise unlock throws
	 * IllegalMonitorStateException.
	 */
	private void releaseRead()
	{
		this.lock.readLock().unlock();
		if (JRLog.isTrace(7))
			JRLog.trace(7, "RELEASE on lock.read in FieldValueNLS" + this);
	}

	/**
	 * Works like acquireRead for the exclusive lock, waiting until no reader or writer holds it.
	 */
	private void acquireWrite() throws JRInterruptedException
	{
		try
		{
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.write in FieldValueNLS" + this);
			lock.writeLock().lockInterruptibly();
		}
		catch (InterruptedException ie)
		{
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in FieldValueNLS"
						+ this);
			throw new JRInterruptedException();
		}
		if (JRLog.isTrace(7))
			JRLog.trace(7, "DOING on lock.write in FieldValueNLS" + this);
	}

	private void releaseWrite()
	{
		this.lock.writeLock().unlock();
		if (JRLog.isTrace(7))
			JRLog.trace(7, "RELEASE on lock.write in FieldValueNLS" + this);
	}

	/**
	 * return: all file prefixes available in this manager.
	 * */
	protected List<String> getManagedNLSFilePrefixes() throws JRInterruptedException
	{
		// Returns a new list: in-memory keys, including SELF_KEY when set, followed by pending
		// prefixes.
		acquireRead();
		try
		{
			List<String> list = new Vector<String>(bundles.keySet());
			list.addAll(pendingPrefixes);
			return list;
		}
		finally
		{
			releaseRead();
		}
	}

	/*
	 * Just a simple constructor for reading from the stream.
	 */
	private JFieldValueNLSManager(String selfFR, Locale aLocale, Map<String, NLSResourceBundle> map)
	{
		// Keeps the folder as stored and uses the given map. Here an absent, unparsable or
		// negative FVManager.CacheSize gives 0, unlike in the public constructor.
		this.locale = aLocale;
		this.baseFolder = selfFR;
		this.bundles = map;
		this.lock = new ReentrantReadWriteLock(true);
		this.recentKeys = new LinkedList<String>();
		this.pendingPrefixes = new Vector<String>();

		String size = System.getProperty("FVManager.CacheSize");
		if (size != null)
		{
			try
			{
				cacheSize = Integer.parseInt(size);
				if (cacheSize < 0)
					cacheSize = 0;
				// read-only when size==0;
			}
			catch (NumberFormatException e)
			{
				this.cacheSize = 0;
			}
		}
		else
			this.cacheSize = 0;
	}

	/*
	 * Returns the content of the specified resource bundle
	 */
	protected NLSResourceBundle loadResourceBundle(String prefix) throws JRInterruptedException
	{
		// A blank prefix or SELF_KEY returns the stored self-defined bundle, or a new empty one
		// that is not stored if none exists.
		if (prefix.trim().length() == 0 || prefix.equals(SELF_KEY))
		{
			acquireRead();
			try
			{
				NLSResourceBundle bundle;
				synchronized (recentKeys)
				{
					bundle = bundles.get(SELF_KEY);
				}
				if (bundle == null)
				{
					bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
				}
				return bundle;
			}
			finally
			{
				releaseRead();
			}
		}

		// Other prefixes run under the shared read lock, and every change to bundles, recentKeys
		// and leastRecent happens inside synchronized(recentKeys), because several lookups can
		// hold the read lock at once.
		acquireRead();
		try
		{
			NLSResourceBundle bundle;
			synchronized (recentKeys)
			{
				bundle = bundles.get(prefix);
			}
			if (bundle != null)
			{
				// On a hit the prefix moves to the end of recentKeys; with at most one tracked
				// entry the order cannot change, so the move is skipped.
				if (cacheSize > 0)
				{
					synchronized (recentKeys)
					{
						if (recentKeys.size() > 1)
						{
							if (recentKeys.contains(prefix))
							{
								recentKeys.remove(prefix);
								recentKeys.addLast(prefix);
								leastRecent = recentKeys.getFirst();
							}
						}
					}
				}
				return bundle;
			}

			// With cacheSize 0, a miss is loaded from disk on every call and never stored; the
			// prefix is only recorded as pending. A failed load is logged and returns a new empty
			// bundle.
			if (cacheSize == 0)
			{
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "Datamapping NLS: Load datamapping from File1 with prefix="
							+ prefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". START");
				}
				try
				{
					bundle = NLSResourceBundleManager.loadDataMappingNLSBundle(baseFolder, prefix, locale);
				}
				catch (IOException ioe)
				{
					if (JRLog.isError(2))
					{
						JRLog.error(2, 2210600, ioe.getMessage());
					}

					bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
				}
				if (JRLog.isTrace(6))
					JRLog.trace(6, "Datamapping NLS: Load datamapping from File1 with prefix="
							+ prefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". END");
				if (!pendingPrefixes.contains(prefix))
					pendingPrefixes.add(prefix);
				return bundle;
			}
			synchronized (recentKeys)
			{
				// Checks the map again inside the monitor, because another lookup may have loaded
				// the same prefix after the first check.
				bundle = bundles.get(prefix);
				if (bundle == null)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "Datamapping NLS: Load datamapping from File2 with prefix="
								+ prefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". START");
					}
					try
					{
						bundle = NLSResourceBundleManager.loadDataMappingNLSBundle(baseFolder, prefix, locale);
					}
					catch (IOException ioe)
					{
						if (JRLog.isError(2))
						{
							JRLog.error(2, 2210600, ioe.getMessage());
						}

						bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
					}
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "Datamapping NLS: Load datamapping from File2 with prefix="
								+ prefix + ", locale = " + locale + ",baseFolder=" + baseFolder + ". END");
					}

					// Evicts when recentKeys is full. For example, cacheSize 2 with recentKeys [A,
					// B] and a miss on C removes and clears A's bundle, adds A to pending, and
					// ends with [B, C] and leastRecent B.
					if (recentKeys.size() >= cacheSize)
					{
						recentKeys.remove(leastRecent);
						bundles.remove(leastRecent).clear();
						pendingPrefixes.add(leastRecent);
					}
					bundles.put(prefix, bundle);
					recentKeys.addLast(prefix);
					leastRecent = recentKeys.getFirst();
					// The loaded prefix leaves the pending list because its bundle is now in
					// memory.
					pendingPrefixes.remove(prefix);
				}
				else if (recentKeys.size() > 1)
				{
					recentKeys.remove(prefix);
					recentKeys.addLast(prefix);
					leastRecent = recentKeys.getFirst();
				}
				return bundle;
			}
		}
		finally
		{
			releaseRead();
		}
	}

	/*
	 * Removes and returns the specified resource bundle
	 */
	protected NLSResourceBundle removeResourceBundle(String prefix) throws JRInterruptedException
	{
		// A blank prefix removes only the self-defined bundle. Any other prefix is dropped from
		// memory, recency and pending, and null is returned when it was only pending or absent.
		if (prefix.trim().length() == 0 || prefix.equals(SELF_KEY))
		{
			acquireWrite();
			try
			{
				return bundles.remove(SELF_KEY);
			}
			finally
			{
				releaseWrite();
			}
		}

		acquireWrite();
		try
		{
			NLSResourceBundle bundle = bundles.remove(prefix);
			if (cacheSize > 0)
			{
				recentKeys.remove(prefix);
				leastRecent = recentKeys.isEmpty() ? null : recentKeys.getFirst();
			}
			pendingPrefixes.remove(prefix);
			return bundle;
		}
		finally
		{
			releaseWrite();
		}
	}

	/**
	 * Creates the self-defined bundle with this manager's locale on first use. SELF_KEY never
	 * enters recentKeys, so eviction never removes it.
	 */
	public void putSelfDefinedMapping(String key, String self) throws JRInterruptedException
	{
		acquireWrite();
		try
		{
			NLSResourceBundle bundle = bundles.get(SELF_KEY);
			if (bundle == null)
			{
				bundle = NLSResourceBundleManager.newDataMappingNLSBundle(locale);
				bundles.put(SELF_KEY, bundle);
			}
			bundle.setText(3, key, self);
		}
		finally
		{
			releaseWrite();
		}
	}

	/**
	 * True while a bundle is stored under SELF_KEY, whether it was put here, merged in or read
	 * from a stream.
	 */
	public boolean isContainSelfDefinedMapping() throws JRInterruptedException
	{
		acquireRead();
		try
		{
			return bundles.containsKey(SELF_KEY);
		}
		finally
		{
			releaseRead();
		}
	}

	/**
	 * Removes the bundle without clearing it, so a caller that still holds it keeps its contents.
	 */
	public void clearSelfDefinedMapping() throws JRInterruptedException
	{
		acquireWrite();
		try
		{
			bundles.remove(SELF_KEY);
		}
		finally
		{
			releaseWrite();
		}
	}
}
