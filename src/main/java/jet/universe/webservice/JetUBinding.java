/*
 * Mirrors a WSDL 2.0 binding as an editable resource container. setBinding copies the binding's
 * name, type URI, referenced interface name and SOAP version into properties, and wraps each
 * binding fault and binding operation as a child object. getBinding goes the other way: it builds
 * a fresh BindingImpl from those properties and from whatever JetUBindingFault and
 * JetUBindingOperation children exist when it is called, so edits made to the tree show up in the
 * next result.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingOperationImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class JetUBinding extends JetUResourceContainer {
  public JetUQName qName = new JetUQName(this, "QName");
  public JetUQName refInterface = new JetUQName(this, "RefInterface");
  public JetString uri = new JetString(this, "URI");
  public JetString soapVersion = new JetString(this, "SoapVersion");
  private static JRLogger logger = JRLogger.getLogger(JetUBinding.class.getName());
  public JetUBinding() {

    }
  /**
   * The container is named after the local part of the binding's QName, so a binding named
   * {urn:x}StockBinding gives a resource named "StockBinding". setBinding then fills in everything
   * else.
   */
  public JetUBinding(Binding binding) {
    super(binding.getName().getLocalPart(), "");
    setBinding(binding);
  }
  public Binding getBinding() {
    Vector children = getChildren();
    Vector<BindingFault> bindFaults = new Vector<BindingFault>();
    Vector<BindingOperation> bindingOPs = new Vector<BindingOperation>();
    // Children of any other type are skipped, and faults and operations each keep their child
    // order.
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof JetUBindingFault) {
        JetUBindingFault jBindFault = (JetUBindingFault) children.get(i);
        BindingFault bindfault = jBindFault.getBindingFault();
        bindFaults.add(bindfault);
      }
      else if (children.get(i) instanceof JetUBindingOperation) {
        JetUBindingOperation jBindOp = (JetUBindingOperation) children.get(i);
        BindingOperation bindOP = jBindOp.getBindingOperation();
        bindingOPs.add(bindOP);
      }
    }
    // The arrays are typed as the Impl classes that BindingImpl accepts. toArray can store the
    // elements because JetUBindingFault and JetUBindingOperation build BindingFaultImpl and
    // BindingOperationImpl instances.
    BindingFaultImpl[] bindFaultImpls = new BindingFaultImpl[bindFaults.size()];
    bindFaults.toArray(bindFaultImpls);
    BindingOperationImpl[] bindOPImpls = new BindingOperationImpl[bindingOPs.size()];
    bindingOPs.toArray(bindOPImpls);
    BindingImpl bind = new BindingImpl();
    bind.setBindingFaults(bindFaultImpls);
    bind.setBindingOperations(bindOPImpls);
    bind.setInterfaceName(refInterface.get());
    bind.setName(getQName());
    // The type comes from getUri, so it is null when the stored text does not parse.
    bind.setType(getUri());
    bind.setSoapVersion(getSoapVersion());
    return bind;
  }

  public void setBinding(Binding binding) {
    // Children are appended, not replaced, so calling this on an already filled object adds a
    // second set of faults and operations.
    BindingFault[] bindingFault = binding.getBindingFaults();
    for (int i = 0; i < bindingFault.length; i++) {
      JetUBindingFault jBindingFault = new JetUBindingFault(bindingFault[i]);
      add(jBindingFault);
    }
    BindingOperation[] bindingOp = binding.getBindingOperations();
    for (int i = 0; i < bindingOp.length; i++) {
      JetUBindingOperation jBindingOp = new JetUBindingOperation(bindingOp[i]);
      add(jBindingOp);
    }
    setQName(binding.getName());
    setUri(binding.getType());
    // Only the referenced interface's QName is kept, not the interface object, and getInterface
    // must not return null here.
    setRefInterface(binding.getInterface().getName());
    setSoapVersion(binding.getSoapVersion());
  }

  public QName getQName() {
    return qName.get();
  }

  public void setQName(QName name) {
    qName.set(name);
  }

  /**
   * The stored text is parsed on every call. A URISyntaxException is logged at debug level and
   * gives null instead of propagating.
   */
  public URI getUri() {
    String strURI = uri.get();
    URI resultURI = null;
    try {
      resultURI = new URI(strURI);
    } catch (URISyntaxException e) {
      logger.debug("Create uri error by string " +strURI+"\n"+e);
    }
    return resultURI;
  }

  public void setUri(URI uri) {
    // The URI is stored as text, and getUri parses it back. A null argument throws here because
    // toString is called on it.
    this.uri.set(uri.toString());
  }

  public QName getRefInterface() {
    return refInterface.get();
  }

  public void setRefInterface(QName refInterface) {
    this.refInterface.set(refInterface);
  }

  public String getSoapVersion() {
    return soapVersion.get();
  }

  public void setSoapVersion(String soapVersion) {
    this.soapVersion.set(soapVersion);
  }

  public String getInstancePrefix() {
    return "Binding";
  }

  public HashVector getPropertyGroups() {

    return new HashVector(0);
  }
}
