/*
 * Describes one reflective method call by its name, parameter types and argument values, and links
 * such calls into a chain where each call's result becomes the target of the next. deepExec walks
 * the chain, and exec looks up the Method once and reuses it. The parameter arrays are
 * index-aligned, so parameterNames, parameterTypes, defaultValues, dynDefines and relatedColumns
 * must share one length. A chain can be saved and restored as a binary stream (write/read) or as
 * XML (getXMLNode/setXMLNode). Its dynamic parameters can be listed, and later filled from a
 * Vector of ParameterDesc.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbValue;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The <code>AbstractAccessingPath</code> class is actually abstract access
 * path. In order to access a value, user has to build a linked list which
 * contains at least one element.
 * 
 * @see DirectAccessingPath
 * 
 */
public class AbstractAccessingPath implements ModelObject {

	private static JRLogger logger = JRLogger.getLogger(AbstractAccessingPath.class.getName());

	/**
	 * By put AbstractAccessingPath objects into a linked list, users can build
	 * iterated transformation path. The AbstractAccessingPath objects are
	 * executed according to the order they appears in the linked list.
	 */
	protected AbstractAccessingPath next;

	/**
	 * Name of the method executed by this AbstractAccessingPath object.
	 */
	private String methodName;

	/**
	 * Every parameter has an unique name within an AbstractAccessingPath
	 * object.
	 */
	private String[] parameterNames;

	/**
	 * Parameter types of method methodName.
	 */
	private Class[] parameterTypes;

	/**
	 * Default values of the parameters when initialized.
	 */
	private Object[] defaultValues;

	/**
	 * Related columns of the parameters.
	 */
	private String[] relatedColumns;

	/**
	 * dynDefines is used to distinguish whether parameters are dynamic.
	 */
	private boolean[] dynDefines;

	/**
	 * Not written by write() or getXMLNode(), and not copied by deepDup.
	 */
	private transient Object tempResult;
	/**
	 * The method can only be found in runtime phase. Considering the
	 * efficiency, we store the method rather than find it out every time when
	 * we need it.
	 */
	private Method method;

	/**
	 * Set on every node of the chain by read(), and by setVersion. exec checks it before calling
	 * readXML.
	 */
	private int version;

	protected static final String tag = "AbstractAccessPath";

	/**
	 * Binary layout per node: the method name, the parameter count as a short, then for each
	 * parameter its type name, name, default value object, dynamic flag and related column (an
	 * empty string when absent). Last comes a boolean that says whether a next node follows and,
	 * if so, that node's class name before its own data. read() must consume the fields in exactly
	 * this order.
	 */
	public void write(ObjectOutput out) throws IOException {
		out.writeUTF(methodName);
		// The count comes from parameterNames alone, so parameterTypes, defaultValues and
		// dynDefines must be at least that long.
		int len = parameterNames != null ? parameterNames.length : 0;
		out.writeShort(len);

		if (len != 0) {
			for (int i = 0; i < len; i++) {
				out.writeUTF(TypeTools.getParamType(parameterTypes[i]));
				out.writeUTF(parameterNames[i]);
				out.writeObject(defaultValues[i]);
				out.writeBoolean(dynDefines[i]);
				out.writeUTF((relatedColumns != null && relatedColumns[i] != null) ? relatedColumns[i] : "");
			}
		}

		boolean one_more = next != null;
		out.writeBoolean(one_more);
		if (one_more) {
			out.writeUTF(next.getClass().getName());
			next.write(out);
		}
	}

	/**
	 * Mirrors write(). The next node is created by class name through its public no-argument
	 * constructor and then read recursively with the same version.
	 */
	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		this.version = version;
		methodName = in.readUTF();
		// A count of 0 leaves every parameter array as it was, which is null on a freshly
		// constructed object.
		int len = in.readShort();
		if (len != 0) {
			parameterTypes = new Class[len];
			parameterNames = new String[len];
			defaultValues = new Object[len];
			dynDefines = new boolean[len];
			relatedColumns = new String[len];

			for (int i = 0; i < len; i++) {
				parameterTypes[i] = TypeTools.getClass(in.readUTF());
				parameterNames[i] = in.readUTF();
				defaultValues[i] = in.readObject();
				dynDefines[i] = in.readBoolean();
				// A related column that was missing when written comes back as an empty string,
				// not null.
				relatedColumns[i] = in.readUTF();
			}
		}
		boolean one_more = in.readBoolean();
		if (one_more) {
			next = (AbstractAccessingPath) (Class.forName(in.readUTF()).newInstance());
			next.read(in, version);
		}
	}

	public AbstractAccessingPath() {
	}

	public void setNextPath(AbstractAccessingPath next) {
		this.next = next;
	}

	public AbstractAccessingPath getNextPath() {
		return next;
	}

	public void setMethod(String _method_name) {
		this.methodName = _method_name;
	}

	public String getMethod() {
		return methodName;
	}

	public void setParameterNames(String[] parameterNames) {
		this.parameterNames = parameterNames;
	}

	public String[] getParameterNames() {
		return parameterNames;
	}

	public void setParameterTypes(Class[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}

	public Class[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * Clearing method makes exec or getMethod look the Method up again on the next call.
	 */
	public void setDefaultValues(Object[] defaultValues) {
		this.defaultValues = defaultValues;
		this.method = null;
	}

	public Object[] getDefaultValues() {
		return defaultValues;
	}

	public void setRelatedColumns(String[] relatedColumns) {
		this.relatedColumns = relatedColumns;
	}

	public String[] getRelatedColumns() {
		return relatedColumns;
	}

	public void setDynDefines(boolean[] dynDefines) {
		this.dynDefines = dynDefines;
	}

	public boolean[] getDynDefines() {
		return dynDefines;
	}

	/**
	 * Return a method for inner use.
	 * 
	 * @param c
	 *            Class object obtained from the Object passed into the method
	 *            <code>exec(Object)</code>.
	 * 
	 * @return Method object.
	 * 
	 * @exception NoSuchMethodException
	 *                Cannot find the method by exec().
	 */
	public Method getMethod(Class c) throws NoSuchMethodException {
		// The first class passed wins: the lookup is cached in method, and later calls ignore c
		// until setDefaultValues clears it.
		if (method == null)
			method = c.getMethod(methodName, parameterTypes);
		return method;
	}

	/**
	 * Execution for inner use.
	 * 
	 * @param cls
	 *            Class object obtained from the Object passed into method
	 *            <code>exec(Object)</code>.
	 */
	public final Object exec(Class cls, Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// The node is resolved against the class of the first target it runs on, and that Method
		// is reused for every later target.
		if (method == null) {
			method = cls.getMethod(methodName, parameterTypes);
		}

		// XMLReader.readXML needs the model version set before it is invoked.
		if (methodName.equals("readXML") && cls.getName().equals("com.mirevo.jdbc.xml.XMLReader") && version != 65537
				&& version > 0) {
			Class[] paramTypes = new Class[1];
			paramTypes[0] = Integer.TYPE;
			// This local variable shadows the field, so the cached Method is left untouched and
			// the final invoke below still uses the field.
			Method method = cls.getMethod("setVersion", paramTypes);
			Object[] params = new Object[1];
			params[0] = new Integer(version);
			method.invoke(obj, params);
		}
		// defaultValues is passed as the argument array, so its count and types must match
		// parameterTypes. A null array is accepted for a method with no parameters.
		return method.invoke(obj, defaultValues);
	}

	/**
	 * The default execute method.
	 * 
	 * @param obj
	 *            The value this AbstractAccessingPath works on.
	 * 
	 * @return Value as a result of the method this AbstractAccessingPath
	 *         executes.
	 */
	public Object exec(Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// The runtime class of obj picks the method, so obj must not be null. Static calls go
		// through the two-argument form instead.
		return exec(obj.getClass(), obj);
	}

	/**
	 * Execute this AbstractAcecssingPath object and all its following objects.
	 * 
	 * @see exec(Object)
	 */
	public Object deepExec(Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// Example: a chain of getA followed by getB, run on x, returns x.getA().getB().
		Object cobj = exec(obj);
		if (next != null)
			cobj = next.deepExec(cobj);
		return cobj;
	}

	/**
	 * Duplicate the callee to a given destination.
	 */
	public void deepDup(AbstractAccessingPath destination) {
		// Arrays are copied shallowly: the destination gets new arrays that hold the same element
		// objects, so default value objects are shared. The next node is recreated through its
		// class's no-argument constructor and copied recursively. tempResult, version and the
		// cached Method are not copied.
		destination.methodName = methodName;
		destination.parameterNames = parameterNames == null ? null : new String[parameterNames.length];
		if (parameterNames != null)
			System.arraycopy(parameterNames, 0, destination.parameterNames, 0, parameterNames.length);
		destination.parameterTypes = parameterTypes == null ? null : new Class[parameterTypes.length];
		if (parameterTypes != null)
			System.arraycopy(parameterTypes, 0, destination.parameterTypes, 0, parameterTypes.length);
		destination.defaultValues = defaultValues == null ? null : new Object[defaultValues.length];
		if (defaultValues != null)
			System.arraycopy(defaultValues, 0, destination.defaultValues, 0, defaultValues.length);
		destination.relatedColumns = relatedColumns == null ? null : new String[relatedColumns.length];
		if (relatedColumns != null)
			System.arraycopy(relatedColumns, 0, destination.relatedColumns, 0, relatedColumns.length);
		destination.dynDefines = dynDefines == null ? null : new boolean[dynDefines.length];
		if (dynDefines != null)
			System.arraycopy(dynDefines, 0, destination.dynDefines, 0, dynDefines.length);
		if (next != null) {
			try {
				destination.next = (AbstractAccessingPath) (next.getClass().newInstance());
				next.deepDup(destination.next);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * If a transformation result is going to be used frequently, we put it in
	 * this temporary variable.
	 */
	public void setTempResult(Object tempResult) {
		this.tempResult = tempResult;
	}

	/**
	 * If a transformation result is going to be used frequently, we put it in
	 * this temporary variable.
	 */
	public Object getTempResult() {
		return tempResult;
	}

	/**
	 * All dynamic parameters should be initiated before an execution. At the
	 * time of such an initialization, dynamic parameters are collected from
	 * this method.
	 */
	public void getParameterDescs(Vector vec) {
		// Walks the whole chain and adds one ParameterDesc per dynamic parameter, in chain order.
		// setParameters later takes these entries back by name.
		int len = parameterNames != null ? parameterNames.length : 0;
		for (int i = 0; i < len; i++) {
			if (dynDefines[i]) {
				vec.addElement(new ParameterDesc(parameterNames[i], TypeTools.mapClassToSQLType(parameterTypes[i]), defaultValues[i]));
			}

		}
		if (next != null)
			next.getParameterDescs(vec);
	}

	/**
	 * Set dynamic parameters.
	 */
	public void setParameters(Vector vec) {
		int len = parameterNames != null ? parameterNames.length : 0;
		for (int i = 0; i < len; i++) {
			if (dynDefines[i]) {
				// The probe carries only the name, with type -1 and a null value, so the match
				// depends on how ParameterDesc defines equality. Every dynamic parameter needs an
				// entry in vec, since a missing one gives index -1, and elementAt(-1) throws. Each
				// match is removed, so a repeated name takes the next entry.
				int index = vec.indexOf(new ParameterDesc(parameterNames[i], -1, null));
				ParameterDesc pd = (ParameterDesc) vec.elementAt(index);
				vec.removeElementAt(index);
				try {
					// The supplied value is cast to DbValue and converted to the parameter's Java
					// type. Any exception here leaves the old value in place.
					defaultValues[i] = DataTools.getParamValue(parameterTypes[i], (DbValue) pd.defaultValue);
				} catch (Exception e) {
				}
			}
		}
		if (next != null)
			next.setParameters(vec);
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public Element getXMLNode(Document doc) {
		Element root = doc.createElement(tag);
		writeXMLNode(root, doc);
		return root;
	}

	/**
	 * Writes the method as the ExeMethod attribute and one Parameter child per parameter. The
	 * child's text is its index, so readXMLNode can place it whatever the element order. A null
	 * default value is written as the text null. The next node, if any, is nested inside as the
	 * element its own getXMLNode builds.
	 */
	protected void writeXMLNode(Element ele, Document doc) {
		ele.setAttribute("ExeMethod", methodName);

		if (parameterNames != null) {
			for (int i = 0; i < parameterNames.length; i++) {
				Element param = doc.createElement("Parameter");
				param.setAttribute("Type", TypeTools.getParamType(parameterTypes[i]));
				param.setAttribute("Name", parameterNames[i]);
				param.setAttribute("DefaultValue", defaultValues[i] + "");
				param.setAttribute("isDynamic", dynDefines[i] + "");
				if (relatedColumns != null && relatedColumns[i] != null)
					param.setAttribute("RelatedColumns", relatedColumns[i]);

				Text text = doc.createTextNode(i + "");
				param.appendChild(text);
				ele.appendChild(param);
			}
		}
		if (next != null) {
			ele.appendChild(next.getXMLNode(doc));
		}
	}

	public void setXMLNode(Element ele) {
		// When Table.getElement finds nothing for this tag, the object is left unchanged.
		Element node = Table.getElement(ele, tag);
		if (node != null) {
			readXMLNode(node);
		}
	}

	protected void readXMLNode(Element ele) {
		methodName = Table.getAttribute(ele.getAttributes(), "ExeMethod");
		Vector list = getParameterElements(ele);
		int len = list.size();
		if (len > 0) {
			parameterNames = new String[len];
			dynDefines = new boolean[len];
			parameterTypes = new Class[len];
			defaultValues = new Object[len];
			relatedColumns = new String[len];

			for (int i = 0; i < len; i++) {
				Node node = (Node) list.elementAt(i);
				// The index comes from the element's text, so indexes must lie in 0..len-1 and
				// each appear once. An index that never appears leaves its slots null.
				int index = Integer.parseInt(node.getFirstChild().getNodeValue());

				NamedNodeMap map = node.getAttributes();
				try {
					parameterTypes[index] = TypeTools.getClass(Table.getAttribute(map, "Type"));
				} catch (ClassNotFoundException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
				}

				parameterNames[index] = Table.getAttribute(map, "Name");

				try {
					defaultValues[index] = DataTools.getParamValue(parameterTypes[index], Table.getAttribute(map, "DefaultValue"));
				} catch (InstantiationException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
				} catch (IllegalAccessException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
				}
				// Any text other than true (in any letter case) gives false.
				dynDefines[index] = new Boolean(Table.getAttribute(map, "isDynamic")).booleanValue();
				if(node.getAttributes().getNamedItem("RelatedColumns") != null)
					relatedColumns[index] = Table.getAttribute(map, "RelatedColumns");
			}
		}
		next = Table.getPath(ele);

	}

	/**
	 * Only direct Parameter children are taken, so the Parameter elements of a nested next path
	 * are not mixed in.
	 */
	private static Vector getParameterElements(Element ele) {
		Vector params = new Vector();
		for (Node child = ele.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && "Parameter".equals(child.getNodeName()))
				params.addElement(child);
		}
		return params;
	}
}
