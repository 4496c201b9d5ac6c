/*
 * Carries what is needed to call one SOAP operation: service and operation names, endpoint names,
 * binding URIs and styles, SOAPAction URIs, and an optional user name and password. The three
 * constructors chain, each adding one more Vector. The shorter ones leave bindingStyles and
 * soapActionURIs as the empty Vectors from the field initializers, while the longer ones replace
 * them with whatever is passed, null included. Vectors are stored and returned by reference, so a
 * caller's later change to one is seen through this object.
 */
package jet.dataengine.api.datasource.xml;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

public class InstanceSOAPInfo extends SOAPInfo {
	private QName serviceQName;
	private Vector endPoint;
	private QName interfaceOperationQName;
	private Vector bindingURIs;
	private Vector bindingStyles = new Vector();
	private Vector soapActionURIs = new Vector();
	/**
	 * No constructor sets the credentials; they stay null until their setters are called.
	 */
	private String userName;
	private String password;
	
	public InstanceSOAPInfo(QName serviceQName, QName interfaceOperationQName, Vector endPoint,
			Vector bindingURIs) {
		super();
		this.serviceQName = serviceQName;
		this.interfaceOperationQName = interfaceOperationQName;
		this.bindingURIs = bindingURIs;
		this.endPoint = endPoint;
	}
	
	public InstanceSOAPInfo(QName serviceQName, QName interfaceOperationQName, Vector endPoint,
			Vector bindingURIs, Vector bindingStyles) {
		this(serviceQName, interfaceOperationQName, endPoint, bindingURIs);
		this.bindingStyles = bindingStyles;
	}
	
	public InstanceSOAPInfo(QName serviceQName, QName interfaceOperationQName,Vector endPoint,
			Vector bindingURIs,	Vector bindingStyles,Vector soapActionURIs) {
		this(serviceQName, interfaceOperationQName, endPoint, bindingURIs, bindingStyles);
		this.soapActionURIs = soapActionURIs;
	}
	
	public QName getServiceQName() {
		return serviceQName;
	}
	
	public Vector getEndPoint() {
		return endPoint;
	}
	/**
	 * 返回该节点地址的字符串
	 * @return 节点地址的字符串
	 */
	public Vector getEndPointStr(){
		// Each element must be a QName, or the cast fails. QName.toString gives {namespace}local,
		// or the bare local part when the namespace is empty, so QName("urn:x", "port1") becomes
		// {urn:x}port1. A null endPoint throws NullPointerException at size().
		Vector res = new Vector(endPoint.size());
		for(Iterator itr = endPoint.iterator(); itr.hasNext(); ){
			QName qName = (QName)itr.next();
			res.add(qName.toString());
		}
		return res;
	}
	public QName getInterfaceOperationQName() {
		return interfaceOperationQName;
	}
	public Vector getBingURIs() {
		return bindingURIs;
	}

	public Vector getBingStyles() {
		return bindingStyles;
	}
	
	public Vector getSoapActionURIs() {
		return soapActionURIs;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}

}
