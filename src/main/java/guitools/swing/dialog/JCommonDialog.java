/*
 * Provides a JDialog with a 12 by 12 resize indicator pinned to the bottom-right corner of its
 * content pane while the dialog is resizable. Every constructor calls initComponents, which adds
 * the label once. The label is moved back to the corner before each paint and on each validation
 * of the label. Constructors given an IParseContainerAction keep it as a callback that dispose
 * invokes; the others leave it null, so dispose only releases the dialog.
 */
package guitools.swing.dialog;

import guitools.util.JDesgResource;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Version of JDialog component with resize identicator
 * 
 * 
 */
public class JCommonDialog extends JDialog {
	private static final long serialVersionUID = 2800432028077609319L;
	private ImageIcon resizeIcon = JDesgResource.getIcon("resize");
    
	/**
	 * Register interface of caller Container
	 */
	private IParseContainerAction add = null;

	public JCommonDialog(IParseContainerAction add) {
		super();
		this.add = add;
		initComponents();
	}

	public JCommonDialog(Dialog owner, IParseContainerAction add) {
		super(owner);
		this.add = add;
		initComponents();
	}

	public JCommonDialog(Frame owner, IParseContainerAction add) {
		super(owner);
		this.add = add;
		initComponents();
	}

	public JCommonDialog(Dialog owner, String title) {
		super(owner, title);
		initComponents();
	}

	public JCommonDialog(Frame owner, String title) {
		super(owner, title);
		initComponents();
	}

	public JCommonDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		initComponents();
	}

	public JCommonDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initComponents();
	}

	public JCommonDialog(Dialog owner) {
		super(owner);
		initComponents();
	}

	public JCommonDialog(Frame owner) {
		super(owner);
		initComponents();
	}

	public JCommonDialog() {
		initComponents();
	}

	public JCommonDialog(Frame owner, boolean modal) {
		super(owner, modal);
		initComponents();
	}

	/**
	 * Field initializers run after super() and before constructor bodies, so this label already
	 * exists when initComponents uses it.
	 */
	private JLabel resizeLabel = new MyLabel();

	private void initComponents() {
        resizeLabel.setIcon(resizeIcon);
		getContentPane().add(resizeLabel);
	}

	@Override
	public void dispose() {
		// saveBounds runs before clearMemory and before super.dispose, while the dialog still
		// reports its final size.
		if ( add != null ) { // Save bounds
			add.saveBounds(this);
			// Notify for clear memory disposed dialog
			add.clearMemory();
		}
		super.dispose();
	}

	@Override
	public void paint(Graphics g) {
		if ( isResizable() ) {
			Rectangle bounds = getContentPane().getBounds();
 			// For a 400 by 300 content pane the label sits at (388, 288), filling the last 12
 			// pixels of each edge.
 			resizeLabel.setBounds(bounds.width-12, bounds.height-12, 12, 12);
		}
		super.paint(g);
	}

	class MyLabel extends JLabel {
		private static final long serialVersionUID = -9026745894515036499L;

		@Override
		public void validate() {
			if ( isResizable() ) {
				Rectangle bounds = getContentPane().getBounds();
	 			resizeLabel.setBounds(bounds.width-12, bounds.height-12, 12, 12);
			}
			super.validate();
		}
	}
}
