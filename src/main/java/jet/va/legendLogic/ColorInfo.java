/*
 * Pairs a legend combination of database values with its color.
 */
package jet.va.legendLogic;

import java.awt.Color;

import jet.connect.DbValue;

public interface ColorInfo {
	public DbValue[] getCombination();
	
	public Color getColor();
}
