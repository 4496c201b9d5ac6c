/*
 * Mirrors a whole WSDL 2.0 description. setDescription wraps each service, binding and interface
 * as a JetUService, JetUBinding or JetUInterface child, stores the XML schemas as strings and the
 * target namespace as text, and keeps the description it was given. getDescription returns that
 * kept object if there is one. Otherwise it builds a DescriptionImpl from the children, schemas
 * and namespace, and keeps that instead. The remaining methods give typed access to the children
 * and properties.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.DescriptionImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ServiceImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class JetUDescription extends JetUResourceContainer{
  public JetVector xmlschemas = new JetVector(this, "XMLSchemas");
  public JetString fTargetNamespace = new JetString(this, "TargetNamespace");
  private Description description; //Cached description, reused by getDescription
  private static JRLogger logger = JRLogger.getLogger(JetUDescription.class.getName());
  public JetUDescription() {
  }
  public JetUDescription(Description descreption) {
    setDescription(descreption);
  }

  public Description getDescription() {
    // Once a description is kept, later changes to the children, schemas or namespace are not
    // reflected; the kept object is returned as it is.
    if (description != null){
      return description;
    }
    Vector<Service> services = new Vector<Service>();
    Vector<Binding> bindings = new Vector<Binding>();
    Vector<Interface> interfaces = new Vector<Interface>();
    Vector ch = getChildren();
    int size = ch.size();
    // Dispatches on child type, and each child rebuilds its WSDL object through its own getter.
    // Other child types are skipped.
    for (int i = 0; i < size; i ++) {
      Object c = ch.get(i);
      if (c instanceof JetUService) {
        services.add(((JetUService)c).getService());
      }
      else if (c instanceof JetUBinding) {
        bindings.add(((JetUBinding)c).getBinding());
      }
      else if (c instanceof JetUInterface) {
        interfaces.add(((JetUInterface)c).getInterface());
      }
    }

    // The arrays are typed as the Impl classes DescriptionImpl accepts, so every collected element
    // must be one of those types. For bindings this holds because JetUBinding.getBinding returns a
    // BindingImpl.
    ServiceImpl[] ss = new ServiceImpl[services.size()];
    services.toArray(ss);

    BindingImpl[] binds = new BindingImpl[bindings.size()];
    bindings.toArray(binds);

    InterfaceImpl[] theInterface = new InterfaceImpl[interfaces.size()];
    interfaces.toArray(theInterface);

    String[] schemas = getStrXmlschemas();

    DescriptionImpl ret = new DescriptionImpl();

    ret.setServices(ss);
    ret.setBindings(binds);
    ret.setInterfaces(theInterface);
    ret.setStrXmlSchemas(schemas);
    ret.setTargetNamespace(getFTargetNamespace());
    // The built result is kept, so the next call skips the rebuild.
    description = ret;
    return ret;
  }

  public void setDescription(Description desc) {
    Service[] ss = desc.getServices();
    for (int i = 0; i < ss.length; i++) {
      JetUService js = new JetUService(ss[i]);
      add (js);
    }

    Binding[] bindings = desc.getBindings();
    for (int i = 0; i < bindings.length; i++) {
      JetUBinding jbinding = new JetUBinding(bindings[i]);
      add(jbinding);
    }

    Interface[] interfaces = desc.getInterfaces();
    for (int i = 0; i < interfaces.length; i++) {
      JetUInterface jInterface = new JetUInterface(interfaces[i]);
      add(jInterface);
    }

    String[] strSchemas = desc.getStrXmlSchemas();
    // The schemas are appended to any already held rather than replacing them.
    setXmlschemas(strSchemas);
    setFTargetNamespace(desc.getTargetNamespace());
    // The given object itself is kept, so getDescription hands back this same instance, not a
    // rebuilt copy.
    this.description = desc;
  }

  public String[] getStrXmlschemas() {
    // The strings are copied one by one into a new array of equal length, and an empty vector
    // gives an empty array.
    String[] tempXmlSchemas = xmlschemas.toStringArray();
    int size = tempXmlSchemas.length;
    String[] strSchemas = new String[size];
    for (int i = 0; i < size ; i++) {
      strSchemas[i] = tempXmlSchemas[i];
    }
    return strSchemas;
  }

  public void setXmlschemas(String[] strschemas) {
    // Each string is added in order after any already present, and a null array throws here.
    for (int i = 0; i < strschemas.length; i++) {
      xmlschemas.add(strschemas[i]);
    }
  }

  /**
   * Returns a new vector that holds only the JetUService children, in child order.
   */
  public Vector getServices() {
    Vector children = getChildren();
    Vector<JetUService> services = new Vector<JetUService>();
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof JetUService) {
        JetUService jService = (JetUService) children.get(i);
        services.add(jService);
      }
    }
    return services;
  }

  public JetUInterface getInterface(QName interfaceName) {
    Vector children = getChildren();
    JetUInterface resultInterface = null;
    // The loop does not stop at a match, so when several interfaces share the name the last one
    // wins. It returns null when none matches.
    for (int i = 0; i < children.size(); i ++){
      if (children.get(i) instanceof JetUInterface){
        JetUInterface jInterface = (JetUInterface) children.get(i);
        if (jInterface.getQName().equals(interfaceName)){
          resultInterface = jInterface;
        }
      }
    }
    return resultInterface;
  }

  public URI getFTargetNamespace() { URI targetNS = null;
    try
    {
      // Returns null, after a debug log, when the stored text is not a valid URI.
      targetNS = new URI(fTargetNamespace.get());
    }
    catch (URISyntaxException e)
    {
      logger.debug("New URI with " + fTargetNamespace.get() + " error.");
    }

    return targetNS;
  }

  public void setFTargetNamespace(URI targetNamespace) {
    // The namespace is stored as text. A null argument throws because toString is called on it.
    this.fTargetNamespace.set(targetNamespace.toString());
  }

  public String getInstancePrefix() {
    return "WebServiceDescription";
  }

  public HashVector getPropertyGroups() {

    return new HashVector(0);
  }
}
