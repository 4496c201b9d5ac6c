/*
 * Static builder that takes a CubeView and a CubeViewModel and declares DSException; it returns
 * null and reads neither argument.
 */
package jet.rptservice.engine.accessor.cube;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;

/**
 *
 * 
 * Rptdemo CursorBuilder
 */
public class CursorBuilder{
	public static final CubeCursor builder(CubeView view, CubeViewModel model) throws DSException{
		return null;
	}
}
