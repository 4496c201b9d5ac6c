/*
 * Converts report objects (JetObject trees and FormattedInfo trees) to XML DOM documents and back,
 * and builds the matching schema complex types along the way. On write, putObject walks the tree:
 * each node looks up or builds its schema type through getObjCmpTypeNode, and then emits only the
 * property values that differ from that type's defaults. On read, loadObject uses the root's type
 * attribute to choose a reader. Each reader creates an instance by reflection, applies the schema
 * defaults first and then the values in the element, and recurses into child elements whose tags
 * the schema lists as references. Delimiter and bell characters inside values are swapped for text
 * placeholders on write and swapped back on read, so multi-part values survive as plain text.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBytes;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.ReadFailureException;
import jet.naming.ClassType;
import jet.report.JetRptInput;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.util.LinkPar;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OutputFormatInfo extends XMLTags{

	/**
	 * Candidate delimiters for multi-item values, tried in this order by chooseDelimiter; the
	 * first entry (apostrophe) also stands in for the bell char in encodeDelimChar and joins
	 * reference names.
	 */
	static final char[] VDELIMERS = new char[]{'\'' ,'|','/','\\',',',';',':','`' };
	/**
	 * Cache from object class name to its schema complex type name, filled by getObjCmpTypeNode so
	 * later objects of the same class reuse the type.
	 */
	private Hashtable typeByClassName = new Hashtable();

	/**
	 * formatUnitAsInch keeps at most PRECISION digits after the point; TOLERANCE is both the zero
	 * threshold and a small upward nudge before truncating.
	 */
	private static int PRECISION = 5;
	private static double TOLERANCE = 0.000005;

	public static final boolean bRun = true;
    /**
     * Placeholder written in place of LinkPar.DELIM in link-parameter values; setPropertyValue
     * turns it back.
     */
    public static final String LINKPAR_DIM_REPLACE = "~@PAR~";
    /**
     * Placeholder written in place of the bell char in string values; setPropertyValue restores
     * the bell for JetString properties.
     */
    public static final String JETVECTOR_DIM_REPLACE = "~@CR7~";
	/**
	 * Only FML_START's length is used below, to trim the marker that xs.FMLStart puts around
	 * values that were changed by other properties.
	 */
	private static final String DELIM = "0", FML_START = "1";

	/**
	 * Registers the tag-to-class entries that readFormattedNode uses to instantiate FormattedInfo
	 * nodes; mapping is static, so every instance shares these entries.
	 */
	OutputFormatInfo(XSSerializer serializer){
		mapping.put("Map","jet.reportLogic.objectInfo.MapInfo");
		mapping.put("Area","jet.reportLogic.objectInfo.AreaInfo");
		super.setSchema(serializer);
	}

	/**
	Returns the schema complex type for an object class. A type name already cached
	for the class is looked up first. For a new schema the type is created and filled
	from the properties of a fresh instance of the class; if the type name is already
	taken, the existing type of that name is used.
	*/
	protected XSComplexType getObjCmpTypeNode(String objCmpType, String objClassName){
		// A cached name is trusted only if the schema still holds that type; otherwise the
		// requested name is tried and re-cached on success.
		String s2 = (String) (typeByClassName.get(objClassName));
		XSComplexType typeNode = null;
		if(s2 != null){
			typeNode = xs.getComplexType(s2);
			if(typeNode == null){
				typeNode = xs.getComplexType(objCmpType);
				if(typeNode != null){
					typeByClassName.put(objClassName, objCmpType);
				}
			}
		}
		if(typeNode == null){
			// Only a schema being newly generated gets types built from class properties; an
			// existing schema is only looked up.
			if(xs.isNewXS()){
				typeNode = xs.createComplexType(objCmpType);//note may return null.
				if(typeNode == null){//type name already in use
					typeNode = xs.getComplexType(objCmpType);
				}
				try{
					// A default instance supplies the property set and its default values, which
					// become the type's declared defaults; if reflection fails the type stays
					// empty and the error is only traced.
					JetObject obj = (JetObject)Class.forName( objClassName ).newInstance();
					typeByClassName.put(objClassName, objCmpType);
					Hashtable properties = obj.getProperties();
					Object[] sorted = XSSerializer.sortPropKey(properties, true);
					for(int i = 0; i < sorted.length; i ++){
						String originName = (String)sorted[i];
						String name = getTag(originName, true);
						boolean attribute = false;
						if(name != null){
							if(isAttStartTag(name)){
								name = trimHeader(name);
								attribute = true;
							}
							JetProperty property = (JetProperty)(properties.get(originName));
							int objType = getObjectType(obj);
							String proVal = getPropertyValue(originName,property);
							// Enumeration-type properties (type 3) and reference properties are
							// never marked as updatable by other properties in the schema.
							boolean bNeedToUpdate = (property.canChangeByOthers() && property.getPropType()!= 3 && !(property instanceof JetReference) && !(property instanceof JetReferences));
							addXSComplextTypeProp(typeNode,property.getPropType(), proVal, objType, originName,name, attribute,
								bNeedToUpdate);
						}
					}
				}catch(ClassNotFoundException e){
					if (JRLog.isTrace(6)) JRLog.trace(6, 6200000, e);
		       }catch(InstantiationException e){
		            if (JRLog.isTrace(6)) JRLog.trace(6, 6200000, e);
		       }catch(IllegalAccessException e){
		            if (JRLog.isTrace(6)) JRLog.trace(6, 6200000, e);
		       }
			}else{
				// The class is cached even if the lookup returned null, so a later call retries
				// the lookup through the first branch.
				typeNode = xs.getComplexType(objCmpType);
				typeByClassName.put(objClassName, objCmpType);
			}
		}
		return typeNode;
	}
	/**
	 * Writes each property of a JetObject under parent, in the order given by sortPropKey; the
	 * bell char is swapped for an apostrophe before addPropertyNode compares the value with the
	 * schema default.
	 */
	protected void addPropertyNodes(Element parent, Hashtable properties, JetObject obj,
		XSComplexType objCmpTypeNode){
		Object[] sorted = XSSerializer.sortPropKey(properties, true);
		for(int i=0; i<sorted.length; i++){
			String originName = (String)sorted[i];
			JetProperty property = obj.nameToProperty(originName);
			String propVal = getPropertyValue(originName, property);
			if(propVal != null) propVal = encodeDelimChar(propVal);
			boolean propertyChanged = property.isChangeByOther();
			addPropertyNode(parent, objCmpTypeNode, originName, propVal, propertyChanged);
		}
	}

	/**
	 * FormattedInfo variant: values and changed-marks come from two parallel tables keyed by
	 * property name, and a missing mark counts as not changed.
	 */
	protected void addPropertyNodes(Element parent, FormattedInfo formatedInfo, XSComplexType objCmpTypeNode){
		Hashtable properties = formatedInfo.getToXMLProperties();
		Hashtable propertyMarks = formatedInfo.getToXMLPropMarks();
		Object[] sorted = XSSerializer.sortPropKey(properties, true);
		for(int i=0; i<sorted.length; i++){
			String originName = (String)sorted[i];
			String propVal = (String)(properties.get(originName));
			propVal = encodeDelimChar(propVal);
			Boolean propertyChanged = (Boolean)(propertyMarks.get(originName));
			addPropertyNode(parent, objCmpTypeNode, originName, propVal,
				propertyChanged != null && propertyChanged.booleanValue());
		}
	}

	/**replace bell char with a delimiter char, which will be translated when reading back,
	though this may be wrong because we can not guarantee that all delimiters should be replaced into bell
	*/
	protected final String encodeDelimChar(String strVal){
		return strVal.replace("\007".charAt(0), VDELIMERS[0]);
	}

	/**
	 * Inverse of encodeDelimChar: every apostrophe becomes a bell char, including apostrophes that
	 * were in the value originally.
	 */
	protected final String decodeDelimChar(String strVal){
		return strVal.replace(VDELIMERS[0], "\007".charAt(0));
	}

	/**
	 * Only the DSTemplatible object types 69, 70, 71, 72 and 74 are passed through unchanged. Any
	 * other type with bit 0x40 set gives 64, report inputs give -2, other DSTemplatible objects
	 * give -1, and everything else gives 0. PropertyValue.getEnumType uses the result to find
	 * enumeration types.
	 */
	public int getObjectType(JetObject obj){
		if(obj instanceof DSTemplatible){
			int objTyp = ((DSTemplatible)obj).getObjectType();
			if(objTyp == 71){
				return objTyp;
			}else if(objTyp == 74){
				return objTyp;
			}else if(objTyp == 72){
				return objTyp;
			}else if(objTyp == 70){
				return objTyp;
			}else if(objTyp == 69){
				return objTyp;
			}
		}
		if(isAttributeObject(obj)){
			return 64;
		}
		if(obj instanceof JetRptInput){
			return -2;
		}
		if(obj instanceof DSTemplatible){
			return -1;
		}
		return 0;
	}


	/**
	 * Tests bit 0x40 of the template object type; for example type 0x41 is an attribute object and
	 * 0x01 is not.
	 */
	private static boolean isAttributeObject(JetObject obj){
		if(obj instanceof DSTemplatible){
			return (((DSTemplatible)obj).getObjectType() & 0x40) != 0;
		}
		return false;
	}

	/**
	 * Enumeration properties get a named simple enum type added to the schema first; if no enum
	 * type is known for the object type and property, the property is left out of the type
	 * entirely. Other property types map to a base schema type. The property then becomes either
	 * an attribute or a simple element, and propVal is its default.
	 */
	protected void addXSComplextTypeProp( XSComplexType typeNode, int propTyp, String propVal, int objType, String originName, String name,
		boolean isAtt, boolean propValModifiable){
		String schemaPropType = null;
		boolean xsEnumeration = false;
		if(propTyp==3){ //enumerations get their own simple type
			schemaPropType = PropertyValue.getEnumType(objType, originName);
			if(schemaPropType == null){
				return;
			}
			xs.addSimpleEnumType(schemaPropType);
			xsEnumeration = true;
		}else{
			schemaPropType = XSTypes.getBasePropType(propTyp);
		}

		if(isAtt){
			XSAttribute xatt = new XSAttribute(name,schemaPropType,propVal);
			typeNode.setAttribute(xatt);
		}else{
			xs.addSimpleElement(typeNode,name,schemaPropType,xsEnumeration,propVal, propValModifiable);
		}

	}

	/**
	 * Converts an internal unit value to inches as text. Near-zero values give "0"; otherwise
	 * TOLERANCE is added and the text is cut to PRECISION decimals.
	 */
	private static String formatUnitAsInch(int unit){
		double d = Unit.convertUnitToInch(unit);
		if(Math.abs(d) < TOLERANCE){
			return "0";
		}
		// Example: 1.5 inches becomes "1.500005", the point is at index 1, and the text is cut to
		// 1+5+1=7 chars, giving "1.50000"; a value of 0.1999996 is nudged up to "0.20000".
		String s = "" + (d + TOLERANCE);
		int i = s.indexOf('.');
		if(i > -1 && s.length() > (i + PRECISION)){
			s = s.substring(0, i + PRECISION + 1);
		}
		return s;
	}

	//get Property's value from a property when we write it to schema file.
	public String getPropertyValue(String propertyName, JetProperty property){
		// Builds the text form of a property for the schema or instance XML; the text depends on
		// the property type code. Unhandled codes use String.valueOf, and code 10 always gives an
		// empty string.
		String value = "";
		Object objProVal = property.getObject();
		switch(property.getPropType()){
			default:{
				if(objProVal != null) value = String.valueOf(objProVal);
				break;
			}
			case 10:{
				break;
			}
			case 0:{
				if(!property.isNull()){
					if(property instanceof JetBytes){
						value= property.toString();
					}else{
						value= property.toString();
					}
					if(value!=null && value.length()>0 && property instanceof JetBytes){
						break;
					}
					// Reference lists are written as instance names joined by an apostrophe, e.g.
					// objects named A and B give "A'B"; setPropertyValue turns the apostrophes
					// back into bell chars.
					if(property instanceof JetReferences && value!=null){
						int len = ((JetReferences)property).getLength();
						JetObject[] objs = (JetObject[])objProVal;
						if(len > 0){
							value = objs[0].getInstName() + "";
							for(int i = 1; i < len; i ++){
								value += VDELIMERS[0] + objs[i].getInstName() + "";
							}
						}
					}
				}
				break;
			}
			case 6:
			case 15:{
				value = (String)objProVal;
				// Bell chars would be lost as apostrophes by encodeDelimChar, so they are written
				// as JETVECTOR_DIM_REPLACE instead.
				if(value != null && value.indexOf("\007") != -1){
					value = value.replaceAll(new String("\007"), JETVECTOR_DIM_REPLACE);
				}
				break;
			}
			case 1:{
				if(objProVal != null) value = objProVal + "";
				break;
			}
			case 2:{
				Color color = null;
				if(objProVal instanceof Color){
					color = (Color)objProVal;
					// A null color means transparent and is written as the word "Transparent",
					// which setPropertyValue recognises on read.
					value = getColor(color);
				}else if(objProVal == null){
					value = "Transparent";
				}else {
					value = objProVal + "";
				}
				break;
			}
			case 5:{
				value = objProVal + "";
				break;
			}
			case 4:{
				if(objProVal instanceof Number){
					// Numeric unit values are stored in inches so the XML does not depend on the
					// internal unit.
					value = formatUnitAsInch(((Number)objProVal).intValue());
				}else{
					value = objProVal + "";
				}
				break;
			}
			case 3:{
				value= ((JetEnumeration)property).getCurKey();
				break;
			}
            case 7:{
            	if((objProVal instanceof Image) || objProVal == null){
            		// For image properties the text comes from JetImgProperty.get() when the value
            		// is an Image or is unset; other values use their string form.
            		value = ((JetImgProperty)property).get();
            	}else{
            		if(objProVal != null) value = objProVal + "";
            	}
                break;
            }
            case 8:
            case 13:{
                value = new String(((JetCustomerProperty)property).toByteArray());
                // Link parameter delimiters are replaced by LINKPAR_DIM_REPLACE so the raw
                // delimiter does not appear in the XML text.
                if(value.indexOf(LinkPar.DELIM) != -1){
                	value = value.replaceAll(new String(LinkPar.DELIM),LINKPAR_DIM_REPLACE);
                }
                break;
            }
            case 9:{
                if(objProVal != null){
                	Vector v = (Vector)property.getObject();
	            	int len= v.size();
	            	if(len>0){
	            		if(len == 1){
	            			value = v.elementAt(0) + "";
	            		}else{
	            			// Multiple items are written as delimiter, count, then each item
	            			// preceded by the delimiter, using a delimiter absent from all items.
	            			// For ["a","b"] the result is "'2'a'b"; a single item is written bare
	            			// and an empty vector as "".
	            			char delim = chooseDelimiter(v);
	            			value = delim + "" + len;
	                		for(int i=0;i<len;i++){
	                			value += delim + (String)v.elementAt(i);
	                		}
	            		}
	            	}
                }
                break;
            }
            case 12:{
                if(objProVal != null){
                	Vector imgs = ((JetImgVector)property).getPropInfoList();
	            	String strVal = "";
	            	int len= imgs.size();
	            	if(len>0){
	            		if(len==1){
	            			strVal = imgs.elementAt(0) + "";
	            		}else{
		            		char delim = chooseDelimiter(imgs);
		            		strVal = delim + "" + len;
		            		for(int i=0;i<len;i++){
		                			strVal += delim +  (String)imgs.elementAt(i);
		                	}
	            		}
	            	}
	            	value = strVal;
                }
                break;
            }
            case 14:{
            	// Mapping tables use the same count-prefixed encoding as vectors, but here the
            	// vector is read without a null check on the property object.
            	Vector v = ((JetMappingTable) property).getItemsVector();
            	int len = v.size();
            	if(len == 1){
        			value = v.elementAt(0) + "";
        		} else if(len > 1){
            		char delim = chooseDelimiter(v);
            		value = delim + "" + len;
            		for(int i = 0; i < len; i++){
            			value += delim + (String)v.elementAt(i);
            		}
            	}
            	break;
            }
		}
		return value;
	}

	/**
	 * Writes one property as a child node only when its value differs from the default declared in
	 * the type. Properties without a tag, or with no default in the type, are skipped, so the
	 * schema decides which properties can appear.
	 */
	private void addPropertyNode(Element parent, XSComplexType typeNode, String originName, String propVal, boolean propertyChanged){
		String name = getTag(originName, true);
		if(name == null){
			return;
		}
		String xvalue = null;
		if(isAttStartTag(name)){
			name = trimHeader(name);
			xvalue = typeNode.getAttDefault(name);
		}else{
			xvalue = typeNode.getValue(name);
		}
		if(xvalue == null){
			return ; //there is no tag name in type node.
		}
		// Example: default "0" and value "0" is skipped; value "5" is written; value "" is written
		// only when the default is non-empty, so clearing a property is kept.
		if(propVal != null &&
			(propVal.length() > 0 && !propVal.equals(xvalue) ||
			propVal.length() == 0 && xvalue!=null && xvalue.length() > 0)){
			// Values marked as changed by other properties are wrapped in xs.FMLStart on both
			// sides; the readers detect and strip this wrapper and pass the value to
			// setChangeByObject.
			if(propertyChanged) propVal = xs.FMLStart + propVal + xs.FMLStart;
			appendChild(originName, propVal, parent);
		}
	}

	/**
	 * Returns the first entry of VDELIMERS that occurs in none of the strings. The inner loop
	 * stops at the first string containing the candidate. If every candidate occurs somewhere, '|'
	 * is returned even though it collides. Items are assumed to be Strings.
	 */
	private static char chooseDelimiter(Vector v){
		char delimiter;
		int index, pos;
		for (int i=0; i < VDELIMERS.length; i++){
			delimiter = VDELIMERS[i];
			index = -1;
			for (int j=0; j < v.size() && index == -1; j++){
				pos = ((String)v.elementAt(j)).indexOf(delimiter);
				index = pos;
			}
			if (index == -1){
				return delimiter;
			}
		}
		return VDELIMERS[1];
	}

	//write objects to xml
	protected final Document putObject(Object object){
		// setCurDocument must come before the writers, because createNode and setAttribute build
		// nodes in the current document. An object of any other type yields an empty document.
		Document doc = XMLTools.createDocument();
		this.setCurDocument(doc);
		if(object instanceof JetObject){
			Element root = this.writeObjectNode(null, (JetObject)object);
			if(root != null){
				doc.appendChild(root);
			}
		}else if(object instanceof FormattedInfo){
			Element root = this.writeFormattedNode(null, (FormattedInfo)object);
			if(root != null){
				doc.appendChild(root);
			}
		}
		return doc;
	}

	/**
	 * Recursively writes a JetObject and its containable children. The schema type is fetched or
	 * created before the element so that addPropertyNodes can compare values against its defaults.
	 */
	private final Element writeObjectNode(Element par, JetObject obj){
		String instanceTag = obj.getInstancePrefix();
		String className = obj.getClass().getName();
		String objCmpType = XMLToObject.getTag(instanceTag);
		XSComplexType objCmpTypeNode = getObjCmpTypeNode(objCmpType, className);	//add current element type
		// Passing null here signals that the tag could not be created; the error is logged and
		// this subtree is dropped.
		Element curE = createNode(par, instanceTag, null, !(obj instanceof JetRootable), instanceTag);
		if(curE == null){
			if (JRLog.isError(2))
				JRLog.error(2,
					2210400,
					new String[]{instanceTag, (par == null ? "root" : par.getNodeName())});
			return null;
		}
		// Only the root element carries the xsi namespace declaration and the schema version
		// attribute.
		if(par == null){//add header for the root element
			curE.setAttribute(XSSerializer.PREFIX_XMLNS + XSSerializer.COLON + "xsi",
				SchemaSymbols.URI_XSI);
			setAttribute(
				curE, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true);//always required
		}
		if(objCmpTypeNode != null){
			addPropertyNodes(curE, obj.getProperties(), obj, objCmpTypeNode);
		}
		// Type "0" marks a JetObject node; loadObject uses it to choose readObjectNode.
		setAttribute(curE, SchemaSymbols.ATT_TYPE, "0", "int", false);
		if(obj instanceof JetContainable){
			Vector vChildren = ((JetContainable)obj).getChildren();
			for(int i = 0; i < vChildren.size(); i++){
				writeObjectNode(curE, (JetObject)vChildren.elementAt(i));
			}
		}
		return curE;
	}

	/**
	 * Same as writeObjectNode for FormattedInfo, but the XML tag name also serves as the cache
	 * key, and children may be either FormattedInfo or JetObject nodes.
	 */
	private final Element writeFormattedNode(Element par, FormattedInfo formatedInfo){
		String instanceTag = formatedInfo.getXMLTagName();
		String className = instanceTag;
		String objCmpType = XMLToObject.getTag(instanceTag);
		XSComplexType objCmpTypeNode = getObjCmpTypeNode(objCmpType, className);	//add current element type
		Element curE = createNode(par, instanceTag, null, false, instanceTag);
		if(curE == null){
			if (JRLog.isError(2))
				JRLog.error(2,
					2210400,
					new String[]{instanceTag, (par == null ? "root" : par.getNodeName())});
			return null;
		}
		if(objCmpTypeNode != null){
			addPropertyNodes(curE, formatedInfo, objCmpTypeNode);
		}
		if(par == null){//add header for the root element
			curE.setAttribute(XSSerializer.PREFIX_XMLNS + XSSerializer.COLON + "xsi",
				SchemaSymbols.URI_XSI);
			setAttribute(
				curE, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true);//always required
		}
		// Type "1" marks a FormattedInfo node, read back by readFormattedNode.
		setAttribute(curE, SchemaSymbols.ATT_TYPE, "1", "int", false);
		List vChildren = formatedInfo.getToXMLChildren();
		if(vChildren != null) for(int i = 0; i < vChildren.size(); i++){
			Object child = vChildren.get(i);
			if(child instanceof FormattedInfo)
				writeFormattedNode(curE, (FormattedInfo)child);
			else if(child instanceof JetObject)
				writeObjectNode(curE, (JetObject)child);
		}
		return curE;
	}

	/**
	 * A missing or blank type attribute counts as 0, so elements without one are read as
	 * JetObjects; any other number selects the FormattedInfo reader. A non-numeric value throws
	 * NumberFormatException.
	 */
	protected Object loadObject(Element node) throws LoadXSDException, ReadFailureException{
		String type = node.getAttribute(SchemaSymbols.ATT_TYPE);
		int schemaType = (type.trim().length() == 0? 0 : Integer.parseInt(type));
		if(schemaType == Integer.parseInt("0")){
			return	readObjectNode(node);
		}else{
			return readFormattedNode(node);
		}
	}

	/**
	 * Rebuilds a JetObject from an element whose tag names both its schema type and its class.
	 */
	private JetObject readObjectNode(Element node) throws LoadXSDException, ReadFailureException{
		String tag = node.getNodeName();
		XSComplexType typeNode = xs.getComplexType(tag);
		String className = ClassType.getClassNameByClassTag(tag);
		JetObject obj = (JetObject)createInstance(className);
		// The object must be editable before any property is set. Schema defaults are applied
		// before the element's own values so that the element's values override them.
		obj.setEditable();//set modifiable before loading values
		readPropertyValues(obj, typeNode);
		addPropertyNodes(obj, node);
		Vector vElements = ((xs.getElement(tag)).getRefElements());
		if(vElements != null){
			if(obj instanceof JetContainable){
				NodeList childNodes = node.getChildNodes();
				HashSet validChildTags = new HashSet();
				for(int i = 0; i < vElements.size(); i++){
					RefElement re = (RefElement)(vElements.elementAt(i));
					String elementTag = re.getName();
					validChildTags.add(elementTag);
				}
				Node child = null;
				JetObject tmp = null;
				for(int j = 0; j < childNodes.getLength(); j++){
					child = childNodes.item(j);
					String childNodeName = child.getNodeName();
					// Only children whose tags are declared as referenced elements of this element
					// are read; text nodes and unknown tags are skipped.
					if(!validChildTags.contains(childNodeName)) {
						continue;
					}
					tmp = readObjectNode((Element)(child));
					if(tmp != null) ((JetContainable)obj).add(tmp);
				}
			}
		}
		return obj;
	}

	/**
	 * Rebuilds a FormattedInfo. Each simple element declared in the schema type is set from the
	 * matching child's text, or from the type default when that child is missing or empty. Child
	 * nodes then go back through loadObject, so their type attribute picks the reader.
	 */
	private FormattedInfo readFormattedNode(Element node) throws LoadXSDException, ReadFailureException{
		String tag = node.getNodeName();
		XSComplexType typeNode = xs.getComplexType(tag);
		// The class comes from the static mapping table, so only tags registered there (Map, Area)
		// can be instantiated; any other tag makes createInstance throw.
		FormattedInfo info = (FormattedInfo)createInstance((String)mapping.get(tag));
		List nodes = typeNode.simpleElements;
		String key, value;
		value = "";
		for(int i = 0; i < nodes.size(); i++){ // read simple element values
			key = ((XSSimpleElement)(nodes.get(i))).getName();
			value = typeNode.getValue(key);
			Vector v = filterNodesByName(nodeListToVector(node.getChildNodes()), key);
			// An empty child element (no first child) keeps the schema default instead of becoming
			// an empty string.
			if(v.size() > 0 && ((Node)(v.get(0))).getFirstChild() != null)
			value = (((Node)(v.get(0))).getFirstChild()).getNodeValue();
			value = decodeDelimChar(value);
			// The length check needs more than the marker plus one char, so a value made of the
			// two markers alone is stored as-is and not treated as changed.
			if(value.length() > FML_START.length() + 1 && value.startsWith(xs.FMLStart)
			&& value.endsWith(xs.FMLStart)){
				info.setXMLProperty(key, value.substring(FML_START.length(), value.length()-FML_START.length()), true);
			}else{
				info.setXMLProperty(key, value, false);
			}
		}
		List tmpChildren = new Vector();
		Vector v = (xs.getElement(tag)).getRefElements();
		HashSet validChildTags = new HashSet();
		for(int i = 0; i < v.size(); i++){
			RefElement re = (RefElement)v.get(i);
			String elementTag = re.getName();
			validChildTags.add(elementTag);
		}

		Object tmpNode = null;
		NodeList childNodes = node.getChildNodes();
		for(int j = 0; j < childNodes.getLength(); j++){
			Node child = childNodes.item(j);
			String childNodeName = child.getNodeName();
			if(!validChildTags.contains(childNodeName)) {
				continue;
			}
			// Children go back through loadObject, so each one is read as a JetObject or
			// FormattedInfo according to its own type attribute.
			tmpNode = loadObject((Element)(child));
			if(tmpNode != null) tmpChildren.add(tmpNode);
		}
		info.setXMLChildren(tmpChildren);
		return info;
	}

	/**
	 * Reflection failures are rethrown as LoadXSDException with distinct codes: missing class, not
	 * instantiable, not accessible, and null class name.
	 */
	private Object createInstance(String className) throws LoadXSDException{
		Object obj = null;
		if(className != null){
			try{
				obj = Class.forName(className).newInstance();
			}catch(ClassNotFoundException ex){
				throw new LoadXSDException(
					200010, new String[]{className}, ex);
			}catch(InstantiationException ex){
				throw new LoadXSDException(
					200076, new String[]{className}, ex);
			}catch(IllegalAccessException ex){
				throw new LoadXSDException(
					200077, new String[]{className}, ex);
			}
		}else{
			throw new LoadXSDException(
				200011, new String[]{className}, null);
		}
		return obj;
	}

	/**
	 * Applies each non-empty type default to the object. Wrapped values go to setChangeByObject;
	 * the rest are parsed by setPropertyValue.
	 */
	private void readPropertyValues(JetObject obj, XSComplexType objCmpTypeNode)
			throws LoadXSDException{
	//set property values from the defaults of the schema type
		Hashtable properties = obj.getProperties();
		String originName, name;
		Object[] sorted = XSSerializer.sortPropKey(properties, false);
		for(int i=0; i<sorted.length; i++){
			originName = (String)sorted[i];
			name = getTag(originName, true);
			String propertyValue = objCmpTypeNode.getValue(name);
			if(propertyValue!=null && propertyValue.length()>0){
				propertyValue = decodeDelimChar(propertyValue);
				JetProperty property = obj.nameToProperty(originName);
				if(propertyValue.length() > FML_START.length() + 1 && propertyValue.startsWith(xs.FMLStart)
				&& propertyValue.endsWith(xs.FMLStart)){
					propertyValue = propertyValue.substring(FML_START.length(), propertyValue.length()-FML_START.length());
					property.setChangeByObject(propertyValue);
				}else{
					setPropertyValue(propertyValue, property);
				}
			}
		}
	}

	/**
	set propertyValue into a property of an Object
	*/
	private void setPropertyValue(String propertyValue, JetProperty property){
		// Parses the text form written by getPropertyValue back into the property, reversing each
		// placeholder or encoding by property type code.
		switch(property.getPropType()){
			default:{
				// Restores bell chars that getPropertyValue replaced with JETVECTOR_DIM_REPLACE;
				// only JetString properties get this.
				if(property instanceof JetString  && propertyValue.indexOf(JETVECTOR_DIM_REPLACE) != -1){
					propertyValue = propertyValue.replaceAll(JETVECTOR_DIM_REPLACE, new String("\007"));
				}
				property.set(propertyValue);
				break;
            }
			case 0:
				if(property instanceof JetReferences){
					// Reference names joined by apostrophes are split back into bell-separated
					// text before setting.
					if(propertyValue.indexOf('\'') > -1){
						propertyValue = propertyValue.replace('\'', "\007".charAt(0));
					}
					((JetReferences)property).set(propertyValue);
				}
        case 7:{
        		URL url = null;
					try {
						url = new URL(propertyValue);
					} catch (MalformedURLException ex) {
					}
					if(url != null && (url.toString().startsWith("file://") || url.toString().startsWith("FILE://"))){
						if(url.getAuthority().indexOf(":") != -1){
							propertyValue = url.getAuthority() + url.getFile();
						}
					}
          property.set(propertyValue);
        	break;
        }
			case 2:
				if(!propertyValue.equalsIgnoreCase("Transparent")){
					// A "0x" prefix is replaced with "ff" to give full opacity, e.g. "0x336699"
					// becomes "ff336699"; parsed as hex, its top byte becomes alpha 255 in the
					// Color.
					if(propertyValue.startsWith("0x") || propertyValue.startsWith("0X")){
						propertyValue = "ff" + propertyValue.substring(2);
					}
					((JetColor)property).set(new Color(Long.valueOf(propertyValue, 16).intValue(), true));
				}else{
					((JetColor)property).set("Transparent");
				}
				break;
            case 14:{
            		//value is like <d>count<d>item1<d>item2, turn the delimiters into bell chars
	            	if(propertyValue.length() > 0 && OutputReport.isDelimer(propertyValue.charAt(0))){
						char c = propertyValue.charAt(0);
						int p = propertyValue.indexOf(c, 1);
						if(p > -1){
							try{
								int count = Integer.parseInt(propertyValue.substring(1, p));
								// The text is decoded only when the delimiter occurs exactly
								// count+1 times; otherwise, or if the count is not a number, the
								// text is set unchanged.
								if(count > 0 && countOccurrences(propertyValue, c) == count + 1){
									propertyValue = propertyValue.substring(propertyValue.indexOf(c, 1) + 1);
									propertyValue = propertyValue.replace(c, "\007".charAt(0));//bell char
								}
							}catch(NumberFormatException ex){
								if (JRLog.isTrace(6)) JRLog.trace(6, 6200000, ex);
							}
						}
					}
            property.set(propertyValue);
            }
			case 3:
				property.set(propertyValue);
				break;
			case 4:{
				// The XML holds inches; they are converted back to internal units before setting.
				property.setUnitValue(String.valueOf(Unit.convertInchToUnit(Double.parseDouble(propertyValue))));
				break;
			}
            case 8:
            case 13:{
            		// Reverses the LINKPAR_DIM_REPLACE placeholder written for link parameters.
            		if(propertyValue.indexOf(LINKPAR_DIM_REPLACE) != -1){
            			propertyValue = propertyValue.replaceAll(LINKPAR_DIM_REPLACE, new String(LinkPar.DELIM));
                }
            	  property.set(propertyValue);
                break;
            }
			case 9:
			case 12:{
				//value is like <d>count<d>item1<d>item2, turn the delimiters into bell chars
				if(propertyValue.length() > 0 && OutputReport.isDelimer(propertyValue.charAt(0))){
					char c = propertyValue.charAt(0);
					int p = propertyValue.indexOf(c, 1);
					if(p > -1){
						try{
							// Same count check as for mapping tables: for "'3'a'b" the three
							// apostrophes do not equal count+1=4, so the text is set as written.
							int count = Integer.parseInt(propertyValue.substring(1, p));
							if(count > 0 && countOccurrences(propertyValue, c) == count + 1){
								propertyValue = propertyValue.substring(propertyValue.indexOf(c, 1) + 1);
								propertyValue = propertyValue.replace(c, "\007".charAt(0));//bell char
							}
						}catch(NumberFormatException ex){
							if (JRLog.isTrace(6)) JRLog.trace(6, 6200000, ex);
						}
					}
				}
				property.set(propertyValue);
				break;
			}
			case 10:
				break;
		}
	}
	
	/**
	 * Counts every occurrence of ch from index 0, including the leading delimiter, e.g. "'2'a'b"
	 * with '\'' gives 3.
	 */
	private int countOccurrences(String s, char ch){
		int n = 0, i = 0;
		while(i < s.length() && i != -1){
			i = s.indexOf(ch, i);
			if(i > -1){
				n ++;
				i ++;
			}else{
				break;
			}
		}
		return n;
	}

	/**
	 * Reads each property's text from the element, from an attribute or from the first same-named
	 * child (an empty child gives ""), and applies it. Properties absent from the element are left
	 * at their schema default.
	 */
	private void addPropertyNodes(JetObject obj, Element node)
			throws ReadFailureException{
		String originName, name;
		String propertyValue=null;
		if(obj!=null){
			Hashtable properties = obj.getProperties();
			Object[] sorted = XSSerializer.sortPropKey(properties, false);
			for(int i=0; i<sorted.length; i++){
				originName = (String)sorted[i];
				name = getTag(originName, true);
				boolean attribute = false;
				if(name != null){
					if(isAttStartTag(name)){
						name = trimHeader(name);
						attribute = true;
					}
					propertyValue = null;
					if(attribute){
						Attr att = node.getAttributeNode(name);
						if(att != null) propertyValue = att.getValue();
					}else{
						Vector v = filterNodesByName(nodeListToVector(node.getChildNodes()), name);
						if(v.size() > 0){
							// An empty child element means the property was written as empty,
							// which clears a non-empty default.
							if((((Node)(v.get(0))).getFirstChild()) == null){
								propertyValue = "";
							}else{
								propertyValue = (((Node)(v.get(0))).getFirstChild()).getNodeValue();
							}
						}
					}

					JetProperty property = obj.nameToProperty(originName);
					if(propertyValue != null){
						propertyValue = decodeDelimChar(propertyValue);
						// Here a string of at least marker length plus one is checked, unlike
						// readFormattedNode, before the marker wrapper is stripped and the value
						// is routed to setChangeByObject.
						if(propertyValue.length() >= FML_START.length() + 1 && propertyValue.startsWith(xs.FMLStart)
						&& propertyValue.endsWith(xs.FMLStart)){
							propertyValue = propertyValue.substring(FML_START.length(), propertyValue.length()-FML_START.length());
							property.setChangeByObject(propertyValue);
						}else{
							setPropertyValue(propertyValue, property);
						}
					}
				}
			}
		}
	}

	/**
	 * Copies a live NodeList into a Vector, keeping document order, so it can be filtered by
	 * index.
	 */
	private Vector nodeListToVector(NodeList nodes){
		int size = nodes.getLength();
		Vector v = new Vector(size);
		for(int i = 0; i < size; i ++){
			v.add(nodes.item(i));
		}
		return v;
	}

	//collects the nodes with the given name, in their original order;
	//names are compared ignoring case, except for "position"
	private Vector filterNodesByName(Vector nodes, String name){
		Vector v = new Vector();
		Node node;
		// Walks backward and inserts at the front, so the result keeps document order, e.g. nodes
		// [X, pos, Y, pos] filtered by "pos" give both pos nodes in their original order.
		for(int i = nodes.size() - 1; i > -1; i --){
			node = (Node)(nodes.get(i));
			if(node != null){
				if(name.equalsIgnoreCase("position")){ //case-sensitive match
					if(node.getNodeName().equals(name)){
						v.insertElementAt(node, 0);
					}
				}else if(node != null && node.getNodeName().equalsIgnoreCase(name)){
					v.insertElementAt(node, 0);
				}
			}
		}
		return v;
	}
	/**
	 * Maps XML tag names to FormattedInfo class names; filled by the constructor and read by
	 * readFormattedNode.
	 */
	static Hashtable mapping = new Hashtable();
}
