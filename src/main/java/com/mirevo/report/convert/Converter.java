package com.mirevo.report.convert;

import java.io.File;

/**
 * Represent a converter, provide method to detect report document upgrade
 * status, and to do upgrading if need.
 */
public abstract interface Converter
{

	/**
	 * Returns boolean value indicating whether upgrading the report.
	 * 
	 * @param file
	 *            always cannot be null
	 * @return if current version is older than upgraded version return true,
	 *         else return false.
	 */
	public boolean isNeedUpgrade(File file) throws ConverterException;

	/**
	 * Do upgrade.
	 * 
	 * @param in
	 *            source file. cannot be null.
	 * @param out
	 *            destination file. null for rewrite the file.
	 * @param env
	 *            contains environment of upgrading, such as resource store. it
	 *            cannot be null.
	 */
	public void doUpgrade(File in, File out, ConverterEnv env) throws ConverterException;
}
