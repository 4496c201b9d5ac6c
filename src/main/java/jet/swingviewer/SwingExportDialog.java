/*
 * A modal Swing dialog where the user ticks one or more export formats in a check list, sets
 * options for each on its own panel, and confirms with OK. Check list events reach
 * itemStateChanged: a tick swaps the visible options panel through showPane, enables that format's
 * controls and records a per-format flag, while merely selecting an entry only swaps panels. On OK
 * the PDF password pair is checked first, then updateFileNames builds a file name for every ticked
 * format and the dialog is disposed, so callers read isOk and the getters once the dialog has
 * closed. All options panels sit at the same absolute position, and only one is visible at a time.
 * Two PlainDocument subclasses filter typing in the delimiter and image-quality fields and also
 * update dialog state.
 */
package jet.swingviewer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jet.JViewResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ExcelPanel;
import jet.util.JHelp;

/**
 * The dialog is its own listener for the three buttons, for the delimited and user-density check
 * boxes, and for both tick and selection events from the format check list.
 */
public class SwingExportDialog extends JDialog implements ActionListener, ItemListener, CheckListSelectionListener {
    /**
     * Each format constant is a distinct power of two, so several can be combined with | into the
     * single int that setStatus tests bit by bit.
     */
    public static final int EXPORTTORESULT = 2;
    public static final int EXPORTTOHTML = 4;
    public static final int EXPORTTOPDF = 8;
    public static final int EXPORTTOTEXT = 16;
    public static final int EXPORTTOPS = 32;
    public static final int EXPORTTOXLS = 64;
    public static final int EXPORTTORTF = 128;
    public static final int EXPORTTOXML = 256;

    /**
     * Built in initLayout by createCheckList, with one CheckData entry per format; the entry
     * labels are the keys that showPane and itemStateChanged compare against.
     */
    private CheckList checkList = null;
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private JButton helpButton = new JButton("Help");

    // Properties of rst and xml export
    private JLabel rstFileLabel = new JLabel("Result File Name:");
    private JTextField rstFileField = new JTextField();
    private JLabel xmlFileLabel = new JLabel("XML File Name:");
    private JLabel baseXsdLabel = new JLabel("Base xsd:");
    private JTextField baseXsdField = new JTextField();
    private JCheckBox onlyDataCheck = new JCheckBox("Only Data");

    private JTextField xmlFileField = new JTextField();
    // Excel Option
    private JLabel excelFileLabel = new JLabel("Excel File Name:");
    private JTextField xlsFileField = new JTextField();
    /**
     * Stays null until createExcelPanel runs, and every Excel getter and setExcelEnabled
     * dereferences it, so they depend on createPanels having run first.
     */
    private ExcelPanel excelPanel = null;

    // Properties of html export
    private JLabel htmlFileLabel = new JLabel("HTML File Name:");
    private JLabel useChartLabel = new JLabel("Use Chart:");
    private JLabel browserLabel = new JLabel("Browser:");
    private JLabel overflowLabel = new JLabel("Text Overflow:");
    private JLabel resolutionLabel = new JLabel("Resolution:");
    private JCheckBox htmlNoMarginCheck = new JCheckBox("No Margin");
    private JComboBox browserCombo = new JComboBox();
    private JCheckBox absoluteCheck = new JCheckBox("Absolute");
    private JComboBox overflowCombo = new JComboBox();
    private JRadioButton appletChartRadio = new JRadioButton("Applet Chart");

    private JRadioButton imageChartRadio = new JRadioButton("Image Chart");
    private JComboBox chartFormatCombo = new JComboBox();
    private JCheckBox hyperlinkCheck = new JCheckBox("Hyperlink");
    private JCheckBox drilldownFileCheck = new JCheckBox("Drilldown File");

    private JCheckBox singleFileCheck = new JCheckBox("Single File");
    private JTextField htmlResolutionField = new JTextField();
    private JCheckBox pageNumberCheck = new JCheckBox("Page Number");
    private JTextField htmlFileField = new JTextField();

    // pdf properties
    private JLabel pdfFileLabel = new JLabel("PDF File Name:");
    private JRadioButton vectorGraphicsRadio = new JRadioButton("Generate charts and barcodes using vector graphics");

    /**
     * Percent text shown beside the slider; its CompressValueDocument limits what can be typed,
     * and the slider listener rewrites it on every move.
     */
    JTextField txtImgQuality = new JTextField();
    JLabel pdfLabel2 = new JLabel("%");
    private JCheckBox pdfNoMarginCheck = new JCheckBox("No Margin");
    private JRadioButton imagesRadio = new JRadioButton("Generate charts and barcodes using images (recommended)");
    private JCheckBox compressImageCheck = new JCheckBox("Compress Image");
    /**
     * Image quality slider with the JSlider default range of 0 to 100; isPdfCompressImage reads
     * its value directly.
     */
    JSlider pdfSlider1 = new JSlider();
    private JCheckBox tocCheck = new JCheckBox("TOC");
    private JCheckBox pdfDrilldownCheck = new JCheckBox("Drilldown");
    private JTextField pdfFileField = new JTextField();
    /**
     * The Encrypt box decides whether checkPdfPW compares the two password fields; its listener
     * and setPdfEnabled use it to enable the password fields.
     */
    public JCheckBox chkPdfPassword = new JCheckBox("Encrypt", false);
    public JLabel labPdfPassword = new JLabel("Enter Password ");
    public JLabel labPdfConPassword = new JLabel("Confirm Password ");
    public JPasswordField vePdfPassword = new JPasswordField();
    public JPasswordField vePdfConPassword = new JPasswordField();

    // Properties of post script
    private JLabel psFileLabel = new JLabel("PS File Name:");
    private JCheckBox psNoMarginCheck = new JCheckBox("No Margin");
    private JTextField psFileField = new JTextField();

    //Properties of Text
    private JLabel textFileLabel = new JLabel("Text File Name:");
    private JLabel horizontalDensityLabel = new JLabel("Horizontal Density:");

    private JLabel verticalDensityLabel = new JLabel("Vertical Density:");

    private JLabel formatLabel = new JLabel("Format:");
    JLabel textLabel6 = new JLabel("Delimiter:");
    JComboBox textFormat = new JComboBox();
    JTextField textDelimiter = new JTextField();
    private JTextField textFileField = new JTextField();
    private JCheckBox headerFooterCheck = new JCheckBox("Header and Footer");
    private JCheckBox delimitedCheck = new JCheckBox("Delimited Format");
    private JCheckBox userDensityCheck = new JCheckBox("User Define Density");
    private JCheckBox quoteMarkCheck = new JCheckBox("Keep Quote Mark");
    private JCheckBox compressTextCheck = new JCheckBox("Compress");
    private JTextField charHeightField = new JTextField();
    private JTextField charWidthField = new JTextField();
    private JCheckBox repeatLastCheck = new JCheckBox("Repeat Last Column Value If Null");
    private JRadioButton windowsEolRadio = new JRadioButton("Windows End-of-line (CR-LF)");
    private JRadioButton unixEolRadio = new JRadioButton("Unix End-of-line (LF)");

    /**
     * Holds the user-density controls for fixed-layout text; it shares its position with
     * standardPanel, and the delimited box shows one and hides the other.
     */
    private JPanel unstandardPanel = new JPanel();
    /**
     * Holds the delimiter controls for delimited text; it starts hidden because the delimited box
     * starts unticked.
     */
    private JPanel standardPanel = new JPanel();

    // Properties of rtf export
    private JLabel rtfFileLabel = new JLabel("RTF File Name:");
    private JCheckBox rtfNoMarginCheck = new JCheckBox("No Margin");
    private JTextField rtfFileField = new JTextField();

    /**
     * The file name fields stay null until OK is pressed, and they stay null for any format that
     * is not ticked and after Cancel.
     */
    private String rstFileName;
    private String htmlFileName;
    private String pdfFileName;
    private String textFileName;
    private String psFileName;
    private String xlsFileName;
    private String rtfFileName;
    /**
     * Makes the images and vector-graphics radios mutually exclusive for the PDF mode.
     */
    private ButtonGroup formatGroup = new ButtonGroup();
    private String xmlFileName;

    /**
     * Set only when OK passes the password check, so it stays false after Cancel or after the
     * window is closed.
     */
    private boolean okClicked;
    /**
     * Current text delimiter; the format combo listener and DelimiterDocument both write it, and
     * it starts as a comma to match the CSV entry at index 0.
     */
    char delimiter;

    /**
     * Mirrors whether PDF is ticked; every compress and password control is enabled from a flag
     * ANDed with this, so none of them can be active while PDF is off.
     */
    boolean bPdf;
    /**
     * Tracks the Compress Image box through its listener; setPdfEnabled combines it with bPdf.
     */
    boolean bCompressImage;
    /**
     * Last quality value written by the slider listener, or -1 when the compress box listener sees
     * the box cleared.
     */
    int isCompress;

    /**
     * Filled by checkPdfPW only when Encrypt is ticked and both entries match; getPdfPassword
     * returns it.
     */
    private String pdfPassword;
    /**
     * Tracks the Encrypt box through its listener; setPdfEnabled combines it with bPdf to enable
     * the password fields.
     */
    boolean bPdfPassword;

    /**
     * When true, initLayout leaves the Help button off the content pane.
     */
    boolean isInApplet = false;

    /**
     * Takes the owner frame and whether the dialog runs inside an applet, which decides whether
     * Help is shown.
     */
    public SwingExportDialog(JFrame f, boolean isInApplet) {
        super(f);
        setModal(true);
        this.isInApplet = isInApplet;
        bCompressImage = true;
        bPdfPassword = true;
        bPdf = false;
        okClicked = false;
        delimiter = ',';
        // The layout must exist before show, because show displays the window.
        initLayout();
        // The dialog is modal, so show blocks until actionPerformed disposes it; once the
        // constructor returns, the user's choices can be read from the getters.
        show();
    }

    /**
     * Enables or disables each format's controls from one bit mask. For example, use =
     * EXPORTTORESULT | EXPORTTOPDF = 2 + 8 = 10 enables only the result and PDF controls, and
     * every other format is disabled.
     */
    public void setStatus(int use) {
        setRstEnabled((use & EXPORTTORESULT) != 0);
        setHtmlEnabled((use & EXPORTTOHTML) != 0);
        setPdfEnabled((use & EXPORTTOPDF) != 0);
        setTextEnabled((use & EXPORTTOTEXT) != 0);
        setPsEnabled((use & EXPORTTOPS) != 0);
        setExcelEnabled((use & EXPORTTOXLS) != 0);
        setRtfEnabled((use & EXPORTTORTF) != 0);
        setXmlEnabled((use & EXPORTTOXML) != 0);
    }

    /**
     * True means the images mode is chosen; false means vector graphics.
     */
    public boolean isPdfSimPrintMode() {
        return imagesRadio.isSelected();
    }

    public boolean isShowPageNumber() {
        return pageNumberCheck.isSelected();
    }

    public boolean doRepeat() {
        return repeatLastCheck.isSelected();
    }

    public boolean bTxtCompress() {
        return compressTextCheck.isSelected();
    }

    /**
     * Returns the selected index of the word-wrap combo inside ExcelPanel, not a boolean.
     */
    public int isXlsWordWrap() {
        return excelPanel.cbbWordWrap.getSelectedIndex();
    }

    /**
     * Parses the typed resolution; an empty or non-numeric entry such as "abc" yields -1.
     */
    public int getHtmlResolution() {
        try {
            return Integer.parseInt(htmlResolutionField.getText());
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isSingleFile() {
        return singleFileCheck.isSelected();
    }

    public boolean forWindows() {
        return windowsEolRadio.isSelected();
    }

    public boolean isQuoteMark() {
        return quoteMarkCheck.isSelected();
    }

    /**
     * Returns -1 unless User Define Density is ticked and the height field holds an integer, so
     * callers can treat -1 as meaning no user density.
     */
    public int getCharHeight() {
        if (userDensityCheck.isSelected()) {
            try {
                return Integer.parseInt(charHeightField.getText());
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Same rule as getCharHeight, applied to the width field.
     */
    public int getCharWidth() {
        if (userDensityCheck.isSelected()) {
            try {
                return Integer.parseInt(charWidthField.getText());
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Text that is not delimited is the fixed-layout form whose density controls sit in
     * unstandardPanel.
     */
    public boolean isNormalText() {
        return !delimitedCheck.isSelected();
    }

    public boolean isDrilldown() {
        return drilldownFileCheck.isSelected();
    }

    public boolean isShowHyperlink() {
        return hyperlinkCheck.isSelected();
    }

    public boolean isRtfNoMargin() {
        return rtfNoMarginCheck.isSelected();
    }

    /**
     * Returns a constant, with no control behind it.
     */
    public boolean isGifTrans() {
        return false;
    }

    /**
     * Gives ',' for CSV, a tab for tab-delimited, or the single character accepted by
     * DelimiterDocument for the custom format.
     */
    public char getDelimiter() {
        return delimiter;
    }

    public boolean isDrilldownPdf() {
        return pdfDrilldownCheck.isSelected();
    }

    public boolean isTocPdf() {
        return tocCheck.isSelected();
    }

    /**
     * Returns the slider position from 0 to 100 when Compress Image is ticked, and -1 otherwise.
     */
    public int isPdfCompressImage() {
        if (compressImageCheck.isSelected()) {
            return pdfSlider1.getValue();
        } else {
            return -1;
        }
    }

    /**
     * With Encrypt ticked, the password is stored only when both fields match; a mismatch shows a
     * warning dialog and returns false, which keeps the export dialog open on OK. With Encrypt
     * unticked it returns true and leaves pdfPassword unchanged.
     */
    public boolean checkPdfPW() {
        String password = vePdfPassword.getText();
        String confirmPassword = vePdfConPassword.getText();
        if (chkPdfPassword.isSelected()) {
            if (password.equals(confirmPassword)) {
                pdfPassword = password;
                return true;
            } else {
                JOptionPane.showMessageDialog(new Frame(), "Please confirm password.", "Warning", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Runs checkPdfPW again, so a mismatch shows the warning once more and returns null; null is
     * also returned whenever Encrypt is unticked.
     */
    public String getPdfPassword() {
        if (chkPdfPassword.isSelected()) {
            if (checkPdfPW()) {
                return pdfPassword;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean isChartApplet() {
        return appletChartRadio.isSelected();
    }

    /**
     * The index refers to the CSUtil.CHART_FORMAT_TYPE entries loaded into the combo in
     * createHtmlPanel.
     */
    public int getHtmlChartFormat() {
        return chartFormatCombo.getSelectedIndex();
    }

    /**
     * 0 stands for VISIBLE and 1 for HIDDEN, following the order of the items added in
     * createHtmlPanel.
     */
    public int getOverflow() {
        return overflowCombo.getSelectedIndex();
    }

    public boolean hasHeadFoot() {
        return headerFooterCheck.isSelected();
    }

    public boolean getAbsolute() {
        return absoluteCheck.isSelected();
    }

    public boolean isDataOnly() {
        return onlyDataCheck.isSelected();
    }

    /**
     * 0 stands for IE and 1 for Firefox, following the order of the items added in
     * createHtmlPanel.
     */
    public int getBrowser() {
        return browserCombo.getSelectedIndex();
    }

    /**
     * Returns a constant -1; the HTML resolution typed by the user comes from getHtmlResolution.
     */
    public int getResolution() {
        return -1;
    }

    public boolean isOk() {
        return okClicked;
    }

    public boolean isDhtml() {
        return false;
    }

    /**
     * The file name getters return what updateFileNames stored on OK, and null for formats that
     * were not ticked.
     */
    public String getPsFileName() {
        return psFileName;
    }

    public String getRstFileName() {
        return rstFileName;
    }

    public String getXlsFileName() {
        return xlsFileName;
    }

    public String getHtmlFileName() {
        return htmlFileName;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    /**
     * Reads the field live, so unlike the file name getters it is not cleared when XML is
     * unticked.
     */
    public String getXSFileName() {
        return baseXsdField.getText();
    }

    /**
     * Excel getters from here down read controls owned by ExcelPanel, so excelPanel must have been
     * built.
     */
    public int getExcelVersion() {
        return excelPanel.cbbExcelVersion.getSelectedIndex();
    }

    public boolean isExcel2000() {
        return excelPanel.chkExcel2000.isSelected();
    }

    public boolean isExcelLayout() {
        return excelPanel.chkExcelLayout.isSelected();
    }

    public boolean hasShapes() {
        return excelPanel.chkHasShapes.isSelected();
    }

    public boolean isExcelAdvanced() {
        return excelPanel.chkAdvanced.isSelected();
    }

    public String printPageHeader() {
        return excelPanel.tfPrintHeader.getText();
    }

    public String printPageFooter() {
        return excelPanel.tfPrintFooter.getText();
    }

    public boolean printGridlines() {
        return excelPanel.chkHasGridlines.isSelected();
    }

    public boolean isHtmlNoMargin() {
        return htmlNoMarginCheck.isSelected();
    }

    public boolean isPdfNoMargin() {
        return pdfNoMarginCheck.isSelected();
    }

    public boolean isPsNoMargin() {
        return psNoMarginCheck.isSelected();
    }

    public String getTextFileName() {
        return textFileName;
    }

    public String getRtfFileName() {
        return rtfFileName;
    }

    public String getXMLFileName() {
        return xmlFileName;
    }

    /**
     * Disables every format's controls, leaving the dialog with nothing ticked; the per-format
     * flags keep their false initial values.
     */
    private void resetEnabled() {

        setTextEnabled(false);
        setRstEnabled(false);
        setHtmlEnabled(false);
        setPdfEnabled(false);
        setPsEnabled(false);
        setExcelEnabled(false);
        setRtfEnabled(false);
        setXmlEnabled(false);
    }

    /**
     * Focus goes to the file field only when enabling, so the field the user is about to fill gets
     * focus.
     */
    private void setXmlEnabled(boolean b) {
        onlyDataCheck.setEnabled(b);
        xmlFileLabel.setEnabled(b);
        xmlFileField.setEnabled(b);
        baseXsdLabel.setEnabled(b);
        baseXsdField.setEnabled(b);
        if (b) {
            xmlFileField.requestFocus();
        }
    }

    /**
     * Recomputes the text controls from b and the current state of the delimited and density
     * boxes, and resets some selections as it goes.
     */
    private void setTextEnabled(boolean b) {
        textFileLabel.setEnabled(b);
        textFileField.setEnabled(b);
        delimitedCheck.setEnabled(b);
        // User density applies only to fixed-layout text, so it stays disabled while Delimited
        // Format is ticked.
        userDensityCheck.setEnabled(b && (!delimitedCheck.isSelected()));
        compressTextCheck.setEnabled(b);
        textFileField.requestFocus();

        // The delimited-only controls are active only when text export is on and Delimited Format
        // is ticked.
        boolean delimitEnable = b && delimitedCheck.isSelected();
        repeatLastCheck.setEnabled(delimitEnable);
        // Keep Quote Mark is ticked by default whenever the delimited controls become active, and
        // cleared otherwise.
        quoteMarkCheck.setSelected(delimitEnable);
        quoteMarkCheck.setEnabled(delimitEnable);
        headerFooterCheck.setEnabled(b);
        // Header and Footer and the Windows line ending are selected as defaults each time text
        // export is enabled.
        headerFooterCheck.setSelected(b);
        windowsEolRadio.setEnabled(b);
        windowsEolRadio.setSelected(b);
        unixEolRadio.setEnabled(b);
        formatLabel.setEnabled(delimitEnable);
        textFormat.setEnabled(delimitEnable);
        // Only the custom format at index 2 allows a typed delimiter; CSV and tab use fixed
        // characters set by the combo listener.
        if (delimitEnable) {
            if (textFormat.getSelectedIndex() == 2) {
                textDelimiter.setEnabled(true);
                textLabel6.setEnabled(true);
            } else {
                textDelimiter.setEnabled(false);
                textLabel6.setEnabled(false);
            }
        }

        // The density fields follow the box's enabled and ticked states together, so they turn off
        // either when delimited is chosen or when the box is cleared.
        boolean usrDef = userDensityCheck.isEnabled() && userDensityCheck.isSelected();
        charHeightField.setEnabled(usrDef);
        charWidthField.setEnabled(usrDef);
        horizontalDensityLabel.setEnabled(usrDef);
        verticalDensityLabel.setEnabled(usrDef);
    }

    /**
     * Applies the same single-file rule as the singleFileCheck listener, so the page-number and
     * hyperlink boxes are correct even when the format is ticked after the single-file box
     * changed.
     */
    private void setHtmlEnabled(boolean b) {
        htmlFileField.setEnabled(b);
        singleFileCheck.setEnabled(b);
        if (b) {
            // Hyperlink and Page Number only make sense for single-file output, so they are
            // enabled and ticked together with it and cleared otherwise.
            if (singleFileCheck.isSelected()) {
                pageNumberCheck.setSelected(true);
                pageNumberCheck.setEnabled(true);
                hyperlinkCheck.setEnabled(true);
                hyperlinkCheck.setSelected(true);
            } else {
                pageNumberCheck.setSelected(false);
                pageNumberCheck.setEnabled(false);
                hyperlinkCheck.setEnabled(false);
                hyperlinkCheck.setSelected(false);
            }
            // The chart format combo is active only for image charts.
            if (imageChartRadio.isSelected()) {
                chartFormatCombo.setEnabled(true);
            } else {
                chartFormatCombo.setEnabled(false);
            }
        } else {
            // When the format is disabled, the dependent boxes are cleared as well as disabled.
            pageNumberCheck.setSelected(b);
            pageNumberCheck.setEnabled(b);
            hyperlinkCheck.setEnabled(b);
            hyperlinkCheck.setSelected(b);
            chartFormatCombo.setEnabled(b);
        }
        drilldownFileCheck.setEnabled(b);
        appletChartRadio.setEnabled(b);
        // Enabling HTML selects the applet chart radio; through the button group this clears the
        // image radio, whose listener then disables the chart format combo.
        appletChartRadio.setSelected(b);
        imageChartRadio.setEnabled(b);
        absoluteCheck.setSelected(b);
        absoluteCheck.setEnabled(b);
        browserCombo.setEnabled(b);
        htmlNoMarginCheck.setEnabled(b);

        overflowCombo.setEnabled(b);
        htmlResolutionField.setEnabled(b);

        useChartLabel.setEnabled(b);
        htmlFileLabel.setEnabled(b);
        browserLabel.setEnabled(b);
        overflowLabel.setEnabled(b);
        resolutionLabel.setEnabled(b);
        if (b) {
            htmlFileField.requestFocus();
        }
    }

    private void setPsEnabled(boolean b) {
        psFileLabel.setEnabled(b);
        psFileField.setEnabled(b);
        psNoMarginCheck.setEnabled(b);
        if (b) {
            psFileField.requestFocus();
        }
    }

    /**
     * Records the PDF state in bPdf before deriving the compress and password controls, because
     * each of those is enabled from a flag ANDed with bPdf.
     */
    private void setPdfEnabled(boolean pdfEnabled) {
        pdfFileLabel.setEnabled(pdfEnabled);
        tocCheck.setEnabled(pdfEnabled);
        compressImageCheck.setEnabled(pdfEnabled);
        pdfDrilldownCheck.setEnabled(pdfEnabled);
        pdfNoMarginCheck.setEnabled(pdfEnabled);
        pdfFileField.setEnabled(pdfEnabled);
        vectorGraphicsRadio.setEnabled(pdfEnabled);
        imagesRadio.setEnabled(pdfEnabled);

        // Must be set before the derived enable calls below, since they read it.
        bPdf = pdfEnabled;

        chkPdfPassword.setEnabled(pdfEnabled);
        if (pdfEnabled) {
            pdfFileField.requestFocus();
            // Each time PDF is ticked, the mode resets to images.
            imagesRadio.setSelected(true);

            // For example, with PDF ticked and bCompressImage true the slider, percent field and %
            // label are enabled; if either flag is false all three are disabled.
            pdfSlider1.setEnabled(bCompressImage && bPdf);
            txtImgQuality.setEnabled(bCompressImage && bPdf);
            pdfLabel2.setEnabled(bCompressImage && bPdf);

            vePdfPassword.setEnabled(bPdfPassword && bPdf);
            vePdfConPassword.setEnabled(bPdfPassword && bPdf);
            vePdfPassword.enableInputMethods(bPdfPassword && bPdf);
            vePdfConPassword.enableInputMethods(bPdfPassword && bPdf);
            labPdfPassword.setEnabled(bPdfPassword && bPdf);
            labPdfConPassword.setEnabled(bPdfPassword && bPdf);
        } else {
            // Here bPdf is false, so these calls disable every compress and password control
            // whatever the two flags hold.
            pdfSlider1.setEnabled(bCompressImage && bPdf);
            txtImgQuality.setEnabled(bCompressImage && bPdf);
            pdfLabel2.setEnabled(bCompressImage && bPdf);
            vePdfPassword.setEnabled(bPdfPassword && bPdf);
            vePdfConPassword.setEnabled(bPdfPassword && bPdf);
            vePdfPassword.enableInputMethods(bPdfPassword && bPdf);
            vePdfConPassword.enableInputMethods(bPdfPassword && bPdf);
            labPdfPassword.setEnabled(bPdfPassword && bPdf);
            labPdfConPassword.setEnabled(bPdfPassword && bPdf);
        }
    }

    private void setRtfEnabled(boolean b) {
        rtfFileLabel.setEnabled(b);
        rtfFileField.setEnabled(b);
        rtfNoMarginCheck.setEnabled(b);
        if (b) {
            rtfFileField.requestFocus();
        }
    }

    private void setRstEnabled(boolean b) {
        rstFileField.setEnabled(b);
        rstFileLabel.setEnabled(b);
        if (b) {
            rstFileField.requestFocus();
        }
    }

    /**
     * ExcelPanel.setEnabled receives the same flag as the file field and label.
     */
    private void setExcelEnabled(boolean b) {
        excelFileLabel.setEnabled(b);
        xlsFileField.setEnabled(b);

        if (b) {
            xlsFileField.requestFocus();
        }

        // Must run after createExcelPanel; resetEnabled in initLayout relies on createPanels
        // having built excelPanel.
        excelPanel.setEnabled(b);
    }

    /**
     * Flags set only in itemStateChanged when an entry is ticked or unticked; updateFileNames uses
     * them to decide which file names to build.
     */
    private boolean rstEnabled = false;
    private boolean htmlEnabled = false;
    private boolean pdfEnabled = false;
    private boolean textEnabled = false;
    private boolean psEnabled = false;
    private boolean xlsEnabled = false;
    private boolean rtfEnabled = false;
    private boolean xmlEnabled = false;
    /**
     * One options panel per format, all built in createPanels and placed at the same bounds.
     */
    private JPanel rstPanel;
    private JPanel htmlPanel;
    private JPanel pdfPanel;
    private JPanel textPanel;
    private JPanel psPanel;
    private JPanel excelOptionsPanel;
    private JPanel rtfPanel;
    private JPanel xmlPanel;

    /**
     * Called on OK. It clears every name first so that a format unticked since an earlier run
     * cannot keep a stale value, then passes each ticked format's field text to CSUtil.checkExt
     * with that format's extension.
     */
    private void updateFileNames() {
        rstFileName = null;
        htmlFileName = null;
        pdfFileName = null;
        textFileName = null;
        psFileName = null;
        xlsFileName = null;
        rtfFileName = null;
        xmlFileName = null;

        if (rstEnabled) {
            rstFileName = CSUtil.checkExt(rstFileField.getText(), "rst");
        }
        if (htmlEnabled) {
            htmlFileName = CSUtil.checkExt(htmlFileField.getText(), "html");
        }
        if (pdfEnabled) {
            pdfFileName = CSUtil.checkExt(pdfFileField.getText(), "pdf");
        }
        if (textEnabled) {
            textFileName = CSUtil.checkExt(textFileField.getText(), "txt");
        }
        if (psEnabled) {
            psFileName = CSUtil.checkExt(psFileField.getText(), "ps");
        }
        if (xlsEnabled) {
            xlsFileName = CSUtil.checkExt(xlsFileField.getText(), "xls");
        }
        if (rtfEnabled) {
            rtfFileName = CSUtil.checkExt(rtfFileField.getText(), "rtf");
        }
        if (xmlEnabled) {
            xmlFileName = CSUtil.checkExt(xmlFileField.getText(), "xml");
        }
    }

    // Options panel that is currently shown
    private JPanel jreportPanel;

    /**
     * Hides whatever panel is current and shows the one named by a check list label. The labels
     * must match those in createCheckList; a label that matches none hides the current panel and
     * shows nothing new.
     */
    void showPane(String exportFormat) {
        if (jreportPanel != null) {
            jreportPanel.setVisible(false);
        }
        if (exportFormat.equals("Text")) {
            textPanel.setVisible(true);
            jreportPanel = textPanel;
        } else if (exportFormat.equals("JReport Result")) {
            rstPanel.setVisible(true);
            jreportPanel = rstPanel;
        } else if (exportFormat.equals("HTML")) {
            htmlPanel.setVisible(true);
            jreportPanel = htmlPanel;
        } else if (exportFormat.equals("PDF")) {
            pdfPanel.setVisible(true);
            jreportPanel = pdfPanel;
        } else if (exportFormat.equals("PostScript")) {
            psPanel.setVisible(true);
            jreportPanel = psPanel;
        } else if (exportFormat.equals("Excel")) {
            excelOptionsPanel.setVisible(true);
            jreportPanel = excelOptionsPanel;
        } else if (exportFormat.equals("RTF")) {
            rtfPanel.setVisible(true);
            jreportPanel = rtfPanel;
        } else if (exportFormat.equals("XML")) {
            xmlPanel.setVisible(true);
            jreportPanel = xmlPanel;
        }
    }

    /**
     * Builds every panel before initLayout adds them; createExcelPanel also creates the ExcelPanel
     * that later setters use.
     */
    private void createPanels() {
        rstPanel = createRstPanel();
        htmlPanel = createHtmlPanel();
        pdfPanel = createPdfPanel();
        textPanel = createTextPanel();
        psPanel = createPsPanel();
        excelOptionsPanel = createExcelPanel();
        rtfPanel = createRtfPanel();
        xmlPanel = createXmlPanel();
    }

    /**
     * The order matters: panels and the check list must exist before resetEnabled disables their
     * controls and before showPane reads the first entry.
     */
    private void initLayout() {
        setTitle("Export Dialog");
        // Has to run first, because the panel fields are still null until it returns.
        createPanels();
        setResizable(false);
        setBounds(100, 100, 560, 460);

        okButton.setBounds(295, 370, 75, 24);
        getContentPane().add(okButton);

        cancelButton.setBounds(376, 370, 75, 24);
        getContentPane().add(cancelButton);
        helpButton.setBounds(457, 370, 75, 24);
        // The Help listener is added either way, but outside applet mode the button is never
        // placed, so it cannot fire.
        if (!isInApplet) {
            getContentPane().add(helpButton);
        }
        // Pressing Enter anywhere in the dialog activates OK, which runs the password check.
        getRootPane().setDefaultButton(okButton);

        // With a null layout, the setBounds calls on the buttons, panels and list fix their
        // positions.
        getContentPane().setLayout(null);

        getContentPane().add(textPanel);
        getContentPane().add(rstPanel);
        getContentPane().add(htmlPanel);
        getContentPane().add(pdfPanel);
        getContentPane().add(psPanel);
        getContentPane().add(excelOptionsPanel);
        getContentPane().add(rtfPanel);
        getContentPane().add(xmlPanel);
        checkList = createCheckList();
        checkList.setBounds(10, 15, 110, 340);
        getContentPane().add(checkList);

        // Starts with every format disabled, matching the unticked check list entries.
        resetEnabled();

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        delimitedCheck.addItemListener(this);
        userDensityCheck.addItemListener(this);

        // imagesRadio is added to the group and selected, and vector graphics starts unselected,
        // so exactly one PDF mode is set from the start.
        formatGroup.add(imagesRadio);
        imagesRadio.setSelected(true);
        formatGroup.add(vectorGraphicsRadio);
        vectorGraphicsRadio.setSelected(false);

        // Shows the options panel for the first list entry without ticking it.
        CheckData data = (CheckData) checkList.getValue(0);
        showPane(data.getLabel());
    }

    /**
     * The eight labels, in this order, are the display order and also the keys compared in
     * showPane and itemStateChanged, so renaming one means changing those comparisons too.
     */
    private CheckList createCheckList() {
        Object data[] = new Object[8];
        data[0] = new CheckData("JReport Result");
        data[1] = new CheckData("HTML");
        data[2] = new CheckData("PDF");
        data[3] = new CheckData("Excel");
        data[4] = new CheckData("Text");
        data[5] = new CheckData("RTF");
        data[6] = new CheckData("XML");
        data[7] = new CheckData("PostScript");

        // Tick events go to itemStateChanged and selection moves go to checkListValueChanged.
        CheckList list = new CheckList(data);
        list.addCheckItemListener(this);
        list.addCheckListSelectionListener(this);
        return list;
    }

    /**
     * Each options panel uses bounds 130, 10, 415, 348 to the right of the list and starts hidden,
     * so that showPane alone decides which one is seen.
     */
    private JPanel createRstPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));

        rstFileLabel.setBounds(12, 22, 105, 20);
        rstFileField.setBounds(121, 22, 270, 20);
        panel.add(rstFileLabel);
        panel.add(rstFileField);
        panel.setVisible(false);
        return panel;
    }

    /**
     * Builds the HTML options, fills the chart format, browser and overflow combos, and wires the
     * listeners for the single-file and image-chart options.
     */
    private JPanel createHtmlPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));

        htmlFileLabel.setBounds(12, 22, 105, 20);
        htmlFileField.setBounds(121, 22, 270, 20);
        htmlNoMarginCheck.setBounds(121, 53, 100, 20);
        singleFileCheck.setBounds(250, 53, 100, 20);
        hyperlinkCheck.setBounds(121, 76, 100, 20);
        pageNumberCheck.setBounds(250, 76, 120, 20);
        absoluteCheck.setBounds(121, 99, 100, 20);
        drilldownFileCheck.setBounds(250, 99, 120, 20);
        useChartLabel.setBounds(12, 122, 100, 20);
        appletChartRadio.setBounds(121, 122, 100, 20);
        imageChartRadio.setBounds(121, 152, 100, 20);

        // A local group makes the applet and image chart radios exclusive of each other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(appletChartRadio);
        bg.add(imageChartRadio);

        // Loads every CSUtil.CHART_FORMAT_TYPE entry in order, so getHtmlChartFormat returns an
        // index into that array.
        for (int i = 0; i < CSUtil.CHART_FORMAT_TYPE.length; i++) {
            chartFormatCombo.addItem(CSUtil.CHART_FORMAT_TYPE[i]);
        }
        chartFormatCombo.setBounds(250, 152, 100, 20);
        browserLabel.setBounds(12, 181, 98, 20);
        overflowLabel.setBounds(12, 212, 98, 20);
        resolutionLabel.setBounds(12, 243, 98, 20);
        // The order of the items defines the indices that getBrowser and getOverflow return.
        browserCombo.addItem("IE");
        browserCombo.addItem("Firefox");
        browserCombo.setBounds(121, 181, 120, 20);
        overflowCombo.addItem("VISIBLE");
        overflowCombo.addItem("HIDDEN");
        overflowCombo.setBounds(121, 212, 120, 20);
        htmlResolutionField.setBounds(121, 243, 120, 20);
        panel.add(useChartLabel);
        panel.add(htmlFileLabel);
        panel.add(browserLabel);
        panel.add(overflowLabel);
        panel.add(resolutionLabel);
        panel.add(htmlFileField);
        panel.add(htmlResolutionField);
        panel.add(appletChartRadio);
        panel.add(imageChartRadio);
        panel.add(chartFormatCombo);
        panel.add(singleFileCheck);
        panel.add(hyperlinkCheck);
        panel.add(pageNumberCheck);
        panel.add(absoluteCheck);
        panel.add(drilldownFileCheck);
        panel.add(htmlNoMarginCheck);
        panel.add(browserCombo);
        panel.add(overflowCombo);
        panel.setVisible(false);
        // Keeps Hyperlink and Page Number in step with Single File while the dialog is open;
        // setHtmlEnabled applies the same rule when HTML is ticked.
        singleFileCheck.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (singleFileCheck.isSelected()) {
                    hyperlinkCheck.setEnabled(true);
                    hyperlinkCheck.setSelected(true);
                    pageNumberCheck.setEnabled(true);
                    pageNumberCheck.setSelected(true);
                } else {
                    hyperlinkCheck.setEnabled(false);
                    hyperlinkCheck.setSelected(false);
                    pageNumberCheck.setEnabled(false);
                    pageNumberCheck.setSelected(false);
                }
            }
        });
        // Fires when the image radio is either selected or cleared through the group, so the combo
        // is enabled only while image charts are chosen.
        imageChartRadio.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (imageChartRadio.isSelected()) {
                    chartFormatCombo.setEnabled(true);
                } else {
                    chartFormatCombo.setEnabled(false);
                }
            }
        });
        return panel;
    }

    /**
     * Builds the PDF options: mode radios in a titled sub-panel, output check boxes, a quality
     * slider with a percent field, and the encryption fields, plus the listeners that keep them
     * consistent.
     */
    private JPanel createPdfPanel() {
        JPanel panel = new JPanel();
        JPanel modePanel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        pdfFileLabel.setBounds(12, 22, 98, 20);
        pdfFileField.setBounds(121, 22, 270, 20);

        modePanel.setBorder(BorderFactory.createTitledBorder(" Mode "));
        modePanel.setBounds(12, 53, 395, 85);
        modePanel.setLayout(null);
        imagesRadio.setBounds(11, 23, 380, 20);
        vectorGraphicsRadio.setBounds(11, 45, 380, 20);

        pdfNoMarginCheck.setBounds(270, 143, 100, 20);
        pdfDrilldownCheck.setBounds(121, 143, 140, 20);
        tocCheck.setBounds(270, 166, 100, 20);
        compressImageCheck.setBounds(121, 166, 140, 20);
        // With a major tick spacing of 50 over the default 0 to 100 range, labels appear at 0, 50
        // and 100; the start value of 20 matches the text set below.
        pdfSlider1.setPaintLabels(true);
        pdfSlider1.setValue(20);
        pdfSlider1.setMajorTickSpacing(50);

        pdfSlider1.setBounds(130, 189, 140, 45);
        chkPdfPassword.setBounds(121, 235, 140, 20);
        labPdfPassword.setBounds(121, 258, 140, 20);
        labPdfConPassword.setBounds(121, 281, 140, 20);
        vePdfPassword.setBounds(230, 258, 140, 20);
        vePdfConPassword.setBounds(230, 281, 140, 20);

        txtImgQuality.setBounds(275, 189, 40, 20);
        // The filtering document must be installed before the text is set, so that "20" passes
        // through its checks: parsed as 20, inserted into an empty document.
        txtImgQuality.setDocument(new CompressValueDocument());
        txtImgQuality.setText("20");
        pdfLabel2.setBounds(320, 189, 40, 20);
        panel.add(pdfFileLabel);
        panel.add(pdfFileField);
        panel.add(modePanel);
        modePanel.add(imagesRadio);
        modePanel.add(vectorGraphicsRadio);
        panel.add(pdfNoMarginCheck);
        panel.add(pdfDrilldownCheck);
        panel.add(tocCheck);
        panel.add(compressImageCheck);
        panel.add(pdfSlider1);
        panel.add(txtImgQuality);
        panel.add(pdfLabel2);
        panel.add(chkPdfPassword);
        panel.add(labPdfPassword);
        panel.add(labPdfConPassword);
        panel.add(vePdfPassword);
        panel.add(vePdfConPassword);
        panel.setVisible(false);

        // Reads the current percent text when the box is ticked. For example, a field showing "20"
        // gives isCompress 20, while clearing the box gives -1; the slider controls then follow
        // bCompressImage ANDed with bPdf.
        compressImageCheck.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                bCompressImage = ((JCheckBox) e.getSource()).isSelected();
                isCompress = bCompressImage ? Integer.parseInt(txtImgQuality.getText()) : -1;
                pdfSlider1.setEnabled(bCompressImage && bPdf);
                txtImgQuality.setEnabled(bCompressImage && bPdf);
                pdfLabel2.setEnabled(bCompressImage && bPdf);
            }
        });

        // Enables the labels, both password fields and their input methods only when Encrypt is
        // ticked and PDF is on.
        chkPdfPassword.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                bPdfPassword = ((JCheckBox) e.getSource()).isSelected();
                labPdfPassword.setEnabled(bPdfPassword && bPdf);
                labPdfConPassword.setEnabled(bPdfPassword && bPdf);
                vePdfPassword.setEnabled(bPdfPassword && bPdf);
                vePdfConPassword.setEnabled(bPdfPassword && bPdf);
                vePdfPassword.enableInputMethods(bPdfPassword && bPdf);
                vePdfConPassword.enableInputMethods(bPdfPassword && bPdf);
            }
        });

        // Pushes each slider position into the percent field. setText replaces the whole content,
        // so a value like "100" reaches CompressValueDocument as one string inserted into an empty
        // document and is accepted.
        pdfSlider1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                isCompress = ((JSlider) e.getSource()).getValue();
                txtImgQuality.setText(String.valueOf(isCompress));
            }
        });
        return panel;
    }

    /**
     * Builds the text options: end-of-line radios, the delimited switch, and the two overlapping
     * sub-panels for fixed-layout and delimited settings.
     */
    private JPanel createTextPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        textFileLabel.setBounds(12, 22, 98, 20);
        textFileField.setBounds(121, 22, 270, 20);
        compressTextCheck.setBounds(121, 53, 120, 20);
        headerFooterCheck.setBounds(121, 84, 180, 20);
        windowsEolRadio.setBounds(121, 107, 240, 20);
        unixEolRadio.setBounds(121, 130, 240, 20);
        // A local group makes the Windows and Unix line endings exclusive; forWindows reads the
        // Windows radio.
        ButtonGroup bg = new ButtonGroup();
        bg.add(windowsEolRadio);
        bg.add(unixEolRadio);
        delimitedCheck.setBounds(121, 153, 180, 20);

        // unstandardPanel and standardPanel share their top-left corner at 121, 182, and the
        // delimited box decides which of them is visible.
        unstandardPanel.setBorder(BorderFactory.createTitledBorder(" Unstandard "));
        unstandardPanel.setBounds(121, 182, 250, 120);
        unstandardPanel.setLayout(null);

        userDensityCheck.setBounds(11, 23, 180, 20);
        horizontalDensityLabel.setBounds(12, 46, 110, 20);
        verticalDensityLabel.setBounds(12, 77, 110, 20);
        charHeightField.setBounds(131, 46, 60, 20);
        charWidthField.setBounds(131, 77, 60, 20);

        standardPanel.setBorder(BorderFactory.createTitledBorder(" Standard "));
        standardPanel.setBounds(121, 182, 250, 170);
        standardPanel.setLayout(null);

        repeatLastCheck.setBounds(11, 23, 200, 20);
        quoteMarkCheck.setBounds(11, 46, 150, 20);
        formatLabel.setBounds(12, 75, 60, 20);
        textLabel6.setBounds(12, 106, 60, 20);
        // The index order matters: 0 is CSV, 1 is tab and 2 is custom, which the combo listener
        // and the enable logic test for.
        textFormat.addItem(JViewResource.getDlgText("ExportDialog", "CSVDelim"));
        textFormat.addItem(JViewResource.getDlgText("ExportDialog", "TabDelim"));
        textFormat.addItem(JViewResource.getDlgText("ExportDialog", "CustomDelim"));
        textFormat.setBounds(76, 75, 140, 20);
        textDelimiter.setBounds(76, 106, 140, 20);
        // Installing DelimiterDocument means typing into this field can change the delimiter field
        // directly.
        textDelimiter.setDocument(new DelimiterDocument());

        panel.add(textFileLabel);
        panel.add(textFileField);
        panel.add(compressTextCheck);
        panel.add(windowsEolRadio);
        panel.add(unixEolRadio);
        panel.add(headerFooterCheck);
        panel.add(delimitedCheck);
        panel.add(unstandardPanel);
        unstandardPanel.add(userDensityCheck);
        unstandardPanel.add(horizontalDensityLabel);
        unstandardPanel.add(verticalDensityLabel);
        unstandardPanel.add(charHeightField);
        unstandardPanel.add(charWidthField);
        panel.add(standardPanel);
        standardPanel.add(repeatLastCheck);
        standardPanel.add(quoteMarkCheck);
        standardPanel.add(formatLabel);
        standardPanel.add(textLabel6);
        standardPanel.add(textFormat);
        standardPanel.add(textDelimiter);
        // Hidden to match the unticked delimited box, leaving the density controls visible.
        standardPanel.setVisible(false);

        // CSV uses ',', tab format uses '\t', custom format starts with ';' and is editable
        textFormat.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Fires for both the item that was deselected and the one selected, so the same
                // branch can run twice; both runs read the current index and give the same result.
                int iff = textFormat.getSelectedIndex();
                // The custom format seeds ';' and selects it so that the next keystroke replaces
                // it. setText removes the old text and then inserts ";" into an empty document, so
                // DelimiterDocument stores ';' as well.
                if (iff == 2) {
                    delimiter = ';';
                    textDelimiter.setText(delimiter + "");
                    textDelimiter.selectAll();
                    textDelimiter.setEnabled(true);
                    textDelimiter.setEnabled(true);
                    textLabel6.setEnabled(true);
                } else {
                    // Index 0 gives a comma and 1 a tab; clearing the field with setText("")
                    // inserts nothing, so it leaves the delimiter set here unchanged.
                    delimiter = ((iff == 0) ? ',' : '\t');
                    textDelimiter.setText("");
                    textDelimiter.setEnabled(false);
                    textLabel6.setEnabled(false);
                }
            }
        });

        panel.setVisible(false);
        return panel;
    }

    /**
     * A file name and a no-margin box only.
     */
    private JPanel createPsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        psFileLabel.setBounds(12, 22, 98, 20);
        psFileField.setBounds(121, 22, 270, 20);
        psNoMarginCheck.setBounds(121, 53, 140, 20);
        panel.add(psFileLabel);
        panel.add(psFileField);
        panel.add(psNoMarginCheck);
        panel.setVisible(false);
        return panel;
    }

    /**
     * Most Excel options live in ExcelPanel; this panel adds only the file name row above it.
     */
    private JPanel createExcelPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));

        excelFileLabel.setBounds(12, 22, 98, 20);
        xlsFileField.setBounds(121, 22, 270, 20);

        // The reference is kept in a field because the Excel getters and setExcelEnabled read
        // ExcelPanel's controls through it.
        excelPanel = new ExcelPanel(true);
        excelPanel.setBounds(12, 53, 395, 250);

        panel.add(excelFileLabel);
        panel.add(xlsFileField);
        panel.add(excelPanel);
        panel.setVisible(false);
        return panel;
    }

    /**
     * A file name and a no-margin box only.
     */
    private JPanel createRtfPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        rtfFileLabel.setBounds(12, 22, 98, 20);
        rtfFileField.setBounds(121, 22, 270, 20);
        rtfNoMarginCheck.setBounds(121, 53, 140, 20);
        panel.add(rtfFileLabel);
        panel.add(rtfFileField);
        panel.add(rtfNoMarginCheck);
        panel.setVisible(false);
        return panel;
    }

    /**
     * The base xsd field is read live by getXSFileName, while the XML file name is fixed on OK.
     */
    private JPanel createXmlPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(130, 10, 415, 348);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        xmlFileLabel.setBounds(12, 22, 98, 20);
        xmlFileField.setBounds(121, 22, 270, 20);
        baseXsdLabel.setBounds(12, 53, 98, 20);
        baseXsdField.setBounds(121, 53, 270, 20);
        onlyDataCheck.setBounds(121, 84, 120, 20);
        panel.add(xmlFileLabel);
        panel.add(xmlFileField);
        panel.add(baseXsdLabel);
        panel.add(baseXsdField);
        panel.add(onlyDataCheck);
        panel.setVisible(false);
        return panel;
    }

    /**
     * OK closes the dialog only if checkPdfPW passes; otherwise the warning shows and the dialog
     * stays open for the user to correct the entries. Cancel closes without setting okClicked, so
     * every file name stays null.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object comp = e.getSource();
        if (comp == okButton) {
            if (checkPdfPW()) {
                okClicked = true;
                // The names must be built before dispose, while the flags and fields reflect the
                // final choices.
                updateFileNames();
                dispose();
            }
        } else if (comp == cancelButton) {
            dispose();
        } else if (comp == helpButton) {
            JHelp.helpLink(30019);
        }
    }

    /**
     * Handles two kinds of events: ticks on check list entries, which arrive as CheckData items,
     * and changes to the delimited and user-density boxes, which arrive with a JCheckBox source.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Object node = e.getItem();
        if (node instanceof CheckData) {
            CheckData data = (CheckData) node;
            String selected = data.getLabel();
            if (selected != null) {
                // Whether the entry was ticked or unticked, its panel is brought to the front so
                // the user sees what changed.
                showPane(data.getLabel());
                // This test stands apart from the else-if chain below; a label that matches it
                // matches none of the others, so the chain does nothing for it.
                if (selected.equals("JReport Result")) {
                    setRstEnabled(data.isSelected());
                    rstEnabled = data.isSelected();
                }
                // For each format, the setter is called with the new tick state and the matching
                // flag is stored for updateFileNames.
                if (selected.equals("Text")) {
                    setTextEnabled(data.isSelected());
                    textEnabled = data.isSelected();
                } else if (selected.equals("HTML")) {
                    setHtmlEnabled(data.isSelected());
                    htmlEnabled = data.isSelected();
                } else if (selected.equals("PDF")) {
                    setPdfEnabled(data.isSelected());
                    pdfEnabled = data.isSelected();
                    // The password fields and labels are then set from the Encrypt box alone,
                    // replacing what setPdfEnabled derived from bPdfPassword and bPdf.
                    vePdfPassword.setEnabled(chkPdfPassword.isSelected());
                    vePdfConPassword.setEnabled(chkPdfPassword.isSelected());
                    vePdfPassword.enableInputMethods(chkPdfPassword.isSelected());
                    vePdfConPassword.enableInputMethods(chkPdfPassword.isSelected());
                    labPdfPassword.setEnabled(chkPdfPassword.isSelected());
                    labPdfConPassword.setEnabled(chkPdfPassword.isSelected());
                } else if (selected.equals("PostScript")) {
                    setPsEnabled(data.isSelected());
                    psEnabled = data.isSelected();
                } else if (selected.equals("Excel")) {
                    setExcelEnabled(data.isSelected());
                    xlsEnabled = data.isSelected();
                } else if (selected.equals("RTF")) {
                    setRtfEnabled(data.isSelected());
                    rtfEnabled = data.isSelected();
                } else if (selected.equals("XML")) {
                    setXmlEnabled(data.isSelected());
                    xmlEnabled = data.isSelected();
                }
            }

            // Repaints so the list shows the entry's new tick mark.
            checkList.repaint();
        }
        Object item = e.getSource();
        // The check list's own events carry a CheckData item rather than a JCheckBox source, so
        // they skip this part.
        if (item instanceof JCheckBox) {
            JCheckBox box = (JCheckBox) item;
            if (box == delimitedCheck) {
                boolean isDel = delimitedCheck.isSelected();
                // Switching to delimited shows the standard panel and hides the density panel;
                // switching back reverses this.
                standardPanel.setVisible(isDel);
                unstandardPanel.setVisible(!isDel);
                repeatLastCheck.setEnabled(isDel);
                quoteMarkCheck.setEnabled(isDel);
                quoteMarkCheck.setSelected(isDel);
                formatLabel.setEnabled(isDel);
                textFormat.setEnabled(isDel);
                textLabel6.setEnabled(isDel);
                textDelimiter.setEnabled(isDel);
                // The blanket enable above is then narrowed so the delimiter field and its label
                // are active only for the custom format at index 2.
                if (isDel) {
                    if (textFormat.getSelectedIndex() == 2) {
                        textDelimiter.setEnabled(true);
                        textLabel6.setEnabled(true);
                    } else {
                        textDelimiter.setEnabled(false);
                        textLabel6.setEnabled(false);
                    }
                }
                // Density settings apply only to fixed-layout text.
                userDensityCheck.setEnabled(!isDel);
            } else if (box == userDensityCheck) {
                // Both fields are emptied on every toggle, so getCharHeight and getCharWidth
                // return -1 until new numbers are typed.
                charHeightField.setText("");
                charWidthField.setText("");
                boolean isDen = box.isSelected();
                horizontalDensityLabel.setEnabled(isDen);
                verticalDensityLabel.setEnabled(isDen);
                charHeightField.setEnabled(isDen);
                charWidthField.setEnabled(isDen);
            }
        }
    }

    /**
     * Selecting an entry without changing its tick only switches the visible panel; the enabled
     * state and the flags stay as they are.
     */
    @Override
    public void checkListValueChanged(Object node) {
        if (node != null) {
            String selected = ((CheckData) node).getLabel();
            if (selected != null) {
                showPane(selected);
            }
        }
    }

    // Accepts a single character other than a double quote and takes it as the delimiter
    class DelimiterDocument extends PlainDocument {

        /**
         * Accepts an insert only when the field is empty, so the field holds at most one entry. A
         * single character other than a double quote is accepted and becomes the delimiter; for
         * example, with the field empty, typing '|' sets delimiter to '|' and a second key is
         * refused. A longer string pasted into the empty field is inserted, but the delimiter is
         * not changed.
         */
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // flag starts true only for an empty document, and is then cleared if the single
            // character is a double quote.
            boolean flag = getLength() < 1;
            if (flag && str.length() == 1) {
                flag = str.charAt(0) != '\"';
            }
            if (flag && str.length() == 1) {
                delimiter = str.charAt(0);
            }
            if (flag) {
                super.insertString(offs, str, a);
            }
        }
    }

    // Accepts numeric input of at most three characters; a third one only after a leading "1"
    class CompressValueDocument extends PlainDocument {

        /**
         * The whole inserted string must parse as an int, and anything else is refused. For
         * example, with "10" in the field, typing "0" gives "100" and is accepted, while with "20"
         * in the field a third digit is refused because the first character is not "1".
         */
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            boolean flag = true;
            try {
                int value = Integer.parseInt(str);
                flag = value >= 0 && value <= 100;
                flag = getLength() < 3;
                if (getLength() == 2 && !getText(0, 1).equals("1")) {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
            }
            if (flag) {
                super.insertString(offs, str, a);
            }
        }
    }

    /**
     * Returns true only when the os.name system property starts with "Windows"; a missing property
     * gives false.
     */
    public boolean isWindows() {
        String OS = System.getProperty("os.name");
        if (OS == null) {
            return false;
        }
        if (OS.startsWith("Windows")) {
            return true;
        }
        return false;
    }
}
