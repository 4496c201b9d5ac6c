/*
 * Describes a map marker built on SimpleShapeImpl. The inherited center and size place it, while
 * this class adds an image URL, a shadow image with its own width and height, an advanced flag and
 * a LatLng position. It also keeps a tooltip, up and down flags, a group name, a location and an
 * invisible flag. The constructor passes position and size to the superclass and then sets the
 * marker fields to null, 0 or false; the other methods only store and return values.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import jet.va.layout.middleResult.cellContent.geom.GeoMarker;
import jet.va.layout.middleResult.cellContent.geom.LatLng;

public class GeoMarkerImpl extends SimpleShapeImpl implements GeoMarker
{
    private String imageURL;
    private String shadowURL;
    /**
     * The shadow size is kept apart from the marker's own width and height, which live in
     * SimpleShapeImpl.
     */
    private int shadowWidth;
    private int shadowHeight;
    private boolean advanced;
    private LatLng latLng;
    private String tip;
    /**
     * canGoUp and canGoDown are package-private, unlike the other fields, so code in this package
     * can change them directly.
     */
    boolean canGoUp = false;
    boolean canGoDown = false;
    /**
     * Set to an empty string at declaration, and the constructor leaves it alone, so a new
     * marker's group name is empty rather than null.
     */
    private String groupTempInstName = "";
    private String location;
    private boolean invisible = false;

    public GeoMarkerImpl(int cx, int cy, int w, int h)
    {
        super(cx, cy, w, h);
        
        // The marker starts with no image or shadow URL, a zero shadow size and advanced set to
        // false.
        imageURL = null;
        shadowURL = null;
        shadowWidth = 0;
        shadowHeight = 0;
        advanced = false;
        
        // Position, tip and location start unset, so callers must set the LatLng before reading a
        // position from it.
        latLng = null;
        tip = null;
        
        location = null;
    }

    public String getImageURL()
    {
        return imageURL;
    }

    public int getShadowHeight()
    {
        return shadowHeight;
    }

    public String getShadowURL()
    {
        return shadowURL;
    }

    public int getShadowWidth()
    {
        return shadowWidth;
    }

    public boolean isAdvanced()
    {
        return advanced;
    }

    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public void setShadowURL(String shadowURL)
    {
        this.shadowURL = shadowURL;
    }

    public void setShadowWidth(int shadowWidth)
    {
        this.shadowWidth = shadowWidth;
    }

    public void setShadowHeight(int shadowHeight)
    {
        this.shadowHeight = shadowHeight;
    }

    public void setAdvanced(boolean advanced)
    {
        this.advanced = advanced;
    }

    public LatLng getLatLng()
    {
        return latLng;
    }

    public void setLatLng(LatLng latLng)
    {
        this.latLng = latLng;
    }

    public String getTip()
    {
        return tip;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }

    public boolean isCanGoUp()
    {
        return canGoUp;
    }

    public void setCanGoUp(boolean canGoUp)
    {
        this.canGoUp = canGoUp;
    }

    public boolean isCanGoDown()
    {
        return canGoDown;
    }

    public void setCanGoDown(boolean canGoDown)
    {
        this.canGoDown = canGoDown;
    }

    public String getGroupTempInstName()
    {
        return groupTempInstName;
    }

    public void setGroupTempInstName(String groupTempInstName)
    {
        this.groupTempInstName = groupTempInstName;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public boolean isInvisible()
    {
        return invisible;
    }

    public void setInvisible(boolean invisible)
    {
        this.invisible = invisible;
    }
}
