package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * This simple class can be used to create different temporary files quickly.
 * Example1: TempFile tmp_file = new TempFile("/tmp", "jet"); File res =
 * tmp_file.createTempFile();
 * 
 * Example2: TempFile tmp_folder = new TempFile("/tmp", "jetFolder"); File res =
 * tmp_folder.createTempFolder();
 */
public class TempFile {
	private String prefix;

	private int index = 0;

	private String directory;

	private String extension;

	private Object lock;

	private static String tmpDir;

	private boolean trackIndex = false;

	private static Hashtable locks = new Hashtable();

	private static Hashtable counters = new Hashtable();

	static {
		try {
			tmpDir = System.getProperty("java.io.tmpdir");
			if (tmpDir != null && !tmpDir.endsWith(File.separator))
				tmpDir += File.separator;
		} catch (Throwable t) {
		}
	}

	/**
	 * Creates a new <i>TempFile</i> object with the extension "temp".
	 * 
	 * @param dir
	 *            the target directory of the file. If it is <i>null</i> then
	 *            it will be considered as the common temporary directory.
	 * @param prefix
	 *            the prefix of the file names
	 */
	public TempFile(String dir, String prefix) {
		this(dir, prefix, "temp");

	}

	/**
	 * Creates a new <i>TempFile</i> object.
	 * 
	 * @param dir
	 *            the target directory of the file. If it is <i>null</i> then
	 *            it will be considered as the common temporary directory.
	 * @param prefix
	 *            the prefix of the file names
	 * @param ext
	 *            the wanted extension of the file
	 * @param trackIndex
	 *            whether numbering continues from the highest index already
	 *            found in the directory
	 */
	public TempFile(String dir, String prefix, String ext, boolean trackIndex) {
		this.trackIndex = trackIndex;
		this.prefix = prefix;
		directory = (dir == null) ? tmpDir : dir;
		extension = ext;
		// The lock key joins directory and prefix, so every instance with the same pair shares one
		// lock object and their create() calls run one at a time.
		String lockKey = directory + prefix;
		synchronized (locks) {
			lock = locks.get(lockKey);
			if (lock == null) {
				lock = new Object();
				locks.put(lockKey, lock);
			}
			// find max index
			if (trackIndex && counters.get(prefix) == null) {
				// The scan runs only when no counter is stored for this prefix yet. Counters are
				// keyed by prefix alone, so the same prefix in another directory reuses the first
				// directory's counter.
				int max_index_in_loc = 0;
				File fromDir = new File(directory);
				if (fromDir.isDirectory()) {
					String[] filesInDir = fromDir.list();
					int len = filesInDir.length;
					for (int i = 0; i < len; i++) {
						if (filesInDir[i].startsWith(prefix)
								&& max_index_in_loc < parseSuffixNumber(filesInDir[i]))
							max_index_in_loc = parseSuffixNumber(filesInDir[i]);
					}
					// A maximum of zero means no numbered name was found, so no counter is stored.
					if (max_index_in_loc != 0)
						counters.put(prefix, new Integer(max_index_in_loc));
				}
			}
		}
	}

	/**
	 * Creates a new <i>TempFile</i> object.
	 * 
	 * @param dir
	 *            the target directory of the file. If it is <i>null</i> then
	 *            it will be considered as the common temporary directory.
	 * @param prefix
	 *            the prefix of the file names
	 * @param ext
	 *            the wanted extension of the file
	 */
	public TempFile(String dir, String prefix, String ext) {
		this.prefix = prefix;
		directory = (dir == null) ? tmpDir : dir;
		extension = ext;
		String lockKey = directory + prefix;
		synchronized (locks) {
			lock = locks.get(lockKey);
			if (lock == null) {
				lock = new Object();
				locks.put(lockKey, lock);
			}
		}
	}

	/**
	 * Returns the number between the prefix and the last dot, or -1 if that text is not an
	 * integer. Callers pass names that start with the prefix. With prefix "jet": "jet12.temp"
	 * gives 12, "jet7" gives 7, "jetx.temp" gives -1.
	 */
	private int parseSuffixNumber(String str) {
		int result = -1;
		int lastPoint = -1;
		String subStr;
		if (str.indexOf(".") == -1) {
			lastPoint = str.length();
		} else {
			lastPoint = str.lastIndexOf(".");
		}
		subStr = str.substring(prefix.length(), lastPoint);
		try {
			result = Integer.parseInt(subStr);
		} catch (Exception npe) {
		}
		return result;
	}

	/**
	 * Creates and returns a temporary file in the given directory.
	 */
	public File createTempFile() {
		File file = null;
		try {
			file = File.createTempFile(prefix, "." + extension, new File(
					directory));
		} catch (IOException e) {
			throw new RuntimeException(
					"Failed to create a temporary file into the directory of "
							+ directory + ".", e);
		}

		return file;
	}

	public File createTempFileNoExt() throws IOException {
		return create(null, true);
	}

	public File createTempFileWithExt(String ext) throws IOException {
		return create(ext, true);
	}

	/**
	 * Creates and returns a temporary folder in the given directory.
	 */
	public File createTempFolder() throws IOException {
		return create(null, false);
	}

	private File create(String ext, boolean isFile) throws IOException {
		// For files the directory is joined to the prefix with no separator, so the directory must
		// end with one for the file to land inside it. Folders get a separator inserted.
		String file_path = ((isFile) ? (directory + prefix) : (directory + File.separator + prefix));
		// Without tracking, every call probes again from prefix0 upward.
		index = 0;
		if (trackIndex && counters.get(prefix) != null) {
			index = ((Integer) counters.get(prefix)).intValue();
		}
		File created = null;
		if (ext == null)
			created = new File(file_path + (index++));
		else
			created = new File(file_path + (index++) + ext);
		// The existence check and the creation both happen under the shared lock, so two callers
		// with the same directory and prefix never claim the same name.
		synchronized (lock) {
			while (created.exists()) {
				if (ext == null)
					created = new File(file_path + (index++));
				else
					created = new File(file_path + (index++) + ext);
			}
			if (trackIndex) {
				// The stored value is one past the name just taken. If prefix0 and prefix1 exist,
				// prefix2 is created and 3 is stored.
				counters.put(prefix, new Integer(index));
			}
			// Creating an empty file claims the name, so later existence checks skip it.
			if (isFile)
				new FileOutputStream(created).close();
			else
				created.mkdirs();
		}
		return created;
	}
}
