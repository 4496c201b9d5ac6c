package com.mirevo.util.loader;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import jet.log.JRLogger;

/**
 * Class Manager to load classes from dynamic loading dir.
 */
public final class DynamicClassManager {
	private Hashtable classCache = null;

	private volatile Hashtable resourceOwners = null;

	private Hashtable pendingOwners = null;

	private RootClassLoader rootLoader = null;

	private static JRLogger logger;

	private static Method logErrorMethod;

	static {
		logErrorMethod = null;
		// The service logger is looked up reflectively; when its class is absent, logError falls
		// back to JRLogger.
		try {
			Class cls = Class.forName("jet.server.log.ServiceLogger");
			logErrorMethod = cls.getMethod("logError", new Class[] { String.class });
		} catch (Throwable toIgnore) {
			logErrorMethod = null;
		}
		logger = JRLogger.getLogger(DynamicClassManager.class.getName());
	}

	private void logError(String message) {
		if (logErrorMethod != null) {
			try {
				logErrorMethod.invoke(this, new Object[] { message });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			logger.error(message);
		}
	}

	private DynamicClassManager() {
		classCache = new Hashtable();
		resourceOwners = new Hashtable();
		rootLoader = new RootClassLoader(getClass().getClassLoader());
	}

	/**
	 * Static initializers run in source order, so the logger is set before this instance is built.
	 */
	private static DynamicClassManager instance = new DynamicClassManager();

	/**
	 * Get the singleton instance.
	 */
	public static DynamicClassManager getInstance() {
		return instance;
	}

	/**
	 * Definition: Validate Loading dir from file system: 1. list real jar or
	 * zip file 2. Scan package and construct ClassLoader 3. Detect duplicate
	 * file, will raise warning 4. Services: 4.1 Provides ClassLoader link chain
	 * for users 4.2 Provides getClass, getResourceAsStream services 5. Design
	 * Logic: 5.1 Inherit application parent Loader 5.2 Search the link, if not
	 * belongs to application then delegate to parent to find 5.3 If belongs to
	 * dynamic package then load it else delegate to parent 6. Reload Logic: 6.1
	 * If load then check modified time 6.2 If modified or new append to
	 * classLoaders
	 * 
	 * @param dynaLoadingDir
	 *            the dynamic loading dir
	 * @throws IllegalArgumentException
	 *             if dynDir is invalid
	 */
	public synchronized void loadClasses(String dynaLoadingDir) throws IllegalArgumentException {
		long begin = System.currentTimeMillis();
		File dynDir = new File(dynaLoadingDir);
		if (!dynDir.isDirectory()) {
			throw new IllegalArgumentException("\"Dynamic Class Dir\" must be a valid directory path: \""
					+ dynaLoadingDir + "\"");
		}

		// A fresh table is built because registerOwners keeps the first owner of a name and must
		// start from an empty table; the current one stays in use until the new one is complete.
		pendingOwners = new Hashtable();
		// Newest first: with first-registration-wins, the most recently modified jar owns any
		// duplicated name, which is the "uppermost" file in the duplicate report.
		ArrayList jarfiles = sortByModified(listJarFiles(dynDir));
		rebuildLoaders(jarfiles);
		resourceOwners = pendingOwners;
		// Must follow rebuildLoaders, because buildOwnerTable reads a classCache entry for every
		// listed file.
		reportDuplicateClasses(jarfiles);
		// Cached byte-defined classes linked against the previous jar set, so they are dropped and
		// will be redefined on the next request.
		definedClasses.clear();

		logElapsed(begin, "loadClasses in " + dynaLoadingDir);
	}

	private void logElapsed(long begin, String msg) {
		long end = System.currentTimeMillis();
		logger.debug(msg + "\nElapsed: " + (end - begin) + "ms");
	}

	private void reportDuplicateClasses(ArrayList jarfiles) {
		StringBuffer warnMsg = new StringBuffer();
		Hashtable owners = buildOwnerTable(jarfiles);

		for (Enumeration e = owners.keys(); e.hasMoreElements();) {
			String className = (String) e.nextElement();
			Vector paths = (Vector) owners.get(className);
			int sz = paths.size();
			if (sz <= 1) {
				continue;
			}
			warnMsg.append("\nDuplicated Dynamic Classes: " + className + ", which contained in below files.");
			warnMsg.append("\nPlease check. (now the uppermost one take effect)\n");
			for (int i = 0; i < sz; i++) {
				warnMsg.append("\t" + paths.get(i) + "\n");
			}
		}
		if (warnMsg.length() > 0) {
			logError(warnMsg.toString());
		}
	}

	/**
	 * A jar keeps its loader only while its path, modification time and length all match;
	 * otherwise it gets a new ZipClassLoader. Files no longer listed are dropped because only
	 * listed files reach the new cache.
	 */
	private void rebuildLoaders(ArrayList jarfiles) {
		Hashtable newCache = new Hashtable();
		int sz = jarfiles.size();

		long lastModified = -1;
		long size = -1;
		String filePath = null;
		ClassLoader loader = null;
		ClassLoaderWrapper wrapper = null;
		File file;
		for (int i = 0; i < sz; i++) {
			file = (File) jarfiles.get(i);
			filePath = file.getAbsolutePath();
			wrapper = (ClassLoaderWrapper) classCache.get(filePath);

			// not loaded before, or load but modified
			if (wrapper == null || wrapper.lastModified != file.lastModified() || wrapper.size != file.length()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Loading class from package: " + filePath);
				}
				loader = ClassLoaderFactory.getClassLoader(file, rootLoader);
				wrapper = new ClassLoaderWrapper(file, loader);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("ClassLoader already exist, ignore..: " + filePath);
				}
				loader = wrapper.wrapLoader;
			}
			registerOwners(loader);
			newCache.put(filePath, wrapper);
		}
		// The new cache replaces the old one only after every listed file has a wrapper.
		classCache.clear();
		classCache = null;
		classCache = newCache; // replace the old
	}

	/**
	 * The cast holds because ClassLoaderFactory only creates ZipClassLoader instances. An existing
	 * owner is never replaced.
	 */
	private void registerOwners(ClassLoader loader) {
		ZipClassLoader zip_loader = (ZipClassLoader) loader;
		Vector resources = zip_loader.getClassAndResourceNames();
		String name = null;
		for (int j = 0; j < resources.size(); j++) {
			name = (String) resources.get(j);
			if (!pendingOwners.containsKey(name))
				pendingOwners.put(name, zip_loader);
		}
	}

	/**
	 * Sorts by modification time, descending.
	 */
	private ArrayList sortByModified(File[] files) {
		ArrayList sortByModifed = new ArrayList(files.length);
		for (int i = 0; i < files.length; i++) {
			sortByModifed.add(files[i]);
		}

		Collections.sort(sortByModifed, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Only the sign of the long difference is returned; casting it to int would turn a
				// gap of 4294967296 ms into 0.
				long cmpRslt = ((File) o2).lastModified() - ((File) o1).lastModified();
				if (cmpRslt < 0) {
					return -1;
				} else if (cmpRslt == 0) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		return sortByModifed;
	}

	private File[] listJarFiles(File loadingDir) {
		return loadingDir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				String fileName = file.getName();
				// Regular files only, with the extension matched case-insensitively.
				if (file.isFile() && (fileName.toLowerCase().endsWith(".jar") || fileName.toLowerCase().endsWith(".zip"))) {
					if (logger.isDebugEnabled()) {
						logger.debug("Check file in dynamic folder, valid package: " + file.getAbsolutePath());
					}
					return true;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Check file in dynamic folder, invalid package: " + file.getAbsolutePath());
				}
				return false;
			}
		});
	}

	/**
	 * Get Class
	 * 
	 * @param className
	 *            class name
	 * @throws ClassNotFoundException
	 *             exception
	 */
	public synchronized Class getClass(String className) throws ClassNotFoundException {
		long begin = System.currentTimeMillis();
		Class cls = rootLoader.loadClass(className);
		logElapsed(begin, "getClass: " + className);
		return cls;
	}

	/**
	 * Every jar carries a manifest, so without this it would be listed as a duplicate in every
	 * report.
	 */
	private static final String[] excludedNames = { "META-INF/MANIFEST.MF" };

	private boolean isExcluded(String name) {
		boolean rtn = false;
		for (int i = 0; i < excludedNames.length; i++) {
			// Case-insensitive; stops at the first match.
			if (!(rtn = name.equalsIgnoreCase(excludedNames[i]))) {
				continue;
			} else {
				break;
			}
		}
		return rtn;
	}

	/**
	 * Maps each name to the paths that contain it, in jarfiles order, so the first path is the one
	 * that takes effect.
	 */
	private Hashtable buildOwnerTable(ArrayList jarfiles) {
		int sz = jarfiles.size();
		String filePath, name;
		Vector owners;
		ClassLoaderWrapper wrapper = null;
		ZipClassLoader loader = null;
		Hashtable table = new Hashtable();

		for (int i = 0; i < sz; i++) {
			filePath = ((File) jarfiles.get(i)).getAbsolutePath();
			wrapper = (ClassLoaderWrapper) classCache.get(filePath);
			loader = (ZipClassLoader) wrapper.wrapLoader;

			Vector resources = loader.getClassAndResourceNames();
			// ignore jar excluded file
			for (int j = 0; j < resources.size(); j++) {
				name = (String) resources.get(j);
				if (isExcluded(name)) {
					continue;
				}

				if (table.containsKey(name)) {
					((Vector) table.get(name)).add(filePath);
				} else {
					owners = new Vector();
					owners.add(filePath);
					table.put(name, owners);
				}
			}
		}
		return table;
	}

	public ClassLoader getRootClassLoader() {
		return rootLoader;
	}

	/**
	 * ClassLoader: Search link, -->application classLoader -->zipClassLoaders -->app system classLoader -->null
	 */
	private class RootClassLoader extends ClassLoader {
		public RootClassLoader(ClassLoader parent) {
			super(parent);
		}

		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class cls = null;

			// If not java system class load then search dynamic loading jar.
			// this boost the performance by avoid java themself class search.
			if (!(name.startsWith("java.") || name.startsWith("javax."))) {
				// Uses the same name key that registerOwners stored.
				cls = findInZip(name);
			}

			if (cls == null) {
				// find in parent
				cls = getParent().loadClass(name);
			}

			if (cls == null) {
				throw new ClassNotFoundException(name);
			}

			if (cls != null && resolve) {
				resolveClass(cls);
			}
			return cls;
		}

		private Class findInZip(String name) {
			Class cls = null;
			ZipClassLoader loader = (ZipClassLoader) resourceOwners.get(name);
			if (loader != null) {
				try {
					// Calls findClass directly so the zip loader's own cache returns the same
					// Class on repeated requests.
					cls = loader.findClass(name);
				} catch (ClassNotFoundException e) {
					// the caller delegates to getParent().loadClass(name)
					return null;
				}
			}
			return cls;
		}

		/**
		 * Names owned by a dynamic jar are served from its bytes; everything else goes to the
		 * parent.
		 */
		public InputStream getResourceAsStream(String name) {
			ZipClassLoader loader = (ZipClassLoader) resourceOwners.get(name);
			if (loader != null) {
				return loader.getResourceStream(name);
			} else {
				return getParent().getResourceAsStream(name);
			}
		}
	}

	/**
	 * Wraps a loader and its file info
	 */
	private class ClassLoaderWrapper {
		long lastModified = -1;

		ClassLoader wrapLoader = null;

		long size = -1;

		ClassLoaderWrapper(File file, ClassLoader loader) {
			this.lastModified = file.lastModified();
			this.size = file.length();
			this.wrapLoader = loader;
		}
	}

	/**
	 * Return definition files of a classes
	 */
	public synchronized String[] getResourceName(String[] classes) {
		Vector paths = new Vector();
		Class tempClass = null;

		for (int i = 0; i < classes.length; i++) {
			if (classes[i] == null || classes[i].equals("")) {
				continue;
			}
			try {
				tempClass = getClass(classes[i]);
				String path = getOwnerPath(tempClass);
				if (!paths.contains(path)) {
					paths.add(path);
				}
			} catch (ClassNotFoundException e) {
				// continue to search, should not stop here if one fail
				logger.error(e);
			}
		}
		String[] result = new String[paths.size()];
		System.arraycopy(paths.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Resolves the jar file or class directory that holds the class, from the URL of its .class
	 * resource.
	 */
	private String getOwnerPath(Class cls) {
		ClassLoader loader = cls.getClassLoader();
		String path = cls.getName().replace('.', '/') + ".class";

		URL resource = loader.getResource(path);
		// Decoding turns escapes such as %20 back into the characters of the file path.
		String fileURL = URLDecoder.decode(resource.getPath());

		String port = resource.getPort() + "";
		String protocol = resource.getProtocol();
		boolean zip = protocol.equals("jar") || protocol.equals("wsjar") || protocol.equals("zip");

		if (zip) {
			// "file:/C:/lib/a.jar!/x/Y.class" has ':' at index 7, so it becomes
			// "C:/lib/a.jar!/x/Y.class"; "file:/opt/a.jar!/x/Y.class" becomes
			// "/opt/a.jar!/x/Y.class". Everything from '!' on is then cut.
			if (fileURL.startsWith("file:")) {
				if (fileURL.charAt(7) == ':')
					fileURL = fileURL.substring(6);
				else
					fileURL = fileURL.substring(5);
			}
			if (fileURL.indexOf('!') >= 0) {
				return fileURL.substring(0, fileURL.indexOf('!')).replace('/', File.separatorChar);
			} else {
				return fileURL.replace('/', File.separatorChar);
			}
		} else {
			// strip the leading slash before a drive letter
			if ((fileURL.length() >= 3) && (fileURL.charAt(0) == '/') && (fileURL.charAt(2) == ':')) {
				fileURL = fileURL.substring(1);
			}
		}

		String dirPath = null;

		// ZipClassLoader.findResource returns a jar: URL, handled above; any other URL from it is
		// taken as the jar file itself, so the whole path is the owner.
		if (loader instanceof ZipClassLoader) {
			dirPath = fileURL.replace('/', File.separatorChar);
			if (dirPath.endsWith(File.separator)) {
				dirPath = dirPath.substring(0, dirPath.length() - 1);
			}
		} else {
			// "/opt/classes/x/Y.class" minus "x/Y.class" leaves "/opt/classes/", trimmed to
			// "/opt/classes".
			dirPath = fileURL.substring(0, fileURL.length() - path.length()).replace('/', File.separatorChar);
			if (dirPath.endsWith(File.separator)) {
				dirPath = dirPath.substring(0, dirPath.length() - 1);
			}
			if (dirPath.endsWith("!")) {
				dirPath = dirPath.substring(0, dirPath.length() - 1);
			}
		}

		return dirPath;
	}

	/**
	 * Class loader that defines classes from raw byte codes.
	 */

	private class DefineClassLoader extends ClassLoader {
		public DefineClassLoader(ClassLoader parent) {
			super(parent);
		}

		private Class defineFromBytes(String className, byte[] b) {
			Class cls = null;
			cls = this.defineClass(b, 0, b.length);
			this.resolveClass(cls);
			return cls;
		}
	}

	/**
	 * Values are soft references that may be cleared under memory pressure. Keys are held weakly,
	 * so an entry lasts only while its name string is reachable elsewhere.
	 */
	private Map definedClasses = new WeakHashMap(10);

	public synchronized Class bytesToClass(String className, byte[] byteCodes, boolean useCache)
			throws ClassNotFoundException {
		String info = "";
		long begin = System.currentTimeMillis();

		// search from cache
		Class cls = null;
		Object findInCache = null;

		// With useCache false, a class is always defined anew and left uncached, while an existing
		// entry stays.
		if (definedClasses.get(className) != null) {
			cls = useCache ? (Class) ((SoftReference) definedClasses.get(className)).get() : null;
		}

		// Also reached when the soft reference has been cleared.
		if (cls == null) {
			DefineClassLoader defineClassLoader = new DefineClassLoader(rootLoader);
			// look up fail, define it and cache it
			cls = defineClassLoader.defineFromBytes(className, byteCodes);
			if (cls == null) {
				throw new ClassNotFoundException(className);
			} else if (useCache) {
				definedClasses.put(className, new SoftReference(cls));
				info = " new create and cache";
			} else {
				info = " new create with no cache";
			}
		} else {
			info = " from cache";
		}
		logger.info("byteToClass: " + className + info + " time: " + (System.currentTimeMillis() - begin));
		return cls;
	}

	public synchronized Class bytesToClass(String className, byte[] byteCodes) throws ClassNotFoundException {
		return bytesToClass(className, byteCodes, true);
	}
}
