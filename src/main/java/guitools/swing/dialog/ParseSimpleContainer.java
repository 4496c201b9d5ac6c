/*
 * Builds a Swing container and its child components from an XML document read by the superclass,
 * with every child element naming the Swing class to create. Construction runs init, which takes
 * three steps in order. parseRoot creates the root dialog, frame or other container and sets its
 * size, position, title and modality. parseChildren walks the elements depth-first, creating and
 * configuring each component reflectively and storing it and its element under a dotted id path.
 * addComponents then attaches each component to the component at its parent path. XML coordinates
 * are scaled from a WR-dpi base to the screen resolution, both here and in resize, which later
 * recomputes bounds from the stored elements.
 */
package guitools.swing.dialog;

import com.mirevo.util.JWLog;

import guitools.api.IHelp;
import guitools.api.IReportType;
import guitools.api.ParseSimpleXML;
import guitools.swing.component.ITitlePanel;
import guitools.swing.component.common.ImagePanel;
import guitools.util.JDesgResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***********************************************************************
 * This class is designed to parse a description of a container
 **********************************************************************/

public class ParseSimpleContainer extends ParseSimpleXML implements IParseContainerAction {

    /**
     * Reference resolution, in dots per inch, that XML coordinates are written for; each
     * coordinate is multiplied by screenResolution and divided by this, so at 120 dpi a width of
     * 400 becomes 400*120/96 = 500.
     */
    public static final int WR = 96;

    public static final int DIALOG = 1;

    public static final int JPANEL = 2;

    /**
     * Tab indexes already inserted into a tabbed pane; a single list is kept for the whole
     * document and is sorted to find where the next tab goes.
     */
    private Vector tabIndexes = new Vector();

    /**
     * Root container built by createContainer; it stays null if createContainer cannot build one.
     */
    Container container = null;

    /**
     * Maps the dotted id path of each component (for example "a.b") to its JComponent;
     * addToContainer finds parents here by path.
     */
    private HashMap componentMap = new HashMap(20);

    /**
     * Same keys as componentMap, mapped to the XML Element, so that resize and the change*Layout
     * methods can reread or edit the attributes later.
     */
    private HashMap elementMap = new HashMap(20);

    private Container parentContainer = null;

    /**
     * Maps each JPanel that has an "index" attribute to that index as an Integer; addToContainer
     * uses it to order tabs.
     */
    private HashMap tabIndexMap = new HashMap();

    private boolean resizable;

    private boolean rememberBounds;

    /**
     * Optional and set after construction; saveBounds does nothing while it is null.
     */
    private ContainerBounds containerBounds;
    
    /**
     * Starts at WR, so scaling leaves values unchanged until applyBounds reads the real screen
     * dpi.
     */
    private int screenResolution = WR;

    /**
     * Key of the component marked focus="true"; addToContainer puts that component at child index
     * 0.
     */
    private String focusName = null;

    private JButton defaultButton = null;

    private JComponent focusComponent = null;

    /**
     * Turns the root "align" attribute into a code string that applyBounds parses into the int for
     * its switch.
     */
    private static final HashMap alignmentCodes = new HashMap();

    private static Boolean xpStyleValue;
    private static boolean xpStyleActive;

    static
    {
        alignmentCodes.put("center", "1");
        alignmentCodes.put("left", "2");
        alignmentCodes.put("right", "3");
        xpStyleValue = null;
        xpStyleActive = false;
        // Read once when the class loads; the property is null where the toolkit does not report
        // it, and then xpStyleActive stays false.
        xpStyleValue = (Boolean)
            Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
        if(xpStyleValue != null)
        xpStyleActive = xpStyleValue.booleanValue();
    }

    /**
     * When false, applyToolTip sets no tooltips at all.
     */
    private boolean tooltipsEnabled = true;

    private IReportType reportType;
	/**
	 * Kept so getPanelKey can test the document's file name.
	 */
	private URL documentUrl;

	/**
	 * These names pick out the documents whose panels and toggle buttons get a client property in
	 * getPanelKey.
	 */
	private static final String CHART_TYPE_DETAIL_LIST = "ChartTypeDetailList";
	private static final String PANEL_SUFFIX = "Panel";
	
	private static final String CONDITIONAL_FILL_PANEL = "ChartFormatConditionalFillPanel";
	private static final String LINE_FILL_PANE = "ChartFormat2DLineFillPane";
	private static final String FORMAT_FILL_PANEL = "ChartFormatFillPanel";
	
    /**
     * Every field is assigned before init runs, because the parse reads parentContainer,
     * tooltipsEnabled, documentUrl and reportType; init reads the doc field inherited from
     * ParseSimpleXML.
     */
    ParseSimpleContainer(Container parentContainer, URL url, boolean enableTooltip , IReportType reportType) {
        super(url);
        tooltipsEnabled = enableTooltip;
        this.parentContainer = parentContainer;
        documentUrl = url;
        this.reportType = reportType;
        init();
    }

    /**
     * Sets the object used to save the bounds of the container.
     */
    public void setContainerBounds(ContainerBounds containerBounds) {
        this.containerBounds = containerBounds;
    }

    /**
     * The order matters: the root must exist first, because checkFocus and checkDefault call
     * getDialog and ImagePanel setup reads the root's size, and components can only be attached
     * once all of them are in componentMap.
     */
    private void init() {
        Element rootElement;
        rootElement = doc.getDocumentElement();
        parseRoot(rootElement);

        parseChildren(rootElement, null);

        addComponents();

    }

    /**
     * Recurses into every child element and extends the path with its id, so a top-level "a"
     * containing "b" gives keys "a" and "a.b"; an element with no class is skipped by
     * parseComponent, but its children are still walked under its id.
     */
    private void parseChildren(Element rootElement, String parentName) {
        NodeList orphans = rootElement.getChildNodes();
        for (int i = 0; i < orphans.getLength(); i++) {
            Node node = orphans.item(i);
            if (node instanceof Element) {
                parseComponent((Element) node, parentName);
                if (parentName != null) {
                    parseChildren((Element) node, parentName + "."
                            + ((Element) node).getAttribute("id"));
                } else {
                    parseChildren((Element) node,
                            ((Element) node).getAttribute("id"));
                }
            }
        }
    }

    /**
     * resizable is true unless the attribute is exactly "false"; the "RemembereBound" flag is true
     * only when exactly "true", so a missing attribute (returned as "") keeps the defaults.
     */
    private void parseRoot(Element rootElement) {
        String name = rootElement.getAttribute("name");
        String title = rootElement.getAttribute("title");
        String modal = rootElement.getAttribute("modal");
        String resizable2 = rootElement.getAttribute("resizable");

        boolean isResizable = true;
        if (resizable2 != null && resizable2.equals("false")) {
            isResizable = false;
        }

        resizable = isResizable;

        String rememberBounds = rootElement.getAttribute("RemembereBound");
        boolean isRememberBounds = false;
        if (rememberBounds != null && rememberBounds.equals("true")) {
            isRememberBounds = true;
        }

        this.rememberBounds = isRememberBounds;

        // createContainer must come before applyBounds, which takes the toolkit from the new
        // container.
        createContainer(rootElement);
        applyBounds(rootElement);
        container.setName(name);
        if (container instanceof JDialog) {
            ((JDialog) container).setTitle(title);
            ((JDialog) container).setResizable(isResizable);
            // Modality applies only to dialogs; frames just get a title and the resizable flag.
            applyModal(modal);
        } else if (container instanceof JFrame) {
            ((JFrame) container).setTitle(title);
            ((JFrame) container).setResizable(isResizable);
        }

    }
    
    /**
     * Returns whether the container is resizable.
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * Getter for the boolean which specifies if we have to remember the
     * location and size of the client window.
     */
    public boolean isMustRemembereLocaltion() {
        return rememberBounds;
    }

    /**
     * Saves the bounds of the given container.
     */
    @Override
    public void saveBounds(Container container) {
        // Passes the saving on to containerBounds; nothing is saved until setContainerBounds has
        // been called.
        if(containerBounds != null)
            containerBounds.saveBounds(container);
    }

    /**
     * A JDialog class name becomes a JCommonDialog whose owner is chosen by the parent's type:
     * none, a dialog, or a Frame; any other parent type leaves container null. JFrame becomes
     * JCommonFrame. Any other name is created through its public no-arg constructor.
     */
    private void createContainer(Element rootElement) {
        String className = rootElement.getAttribute("class");

        try {
            if (className.equals("javax.swing.JDialog")) {
                if(parentContainer == null)
                {
                    container = new JCommonDialog(this);
                } else if(parentContainer instanceof JDialog)
                {
                    container = new JCommonDialog(
                        (JDialog) parentContainer, this);
                } else if(parentContainer instanceof Frame)
                {
                    container = new JCommonDialog(
                        (Frame) parentContainer, this);
                }
            } else if (className.equals("javax.swing.JFrame")) {
                container = new JCommonFrame();
            } else {
                container = (Container) Class.forName(className)
                        .newInstance();
            }
        }
        catch (InstantiationException ie) {
            // Each reflection failure shows its message over the parent container and logs the
            // trace at level 4; container then stays null.
            String message = ie.getMessage();
            ShowMessageDialog.showMessageDialog(parentContainer, message);
			if (JWLog.isTrace(4)) {
				JWLog.trace(4, ie);
			}
        } catch (IllegalAccessException iae) {
            String message = iae.getMessage();
            ShowMessageDialog.showMessageDialog(parentContainer, message);
			if (JWLog.isTrace(4)) {
				JWLog.trace(4, iae);
			}
        } catch (ClassNotFoundException cnf) {
            String message = cnf.getMessage();
            ShowMessageDialog.showMessageDialog(parentContainer, message);
			if (JWLog.isTrace(4)) {
				JWLog.trace(4, cnf);
			}
        }
    }

    /**
     * Releases the maps held by this parser.
     */
    @Override
    public void clearMemory()
    {
        // Clears every map, then drops the bounds saver and three of the maps; resize checks
        // componentMap for null, so it does nothing after this call.
        if(tabIndexes != null)
            tabIndexes.clear();
        if(componentMap != null)
            componentMap.clear();
        if(elementMap != null)
            elementMap.clear();
        if(tabIndexMap != null)
            tabIndexMap.clear();
        containerBounds = null;
        tabIndexes = null;
        componentMap = null;
        tabIndexMap = null;
    }

    /**
     * Width and height get 6 extra units when the XP theme is active, added before scaling. For
     * example, width 400 at 120 dpi gives (400+6)*120/96 = 507. Centering uses the scaled size, so
     * on a 1920-wide screen x becomes (1920-507)/2 = 706.
     */
    private void applyBounds(Element rootElement) {
        String align = rootElement.getAttribute("align");

        int pos = 0;
        Toolkit toolkit = container.getToolkit();
        
        // Read here so that applyPosition and resizeComponent, which run after parseRoot, use the
        // real dpi.
        screenResolution = toolkit.getScreenResolution();

        Dimension screenSize = toolkit.getScreenSize();
        int xPos = 0;
        int yPos = 0;
        int width = Integer.parseInt(rootElement.getAttribute("width"));
        int height = Integer.parseInt(rootElement.getAttribute("height"));

        if(xpStyleActive)
        {
            width += 6;
            height += 6;
        }

        width = width * screenResolution / WR;
        height = height * screenResolution / WR;
        
        // With an "align" attribute, x and y are computed from the screen size and any x and y
        // attributes are ignored.
        if (align != null && align.length() != 0) {
            pos = Integer.parseInt((String) alignmentCodes.get(align));
            switch (pos) {
            case 1: // center
                xPos = (screenSize.width - width) / 2;
                yPos = (screenSize.height - height) / 2;
                break;
            case 2: // left
                xPos = 0;
                yPos = (screenSize.height - height) / 2;
                break;
            case 3: // right
                xPos = (screenSize.width - width) / 2;
                yPos = 0;
                break;
            default:
                xPos = (screenSize.width - width) / 2;
                yPos = (screenSize.height - height) / 2;
                break;
            }
        } else {
            // Without "align", the x and y attributes are required and are scaled like the size.
            xPos = Integer.parseInt(rootElement.getAttribute("x"));
            xPos = xPos * screenResolution / WR;
            yPos = Integer.parseInt(rootElement.getAttribute("y"));
            yPos = yPos * screenResolution / WR;
        }
        // For dialogs and frames, the content pane is also given the full size at origin 0,0.
        if (container instanceof JDialog) {
            container.setBounds(xPos, yPos, width, height);
            ((JDialog) container).getContentPane().setBounds(0, 0, width,
                    height);
        } else if (container instanceof JFrame) {
            container.setBounds(xPos, yPos, width, height);
            ((JFrame) container).getContentPane().setBounds(0, 0, width,
                    height);
        } else {
            container.setBounds(xPos, yPos, width, height);
        }
    }

    /**
     * Applies the modal state to the dialog.
     * 
     * @param modalString
     */
    private void applyModal(String modalString) {
        // The dialog is modal unless the attribute is exactly "false", so a missing attribute
        // makes it modal.
        if (modalString.equals("false")) {
            ((JDialog) container).setModal(false);
        } else {
            ((JDialog) container).setModal(true);
        }
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Returns null when the root is not a JDialog; checkFocus and checkDefault rely on this to act
     * only for dialogs.
     */
    public JDialog getDialog() {
        if (container instanceof JDialog)
            return (JDialog) container;
        else
            return null;
    }

    public JPanel getPanel() {
        if (container instanceof JPanel)
            return (JPanel) container;
        else
            return null;
    }

    /**
     * The element's class must be a JComponent subclass with a public no-arg constructor. An
     * element with the same path as an earlier one replaces it in both maps, so only the later
     * component gets attached. The component is configured before it is stored.
     */
    private void parseComponent(Element e, String parentName) {

        try {

            String className = e.getAttribute("class");
            String name = e.getAttribute("id");
            if (className == null || className.length() == 0) {
                return;
            }
            JComponent object = (JComponent) Class.forName(className)
                    .newInstance();
            object = configureComponent(object, e);
            String key = null;
            if (parentName != null) {
                key = parentName + "." + name;
                componentMap.put(key, object);
                elementMap.put(key, e);
            } else {
                key = name;
                componentMap.put(key, object);
                elementMap.put(key, e);
            }
            // Uses the full dotted key, which is the same string addToContainer compares against
            // focusName.
            checkFocus(e, key, object);
            checkDefault(e, object);
            // Only panels with a non-empty "index" are recorded as ordered tabs.
            if (object instanceof JPanel && !e.getAttribute("index").equals(""))
                tabIndexMap.put(object, new Integer(Integer.parseInt(e
                        .getAttribute("index"))));
        }
        catch (InstantiationException ie) {
            String message = ie.getMessage();
            ShowMessageDialog.showMessageDialog(parentContainer, message);
			if (JWLog.isTrace(4)) {
				JWLog.trace(4, ie);
			}
        } catch (IllegalAccessException iae) {
            String message = iae.getMessage();
            ShowMessageDialog.showMessageDialog(parentContainer, message);
			if (JWLog.isTrace(4)) {
				JWLog.trace(4, iae);
			}
        } catch (ClassNotFoundException cnf) {
            String message = cnf.getMessage();
            ShowMessageDialog.showMessageDialog(parentContainer, message);
			if (JWLog.isTrace(4)) {
				JWLog.trace(4, cnf);
			}
        }

    }

    /**
     * HashMap order is unspecified, so children are attached in no fixed order; lookups still work
     * because every component is already in the map, and tab order is fixed by the index search
     * instead.
     */
    private void addComponents() {
        for (String key : (Set<String>) componentMap.keySet()) {
            addToContainer(key);
        }

    }

    public void showDialog() {
        if (container instanceof JDialog) {
            container.setVisible(true);
        }
    }

    /**
     * Drops the last path segment to find the parent: "a.b.c" has 3 tokens, so size is 2 and
     * parentKey is "a.b". A top-level key gives parentKey "", which falls back to the root or, for
     * a dialog, its content pane. StringTokenizer skips empty segments.
     */
    private void addToContainer(String key) {
        Container container = null;
        JComponent comp = (JComponent) componentMap.get(key);
        StringTokenizer tokenizer = new StringTokenizer(key, ".");
        int size = tokenizer.countTokens() - 1;
        String[] names = new String[size];
        String parentKey = "";
        String prevKey = "";
        for (int i = 0; i < size; i++) {
            names[i] = tokenizer.nextToken();
            parentKey = prevKey + names[i];
            prevKey = parentKey + ".";
        }
        if (componentMap.get(parentKey) != null) {
            container = (Container) componentMap.get(parentKey);
        } else {
            if (this.container instanceof JDialog) {
                container = ((JDialog) this.container).getContentPane();
            } else {
                container = this.container;
            }
        }

        // A scroll pane takes the component as its viewport view instead of as a child.
        if (container instanceof JScrollPane)
        {
            ((JScrollPane) container).setViewportView(comp);
        } else if (comp instanceof JPanel) {
            // binarySearch over the indexes already inserted returns -(insertion point)-1 for a
            // new index, so Math.abs(r)-1 is the position. Example: with 0 and 2 inserted, index 1
            // gives -2, and the tab goes in at position 1, using the panel's name as its title.
            if (tabIndexMap.get(comp) != null
                    && container instanceof JTabbedPane) {
                int movedLeft = -1;

                Object obj[] = tabIndexes.toArray();
                int tSubs = obj.length;
                Integer sortedSubs[] = new Integer[tSubs];

                for (int i = 0; i < tSubs; i++) {
                    // Copied into an Integer array so Arrays.sort and binarySearch can work on it.
                    sortedSubs[i] = (Integer) tabIndexes.toArray()[i];
                }

                Arrays.sort(sortedSubs);
                int indexx = Arrays.binarySearch(sortedSubs,
                        (Integer) tabIndexMap.get(comp));
                tabIndexes.add((Integer) tabIndexMap.get(comp));
                ((JTabbedPane) container)
                        .insertTab(((JPanel) comp).getName(), null, comp, null,
                                Math.abs(indexx) - 1);
            } else if (container instanceof JFrame) {
                // The focus component goes in at index 0, making it the first child.
                if (key.equals(focusName)) {
                    ((JFrame) container).getContentPane().add(comp, 0);
                } else {
                    ((JFrame) container).getContentPane().add(comp);
                }
            } else {
                if (key.equals(focusName)) { 
                    
                	container.add(comp, 0);
                } else {
                	
                	container.add(comp);

                }
            }
        } else if (container instanceof JFrame) {
            ((JFrame) container).getContentPane().setLayout(null);
            if (key.equals(focusName)) {
                ((JFrame) container).getContentPane().add(comp, 0);
            } else {
                ((JFrame) container).getContentPane().add(comp);
            }
        } else {
        	
        	// Only non-panel children set the parent's layout to null; a panel added to a parent
        	// keeps that parent's layout.
        	container.setLayout(null);

            if (key.equals(focusName)) {
            	
            	container.add(comp, 0);
            } else {
            	
            	container.add(comp);

            }
        }
    }

    /**
     * All four of x, y, width and height must be present, or the component keeps its default
     * bounds. The Motif adjustment is made before scaling. Example at 120 dpi: x=10, y=20, w=80,
     * h=25 becomes 5, 15, 90, 35, then 6, 18, 112, 43.
     */
    private void applyPosition(JComponent comp, Element e) {
        if (e.getAttribute("x").equals("") || e.getAttribute("y").equals("")
                || e.getAttribute("width").equals("")
                || e.getAttribute("height").equals(""))
            return;
        int xPos = Integer.parseInt(e.getAttribute("x"));
        int yPos = Integer.parseInt(e.getAttribute("y"));
        int width = Integer.parseInt(e.getAttribute("width"));
        int height = Integer.parseInt(e.getAttribute("height"));
        
        String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();

        // Motif buttons need extra room around them
        if ( lookAndFeel.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel") && comp instanceof JButton ){
        	
        	yPos = yPos - 5;
        	height = height + 10;
        	
        	xPos = xPos - 5; 
        	width = width + 10; 
        	
          }
       
        comp.setBounds(xPos * screenResolution / WR, yPos
                * screenResolution / WR, width * screenResolution
                / WR, height * screenResolution
                / WR);
    }

    /**
     * A missing attribute leaves the default; any value other than "false" enables the component.
     */
    private void applyEnabled(JComponent comp, Element e) {
        String enable = e.getAttribute("enable");
        if (enable == null || enable.length() == 0)
            return;
        if (enable.equals("false"))
            comp.setEnabled(false);
        else
            comp.setEnabled(true);
    }

    /**
     * helpref takes precedence, then the report type's web and LC flags, then helpid alone;
     * needWeb and needLC are true only when exactly "true".
     */
    private void applyHelp(JComponent comp, Element e) {
        if (comp instanceof IHelp) {
            String helpId = e.getAttribute("helpid");
            helpId = helpId.trim();
            String helpRef = e.getAttribute("helpref");
            helpRef = helpRef.trim();
            boolean needWeb = e.getAttribute("needWeb").equals("true");
            ((IHelp) comp).setNeedWeb(needWeb);
            boolean needLC = e.getAttribute("needLC").equals("true");
            ((IHelp) comp).setNeedLC(needLC);
            if (helpRef.length() > 0) {
                ((IHelp) comp).setHelp(helpId, helpRef);
            } else if (reportType != null)
                ((IHelp) comp).setHelp(helpId, reportType.isWebReport(),reportType.isLC());
            else
                ((IHelp) comp).setHelp(helpId);
        }
    }

    /**
     * The type checks run in order and only the first match applies. Labels and buttons always get
     * an icon, which is null when there is no "image" attribute.
     */
    private void applyText(JComponent comp, Element e) {

        String text = e.getAttribute("text");
        if (comp instanceof JLabel) {
            ((JLabel) comp).setIcon(getImageIcon(e));

            ((JLabel) comp).setText(text);
        } else if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setText(text);
        } else if (comp instanceof AbstractButton) {
            ((AbstractButton) comp).setIcon(getImageIcon(e));
            ((AbstractButton) comp).setText(text);

            String mn = e.getAttribute("mnemonic");
            ((AbstractButton) comp).setFocusPainted(false);
            // Only the first character of the mnemonic attribute is used.
            if (!mn.equals(""))
                ((AbstractButton) comp).setMnemonic(mn.charAt(0));

        } else if (comp instanceof JComboBox) {

            // Each child element adds its "value" attribute as a combo box item, in document
            // order.
            for (int i = 0; i < e.getChildNodes().getLength(); i++) {
                if (e.getChildNodes().item(i) instanceof Element) {

                    Element getValue = (Element) e.getChildNodes().item(i);
                    ((JComboBox) comp).addItem(getValue.getAttribute("value"));

                }
            }

        } else if (comp instanceof JList) {
            DefaultListModel model;
            NodeList children = e.getChildNodes();
            NodeList parent = e.getChildNodes();
            model = new DefaultListModel();
            ((JList) comp).setModel(model);
            // The list gets a new DefaultListModel filled from the children's "value" attributes,
            // replacing any model it had.
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Element) {
                    Element getValue = (Element) children.item(i);
                    model.addElement(getValue.getAttribute("value"));
                }
            }
        } else if (comp instanceof JPanel) {
            // An empty text sets no title and no border.
            if (text.length() > 0) {
                if (comp instanceof ITitlePanel) {
                    ((ITitlePanel) comp).setTitle(text);
                } else {
                    ((JPanel) comp).setBorder(BorderFactory
                            .createTitledBorder(text));
                }
            }
            // Uses the root container's size, which applyBounds set earlier in parseRoot.
            if (comp instanceof ImagePanel)
                ((ImagePanel) comp).setImage(getImageIcon(e), container.getHeight(), container.getWidth(),
                        e.getAttribute("imageBanner"));

        } else if (comp instanceof JTabbedPane) {
            ((JTabbedPane) comp).setRequestFocusEnabled(false);
        }

    }

    /**
     * Focus is recorded only when the root is a dialog; if several elements are marked, the last
     * one parsed wins.
     */
    private void checkFocus(Element e, String id, JComponent comp) {
        String focus = e.getAttribute("focus");
        if (focus == null || focus.length() == 0)
            return;
        if (focus.equals("true"))
            if (getDialog() != null) {
                focusComponent = comp;
                focusName = id;
            }
    }

    /**
     * Only a JButton in a dialog is recorded; the last one marked wins.
     */
    private void checkDefault(Element e, JComponent comp) {
        String def = e.getAttribute("default");
        if (def == null || def.length() == 0)
            return;
        if (def.equals("true"))
            if (getDialog() != null) {
                if (comp instanceof JButton)
                    defaultButton = (JButton) comp;
            }
    }

    private void applyFont(JComponent component, Element e) {

        String name = e.getAttribute("face");
        if (!"".equals(name)) {
            // Any "face" gives a plain 12-point font, replacing the component's style and size.
            Font font = new Font(name, Font.PLAIN, 12);
            component.setFont(font);
        }
    }

    /**
     * The name comes from "name" and the map key from "id". When getPanelKey returns a value, the
     * element id is stored as a client property under that autoboxed Integer.
     */
    private JComponent configureComponent(JComponent comp, Element e) {

        int key = -1;
        comp.setName(e.getAttribute("name"));
        key = getPanelKey(comp);
        if (key != -1) {
            comp.putClientProperty(key, e.getAttribute("id"));
        }
        applyPosition(comp, e);
        applyEnabled(comp, e);
        applyText(comp, e);
        applyFont(comp, e);
        applyHelp(comp, e);
        applyVisible(comp, e);
        applyToolTip(comp, e);
        return comp;
    }

    /**
     * Takes the file name up to its first dot, so "ChartTypeDetailListBarPanel.xml" gives
     * "ChartTypeDetailListBarPanel", which matches. Only toggle buttons and panels in a matching
     * document get their hashCode. Any exception, such as a name with no dot, gives -1.
     */
    private int getPanelKey(JComponent comp) {

        int val = -1;
        try {

            String fileName1 = new File(documentUrl.getFile()).getName();
            String fileName = fileName1.substring(0, fileName1.indexOf("."));

            if ((fileName != null) && (fileName.trim().length() > 0)
                    && ((fileName.startsWith(CHART_TYPE_DETAIL_LIST) && fileName.endsWith(PANEL_SUFFIX))

                    || fileName.equals(CONDITIONAL_FILL_PANEL)
                            || fileName.equals(LINE_FILL_PANE) || fileName.equals(FORMAT_FILL_PANEL))) {

                if ((comp instanceof JToggleButton) || (comp instanceof JPanel)) {
                    val = comp.hashCode();

                }

            }

        } catch (Exception e) {

            val = -1;

        }
        return val;

    }

    /**
     * Returns null when there is no "image" attribute, and callers pass that on to setIcon.
     */
    private ImageIcon getImageIcon(Element e) {
        String image = e.getAttribute("image");
        if (!image.equals(""))
            return JDesgResource.getIcon(image);
        return null;
    }

    /**
     * Takes the full dotted path, such as "a.b", not just the element id.
     */
    public JComponent getElement(String id) {
        return (JComponent) componentMap.get(id);
    }

    public JComponent getFocusComponent() {
        return focusComponent;
    }

    public JButton getDefaultButton() {
        return defaultButton;
    }

    /**
     * Resizes the components according to their resize attributes for the
     * given container size.
     */
    public void resize(int width, int height) {
        // Sizes are passed in pixels and go to every component, whose base bounds come from its
        // stored element.
        if (componentMap == null)
            return;
        for (String keyVal : (Set<String>) componentMap.keySet()) {
            resizeComponent((JComponent) componentMap.get(keyVal),
                    (Element) elementMap.get(keyVal), width, height);
        }
    }
    
    /**
     * Only the stored element's y, in WR-dpi units, is changed; the component moves on the next
     * resize call, and the key must exist in elementMap.
     */
    public void changeYLayout(String elementName, int delta) {
        Element thisNode = (Element) elementMap.get(elementName);
        int yCord = Integer.parseInt(thisNode.getAttribute("y"));
        yCord = yCord + delta;
        String tempVar = String.valueOf(yCord);
        thisNode.setAttribute("y",tempVar);
    }
    
    /**
     * Changes the stored height attribute the same way; it takes effect on the next resize.
     */
    public void changeHeightLayout(String elementName, int delta) {
        Element thisNode = (Element) elementMap.get(elementName);
        int yCord = Integer.parseInt(thisNode.getAttribute("height"));
        yCord = yCord + delta;
        String tempVar = String.valueOf(yCord);
        thisNode.setAttribute("height", tempVar);
    }

    /**
     * Reads custom attributes found within the xml definition of a
     * component...for resizing
     */
    private void resizeComponent(JComponent comp, Element e, int width,
            int height) {

        /** Without x, y, width and height the component can't be resized */
        if (e.getAttribute("x").equals("") || e.getAttribute("y").equals("")
                || e.getAttribute("width").equals("")
                || e.getAttribute("height").equals(""))
            return;
        // Each value is its scaled base plus the container size divided by its divisor (0 means no
        // share), plus an unscaled offset. Example at 96 dpi: x=100, cx=2, dx=-10 and width 600
        // give 100+300-10 = 390.
        int curXPos = Integer.parseInt(e.getAttribute("x"));
        int curYPos = Integer.parseInt(e.getAttribute("y"));
        int curWidth = Integer.parseInt(e.getAttribute("width"));
        int curHeight = Integer.parseInt(e.getAttribute("height"));

        curXPos = curXPos * screenResolution / WR;
        curYPos = curYPos * screenResolution / WR;
        curWidth = curWidth * screenResolution / WR;
        curHeight = curHeight * screenResolution / WR;

        int div_cx = (!e.getAttribute("cx").equals("")) ? Integer.parseInt(e
                .getAttribute("cx")) : 0;
        int div_cy = (!e.getAttribute("cy").equals("")) ? Integer.parseInt(e
                .getAttribute("cy")) : 0;

        int add_dx = (!e.getAttribute("dx").equals("")) ? Integer.parseInt(e
                .getAttribute("dx")) : 0;
        int add_dy = (!e.getAttribute("dy").equals("")) ? Integer.parseInt(e
                .getAttribute("dy")) : 0;

        int div_cw = (!e.getAttribute("cw").equals("")) ? Integer.parseInt(e
                .getAttribute("cw")) : 0;
        int div_ch = (!e.getAttribute("ch").equals("")) ? Integer.parseInt(e
                .getAttribute("ch")) : 0;

        int add_dw = (!e.getAttribute("dw").equals("")) ? Integer.parseInt(e
                .getAttribute("dw")) : 0;
        int add_dh = (!e.getAttribute("dh").equals("")) ? Integer.parseInt(e
                .getAttribute("dh")) : 0;

        int newXPos = curXPos + ((div_cx != 0) ? (width / div_cx) : 0) + add_dx;
        int newYPos = curYPos + ((div_cy != 0) ? (height / div_cy) : 0) + add_dy;
        int newWidth = curWidth + ((div_cw != 0) ? (width / div_cw) : 0) + add_dw;
        int newHeight = curHeight + ((div_ch != 0) ? (height / div_ch) : 0) + add_dh;
        
        String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();

        // Motif buttons need extra room around them
        if ( lookAndFeel.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel") && comp instanceof JButton ){
        	
        	// Unlike applyPosition, this Motif adjustment is made after scaling, so it is exactly
        	// 5 pixels.
        	newYPos = newYPos - 5;
        	newHeight = newHeight + 10;  
        	newXPos = newXPos - 5; 
        	newWidth = newWidth + 10; 
        	
          }

        // Sets pixel bounds directly; the element attributes are not changed, so repeated resizes
        // do not build on each other.
        comp.setBounds(newXPos, newYPos, newWidth, newHeight);

    }

    /**
     * A missing attribute leaves visibility as it was; any value other than "false" shows the
     * component.
     */
    private void applyVisible(JComponent comp, Element e) {
        String visible = e.getAttribute("visible");
        if (visible == null || visible.length() == 0)
            return;
        if (visible.equals("false"))
            comp.setVisible(false);
        else
            comp.setVisible(true);
    }

    private void applyToolTip(JComponent comp, Element e)
    {
        String toolTip = e.getAttribute("tooltip");
        if(!tooltipsEnabled)
            return;
        if((toolTip == null) || (toolTip.length() == 0))
            return;
        // The attribute is looked up as a resource key first; when no resource text is found, the
        // raw attribute text becomes the tooltip.
        String finalTT = JDesgResource.getComponentToolTip(toolTip);
        if(finalTT != null)
            comp.setToolTipText(finalTT);
        else
            comp.setToolTipText(toolTip);
    }

}
