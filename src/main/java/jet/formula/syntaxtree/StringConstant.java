package jet.formula.syntaxtree;

import jet.connect.DbChar;

//=================================================================
// Represents a special kind of Constant in Fomula Language:
// the string
// Instances of this class hold a String Value
//=================================================================
public class StringConstant extends Constant {

	private String value;	// without the use of ' or ", the value as a String

	//--------------------------------------------------------------------------------------------------------------
	//                                                CONSTRUCTORS
	//--------------------------------------------------------------------------------------------------------------
	public StringConstant(String s) 
	{ 
		type		= 2;	
		value		= s; 
		dataType	= 5;
		// theDbValue mirrors value; setValue updates both.
		theDbValue	= new DbChar(s);
	}

	//--------------------------------------------------------------------------------------------------------------
	//                                                PUBLIC METHODS
	//--------------------------------------------------------------------------------------------------------------
	public void 	setValue(String v) { value = v; ((DbChar)theDbValue).set(v);}
	/**
	 * Wraps the raw value in double quotes, without escaping.
	 */
	public String 	value() { return '"'+value+'"'; }

	public String toString(boolean pushDown) {
		StringBuffer buf = new StringBuffer();
		char c;
		// now modify string in order for \n or \t to produce output in reports
		for (int i=0; i<value.length(); i++) {
			c = value.charAt(i);
			// Newline, tab and carriage return become two-character escapes; a backslash is
			// written unchanged.
			switch(c) {
				case '\n' : {
					buf.append("\\n"); break;
				}
				case '\t' : {
					buf.append("\\t"); break;
				}
				case '\r' : {
					buf.append("\\r"); break;
				}
				case '\\' : {
					buf.append("\\"); break;
				}
				default : {
					buf.append(c); break;
				}
			}
		}
		String str = buf.toString();

		// Only the first character is checked: e.g. "hi" in quotes becomes '"hi"', and anything
		// else is wrapped in double quotes.
		if (str.startsWith("\""))
			str = "'" + str + "'";
		else
			str = "\"" + str + "\"";
		
		return str;
	}
	
	public String createJavaCode() {
		// Uses the raw value with no escaping.
		return "\""+value+"\"";
	}
}
