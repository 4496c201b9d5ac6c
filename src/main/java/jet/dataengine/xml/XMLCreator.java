/*
 * Builds the metadata tree of an XML document from the document itself. FetchXMLSchema gives the
 * root element, and process adds it to the container only the first time it is called.
 */
package jet.dataengine.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;

/**
 * Makes the metadata container of an XML document: the structure of its elements and attributes,
 * as read from the document itself.
 */
public class XMLCreator extends ModelCreatorImpl
{
	/**
	 * Null until process succeeds; once set, it is never read again from the URI.
	 */
	XMLElement root;
	SchemaURIInfo sui;

	XMLCreator(XMLModelSource ms) {
		mc = new MetadataContainerImpl();
		mc.setSchemaSource(ms);
		sui = ms.getURIInfo();
	}

	/**
	 * Reads the document once; later calls keep the structure read first.
	 */
	public void process() throws DSException {
		if (root == null) {
			root = FetchXMLSchema.fetchRoot(sui.getURI());
			// A document that yields no root element is reported as an error, and root stays null
			// so a later call tries again.
			if (root == null)
				throw new DSException(4276, new Object[] { "no root element in " + sui.getURI() });
			mc.add(root);
		}
	}

	/**
	 * Valid after process: the root element of the document.
	 */
	public QName[] getNameList() throws DSException {
		// Runs process first, so the name list is available without an earlier call to process.
		process();
		return new QName[] { root.getQName() };
	}
}
