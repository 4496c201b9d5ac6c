/*
 * Builds the metadata tree for the response of a web service operation, using the schemas found in
 * its WSDL. It reuses XSDCreator, but load indexes the schemas of the SOAP info and does not read
 * a URI. With no message set, naming and building go through XSDCreator. With a message set, each
 * part becomes a root: an element part through buildRoot, and a typed part through buildTypedPart.
 * Like its parent, process builds the tree only once.
 */
package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUPart;
import jet.universe.xml.XMLGlobalElement;

import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * Makes the metadata container of the response of a web service operation, from the schemas of
 * its WSDL: the element set by setRootDocs (WSDL 2.0), or the parts of the message set by
 * setMessage (WSDL 1.1), an element part by its element, a typed part as an element of the part's
 * name and type.
 */
public class SOAPCreator extends XSDCreator
{
	/**
	 * Supplies the WSDL's schemas that load indexes.
	 */
	private SchemaSOAPInfo soap;
	/**
	 * When set, the message's parts are used as the roots in place of rootQName.
	 */
	private JetUMessage message;
	private boolean processed = false;

	SOAPCreator(XMLModelSource ms) {
		super(ms);
		soap = ms.getSOAPInfo();
	}

	/**
	 * A null schema array is indexed as empty, so a lookup later reports a missing element rather
	 * than failing on null.
	 */
	void load() throws DSException {
		if (xsc == null)
			index(soap.getXmlSchemas() == null ? new org.apache.ws.commons.schema.XmlSchema[0] : soap.getXmlSchemas());
	}

	public void setMessage(JetUMessage message) throws DSException {
		this.message = message;
	}

	public QName[] getNameList() throws DSException {
		// Without a message, a root set by setRootDocs is the only name, and otherwise every
		// global element of the schemas is listed.
		if (message == null)
			return rootQName == null ? super.getNameList() : new QName[] { rootQName };
		JetUPart[] parts = message.getParts();
		List names = new ArrayList();
		for (int i = 0; parts != null && i < parts.length; i++)
			names.add(parts[i].getRefElementName() != null ? parts[i].getRefElementName() : new QName(parts[i].getName()));
		return (QName[]) names.toArray(new QName[0]);
	}

	public void process() throws DSException {
		if (processed)
			return;
		load();
		if (message == null) {
			super.process();
		} else {
			JetUPart[] parts = message.getParts();
			for (int i = 0; parts != null && i < parts.length; i++) {
				// buildRoot throws when a part's element is not a global element of the indexed
				// schemas.
				if (parts[i].getRefElementName() != null)
					buildRoot(parts[i].getRefElementName());
				else
					buildTypedPart(parts[i]);
			}
		}
		processed = true;
	}

	private void buildTypedPart(JetUPart part) throws DSException {
		XMLGlobalElement root = new XMLGlobalElement(new QName(part.getName()));
		mc.add(root);
		QName typeName = part.getRefTypeName();
		// The type is looked up among the indexed schema types; a part with no type name gets
		// null.
		XmlSchemaType type = typeName == null ? null : (XmlSchemaType) usedTypes.get(typeName);
		if (type instanceof XmlSchemaComplexType) {
			doComplexType(root, (XmlSchemaComplexType) type);
		} else if (type instanceof XmlSchemaSimpleType) {
			root.setType(getValidType(getTypeBySimpleType((XmlSchemaSimpleType) type), root.isSimple()));
		} else {
			// A type that is not indexed, or no type at all, leaves only its local name (or null)
			// for getValidType to map to a simple type.
			root.setType(getValidType(typeName == null ? null : typeName.getLocalPart(), root.isSimple()));
		}
	}
}
