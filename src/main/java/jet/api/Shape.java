/*
 * Base for report shapes. It holds top and bottom attach names, which default to empty strings,
 * and their X/Y coordinates, which default to 0. shapeType defaults to 81 and has a getter but no
 * setter; subclasses in this package assign it in their constructors, as RoundBox does.
 */
package jet.api;

public abstract class Shape
{
	String topAttach = "";
	String bottomAttach = "";
	double topAttachX = 0;
	double topAttachY = 0;
	double bottomAttachX = 0;
	double bottomAttachY = 0;
	int shapeType = 81;

	public void setTopAttach(String topAttach)
	{
		this.topAttach = topAttach;
	}

	public String getTopAttach()
	{
		return this.topAttach;
	}

	public void setBottomAttach(String bottomAttach)
	{
		this.bottomAttach = bottomAttach;
	}

	public String getBottomAttach()
	{
		return this.bottomAttach;
	}

	public void setTopAttachX(double topAttachX)
	{
		this.topAttachX = topAttachX;
	}

	public double getTopAttachX()
	{
		return this.topAttachX;
	}

	public void setBottomAttachX(double bottomAttachX)
	{
		this.bottomAttachX = bottomAttachX;
	}

	public double getBottomAttachX()
	{
		return this.bottomAttachX;
	}

	public void setTopAttachY(double topAttachY)
	{
		this.topAttachY = topAttachY;
	}

	public double getTopAttachY()
	{
		return this.topAttachY;
	}

	public void setBottomAttachY(double bottomAttachY)
	{
		this.bottomAttachY = bottomAttachY;
	}

	public double getBottomAttachY()
	{
		return this.bottomAttachY;
	}
	
	public int getShapeType()
	{
		return this.shapeType;
	}
}
