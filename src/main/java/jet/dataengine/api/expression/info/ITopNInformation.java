/*
 * Read-only view of the settings given to createTopNInfo. The type code decides whether N counts
 * records or is a percent, which getPercent gives as a fraction.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The settings of a top N operator.
 */
public interface ITopNInformation extends IOperatorInformation {

	/**
	 * Get the top N type: 0 top N, 1 bottom N, 2 top N percent, 3 bottom N percent.
	 * @return int - the top N type.
	 */
	public int getTopNType();

	public int getN();

	/**
	 * Get the part of the records kept by the percent types, from 0 to 1.
	 * @return double - N as a fraction.
	 */
	public double getPercent();
}
