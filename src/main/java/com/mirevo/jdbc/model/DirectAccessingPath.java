/*
 * Starts a chain of reflective calls without an input object. A static handler is called on the
 * named class with a null target, while a non-static one is called on an instance supplied through
 * setHandleInstance. The base node's own method and parameters describe that first call, and any
 * next nodes then run on its result. For non-static handlers a construct path is also kept and
 * saved ahead of the base data, in both the binary and XML forms.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * DirectAccessingPath is a direct access path. In order to execute a method
 * that belongs to the handler class, it still needs the handler's Class object.
 * 
 */
public class DirectAccessingPath extends RootAccessingPath {

	private String handler;

	private boolean staticHandle;

	private AbstractAccessingPath constructPath;

	private Object handleInstance;

	/**
	 * Order: the handler class name, the static flag, the construct path only when not static,
	 * then the base node data. read() consumes them in the same order.
	 */
	public void write(ObjectOutput out) throws IOException {
		out.writeUTF(handler);
		out.writeBoolean(staticHandle);
		if (!staticHandle) {
			constructPath.write(out);
		}
		super.write(out);
	}

	public Element getXMLNode(Document doc) {
		Element root = doc.createElement("DirectAccessPath");
		writeXMLNode(root,doc);
		return root;
	}
	
	protected void writeXMLNode(Element ele,Document doc){
		ele.setAttribute("HandleClass",handler);
		ele.setAttribute("bStatic",staticHandle+"");
		if (!staticHandle) {
			ele.appendChild(constructPath.getXMLNode(doc));
		}
		super.writeXMLNode(ele, doc);
	}
	
	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		handler = in.readUTF();
		staticHandle = in.readBoolean();
		if (!staticHandle) {
			constructPath = new AbstractAccessingPath();
			constructPath.read(in, version);
		}
		super.read(in, version);
	}
	
	public void setXMLNode(Element ele) {
		Element node = Table.getElement(ele,"DirectAccessPath");
		if(node != null){
			readXMLNode(node);
		}
	}
	
	protected void readXMLNode(Element ele){
		NamedNodeMap map = ele.getAttributes();
		handler = Table.getAttribute(map,"HandleClass");
		// A missing bStatic attribute counts as static, so no construct path is read.
		String str = Table.getAttribute(map,"bStatic",true);
		if(str != null)
			staticHandle = new Boolean(str).booleanValue();
		else
			staticHandle = true;
		// In non-static form, the construct path is the first path under ele. writeXMLNode appends
		// it before the base's next node, so after super.readXMLNode the next node is taken again
		// from position 1, replacing the one the base picked up at position 0.
		if(!staticHandle)
			constructPath =Table.getPath(ele);
		super.readXMLNode(ele);
		if(!staticHandle)
			next = Table.getPath(ele, 1);
	}
	
	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getHandler() {
		return handler;
	}

	public void setStaticHandler(boolean staticHandle) {
		this.staticHandle = staticHandle;
	}

	public boolean isStaticHandle() {
		return staticHandle;
	}

	public void setConstructPath(AbstractAccessingPath constructPath) {
		this.constructPath = constructPath;
	}

	public AbstractAccessingPath setConstructPath() {
		return constructPath;
	}

	/**
	 * For a static handler, Class.forName(handler) supplies the class and the call gets a null
	 * target, so the method must be static. For a non-static handler with no instance set, the
	 * first call is skipped and obj stays null.
	 */
	public Object exec() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		Object obj = null;
		if (staticHandle) {
			obj = exec(Class.forName(handler), null);
		} else {
			if (handleInstance != null)
				obj = exec(handleInstance);
		}
		if (next != null) {
			obj = next.deepExec(obj);
		}
		return obj;
	}

	public void setHandleInstance(Object handleInstance) {
		// The check reads the current flag, so setStaticHandler must be called before an instance
		// is supplied.
		if (!staticHandle)
			this.handleInstance = handleInstance;
		else
			throw new RuntimeException("Not Support!");
	}
	
	/**
	 * destination must be a DirectAccessingPath, or the casts throw ClassCastException.
	 * handleInstance is not copied, so the duplicate needs its own instance before exec.
	 */
	public void deepDup(AbstractAccessingPath destination) {
		super.deepDup(destination);
		((DirectAccessingPath)destination).handler = handler;
		((DirectAccessingPath)destination).staticHandle = staticHandle;
		if(constructPath != null) {
			try {
				((DirectAccessingPath)destination).constructPath = (AbstractAccessingPath)(constructPath.getClass().newInstance());
				constructPath.deepDup(((DirectAccessingPath)destination).constructPath);
			} catch (Exception e) {}
		}		
	}

}
