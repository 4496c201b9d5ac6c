/*
 * Holds two endpoints, set once by the constructor, and a line style that stays null until
 * setLineStyle is called.
 */
package jet.export.util;

/**
 * A line of an exported page, from its start point to its end point, drawn in a line style.
 */
public class ExpLine
{
	int _startX;
	int _startY;
	int _endX;
	int _endY;
	/**
	 * Not set by the constructor; null until setLineStyle.
	 */
	ExpLineStyle _lineStyle;

	public ExpLine(int startX, int startY, int endX, int endY)
	{
		_startX = startX;
		_startY = startY;
		_endX = endX;
		_endY = endY;
	}
	public int getStartX(){
		return _startX;
	}
	public int getStartY(){
		return _startY;
	}
	public int getEndX(){
		return _endX;
	}
	public int getEndY(){
		return _endY;
	}
	public ExpLineStyle getLineStyle(){
		return _lineStyle;
	}
	public void setLineStyle(ExpLineStyle lineStyle){
		_lineStyle = lineStyle;
	}

}//end of class
