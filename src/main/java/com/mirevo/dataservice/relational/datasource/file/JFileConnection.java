/*
 * Declares a data source connection whose data is read from a local file, which getFile returns.
 */
package com.mirevo.dataservice.relational.datasource.file;

import java.io.File;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

/**
 * The connection of a data source read from a local file.
 */
public interface JFileConnection extends JDSConnection
{
	public File getFile();
}
