/*
 * Represents a selector as a linked chain: each key holds a subject and optional conditions, and
 * may link to a preceding key as adjacent sibling, ancestor or parent. toString walks that chain
 * recursively to rebuild the selector text.
 */
package jet.css;

import java.util.Vector;

import org.w3c.css.sac.Condition;

public class CSSRuleKey {

	private String subject;
	

	private CSSRuleKey 	ancestor;
	
	private CSSRuleKey 	adjSibling;
	
	private CSSRuleKey 	parent;
	
    private Condition conditions;

    private Vector pseudos;	
	
    public CSSRuleKey()
    {
    	subject = null;
    	ancestor = null;
    	adjSibling = null;
    	parent = null;
    	conditions = null;
    	pseudos = null;
    }
    
	void setSubject(String subject) {
		this.subject = subject;
	}
	
	String getSubject(){
		return subject;
	}

	public Condition getConditions() {
		return conditions;
	}

	public void setConditions(Condition conditions) {
		this.conditions = conditions;
	}

	public Vector getPseudos() {
		return pseudos;
	}

	public void setPseudos(Vector pseudos) {
		this.pseudos = pseudos;
	}

	public CSSRuleKey getAdjSibling() {
		return adjSibling;
	}

	public void setAdjSibling(CSSRuleKey adjSibling) {
		this.adjSibling = adjSibling;
	}

	public CSSRuleKey getAncestor() {
		return ancestor;
	}

	public void setAncestor(CSSRuleKey ancestor) {
		this.ancestor = ancestor;
	}

	public CSSRuleKey getParent() {
		return parent;
	}

	public void setParent(CSSRuleKey parent) {
		this.parent = parent;
	}
	
	public String toString()
	{
		return buildSelector(this);
	}

	/**
	 * Only one link per key is followed, checked in the order adjacent sibling, ancestor, parent.
	 * Example: subject "td" whose parent key is "tr", and whose ancestor is "table", gives "table
	 * tr>td". Pseudos are not part of the rebuilt text.
	 */
	private String buildSelector(CSSRuleKey tmpKey)
	{
		// A null subject turns into the text "null" once conditions or a prefix are appended to
		// it.
		String selectorName = tmpKey.subject;
		
		if(tmpKey.getConditions() != null){
			selectorName+=tmpKey.getConditions().toString();
		}
		
		if(tmpKey.getAdjSibling() != null) {
			selectorName = buildSelector(tmpKey.getAdjSibling()) + "+" + selectorName;
		}
		else if( (tmpKey.getAncestor() != null)  )
		{
			selectorName = buildSelector(tmpKey.getAncestor()) + " " + selectorName;
		}
		else if(tmpKey.getParent() != null)	{
			selectorName = buildSelector(tmpKey.getParent()) + ">" + selectorName;
		}	

		return selectorName;
	}
	
}
