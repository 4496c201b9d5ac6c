/*
 * Converts an XML mapping rule to a set of named persistent properties and back again. The
 * constructor reads the rule's type code and picks one of three copy methods: 4 copies the whole
 * mapping source, 2 copies the XPath and ancestor depth, and any other code copies only the type
 * and target field name. createXmlMappingRule rebuilds a rule from the stored typeFlag using the
 * same three-way split. The static name-to-index map and getPropertyGroups expose the properties
 * to the JetObject framework.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUXmlMappingRule extends JetObject {

	public JetString source_absXpath = new JetString(this, "source_absXpath"); // String
	public JetString source_relativeXpath = new JetString(this,
			"source_relativeXpath"); // String
	public JetString source_xsdPattern = new JetString(this, "source_xsdPattern"); // String
	public JetNumber source_xsdPatternType = new JetNumber(this,
			"source_xsdPatternType"); // int
	public JetString source_fixedValue = new JetString(this, "source_fixedValue"); // String
	public JetString source_defaultValue = new JetString(this,
			"source_defaultValue"); // String
	public JetNumber source_nodeType = new JetNumber(this, "source_nodeType"); // int
	public JetNumber source_xsdDataType = new JetNumber(this,
			"source_xsdDataType"); // int
	public JetNumber source_ancestorDeep = new JetNumber(this,
			"source_ancestorDeep"); // int
	public JetNumber source_multiOccurType = new JetNumber(this,
			"source_multiOccurType"); // int
	public JetNumber source_multiOccurPosition = new JetNumber(this,
			"source_multiOccurPosition"); // int
	public JetString mappingTarget_fieldName = new JetString(this,
			"mappingTarget_fieldName"); // String
	/**
	 * Holds the rule's type code. It is set by every copy method and decides which create method
	 * runs: 4 gives a normal rule, 2 gives an NFK rule, and anything else gives an NPK rule.
	 */
	public JetNumber typeFlag = new JetNumber(this, "typeFlag"); // int
	public JetString source_arrayDelim = new JetString(this, "source_arrayDelim"); // String
	public JetBoolean source_isList = new JetBoolean(this, "source_isList"); // boolean

	public JetUXmlMappingRule() {
	}

	public JetUXmlMappingRule(IXmlMappingRule xmlMappingRule) {
		// The concrete class of the rule must match its type code, or the cast throws
		// ClassCastException.
		if (xmlMappingRule.getType() == 4) {
			setXmlMappingRule((XmlMappingRule) xmlMappingRule);
		} else if (xmlMappingRule.getType() == 2) {
			setXmlMappingRule((XmlNFKMappingRule) xmlMappingRule);
		} else {
			// Every code other than 4 or 2, including unknown ones, is treated as an NPK rule.
			setXmlMappingRule((XmlNPKMappingRule) xmlMappingRule);
		}
	}

	/**
	 * Only the type and target field name are copied, so all source_* properties keep their
	 * initial values.
	 */
	private void setXmlMappingRule(XmlNPKMappingRule rule) {
		typeFlag.set(rule.getType());
		mappingTarget_fieldName.set(rule
				.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * The NFK XPath is stored in source_absXpath, which createNFKXmlMappingRule later reads back
	 * as the rule's source.
	 */
	private void setXmlMappingRule(XmlNFKMappingRule rule) {
		source_absXpath.set(rule.getSource_xpath());
		source_ancestorDeep.set(rule.getAncestorDeep());
		typeFlag.set(rule.getType());
		mappingTarget_fieldName.set(rule
				.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * Copies each field of the mapping source into its own property, so a normal rule can be
	 * rebuilt without the original source object.
	 */
	public void setXmlMappingRule(XmlMappingRule xmlMappingRule) {
		source_absXpath.set(xmlMappingRule.getXmlTransformSource()
				.getAbsoluteXpath());
		source_relativeXpath.set(xmlMappingRule.getXmlTransformSource()
				.getRelativeXpath());
		source_xsdPattern.set(xmlMappingRule.getXmlTransformSource()
				.getXsdPattern());
		source_xsdPatternType.set(xmlMappingRule.getXmlTransformSource()
				.getXsdPatternType());
		source_fixedValue
				.set(xmlMappingRule.getXmlTransformSource().getFixValue());
		source_defaultValue.set(xmlMappingRule.getXmlTransformSource()
				.getDefaultValue());
		source_nodeType.set(xmlMappingRule.getXmlTransformSource()
				.getNodeType());
		source_xsdDataType.set(xmlMappingRule.getXmlTransformSource()
				.getXsdDataType());
		source_ancestorDeep.set(xmlMappingRule.getXmlTransformSource()
				.getAncestorDeep());
		source_multiOccurType.set(xmlMappingRule.getXmlTransformSource()
				.getMultiOccurType());
		source_multiOccurPosition.set(xmlMappingRule.getXmlTransformSource()
				.getMultiOccurPosition());
		source_arrayDelim.set(xmlMappingRule.getXmlTransformSource()
				.getArrayDelim());
		source_isList.set(xmlMappingRule.getXmlTransformSource().isList());
		typeFlag.set(xmlMappingRule.getType());
		mappingTarget_fieldName.set(xmlMappingRule
				.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * For example, a stored typeFlag of 2 produces an XmlNFKMappingRule built from
	 * source_absXpath, source_ancestorDeep and mappingTarget_fieldName, and all other properties
	 * are ignored.
	 */
	public IXmlMappingRule createXmlMappingRule() {
			int type = typeFlag.get();
			if (type == 4) {
				return createNormalXmlMappingRule();
			} else if (type == 2) {
				return createNFKXmlMappingRule();
			} else {
				return createNPKXmlMappingRule();
			}
	}

	private IXmlMappingRule createNPKXmlMappingRule()  {
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		// Only the target is needed, because the NPK rule constructor takes no source.
		return new XmlNPKMappingRule(target);
	}

	private IXmlMappingRule createNFKXmlMappingRule()  {
		String source = source_absXpath.get();
		int ancestorDeep = source_ancestorDeep.get();
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		return new XmlNFKMappingRule(source, target, ancestorDeep);
	}

	private XmlMappingRule createNormalXmlMappingRule()  {
		// The constructor arguments are positional and several share a type (ints and Strings), so
		// a reordering here would swap values without a compile error. The first argument is
		// passed as null.
		XmlMappingSource source = new XmlMappingSource(null,
				source_absXpath.get(), source_relativeXpath.get(),
				source_nodeType.get(), source_xsdDataType.get(),
				source_xsdPattern.get(), source_xsdPatternType.get(),
				source_ancestorDeep.get(), source_multiOccurType.get(),
				source_multiOccurPosition.get(), source_arrayDelim.get(),
				source_isList.get(), source_fixedValue.get(),
				source_defaultValue.get());
		// A new target is built on each call, so rules created from the same instance never share
		// a target object.
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		return new XmlMappingRule(source, target);
	}

	public String getInstancePrefix() {
		return "XmlMappingRule";
	}

	/**
	 * Maps each of the 15 property names to an index. The map is static, so all instances share it
	 * through getIndecialMap, and its order differs from the order of the field declarations.
	 */
	private static final HashMap nameIdx = new HashMap(15);
	static {
		nameIdx.put("source_xsdDataType", new Integer(0));
		nameIdx.put("typeFlag", new Integer(1));
		nameIdx.put("source_nodeType", new Integer(2));
		nameIdx.put("source_xsdPatternType", new Integer(3));
		nameIdx.put("source_xsdPattern", new Integer(4));
		nameIdx.put("source_absXpath", new Integer(5));
		nameIdx.put("source_isList", new Integer(6));
		nameIdx.put("source_relativeXpath", new Integer(7));
		nameIdx.put("mappingTarget_fieldName", new Integer(8));
		nameIdx.put("source_arrayDelim", new Integer(9));
		nameIdx.put("source_multiOccurType", new Integer(10));
		nameIdx.put("source_defaultValue", new Integer(11));
		nameIdx.put("source_ancestorDeep", new Integer(12));
		nameIdx.put("source_multiOccurPosition", new Integer(13));
		nameIdx.put("source_fixedValue", new Integer(14));
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}
	
	/**
	 * An empty group list is reported as null rather than returned empty.
	 */
	public HashVector getPropertyGroups() {
		HashVector grps = super.getPropertyGroups();
		if(grps.size() == 0)
			return null;
		else
			return grps;
	}
}
