/*
 * Modal AWT dialog that shows a message as both its title and a label, with OK and Cancel buttons.
 * The constructor shows the dialog itself, so it returns only after the dialog is disposed. The
 * caller then reads isOK, which is true only if OK was pressed.
 */
package jet.client.api;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class WaitUserDlg extends Dialog implements ActionListener, WindowListener
{
    private Button okButton = new Button("OK");
    private Button cancelButton = new Button("Cancel");
    /**
     * Set true only by the OK button; Cancel and closing the window leave it false.
     */
    private boolean dispose = false;

    public WaitUserDlg(Frame owner, String msg)
    {
        super(owner, true);
        setTitle(msg);
        // Dialog uses BorderLayout by default, so the label without a constraint goes to the
        // center, between the buttons.
        add(new Label(msg));

        okButton.addActionListener(this);
        add(okButton, BorderLayout.WEST);

        cancelButton.addActionListener(this);
        add(cancelButton, BorderLayout.EAST);

        setLocation(120,150);
        addWindowListener(this);
        pack();
        // Because the dialog is modal, show() blocks here until one of the handlers calls
        // dispose().
        show();
    }


    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if(src==okButton)
        {
            dispose = true;
            dispose();
        }
        else if(src==cancelButton)
        {
            dispose();
        }
    }

    public boolean isOK()
    {
        return dispose;
    }

    public void windowClosed(WindowEvent e)
    {

    }


    public void windowClosing(WindowEvent e)
    {
        // Closing the window disposes the dialog without setting the flag, so it counts as Cancel.
        dispose();
    }


    public void windowDeiconified(WindowEvent e)
    {
    }


    public void windowIconified(WindowEvent e)
    {
    }


    public void windowOpened(WindowEvent e)
    {
    }


    public void windowActivated(WindowEvent e)
    {
    }


    public void windowDeactivated(WindowEvent e)
    {
    }
}
