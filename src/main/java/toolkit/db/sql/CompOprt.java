/*
 * Holds a comparison operator as its source text plus an optional left and right part, with type
 * telling which formula operator to emit.
 */
package toolkit.db.sql;

public class CompOprt
{
	public final static int EQ = 0;
	public final static int NE = 1;
	public final static int GT = 2;
	public final static int LT = 3;
	public final static int GE = 4;
	public final static int LE = 5;
	public final static int Other = 6;
	
	public int type=Other;

	public String str=null; //PairOp||POTHER||ALLOperator||SomeOperator||AnyOperator
	public String loj=null;
	public String roj=null;

	public boolean isLocal(NameFinder nf)
	{
		return false;
	}
	
	/**
	 * Pads loj with a leading space and roj with a trailing one; toSTWString joins the same parts
	 * with no padding.
	 */
	public String toString()
	{
		String s = str;
		if(loj!=null)
			s=" "+loj+s;
		if(roj!=null)
			s+=roj+" ";
		return s;
	}
	
	public String toSTWString()
	{
		String s=str;
		if(loj!=null)
			s=loj+s;
		if(roj!=null)
			s+=roj;
		return s;
	}

	/**
	 * Known types map to formula operators, so EQ gives == whatever str holds; Other and any
	 * unknown type keep str.
	 */
	public String toFmlString() {
		String s=str;
		switch(type)
		{
			case EQ: s = "=="; break;
			case NE: s = "!="; break;
			case GT: s = ">" ; break;
			case LT: s = "<" ; break;
			case GE: s = ">="; break;
			case LE: s = "<="; break;
			case Other: s=str;	  break;
		}
		return s;
	}



}
