/*
 * Holds a literal's raw text and its kind, and in formula form wraps string literals in double
 * quotes after passing the text through SqlTools.removeQuotes.
 */
package toolkit.db.sql;

public class Literal {
	
	public final static int OtherLit = 0;
	public final static int StringLit = 1;
	public final static int NumericLit = 2;
	public final static int BooleanLit = 3;
	public final static int DateTimeLit = 4;
	
	public int type = 0;
	public String str = null;
	
	public Literal() {
		type = OtherLit;
	}
	
	public String toString() {
		// A null text renders as the empty string in both output forms.
		if( str==null) return "";
		return str;
	}
	
	public String toFmlString() {
		if( str==null) return "";
		if( type==StringLit) return "\""+ SqlTools.removeQuotes(str) + "\"";
		return str;
	}
}
