/*
 * A changeable pair of double latitude and longitude values, set in the constructor and
 * replaceable later through setLat and setLng. No range is checked, so any double, including NaN,
 * is stored as given.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import jet.va.layout.middleResult.cellContent.geom.LatLng;

public class LatLngImpl implements LatLng
{
    private double lat = 0;
    private double lng = 0;

    public LatLngImpl(double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
    }
    
    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLng()
    {
        return lng;
    }

}
