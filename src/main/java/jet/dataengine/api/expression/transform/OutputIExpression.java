package jet.dataengine.api.expression.transform;

import com.mirevo.api.datatypes.Types;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetRootable;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import toolkit.db.gui.MappingSQLType;

/**
 * Implements functionality to serialize IExpressions to XML documents.
 * 
 */
public class OutputIExpression 
{
	/**
	 * Maps a type name to the class name last used to look up its XSComplexType in the serializer.
	 */
	private Hashtable typeCache = new Hashtable(); //XSComplexType caches
	private static String version = "1.1"; //The expression version that this class is compatible with
	private static String placeholder = null; 
	private XSSerializer serializer = null; //used to serialize/deserialize XML based on AbbrIExpression.xsd
	private Document document = null; //the document that will be populated with IExpression objects
	/**
	 * Resolved through a class loader, so the path is relative to the classpath root and has no
	 * leading slash.
	 */
	private String schemaPath = "jet/dataengine/api/expression/transform/AbbrIExpression.xsd";
	private static JRLogger logger = JRLogger.getLogger(OutputIExpression.class.getName()); //log the exceptions
	/**
	 * The XSSerializer is initialized and the XML document is created.
	 */
	public OutputIExpression() throws LoadXSDException
	{
		ClassLoader cl = getClass().getClassLoader();
		//no class loader of its own, fall back to the thread's context class loader
		if (cl == null)
		{
			cl = Thread.currentThread().getContextClassLoader();
		}
		InputStream in = cl.getResourceAsStream(schemaPath);
		try
		{
			this.serializer = XSSerializer.setExistXSInputStream(in, false);	
		}
		catch(IOException ioe)
		{
			throw new LoadXSDException(200020,
				new String[]{schemaPath}, ioe);
		}
		// Starts empty. The first putObject call with a null parent supplies its root element.
		document = XMLTools.createDocument();
	}
	/**
	 * Returns the document
	 * @return - the XML document representing an IExpression
	 */
	public Document getDoc()
	{
		return document;
	}

	/**
	 * Method <code>putObject</code> adds a child element to the parent element
	 * based on a given IExpression object
	 * @param parent - The parent XML element, or null for the root element
	 * @param child - The IExpression object that will be added to the parent
	 * @param caption - the RefName written for references and formulas
	 * @param justDoIt - if true, references and formulas get no RefName
	 * @param bForSubReport - not used
	 * @return The created XML element
	 */
	public Element putObject(Element parent, IExpression child, String caption, boolean justDoIt, boolean bForSubReport)
	{
		String childName = classTagOf(child);
		// Null when the schema declares no such child under this parent. The only exception is
		// "Operator", which createChildElement always creates.
		Element element = createChildElement(parent, childName, null, !(child instanceof JetRootable));

		if (element == null)//////Internal Error
		{
			//Log the error to the logger
			if (OutputIExpression.logger.isErrorEnabled())
			{
				OutputIExpression.logger.error("Object To XML\nInternal error, fail to create node of "  + childName + " to " + parent.getNodeName() + "!");
			}
			element = null;
		}
		else
		{
			// A DOM document accepts only one root element, so only one putObject call per
			// instance should pass a null parent.
			if (parent == null) //root
			{
				document.appendChild(element);
			}
			if ((child instanceof IReference || child instanceof IFormula) && !justDoIt) {
				// With justDoIt false the caption is the RefName. setAttribute is told to write it
				// even when it equals the schema default.
				setAttribute(element, "RefName", caption, "decimal", true);
			} else if (child instanceof IConstant) {
				try {
					setAttribute(element, "Value", ((IConstant) child).getValue(), "decimal", true);
					final int dataType = ((IConstant) child).getDataType();
					// A data type of 0 writes no SqlType attribute. Any other type is mapped to an
					// SQL type code and written as that code's name.
					if (dataType != 0) {
						setAttribute(element, "SqlType", MappingSQLType.mappingIntToSQLType(Types.typeToSQLType(dataType)), "decimal", true);
					}
				} catch (ConditionException e) {
				}
			} else if (child instanceof IVariableList) {
				IVariableList vl = (IVariableList)child;
				try {
					int nSize = vl.size();
					Element valueElement = element;
					for (int i = 0; i < nSize; i++) {
						IVariableExpression ve = vl.getVariableExp(i);
						if (ve instanceof IConstant) {
							if (valueElement == null) {
								valueElement = createChildElement(parent, childName, null, !(child instanceof JetRootable));
							}
							setAttribute(valueElement, "Value", ((IConstant) ve).getValue(), "decimal", true);
							valueElement = null;
						}
					}
				} catch (ConditionException e) {
				}
			}
		}
		return element;
	}
    
	/**
	 * Does nothing for a null element, an empty name, or an attribute the schema does not declare
	 * on this element. When justDoIt is false, a value equal to the schema default is left out.
	 */
	void setAttribute(Element element, String attributeName, String attributeValue, String dataType, boolean justDoIt) {
		if (element == null) {
			return;
		}
		if (attributeName != null && attributeName.length() > 0) {
			XSAttribute xsAttr = serializer.getAttribute(element, attributeName);
			if (xsAttr != null) {
				if (justDoIt || !equalsOrBothNull(xsAttr.getDefault(), attributeValue)) {
					element.setAttribute(attributeName, attributeValue);
				}
			}
		}
	}
    
	/**
	 * Null-safe equality, where two nulls count as equal.
	 */
	private static boolean equalsOrBothNull(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}

	/***
	 * Method <code>putObject</code> is used to add an XML node 
	 * to the parent node.
	 * @param parent - The parent XML element
	 * @param child - The IOperator object whose String representation will be added to the parent
	 */
	public void putObject(Element parent, IOperator child)
	{
		String childName = classTagOf(child);
		// The operator's text form becomes the element's text content. If the operator type cannot
		// be read, the element is created without text.
		Element element = createChildElement(parent, childName, getOperator(child), false);
		if (element == null) //Internal Error
		{
			//Log the error to the logger
			if (OutputIExpression.logger.isErrorEnabled())
			{
				OutputIExpression.logger.error("Object To XML\nInternal error, fail to create node of "  + childName + " to " + parent.getNodeName() + "!");
			}
		}
	}
	
	//The order matters: some expressions implement more than one of these interfaces
	private static String interfaceNameOf(Object obj)
	{
		String interfaceName = null;
		// IBinaryLogicExpression extends IMultiLogicExpression, so binary logic expressions get
		// the IMultiLogicExpression name here. Returns null for objects matching none of these
		// interfaces.
		if (obj instanceof IMultiLogicExpression)
			interfaceName = "jet.dataengine.api.expression.tuple.IMultiLogicExpression";
		else if (obj instanceof IBinaryLogicExpression)
			interfaceName = "jet.dataengine.api.expression.tuple.IBinaryLogicExpression";
		else if (obj instanceof ISingleLogicExpression)
			interfaceName = "jet.dataengine.api.expression.tuple.ISingleLogicExpression";
		else if (obj instanceof ISingleConditionExpression)
			interfaceName = "jet.dataengine.api.expression.tuple.ISingleConditionExpression";
		else if (obj instanceof IBinaryConditionExpression)
			interfaceName = "jet.dataengine.api.expression.tuple.IBinaryConditionExpression";
		else if (obj instanceof ITripleConditionExpression)
			interfaceName = "jet.dataengine.api.expression.tuple.ITripleConditionExpression";
		else if (obj instanceof IReference)
			interfaceName = "jet.dataengine.api.expression.variable.IReference";
		else if (obj instanceof IFormula)
			interfaceName = "jet.dataengine.api.expression.variable.IFormula";
		else if (obj instanceof IConstant)
			interfaceName = "jet.dataengine.api.expression.variable.IConstant";
		else if (obj instanceof IVariableList)
			interfaceName = "jet.dataengine.api.expression.variable.IVariableList";
		else if (obj instanceof IOperator)
			interfaceName = "jet.dataengine.api.expression.IOperator";
		return interfaceName;
	}
	
	/**
	 * Returns null, after logging, when the operator type cannot be read.
	 */
	public static String getOperator(IOperator operator)
	{
		String operatorStr = null;
		try
		{
			int operType = operator.operatorType();
			operatorStr = OperatorTypes.getOpTypeValue(operType);
		}
		catch(ConditionException ce)
		{
			//Log the error to the logger
			if (OutputIExpression.logger.isErrorEnabled())
			{
				OutputIExpression.logger.error("Internal error, fail to operator type for  " + operator.toString());
			}
		}
		return operatorStr;
	}
	
	/**
	 * Gives the attribute name for references, the name for formulas and the value for constants.
	 * Gives null for any other expression or when reading fails.
	 */
	private static String expressionValue(IExpression iExp)
	{
		String value = null;
		try {			
			if (iExp instanceof IReference)
				value = ((IReference)iExp).getAttributeName();
			else if (iExp instanceof IFormula)
				value = ((IFormula)iExp).getName();
			else if (iExp instanceof IConstant)	
				value = ((IConstant)iExp).getValue();
		} catch(ConditionException ce) {
			//Log the error to the logger
			if (OutputIExpression.logger.isErrorEnabled()) {
				OutputIExpression.logger.error("Internal error, fail to operator type for  " + iExp.toString());
			}
		}
		
		return value;
	}
	
	private static String classTagOf(Object obj)
	{
		String interfaceName = interfaceNameOf(obj);
		return NameTool.getClassTagByClassName(interfaceName);
	}

	/***
	 * Method <code>getCachedComplexType</code> is used to retrieve the XSComplexType
	 * for a specific name. These types are stored in a Hashtable so it's more efficient.
	 * @param className - The name of the class to retrieve XSComplexType definition for.
	 * @param typeName - The name of the type to retrieve
	 * @return XSComplexType - the XSComplexType with the specific name
	 */
	private XSComplexType getCachedComplexType(String className, String typeName)
	{
		// The cached class name is tried first. If it no longer resolves, className is tried and
		// recorded in its place.
		String val = (String)typeCache.get(typeName);
		XSComplexType complexType = null;
		if (val != null)
		{
			complexType = serializer.getComplexType(val);
			if (complexType == null)
			{
				complexType = serializer.getComplexType(className);
				if (complexType != null)
				{
					typeCache.put(typeName, className);
				}
			}
		}
		if (complexType == null)
		{
			complexType = serializer.getComplexType(className);
			// Records className even when the lookup found nothing, so the next call with this
			// type name tries it first again.
			typeCache.put(typeName, className);
		}
		return complexType;
	}

	/***
	 * Method <code>createChildElement</code> creates a sub-element of the
	 * parent element given the name of a child, if the schema defines it
	 * there or the child is an operator.
	 * @param parentElement - The parent XML element
	 * @param childName - The name of the child element to create
	 * @param nodeValue - text content of the new element, may be null
	 * @param isAttribute - not used
	 * @return The created XML element, or null if none was created
	 */
	Element createChildElement(Element parentElement, String childName, String nodeValue, boolean isAttribute)
	{
		Element element = null;
		Object obj = serializer.getElement(parentElement, childName);

		// "Operator" is created even where the schema declares no such child. Operators are always
		// written.
		if (obj != null || childName.equalsIgnoreCase("Operator"))
		{
			element = document.createElement(childName);
			
			// Null or empty text adds no text node, leaving the element empty.
			if (nodeValue != null && nodeValue.length() > 0) {
				element.appendChild(document.createTextNode(nodeValue));
			}
			// With a null parent the element stays detached; putObject appends it to the document
			// as the root.
			if (element != null && parentElement != null) {
				parentElement.appendChild(element);
			}
		}
		
		return element;		
	}
	
	/**
	 * Collects the names of the referenced and simple child elements the schema declares for the
	 * named element. Returns an empty set when the element is not declared, and repeated names
	 * appear once.
	 */
	public HashSet getChildEleName(String parentElementName)
	{
		XSElement tempElement = null;	
		HashSet childElementNames = new HashSet<String>();
		tempElement = this.serializer.getElement(parentElementName);
		if (tempElement == null)
		{
			return childElementNames;
		}
		Vector tempReferenceElements = tempElement.getRefElements();
		Vector tempSimpleElements = tempElement.simpleElements;
		if(tempReferenceElements != null && tempReferenceElements.size() > 0)
		{
			for(int i = 0; i < tempReferenceElements.size(); i++)
			{
				RefElement refElement = (RefElement)tempReferenceElements.elementAt(i);				
				childElementNames.add(refElement.getName());
			}
		}
		if(tempSimpleElements != null && tempSimpleElements.size() > 0)
		{
			for(int i = 0; i < tempSimpleElements.size(); i++)
			{
				XSSimpleElement xsSimpleElement = (XSSimpleElement)tempSimpleElements.elementAt(i);
				childElementNames.add(xsSimpleElement.getName());
			}
		}
		return childElementNames;
	}
}
