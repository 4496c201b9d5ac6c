/*
 * Adds the universe that the report upgrade needs to the converter environment.
 */
package com.mirevo.report.convert;

import jet.universe.JetUUniverse;

public interface RptConvertEnv
extends ConverterEnv
{

	public JetUUniverse getUniverse();
}
