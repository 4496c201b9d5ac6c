/*
 * A modal dialog that asks for a user name and password, showing a realm, for an optional title
 * prompt. Callers construct it, show it (which blocks because it is modal), and then read isOK,
 * getUser and getPswd. Pressing Enter in the name field moves focus to the password field, and
 * Enter there confirms. Confirming with an empty name shows a warning and keeps the dialog open.
 * Otherwise it sets the OK flag and disposes the dialog. Cancel disposes the dialog without
 * setting the flag.
 */
package jet.client.api.misc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ui.JRButton;

public class Password extends JDialog {
	JLabel labPrompt = new JLabel();
	JLabel labRealm = new JLabel();
	JLabel labRealmVal = new JLabel();
	JLabel labName = new JLabel();
	JLabel labPswd = new JLabel();
	JTextField tfName = new JTextField();
	JRButton btnOK = new JRButton();
	JRButton btnCancel = new JRButton();
	JPasswordField tfPswd = new JPasswordField();
	private Frame parent = null;
	/**
	 * Becomes true only through confirm with a non-empty name; Cancel leaves it false.
	 */
	private boolean ok = false;

	public Password(Frame  parent, String realm, String username,
					String password, String promptText) {
		super(parent);
		this.parent =parent;
		try {
			// Must run before the values below are set, because initLayout clears both text
			// fields.
			initLayout();
			
			// A null argument leaves the corresponding field empty.
			if(realm!=null)labRealmVal.setText(realm);
			if(username!=null)tfName.setText(username);
			if(password!=null)tfPswd.setText(password);
			if(promptText!=null)setTitle(promptText);
		}
		catch(Exception e) {
			// On failure the stack trace is printed and the dialog is still returned.
			e.printStackTrace();
		}
	}
	
	private void initLayout() throws Exception{ 
		
		this.setBounds(300,200,290,215);
		// This re-centres the dialog over the parent; only the 290x215 size from setBounds
		// remains.
		setLocationRelativeTo(parent);
		
		//labPrompt
		labPrompt.setRequestFocusEnabled(true);
		labPrompt.setText(JCliResource.getDlgText("Password","labPrompt"));
		labPrompt.setBounds(new Rectangle(20, 17, 270, 20));
		getContentPane().setLayout(null);

		//labRealm
		labRealm.setText(JCliResource.getDlgText("Password","labRealm"));
		labRealm.setBounds(new Rectangle(20, 39, 44, 21));

		//labRealmVal
		labRealmVal.setBounds(new Rectangle(89, 40, 181, 19));

		//labName
		labName.setText(JCliResource.getDlgText("Password","labName"));
		labName.setBounds(new Rectangle(20, 62, 75, 20));
	
		//labPswd
		labPswd.setText(JCliResource.getDlgText("Password","labPswd"));
		labPswd.setBounds(new Rectangle(20, 93, 75, 24));
	
		//tfPswd
		tfPswd.setBounds(new Rectangle(100, 98, 170, 19));
		tfName.setText("");
		tfPswd.setText("");
		tfPswd.enableInputMethods(true);
	
		//tfName
		tfName.setBounds(new Rectangle(100, 64, 169, 19));
	
		// Makes show() block until the dialog is disposed.
		this.setModal(true);
		this.setResizable(false);
	
		//btnOK
		btnOK.setBounds(new Rectangle(20, 132, 78, 20));
		btnOK.setText(JCliResource.getDlgText("Public","ok"));
		btnOK.addActionListener(new Password_btnOK_actionAdapter(this));
	
		//btnCancel
		btnCancel.setText(JCliResource.getDlgText("Public","cancel"));
		btnCancel.addActionListener(new Password_btnCancel_actionAdapter(this));
		btnCancel.setBounds(new Rectangle(178, 132, 78, 20));
	
		linkKeyListeners(this,tfName,tfPswd);
	
		this.getContentPane().add(labPrompt, null);
		this.getContentPane().add(labRealmVal, null);
		this.getContentPane().add(labRealm, null);
		this.getContentPane().add(labPswd, null);
		this.getContentPane().add(labName, null);
		this.getContentPane().add(btnOK, null);
		this.getContentPane().add(btnCancel, null);
		this.getContentPane().add(tfName, null);
		this.getContentPane().add(tfPswd, null);

		// Enter, when not consumed by a field listener, presses OK.
		getRootPane().setDefaultButton( btnOK );
	}
	
	/**
	 * Enter in disableComp is consumed, so the default OK button does not also fire, and focus
	 * moves to enableComp. Enter in enableComp confirms.
	 */
	private void linkKeyListeners(JDialog  dlg, final Component disableComp,
								  final Component enableComp
	){
		disableComp.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent ke) {
					if (ke.getKeyCode()==ke.VK_ENTER){
						ke.consume();
						enableComp.requestFocus();
					}
				}
		});

		enableComp.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent ke) {
					if (ke.getKeyCode()==ke.VK_ENTER){
						Password.this.confirm();
					}
				}
		});
	
	}
	
	public boolean isOK(){
		return ok;
	}
	
	public String getUser(){
		return tfName.getText();
	}
	
	public String getPswd(){
		return tfPswd.getText();
	}
	
	private void confirm(){
		// An empty name shows a warning and leaves the dialog open.
		if (0==tfName.getText().length()){
			ok=false;
			if(0==tfName.getText().length()){
				JOptionPane.showMessageDialog(
					this,
					JCliResource.getMessage("Password.Msg1"),
					JCliResource.getDlgText("Public","error"),
					JOptionPane.WARNING_MESSAGE
				);
			}
		}else{
			ok = true;
			dispose();
		}					
	}
	
	/**
	 * Closes the dialog without changing ok, so isOK stays false.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}
	
	void btnOK_actionPerformed(ActionEvent e) {
		confirm();
	}		
}
