package jet.va.legendLogic;

import com.mirevo.resource.NodeShape;

import java.util.List;

import jet.connect.DbValue;

public interface ShapeLegendHandle extends LegendHandle{
	public void init();
	
	//combinationValues has no order. Such as [Color],[Country, Color, State],[Country, State] 
	public NodeShape getShapeElement(DbValue[] combinationValues);
	
	//Data in ShapeInfo will be used for shape legend setting ui
	public List getShapeInfoForUI();
	
	/**
	 * Same as the no-argument version, but for the given shape pattern.
	 */
	public List getShapeInfoForUI(String shapePatternKey);
}
