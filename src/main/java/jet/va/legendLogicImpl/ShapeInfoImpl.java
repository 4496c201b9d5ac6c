/*
 * Holds the shape chosen for one legend entry, together with either the dimension value
 * combination it applies to or a measure value and its SQL type. The constructor used decides the
 * mode: only the measure constructor sets the dimension flag to false.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.NodeShape;

import jet.connect.DbValue;
import jet.va.legendLogic.ShapeInfo;

public class ShapeInfoImpl implements ShapeInfo{
	
	private DbValue[] combination;
	private NodeShape shape;
	private double measure;
	private int measureSqlType;
	/**
	 * Stays true for both the combination constructor and the shape-only one, even though the
	 * latter leaves the combination null.
	 */
	private Boolean dimension = true;
	
	public ShapeInfoImpl(DbValue[] combination, NodeShape shape) {
		this.combination = combination;
		this.shape = shape;
	}
	
	public ShapeInfoImpl(double measure, NodeShape shape, int measureSqlType ) {
		this.measure = measure;
		this.shape = shape;
		this.measureSqlType = measureSqlType;
		dimension = false;
	}
	
	public ShapeInfoImpl(NodeShape shape) {
		this.combination = null;
		this.shape = shape;
	}
	
	public NodeShape getShape() {
		return shape;
	}
	
	public DbValue[] getCombination() {
		return combination;
	}

	/**
	 * Returns 0.0 unless the measure constructor was used; the same holds for the SQL type getter,
	 * which returns 0.
	 */
	public double getMeasure() {
		return measure;
	}
	
	public int getMeasureSqlType() {
		return measureSqlType;
	}
	
	public Boolean isDimension() {
		return dimension;
	}
}
