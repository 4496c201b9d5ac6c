/*
 * Turns XML Schema declarations into a tree of JetUWSElement nodes outlining the XML a message
 * carries. One entry point takes a message and handles each part by element reference or by type;
 * the other takes an element QName. Both run a recursive walk that emits each element with prefix,
 * local part, minOccurs and simple-type code, adds attribute nodes for complex types and descends
 * into child elements. Namespaces seen during the walk are recorded with their prefixes, and
 * afterwards a declaration node for each non-empty one is appended to the root.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUPart;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaType;

public class SimpleXMLCreator {
	
	public static JetUWSElement[] deriveXMLFromXSD(XmlSchema[] schemas,
			JetUMessage messageQName) {
		QName mQName = messageQName.getQName();
		JetUPart[] parts = messageQName.getParts();
		// One root per part, in part order; a part with neither an element nor a type reference
		// leaves a null slot.
		JetUWSElement[] result = new JetUWSElement[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String partName = parts[i].getName();
			QName ref_elem = parts[i].getRefElementName();
			QName ref_type = parts[i].getRefTypeName();
			if (ref_elem != null) {
				result[i] = deriveXMLFromXSD(schemas, ref_elem);
			} else if (ref_type != null) {
				// A type-only part gets an element named after the part, in the message's
				// namespace and prefix.
				QName qn = new QName(mQName.getNamespaceURI(), partName, mQName
						.getPrefix());
				result[i] = deriveXMLFromType(schemas, qn, ref_type);
			}
		}
		return result;
	}

	private static JetUWSElement deriveXMLFromType(XmlSchema[] schemas, QName elemQN, QName typeQN) {
		XmlSchemaType type = findType(schemas, typeQN);
		if(type == null){
			return null;
		}
		// Wraps the found type in an element with minOccurs 1 and the given name so the element
		// walk can treat a type-only part like a declared element.
		XmlSchemaElement syntheticElement = new XmlSchemaElement();
		syntheticElement.setType(type);
		syntheticElement.setMinOccurs(1);
		syntheticElement.setQName(elemQN);
		Hashtable nsTable = new Hashtable();
		JetUWSElement root = deriveXMLFromXSD(schemas,
				nsTable, syntheticElement);
		//append namespace declaration
		for (Enumeration enm = nsTable.keys(); enm.hasMoreElements();) {
			String ns = (String) enm.nextElement();
			// The empty namespace is skipped; every other one becomes a node with prefix xmlns and
			// the recorded prefix as local part. Hashtable key order is unspecified, so
			// declaration order is not fixed.
			if (ns.equals("")) {
				continue;
			}
			String prefix = (String) nsTable.get(ns);
			JetUWSElement el = new JetUWSElement();
			el.setElementType(11);
			el.setPrefix("xmlns");
			el.setLocalPart(prefix);
			el.setValue(ns, 0);
			root.add(el);
		}
		return root;
	}

	private static XmlSchemaType findType(XmlSchema[] schemas, QName typeQN) {
		// The first schema that defines the name wins, so earlier schemas take precedence; with no
		// match the caller's part slot stays null.
		for (int i = 0; i < schemas.length; i++) {
			XmlSchemaType type = schemas[i].getTypeByName(typeQN);
			if (type != null)
				return type;
		}
		return null;
	}

	// Traverse the specified XMLSchemaElement recursively, derive the XML building the element.
	// Cache the prefix and namespace in the hash table so that they can be added after traverse.
	public static JetUWSElement deriveXMLFromXSD(XmlSchema[] schemas,
			QName elementQN) {
		XmlSchemaElement ele = findElement(schemas, elementQN);
		Hashtable nsTable = new Hashtable();
		JetUWSElement result = deriveXMLFromXSD(schemas, nsTable, ele);
		// Namespace declarations are appended the same way as in deriveXMLFromType.
		for (Enumeration enm = nsTable.keys(); enm.hasMoreElements();) {
			String ns = (String) enm.nextElement();
			if (ns.equals("")) {
				continue;
			}
			String prefix = (String) nsTable.get(ns);
			JetUWSElement el = new JetUWSElement();
			el.setElementType(11);
			el.setPrefix("xmlns");
			el.setLocalPart(prefix);
			el.setValue(ns, 0);
			result.add(el);
		}
		return result;
	}

	private static XmlSchemaElement findElement(XmlSchema[] schemas,
			QName elementQN) {
		for (int i = 0; i < schemas.length; i++) {
			XmlSchemaElement ele = schemas[i].getElementByName(elementQN);
			if (ele != null)
				return ele;
		}
		return null;
	}
	
	private static JetUWSElement deriveXMLFromXSD(XmlSchema[] schemas, Hashtable nsTable,XmlSchemaElement ele){
		// Starts the walk with an empty path of types under expansion.
		return deriveXMLFromXSD(schemas, nsTable, ele, new ArrayList());
	}

	// path holds the complex types currently being expanded; a type already on it is not expanded again.
	private static JetUWSElement deriveXMLFromXSD(XmlSchema[] schemas, Hashtable nsTable,XmlSchemaElement ele, List path){
		// Each call builds one node with element type 10. For a ref, name, type and minOccurs come
		// from the referenced declaration, so the ref's own minOccurs is not used.
		JetUWSElement result = new JetUWSElement();
		result.setElementType(10);
		XmlSchemaElement xse;
		QName element_ref = ele.getRefName();
		if(element_ref == null){
			xse = ele;
		}else{
			//look up the referenced element by its qname
			xse = findElement(schemas, element_ref);
		}
		XmlSchemaType st = xse.getSchemaType();
		QName qn = xse.getQName();
		String prefix = qn.getPrefix();
		String namespace = qn.getNamespaceURI();
		String local = qn.getLocalPart();
		result.setPrefix(prefix);
		result.setLocalPart(local);
		// Maps namespace to prefix; if two prefixes share a namespace the later one overwrites, so
		// one declaration per namespace is emitted.
		nsTable.put(namespace, prefix);
		
		long minOccurs = xse.getMinOccurs();
		// The long minOccurs is narrowed to int, so values beyond int range are truncated.
		result.setMiniOccurs((int) minOccurs);
		if(st instanceof XmlSchemaSimpleType){
			result.setXsdType(XSDTypes.getXSDIntTypeByStr(st.getName()));
		}
		if(st instanceof XmlSchemaComplexType){
		
			XmlSchemaComplexType ct = (XmlSchemaComplexType) st;
			XmlSchemaAttribute[] attrs = getComplexAttributes(ct);
			for(int i =0; i < attrs.length; i++){
				result.add(attributeElement(nsTable, attrs[i]));
			}
			// Recursion guard: a complex type already being expanded higher on this branch gets
			// its attributes but no children, e.g. a Node element holding a Node child emits the
			// inner one without children. Removing the type afterwards lets sibling branches
			// expand it again.
			if(!path.contains(ct)){
				path.add(ct);
				XmlSchemaElement[] cses = getChildElements(ct);
				for(int i = 0; i < cses.length; i++){
					result.add(deriveXMLFromXSD(schemas, nsTable, cses[i], path));
				}
				path.remove(ct);
			}			
		}		
		return result;
	}
	
	/**
	 * Construct element which represents attribute before adding to its parent.
	 * @param nsTable
	 * @param attr
	 * @return
	 */
	private static JetObject attributeElement(Hashtable nsTable, XmlSchemaAttribute attr){
		JetUWSElement result = new JetUWSElement();
		// Attribute nodes use element type 11 and record their namespace in nsTable just as
		// elements do.
		result.setElementType(11);
		QName qn = attr.getQName();
		String prefix = qn.getPrefix();
		String namespace = qn.getNamespaceURI();
		String local = qn.getLocalPart();
		result.setPrefix(prefix);
		result.setLocalPart(local);
		nsTable.put(namespace, prefix);
		return result;
	}
	
	private static XmlSchemaAttribute[] getComplexAttributes(XmlSchemaComplexType type){
		XmlSchemaObjectCollection coll = type.getAttributes();
		// Only the type's direct attributes are listed; an item that is not an XmlSchemaAttribute
		// would throw ClassCastException.
		int attrCnt = coll.getCount();
		XmlSchemaAttribute[] result = new XmlSchemaAttribute[attrCnt];
		for (int i = 0; i < attrCnt; i++) {
			XmlSchemaAttribute attri = (XmlSchemaAttribute)coll.getItem(i);
			result[i] = attri;
		}
		return result;
	}
	
	/**
	 * get child elements of the specified type.
	 * The results is composed of logic elements with datatype,namespace information
	 * 
	 * @param type which maybe contain child elements
	 * @return child elements array
	 */
	private static XmlSchemaElement[] getChildElements(XmlSchemaComplexType type){
		// A single-element particle gives one child, a group is flattened by collectElements, and
		// any other particle or none yields an empty array.
		XmlSchemaElement[] result = new XmlSchemaElement[0];
		XmlSchemaParticle xsp = type.getParticle();
		if(xsp instanceof XmlSchemaElement){
			result = new XmlSchemaElement[1];
			result[0] = (XmlSchemaElement) xsp;
		}else if (xsp instanceof XmlSchemaGroupBase) {
				List paris = collectElements((XmlSchemaGroupBase) xsp);
				result = new XmlSchemaElement[paris.size()];
				paris.toArray(result);
		}
		return result;
	}
	
	private static List collectElements(XmlSchemaGroupBase xsp) {
		List result = new ArrayList();
		XmlSchemaObjectCollection coll = xsp.getItems();
		int itCnt = coll.getCount();
		//only add first element node which is declared in schema as choice tag
		if(xsp instanceof XmlSchemaChoice){
			// For a choice only the first item is read, so choice(a, b) yields just a, and a group
			// in that slot is flattened. Other groups read every item, recursing into nested
			// groups and ignoring items that are neither.
			itCnt = 1;
		}
		for(int i = 0; i < itCnt; i++){
			XmlSchemaObject xso = coll.getItem(i);
			if(xso instanceof XmlSchemaElement){
				result.add((XmlSchemaElement)xso);
			}else if(xso instanceof XmlSchemaGroupBase){
				result.addAll(collectElements((XmlSchemaGroupBase) xso));
			}
		}
		return result;
	}
}
