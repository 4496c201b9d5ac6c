/*
 * Mirrors a WSDL 2.0 binding operation as a resource container. setBindingOperation turns each
 * binding fault reference and binding message reference into a JetUBindingFaultReference or
 * JetUBindingMessageReference child, and keeps the QName of the interface operation being bound.
 * getBindingOperation reverses this, building a new BindingOperationImpl from the current children
 * and that QName. JetUBinding creates these objects from a binding's operations and collects them
 * again in getBinding.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingMessageReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingOperationImpl;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class JetUBindingOperation extends JetUResourceContainer {
  /**
   * Name of the interface operation this binding operation belongs to; reach it through
   * getRefOperation and setRefOperation.
   */
  private JetUQName refOperation = new JetUQName(this, "RefOperation");
  private static JRLogger logger = JRLogger.getLogger(JetUBindingOperation.class.getName());
  public JetUBindingOperation() {
    }

  public JetUBindingOperation(BindingOperation bindingOperation) {
    setBindingOperation(bindingOperation);
  }

  public BindingOperation getBindingOperation() {
    Vector children = getChildren();
    Vector<BindingFaultReference> bindingFRV = new Vector<BindingFaultReference>();
    Vector<BindingMessageReference> bindingMRV = new Vector<BindingMessageReference>();
    // Only the two reference child types are used, anything else in the container is ignored, and
    // each kind keeps its child order.
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof JetUBindingFaultReference) {
        JetUBindingFaultReference jBindingFR = (JetUBindingFaultReference) children.get(i);
        BindingFaultReference bFR = jBindingFR.getBindingFaultReference();
        bindingFRV.add(bFR);
      }
      else if (children.get(i) instanceof JetUBindingMessageReference) {
        JetUBindingMessageReference jBindingMR = (JetUBindingMessageReference) children.get(i);
        BindingMessageReference bMR = jBindingMR.getBindingMessageReference();
        bindingMRV.add(bMR);
      }
    }
    // The arrays are typed as the Impl classes the setters take. The elements fit because the
    // child getters build BindingFaultReferenceImpl and BindingMessageReferenceImpl instances.
    BindingFaultReferenceImpl[] bFRArray = new BindingFaultReferenceImpl[bindingFRV.size()];
    bindingFRV.toArray(bFRArray);
    BindingMessageReferenceImpl[] bMRArray = new BindingMessageReferenceImpl[bindingMRV.size()];
    bindingMRV.toArray(bMRArray);
    BindingOperationImpl bindingOpImpl = new BindingOperationImpl();
    bindingOpImpl.setBindingFaultReferences(bFRArray);
    bindingOpImpl.setBindingMessageReferences(bMRArray);
    bindingOpImpl.setRefName(getRefOperation());
    return bindingOpImpl;
  }

  public void setBindingOperation(BindingOperation bindingOperation) {
    // Children are appended to any already present, so a second call adds another set of
    // references.
    BindingFaultReference[] bindingFR = bindingOperation.getBindingFaultReferences();
    for (int i = 0; i < bindingFR.length; i++) {
      JetUBindingFaultReference jBindingFaultReference = new JetUBindingFaultReference(bindingFR[i]);
      add(jBindingFaultReference);
    }
    BindingMessageReference[] bindingMR = bindingOperation.getBindingMessageReferences();
    for (int i = 0; i < bindingMR.length; i++) {
      JetUBindingMessageReference jBindingMR = new JetUBindingMessageReference(bindingMR[i]);
      add(jBindingMR);
    }
    InterfaceOperation interfaceOp = bindingOperation.getInterfaceOperation();
    // With no interface operation the stored reference is left unchanged, so getBindingOperation
    // then passes on whatever was stored before.
    if (interfaceOp != null) {
      setRefOperation(interfaceOp.getName());
    }
  }

  public QName getRefOperation() {
    return refOperation.get();
  }

  public void setRefOperation(QName qName) {
    this.refOperation.set(qName);
  }

  public String getInstancePrefix() {
    return "BindingOperation";
  }

  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
