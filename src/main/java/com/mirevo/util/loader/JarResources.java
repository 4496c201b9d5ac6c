/*
 * Loads every file entry of a zip or jar into an in-memory table once, in the constructor, so
 * later lookups never touch the file. It also builds a list of names: dotted class names for class
 * files and paths for everything else. getResource takes the entry path, not the dotted name.
 */
package com.mirevo.util.loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.mirevo.util.JRLog;

/**
 * Reads the entries of a jar or zip file into memory once, and hands out their bytes by entry
 * name.
 */
public class JarResources {
	private static final String CLASS_SUFFIX = ".class";

	private String jarFileName;
	private Hashtable contents = new Hashtable();
	private Vector names = new Vector();

	/**
	 * Reads the file; a file that cannot be read leaves the resources empty (the error is logged).
	 */
	public JarResources(String jarFileName) {
		this.jarFileName = jarFileName;
		// The bytes of every entry stay in memory for the life of this object.
		init();
	}

	private void init() {
		ZipFile zip = null;
		try {
			zip = new ZipFile(jarFileName);
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if (entry.isDirectory())
					continue;
				String name = entry.getName();
				// Entries are keyed by their full path, the string getResource expects, while the
				// name list shows "com/x/A.class" as "com.x.A".
				contents.put(name, read(zip.getInputStream(entry)));
				// classes are listed by class name, other resources by their path
				if (name.endsWith(CLASS_SUFFIX))
					names.addElement(name.substring(0, name.length() - CLASS_SUFFIX.length()).replace('/', '.'));
				else
					names.addElement(name);
			}
		} catch (IOException e) {
			// Level code 2 is ERROR. When the file fails partway, the entries read before the
			// failure stay loaded.
			if (JRLog.isError(2))
				JRLog.error(2, e);
		} finally {
			if (zip != null) {
				try {
					// A failure while closing is ignored, because the entries are already in
					// memory.
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, and the loop also stops on 0.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			// The entry stream is closed even when reading fails.
			in.close();
		}
	}

	/**
	 * @param name the entry path, e.g. "com/x/A.class"
	 * @return the bytes of the entry, or null when the file has no such entry
	 */
	public byte[] getResource(String name) {
		return (byte[]) contents.get(name);
	}

	/**
	 * @return the class names (dotted, without ".class") and the paths of the other entries
	 */
	public Vector getClassAndResourceNames() {
		// Returns the internal Vector itself, so any change the caller makes alters this object's
		// list.
		return names;
	}

	public String getJarFileName() {
		return jarFileName;
	}
}
