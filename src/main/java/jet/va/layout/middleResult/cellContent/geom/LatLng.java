/*
 * A geographic point given as double longitude and latitude values.
 */
package jet.va.layout.middleResult.cellContent.geom;

public interface LatLng {

	public double getLng();
	public double getLat();
}
