/*
 * Turns parsed XML Schema definitions into a tree of XMLElement and attribute nodes held in a
 * MetadataContainerImpl, and subclasses supply process() to drive it. For one node and its schema
 * element, build sends complex types to doComplexType and gives simple types a resolved type name.
 * doComplexType walks base types, group particles and attributes, and doLocalElements adds child
 * nodes and calls build again for non-built-in types. The walk shares mc, which receives nodes,
 * along with xsc and usedTypes for type lookup, allGlbElts for name conflicts, and
 * needPattNodePaths, which gathers XPaths. Once a node is nine levels deep, recursion stops and
 * only simple children are added.
 */
package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.export.xml.xs.XSObject;
import jet.universe.JetUDatabase;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContent;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeList;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;

public abstract class ModelCreatorImpl implements ModelCreator  {
	/**
	 * Maps a QName to a global XmlSchemaElement; only setConflict reads it, and null skips the
	 * global-element lookup there.
	 */
	HashMap allGlbElts;
	/**
	 * Root of the generated tree; setConflict reads it and adds to it, so it must be set before
	 * any element is built.
	 */
	MetadataContainerImpl mc ;
	/**
	 * Schemas searched in array order for a base type named by an extension; the first schema that
	 * defines the name wins.
	 */
	XmlSchema[] xsc;
	/**
	 * XPath expressions of elements and attributes whose resolved type XSDTypes.isNeedPattern
	 * accepts; a plain list, so repeated paths are kept.
	 */
	ArrayList needPattNodePaths = new ArrayList();
	
	/**
	 * Stands for a maxOccurs of 1: isHide treats MULFASLE-1, that is 0, as hidden, and isMuli
	 * treats values above it as repeating.
	 */
	static int MULFASLE = 1;
	/**
	 * isExceedWLevel reports the limit once a node's depth reaches WALKLEVEL-1, so depth 9 with
	 * the value 10.
	 */
	static int WALKLEVEL = 10;
	/**
	 * return the metadata container holding all xml elements information.
	 * @return the metadata container holding all xml elements information.
	 */
	@Override
	public MetadataContainer getMetadataContainer() {
		return mc;
	}
	
	/**
	 * generate the model
	 * @throws DSException
	 */
	@Override
	public abstract void process() throws DSException;
	
	/**
	 * Ignores the database and special fields and runs the same generation as process().
	 */
	@Override
	public void process(JetUDatabase db,SpecialFields fields) throws DSException{
		process();
	}
	
	/**
	 * 
	 * @param type string type
	 * @return the pattern
	 */
	String getValidPattern (String type)
	{
		// Maps null to an empty string and returns any other value, blank ones included,
		// unchanged.
		if(type!=null) return type;
		else return "";
	}
	
	/** 
	 * @param type data type
	 * @return a valid type value 
	 */
	String getValidType(String type) 
	{
		// Passing true means an empty or unknown type always resolves to "string"; for example
		// getValidType(null) gives "string".
		return getValidType(type,true);
	}
	
	/**
	 * 
	 * @param type data type
	 * @param simpleElement if the element is simple element
	 * @return  a valid type value
	 */
	String getValidType(String type, boolean simpleElement)
	{
		// Example: "xs:int" is cut to "int", and if XSDTypes accepts it, simpleElement is cleared
		// and "int" is returned; "tns:code" fails the check and gives "string"; null with
		// simpleElement false comes back as null.
		boolean isValidType = true;
		// an empty type is returned unchanged unless simpleElement is set
		if(type != null && type.trim().length()>0) {
			// Only the text after the first colon is kept, so a namespace prefix never reaches
			// XSDTypes.isValidType.
			int index = type.indexOf(XSObject.COLON);
			if(index >  -1) type = type.substring(index+1);
			if(!XSDTypes.isValidType(type)) isValidType = false;
			else simpleElement = false;
		}
		
		if(simpleElement || !isValidType) return "string";
		else return type;
	}

	@Override
	public void setRootDocs(QName root) throws DSException {
	}
	
	@Override
	public void setMessage(JetUMessage message) throws DSException {
	}
	
	
	/**
	 * Resolves an element's named type through usedTypes; returns null when no map is set or the
	 * element has no type name.
	 */
	XmlSchemaType getGlobalSchemaType( XmlSchemaElement se){
		QName tn = se.getSchemaTypeName();
		if(usedTypes == null || tn == null)
			return null;
		return (XmlSchemaType)usedTypes.get(tn);
	}
	QName rootQName;
	/**
	 * Maps a type QName to its XmlSchemaType, for elements and attributes whose type is given only
	 * by name.
	 */
	HashMap usedTypes;
	
	/**
	 * closely related to doComplexType.
	 * 
	 * recursively generate the xml elements.
	 * 
	 * @param  baseNode  the base parent xml element
	 * @param  se  the child xml element
	 * @throws DSException
	 */
	void build(XMLElement baseNode, XmlSchemaElement se) throws DSException{
		// An inline or already-resolved type takes priority, and the named-type map is the
		// fallback.
		XmlSchemaType st = se.getSchemaType();
		if(st == null)
			st = getGlobalSchemaType(se);
		if(st instanceof XmlSchemaComplexType){
			doComplexType(baseNode , (XmlSchemaComplexType)st);
		}else {
			// Every type that is not complex is cast to a simple type; baseNode.isSimple() decides
			// whether an empty resolved type still falls back to "string".
			String type  = getTypeBySimpleType((XmlSchemaSimpleType)st);
			setProperties(getValidType(type, baseNode.isSimple()), baseNode, se);
		}
	}
	
	void setProperties(String type, XMLElement baseNode, XmlSchemaElement se){
		// The type is resolved again here because array-ness depends on whether the simple type's
		// content is a list.
		XmlSchemaSimpleType sst = (XmlSchemaSimpleType)se.getSchemaType();
		
		if(sst == null)
			sst = (XmlSchemaSimpleType) getGlobalSchemaType(se);
		
		baseNode.setArray ( sst.getContent() instanceof XmlSchemaSimpleTypeList );
		baseNode.setType(type);
		// doLocalElements adds the node to its parent before calling this, so the recorded path is
		// taken with the node already in the tree.
		if(XSDTypes.isNeedPattern(type)){
			needPattNodePaths.add(baseNode.getXPathExpression());
		}

		baseNode.setDefault(se.getDefaultValue());
		baseNode.setFixed(se.getFixedValue());
	}
	
	boolean isSchemaType(QName qname){
		return  qname.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema");
	}
	
	/**
	 * Get the simple type value of node
	 * @param ss The inner attribute
	 * @return simple type value
	 */
	String getTypeBySimpleType(XmlSchemaSimpleType ss) {
		// A list uses its item type, a restriction uses its base type, and a directly named
		// built-in type uses its own name; any other case gives "string". Example: a restriction
		// on xs:decimal gives "decimal" if XSDTypes accepts it, while a restriction on tns:code
		// gives "string".
		String topType = null;
		XmlSchemaSimpleTypeContent ssc = ss.getContent();
		if (ssc instanceof XmlSchemaSimpleTypeList) {
			XmlSchemaSimpleTypeList sstl = (XmlSchemaSimpleTypeList) ssc;
			QName baseType = sstl.getItemTypeName();
			if (baseType != null) {
				 topType = getValidType(baseType.getLocalPart());
			} else {
				// Without a named item type, the one-argument getValidType turns null into
				// "string".
				topType = getValidType(null);
			}
		} else if (ssc instanceof XmlSchemaSimpleTypeRestriction) {
			XmlSchemaSimpleTypeRestriction sstr = (XmlSchemaSimpleTypeRestriction) ssc;
			QName baseType = sstr.getBaseTypeName();
			if (baseType != null) {
				topType =  getValidType(baseType.getLocalPart());
			} else {
				topType =  getValidType(null);
			}
		} else if (ss.getQName() != null && isSchemaType(ss.getQName())) {
			topType =  ss.getName();
		}
		if (topType == null)
			topType = getValidType(null);
		return topType;
	}

	/**
	 * Determine if the depth of recursive exceeds a fixed value.
	 * 
	 * @param node the node whose depth is checked
	 * @return A tag that indicates if need to exceed a fixed value
	 */
	boolean isExceedWLevel(XMLElement node) {
		// Counts levels up to the container: a direct child of mc is level 1, so a node with eight
		// element ancestors is level 9 and exceeds the limit.
		int level = 1;
		XMLElement parent = (XMLElement) node.getParent();
		while (!(parent instanceof MetadataContainerImpl)) {
			level++;
			parent = (XMLElement) parent.getParent();
		}
		if(level >= (WALKLEVEL - 1)) return true;
		return false;
	}
	
	/**
	 * It will process the complexeType that is generated from complexType or
	 * group element.
	 * 
	 * closely related to build
	 * 
	 * @param baseNode  the generated node from complexeType or group element.
	 * @param ct complexType for processing
	 * @throws DSException
	 */
	void doComplexType(XMLElement baseNode, XmlSchemaComplexType ct)
			throws DSException {
		// Worked out once per call; when true, every branch below adds only simple, non-reference
		// children via doLocalElements rather than recursing.
		boolean exceedWLevel = isExceedWLevel(baseNode);
		XmlSchemaGroupBase particle = null;
		// The complex type's own particle; a particle from a complex content model replaces it
		// further down.
		if (ct.getParticle() != null && (ct.getParticle() instanceof XmlSchemaGroupBase))
			particle = (XmlSchemaGroupBase) ct.getParticle();

		if (ct.getContentModel() != null) {
			XmlSchemaContent content = ct.getContentModel().getContent();
			if (content != null) {
				XmlSchemaParticle pc = null;
				XmlSchemaObjectCollection attributes = null;
				if (content instanceof XmlSchemaComplexContentRestriction) {
					pc = ((XmlSchemaComplexContentRestriction) content).getParticle();
				} else if (content instanceof XmlSchemaComplexContentExtension) {
					// The base type is expanded into the same baseNode before the extension's
					// particle is handled, so inherited children come before the extension's own;
					// an unknown base name raises DSException.
					QName baseTypeName = ((XmlSchemaComplexContentExtension) content).getBaseTypeName();
					if (baseTypeName != null) {
						XmlSchemaType stb = null;
						XmlSchema[] xsc = this.xsc;
						for (XmlSchema x : xsc) {
							stb = x.getTypeByName(baseTypeName);
							if (stb != null)
								break;
						}
						if (stb == null)
							throw new DSException();
						if (stb instanceof XmlSchemaComplexType) {
							if (exceedWLevel) {
								// At the depth limit, only the simple children of the base type
								// are added.
								List simpleElements = getSimpleElements((XmlSchemaComplexType) stb);
								TAILFOO: {
									if (simpleElements.isEmpty())
										break TAILFOO;
									for (java.util.Iterator iterator = simpleElements
											.iterator(); iterator.hasNext();) {
										XmlSchemaElement e = (XmlSchemaElement) iterator
												.next();
										doLocalElements(baseNode, e); //XXX 属性没有处理
									}

								}
							} else {
								doComplexType(baseNode, (XmlSchemaComplexType) stb);
							}
						}
					}
					pc = ((XmlSchemaComplexContentExtension) content).getParticle();
				} else if (content instanceof XmlSchemaSimpleContentRestriction) {
					// A simple-content restriction contributes only attributes, so the node gets
					// no child elements from its content model.
					attributes = ((XmlSchemaSimpleContentRestriction) content).getAttributes();
				} else if (content instanceof XmlSchemaSimpleContentExtension) {
					QName baseTypeName = ((XmlSchemaSimpleContentExtension) content).getBaseTypeName();
					if (baseTypeName != null) {
						XmlSchemaType stb = null;
						XmlSchema[] xsc = this.xsc;
						for (XmlSchema x : xsc) {
							stb = x.getTypeByName(baseTypeName);
							if (stb != null)
								break;
						}
						if (stb == null)
							throw new DSException();
						if (stb instanceof XmlSchemaComplexType) {
							if (exceedWLevel) {
								// At the depth limit this branch gathers the simple children of
								// ct, the type being processed.
								List simpleElements = getSimpleElements(ct);
								TAILFOO: {
									if (simpleElements.isEmpty())
										break TAILFOO;
									for (java.util.Iterator iterator = simpleElements
											.iterator(); iterator.hasNext();) {
										XmlSchemaElement e = (XmlSchemaElement) iterator
												.next();
										doLocalElements(baseNode, e); //XXX 属性没有处理
									}
								}
							} else {
								doComplexType(baseNode, (XmlSchemaComplexType) stb);
							}
						}
					}
					attributes = ((XmlSchemaSimpleContentExtension) content).getAttributes();
				}
				if (pc != null && (pc instanceof XmlSchemaGroupBase))
					particle = (XmlSchemaGroupBase) pc;
				// Marks nodes whose simple content carries attributes, once those attributes are
				// added.
				if (attributes != null) {
					doAttributes(baseNode, attributes);
					baseNode.setSimContDef(true);
				}
			}
		}
		if (particle != null){
			if(exceedWLevel){
				List simpleElements = getSimpleElements(ct);
				TAILFOO: 
				{
					if (simpleElements.isEmpty())
						break TAILFOO;
					for (java.util.Iterator iterator = simpleElements.iterator(); iterator
							.hasNext();) {
						XmlSchemaElement e = (XmlSchemaElement) iterator.next();
						doLocalElements(baseNode, e); //XXX 属性没有处理
					}
				}
			}else{
				doParticle(baseNode, particle);
			}
		}
		
		// The type's own attributes are added last, after any attributes that came from a simple
		// content model.
		XmlSchemaObjectCollection attributes = ct.getAttributes();
		if (attributes != null)
			doAttributes(baseNode, attributes);
	}
	
	/**
	 * Collects simple-typed children from the type's direct particle first, then from a complex
	 * content particle; simple content adds nothing.
	 */
	List getSimpleElements(XmlSchemaComplexType ct){
		ArrayList list= new ArrayList();
		if (ct.getParticle() != null && (ct.getParticle() instanceof XmlSchemaGroupBase))
			addSimpleElt((XmlSchemaGroupBase) ct.getParticle(), list);
		if (ct.getContentModel() != null) {
			XmlSchemaContent content = ct.getContentModel().getContent();
			XmlSchemaParticle pc = null;
			if (content instanceof XmlSchemaComplexContentRestriction) {
				pc = ((XmlSchemaComplexContentRestriction) content).getParticle();
			} else if (content instanceof XmlSchemaComplexContentExtension) {
				pc = ((XmlSchemaComplexContentExtension) content).getParticle();
			}
			
			if (pc != null && (pc instanceof XmlSchemaGroupBase)){
				addSimpleElt((XmlSchemaGroupBase)pc ,list);
			}
		}
		return list;
	}
	
	/**
	 * Only direct items of the group are checked, so nested groups are not entered; references are
	 * skipped, and types are resolved through usedTypes when not inline.
	 */
	void addSimpleElt(XmlSchemaGroupBase itemParticle,List list){
		XmlSchemaObjectCollection items = itemParticle.getItems();
		for (java.util.Iterator it = items.getIterator(); it.hasNext();) {
			XmlSchemaObject object = (XmlSchemaObject) it.next();
			if(object instanceof XmlSchemaElement){
				XmlSchemaElement se = (XmlSchemaElement)object;
				XmlSchemaType st = se.getSchemaType();
				if(st == null)
					st = getGlobalSchemaType(se);
				if(st instanceof XmlSchemaSimpleType ){
					if(se.getRefName() == null)
						list.add(object);
				}
			}
		}
	}


	/**
	 * Only element items are handled, so nested groups inside the particle add nothing; references
	 * go to doRefElements, which is empty in this class.
	 */
	void doParticle(XMLElement baseNode, XmlSchemaGroupBase xsgb)
			throws DSException {
		XmlSchemaObjectCollection items = xsgb.getItems();
		for (java.util.Iterator it = items.getIterator(); it.hasNext();) {
			XmlSchemaObject object = (XmlSchemaObject) it.next();

			if (object instanceof XmlSchemaElement) {
				XmlSchemaElement se = (XmlSchemaElement) object;

				if (se.getRefName() != null) {
					doRefElements(baseNode, se);
				} else {
					doLocalElements(baseNode, se);
				}
			}
		}
	}

	void doAttributes(XMLElement baseNode,
			XmlSchemaObjectCollection attributes) throws DSException {
		// Every item is cast to XmlSchemaAttribute.
		for (java.util.Iterator it = attributes.getIterator(); it.hasNext();) {
			XmlSchemaAttribute xsattr = (XmlSchemaAttribute) it.next();
			// Prohibited attributes and attributes without a QName are skipped; each other
			// attribute is added to the node before its properties are set.
			if (!xsattr.getUse().getValue().equals("prohibited") && xsattr.getQName()!=null) {
				XMLLocalAttribute attribute = new XMLLocalAttribute(xsattr.getQName());
				baseNode.add(attribute);
				setProperties(attribute, xsattr);
			}
		}

	}
	
	/**
	 * Type resolution order is inline type, then usedTypes, then a built-in type name; for example
	 * type="xs:date" with no map entry gives "date", and if none of these applies, DSException is
	 * thrown.
	 */
	void setProperties(XMLAttribute attr, XmlSchemaAttribute xsattr) throws DSException{
		XmlSchemaSimpleType sst = xsattr.getSchemaType();
		if(sst == null && xsattr.getSchemaTypeName()!=null && usedTypes!=null)
			sst=(XmlSchemaSimpleType)usedTypes.get(xsattr.getSchemaTypeName());
		String type = null;
		
		if (sst != null) {
			attr.setArray ( sst.getContent() instanceof XmlSchemaSimpleTypeList );
			type = getTypeBySimpleType(sst);
		}else if(xsattr.getSchemaTypeName()!=null && isSchemaType(xsattr.getSchemaTypeName())){
			type = xsattr.getSchemaTypeName().getLocalPart();
		}
		if(type!=null){
			attr.setType(type);
			if (XSDTypes.isNeedPattern(type)){
				needPattNodePaths.add(attr.getXPathExpression());
			}
			attr.setDefault(xsattr.getDefaultValue());
			attr.setFixed(xsattr.getFixedValue());
		} else
			throw new DSException(4258);	
	}
	
	void doLocalElements(XMLElement baseNode, XmlSchemaElement se)
			throws DSException {
		
		long maxNum = se.getMaxOccurs();
		// A maxOccurs of 0 adds nothing to the tree.
		if(isHide(maxNum) ) return;
		
		if (se.getSchemaTypeName() != null && (!isSchemaType(se.getSchemaTypeName()))) {
			
			// such as: <xs:element name="lat" type="sdt:latAng"
			// minOccurs="1" maxOccurs="1" use="required"></xs:element>
			// the type is not a built-in schema type, so it is resolved
			// through build().
			XMLElement e = new XMLLocalElement(se.getQName());
			e.setMulti( isMuli(maxNum));
			
			setConflict(baseNode, e);
			
			baseNode.add(e);			
			build(e, se);
		} else {
			// Reached for built-in type names or no type name; an element whose inline type is
			// complex adds nothing in this branch.
			XmlSchemaType st = se.getSchemaType();
			if(st==null)
				st = getGlobalSchemaType(se);
			if (st instanceof XmlSchemaSimpleType) {
				XMLElement e;
				e=new XMLLocalElement(se.getQName());
				
				
				String type  = getTypeBySimpleType((XmlSchemaSimpleType)st);
				type = getValidType(type, e.isSimple());
				e.setMulti( isMuli(maxNum));
				// The conflict check runs before add, so only earlier siblings with the same name
				// are compared.
				setConflict(baseNode, e);
				baseNode.add(e);
				setProperties(type, e, se);
			}
		}
	}
	
	void doRefElements(XMLElement baseNode, XmlSchemaElement se)
			throws DSException {}
			
			
			
	/**
	 * Only maxOccurs 0 hides an element; unbounded and every other value keep it visible.
	 */
	boolean isHide(long maxNum ){
		boolean hide = false;
		if(maxNum == Long.MAX_VALUE)
			hide = false;
		else if(maxNum == (MULFASLE-1)){
			hide = true;
		}
		return hide;
	}

	
	/**
	 * Example: maxOccurs 5 or unbounded gives true, while 1, 0 or a negative value gives false.
	 */
	boolean isMuli(long maxNum ){
		boolean multi=false;
		
		// default value for the maxOccurs is 1;
		if(maxNum == Long.MAX_VALUE)
			multi = true;
		else if(maxNum == MULFASLE)
			multi = false;
		else if(maxNum > MULFASLE)
			multi = true;
		
		return multi;
	} 
	// note: in setConflict, e can only be a non-root element.
	void setConflict(XMLElement p, XMLElement e){
		// Duplicate names under one parent mark both siblings as conflicting.
		QName item = e.getQName();
		XMLElement m = p.getSubEltByName(item);
		if(m != null) {
			m.setConflict(true);
			e.setConflict(true);
		}
		XMLElement x = mc.getEltNodeByName(item);
		//获得全局元素--可能是mc里的已经添加的,如果没有找到,就在原schema里找,如果有,添加到mc里:
		if(x == null && allGlbElts!=null){
			if((XmlSchemaElement)allGlbElts.get(item)!=null){
				XMLGlobalElement xge=new XMLGlobalElement(item);
				mc.add(xge);//加到 mc 里面,以便跟自身比较名字: 可能: 根元素和某一个子元素同名的情况.
				x=xge;
			}
		}
		// A global element of the same name, either already in mc or just added from allGlbElts,
		// is marked too.
		if(x != null)
			x.setConflict(true);
	}
}
