/*
 * Wraps a WSDL port as a flat set of properties. setPort fills the name, a QName made from the
 * given QName's namespace and the port name, the address string, the referenced binding QName and
 * a SOAP flag, using the definition parser helpers. The address is kept as a string and converted
 * to a URI only when read.
 */
package jet.universe.webservice.wsdl_1;

import java.net.URI;
import java.net.URISyntaxException;

import javax.wsdl.Port;
import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * JetUPort is a element with attributes, like:
 * 
 * <code>
 * 		<WebService:Port Uri="http://service.example/service"/>
 * 			
 * </code>
 * 
 */
public class JetUPort extends JetObject {

	/*
	 * Instance Properties.
	 */
	public JetString name = new JetString(this, "Name");
	public JetUQName refBinding = new JetUQName(this, "RefBinding");
	public JetString uri = new JetString(this, "URI");
	public JetUQName qName = new JetUQName(this, "QName");
	/**
	 * Defaults to true until setPort overwrites it with the parser's verdict for the port.
	 */
	public JetBoolean isSoap = new JetBoolean(this,"IsSoap",true);

	public JetUPort() {
		
	}

	/**
	 * The QName supplies only the namespace, and it must be non-null whenever the port is
	 * non-null.
	 */
	public JetUPort(Port port, QName qname) {
		setPort(port, qname);
	}

	public void setPort(Port port, QName qname) {
		if (port != null) {
			setName(port.getName());
			setQName(new QName(qname.getNamespaceURI(), port.getName()));
			setUri(DefinitionComponentParser.getPortURIStr(port));
			// The binding reference is taken from the parser's getPortQName for this port.
			setRefBinding(DefinitionComponentParser.getPortQName(port));
			setIsSoap(DefinitionComponentParser.isSoapPort(port));
		}
	}

	/*
	 * Instance Property Accessor
	 */
	public String getName() {
		return name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public boolean getIsSoap() {
		return this.isSoap.get();
	}
	
	public void setIsSoap(boolean isSoap) {
		this.isSoap.set(isSoap);
	}
	
	public QName getRefBinding() {
		return refBinding.get();
	}

	public void setRefBinding(QName refBinding) {
		this.refBinding.set(refBinding);
	}

	/**
	 * Returns null when the stored string is not valid URI syntax; the error is logged only at
	 * debug level.
	 */
	public URI getUri() {
		URI theURI = null;
		try{
			theURI =new URI(uri.get());
		}catch(URISyntaxException e){
			logger.debug("Create URI error."+e);
		}
		return theURI;
	}

	public void setUri(String uri) {
		this.uri.set(uri);
	}

	public String getInstancePrefix() {
		return "Port";
	}

	public QName getQName() {
		return qName.get();
	}

	public void setQName(QName qName) {
		this.qName.set(qName);
	}

	/*
	 * Override jet.controls.JetObject.getPropertyGroups().
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUPort.class.getName());

}
