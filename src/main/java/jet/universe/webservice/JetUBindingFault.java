/*
 * Wraps a WSDL 2.0 binding fault as an object that holds only the QName of the interface fault it
 * refers to. setBindingFault extracts that name, and getBindingFault puts it into a new
 * BindingFaultImpl.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingFault extends JetObject {
  /**
   * Registered under the property name "QName", although it holds the referenced interface fault's
   * name.
   */
  public JetUQName refInterfaceFault = new JetUQName(this, "QName");
  private static JRLogger logger = JRLogger.getLogger(JetUBindingFault.class.getName());
  public JetUBindingFault() {
    }

  public JetUBindingFault(BindingFault bindingFault) {
    setBindingFault(bindingFault);
  }

  public BindingFault getBindingFault() {
    BindingFaultImpl bindingFImpl = new BindingFaultImpl();
    bindingFImpl.setInterfaceFaultName(getRefInterfaceFault());
    return bindingFImpl;
  }

  public void setBindingFault(BindingFault bindingFault) {
    // The name is read through the fault's interface fault object, so that object must not be
    // null.
    setRefInterfaceFault(bindingFault.getInterfaceFault().getName());
  }
  public QName getRefInterfaceFault() {
    return refInterfaceFault.get();
  }

  public void setRefInterfaceFault(QName refFault) {
    refInterfaceFault.set(refFault);
  }

  public String getInstancePrefix() {
    return "BindingFault";
  }

  public HashVector getPropertyGroups() {

    return new HashVector(0);
  }
}
