/*
 * Mirrors a WSDL 2.0 interface operation. Its name, message exchange pattern and style URIs are
 * properties, while its fault references and message references become JetUInterfaceFaultReference
 * and JetUInterfaceMessageReference children. setInterfaceOperation unpacks a wsdl20 operation
 * into this state, and getInterfaceOperation rebuilds a new InterfaceOperationImpl from it. URIs
 * are kept as strings and parsed again on the way out. getAllInterfaceFaultRefs and
 * getAllInterfaceMessageRefs give typed views of the children.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceMessageReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceOperationImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class JetUInterfaceOperation extends JetUResourceContainer {

	public JetUQName qName = new JetUQName(this,"QName");
	
	/**
	 * Stored as the URI's string form; getMessageExchangePatternURI parses it back.
	 */
	public JetString messageExchangePatternURI = new JetString(this,"MessageExchangePatternURI");
	/**
	 * Holds each style URI as a string, in the order setStyleURIs passed them in.
	 */
	public JetVector styleURIs = new JetVector(this,"StyleURIs");
	
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceOperation.class.getName());
	
	public JetUInterfaceOperation() {
	}
	public JetUInterfaceOperation(InterfaceOperation interfaceOperation) {
		setInterfaceOperation(interfaceOperation);
	}

	/**
	 * Sorts the children by type into fault-reference and message-reference lists, keeping child
	 * order within each and ignoring other types. The two ifs are independent, so every child is
	 * tested against both types.
	 */
	public InterfaceOperation getInterfaceOperation() {
		
		Vector children = getChildren();
		Vector<InterfaceFaultReference> interfaceFRV = new Vector<InterfaceFaultReference>();
		Vector<InterfaceMessageReference> interfaceMRV = new Vector<InterfaceMessageReference>();
		
		for (int i=0;i<children.size();i++){
			
			if(children.get(i) instanceof JetUInterfaceFaultReference){
				JetUInterfaceFaultReference jInterfaceFR = (JetUInterfaceFaultReference) children.get(i);
				interfaceFRV.add(jInterfaceFR.getInterfaceFaultReference());
			}
			if (children.get(i) instanceof JetUInterfaceMessageReference){
				JetUInterfaceMessageReference jInterfaceMR =(JetUInterfaceMessageReference) children.get(i);
				interfaceMRV.add(jInterfaceMR.getInterfaceMessageReference());
			}
		}
		
		// Impl-typed arrays work with toArray because the two reference classes build
		// InterfaceFaultReferenceImpl and InterfaceMessageReferenceImpl objects.
		InterfaceFaultReferenceImpl[] interfaceFRArray = new InterfaceFaultReferenceImpl[interfaceFRV.size()];
		interfaceFRV.toArray(interfaceFRArray);
		InterfaceMessageReferenceImpl[] interfaceMRArray = new InterfaceMessageReferenceImpl[interfaceMRV.size()];
		interfaceMRV.toArray(interfaceMRArray);
		
		InterfaceOperationImpl interfaceOpImpl = new InterfaceOperationImpl();
		interfaceOpImpl.setInterfaceFaultReferences(interfaceFRArray);
		interfaceOpImpl.setInterfaceMessageReferences(interfaceMRArray);
		interfaceOpImpl.setName(getQName());
		interfaceOpImpl.setStyle(getStyleUris());
		interfaceOpImpl.setMessageExchangePattern(getMessageExchangePatternURI());
		
		return interfaceOpImpl;
		
	}
	
	/**
	 * Reference children are added first; then the pattern, name and styles are stored.
	 */
	public void setInterfaceOperation(InterfaceOperation interfaceOperation){
		
		InterfaceFaultReference[] interfaceFRs = interfaceOperation.getInterfaceFaultReferences();
		for (int i=0;i<interfaceFRs.length;i++){
			JetUInterfaceFaultReference jInterfaceFR = new JetUInterfaceFaultReference(interfaceFRs[i]);
			add(jInterfaceFR);
		}
		InterfaceMessageReference[] interfaceMRS = interfaceOperation.getInterfaceMessageReferences();
		for (int i=0;i<interfaceMRS.length;i++){
			JetUInterfaceMessageReference jInterfaceMR = new JetUInterfaceMessageReference(interfaceMRS[i]);
			add(jInterfaceMR);
		}
		
		// The operation's exchange pattern and style array must be non-null, because the setters
		// call toString on the URI and on each array element.
		setMessageExchangePatternURI(interfaceOperation.getMessageExchangePattern());
		setQName(interfaceOperation.getName());
		setStyleURIs(interfaceOperation.getStyle());
		
	}
	
	
public QName getQName() {
	return qName.get();
}

public void setQName(QName name) {
	qName.set(name);
}

/**
 * Returns null when the stored text is not a valid URI; the parse error is logged at debug level.
 */
public URI getMessageExchangePatternURI() {
	
	URI theURI = null;
	try {
		theURI = new URI(messageExchangePatternURI.get());
	} catch (URISyntaxException e) {
		logger.debug("Create uri error." + e);
	}
	
	return theURI;
	
}

/**
 * A null URI throws NullPointerException at toString.
 */
public void setMessageExchangePatternURI(URI messageExchangePatternURI) {
 
	this.messageExchangePatternURI.set(messageExchangePatternURI.toString());
	
}

	
/**
 * Parses each stored string, in order, into an array whose length matches the number of stored
 * strings; parse errors are logged at debug level.
 */
public URI[] getStyleUris() {
	
	URI newURI = null;
	Vector<URI> urisv = new Vector();
	String[] tempStrURI = styleURIs.toStringArray();
	int size = tempStrURI.length;
	
	for (int i=0;i<size;i++){
		try {
			newURI = new URI(tempStrURI[i]);
		} catch (URISyntaxException e) {
			logger.debug("Create URI error.\n" + e);
		}
		urisv.add(newURI);
	}
	
	// Sizing the array to size lets toArray fill it in place, because the vector holds exactly
	// size entries.
	URI[] theURISArray = new URI[size];
	
	urisv.toArray(theURISArray);
	
	return theURISArray;
	
}

/**
 * Each URI is stored as its string form; theURIs and each of its elements must be non-null.
 */
public void setStyleURIs(URI[] theURIs){
	for (int i=0;i<theURIs.length;i++){
		styleURIs.add(theURIs[i].toString());
	}
}

	@Override
	public String getInstancePrefix() {
		return "InterfaceOperation";
	}
	
	/**
	 * Returns a new Vector holding the fault-reference children in child order; changing the
	 * Vector leaves the children as they are.
	 */
	public Vector<JetUInterfaceFaultReference> getAllInterfaceFaultRefs(){
		Vector<JetUInterfaceFaultReference> faults = new Vector<JetUInterfaceFaultReference>();
		
		Vector children = getChildren();
		for(int i=0;i<children.size();i++){
			if(children.get(i) instanceof JetUInterfaceFaultReference){
				JetUInterfaceFaultReference childFault = (JetUInterfaceFaultReference) children.get(i);
				faults.add(childFault);
			}
		}
		
		return faults;
	}
	
	/**
	 * Same as getAllInterfaceFaultRefs, but collects the message-reference children.
	 */
	public Vector<JetUInterfaceMessageReference> getAllInterfaceMessageRefs(){
		Vector<JetUInterfaceMessageReference> messageRefs = new Vector<JetUInterfaceMessageReference>();
		
		Vector children = getChildren();
		for (int i=0;i<children.size();i++){
			if (children.get(i) instanceof JetUInterfaceMessageReference){
				JetUInterfaceMessageReference childMR = (JetUInterfaceMessageReference) children.get(i);
				messageRefs.add(childMR);
			}
		}
		
		return messageRefs;
	}

	@Override
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

}
