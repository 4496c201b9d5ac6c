/*
 * Describes a map area built on SimpleShapeImpl, which keeps the center, size, fill and stroke.
 * This class adds geographic bounds as two LatLng corners, a location string, tooltip text, up and
 * down flags, a group name and an invisible flag. Each added field is only stored and returned;
 * the two corners are kept exactly as given, with no check between them.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl;

import jet.va.layout.middleResult.cellContent.geom.GeoArea;
import jet.va.layout.middleResult.cellContent.geom.LatLng;

public class GeoAreaImpl extends SimpleShapeImpl implements GeoArea
{
    /**
     * cx and cy are the center, not a corner. SimpleShapeImpl works out getX and getY from them
     * together with w and h.
     */
    public GeoAreaImpl(int cx, int cy, int w, int h)
    {
        super(cx, cy, w, h);
    }

    /**
     * Location, both corners and the tip start as null until set.
     */
    private String location = null;
    private LatLng leftTopLatLng = null;
    private LatLng rightBottomLatLng = null; 
    private String tip = null; 
    private boolean canGoUp = false;
    private boolean canGoDown = false;
    /**
     * Starts as an empty string rather than null, unlike location and tip. getGroupTempInstName
     * therefore returns null only if null is set explicitly.
     */
    private String groupTempInstName = "";
    private boolean invisible = false;

    public LatLng getLeftTopLatLng()
    {
        return leftTopLatLng;
    }

    public void setLeftTopLatLng(LatLng left_top)
    {
        leftTopLatLng = left_top;
    }

    public LatLng getRightBottomLatLng()
    {
        return rightBottomLatLng;
    }

    public void setRightBottomLatLng(LatLng right_bottom)
    {
        rightBottomLatLng = right_bottom;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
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

    public boolean isInvisible()
    {
        return invisible;
    }

    public void setInvisible(boolean invisible)
    {
        this.invisible = invisible;
    }

}
