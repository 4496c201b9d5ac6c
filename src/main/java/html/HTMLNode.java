/*
 * Builds one link of a doubly linked chain of parsed tokens: a token code plus optional string
 * attributes. Each new node hooks itself after the node it is given, so the parser grows the chain
 * by passing in its current tail.
 */
package html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLNode implements HTMLToken {

	int token;

	Hashtable properties;

	HTMLNode prior, next;

	public HTMLNode() {
	}

	/**
	 * prior must be non-null. Any node already linked as prior.next is dropped from the forward
	 * chain.
	 */
	public HTMLNode(int token, HTMLNode prior) {
		this.token = token;
		this.prior = prior;
		prior.next = this;
	}

	public int getToken() {
		return token;
	}

	public void setProperty(String key, String val) {
		if (properties == null)
			properties = new Hashtable();
		properties.put(key, val);
	}

	public String getProperty(String key) {
		return properties == null ? null : (String) properties.get(key);
	}

	/**
	 * Two nodes are equal whenever their tokens match, whatever their properties or place in the
	 * chain.
	 */
	public boolean equals(Object obj) {
		return this == obj
				|| (obj instanceof HTMLNode && token == ((HTMLNode) obj).token);
	}

	public String toString() {
		String str = "token = " + token + ", tag = "
				+ HTMLLex.reserve.get(new Integer(token));
		if (properties != null) {
			Enumeration keys = properties.keys();
			// The key and value enumerations are advanced together, so each key is printed with
			// the value at the same position.
			Enumeration elements = properties.elements();
			while (keys.hasMoreElements()) {
				str += " " + keys.nextElement() + "=\""
						+ elements.nextElement() + '"';
			}
		}
		return str;
	}

	/**
	 * Recurses once per following node, so stack depth grows with the length of the chain.
	 */
	public void dump() {
		System.out.println(toString());
		if (next != null)
			next.dump();
	}
}
