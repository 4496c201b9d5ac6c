package com.mirevo.util.loader;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class loader use JarResources as its jar/zip loading back-end. It
 * caches all the loaded class for better performance.
 * 
 * @see JarResources
 * @see ClassLoader
 */
public class ZipClassLoader extends ClassLoader {
	private static final String CLASS_SUFFIX = ".class";

	private JarResources jarResources = null;

	/**
	 * Create a new ZipClassLoader object with loader parent loader if any and
	 * the zip file name as load source.
	 */

	public ZipClassLoader(File zipFile, ClassLoader parentCL) {
		super(parentCL);
		jarResources = new JarResources(zipFile.getAbsolutePath());
	}

	// cache the loaded class
	private Hashtable loadedClasses = new Hashtable();

	/**
	 * Find Class by name
	 * 
	 * @param name
	 *            class name
	 * @return Class
	 */
	public Class findClass(String name) throws ClassNotFoundException {
		byte[] classBytes = null;
		Class cls = null;
		cls = (Class) loadedClasses.get(name);
		if (cls != null) {
			return cls;
		}
		String fileName = name.replace('.', '/') + CLASS_SUFFIX;
		classBytes = jarResources.getResource(fileName);
		if (classBytes != null && classBytes.length > 0) {
			cls = defineClass(name, classBytes, 0, classBytes.length);
		}
		if (cls != null) {
			resolveClass(cls);
		}
		if (cls == null) {
			throw new ClassNotFoundException(name);
		}
		loadedClasses.put(name, cls);
		return cls;
	}

	/**
	 * Get the names of the classes and resources in the jar/zip
	 */
	public Vector getClassAndResourceNames() {
		return jarResources.getClassAndResourceNames();
	}

	/**
	 * Overwrite ClassLoader.getResourceAsStream to delegate to the parent
	 * loader
	 */
	public InputStream getResourceAsStream(String name) {
		return getParent().getResourceAsStream(name);
	}

	/**
	 * Get resource stream
	 * 
	 * @param name
	 * @return ByteArrayInputStream
	 */
	InputStream getResourceStream(String name) {
		ByteArrayInputStream rtn = null;
		byte[] classBytes = jarResources.getResource(name);
		if (classBytes != null && classBytes.length > 0) {
			rtn = new ByteArrayInputStream(classBytes);
			classBytes = null;
		}
		return rtn;
	}

	/**
	 * Overwrite ClassLoader.findResource to get resource url from jar/zip first
	 */
	protected URL findResource(String name) {
		String className = null;
		if (name.endsWith(CLASS_SUFFIX)) {
			className = name.substring(0, name.length() - CLASS_SUFFIX.length()).replace('/', '.');
		}
		if (jarResources.getClassAndResourceNames().contains(className)) {
			try {
				return new URL("jar:" + new File(jarResources.getJarFileName()).toURL() + "!/" + name);
			} catch (MalformedURLException e) {
				if (JRLog.isTrace(7)) {
					JRLog.trace(7, e);
				}
				return null;
			}
		}
		return super.findResource(name);
	}
}
