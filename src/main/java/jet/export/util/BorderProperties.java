/*
 * Holds the border settings of one exported object: width, joint kind with its round-joint radius,
 * colour, and a style for each of the four sides.
 */
package jet.export.util;

import java.awt.Color;

public class BorderProperties
{
	/**边框宽度*/
	private int borderWidth;

	/**边框连接点*/
	private int borderJoint;

	/**Round风格连接点的弧半径*/
	private float roundJointRadius;

	/**borderStyle.length == 4*/
	private int[] borderStyle;
	
	private Color borderColor;

	public static int BORDERJOINT_MITER = 0;
    public static int BORDERJOINT_ROUND = 1;
    
    /**
     * Indices into borderStyle; BORDERLINENAME lists the side property names in the same order, so
     * BORDERLINENAME[LEFT] is "LeftLine".
     */
    public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	public static final String[] BORDERLINENAME = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    
    
	public BorderProperties()
	{
	}

	public int getBorderWidth()
	{
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	public int getBorderJoint()
	{
		return borderJoint;
	}

	public void setBorderJoint(int borderJoint)
	{
		this.borderJoint = borderJoint;
	}

	public float getRoundJointRadius()
	{
		return roundJointRadius;
	}

	public void setRoundJointRadius(float roundJointRadius)
	{
		this.roundJointRadius = roundJointRadius;
	}

	public int[] getBorderStyle()
	{
		return borderStyle;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later writes to that array change this
	 * object's styles.
	 */
	public void setBorderStyle(int[] borderStyle)
	{
		this.borderStyle = borderStyle;		
	}

	/**
	 * @return Returns the borderColor.
	 */
	public Color getBorderColor()
	{
		return borderColor;
	}

	/**
	 * @param borderColor The borderColor to set.
	 */
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}
}
