/*
 * Creates the SAC selector and condition objects that the style sheet parser assembles, using
 * small nested classes that each implement one SAC interface. Combinators and conditions nest. A
 * descendant, child or sibling selector holds any selector on its left and a simple selector on
 * its right, and an and condition holds two conditions. No object keeps a namespace, so
 * getNamespaceURI is always null. Each toString rebuilds the CSS text from the parts.
 */
package com.mirevo.css.sac.impl;

import java.io.Serializable;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;

/**
 * Builds the SAC selectors and conditions of the style sheet parser. Each one prints itself as it
 * is written in a style sheet.
 */
public final class JRSelectorFactory
{
	private JRSelectorFactory()
	{
	}

	/**
	 * An element selector; a null name is the universal selector "*".
	 */
	public static ElementSelector createElementSelector(String localName)
	{
		// The universal selector keeps a null local name; JRConditionalSelector relies on this to
		// leave * out.
		return new JRElementSelector(Selector.SAC_ELEMENT_NODE_SELECTOR, localName);
	}

	public static ElementSelector createPseudoElementSelector(String pseudoName)
	{
		return new JRElementSelector(Selector.SAC_PSEUDO_ELEMENT_SELECTOR, pseudoName);
	}

	/**
	 * Pairs a simple selector with its condition; e.g. the universal selector and a class
	 * condition give the selector .note.
	 */
	public static ConditionalSelector createConditionalSelector(SimpleSelector selector, Condition condition)
	{
		return new JRConditionalSelector(selector, condition);
	}

	/**
	 * "A B": B inside A.
	 */
	public static DescendantSelector createDescendantSelector(Selector ancestor, SimpleSelector selector)
	{
		return new JRDescendantSelector(Selector.SAC_DESCENDANT_SELECTOR, ancestor, selector);
	}

	/**
	 * "A > B": B a child of A.
	 */
	public static DescendantSelector createChildSelector(Selector parent, SimpleSelector selector)
	{
		// Child and descendant selectors share one class and differ only in their type.
		return new JRDescendantSelector(Selector.SAC_CHILD_SELECTOR, parent, selector);
	}

	/**
	 * "A + B": B right after A.
	 */
	public static SiblingSelector createDirectAdjacentSelector(Selector selector, SimpleSelector sibling)
	{
		return new JRSiblingSelector(selector, sibling);
	}

	/**
	 * Nest further calls to combine more than two conditions; toString prints the first condition,
	 * then the second.
	 */
	public static CombinatorCondition createAndCondition(Condition first, Condition second)
	{
		return new JRCombinatorCondition(first, second);
	}

	public static AttributeCondition createIdCondition(String value)
	{
		// Id and class conditions name the attribute they test, and both count as specified.
		return new JRAttributeCondition(Condition.SAC_ID_CONDITION, "id", value, true);
	}

	public static AttributeCondition createClassCondition(String value)
	{
		return new JRAttributeCondition(Condition.SAC_CLASS_CONDITION, "class", value, true);
	}

	public static AttributeCondition createPseudoClassCondition(String value)
	{
		// A pseudo-class tests no attribute, so its local name is null and its value is the class
		// name.
		return new JRAttributeCondition(Condition.SAC_PSEUDO_CLASS_CONDITION, null, value, true);
	}

	/**
	 * [name], [name=value], [name~=value] or [name|=value], by the type given.
	 */
	public static AttributeCondition createAttributeCondition(short type, String localName, String value)
	{
		// specified is true only when a value is given, so [title] is unspecified and [title=x] is
		// specified.
		return new JRAttributeCondition(type, localName, value, value != null);
	}

	public static LangCondition createLangCondition(String lang)
	{
		return new JRLangCondition(lang);
	}

	static class JRElementSelector implements ElementSelector, Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * SAC_ELEMENT_NODE_SELECTOR or SAC_PSEUDO_ELEMENT_SELECTOR, depending on the factory
		 * method used.
		 */
		private short type;
		private String localName;

		JRElementSelector(short type, String localName)
		{
			this.type = type;
			this.localName = localName;
		}

		public short getSelectorType()
		{
			return type;
		}

		public String getNamespaceURI()
		{
			return null;
		}

		public String getLocalName()
		{
			return localName;
		}

		public String toString()
		{
			// A pseudo-element prints with one colon, so ::before comes back as :before.
			if (type == SAC_PSEUDO_ELEMENT_SELECTOR)
				return ":" + localName;
			return localName == null ? "*" : localName;
		}
	}

	static class JRConditionalSelector implements ConditionalSelector, Serializable
	{
		private static final long serialVersionUID = 1L;
		private SimpleSelector selector;
		private Condition condition;

		JRConditionalSelector(SimpleSelector selector, Condition condition)
		{
			this.selector = selector;
			this.condition = condition;
		}

		public short getSelectorType()
		{
			return SAC_CONDITIONAL_SELECTOR;
		}

		public SimpleSelector getSimpleSelector()
		{
			return selector;
		}

		public Condition getCondition()
		{
			return condition;
		}

		/**
		 * The universal selector is left out before a condition: ".a", not "*.a".
		 */
		public String toString()
		{
			String s = selector.toString();
			// The cast assumes that any selector of type SAC_ELEMENT_NODE_SELECTOR is an
			// ElementSelector.
			if (selector.getSelectorType() == SAC_ELEMENT_NODE_SELECTOR && ((ElementSelector)selector).getLocalName() == null)
				s = "";
			return s + condition.toString();
		}
	}

	static class JRDescendantSelector implements DescendantSelector, Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * SAC_DESCENDANT_SELECTOR or SAC_CHILD_SELECTOR; it picks the separator in toString.
		 */
		private short type;
		private Selector ancestor;
		private SimpleSelector selector;

		JRDescendantSelector(short type, Selector ancestor, SimpleSelector selector)
		{
			this.type = type;
			this.ancestor = ancestor;
			this.selector = selector;
		}

		public short getSelectorType()
		{
			return type;
		}

		public Selector getAncestorSelector()
		{
			return ancestor;
		}

		public SimpleSelector getSimpleSelector()
		{
			return selector;
		}

		public String toString()
		{
			// A pseudo-element subject is joined without a space, giving p:first-line rather than
			// p :first-line.
			if (selector.getSelectorType() == SAC_PSEUDO_ELEMENT_SELECTOR)
				return ancestor.toString() + selector.toString();
			// Other subjects are separated by a space for descendants and by > for children, e.g.
			// div > p.
			return ancestor.toString() + (type == SAC_CHILD_SELECTOR ? " > " : " ") + selector.toString();
		}
	}

	static class JRSiblingSelector implements SiblingSelector, Serializable
	{
		private static final long serialVersionUID = 1L;
		private Selector selector;
		private SimpleSelector sibling;

		JRSiblingSelector(Selector selector, SimpleSelector sibling)
		{
			this.selector = selector;
			this.sibling = sibling;
		}

		public short getSelectorType()
		{
			return SAC_DIRECT_ADJACENT_SELECTOR;
		}

		/**
		 * Adjacency is tested against any node type, not only elements.
		 */
		public short getNodeType()
		{
			return ANY_NODE;
		}

		public Selector getSelector()
		{
			return selector;
		}

		public SimpleSelector getSiblingSelector()
		{
			return sibling;
		}

		public String toString()
		{
			return selector.toString() + " + " + sibling.toString();
		}
	}

	static class JRCombinatorCondition implements CombinatorCondition, Serializable
	{
		private static final long serialVersionUID = 1L;
		private Condition first;
		private Condition second;

		JRCombinatorCondition(Condition first, Condition second)
		{
			this.first = first;
			this.second = second;
		}

		public short getConditionType()
		{
			return SAC_AND_CONDITION;
		}

		public Condition getFirstCondition()
		{
			return first;
		}

		public Condition getSecondCondition()
		{
			return second;
		}

		public String toString()
		{
			// The two parts are joined without a separator, so .a and #b print as .a#b, as they
			// are written in a compound selector.
			return first.toString() + second.toString();
		}
	}

	static class JRAttributeCondition implements AttributeCondition, Serializable
	{
		private static final long serialVersionUID = 1L;
		private short type;
		private String localName;
		private String value;
		private boolean specified;

		JRAttributeCondition(short type, String localName, String value, boolean specified)
		{
			this.type = type;
			this.localName = localName;
			this.value = value;
			this.specified = specified;
		}

		public short getConditionType()
		{
			return type;
		}

		public String getNamespaceURI()
		{
			return null;
		}

		public String getLocalName()
		{
			return localName;
		}

		public boolean getSpecified()
		{
			return specified;
		}

		public String getValue()
		{
			return value;
		}

		public String toString()
		{
			// Id, class and pseudo-class conditions print their value bare; attribute tests put
			// the value in double quotes.
			switch (type)
			{
				case SAC_ID_CONDITION :
					return "#" + value;
				case SAC_CLASS_CONDITION :
					return "." + value;
				case SAC_PSEUDO_CLASS_CONDITION :
					return ":" + value;
				case SAC_ONE_OF_ATTRIBUTE_CONDITION :
					return "[" + localName + "~=\"" + value + "\"]";
				case SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION :
					return "[" + localName + "|=\"" + value + "\"]";
				default :
					// Plain [name=value] and any other type land here; a null value means a
					// presence test, printed as [name].
					return value == null ? "[" + localName + "]" : "[" + localName + "=\"" + value + "\"]";
			}
		}
	}

	static class JRLangCondition implements LangCondition, Serializable
	{
		private static final long serialVersionUID = 1L;
		private String lang;

		JRLangCondition(String lang)
		{
			this.lang = lang;
		}

		public short getConditionType()
		{
			return SAC_LANG_CONDITION;
		}

		public String getLang()
		{
			return lang;
		}

		public String toString()
		{
			// For the value fr this prints :lang(fr).
			return ":lang(" + lang + ")";
		}
	}
}
