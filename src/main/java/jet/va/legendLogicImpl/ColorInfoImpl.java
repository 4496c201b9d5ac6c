/*
 * Keeps a combination of database values together with the color it is drawn in, exactly as given
 * to the constructor. The color-only constructor leaves the combination null; the color handle
 * uses that form for its single end-color entry when no field is bound.
 */
package jet.va.legendLogicImpl;

import java.awt.Color;

import jet.connect.DbValue;
import jet.va.legendLogic.ColorInfo;

public class ColorInfoImpl implements ColorInfo{
	private DbValue[] combination;
	private Color color;
	
	public ColorInfoImpl(DbValue[] combination,Color color){
		this.combination = combination;
		this.color = color;
	}
	
	public ColorInfoImpl(Color color){
		this.combination = null;
		this.color = color;
	}
	
	@Override
	public Color getColor() {
		return this.color;
	}

	@Override
	public DbValue[] getCombination() {
		return this.combination;
	}

}
