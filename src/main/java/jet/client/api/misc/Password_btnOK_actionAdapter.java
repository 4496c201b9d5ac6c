/*
 * Forwards the OK button's action events to the btnOK_actionPerformed handler of the Password
 * object it was built with.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnOK_actionAdapter implements ActionListener{
  Password adaptee;

  Password_btnOK_actionAdapter(Password adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnOK_actionPerformed(e);
  }
}
