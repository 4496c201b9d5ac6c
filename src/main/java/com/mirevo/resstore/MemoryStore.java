package com.mirevo.resstore;

import java.io.File;
import java.util.Locale;

import jet.controls.JetObject;
import jet.universe.JetUUniverse;
import jet.util.image.ImageResource;

/**
 * Wrap store for catalog, report and image objects. They will be stored I/O
 * space of the store as serialized objects. REQUIREMENT: Resource returned must
 * have working initialize method when deserialized.
 */
public interface MemoryStore
{

	/**
	 * Load catalog object from specified file. The resource may be cached and
	 * then reused later.
	 */
	public JetUUniverse loadCatalog(File file)
	throws ResourceNotFoundException, ResourceLoadException;

	/**
	 * Load catalog object from specified file. The resource will not be cached.
	 */
	public JetUUniverse loadCatalogNoCache(File file)
	throws ResourceNotFoundException, ResourceLoadException;

	/**
	 * Load report object from specified file, and applies specified locale to
	 * it. The resource may be cached and then reused later.
	 */
	public JetObject loadReport(File file, String tag, Locale loc)
	throws ResourceNotFoundException, ResourceLoadException;

	/**
	 * Load report object from specified file, and applies specified locale to
	 * it. The resource will not be cached.
	 */
	public JetObject loadReportNoCache(File file, String tag, Locale loc)
	throws ResourceNotFoundException, ResourceLoadException;

	/**
	 * Load image object from specified file. The resource may be cached and
	 * then reused later.
	 */
	public ImageResource loadImage(File file, String tag)
	throws ResourceNotFoundException, ResourceLoadException;

}
