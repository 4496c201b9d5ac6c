/*
 * Wraps a transform-to-relation rule as a resource container whose children are JetUXmlMappingRule
 * wrappers, one for each mapping rule. setXmlTransformToRelationRule records the transform source
 * XPath and rebuilds the children. createXmlTransformToRelationRule goes the other way: it builds
 * a new rule from that XPath and converts each child back in child order.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;

import jet.JRException;
import jet.controls.JetString;
import jet.universe.JetUResourceContainer;

public class JetUXmlTransformToRelationRule extends JetUResourceContainer {

	private static final XmlMappingRule mappingRule = null;

	private XmlTransformToRelationRule xmlTransformToRelationRule;
	
	public JetString transformSource_xpath = new JetString(this, "transformSource_xpath");

	public JetUXmlTransformToRelationRule(XmlTransformToRelationRule rule) {
		setXmlTransformToRelationRule(rule);
	}
	
	public JetUXmlTransformToRelationRule() {
	}

	public void setXmlTransformToRelationRule(
			XmlTransformToRelationRule rule) {
		this.xmlTransformToRelationRule = rule;
		// Existing children are cleared first, so calling this again replaces the mapping rules
		// instead of appending to them.
		removeall();

		transformSource_xpath.set(rule
				.getXmlTransformSource().getXpath());
		IXmlMappingRule[] mappingRule = rule.getXmlMappingRules();
		for (int i = 0; i < mappingRule.length; i++) {
			// Each wrapper picks its copy path from the rule's type code, as described in
			// JetUXmlMappingRule.
			add(new JetUXmlMappingRule(mappingRule[i]));
		}
	}
	
	
	/**
	 * Builds a new rule on every call from the current properties and children, not from the rule
	 * stored by the setter.
	 */
	public XmlTransformToRelationRule createXmlTransformToRelationRule()
			throws JRException {

		XmlTransformToRelationRule transRule = new XmlTransformToRelationRule(
				transformSource_xpath.get());
		JetUXmlMappingRule[] mappingRules = getJetUXmlMappingRule();
		for (int i = 0; i < mappingRules.length; i++) {
			transRule.addXmlMappingRuleFromPersistent(mappingRules[i]
					.createXmlMappingRule());
		}
		return transRule;
	}
	
	private JetUXmlMappingRule[] getJetUXmlMappingRule() {
		// Every child must be a JetUXmlMappingRule; any other child makes toArray throw
		// ArrayStoreException.
		JetUXmlMappingRule[] ret = new JetUXmlMappingRule[children.size()];
		children.toArray(ret);
		return ret;
	}
	
	public String getInstancePrefix() {
		return "XmlTransformToRelationRule";
	}

	/**
	 * Indexes Description and Name, which are not declared in this class, together with
	 * transformSource_xpath.
	 */
	private static final HashMap nameIdx = new HashMap(3);
	static {
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("transformSource_xpath", new Integer(1));
		nameIdx.put("Name", new Integer(2));
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}	
}
