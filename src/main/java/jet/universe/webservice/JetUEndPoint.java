/*
 * Holds a WSDL 2.0 endpoint as three properties: its name, the QName of the binding it uses, and
 * its address kept as URI text. setEndPoint copies them in, and getEndPoint builds a new
 * EndpointImpl from them. Only the binding's name is kept, not the binding object.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.schema.relational.datasource.webservice.EndpointImpl;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUEndPoint extends JetObject {
  public JetString name = new JetString(this, "Name");
  public JetUQName refBindingQName = new JetUQName(this, "RefBindingQName");
  public JetString uri = new JetString(this, "URI");
  private static JRLogger logger = JRLogger.getLogger(JetUEndPoint.class.getName());

  public JetUEndPoint() {

  }

  public JetUEndPoint(Endpoint endPoint) {
    setEndPoint(endPoint);
  }

  public Endpoint getEndPoint() {
    EndpointImpl endPoindImpl = new EndpointImpl();
    // The address goes through getUri, so it is null when the stored text does not parse.
    endPoindImpl.setAddress(getUri());
    endPoindImpl.setBindingName(getRefBindingQName());
    endPoindImpl.setName(getName());
    return endPoindImpl;
  }

  public void setEndPoint(Endpoint endPoint) {
    // The endpoint's binding must not be null, since its name is read directly.
    setRefBindingQName(endPoint.getBinding().getName());
    setName(endPoint.getName());
    setUri(endPoint.getAddress());
  }

  public String getName() {
    return name.get();
  }

  public void setName(String name) {
    this.name.set(name);
  }

  public QName getRefBindingQName() {
    return refBindingQName.get();
  }

  public void setRefBindingQName(QName bindingQName) {
    this.refBindingQName.set(bindingQName);
  }

  /**
   * The stored text is parsed on each call. A URISyntaxException is logged at debug level and
   * gives null.
   */
  public URI getUri() {
    URI theURI = null;
    try {
      theURI = new URI(uri.get());
    } catch (URISyntaxException e) {

        logger.debug("Create URI error."+e);

    }
    return theURI;
  }

  public void setUri(URI uri) {
    // toString is called on the argument, so a null address throws here.
    this.uri.set(uri.toString());
  }

  public String getInstancePrefix() {
    return "EndPoint";
  }

  public HashVector getPropertyGroups() {

    return new HashVector(0);
  }
}
