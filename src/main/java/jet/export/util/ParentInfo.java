/*
 * Mutable holder for a parent area's position, size and a start Y value; the constructor sets each
 * field through its public setter, so a subclass overriding a setter also takes part in
 * construction.
 */
package jet.export.util;

public class ParentInfo
{
	private int x;
	private int y;
	private int width;
	private int height;
	private int startY;
	
	public ParentInfo(int x, int y, int width, int height, int startY)
	{
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
		setStartY(startY);
	}
	
	public void setX(int x)
	{
		this.x = x;
	}
	
	public int getX()
	{
		return x;
	}
	
	public void setY(int y)
	{
		this.y = y;
	}
	
	public int getY()
	{
		return y;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public void setStartY(int startY)
	{
		this.startY = startY;
	}
	
	public int getStartY()
	{
		return startY;
	}
}
