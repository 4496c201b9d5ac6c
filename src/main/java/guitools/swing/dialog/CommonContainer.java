package guitools.swing.dialog;

import guitools.api.DesignerResource;
import guitools.api.IReportType;
import guitools.util.JDesgResource;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Base class for simple dialogs
 * 
 * 
 */
public abstract class CommonContainer implements ComponentListener,
		ContainerBounds {

	/**
	 * Reference resolution; saved sizes are stored at 96 dpi so they carry over between screens of
	 * different resolution.
	 */
	public final static int baseDpi = 96; // Strart dpi for windows
	private int screenDpi = baseDpi;
	/**
	 * Parsed Container
	 */
	public ParseSimpleContainer parseContainer = null;

	/**
	 * Initial dimension for current dialog
	 */
	public int initW, initH;

	private String dialogName;

	/**
	 * Constructor class for base Container with default panel.
	 * 
	 * @param container
	 *            Turget container for applyed settings
	 */
	protected CommonContainer(Container container) {
		this(container, null, null, null, true);
	}

	/**
	 * Constructor class for base Container with default panel.
	 * 
	 * @param container
	 *            Turget container for applyed settings
	 * @param resizable
	 *            Is resisable container
	 */
	protected CommonContainer(Container container, boolean resizable) {
		this(container, null, null, null, resizable);
	}

	/**
	 * Constructor class for base Container with default panel.
	 * 
	 * @param container
	 *            Turget container for applyed settings
	 * @param folder
	 *            Name in JAR resource for folder with component description
	 * @param fileName
	 *            Name in JAR resource for override read resource as container
	 *            source. Enables override standard resource with container
	 *            source
	 */
	protected CommonContainer(Container container, String folder,
			String fileName) {
		this(container, null, folder, fileName, true);
	}

	/**
	 * Constructor class for base Container with default panel.
	 * 
	 * @param container
	 *            Turget container for applyed settings
	 * @param url
	 *            URL location with simple container subtele
	 */
	protected CommonContainer(Container container, URL url) {
		this(container, url, null, null, true);
	}

	private CommonContainer(Container container, URL url, String folder,
			String fileName, boolean resizable) {
		// Read once here; a later change of screen resolution is not seen by this instance.
		screenDpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// The full class name is the key for saved bounds, while the simple name after the
		// last dot locates the description resource.
		dialogName = getClass().getName();
		if (url == null) {
			String subName = dialogName
					.substring(dialogName.lastIndexOf('.') + 1);
			if (folder != null && fileName != null) {
				url = JDesgResource.readComponent(folder, fileName, subName);
			} else {
				url = JDesgResource.readComponent(subName);
			}
		}
		initContainer(container, url, resizable);
		// The Escape binding and window listener are only installed when the parsed container
		// provides a dialog.
		if ( parseContainer != null && parseContainer.getDialog()!=null ) { 
			// Escape closes the dialog
			KeyStroke strokeCancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
					0, false);
			AbstractAction doCancel = new AbstractAction() {
				private static final long serialVersionUID = 7858204216222119810L;

				@Override
				public void actionPerformed(ActionEvent e) {
					parseContainer.getDialog().dispose();
				}
			};
			parseContainer
					.getDialog()
					.getRootPane()
					.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(strokeCancel, "ESCAPE");
			parseContainer.getDialog().getRootPane().getActionMap()
					.put("ESCAPE", doCancel);

			parseContainer.getDialog().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					if (parseContainer.getDialog().getRootPane().getActionMap() != null) { // Unregistered
																							// actions
																							// and
																							// components
						parseContainer.getDialog().getRootPane().getActionMap()
								.clear();
						parseContainer.getDialog().getRootPane()
								.setActionMap(null);
					}
					// Clear loyaut
					parseContainer.getDialog().getContentPane().setLayout(null);
				}

				@Override
				public void windowActivated(WindowEvent e) {
					// Focus and the default button are reapplied on every activation, not just the
					// first.
					if (parseContainer.getFocusComponent() != null)
						parseContainer.getFocusComponent().requestFocus();
					if (parseContainer.getDefaultButton() != null)
						parseContainer.getDialog().getRootPane()
								.setDefaultButton(parseContainer.getDefaultButton());
				}

				@Override
				public void windowClosing(WindowEvent e) {
				}
			});
		}
	}

	/**
	 * Constructor class for base Container with default panel.
	 */
	protected CommonContainer() {
		this(null);
	}

	/**
	 * Create container and bestter register
	 * 
	 * @param container
	 *            Turget container for applyed settings
	 * @param url
	 *            URL location with simple container subtele
	 * @param resizable
	 *            Is resisable container
	 */
	private void initContainer(Container container, URL url, boolean resizable) {
		// A subclass implementing IReportType is passed through as itself; otherwise null.
		parseContainer = new ParseSimpleContainer(container, url, resizable, (this instanceof IReportType) ? (IReportType) this : null);
		parseContainer.setContainerBounds(this);
		// Continue with the container the parser holds, since the argument may be null.
		container = parseContainer.getContainer();
		// Save original bounds;
		initW = container.getWidth();
		initH = container.getHeight();
		// add resize control
		if (parseContainer.isResizable()) {
			// Registered before loadBounds so the size applied by restoring is handled like any
			// other resize.
			container.addComponentListener(this);
			loadBounds(container);
		}
	}

	@Override
	public void saveBounds(Container container) {
		if (parseContainer.isMustRemembereLocaltion()
				&& container instanceof Window) {
			Rectangle bounds = new Rectangle();
			bounds.x = container.getX();
			bounds.y = container.getY();
			// Integer division truncates; at 144 dpi a width of 600 is stored as 400, and 601 also
			// becomes 400.
			bounds.width = (container.getWidth() * baseDpi / screenDpi);
			bounds.height = (container.getHeight() * baseDpi / screenDpi);
			// Stored as "x,y,width,height"; only the size is scaled, the position is saved in
			// screen pixels.
			String value = "" + bounds.x + "," + bounds.y + "," + bounds.width
					+ "," + bounds.height;
			DesignerResource.saveDialogBounds(dialogName, value);
		}
	}

	@Override
	public void loadBounds(Container container) {
		if (parseContainer.isMustRemembereLocaltion()
				&& container instanceof Window) {
			Rectangle bounds = DesignerResource.getDialogBounds(dialogName);
			if (bounds != null) {
				int x = bounds.x;
				int y = bounds.y;
				// Scaled back to screen dpi (400 at 144 dpi gives 600) and never below the initial
				// size.
				int w = (bounds.width * screenDpi / baseDpi < initW) ? initW
						: bounds.width * screenDpi / baseDpi;
				int h = (bounds.height * screenDpi / baseDpi < initH) ? initH
						: bounds.height * screenDpi / baseDpi;
				container.setBounds(x, y, w, h);
			}
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Hiding the container is what persists its current bounds.
		saveBounds(parseContainer.getContainer());
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// TODO Обработчик не используется

	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Only growth beyond the initial size is passed to the parser; shrinking counts as zero.
		int herisontalDiff = e.getComponent().getWidth() - initW;
		int herisontalResize = (herisontalDiff >= 0) ? herisontalDiff : 0;
		int verticalDiff = e.getComponent().getHeight() - initH;
		int verticalResize = (verticalDiff >= 0) ? verticalDiff : 0;

		parseContainer.resize(herisontalResize, verticalResize);

		// Check correct resize target component (Dialog, Window)
		if (e.getComponent() instanceof Window
				&& (herisontalDiff < 0 || verticalDiff < 0)) {
			// Windows may not shrink below the initial size; the offending dimension is reset
			// while this listener is detached.
			e.getComponent().removeComponentListener(this);
			e.getComponent().setSize(
					(herisontalDiff < 0) ? initW : e.getComponent().getWidth(),
					(verticalDiff < 0) ? initH : e.getComponent().getHeight());
			e.getComponent().addComponentListener(this);
		}
		e.getComponent().invalidate();
		e.getComponent().validate();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// TODO Обработчик не используется

	}

}
