/*
 * Holds a WSDL 2.0 element declaration as just its QName, copied in by setElementDeclaration and
 * out into a new ElementDeclarationImpl by getElementDeclaration.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ElementDeclarationImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;

public class JetUElementDeclaration extends JetObject {
  public JetUQName qName = new JetUQName(this, "QName");
  public JetUElementDeclaration() {
    }
  public QName getQName() {
    return qName.get();
  }

  public void setQName(QName name) {
    qName.set(name);
  }

  public String getInstancePrefix() {
    return "ElementDeclaration";
  }

  public ElementDeclaration getElementDeclaration() {
    // A fresh object is built on each call, carrying only the name.
    ElementDeclarationImpl ret = new ElementDeclarationImpl();
    ret.setName(getQName());
    return ret;
  }

  public void setElementDeclaration(ElementDeclaration ele) {
    setQName(ele.getName());
  }
}
