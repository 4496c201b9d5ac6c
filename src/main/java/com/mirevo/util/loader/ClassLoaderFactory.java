/*
 * Builds a ZipClassLoader that reads classes from the given jar or zip file, with its parent
 * loader chosen by a private helper.
 */
package com.mirevo.util.loader;

import java.io.File;

public class ClassLoaderFactory {

	private ClassLoaderFactory() {
	}

	public static ClassLoader getClassLoader(File zipFile, ClassLoader parentCL) {
		return createZipLoader(zipFile, parentCL);
	}

	private static ClassLoader createZipLoader(File zipFile, ClassLoader parentCL) {
		ClassLoader parent = getClassLoader(parentCL);
		return new ZipClassLoader(zipFile, parent);
	}

	private static final ClassLoader getClassLoader(ClassLoader parentCL) {
		ClassLoader parent = parentCL;
		// A null parent is replaced by the loader that loaded this factory, not the bootstrap
		// loader.
		if (parent == null) {
			parent = ClassLoaderFactory.class.getClassLoader();
		}
		return parent;
	}

}
