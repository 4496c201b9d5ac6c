/*
 * Modal progress window for a running print, showing a label and a Cancel button that stays
 * disabled until printStart. The print code hands it a viewer through setPrintViewer; Cancel then
 * sets that viewer's killed flag, and printEnd closes the window.
 */
package jet.export.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jet.JViewResource;

/**
 * class PrintSwingDialog
 * progress dialog shown while printing; its cancel button stops the print viewer.
 */
public class PrintSwingDialog extends JDialog implements ActionListener, JReportPrintListener {

    JReportSwingPrintViewer viewer;
    Thread threadPrint = null;
    JButton btnCancel = null;

    public PrintSwingDialog(JFrame frame) {
        // The true argument makes the dialog modal, so showing it blocks the calling thread until
        // printEnd disposes it.
        super(frame, JViewResource.getMessage("TV_PRINT_TITLE"), true);
        getContentPane().setLayout(null);
        JLabel label = new JLabel(JViewResource.getMessage("TV_PRINT_PRINTING"));
        label.setBounds(20, 10, 110, 20);
        getContentPane().add(label);

        btnCancel = new JButton(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
        btnCancel.setBounds(30, 35, 90, 23);
        getContentPane().add(btnCancel);
        btnCancel.setEnabled(false);
        btnCancel.addActionListener(this);

        setBounds(50, 50, 160, 95);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnCancel)) {
            CancelPrint();
        }
    }

    /**
     * Only raises the flag and leaves the stopping to the viewer. With no viewer set, a click does
     * nothing.
     */
    public void CancelPrint() {
        if (viewer != null) {
            viewer.killed = true;
        }
    }

    public void printEnd() {
        this.dispose();
    }

    public void setPrintThread(Thread threadPrint) {
        this.threadPrint = threadPrint;
    }

    public void setPrintViewer(JReportSwingPrintViewer viewer) {
        this.viewer = viewer;
    }


    public void printStart() {
        btnCancel.setEnabled(true);
    }
}
