/*
 * Holds one literal's source text and a kind code; both renderings turn a null text into an empty
 * string.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class Literal
{
	public static final int OtherLit = 0;
	public static final int	StringLit = 1;
	public static final int	NumericLit = 2;
	public static final int	BooleanLit = 3;
	public static final int	DateTimeLit = 4;
	
    public int type = OtherLit;
    public String str = null;
    public Literal () {
        type = OtherLit;
    }

    public String toString()
    {
        if ( str == null)
            return "";
        return str;
    }
    
    public String toFmlString()
    {
        if ( str == null)
            return "";
        // Only string literals are rewrapped: the text passes through SqlTools.removeQuotes and is
        // then enclosed in double quotes, while other kinds return their text unchanged.
        if ( type == StringLit )
        	return "\"" + SqlTools.removeQuotes(str) + "\"";
        return str;
    }    

}
