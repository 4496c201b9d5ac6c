/*
 * Holds one in-memory CSS rule: its selector key, two declaration tables (one for important
 * declarations), a priority array and a flag, each reached through plain getters and setters.
 */
package jet.css;

import java.util.Hashtable;

public class CSSMemRule 
{
	private Hashtable decls;
	private Hashtable importantDecls;	
	private CSSRuleKey key;
	private int priority[];
	private boolean addUniDec;
	
	public CSSMemRule()
	{
		decls = new Hashtable();
		importantDecls = new Hashtable();
		key =null;
		// Three slots, all zero until setPrioty replaces the array; getPrioty returns the array
		// itself, so callers can change it in place.
		priority = new int[3];
		addUniDec = false;
	}
	
	public int[] getPrioty()
	{
		return priority;
	}
	
	public void setPrioty(int[] p)
	{
		priority = p;
	}
	
	public CSSRuleKey getKey() {
		return key;
	}

	public void setKey(CSSRuleKey key) {
		this.key = key;
	}

	public Hashtable getDecls() {
		return decls;
	}

	public void setDecls(Hashtable groups) {
		this.decls = groups;
	}

	public Hashtable getImportantDecls() {
		return importantDecls;
	}

	public void setImportantDecls(Hashtable importantDecls) {
		this.importantDecls = importantDecls;
	}

	public boolean isAddUniDec() {
		return addUniDec;
	}

	public void setAddUniDec(boolean addUniDec) {
		this.addUniDec = addUniDec;
	}

	public String toString()
	{
		// Throws NullPointerException while no key has been set, because key starts as null.
		return (key.toString() + decls + importantDecls);
	}
}
