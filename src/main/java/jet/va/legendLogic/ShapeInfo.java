/*
 * Describes one shape legend entry: its shape, value combination, measure value with its SQL type,
 * and a dimension flag.
 */
package jet.va.legendLogic;

import com.mirevo.resource.NodeShape;

import jet.connect.DbValue;

public interface ShapeInfo {
	public NodeShape getShape();
	
	public DbValue[] getCombination();
	
	public double getMeasure();

	public int getMeasureSqlType();

	public Boolean isDimension();
}
