/*
 * An abstract base that only declares getStroke and getFill as abstract, so concrete subclasses
 * such as LineImpl and RectImpl must supply both.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import jet.va.layout.middleResult.cellContent.geom.Shape;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;

public abstract class ShapeImpl implements Shape
{
    public abstract Stroke getStroke();

    public abstract Fill getFill();
}
