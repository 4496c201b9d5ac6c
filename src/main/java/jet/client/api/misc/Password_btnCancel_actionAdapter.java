/*
 * Forwards Cancel button clicks to the Password dialog, which closes without setting its OK flag.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnCancel_actionAdapter implements ActionListener {
	Password adaptee;

	Password_btnCancel_actionAdapter(Password adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
