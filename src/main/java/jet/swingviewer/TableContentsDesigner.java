/*
 * Shows a report's table of contents as a tree and moves the viewer to the page of the entry the
 * user picks. The tree is built recursively from the communicator's TOC nodes and styled with the
 * TOC's font and colours. The tree pane and button panel are shared by two windows, a dialog owned
 * by the parent frame and a free-standing frame, and only the one chosen by the "Always On Top"
 * flag holds and shows them. Picking an entry by double-click, Enter or Go passes its page number
 * to the viewer, and closing saves the window bounds.
 */
package jet.swingviewer;

import guitools.api.DesignerResource;
import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jet.JCliResource;
import jet.JRStopEngineException;
import jet.JViewResource;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;

public class TableContentsDesigner implements AlwaysOnTop
        ,ComponentListener
        ,ActionListener
        ,ItemListener
        ,KeyListener
        ,TreeSelectionListener
        ,MouseListener {
    /**
     * Initial width and height of both windows; componentResized also uses them as the minimum
     * size.
     */
    public static final int INITW=200;
    public static final int INITH=390;

    private JDialog dialog;
    private JFrame frame;
    private JCheckBox alwaysOnTopCheckBox;
    private JScrollPane scrollPane=new JScrollPane();
    private JPanel buttonPanel=new JPanel();
    private JPanel southPanel=new JPanel();
    private JButton goButton;
    private JButton closeButton;
    private Container parent;
    private JTree tree;
    private DefaultMutableTreeNode rootNode;
    /**
     * Set by selection, key and mouse handlers; nodeAction reads the node's TOC entry to find the
     * target page.
     */
    private DefaultMutableTreeNode selectedNode=null;

    private boolean contentsOn=true;
    /**
     * Starts true, so the dialog is the first window shown; the getters, setVisible and dispose
     * all act on the window this flag picks.
     */
    private boolean alwaysOnTop=true;
    /**
     * Set only when the TOC has no entries; callers read it through isbNull.
     */
    private boolean emptyContents=false;

    private Communicator communicator;
    private JReportViewer viewer;
    private JetRptDrillDown drillDown;

    /**
     * The communicator is read before init because buildTree pulls the TOC from it, and the
     * windows are built before init because an empty TOC makes init call dispose on them.
     */
    public TableContentsDesigner(JFrame parent, JReportViewer viewer, JetRptDrillDown drillDown){
        super();
        this.parent=parent;
        this.viewer=viewer;
        communicator=viewer.getCommunicator();
        this.drillDown=drillDown;
        buildWindows();
        init();
    }
    /**
     * Both windows get the same listeners and bounds so either one can take over; only the layout
     * step at the end decides which one holds the content.
     */
    private void buildWindows(){
        dialog=new JDialog((JFrame)parent, "Table of Contents");
        frame=new JFrame("Table of Contents");
        WindowAdapter windowListener = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                TableContentsDesigner.this.dispose();
            }
        };
        dialog.addWindowListener(windowListener);
        frame.addWindowListener(windowListener);
        frame.setIconImage(JCliResource.getImage("logo"));

        dialog.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().setLayout(new BorderLayout());

        alwaysOnTopCheckBox=new JCheckBox("Always On Top");
        goButton=new JButton("Go");
        closeButton=new JButton("Close");

        goButton.setMnemonic('G');
        closeButton.setMnemonic('C');

        dialog.setBounds(20, 200, INITW,INITH);
        frame.setBounds(20, 200, INITW,INITH);
        dialog.addComponentListener(this);
        frame.addComponentListener(this);

        goButton.setVisible(true);
        goButton.setFocusPainted(false);
        goButton.addActionListener(this);
        goButton.setEnabled(false);

        closeButton.setVisible(true);
        closeButton.setFocusPainted(false);
        closeButton.addActionListener(this);

        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(goButton);
        buttonPanel.add(closeButton);
        buttonPanel.setVisible(true);

        alwaysOnTopCheckBox.setSize(new Dimension(120, 20));

        southPanel.setLayout(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.NORTH);
        southPanel.add(alwaysOnTopCheckBox, BorderLayout.SOUTH);

        if(alwaysOnTop){
            putComDlg();
        }else{
            putComFrm();
        }

        alwaysOnTopCheckBox.setSelected(alwaysOnTop);
        alwaysOnTopCheckBox.addItemListener(this);

        // Shows the window picked by alwaysOnTop.
        this.setVisible(true);
    }
    /**
     * Adding the shared panes here takes them out of the dialog, since an AWT component has only
     * one parent. Copying the dialog's bounds keeps the window where it was when the user
     * switches.
     */
    public void putComFrm(){
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.getContentPane().add(southPanel, BorderLayout.SOUTH);

        frame.setIconImage(JCliResource.getImage("logo"));
        frame.setBounds(dialog.getBounds());
        frame.setVisible(true);
        dialog.setVisible(false);
    }

    /**
     * Mirror of putComFrm: moves the shared panes into the dialog, takes over the frame's bounds
     * and hides the frame.
     */
    public void putComDlg(){
        dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
        dialog.getContentPane().add(southPanel, BorderLayout.SOUTH);

        dialog.setBounds(frame.getBounds());
        dialog.setVisible(true);
        frame.setVisible(false);
    }

    /**
     * When a window is already showing, the panes move only if the flag differs from that window;
     * when neither is showing, the panes are placed without a visibility change only if a
     * communicator exists. The check box is synced last.
     */
    public void setAlwaysOnTopSign(boolean flag){
        alwaysOnTop=flag;
        if(dialog.isVisible() && !alwaysOnTop){
            dialog.setVisible(false);
            putComFrm();
            frame.setVisible(true);
        }else if(frame.isVisible() && alwaysOnTop){
            frame.setVisible(false);
            putComDlg();
            dialog.setVisible(true);
        }else if(alwaysOnTop && !(communicator==null)){
            putComDlg();
        }else if(!(communicator==null)){
            putComFrm();
        }
        alwaysOnTopCheckBox.setSelected(alwaysOnTop);
    }
    /**
     * Both windows get the bounds so a later switch between them keeps the same geometry.
     */
    public void setBounds(int a, int b, int c, int d){
        dialog.setBounds(a, b, c, d);
        frame.setBounds(a, b, c, d);
    }
    public int getX(){
        return (alwaysOnTop? dialog.getX(): frame.getX());
    }
    public int getY(){
        return (alwaysOnTop? dialog.getY(): frame.getY());
    }
    public int getWidth(){
        return (alwaysOnTop? dialog.getWidth(): frame.getWidth());
    }
    public int getHeight(){
        return (alwaysOnTop? dialog.getHeight(): frame.getHeight());
    }
    public void setVisible(boolean b){
        if(alwaysOnTop){
            dialog.setVisible(b);
        }else{
            frame.setVisible(b);
        }
    }
    /**
     * Stored as one comma-separated string under the class name, for example "20,200,200,390" for
     * the initial bounds.
     */
    private void saveBounds(){
        int x=getX();
        int y=getY();
        int width=getWidth();
        int height=getHeight();
        String bounds=x + "," + y + "," + width + "," + height;
        DesignerResource.saveDialogBounds(getClass().getName(), bounds);
    }

    /**
     * Bounds are saved before the window is disposed, because the getters read them from that
     * window.
     */
    public void dispose(){
        saveBounds();
        if(alwaysOnTop){
            dialog.dispose();
        }else{
            frame.dispose();
        }
        // Lets callers learn through isContentsOn that the window has been closed.
        contentsOn=false;
    }

    public boolean isContentsOn(){
        return contentsOn;
    }
    public boolean isAlwaysOnTop(){
        return alwaysOnTop;
    }

    /**
     * With no top-level entries the window closes at once and only a message is shown; the tree is
     * then never styled or given listeners.
     */
    private void init(){
        buildTree();
        if(rootNode.getChildCount()>0){
            runTreeSelect();
        }else{
            emptyContents=true;
            dispose();
            JOptionPane.showMessageDialog(parent, JViewResource.getMessage("TABLE_CONTENTS_0"));
        }
    }

    private void buildTree(){
        TOCNode root = communicator.getDSTOC().getTOCNode();
        rootNode = new DefaultMutableTreeNode(root);
        tree = new JTree(rootNode);
        // The root wrapper is made even when the TOC root is null, so init can always count its
        // children and gets zero in that case.
        if(root!=null && root.getNodeCount()>0){
            for(int i=0; i<root.getNodeCount(); i++){
                addTocNode((TOCNode)root.getNode(i), rootNode);
            }
        }
    }
    /**
     * Recurses depth-first, so the Swing tree keeps the TOC's nesting and child order; null nodes
     * are skipped with their subtrees.
     */
    private void addTocNode(TOCNode node, DefaultMutableTreeNode father){
        if(node==null || father==null)    return;
        DefaultMutableTreeNode dtNode = new DefaultMutableTreeNode(node);
        father.add(dtNode);

        if(node.getNodeCount()>0){
            for(int i=0; i<node.getNodeCount(); i++){
                addTocNode((TOCNode)node.getNode(i), dtNode);
            }
        }
    }
    public boolean isbNull(){
        return emptyContents;
    }
    /**
     * The style values must be set before buildTOCNodeStyle, and the renderer is ready before the
     * tree is put into the scroll pane.
     */
    public void runTreeSelect() {
        ETOCTreeNodeRender fsNodeRender = new ETOCTreeNodeRender();
        applyStyle(fsNodeRender);
        fsNodeRender.buildTOCNodeStyle();
        tree.setCellRenderer(fsNodeRender);
        tree.setBackground(fsNodeRender.backgroundColor);
        tree.setRowHeight(fsNodeRender.getNodeHeight());
        scrollPane.setViewportView(tree);
        tree.setShowsRootHandles(true);
        expandTree(tree, (DefaultMutableTreeNode)(tree.getModel().getRoot()));
        tree.addMouseListener(this);
        tree.addTreeSelectionListener(this);
        tree.addKeyListener(this);
    }
    // Takes the font and colours from the TOC template, or from the TOC itself when it has none
    private void applyStyle(ETOCTreeNodeRender fsNodeRender) {
        DSTemplatible tem = communicator.getDSTOC().getTemplate();
        if(tem==null){
            DSTOC dstoc = communicator.getDSTOC();
            fsNodeRender.strike = ((Boolean) dstoc.getPropertyByName("StrikeOut").getObject()).booleanValue();
            fsNodeRender.underline = ((Boolean) dstoc.getPropertyByName("Underline").getObject()).booleanValue();
            fsNodeRender.italic = ((Boolean) dstoc.getPropertyByName("Italic").getObject()).booleanValue();
            fsNodeRender.bold = ((Boolean) dstoc.getPropertyByName("Bold").getObject()).booleanValue();
            fsNodeRender.hexColor = (Color) dstoc.getPropertyByName("Foreground").getObject();
            // Selected text is always drawn in white, whatever the TOC colours are.
            fsNodeRender.selectedColor = Color.white;
            fsNodeRender.fontName = (String) dstoc.getPropertyByName("FontFace").getObject();
            fsNodeRender.backgroundColor = (Color) dstoc.getPropertyByName("Background").getObject();
            Integer g = (Integer) dstoc.getPropertyByName("FontSize").getObject();
            // FontSize is stored in report units and converted to pixels here.
            fsNodeRender.fontSize = Unit.convertUnitToPixel(g.intValue());
        }else{
            fsNodeRender.strike = ((Boolean) tem.getPropertyByName("StrikeOut").getObject()).booleanValue();
            fsNodeRender.underline = ((Boolean) tem.getPropertyByName("Underline").getObject()).booleanValue();
            fsNodeRender.italic = ((Boolean) tem.getPropertyByName("Italic").getObject()).booleanValue();
            fsNodeRender.bold = ((Boolean) tem.getPropertyByName("Bold").getObject()).booleanValue();
            fsNodeRender.hexColor = (Color) tem.getPropertyByName("Foreground").getObject();
            fsNodeRender.selectedColor = Color.white;
            fsNodeRender.fontName = (String) tem.getPropertyByName("FontFace").getObject();
            fsNodeRender.backgroundColor = (Color) tem.getPropertyByName("Background").getObject();
            Integer g = (Integer) tem.getPropertyByName("FontSize").getObject();
            fsNodeRender.fontSize = Unit.convertUnitToPixel(g.intValue());
        }
    }

    /**
     * Counts every node under parent in a depth-first walk, starting from -1, then expands rows by
     * index. Expanding a row adds its children as new rows, so later indices reach deeper levels.
     * For a root with three descendants the count is 3 and rows 0, 1 and 2 are expanded.
     */
    public static void expandTree(JTree tree, DefaultMutableTreeNode parent){
        int rowCount=-1;
        Enumeration e = parent.depthFirstEnumeration();
        while(e.hasMoreElements()){
            e.nextElement();
            rowCount++;
        }
        for(int i=0; i<rowCount; i++)
            tree.expandRow(i);
    }

    //-----------------action listeners here-----------------------

    public void actionPerformed(ActionEvent e){
        Object source=e.getSource();
        if(source==goButton){
            // The Go button stays disabled until a selection event or key press, and a null
            // selection is ignored here.
            selectedNode=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if(selectedNode!=null)
                nodeAction(selectedNode);
        }else if(source==closeButton){
            dispose();
        }
    }

    /**
     * Enforces the initial size as a minimum. The listener is removed while the size is reset so
     * the setSize call does not re-enter this handler. For a width of 150 the difference is -50,
     * so the width goes back to 200 and the height is kept.
     */
    public void componentResized(ComponentEvent e) {
        int w = e.getComponent().getWidth() - INITW;
        int h = e.getComponent().getHeight() - INITH;
        if (w < 0 || h < 0) {
            e.getComponent().removeComponentListener(this);
            e.getComponent().setSize(w < 0 ? INITW : e.getComponent().getWidth(),
                                  h < 0 ? INITH : e.getComponent().getHeight());
            e.getComponent().addComponentListener(this);
        }
        e.getComponent().validate();
        e.getComponent().repaint();
    }

    public void componentMoved(ComponentEvent e){    }
    public void componentShown(ComponentEvent e){    }
    public void componentHidden(ComponentEvent e){    }

    /**
     * Enables Go only after a node has actually been selected.
     */
    public void valueChanged(TreeSelectionEvent event){
        if(event.getSource().equals(tree)){
            selectedNode=(DefaultMutableTreeNode)event.getPath().getLastPathComponent();
            if(selectedNode==null)    return;
            goButton.setEnabled(true);
        }
    }

    public void mouseClicked(MouseEvent e){
        // Requires at least two clicks; nodeAction returns on a null node, so a double-click with
        // no selection does nothing.
        if(e.getSource().equals(tree) && e.getClickCount()>=2){
            selectedNode=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            nodeAction(selectedNode);
        }
    }
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}

    public void itemStateChanged(ItemEvent event){
        if(event.getSource().equals(alwaysOnTopCheckBox)){
            // Switching moves the shared panes into the other window and hides the old one; its
            // bounds are copied over.
            alwaysOnTop=((JCheckBox)event.getSource()).isSelected();
            if(alwaysOnTop){
                putComDlg();
            }else{
                putComFrm();
            }
        }
    }

    public void keyPressed(KeyEvent e){
        if(e.getSource().equals(tree)){
            selectedNode=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            // Any key press on the tree enables Go, but only Enter with a node selected jumps to a
            // page.
            goButton.setEnabled(true);
            if(selectedNode!=null && (e.getKeyCode()==KeyEvent.VK_ENTER)){
                nodeAction(selectedNode);
            }
        }
    }
    public void keyReleased(KeyEvent e)
    {
    }
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Navigation happens only when the node wraps a TOC entry and a drill-down object was
     * supplied. A JRStopEngineException from the viewer is reported in an error dialog and
     * printed, and the page stays unchanged.
     */
    void nodeAction(DefaultMutableTreeNode node){
        if(node==null)    return;
        TOCNode tocNode=(TOCNode)node.getUserObject();
        if(tocNode==null)    return;

        if(drillDown==null)    return;
        int page=tocNode.getPage();
        try{
            viewer.toPage(page);
        }catch(JRStopEngineException ex){
            JOptionPane.showMessageDialog(parent, ex.getMessage(), JViewResource.getMessage("TV_ERROR"), JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }
}
