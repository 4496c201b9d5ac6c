/*
 * Supplies the resource store that a converter's upgrade draws on.
 */
package com.mirevo.report.convert;

import com.mirevo.resstore.ResourceStore;

public abstract interface ConverterEnv
{

	public ResourceStore getResourceStore();
}
