/*
 * Builds the XML of a web service request from its input elements. The two static methods walk an
 * element tree to list the formulas and parameters it needs. Their results tell which formula
 * values (keyed by upper-cased name) and which parameter values the constructor must be given.
 * createW3CElement then builds the elements recursively, filling in constants, parameter values
 * and formula values, and throws DSException when a needed value is missing. All elements built by
 * one toolkit share a single DOM document.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.webservice.JetUWSElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns the input elements of a web service operation into the W3C elements of the request. The
 * value of an element or attribute is a constant, the value of a parameter, or the value of a
 * constant formula computed before (by upper-cased formula name).
 */
public class WSElementToolkit {

	/**
	 * Read only by upper-cased formula name; entries stored under other keys are never found.
	 */
	private Hashtable formulaValues;

	private ParameterValueList parameterValues;

	/**
	 * Used only to name the web service in error messages.
	 */
	private JetUConnection connection;

	/**
	 * Created on the first createW3CElement call and reused, so every element from this toolkit
	 * belongs to the same document and can be appended to another.
	 */
	private Document document;

	/**
	 * @param formulaValues the values (DbValue) of the formulas the elements use, by upper-cased
	 *            name
	 * @param parameterValues the values of the parameters the elements use
	 * @param connection the web service connection the request goes to
	 */
	public WSElementToolkit(Hashtable formulaValues, ParameterValueList parameterValues,
			JetUConnection connection) {
		this.formulaValues = formulaValues;
		this.parameterValues = parameterValues;
		this.connection = connection;
	}

	/**
	 * Adds the names of the formulas the element and its children use to names, each once.
	 */
	public static void getDependentRefFormulaNames(JetUWSElement element, Vector names) {
		// Names are kept as written and compared exact-case here, while valueOf later looks their
		// values up upper-cased.
		if (element.getValueType().get() == JetUWSElement.valueType_formula) {
			String name = element.getValue();
			if (name != null && name.length() > 0 && !names.contains(name))
				names.addElement(name);
		}
		// All children are walked, attributes included, because attribute values can name formulas
		// too.
		Vector children = element.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUWSElement)
				getDependentRefFormulaNames((JetUWSElement) children.elementAt(i), names);
		}
	}

	/**
	 * Adds the names of the parameters the element and its children need to params, each once: a
	 * parameter value by its own name, a formula value by the parameters the formula uses.
	 */
	public static void getParameters(JetUWSElement element, Vector params, JetUUniverse universe,
			String dataSourceName) {
		int type = element.getValueType().get();
		String name = element.getValue();
		if (name != null && name.length() > 0) {
			// A parameter value adds its own name; a formula value is resolved in the data
			// source's database and adds every parameter that formula uses.
			if (type == JetUWSElement.valueType_parameter) {
				if (!params.contains(name))
					params.addElement(name);
			} else if (type == JetUWSElement.valueType_formula) {
				JetUFormula formula = universe.getDatabase(dataSourceName).getFormulaByResourceName(name);
				// A formula name the database does not know adds nothing and raises no error.
				if (formula != null) {
					Vector refs = formula.getRefAllParamFld();
					for (int i = 0; i < refs.size(); i++) {
						if (!params.contains(refs.get(i)))
							params.addElement(refs.get(i));
					}
				}
			}
		}
		Vector children = element.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUWSElement)
				getParameters((JetUWSElement) children.elementAt(i), params, universe, dataSourceName);
		}
	}

	/**
	 * The W3C element of an input element, with its attributes, its text value and its child
	 * elements. An element marked null gets no text.
	 */
	public Element createW3CElement(JetUWSElement element) throws ParserConfigurationException, DSException {
		// The document builder is made only once for each toolkit.
		if (document == null)
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		return createElement(element);
	}

	private Element createElement(JetUWSElement element) throws DSException {
		Element result = document.createElement(qualifiedName(element));
		Vector children = element.getChildren();
		// Attributes are set before text and child elements. An attribute whose value is null gets
		// the empty string, so the attribute is still written.
		for (int i = 0; children != null && i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JetUWSElement))
				continue;
			JetUWSElement child = (JetUWSElement) children.elementAt(i);
			if (child.getElementType() == JetUWSElement.elementType_Attribute) {
				String value = valueOf(child);
				result.setAttribute(qualifiedName(child), value == null ? "" : value);
			}
		}
		// Text is added only when the element is not marked null and its value is non-empty, so an
		// empty constant leaves the element with no text node.
		if (!element.getIsNull()) {
			String value = valueOf(element);
			if (value != null && value.length() > 0)
				result.appendChild(document.createTextNode(value));
		}
		// Child elements come from getElementChildren, not from the children vector read for
		// attributes. They are appended in order, depth first.
		JetUWSElement[] elements = element.getElementChildren();
		for (int i = 0; i < elements.length; i++)
			result.appendChild(createElement(elements[i]));
		return result;
	}

	private static String qualifiedName(JetUWSElement element) {
		String prefix = element.getPrefix();
		String local = element.getLocalpart();
		// Example: prefix ns and local part id give ns:id; with no prefix the name is id; with a
		// prefix but no local part it is ns.
		if (prefix == null || prefix.length() == 0)
			return local;
		if (local == null || local.length() == 0)
			return prefix;
		return prefix + ":" + local;
	}

	/**
	 * The text of the value: the constant itself, the parameter's value or the formula's value;
	 * null for a null value.
	 */
	private String valueOf(JetUWSElement element) throws DSException {
		String value = element.getValue();
		int type = element.getValueType().get();
		if (type == JetUWSElement.valueType_parameter) {
			// A parameter missing from the list fails the whole request build; a parameter that is
			// present with a null value gives null instead.
			if (parameterValues == null || !parameterValues.contains(value))
				throw new DSException("No value for the parameter " + value + " of the web service "
						+ connection.getResourceName());
			DbValue v = parameterValues.getValue(value);
			return v == null || v.isNull() ? null : v.toString();
		}
		if (type == JetUWSElement.valueType_formula) {
			// Formula values are looked up upper-cased, so a value naming rate finds the entry
			// RATE. A missing map or entry throws, and a null value gives null.
			DbValue v = formulaValues == null ? null : (DbValue) formulaValues.get(value.toUpperCase());
			if (v == null)
				throw new DSException("No value for the formula " + value + " of the web service "
						+ connection.getResourceName());
			return v.isNull() ? null : v.toString();
		}
		// Any other value type returns the stored value as a constant, even when it is null.
		return value;
	}
}
