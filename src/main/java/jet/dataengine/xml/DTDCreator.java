/*
 * Builds the metadata tree for one element declared in a DTD. load parses the DTD once with the
 * Xerces grammar preparser and keeps the grammar, and the other methods walk its element,
 * attribute and content-spec tables. process picks the root, adds a global element for it, and
 * buildElement recurses through the children that childrenOf collects from each content model.
 * walk flattens a content model into a list of child names with a multi flag for each. process
 * builds the tree only once; later calls return at once.
 */
package jet.dataengine.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.dtd.XMLAttributeDecl;
import org.apache.xerces.impl.dtd.XMLContentSpec;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Makes the metadata container of the documents a DTD describes: the structure of one declared
 * element (the one set by setRootDocs, else the first declared element no other element
 * contains). Element children come from the content models, repeated children (* and +) are
 * multiple; the attributes and the text of elements are strings.
 */
public class DTDCreator extends ModelCreatorImpl
{
	/**
	 * Gives the URI of the DTD that load parses.
	 */
	SchemaURIInfo sui;
	/**
	 * Null until load succeeds; every method that reads the grammar calls load first.
	 */
	private DTDGrammar grammar;
	private boolean processed = false;

	DTDCreator(XMLModelSource ms) {
		mc = new MetadataContainerImpl();
		mc.setSchemaSource(ms);
		sui = ms.getURIInfo();
	}

	private void load() throws DSException {
		if (grammar != null)
			return;
		String uri = sui.getURI();
		// A string with no colon, or with a colon at index 0 or 1 such as a drive letter, is taken
		// as a file path when that file exists. It is turned into a file URI, and any other string
		// is passed on as a URI unchanged.
		if (uri.indexOf(':') < 2 && new File(uri).exists())
			uri = new File(uri).toURI().toString();
		try {
			XMLGrammarPreparser preparser = new XMLGrammarPreparser();
			// Registers the preparser for DTD grammars only, which is the kind preparseGrammar is
			// asked for below.
			preparser.registerPreparser(XMLGrammarDescription.XML_DTD, null);
			grammar = (DTDGrammar) preparser.preparseGrammar(XMLGrammarDescription.XML_DTD,
					new XMLInputSource(null, uri, null));
		} catch (IOException e) {
			// Read failures and runtime failures of the parser are both reported as the same
			// DSException code, carrying the cause.
			throw new DSException(4276, new Object[] { e });
		} catch (RuntimeException e) {
			throw new DSException(4276, new Object[] { e });
		}
		// The grammar may still be null without an exception, so that case is reported too.
		if (grammar == null)
			throw new DSException(4276, new Object[] { "no DTD in " + sui.getURI() });
	}

	/**
	 * Only the local part of this name is used when process looks up the element.
	 */
	public void setRootDocs(QName root) throws DSException {
		rootQName = root;
	}

	/**
	 * The declared elements, each a possible root.
	 */
	public QName[] getNameList() throws DSException {
		load();
		List names = new ArrayList();
		XMLElementDecl decl = new XMLElementDecl();
		// Goes through the element declarations in the grammar's own order, which decides the
		// order of the names and the default root.
		for (int i = grammar.getFirstElementDeclIndex(); i >= 0; i = grammar.getNextElementDeclIndex(i)) {
			if (grammar.getElementDecl(i, decl))
				names.add(new QName(decl.name.rawname));
		}
		return (QName[]) names.toArray(new QName[0]);
	}

	public void process() throws DSException {
		if (processed)
			return;
		load();
		// A root set by setRootDocs wins over the default; its namespace is ignored.
		String root = rootQName != null ? rootQName.getLocalPart() : defaultRoot();
		if (grammar.getElementDeclIndex(root) < 0)
			throw new DSException(4276, new Object[] { "no element " + root + " in " + sui.getURI() });
		XMLGlobalElement node = new XMLGlobalElement(new QName(root));
		mc.add(node);
		// The path starts empty and holds the chain of element names being expanded, which
		// buildElement uses to stop recursion.
		buildElement(node, root, new ArrayList());
		// The flag is set only after a successful build, so a failed process can be called again.
		processed = true;
	}

	/**
	 * The first declared element that no content model names; the first declared one when every
	 * element is contained.
	 */
	private String defaultRoot() throws DSException {
		// The declared element names are checked in declaration order.
		QName[] names = getNameList();
		if (names.length == 0)
			throw new DSException(4276, new Object[] { "no element declared in " + sui.getURI() });
		List contained = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			List children = new ArrayList();
			List multi = new ArrayList();
			// Gathers every element name that some content model refers to; the multi flags are
			// not needed here.
			childrenOf(names[i].getLocalPart(), children, multi);
			contained.addAll(children);
		}
		for (int i = 0; i < names.length; i++) {
			if (!contained.contains(names[i].getLocalPart()))
				return names[i].getLocalPart();
		}
		// When every element is contained somewhere, for example when the content models form a
		// cycle, the first declared element is used.
		return names[0].getLocalPart();
	}

	/**
	 * Adds the attributes and child elements of the declared element to the node; an element on
	 * the path already (a recursive content model) is not expanded again.
	 */
	private void buildElement(XMLElement node, String name, List path) throws DSException {
		int index = grammar.getElementDeclIndex(name);
		XMLAttributeDecl attDecl = new XMLAttributeDecl();
		// Every declared attribute of the element becomes a string-typed attribute of the node,
		// whatever type the DTD gives it.
		for (int a = grammar.getFirstAttributeDeclIndex(index); a >= 0; a = grammar.getNextAttributeDeclIndex(a)) {
			if (grammar.getAttributeDecl(a, attDecl)) {
				XMLLocalAttribute attribute = new XMLLocalAttribute(new QName(attDecl.name.rawname));
				node.add(attribute);
				attribute.setType("string");
			}
		}
		List children = new ArrayList();
		List multi = new ArrayList();
		childrenOf(name, children, multi);
		// The node becomes a leaf when its element has no child elements, is already on the path
		// (for example a in a → b → a), or the level check isExceedWLevel holds. It then gets the
		// type getValidType gives for no named type.
		if (children.isEmpty() || path.contains(name) || isExceedWLevel(node)) {
			node.setType(getValidType(null, node.isSimple()));
			return;
		}
		// The name is pushed before the children are built and popped after them, so the path
		// always holds exactly the ancestors of the element being expanded.
		path.add(name);
		for (int i = 0; i < children.size(); i++) {
			String childName = (String) children.get(i);
			XMLElement child = new XMLLocalElement(new QName(childName));
			// The flag comes from walk: true when the child may occur more than once.
			child.setMulti(((Boolean) multi.get(i)).booleanValue());
			setConflict(node, child);
			node.add(child);
			// A child named in a content model but not declared in the DTD cannot be expanded, so
			// it gets a type without children.
			if (grammar.getElementDeclIndex(childName) >= 0)
				buildElement(child, childName, path);
			else
				child.setType(getValidType(null, child.isSimple()));
		}
		path.remove(path.size() - 1);
	}

	/**
	 * The names of the elements the content model of the element names, each once, and for each
	 * whether it may repeat.
	 */
	private void childrenOf(String name, List children, List multi) {
		int index = grammar.getElementDeclIndex(name);
		if (index < 0)
			return;
		XMLElementDecl decl = new XMLElementDecl();
		grammar.getElementDecl(index, decl);
		// Only element content and mixed content name child elements; EMPTY and ANY declarations
		// give no children.
		if (decl.type != XMLElementDecl.TYPE_CHILDREN && decl.type != XMLElementDecl.TYPE_MIXED)
			return;
		int spec = grammar.getContentSpecIndex(index);
		// In mixed content the child elements may always repeat, so all of them start as multi.
		if (spec >= 0)
			walk(spec, decl.type == XMLElementDecl.TYPE_MIXED, children, multi);
	}

	/**
	 * Walks the content-spec tree from the given node. It adds each element name once to children
	 * and its flag at the same position in multi; repeated is true when an enclosing * or + (or
	 * mixed content) lets the name occur many times.
	 */
	private void walk(int specIndex, boolean repeated, List children, List multi) {
		XMLContentSpec spec = new XMLContentSpec();
		if (!grammar.getContentSpec(specIndex, spec))
			return;
		// Only the low four bits of the type select the kind of node; any higher bits are masked
		// off.
		switch (spec.type & 0x0f) {
		case XMLContentSpec.CONTENTSPECNODE_LEAF:
			// A leaf with a null value names no element and is skipped.
			if (spec.value != null) {
				String child = (String) spec.value;
				int at = children.indexOf(child);
				if (at < 0) {
					children.add(child);
					multi.add(Boolean.valueOf(repeated));
				} else {
					// A name reached twice in one model may occur more than once, so it becomes
					// multi. For example, (a, b, a) makes a multi.
					multi.set(at, Boolean.TRUE);
				}
			}
			break;
		case XMLContentSpec.CONTENTSPECNODE_ZERO_OR_ONE:
			// ? makes a child optional but does not let it repeat, so the repeat state of the
			// enclosing node is kept.
			walk(((int[]) spec.value)[0], repeated, children, multi);
			break;
		case XMLContentSpec.CONTENTSPECNODE_ZERO_OR_MORE:
		case XMLContentSpec.CONTENTSPECNODE_ONE_OR_MORE:
			// Every name below a * or + is multi. For example, (a, b)* makes both a and b multi.
			walk(((int[]) spec.value)[0], true, children, multi);
			break;
		case XMLContentSpec.CONTENTSPECNODE_CHOICE:
		case XMLContentSpec.CONTENTSPECNODE_SEQ:
			// A choice or sequence node holds the spec index of its first operand in value and of
			// its second in otherValue; both sides are walked.
			walk(((int[]) spec.value)[0], repeated, children, multi);
			walk(((int[]) spec.otherValue)[0], repeated, children, multi);
			break;
		default:
			break;
		}
	}
}
