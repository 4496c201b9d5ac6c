/*
 * Keeps an XML data source's schema and instance settings as named properties and converts them to
 * and from XMLModelSource and XMLInstanceSource objects. It also contains the schema's top-level
 * element nodes. setInstanceSource and setSchemaSource copy a source into the properties.
 * getInstSource rebuilds an instance source from them on each call, while getSchemaSource builds
 * once and caches. Maps such as HTTP headers are stored as parallel key and value vectors that are
 * paired by index. Each getNodeList or getTreeList call rebuilds the element and tree arrays from
 * the children; path lookup, edit-flag propagation and pattern validation then walk those arrays.
 */
package jet.dataengine.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.DataValueCheck;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XMLNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.util.DSLog;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.webservice.JetUQName;
import jet.universe.xml.AttributeTreeImpl;
import jet.universe.xml.ElementTreeImpl;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLRefAttribute;
import jet.universe.xml.XMLRefElement;
import jet.util.HashVector;

/**
 * Holds the schema and instance source properties of an xml data source.
 */
public class MetadataContainerImpl extends XMLElement implements MetadataContainer {

	/** Metadata Type Property */
	public JetNumber type = new JetNumber(this,"MetadataType");
	/** Metadata URI Property */
	public JetString uriStr = new JetString(this,"MetadataURI");
 	/** Root Element Name Property */
	public JetString rootName = new JetString(this,"RootName");
	/** Root QName Property */
	public JetUQName qName = new JetUQName(this,"RootQName");
	/** Metadata Scheme User Property */
	public JetString scheUser = new JetString(this,"MetadataUser");
	/** Metadata Scheme Password Property */
	public JetString schePwd = new JetString(this,"MetadataPwd");
	/** Metadata Mime Property */
	public JetString scheMime = new JetString(this,"MetadataMime");
	/** Use REST for Metedata Schema property */
	public JetBoolean scheViaRest = new JetBoolean(this,"MetadataViaRest",false);
	/** Use HTTP For Metadata Schema Property*/
	public JetBoolean scheHttp = new JetBoolean(this,"MetadataHttp",false);
	/** Metadata Http Method Property */
	public JetEnumeration scheMethod = new JetEnumeration(this,"MetatdataMethod",129);
	/** Metadta Header Key Property */ 
	public JetVector scheHeaderKey = new JetVector(this,"MetadataHeaderName");
	/** Metadata Header Value Property */
	public JetVector scheHeaderValue = new JetVector(this,"MetadataHeaderValue");
	/** Metadata Body Property */
	public JetString schebody = new JetString(this,"MetadataBody"); 
	/** Metadata Data Format Key Property */
	public JetVector scheDataFormatKey = new JetVector(this,"MetadataDataFormatName");
	/** Metadata Data Format Property */
	public JetVector scheDataFormat = new JetVector(this,"MetatdataDataFormat");
	/** Instance URI Property */
	public JetString insturi = new JetString(this,"InstanceURI");
	/** Time Zone Property */
	public JetString tzStr = new JetString(this,"TimeZone");
	/** Instance URL Type Property */
	public JetNumber instURIType = new JetNumber(this,"InstanceURIType",0);
	/** Validate Property */
	public JetBoolean bValid = new JetBoolean(this,"Validate",false);
	/** Instance User Property */
	public JetString instUser = new JetString(this,"InstanceUser");
	/** Instance Password Property */
	public JetString instPwd = new JetString(this,"InstancePwd");
	/** Instance MIME Property */
	public JetString instMime = new JetString(this,"InstanceMime");
	/** Instance Rest Flag Property */
	public JetBoolean instViaRest = new JetBoolean(this,"InstanceViaRest",false);
	/** Instance HTTP Flag Property */
	public JetBoolean instHttp = new JetBoolean(this,"InstanceHttp",false);
	/** Instance HTTP Method Property */
	public JetEnumeration instMethod = new JetEnumeration(this,"InstanceMethod",129);
	/** Instance Header Key Property */
	public JetVector instHeaderKey = new JetVector(this,"InstanceHeaderName");
	/** Instance Header Value Property */
	public JetVector instHeaderValue = new JetVector(this,"InstanceHeaderValue");
	/** Instance Body Property */
	public JetString instbody = new JetString(this,"InstanceBody");
	/** Instance Data Format Key Property */
	public JetVector instDataFormatKey = new JetVector(this,"InstanceDataFormatName");
	/** Instance Data Format Property */
	public JetVector instDataFormat = new JetVector(this,"InstanceDataFormat");
	/** Instance Class Name Property */
	public JetString instClassName = new JetString(this,"InstanceClassName");
	/** Instance Class Parameter Property */
	public JetString instClassParam = new JetString(this,"InstanceClassParam");
	/** Edit Format Key Property */
	public JetVector editformatKey = new JetVector(this,"EditFormatName");
	/** Edit Format Vlaue Property */
	public JetVector editformatValue = new JetVector(this,"EditFormat");
	/** Locale Country Property */
	public JetString country = new JetString(this,"Country");
	/** Locale Language Property */
	public JetString language = new JetString(this,"Language");
	/** Locale Variant Property */
	public JetString variant = new JetString(this,"Variant");
	/** Instance Type Property */
	public JetNumber instanceType = new JetNumber(this,"InstanceType");
	/** Web Service Qname Property */
	public JetUQName service = new JetUQName(this,"WebServiceQName");
	/** Interface Opeartion Qname Property */
	public JetUQName interOp = new JetUQName(this,"InterfaceOperationQName");
	/** Binding URIs Property */
	public JetVector uris = new JetVector(this,"BindingURIs");
	/** End Point Qname Property */
	public JetVector endPoint = new JetVector(this,"EndPointQName");
	/** Binding Styles Property */
	public JetVector styles = new JetVector(this,"BindingStyles");
	/** SOAP Action URIs Property */
	public JetVector soapActionsUris = new JetVector(this,"SoapActionURIs");

	/**
	 * Contained objects in insertion order; add and remove maintain it, and refreshNodes reads it
	 * to build the element and tree arrays.
	 */
	private Vector children;
	/**
	 * elementList/elementNodes and treeNodeList/treeNodes are rebuilt together, so index i of each
	 * refers to the same child element; refreshNodes relies on that pairing to detach old
	 * listeners.
	 */
	private ArrayList elementList;
	private ElementNode[] elementNodes;
	/**
	 * Computed once by getCurUsedNodeList and kept until setCurUsedNodeList replaces it or
	 * removeall clears it.
	 */
	private ElementNode[] cachedCurUsedNodes;
	private ArrayList treeNodeList;
	private ElementTreeNode[] treeNodes;
	XMLInstanceSource instanceSource;
	XMLModelSource modelSource;
	/**
	 * Returned as stored by getNeedPattNodePaths unless needPattern is true, in which case it is
	 * recomputed from the node tree.
	 */
	private String[] patternNodePaths = new String[0];
	private boolean needPattern = false;
	/**
	 * Remembered by setPropertiesEditFlag so visitNodes can apply the same name and flag to every
	 * descendant.
	 */
	private String propEditName = null;
	private int propEditFlag = 0;
	/**
	 * Registered on every ElementTreeImpl that refreshNodes creates.
	 */
	XmlSchemaTreeNodeChangeListener changeListener = null;
	private static DSLog log = DSLog.getDSLog(MetadataContainerImpl.class.getName());	

	/**
	 * Constructs a new <CODE>MetadataContainerImpl</CODE>.
	 */
	public MetadataContainerImpl() {
		super();
		children = new Vector();
		changeListener = new XmlSchemaTreeNodeChangeListener(this);
	}    
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#setEditFormat(Map)
	 */	
	public void setEditFormat(Map map){
		// Both vectors are cleared first so keys and values stay aligned by index; the map must
		// not be null, and non-String keys or values throw ClassCastException.
		editformatKey.clear();
		editformatValue.clear();

		Iterator keys = map.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			String value = (String)map.get(key);

			editformatKey.add(key);
			editformatValue.add(value);
		}
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getEditFormat()
	 */	
	public Map getEditFormat() {
		// Pairs the key and value at each index; when a key occurs twice, the later index wins.
		HashMap map = new HashMap();
		Vector k = editformatKey.get();
		Vector v = editformatValue.get();

		for(int i=0; i<k.size(); i++)
			map.put(k.elementAt(i), v.elementAt(i));
		return map;
	}
	/**
	 * Replaces the contents of the key and value vectors with the entries of the map; a null map is ignored.
	 */
	private void fillVectors(JetVector keys, JetVector values, Map map) {
		// A null map leaves the previous contents in place, so a source that reports no headers
		// keeps the ones already stored.
		if (map == null)
			return;
		keys.clear();
		values.clear();
		Iterator k = map.keySet().iterator();
		while (k.hasNext()) {
			String key = (String) k.next();
			String value = (String) map.get(key);
			keys.add(key);
			values.add(value);
		}
	}
	/**
	 * Builds a map from parallel key and value vectors.
	 */
	private Map toMap(JetVector key, JetVector values) {
		// Same pairing as getEditFormat: entry i of the key vector maps to entry i of the value
		// vector, with later duplicates overwriting earlier ones.
		HashMap map = new HashMap();
		Vector k = key.get();
		Vector v = values.get();
		for (int i = 0; i < k.size(); i++)
			map.put(k.elementAt(i), v.elementAt(i));
		return map;
	}
	public String getSchemaRootName() {
		return rootName.get();
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getSchemaRootQName()
	 */
	public QName getSchemaRootQName() {
		// Without a stored qualified name, falls back to a QName that holds only the plain root
		// name, with no namespace.
		if(qName.isNull())
			return new QName(rootName.get());
		else
			return qName.get();
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getSchemaURI()
	 */
	public String getSchemaURI() {
		return uriStr.get();
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#setInstanceSource(XMLInstanceSource)
	 */
	public void setInstanceSource(XMLInstanceSource xis) throws DSException {
		// The field is assigned before any check, so when a DSException is thrown below,
		// instanceSource and any properties already set keep their new values.
		instanceSource = xis;
		if(instanceSource.wasURIInfo()) {
			InstanceURIInfo uriInfo = xis.getURIInfo();
			insturi.set(uriInfo.getURI());
			int type = uriInfo.getType();
			// Only URI types 0, 1 and 2 are accepted; for example, type 3 throws DSException 4113
			// carrying 3 after the URI has already been stored.
			if (type == 0
					|| type == 1
					|| type == 2)
				instURIType.set(uriInfo.getType());
			else
				throw new DSException(4113, new Object[] { new Integer(type)});
			// A URI source must carry a locale, which is stored as separate country, language and
			// variant strings.
			Locale loc = xis.getLocale();
			if(loc == null)
				throw new DSException(4126);
			country.set(loc.getCountry());
			language.set(loc.getLanguage());
			variant.set(loc.getVariant());
			bValid.set(xis.needValidate());
			// instance type 0: URI source, 2: SOAP source
			instanceType.set(0);

			instUser.set(uriInfo.getUserName());
			instPwd.set(uriInfo.getPassword());
			instMime.set(uriInfo.getMimeType());
			instViaRest.set(uriInfo.getviaRest());           
			instClassName.set(uriInfo.getClassName());
			instClassParam.set(uriInfo.getClassParameter());
			instHttp.set(uriInfo.isHttp());
			instMethod.set(uriInfo.getHttpMethod());
			// Headers and data formats go through fillVectors, so a null map from the URI info
			// leaves the values from an earlier source unchanged.
			fillVectors(instHeaderKey, instHeaderValue, uriInfo.getHeaders());
			fillVectors(instDataFormatKey, instDataFormat, uriInfo.getDataFormat());
			instbody.set(uriInfo.getBody());
		} else if (xis.wasSOAPInfo()) {
			instanceType.set(2);
			InstanceSOAPInfo soapInfo = xis.getSOAPInfo();
			service.set(soapInfo.getServiceQName());
			interOp.set(soapInfo.getInterfaceOperationQName());
			endPoint.set(soapInfo.getEndPointStr());
			uris.set(soapInfo.getBingURIs());
			styles.set(soapInfo.getBingStyles());
			soapActionsUris.set(soapInfo.getSoapActionURIs());
		}
		// The time zone is stored for both branches, and also when the source reports neither URI
		// nor SOAP info.
		tzStr.set(xis.getTimeZone());
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getInstSource()
	 */
	public synchronized XMLInstanceSource getInstSource() throws DSException {
		// Rebuilds the source from the stored properties on each call and caches it in
		// instanceSource; for any instance type other than 0 or 2, the last source set or built is
		// returned as is, which may be null.
		if(instanceType.get() == 0) {
			// The HTTP method is passed as the enumeration's current key, not as the value stored
			// by setInstanceSource.
			instanceSource = new XMLInstanceSource(new InstanceURIInfo(insturi.get(),
					instURIType.get(), instUser.get(), instPwd.get(), instMime.get(),
					instViaRest.get(), instHttp.get(), instMethod.getCurKey(), 
					toMap(instHeaderKey, instHeaderValue), instbody.get(),
					toMap(instDataFormatKey, instDataFormat)), tzStr.get());
			instanceSource.setLocale(new Locale(language.get(),country.get(),variant.get()));
			instanceSource.setValidate(bValid.get());
			// Triggers the lazy build in getSchemaSource when no model source has been set yet.
			instanceSource.setXMLModelSource(getSchemaSource());
			// Class name and parameter are not constructor arguments, so they are applied to the
			// new URI info afterwards.
			instanceSource.getURIInfo().setClassName(instClassName.get());
			instanceSource.getURIInfo().setClassParameter(instClassParam.get());
		}else if(instanceType.get() == 2) {
			// End points are stored as strings and parsed back with QName.valueOf, which reads the
			// "{namespace}local" form.
			Vector curEndPoints = endPoint.get();
			Vector endPoints = new Vector(curEndPoints.size());
			Iterator iter = curEndPoints.iterator();
			while(iter.hasNext())
				endPoints.add(QName.valueOf((String)iter.next()));
			instanceSource = new XMLInstanceSource(new InstanceSOAPInfo(service.get(), interOp.get(),
					endPoints, uris.get(), styles.get(), soapActionsUris.get()), tzStr.get());
			// A SOAP instance source requires the parent to be a JetUWSOperationConnection,
			// otherwise the cast throws ClassCastException.
			JetUWSOperationConnection wsConn = (JetUWSOperationConnection)getParent();
			instanceSource.setWSElement(wsConn.getWSElements());
		}
		return instanceSource;
	}
	/**
	 * Caches the given source so that getSchemaSource returns this object itself; when it has no
	 * URI info, only the type is recorded.
	 */
	void setSchemaSource(XMLModelSource xms) {
		modelSource = xms;
		type.set(xms.getType());
		SchemaURIInfo uriInfo = xms.getURIInfo();
		if(uriInfo != null) {
			uriStr.set(uriInfo.getURI());
			scheUser.set(uriInfo.getUserName());
			schePwd.set(uriInfo.getPassword());
			scheMime.set(uriInfo.getMimeType());
			scheViaRest.set(uriInfo.getviaRest());
			scheHttp.set(uriInfo.isHttp());
			scheMethod.set(uriInfo.getHttpMethod());
			if(uriInfo.getHeaders() != null)
				fillVectors(scheHeaderKey,scheHeaderValue,uriInfo.getHeaders());
			if(uriInfo.getDataFormat() != null)
				fillVectors(scheDataFormatKey,scheDataFormat,uriInfo.getDataFormat());
			schebody.set(uriInfo.getBody());
		}
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getSchemaSource()
	 */
	public XMLModelSource getSchemaSource() {
		// Built at most once; after that, or after setSchemaSource, the cached source is returned
		// even if the schema properties change later.
		if(modelSource == null){
			int model_type = type.get();
			// model type 3 is a SOAP model, 4 and 5 are JSON models
			if (model_type == 3)
				modelSource = new XMLModelSource(new SchemaSOAPInfo());
			else if (model_type == 5 || model_type == 4) {
				// Only JSON models carry the full HTTP settings; other non-SOAP types, such as 0,
				// 1 and 2, get just the URI and the type.
				modelSource = new XMLModelSource(new SchemaURIInfo(uriStr.get(), model_type, scheUser.get(), schePwd
						.get(), scheMime.get(), scheViaRest.get(), scheHttp.get(), scheMethod.getCurKey(), toMap(
						scheHeaderKey, scheHeaderValue), schebody.get(), toMap(scheDataFormatKey, scheDataFormat)));
			} else
				modelSource = new XMLModelSource(new SchemaURIInfo(uriStr.get(), model_type));	
		}
		return modelSource;
	}
	public boolean isAbsolutePath(String name) {
		// Refreshes the node arrays and compares against the first top-level element; the
		// container must hold at least one element, or the index is out of bounds.
		elementNodes = getNodeList();
		return elementNodes[0].getName().equals(name);
	}               
	public boolean isAbsolutePath(QName qName) {
		elementNodes = getNodeList();
		return elementNodes[0].getQName().equals(qName);
	}               
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getNodeList()
	 */
	public ElementNode[] getNodeList() {
		// Rebuilds the arrays on every call, so arrays obtained earlier keep the old tree objects,
		// which no longer receive element property changes.
		refreshNodes();
		return elementNodes;
	}
	void setCurUsedNodeList(ElementNode[] usedETNodes) {
		cachedCurUsedNodes = usedETNodes;
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getCurUsedNodeList()
	 */
	public ElementNode[] getCurUsedNodeList() {
		// Keeps only XMLGlobalElement children; every child must be an ElementNode or the cast
		// fails.
		if(cachedCurUsedNodes == null) {
			ArrayList curUsedETNodeList = new ArrayList();
			Vector child = getChildren();
			int count = child != null ? child.size() : 0;
			for(int i = 0; i < count; i++) {
				ElementNode node = (ElementNode)child.get(i);
				if(node instanceof XMLGlobalElement)
					curUsedETNodeList.add(node);
			}
			cachedCurUsedNodes = (ElementNode[])curUsedETNodeList.toArray(new ElementNode[0]);
		}
		return cachedCurUsedNodes;
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getTreeList()
	 */
	public ElementTreeNode[] getTreeList() {
		refreshNodes();
		return treeNodes;
	}
	private void refreshNodes() {
		// Detaches each old tree from its element first, so repeated refreshes don't pile up
		// listeners on the same element.
		if (treeNodes != null && elementNodes != null) {
			for (int i = 0; i < treeNodes.length && i < elementNodes.length; i++)
				((XMLElement) elementNodes[i]).removePropertyChangeListener((ElementTreeImpl) treeNodes[i]);
		}
		treeNodeList = new  ArrayList();
		elementList = new  ArrayList();
		// Children that are not XMLElement are skipped, so their positions are not kept in the
		// resulting arrays.
		for (int i = 0; i < children.size(); i++) {
			XMLNode node = (XMLNode) children.get(i);
			if (node instanceof XMLElement) {
				ElementTreeImpl tree = new ElementTreeImpl(this, (XMLElement) node);
				// Tree changes are reported to the shared change listener.
				tree.addTreeNodeChangeLister(changeListener);
				treeNodeList.add(tree);
				((XMLElement) node).addPropertyChangeListener(tree);
				elementList.add(node);
			}
		}
		treeNodes = (ElementTreeNode[])treeNodeList.toArray(new ElementTreeNode[0]);
		elementNodes = (ElementNode[])elementList.toArray(new ElementNode[0]);
	}
	public XMLElement getEltNodeByName(String name) {
		// Linear search over freshly rebuilt nodes by local name; returns the first match, or null
		// when none matches.
		ElementNode[] element = getNodeList();
		for (int i = 0; i < element.length; i++) {
			if (element[i].getName().equals(name))
				return (XMLElement)element[i];
		}
		return null;
	}
	public XMLElement getEltNodeByName(QName qName) {
		ElementNode[] element = getNodeList();
		for (int i = 0; i < element.length; i++) {
			if (element[i].getQName().equals(qName))
				return (XMLElement)element[i];
		}
		return null;
	}
	private ElementTreeImpl findTreeNode(String name) {
		// Same search over the tree wrappers, matched by name.
		ElementTreeNode[] tree = getTreeList();
		for (int i = 0; i < tree.length; i++) {
			if (tree[i].getName().equals(name))
				return (ElementTreeImpl)tree[i];
		}
		return null;
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getTreeNodes(String)
	 */
	public TreeNode[] getTreeNodes(String path) throws DSException {
		// Everything up to the first "//" or, failing that, the first "/" is dropped. For example,
		// "/a/b/@c" gives the subpath "a/b/@c" and the segments a, b and @c, while "x/a" keeps
		// only a.
		int index = path.indexOf("//");
		if (index == -1)
			index = path.indexOf("/");
		String subPath = path.substring(index + 1);
		StringTokenizer tokens = new StringTokenizer(subPath, "/");
		ArrayList pathList = new ArrayList();
		int length = 0;
		while (tokens.hasMoreTokens()) {
			pathList.add(tokens.nextToken());
			length++;
		}
		// The path needs at least one segment after the slash; otherwise pathList.get(0) throws
		// IndexOutOfBoundsException.
		TreeNode[] nodes = new TreeNode[length];
		ElementTreeImpl tree = findTreeNode((String) pathList.get(0));
		if (tree == null)
			throw new DSException(4092, new Object[] { path });
		nodes[0] = tree;
		ArrayList nodeList = null;
		for (int i = 1; i < length; i++) {
			String name = (String) pathList.get(i);
			boolean isAtt = name.startsWith("@");
			if (isAtt)
				nodeList = tree.getSubAttNodesByName(name.substring(name.indexOf("@") + 1));
			else
				nodeList = tree.getSubEltNodesByName(name);
			// Each step must match exactly one child; zero or several matches throw DSException
			// 4091 with the full path.
			if (nodeList.size() > 1 || nodeList.size() == 0)
				throw new DSException(4091, new Object[] { path });
			// An attribute ends the walk and later segments are ignored, so "/a/@c/d" returns [a,
			// c, null].
			if (isAtt) {
				nodes[i] = (AttributeTreeImpl) nodeList.get(0);
				return nodes;
			}
			tree = (ElementTreeImpl) nodeList.get(0);
			nodes[i] = tree;
		}
		return nodes;
	}
	/**
	 * Package-level setter; the array is used as given, and with pat set to true
	 * getNeedPattNodePaths recomputes it on its next call.
	 */
	void setNeedPattern(String[] path, boolean pat) {
		patternNodePaths = path;
		needPattern = pat;
	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#setPropertiesEditFlag(String,int)
	 */
	public void setPropertiesEditFlag(String propName, int editFlag) throws DSException {
		// Applies the flag to each top-level element here; visitNodes then covers their attributes
		// and every nested element. pathList stays empty in this mode.
		propEditName = propName;
		propEditFlag = editFlag;
		ElementNode[] elements = getNodeList();
		ArrayList pathList = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			elements[i].setPropEditFlag(propEditName, editFlag);
			visitNodes(elements[i], pathList, true);
		}

	}
	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getNeedPattNodePaths()
	 */
	public String[] getNeedPattNodePaths() throws DSException {
		// When needPattern is false, the stored array is returned unchanged; it may be null after
		// removeall.
		if (needPattern) {
			ElementNode[] nodes = getNodeList();
			ArrayList pathList = new ArrayList();
			for (int i = 0; i < nodes.length; i++) 
				visitNodes(nodes[i], pathList, false);
			patternNodePaths = (String[]) pathList.toArray(new String[0]);
		}
		return patternNodePaths;
	}

	/**
	 * Walks depth-first: the element itself, then its attributes, then each sub-element
	 * recursively. In pattern mode it collects paths that lack a pattern and checks default or
	 * fixed values against existing patterns.
	 */
	private void visitNodes(ElementNode node, ArrayList pathList, boolean isPropFlagSet) throws DSException {
		if (!isPropFlagSet) {
			collectPattern(node, pathList);
			validatePattern(node);
		}
		AttributeNode[] atts = node.getAttributes();
		for (int i = 0; i < atts.length; i++) {
			if (isPropFlagSet)
				atts[i].setPropEditFlag(propEditName, propEditFlag);
			else {
				collectPattern(atts[i], pathList);
				validatePattern(atts[i]);
			}
		}
		ElementNode[] eles = node.getSubElements();
		for (int i = 0; i < eles.length; i++) {
			if (isPropFlagSet)
				eles[i].setPropEditFlag(propEditName, propEditFlag);
			visitNodes(eles[i], pathList, isPropFlagSet);
		}
	}

	private void validatePattern(XMLNode node) throws DSException {
		String pattern = node.getPattern();
		// A null pattern is skipped. A default value takes precedence over a fixed value.
		if (pattern != null && pattern.trim().length() > 0) {
			String value = null;
			if (node.getDefault() != null)
				value = node.getDefault();
			else if (node.getFixed() != null)
				value = node.getFixed();
			if (value != null) {
				// The schema type name is converted to its XSD integer code for DataValueCheck.
				int type = XSDTypes.getXSDIntTypeByStr(node.getType());
				int patternType = node.getPatternIntType();
				// only pattern type 1 is checked against the default or fixed value
				if (patternType != -1) {
					if (patternType != 1)
						return;
					// Uses the locale of a freshly rebuilt instance source, so every checked node
					// calls getInstSource again. A failed check throws DSException 4122 with the
					// type, the value, the pattern and the XPath.
					if (!DataValueCheck.checkValue(type, value, pattern, node.getPatternIntType(), getInstSource()
							.getLocale()))
						throw new DSException(4122, new Object[] { node.getType(), value,
								pattern, node.getXPathExpression() });
				} else {
					return;
				}
			}
		}
	}

	private void collectPattern(XMLNode node, ArrayList pathList) {
		String path = null;
		// A node is listed only when it is not a reference, its type needs a pattern according to
		// XSDTypes, it has no non-blank pattern, and its pattern type is not 0.
		boolean isRef = (node instanceof XMLRefElement) || (node instanceof XMLRefAttribute);
		boolean hasNeededNode = !isRef && XSDTypes.isNeedPattern(node.getType());
		if (hasNeededNode && (node.getPattern() == null || node.getPattern().trim().length() == 0)) {
			if (node.getPatternIntType() != 0) {
				if (node instanceof XMLElement)
					path = ((XMLElement) node).getXPathExpression();
				if (node instanceof XMLAttribute)
					path = ((XMLAttribute) node).getXPathExpression();
				// The path comes from the XPath expression; a node that is neither XMLElement nor
				// XMLAttribute adds null.
				pathList.add(path);
			}
		}
	}
	/**
	 * @see jet.controls.JetContainer#add(JetObject)
	 */
	public JetObject add(JetObject child) {
		// Adding an existing child is a no-op; a child owned by another container is removed from
		// it first. cachedCurUsedNodes is not reset, so a cached result will not include the new
		// child.
		if (child != null) {
			JetContainable formerParent = child.getParent();
			if (formerParent != null) {
				if (formerParent == this)
					return child;
				formerParent.remove(child);
			}
			children.addElement(child);
			child.setParent(this);
		}
		return child;
	}

	/**
	 * @see jet.controls.JetContainer#broadcast(JetObject,int)
	 */
	public void broadcast(JetObject who, int message) {
	}

	/**
	 * @see jet.controls.JetContainer#getChildren()
	 */
	public Vector getChildren() {
		return children;
	}       

	/**
	 * @see jet.controls.JetContainer#remove(JetObject)
	 */
	public JetObject remove(JetObject child) {
		// Only an actual child has its parent cleared; any other object is returned unchanged.
		if (children.contains(child)) {
			children.removeElement(child);
			child.setParent(null);
		}
		return child;
	}
	public void removeall() {
        // After the superclass clears its content, all cached arrays, the pattern paths and the
        // change listener are dropped, so getNeedPattNodePaths returns null until patterns are
        // recomputed or set again.
        super.removeall();
		if (elementList != null)
			elementList.clear();
        elementList = null;
        elementNodes = null;
        cachedCurUsedNodes = null;
        
		if (treeNodeList != null)
			treeNodeList.clear();
        treeNodeList = null;
        treeNodes = null;
        
        patternNodePaths = null;
        changeListener = null;
	}


	/**
	 * @see jet.dataengine.api.datasource.xml.MetadataContainer#getXMLConnection()
	 */
	public JetUXMLConnection getXMLConnection() {
		// Casts the parent to JetUXMLConnection, while getInstSource casts the same parent to
		// JetUWSOperationConnection for SOAP sources.
		return (JetUXMLConnection)getParent();
	}

	/**
	 * @see jet.controls.JetObject#getInstancePrefix()
	 */
	public String getInstancePrefix() {
		return "MetadataContainer";
	}	
	/**
	 * Static map from property name to a fixed index, shared by all instances and returned
	 * directly by getIndecialMap.
	 */
	private final static HashMap attributeIndexes = new HashMap(20);
	private final static HashVector propGroups;
	static {
		attributeIndexes.put("Validate", new Integer(0));
		attributeIndexes.put("MetadataURI", new Integer(1));
		attributeIndexes.put("ListDelimiter", new Integer(2));
		attributeIndexes.put("Language", new Integer(3));
		attributeIndexes.put("Country", new Integer(4));
		attributeIndexes.put("FormatPatternType", new Integer(5));
		attributeIndexes.put("InstanceURIType", new Integer(6));
		attributeIndexes.put("DataType", new Integer(7));
		attributeIndexes.put("InstanceURI", new Integer(8));
		attributeIndexes.put("IsMultiple", new Integer(9));
		attributeIndexes.put("Conflict", new Integer(10));
		attributeIndexes.put("FixedValue", new Integer(11));
		attributeIndexes.put("FormatPattern", new Integer(12));
		attributeIndexes.put("Variant", new Integer(13));
		attributeIndexes.put("TimeZone", new Integer(14));
		attributeIndexes.put("Name", new Integer(15));
		attributeIndexes.put("DefaultValue", new Integer(16));
		attributeIndexes.put("List", new Integer(17));
		attributeIndexes.put("RootName", new Integer(18));
		attributeIndexes.put("MetadataType", new Integer(19));
		// Holds a single group, "General", whose nine property names keep the order in which they
		// are added.
		propGroups = new HashVector(1);
		{
			String propGrpName = "General";
			Vector propGrp = null;
			propGrp = new Vector(9);
			propGrp.add("Name");
			propGrp.add("DataType");
			propGrp.add("FormatPatternType");
			propGrp.add("FormatPattern");
			propGrp.add("IsMultiple");
			propGrp.add("List");
			propGrp.add("ListDelimiter");
			propGrp.add("DefaultValue");
			propGrp.add("FixedValue");
			propGroups.put(propGrpName, propGrp);
		}
	}
	/**
	 * @see jet.controls.JetObject#getIndecialMap()
	 */
	public HashMap getIndecialMap() {
		return attributeIndexes;
	}
	public HashVector getPropGrpsDesc() {
		return propGroups;
	}
}
