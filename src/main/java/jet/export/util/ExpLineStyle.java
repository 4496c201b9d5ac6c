/*
 * Holds one border's width, color and style name, with a table mapping integer style codes to
 * names.
 */
package jet.export.util;

import java.awt.Color;

public class ExpLineStyle
{
    Color _color;
    String _lineStyle;
    int _lineWidth;
	static public final int SOLID = 1;
	/**
	 * The index is the style code; codes 3 and 4 both name dotted, and SOLID is index 1.
	 */
	static public final String[] borderStyle = {"none","solid","dashed","dotted","dotted","double"};

	public ExpLineStyle() 
	{
		_lineWidth = 0;
		_lineStyle = borderStyle[0];
		_color     = Color.BLACK;
	}

    public ExpLineStyle(int lineWidth, Color color, int lineStyle)
	{
        _lineWidth = lineWidth;
        _color     = color;
		// Codes outside 0..5 fall back to solid instead of failing, e.g. 7 gives solid.
		if (lineStyle >= borderStyle.length || lineStyle < 0)
			_lineStyle = borderStyle[1];
		else
			_lineStyle = borderStyle[lineStyle];
    }
    public ExpLineStyle(int lineWidth, Color color, String lineStyle)
	{
        _lineWidth = lineWidth;
        _color     = color;
        // The name is stored as given, without checking it against borderStyle.
        _lineStyle = lineStyle;
    }
    public Color getColor(){
        return _color;
    }
    public  String getLineStyle(){
        return _lineStyle;
    }
    public  int getLineWidth(){
        return _lineWidth;
    }
    public void setColor(Color color){
        _color = color;
    }
    public void setLineStyle(String lineStyle){
        _lineStyle = lineStyle;
    }
    public void setLineWidth(int lineWidth){
        _lineWidth = lineWidth;
    }

}//end of class
