/*
 * One link in a character concatenation chain, rendering the spaced operator, its factor and then
 * the rest of the chain; after a first factor a, a link holding b prints as " || b".
 */
package toolkit.db.sql;

import java.util.Vector;

public class CharValueExpression1
{
	/**
	 * 并置运算符
	 */
	public String concat_op=" || ";

	public CharFactor cf=null;
	public CharValueExpression1 charVal1=null;
	
	/**
	 * Concatenated parts are never treated as local.
	 */
	public boolean isLocal(NameFinder nf)
	{
		return false;
	}
	
	public String toString()
	{
		if(charVal1==null)
			return concat_op+cf.toString();
		else
			return concat_op+cf.toString()+charVal1.toString();
	}

	public String toFmlString() {
		if(charVal1==null)
			return concat_op+cf.toFmlString();
		else
			return concat_op+cf.toFmlString()+charVal1.toFmlString();
	}
	public void getMappingNames(Vector names) {
		cf.getMappingNames(names) ;
		if (charVal1 != null) {
			charVal1.getMappingNames(names) ;
		}
	}


}
