/*
 * Holds a WSDL 2.0 binding message reference as two string properties, its message label and its
 * direction. setBindingMessageReference copies them in, and getBindingMessageReference builds a
 * new BindingMessageReferenceImpl from them. JetUBindingOperation creates these objects as
 * children and gathers them when it rebuilds an operation.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingMessageReferenceImpl;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingMessageReference extends JetObject {
  /**
   * The direction is kept as the text returned by Direction.toString, not as a Direction value.
   */
  public JetString direction = new JetString(this, "Direction");
  public JetString messageLabel = new JetString(this, "MessageLabel");
  private static JRLogger logger = JRLogger.getLogger(JetUBindingMessageReference.class.getName());
  public JetUBindingMessageReference() {
    }

  public JetUBindingMessageReference(BindingMessageReference bindingMR) {
    setBindingMessageReference(bindingMR);
  }

  public BindingMessageReference getBindingMessageReference() {
    // The stored text is turned back into a Direction through Direction.getDirection before it is
    // set on the result.
    Direction dir = Direction.getDirection(getDirection());
    BindingMessageReferenceImpl bindingMRImpl = new BindingMessageReferenceImpl();
    bindingMRImpl.setMessageLabel(getMassageLabel());
    bindingMRImpl.setDirection(dir);
    return bindingMRImpl;
  }

  public void setBindingMessageReference(BindingMessageReference bindingMR) {

    setMassageLabel(bindingMR.getMessageLabel());
    // The direction must not be null, since its toString is called.
    setDirection(bindingMR.getDirection().toString());
  }

  public String getDirection() {
    return direction.get();
  }

  public void setDirection(String direction) {
    this.direction.set(direction);
  }

  /**
   * getMassageLabel and setMassageLabel read and write the messageLabel property, and
   * getBindingMessageReference uses them.
   */
  public String getMassageLabel() {
    return messageLabel.get();
  }

  public void setMassageLabel(String MassageLabel) {
    this.messageLabel.set(MassageLabel);
  }

  public String getInstancePrefix() {
    return "BindingMassageReference";
  }

  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
