/*
 * Builds a Swing panel of Excel export settings: a version combo, three mutually exclusive format
 * radio buttons, and an expandable group of advanced print options. Several checkboxes that are
 * never shown act as the panel's state store. The radio buttons and the option button copy their
 * choice into them, and setEnabled reads them back to decide which controls are enabled. The
 * radio, option-button and checkbox listeners then call setEnabled(true), which also runs
 * updateOptionControls to refresh the option button's text and icon and which advanced controls
 * are visible. The addItem flag picks between two absolute layouts and decides whether the
 * run-linked-report checkbox is added and managed.
 */
package jet.cs.ui.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.util.APIConst;

public class ExcelPanel extends JPanel implements ActionListener
{
    /**
     * The option button's current text doubles as its toggle state, because its listener compares
     * the text against moreOptionText to decide which way to flip.
     */
    private String moreOptionText    = "More Options";
    private String lessOptionText    = "Less Options";
    private String moreOptionIcon   = "moreOption";
    private String lessOptionIcon   = "lessOption";

    public JLabel    labWordWrap       = new JLabel(JCliResource.getMessage("CS_MSG_198"));
    public JComboBox cbbWordWrap       = new JComboBox();
    /**
     * Never made visible; it records whether the Excel 2000 radio is chosen, and setEnabled uses
     * it to disable shapes, layout and the print header, footer and gridlines controls.
     */
    public JCheckBox chkExcel2000      = new JCheckBox(JCliResource.getMessage("CS_MSG_217")  , false);
    public JCheckBox chkHasShapes      = new JCheckBox(JCliResource.getMessage("CS_MSG_239"), false);
    /**
     * Hidden mirror of the report-format radio; while it is selected, setEnabled keeps
     * chkExcel2000 disabled.
     */
    public JCheckBox chkExcelLayout    = new JCheckBox("Report Format", false);
    /**
     * Hidden flag for whether the advanced options are expanded; updateOptionControls shows the
     * advanced controls only while it is both enabled and selected.
     */
    public JCheckBox chkAdvanced       = new JCheckBox("Advanced", false);
    public JTextField tfPrintHeader    = new JTextField();
    public JTextField tfPrintFooter    = new JTextField();
    public JLabel    labPrintHeader    = new JLabel("Print Page Header:");
    public JLabel    labPrintFooter    = new JLabel("Print Page Footer:");
    public JLabel    labExcelVersion   = new JLabel(JCliResource.getMessage("CS_MSG_285"));
    public JComboBox cbbExcelVersion   = new JComboBox();
    public JLabel    labFormat         = new JLabel(JCliResource.getMessage("CS_MSG_288"));

    public ButtonGroup excelRadioGroup = new ButtonGroup();

    public JRadioButton radioExcelLayout = new JRadioButton("Report Format", false);

    public JRadioButton radioExcel2000   = new JRadioButton(JCliResource.getMessage("CS_MSG_217")      , false);
    public JRadioButton radioExcelNormal = new JRadioButton("Column Format", false);

    public JButton optionButton        = new JButton(moreOptionText, new ImageIcon(JCliResource.getImage(moreOptionIcon)));

    public JCheckBox chkHasGridlines   = new JCheckBox("Print Gridlines", false);
    public JCheckBox chkRunLink   = new JCheckBox("Run Linked Report", false);

    /**
     * When true, the wider-label layout is used and chkRunLink is neither added to the panel nor
     * updated by setEnabled or updateOptionControls.
     */
    private boolean  addItem = false;
    public ExcelPanel() {
    	layoutComponents();
    }
    public ExcelPanel(boolean addItem) {
    	this.addItem = addItem;
    	layoutComponents();
    }
    
    private void layoutComponents() {
        // A null layout means every component needs explicit bounds; rows sit 25 pixels apart,
        // starting with the version row at y 0 and the format row at y 25.
        setLayout(null);

        excelRadioGroup.add(radioExcelLayout);
        excelRadioGroup.add(radioExcel2000);
        excelRadioGroup.add(radioExcelNormal);

        if (addItem) {
        	radioExcelLayout.setBounds(      80,  25, 105, 20);
        	radioExcelNormal.setBounds(   185,  25, 110, 20);
            radioExcel2000.setBounds(      295,  25, 100, 20);
            optionButton.setBounds(       0,   50, 150, 20);
        } else {
            radioExcelLayout.setBounds(      80,  25, 105, 20);
        	radioExcelNormal.setBounds(   185,  25, 110, 20);
            radioExcel2000.setBounds(      295,  25, 100, 20);
            optionButton.setBounds(       0,   50, 150, 20);
        }
        
        // This hides the button only until initSelections runs setEnabled(true), after which
        // updateOptionControls shows it whenever chkAdvanced is enabled.
        optionButton.setVisible(false);
        optionButton.setHorizontalTextPosition(AbstractButton.LEFT);

        radioExcelLayout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                // Copies the radio's state into the hidden layout flag and clears the Excel 2000
                // flag, so the report format and Excel 2000 are never both recorded.
                chkExcelLayout.setSelected(radioExcelLayout.isSelected());
                chkExcel2000.setSelected(false);
                setEnabled(true);
            }
        });

        radioExcelNormal.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
            	if(radioExcelNormal.isSelected()) {
	                chkExcelLayout.setSelected(false);
	                chkExcel2000.setSelected(false);
	                setEnabled(true);
            	}
            }
        });

        radioExcel2000.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
            	// Only the Excel 2000 flag is updated here, so chkExcelLayout keeps whatever value
            	// it had before.
            	chkExcel2000.setSelected(radioExcel2000.isSelected());
                setEnabled(true);
            }
        });

        optionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                // Flips between the expanded and collapsed states. For example, clicking while the
                // button reads "More Options" sets chkAdvanced, and the following setEnabled(true)
                // makes the header, footer, word-wrap, shapes and gridlines controls visible.
                if(optionButton.getText().equals(moreOptionText)) {
                	optionButton.setText(lessOptionText);
                    optionButton.setIcon(new ImageIcon(JCliResource.getImage(lessOptionIcon)));
                    chkAdvanced.setSelected(true);
                } else {
                	optionButton.setText(moreOptionText);
                    optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionIcon)));
                    chkAdvanced.setSelected(false);
                }
                setEnabled(true);
            }
        });

        chkExcel2000.setVisible(false);
        chkExcelLayout.setVisible(false);
        chkAdvanced.setVisible(false);
        chkHasShapes.setVisible(false);
        labPrintHeader.setVisible(false);
        tfPrintHeader.setVisible(false);
        labPrintFooter.setVisible(false);
        tfPrintFooter.setVisible(false);
        labWordWrap.setVisible(false);
        cbbWordWrap.setVisible(false);
        chkHasGridlines.setVisible(false);
        // Advanced controls start hidden; updateOptionControls later decides their visibility from
        // chkAdvanced.
        if(!addItem)
        	chkRunLink.setVisible(false);

        if (addItem) {
            labExcelVersion.setBounds(0,  0, 80, 20);
            cbbExcelVersion.setBounds(109, 0, 270, 20);
            labFormat.setBounds(0, 25, 80, 20);
            chkHasShapes.setBounds(0, 80, 220, 20);  
            labPrintHeader.setBounds(5,  105, 120, 20);
            tfPrintHeader.setBounds(110, 105, 270, 20);
            labPrintFooter.setBounds(5,  130, 120, 20);
            tfPrintFooter.setBounds(110, 130, 270, 20);
            labWordWrap.setBounds(5,  155, 120, 20);
            cbbWordWrap.setBounds(110, 155, 270, 20);
            chkHasGridlines.setBounds(0,  180, 148, 20);
        } else {
            labExcelVersion.setBounds(0,  0, 80, 20);
            cbbExcelVersion.setBounds(80, 0, 300, 20);
            labFormat.setBounds(0, 25, 80, 20);
            chkHasShapes.setBounds(0, 80, 148, 20);
            labPrintHeader.setBounds(5,  105, 100, 20);
            tfPrintHeader.setBounds(110, 105, 270, 20);
            labPrintFooter.setBounds(5,  130, 100, 20);
            tfPrintFooter.setBounds(110, 130, 270, 20);
            labWordWrap.setBounds(5,  155, 100, 20);
            cbbWordWrap.setBounds(110, 155, 270, 20);
            chkHasGridlines.setBounds(0,  180, 148, 20);
			chkRunLink.setBounds(0,  203, 148, 20);
        }

        // These hidden checkboxes share the panel's actionPerformed, so a change to any of them
        // recomputes enablement.
        chkExcelLayout.addActionListener(this);
        chkExcel2000.addActionListener(this);
        chkAdvanced.addActionListener(this);

        // Fills the word-wrap choices in array order, so each combo index matches the same index
        // in APIConst.WordWrapID.
        for(int i = 0; i < APIConst.WordWrapID.length; i ++)
            cbbWordWrap.addItem(APIConst.WordWrapID[i]);


        cbbExcelVersion.addItem(JCliResource.getMessage("CS_MSG_286"));
        cbbExcelVersion.addItem(JCliResource.getMessage("CS_MSG_287"));

        // The index is set before the listener below is attached, so the listener does not run at
        // construction and the Excel 2000 radio starts visible.
        cbbExcelVersion.setSelectedIndex(1);
        // The first version entry has no Excel 2000 format; fall back to report format
        cbbExcelVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	if(cbbExcelVersion.getSelectedIndex() == 0) {
            		// doClick fires the report-format radio's own listener, which sets the layout
            		// flag and clears the Excel 2000 flag before that radio is hidden.
            		if(radioExcel2000.isSelected())
            			radioExcelLayout.doClick();
            		radioExcel2000.setVisible(false);
            	} else {
            		radioExcel2000.setVisible(true);
            	}
            }
        });


        add(labExcelVersion);
        add(cbbExcelVersion);
        add(labFormat);
        add(labWordWrap);
        add(cbbWordWrap);
        add(chkExcel2000);
        add(chkHasShapes);
        add(chkExcelLayout);
        add(chkAdvanced);
        add(labPrintHeader);
        add(tfPrintHeader);
        add(labPrintFooter);
        add(tfPrintFooter);
        add(radioExcelLayout);
        add(radioExcel2000);
        add(radioExcelNormal);
        add(optionButton);
        add(chkHasGridlines);
        if(!addItem)
        	add(chkRunLink);

        // Runs last, after every component is added and every listener is registered, so the
        // setEnabled call it makes sees the full set of controls.
        initSelections();
    }

    private void initSelections() {
        // Selecting a radio programmatically does not fire its action listener, so the hidden
        // layout flag is set directly to match the default radio.
        chkExcelLayout.setSelected(true);
        chkAdvanced.setSelected(false);
        radioExcelLayout.setSelected(true);
        setEnabled(true);
    }

    /**
     * Enablement is derived from the hidden flags rather than stored. For example, with Excel 2000
     * chosen and advanced expanded, setEnabled(true) disables shapes, layout and the header,
     * footer and gridlines controls, while word wrap stays enabled.
     */
    public void setEnabled(boolean enabled) {
        labExcelVersion.setEnabled(enabled);
        cbbExcelVersion.setEnabled(enabled);
        labFormat.setEnabled(enabled);
        labWordWrap.setEnabled(enabled);
        cbbWordWrap.setEnabled(enabled);
        radioExcelLayout.setEnabled(enabled);
        radioExcel2000.setEnabled(enabled);
        radioExcelNormal.setEnabled(enabled);
        chkExcel2000.setEnabled(enabled && !chkExcelLayout.isSelected());
        chkHasShapes.setEnabled(enabled && !chkExcel2000.isSelected());
        // Must come before the lines below, because they and updateOptionControls read
        // chkAdvanced.isEnabled().
        chkAdvanced.setEnabled(enabled);
        chkExcelLayout.setEnabled(enabled && !chkExcel2000.isSelected());
        labPrintHeader.setEnabled(enabled && chkAdvanced.isSelected() && chkAdvanced.isEnabled() && !chkExcel2000.isSelected());
        tfPrintHeader.setEnabled(enabled && chkAdvanced.isSelected() && chkAdvanced.isEnabled() && !chkExcel2000.isSelected());
        labPrintFooter.setEnabled(enabled && chkAdvanced.isSelected() && chkAdvanced.isEnabled() && !chkExcel2000.isSelected());
        tfPrintFooter.setEnabled(enabled && chkAdvanced.isSelected() && chkAdvanced.isEnabled() && !chkExcel2000.isSelected());
        chkHasGridlines.setEnabled(enabled && chkAdvanced.isSelected() && chkAdvanced.isEnabled() && !chkExcel2000.isSelected());
        if(!addItem)
        	chkRunLink.setEnabled(enabled && chkAdvanced.isSelected() && chkAdvanced.isEnabled());
        // Called last so that visibility and the option button's label follow the enablement just
        // computed.
        updateOptionControls();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // The source is not examined; any change in the hidden flags leads to the same full
        // recomputation.
        setEnabled(true);
    }       
    
    // Shows the advanced controls only while the advanced options are expanded
    private void updateOptionControls() {
    	// Resets the text and icon from chkAdvanced on every call, so the button label always
    	// matches the expanded state after any setEnabled.
    	optionButton.setVisible(chkAdvanced.isEnabled());

        if(chkAdvanced.isSelected()) {
    		optionButton.setText(lessOptionText);
            optionButton.setIcon(new ImageIcon(JCliResource.getImage(lessOptionIcon)));
        } else {
        	optionButton.setText(moreOptionText);
            optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionIcon)));
        }
        
        chkHasShapes.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        labPrintHeader.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        tfPrintHeader.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        labPrintFooter.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        tfPrintFooter.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        labWordWrap.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        cbbWordWrap.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        chkHasGridlines.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
        if(!addItem)
        	chkRunLink.setVisible(chkAdvanced.isEnabled() && chkAdvanced.isSelected());
    }
}
