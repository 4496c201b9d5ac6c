/*
 * Provides a JFrame with a 12 by 12 resize indicator in the bottom-right corner of its content
 * pane. While the frame is resizable, the label is moved back to the corner before each paint and
 * on each validation of the label. Both constructors call initComponents to add the label.
 */
package guitools.swing.dialog;

import guitools.util.JDesgResource;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Version of JFrame component with resize identicator
 * 
 * 
 */
public class JCommonFrame extends JFrame {
	private static final long serialVersionUID = 2150255088872419715L;
	private ImageIcon resizeIcon = JDesgResource.getIcon("resize");

	public JCommonFrame() {
		super();
		initComponents();
	}

	public JCommonFrame(String title) {
		super(title);
		initComponents();
	}

	private JLabel resizeLabel = new MyLabel();

	private void initComponents() {
        resizeLabel.setIcon(resizeIcon);
		getContentPane().add(resizeLabel);
	}

	@Override
	public void paint(Graphics g) {
		if ( isResizable() ) {
			Rectangle bounds = getContentPane().getBounds();
 			// Anchoring uses the content pane size: 300 by 200 places the label at (288, 188).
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
