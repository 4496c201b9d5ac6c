/*
 * Builds the metadata tree for one global element of an XML schema. load reads the schema with
 * Apache XmlSchema, includes and imports among them, and index maps every global element and type
 * by qualified name into the state it shares with ModelCreatorImpl. process picks the root and
 * buildRoot adds it to the container, with build of the parent class filling in its structure.
 * SOAPCreator reuses index and buildRoot with schemas that come from a WSDL.
 */
package jet.dataengine.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLGlobalElement;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObjectTable;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.xml.sax.InputSource;

/**
 * Makes the metadata container of the documents an XML schema describes: the structure of a
 * global element of the schema (the one set by setRootDocs, else the first).
 */
public class XSDCreator extends ModelCreatorImpl
{
	/**
	 * Gives the URI of the schema that load reads.
	 */
	SchemaURIInfo sui;
	/**
	 * Set after the first successful process, so later calls build nothing more.
	 */
	private boolean processed = false;

	XSDCreator(XMLModelSource ms) {
		mc = new MetadataContainerImpl();
		mc.setSchemaSource(ms);
		sui = ms.getURIInfo();
	}

	/**
	 * Reads the schema, with those it includes and imports, and indexes their global elements
	 * and types.
	 */
	void load() throws DSException {
		// xsc being set means the schemas are already indexed, so the schema is read only once.
		if (xsc != null)
			return;
		String uri = sui.getURI();
		// A string with no colon, or with a colon at index 0 or 1 such as a drive letter, is
		// turned into a file URI when that file exists. Any other string is passed on unchanged.
		if (uri.indexOf(':') < 2 && new File(uri).exists())
			uri = new File(uri).toURI().toString();
		try {
			XmlSchemaCollection collection = new XmlSchemaCollection();
			XmlSchema main = collection.read(new InputSource(uri), null);
			XmlSchema[] schemas = collection.getXmlSchemas();
			// Moves the schema that was read first to index 0, so its elements come first in
			// getNameList and win over any duplicates in index.
			for (int i = 0; i < schemas.length; i++)
				if (schemas[i] == main) {
					schemas[i] = schemas[0];
					schemas[0] = main;
				}
			index(schemas);
		} catch (RuntimeException e) {
			throw new DSException(4276, new Object[] { e });
		}
	}

	/**
	 * Indexes the global elements and the types of the schemas.
	 */
	void index(XmlSchema[] schemas) {
		// The maps are rebuilt on every call, and for a name found in several schemas the first
		// schema in the array wins. For example, a global element declared in both xsc[0] and
		// xsc[2] maps to the one in xsc[0].
		xsc = schemas;
		allGlbElts = new HashMap();
		usedTypes = new HashMap();
		for (int i = 0; i < schemas.length; i++) {
			XmlSchemaObjectTable elements = schemas[i].getElements();
			for (Iterator it = elements.getNames(); it.hasNext();) {
				QName name = (QName) it.next();
				if (!allGlbElts.containsKey(name))
					allGlbElts.put(name, elements.getItem(name));
			}
			XmlSchemaObjectTable types = schemas[i].getSchemaTypes();
			for (Iterator it = types.getNames(); it.hasNext();) {
				QName name = (QName) it.next();
				if (!usedTypes.containsKey(name))
					usedTypes.put(name, (XmlSchemaType) types.getItem(name));
			}
		}
	}

	/**
	 * Has effect only when called before process, since process builds its tree once.
	 */
	public void setRootDocs(QName root) throws DSException {
		rootQName = root;
	}

	/**
	 * The global elements of the schema, each a possible root.
	 */
	public QName[] getNameList() throws DSException {
		// Each qualified name is listed once, in the order of the schemas, starting with the main
		// schema.
		load();
		List names = new ArrayList();
		for (int i = 0; i < xsc.length; i++) {
			for (Iterator it = xsc[i].getElements().getNames(); it.hasNext();) {
				Object name = it.next();
				if (!names.contains(name))
					names.add(name);
			}
		}
		return (QName[]) names.toArray(new QName[0]);
	}

	public void process() throws DSException {
		if (processed)
			return;
		load();
		// With no root set, the first global element is used and also kept as rootQName.
		if (rootQName == null) {
			QName[] names = getNameList();
			if (names.length == 0)
				throw new DSException(4276, new Object[] { "no global element in " + sui.getURI() });
			rootQName = names[0];
		}
		buildRoot(rootQName);
		processed = true;
	}

	/**
	 * Adds the structure of the global element of the name to the container.
	 */
	void buildRoot(QName name) throws DSException {
		// Looks up the global element in the map that index builds, so load or index must run
		// first; an unknown name is reported as an error.
		XmlSchemaElement se = (XmlSchemaElement) allGlbElts.get(name);
		if (se == null)
			throw new DSException(4276, new Object[] { "no global element " + name });
		XMLGlobalElement root = new XMLGlobalElement(se.getQName());
		mc.add(root);
		build(root, se);
	}
}
