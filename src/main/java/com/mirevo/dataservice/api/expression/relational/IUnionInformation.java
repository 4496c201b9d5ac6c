package com.mirevo.dataservice.api.expression.relational;

/**
 * How two relations are united.
 */
public interface IUnionInformation extends ILocalRelationInformation
{
	/**
	 * How alike the columns of the two relations must be.
	 */
	public int getCompatibleLevel();

	/**
	 * Whether and how duplicate rows are removed.
	 */
	public int getDistinctType();

	/**
	 * The columns a distinct union compares, or null for all.
	 */
	public String[] getSpecify_Columns();
}
