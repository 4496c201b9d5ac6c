package jet.api;

/**
* An Arc shape object.
* @see Shape
*/
public class Arc
    extends Shape
{
    /**
     * By default the arc starts at 0 and spans 180. A start of 30 with an arc of 90 puts the
     * second end point at 120.
     */
    int startAngle = 0;
    int arcAngle = 180;

    public Arc()
    {
        shapeType = 50;
    }

    /* Angles delineating endpoint vertices for the arc, startAngle + length is the angle of the second end point */
    public void setStartAngle(int startAngle)
  {
    this.startAngle = startAngle;
  }

   public int getStartAngle( )
  {
    return startAngle;
  }

   public void setArcAngle( int arcAngle )
  {
    this.arcAngle = arcAngle;
  }

  public int getArcAngle( )
  {
    return arcAngle;
  }

}
