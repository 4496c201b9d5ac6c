/*
 * Modal print-options dialog that collects a page range and a printer resolution, and can print a
 * calibration sheet to help pick the resolution. The constructor stores the starting dpi and page
 * count, builds fixed-position controls, fills them, then shows the dialog, blocking until it
 * closes. OK validates the range, maps the chosen combo item back to a dpi through the parallel
 * aiDPIS and astrDPIItems arrays, and sets bIsOk. The getters return collected values only when
 * bIsOk is set, and -1 or false otherwise.
 */
package jet.export.print;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JViewResource;

/**
 * PrintSetting
 * print dialog for swing
 */
class PrintSwingSettingDialog extends JDialog implements ActionListener, FocusListener {

    /**
     * Set true only by a successful clickOK. Every getter checks it, so a cancelled or closed
     * dialog reports -1 or false.
     */
    protected boolean bIsOk = false;

    /**
     * Resolutions offered in the combo and drawn on the calibration sheet. Index i pairs with
     * astrDPIItems[i] and with line i+1 of the sheet, so both arrays must keep the same length and
     * order.
     */
    static int[] aiDPIS = new int[]{72, 75, 150, 300, 600, 1200, 1440};
    static String[] astrDPIItems = new String[]{JViewResource.getMessage("TV_6"),
            JViewResource.getMessage("TV_7"),
            JViewResource.getMessage("TV_8"),
            JViewResource.getMessage("TV_9"),
            JViewResource.getMessage("TV_10"),
            JViewResource.getMessage("TV_11"),
            JViewResource.getMessage("TV_12")};
    private JFrame parentFrame;
    private int maxPage;

    private JRadioButton allPagesRadio;
    private JRadioButton pagesRadio;
    private JTextField fromField;
    private JTextField toField;
    private JButton testButton;
    private JComboBox dpiCombo;
    private JButton okButton;
    private JButton cancelButton;
    private static String blackText = JViewResource.getMessage("TV_13");
    /**
     * Length factor for calibration lines: the line for dpi j is scale*j device units long. For
     * example, 72 dpi gives 252 and 600 gives 2100.
     */
    private static float scale = 3.5f;

    private boolean printAll;
    private int fromPage;
    private int toPage;
    private int dpi;

    /**
     * i is the initial dpi and j the page count. A j of -1 means unknown, and 9999 then becomes
     * the upper bound for validation and the default To page. Controls must exist before InitData
     * fills them, and setVisible comes last because it blocks.
     */
    PrintSwingSettingDialog(JFrame frame, int i, int j) {
        super(frame, "Print");
        parentFrame = frame;
        dpi = i;
        maxPage = j != -1 ? j : 9999;
        InitControls();
        InitData();
        setVisible(true);
    }


    /**
     * Null layouts mean every component is placed with absolute setBounds coordinates. The modal
     * flag set here is what makes the constructor's setVisible call block. Always returns true.
     */
    protected boolean InitControls() {
        setBounds(200, 200, 420, 365);
        getContentPane().setLayout(null);
        setResizable(false);
        setModal(true);

        JPanel rangePanel = new JPanel(null);
        rangePanel.setBounds(10, 5, 394, 90);
        rangePanel.setLayout(null);
        rangePanel.setBorder(new TitledBorder(" Print Range "));

        //radio button
        allPagesRadio = new JRadioButton("Print all page(s)");
        allPagesRadio.setBounds(20, 20, 135, 23);
        // The two radios share no ButtonGroup; actionPerformed and focusGained keep them mutually
        // exclusive by hand.
        allPagesRadio.addActionListener(this);
        pagesRadio = new JRadioButton("Print page(s)");
        pagesRadio.setBounds(20, 50, 145, 23);
        pagesRadio.addActionListener(this);
        pagesRadio.setSelected(false);
        JLabel fromLabel = new JLabel("From : ");
        fromLabel.setBounds(165, 50, 50, 23);
        fromField = new JTextField("");
        fromField.setBounds(220, 50, 40, 23);
        JLabel toLabel = new JLabel(" To : ");
        toLabel.setBounds(260, 50, 40, 23);
        toField = new JTextField("");
        toField.setBounds(300, 50, 40, 23);
        rangePanel.add(fromLabel);
        rangePanel.add(fromField);
        rangePanel.add(toLabel);
        rangePanel.add(toField);
        rangePanel.add(pagesRadio);
        rangePanel.add(allPagesRadio);

        getContentPane().add(rangePanel);

        JPanel calibrationPanel = new JPanel();
        calibrationPanel.setLayout(null);
        calibrationPanel.setBorder(new TitledBorder(" Calibration Test "));
        calibrationPanel.setBounds(10, 105, 394, 175);
        JLabel label1 = new JLabel("Click the Test button to print a Calibration page which contains");
        label1.setBounds(10, 20, 390, 23);
        JLabel label2 = new JLabel("serveral rows of test and lines.");
        label2.setBounds(10, 40, 390, 23);
        calibrationPanel.add(label1);
        calibrationPanel.add(label2);

        testButton = new JButton("Test");
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");

        JPanel test = new JPanel();
        test.setBounds(12, 57, 95, 40);
        test.setLayout(new FlowLayout());
        test.add(testButton);

        JPanel buttonbar = new JPanel();
        buttonbar.setLayout(new FlowLayout());
        buttonbar.setBounds(88, 283, 200, 40);
        buttonbar.add(okButton);
        buttonbar.add(cancelButton);

        calibrationPanel.add(test);
        getContentPane().add(buttonbar);

        JLabel calibrationLineNumLabel = new JLabel("Enter the line number for the best matching set of text and lines.");
        calibrationLineNumLabel.setBounds(10, 100, 390, 23);
        calibrationPanel.add(calibrationLineNumLabel);
        JLabel lineNumLabel = new JLabel("Line Number : ");
        lineNumLabel.setBounds(20, 125, 100, 23);
        calibrationPanel.add(lineNumLabel);
        dpiCombo = new JComboBox();
        dpiCombo.setBounds(110, 125, 110, 23);
        calibrationPanel.add(dpiCombo);

        getContentPane().add(calibrationPanel);

        fromField.addFocusListener(this);
        toField.addFocusListener(this);

        testButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        addExitListener();

        return true;
    }

    /**
     * getPrintJob shows the platform print dialog and returns null when it is cancelled, in which
     * case nothing is printed. The Graphics is disposed before end so the page is finished first.
     */
    protected void printDPICalibrationPaper() {
        PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(parentFrame, JViewResource.getMessage("TV_4"), new Properties());
        if (printJob != null) {
            Graphics graphics = printJob.getGraphics();
            paintDPICalibrationPaper(graphics);
            graphics.dispose();
            printJob.end();
            printJob = null;
        }
    }

    /**
     * Runs checks in order: non-positive, above maxPage, then From after To. Each failure shows a
     * message and returns with the dialog still open. For example, with maxPage 10, From 5 To 3
     * passes the first two checks and fails the third with TV_2. A blank or non-numeric field
     * throws NumberFormatException and shows TV_3.
     */
    public void clickOK() {
        printAll = allPagesRadio.isSelected();
        // With all pages chosen, the fields are not parsed, so fromPage and toPage keep any
        // earlier values, 0 on a first OK.
        if (!printAll) {
            try {
                fromPage = Integer.parseInt(fromField.getText());
                toPage = Integer.parseInt(toField.getText());
                if (fromPage <= 0 || toPage <= 0) {
                    JOptionPane.showMessageDialog(parentFrame, JViewResource.getMessage("TV_1", String.valueOf(maxPage)), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                    return;
                } else if ((fromPage > maxPage || toPage > maxPage)) {
                    JOptionPane.showMessageDialog(parentFrame, JViewResource.getMessage("TV_1", String.valueOf(maxPage)), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (fromPage > toPage) {
                    JOptionPane.showMessageDialog(parentFrame, JViewResource.getMessage("TV_2"), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (NumberFormatException pe) {
                JOptionPane.showMessageDialog(parentFrame, JViewResource.getMessage("TV_3"), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // An unmatched or null selection gives -1, which getDPI then returns even after a
        // successful OK.
        dpi = getDPIByItem((String) dpiCombo.getSelectedItem());
        bIsOk = true;
        this.dispose();
    }

    /**
     * Defaults to all pages with the range preset to 1..maxPage. getItemByDPI gives null for an
     * unlisted dpi, and the guard below then falls back to the first entry. For example, a dpi of
     * 100 ends on the 72 dpi item.
     */
    protected void InitData() {
        allPagesRadio.setSelected(true);
        fromField.setText("1");
        toField.setText(String.valueOf(maxPage));
        int i = 0;
        // This do-while and those in the lookup methods run their body once before testing, so the
        // arrays must not be empty.
        do {
            dpiCombo.addItem(astrDPIItems[i]);
        }
        while (++i < aiDPIS.length);
        dpiCombo.setSelectedItem(getItemByDPI(dpi));
        if (dpiCombo.getSelectedIndex() < 0) {
            dpiCombo.setSelectedIndex(0);
        }
    }

    /**
     * Returns -1 unless OK succeeded. After an all-pages OK, the value is whatever was last
     * parsed, not a real range.
     */
    public int getFromPage() {
        if (bIsOk) return fromPage;
        return -1;
    }

    public int getToPage() {
        if (bIsOk) return toPage;
        return -1;
    }

    public void actionPerformed(ActionEvent evt) {
        Object object = evt.getSource();
        if (object.equals(okButton)) {
            clickOK();
            return;
        }
        if (object.equals(cancelButton)) {
            clickCancel();
            return;
        }
        if (object.equals(testButton)) {
            clickTest();
            return;
        }
        if (object.equals(allPagesRadio)) {
            allPagesRadio.setSelected(true);
            pagesRadio.setSelected(false);
            return;
        }
        if (object.equals(pagesRadio)) {
            pagesRadio.setSelected(true);
            allPagesRadio.setSelected(false);
            return;
        }
    }

    public void clickCancel() {
        bIsOk = false;
        this.dispose();
    }

    /**
     * Linear search of aiDPIS; returns null when the dpi is not listed.
     */
    protected String getItemByDPI(int i) {
        int j = 0;
        do {
            if (i == aiDPIS[j])
                return astrDPIItems[j];
        } while (++j < aiDPIS.length);
        return null;
    }

    protected void paintDPICalibrationPaper(Graphics g) {
        g.setFont(new Font("Courier", Font.PLAIN, 14));
        g.setColor(Color.black);
        int k = 50;
        int l = 80;
        g.drawString(JViewResource.getMessage("TV_5"), k, l);
        int i1 = k + 30;
        l += 70;


        int i = 0;
        do {
            int j = aiDPIS[i];
            g.drawString((i + 1) + ": ", k, l);
            g.drawString(blackText, i1, l);
            g.drawLine(i1, l, i1 + (int) (scale * (float) j), l);
            l += 50;

        } while (++i < aiDPIS.length);
    }

    public boolean isPrintAll() {
        if (bIsOk) return printAll;
        return false;
    }

    public boolean isOKClick() {
        return bIsOk;
    }

    public void clickTest() {
        printDPICalibrationPaper();
    }

    /**
     * Returns -1 for a null item or one not in astrDPIItems.
     */
    protected int getDPIByItem(String s) {
        int i = 0;
        if (s != null) {
            do {
                if (s.equals(astrDPIItems[i]))
                    return aiDPIS[i];
            } while (++i < aiDPIS.length);
        }
        return -1;
    }

    /**
     * Closing the window disposes the dialog without setting bIsOk, so it ends like Cancel and the
     * getters return their -1 or false defaults.
     */
    protected void addExitListener() {
        this.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        PrintSwingSettingDialog.this.dispose();
                    }
                }
        );
    }

    public int getDPI() {
        if (bIsOk) return dpi;
        return -1;
    }


    /**
     * Focusing either range field switches to page-range mode, keeping the ungrouped radios
     * exclusive.
     */
    public void focusGained(FocusEvent e) {
        Object object = e.getSource();
        if (object.equals(fromField) || object.equals(toField)) {
            pagesRadio.setSelected(true);
            allPagesRadio.setSelected(false);
        }
    }

    public void focusLost(FocusEvent e) {
    }
}
