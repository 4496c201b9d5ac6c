/*
 * Holds a QName as three separate strings (namespace URI, local part and prefix) so it can be kept
 * as a node property. get and set(QName) convert to and from javax.xml.namespace.QName, while
 * set(String) and toString use a text form of prefix, local part and namespace joined by colons.
 * When all three parts are empty the name counts as unset, and get returns null.
 */
package jet.universe.webservice;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetProperty;

public class JetUQName extends JetProperty {
	
	
	private String nameSpaceURI = "";
	private String localPart ="";
	private String prefix ="";
	

	public JetUQName(){
	}
	public JetUQName(JetObject parent, String name){
		super(parent,name);
	}
	
	/**
	 * Returns a new QName built from the three parts, or null when isNull finds them all empty.
	 */
	public QName get(){
		if(isNull()) return null;

		return new QName(nameSpaceURI,localPart,prefix);

	}
	
	/**
	 * A null QName returns without touching the three parts, so the previous name stays.
	 */
	public void set(QName qName){
		
		if (qName!=null){
			nameSpaceURI = qName.getNamespaceURI();
			localPart = qName.getLocalPart();
			prefix = qName.getPrefix();
		}
		
	}
	
	
	public String getNameSpaceURI() {
		return nameSpaceURI;
	}
	public void setNameSpaceURI(String nameSpaceURI) {
		this.nameSpaceURI = nameSpaceURI;
	}
	public String getLocalPart() {
		return localPart;
	}
	public void setLocalPart(String localPart) {
		this.localPart = localPart;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	
	@Override
	public boolean isNull() {
		// Recomputes the inherited isnull flag from the three parts each time it is called.
		if (localPart.equals("")&& prefix.equals("") && nameSpaceURI.equals("")){
			isnull = true;
		} else {
			isnull = false;
		}
			
		return isnull;
	}
	
	
	/**
	 * Reads the form toString writes, prefix:local:namespace. For example "tns:Order:ns1" gives
	 * prefix tns, and the rest, "Order:ns1", is split at its first colon into local part Order and
	 * namespace ns1, so later colons stay in the namespace. A leading colon gives an empty prefix.
	 * Null or blank input changes nothing.
	 */
	@Override
	public void set(String theval){
		int index = 0;
		if(theval == null||"".equals(theval.trim()))
			return;
		index = theval.indexOf(":");
		//提取前缀
		if(index == -1 ||index == 0){
			prefix = "";
		}else{
			prefix = theval.substring(0,index);
		}
		//分解剩余部分，截断前缀
		String subString = theval.substring(index+1,theval.length());
		index = subString.indexOf(":");
		//分解局部名称
		localPart = subString.substring(0,index);
		//获取node的NameSpace
		nameSpaceURI = subString.substring(index+1,subString.length());

	}
	
	
	@Override
	public String toString() {
		// Writes the layout set(String) reads; an empty prefix still leaves a leading colon, which
		// set(String) reads as no prefix.
		return prefix+":"+localPart+":"+nameSpaceURI;
	}
	

}
