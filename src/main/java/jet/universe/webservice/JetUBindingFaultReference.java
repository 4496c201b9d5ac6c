/*
 * Holds a WSDL 2.0 binding fault reference as two properties: the QName of the interface fault
 * reference it points to, and its message label. setBindingFaultReference copies them in, and
 * getBindingFaultReference copies them out into a new BindingFaultReferenceImpl.
 * JetUBindingOperation creates these objects as children and collects them when it rebuilds an
 * operation.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultReferenceImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingFaultReference extends JetObject {
  /**
   * Registered under the property name "QName"; it holds the interface fault reference name.
   */
  public JetUQName refName = new JetUQName(this, "QName");
  public JetString messageLabel = new JetString(this, "MessageLabel");
  private static JRLogger logger = JRLogger.getLogger(JetUBindingFaultReference.class.getName());
  public JetUBindingFaultReference() {
    }

  public JetUBindingFaultReference(BindingFaultReference bindingFR) {
    setBindingFaultReference(bindingFR);
  }

  public BindingFaultReference getBindingFaultReference() {
    // A new object is built on every call, so changes made to the returned object do not reach
    // this wrapper.
    BindingFaultReferenceImpl bindingFRImpl = new BindingFaultReferenceImpl();
    bindingFRImpl.setInterfaceFaultReferenceName(getRefName());
    bindingFRImpl.setMessageLabel(getMessageLabel());
    return bindingFRImpl;
  }

  public void setBindingFaultReference(BindingFaultReference bindingFR) {
    setRefName(bindingFR.getInterfaceFaultReferenceName());
    setMessageLabel(bindingFR.getMessageLabel());
  }

  public QName getRefName() {
    return refName.get();
  }

  public void setRefName(QName name) {
    refName.set(name);
  }

  public String getMessageLabel() {
    return messageLabel.get();
  }

  public void setMessageLabel(String messageLabel) {
    this.messageLabel.set(messageLabel);
  }

  public String getInstancePrefix() {
    return "BindingFaultReference";
  }

  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
