package jet.universe.webservice.wsdl_1;

import java.util.List;
import java.util.Vector;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This class maps to WSDL Model Message in JetUI Model.
 * 
 * <code>
 *     <wsdl:message name="REQ_FRM">
 *        <wsdl:part name="FRM" element="ns:FRM"/>
 *     </wsdl:message>
 * </code>
 * 
 * Each part of the message becomes a JetUPart child.
 * 
 */
public class JetUMessage extends JetUResourceContainer {
	public JetUQName qName = new JetUQName(this,"QName");
	
	public JetUMessage(){
		
	}
	
	/**
	 * A null message leaves QName unset and adds no parts.
	 */
	public JetUMessage(Message message){
		if(message!=null){
			qName.set(message.getQName());
			JetUPart cPart;
			// Passing null asks for all parts, in document order, so the children follow the order
			// of the wsdl:part elements.
			List<Part> parts = message.getOrderedParts(null);
			if(parts!=null){
				for(Part part:parts){
					cPart = new JetUPart(part);
					add(cPart);
				}
			}
		}
	}
	
	public QName getQName(){
		return qName.get();
	}
	
	/**
	 * Relies on every child being a JetUPart, as the constructor ensures. Adding any other kind of
	 * child would make toArray throw ArrayStoreException.
	 */
	public JetUPart[] getParts() {
		Vector c = getChildren();
		JetUPart[] ret = new JetUPart[c.size()];
		c.toArray(ret);
		return ret;
	}
	
	public String getInstancePrefix(){
		return "Message";
	}
	
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
	
	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUMessage.class.getName());

}
