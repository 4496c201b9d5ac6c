/*
 * Decides whether an SSL peer's certificate chain is accepted. The platform's default X509 trust
 * manager is asked first. When it rejects the chain, the code checks a local keystore loaded from
 * the javax.net.ssl.trustStore property, and failing that shows a modal Swing dialog. The dialog
 * can grant the chain for the rest of the session, deny it, or grant it always; granting always
 * writes every chain certificate to the keystore file and points the trust store system properties
 * at it. Session grant and denial live in static flags shared by all instances, and a nested
 * viewer dialog shows the fields of each certificate.
 */
package jet.net2.www.http;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RelaxedX509TrustManager
    implements X509TrustManager
{
    
    /** Delegate trust manager. */
    private TrustManager delegate = null;
    
    /**
     * Static, so a one-time grant covers every instance until the reset property is seen; only the
     * dialog's Grant Once result sets it.
     */
    private static boolean grantedThisSession = false;
    /**
     * Set by the dialog's Deny button; while true, every chain the delegate rejects fails without
     * a prompt until the reset property clears it.
     */
    private static boolean denied = false;
    
    private char[] password;        //keystore password
    private String trustStorePath;  //keystore file path
    
    /**
     * Static copy of the last non-empty trust store path and password; stays null when no trust
     * store property was ever set, which disables Grant always in the dialog.
     */
    private static String storePath = null;
    private static char[] storePassword;
    /**
     * Null when the trust store file does not exist; loading a keystore from a null stream gives
     * an empty keystore.
     */
    private FileInputStream storeStream = null;
    private KeyStore keyStore = null;
    /**
     * Constructor for RelaxedX509TrustManager.
     */
    public RelaxedX509TrustManager() throws Exception
    {
        // The properties are read again by each new instance, so a store saved by an earlier grant
        // is picked up here.
        trustStorePath = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (trustStorePath == null) {
            trustStorePath = "";
        }
        if (password == null) {
            //use default password if password is not set
            this.password = "<TRUSTSTORE_PASSWORD>".toCharArray();
        } else {
            this.password = password.toCharArray();
        }

        // Only a configured path updates the static store fields, so an instance built without the
        // property keeps the values of an earlier one.
        if(!trustStorePath.equals("")) {
            storePath = trustStorePath;
            storePassword = this.password;
        }
        
        // An empty path names no existing file, so the properties are cleared in that case too; a
        // SecurityException from the property calls is ignored.
        try
        {
            File file = new File(trustStorePath);
            if (!file.exists()) { //clear old properties for keystore and password
                Properties props = System.getProperties();
                props.remove("javax.net.ssl.trustStore");
                props.remove("javax.net.ssl.trustStorePassword");
                System.setProperties(props);
            }
        } catch (SecurityException se) {}
            
        try
        {
            // A null keystore makes the factory fall back to its default trust source, which
            // honours the javax.net.ssl.trustStore properties; this is why properties naming a
            // missing file were removed first.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
            tmf.init((KeyStore)null);
            delegate = tmf.getTrustManagers()[0];
        }
        catch (Exception e)
        {
            // When the factory fails, the properties and the file are removed so a later instance
            // starts from the defaults; delegate stays null and the check below throws.
            Properties props = System.getProperties();
            props.remove("javax.net.ssl.trustStore");
            props.remove("javax.net.ssl.trustStorePassword");
            System.setProperties(props);
            new File(trustStorePath).delete(); //clear old keystore file
        }
        
        if (delegate == null)
        {
            throw new SSLException("Could not get default TrustManager instance.");
        }

        //open the keystore file if there is one
        try {
            // A missing file, including the empty path, leaves the stream null; any other I/O
            // error leaves the constructor.
            storeStream = new FileInputStream(trustStorePath);
        } catch (FileNotFoundException e) {
            storeStream = null;
        }

        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A wrong password or unreadable file makes load throw an IOException, which is not
            // caught here and ends construction.
            keyStore.load(storeStream, this.password);
        } catch(KeyStoreException e) {
            keyStore = null;
        }
    }

    /** Asks the delegate first; if it rejects the chain, asks the user. */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        checkTrusted(chain, authType, false);
    }

    /**
     * Fallback order when the delegate rejects the chain: reset property, stored denial, missing
     * keystore or empty chain, session grant, stored leaf certificate, then the dialog. Returning
     * normally means the chain is accepted.
     */
    private void checkTrusted(X509Certificate[] chain, String authType, boolean server)
        throws CertificateException
    {
        try
        {
            // Only CertificateException from the delegate starts the fallback; other exceptions
            // pass straight to the caller.
            if (server)
                ((X509TrustManager)delegate).checkServerTrusted(chain, authType);
            else
                ((X509TrustManager)delegate).checkClientTrusted(chain, authType);
        }
        catch (CertificateException e)
        {
            //check one more time in case it changed
            if ("false".equals(System.getProperty("RelaxedX509TrustManager")))
            {
                // Removing the property makes the reset happen once; SSLClient sets it again when
                // its destination changes.
                Properties props = System.getProperties();
                props.remove("RelaxedX509TrustManager");
                System.setProperties(props);
                denied = false;
                grantedThisSession = false;
            }

            // A denial from an earlier dialog rejects all later rejected chains without asking
            // again.
            if (denied)
            {
                throw new CertificateException();
            }

            // Without a keystore there is nowhere to look up or store a grant, so the chain is
            // rejected with no dialog; this check runs before the session grant, which is
            // therefore ignored too.
            if(keyStore == null || chain == null || chain.length == 0)
                throw new CertificateException();

            // The session grant accepts any chain the delegate rejects, not only the one shown in
            // the dialog.
            if (grantedThisSession)
                return;

            try {
                // Only the leaf certificate chain[0] is looked up; if it matches any stored entry,
                // the chain is accepted.
                if (keyStore.getCertificateAlias(chain[0]) != null)
                    return;
                // Setting the dialog modal before show makes show block until a button or the
                // window close disposes it, so its flags are final when read below.
                CertDlg dlg = new CertDlg(new Frame(), chain);
                dlg.setModal(true);
                dlg.show();

                if (dlg.grantedOnce) {
                    grantedThisSession = true;
                    return;
                }

                // Closing the window leaves both flags false, so it rejects this chain like Deny
                // but does not set the static denial.
                if (!dlg.isTrusted) {
                    throw new CertificateException();
                }

                // Each certificate is stored under its subject DN string as alias, so a later
                // certificate with the same subject replaces the entry.
                for(int i=0; i<chain.length; i++){
                    keyStore.setCertificateEntry(chain[i].getSubjectDN().toString(),chain[i]);
                }

                // storePath is set here because the Grant always button is enabled only when it is
                // non-null; missing parent directories are created so the file can be written.
                File file = new File(storePath).getAbsoluteFile().getParentFile();
                if(file != null && !file.exists()) {
                    file.mkdirs();
                }
                // The whole keystore is rewritten with the static password, including entries
                // loaded at construction.
                FileOutputStream fileout=new FileOutputStream(storePath);
                keyStore.store(fileout, storePassword);
                fileout.close();

                //add keystore properties into system properties
                Properties props=System.getProperties();
                // Pointing the properties at the saved file lets the default trust manager of
                // later instances read these certificates.
                props.put("javax.net.ssl.trustStore", storePath);
                props.put("javax.net.ssl.trustStorePassword", new String(storePassword));
                System.setProperties(props);
            }catch(Exception e1){
                // Store or I/O failures are rethrown with their cause kept; the rejection thrown
                // above for a declined dialog also passes through here and is wrapped.
                throw new CertificateException(e1.getMessage(), e1);
            }
        }
    }


    /** Same check as for clients, using the server usage of the delegate. */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        checkTrusted(chain, authType, true);
    }


    /** Issuers of the delegate plus the certificates of the local keystore. */
    public X509Certificate[] getAcceptedIssuers()
    {
        // Delegate issuers come first, then keystore entries in alias order; for example, 3
        // delegate issuers and 2 stored certificates give an array of 5.
        X509Certificate[] retlist =
            ((X509TrustManager)delegate).getAcceptedIssuers();
        X509Certificate[] certificates = retlist;
        // Any KeyStoreException occurs before the combined array is built, so in that case only
        // the delegate's issuers are returned.
        if(keyStore != null) {
            try {
                Enumeration certenum = keyStore.aliases();
                Vector vector = new Vector();

                while (certenum.hasMoreElements()) {
                    Object keyobj = certenum.nextElement();
                    vector.add(keyStore.getCertificate(keyobj.toString()));
                }

                int size = retlist.length + vector.size();
                certificates = new X509Certificate[size];
                Iterator it = vector.iterator();
                for (int i=0; i<size; i++) {
                    if (i < retlist.length){
                        certificates[i] = retlist[i];
                    } else {
                        certificates[i] = (X509Certificate)it.next();
                    }
                }
            } catch (KeyStoreException e) {}
         } 

        return certificates;
    }

    /**
     * Modal prompt whose results checkTrusted reads after show returns: grantedOnce, isTrusted and
     * the outer static denied flag.
     */
    class CertDlg extends JDialog
       implements ActionListener, WindowListener
    {
        JLabel lblTo;
        JLabel lblTrust;
        JLabel lblExpire;
        JButton btnYES;
        JButton btnNO;
        JButton btnDetail;
        JButton btnOnce;
        boolean grantedOnce = false;
        boolean isTrusted = false;
        
        private Frame owner;
        private X509Certificate[] certificates;
        /**
         * Set from the leaf certificate's validity check against the current time.
         */
        private boolean expired = false, notYetValid = false;

        CertDlg(Frame owner, X509Certificate[] chain)
        {
            this.certificates = chain;
            this.owner = owner;
            layoutDialog(owner);
            populateDetails();
        }
        
        private void layoutDialog(Frame owner)
        {
            this.setTitle("Sercurity Warning");
            // A null layout means every component is placed by absolute bounds inside the fixed
            // 500 by 250 window.
            getContentPane().setLayout(null);
            setResizable(false);
            setSize(500,250);
            setLocationRelativeTo(owner);
            
            JLabel lblWarnMsg = new JLabel("The certificate sent by the server is unknown and not trustable!");
            lblWarnMsg.setBounds(5,5,400,20);
            
            JLabel lblRecToFile = new JLabel("The certificate is issued to");
            lblRecToFile.setBounds(5,30,150,20);
            
            lblTo = new JLabel("ISSUED TO");
            lblTo.setBounds(155,30,160,20);
            
            lblExpire = new JLabel("The Certificate does not expire and is still valid.");
            lblExpire.setBounds(5,55,300,20);
            
            lblTrust = new JLabel("The Certificate is issued by a company that is not trusted.");
            lblTrust.setBounds(5,80,350,20);

            JLabel lblWantToRecFile = new JLabel("Do you want to grant this certificate?");
            lblWantToRecFile.setBounds(5,115,250,20);
            
            btnOnce = new JButton("Grant Once");
            btnOnce.setBounds(5,145,110,25);
            
            btnYES = new JButton("Grant always");
            btnYES.setBounds(120,145,120,25);
            
            btnNO = new JButton("Deny");
            btnNO.setBounds(245,145,70,25);
            
            btnDetail = new JButton("View Certificate");
            btnDetail.setBounds(320,145,130,25);
            
            getContentPane().add(btnDetail);
            getContentPane().add(btnNO);
            getContentPane().add(btnOnce);
            getContentPane().add(btnYES);
            getContentPane().add(lblWarnMsg);
            getContentPane().add(lblRecToFile);
            getContentPane().add(lblWantToRecFile);
            getContentPane().add(lblExpire);
            getContentPane().add(lblTo);
            getContentPane().add(lblTrust);
            
        }
        
        private void populateDetails()
        {
            String issuedTo = certificates[0].getSubjectDN().getName();
            // Keeps the text after "CN=" up to the next comma, so "CN=host.example, O=Org" gives
            // "host.example"; without a CN the index is -1, so the text from the third character
            // on is used.
            issuedTo = issuedTo.substring(issuedTo.indexOf("CN=") + 3);
            int comma = issuedTo.indexOf(",");
            if (comma >= 0)
                issuedTo = issuedTo.substring(0, comma);
            
            lblTo.setText(issuedTo);
            
            try
            {
                // checkValidity throws at most one of the two exceptions, so at most one flag is
                // set.
                certificates[0].checkValidity();
            }
            catch(CertificateExpiredException certExpEx)
            {
                expired		= true;
            }
            catch(CertificateNotYetValidException certNotYetValidEx)
            {
                notYetValid	= true;
            }
                
            if(this.expired)
            {
                if (this.notYetValid)
                    lblExpire.setText("The Certificate is expired and is not valid.");
                else
                    lblExpire.setText("The Certificate is expired and is valid.");
            }
            else
            {
                if(this.notYetValid)
                    lblExpire.setText("The Certificate is not expired and is not valid.");
                else
                    lblExpire.setText("The Certificate is not expired and is valid.");
            }

            Font font = lblTrust.getFont();
            lblTrust.setFont(font.deriveFont(Font.BOLD));

            font = lblExpire.getFont();
            lblExpire.setFont(font.deriveFont(Font.BOLD));

            btnYES.addActionListener(this);
            // Grant always needs a file to save to, so it stays disabled when no trust store path
            // has been configured.
            btnYES.setEnabled((storePath != null));
            btnNO.addActionListener(this);
            btnDetail.addActionListener(this);
            btnOnce.addActionListener(this);

            this.addWindowListener(this);
        }
        
        public void actionPerformed(ActionEvent ae)
        {
            Object src = ae.getSource();
            if(src == btnYES)
            {
                isTrusted = true;
                dispose();
            }
            else if(src == btnNO)
            {
                // Writes the outer class's static flag, so the denial outlives this dialog and
                // applies to all instances.
                denied = true;
                dispose();
            }
            else if (src == btnDetail)
            {
                // The viewer shows itself modally in its constructor, so this call returns only
                // after it closes; the prompt stays open.
                new ViewCert(this.owner,this.certificates);
            }
            else if (src == btnOnce)
            {
                grantedOnce = true;
                dispose();
            }

        }
        
        /**
         * Read-only viewer: a combo box picks a chain certificate, a list picks a field, and the
         * text area shows that field of that certificate.
         */
        class ViewCert extends JDialog
            implements ActionListener 
        {
            private JPanel certPanel = new JPanel();
            private JPanel fieldPanel = new JPanel();
            private JPanel valuePanel = new JPanel();
            private JComboBox certCombo = new JComboBox();
            private JList   fieldList = new JList();
            private JTextArea valueArea = new JTextArea();
            private JButton okButton = new JButton("OK");
            
            private Frame parent;
            private X509Certificate[] certs;
            
            /**
             * Field names shown in the list; showValue chooses what to display by matching these
             * exact strings.
             */
            private final String[] digest = { 
                "Version", "Serial Number", "Signature Algorithm",
                "Issuer", "Validity Period", "Subject", "Signature",
                "Certificate Fingerprint"
            };
            
            private int selectedIndex = 0;
            
            ViewCert(Frame parent, X509Certificate[] certs)
            {
                this.certs = certs;
                this.parent = parent;
                layoutDialog(parent);
                populate();
                // Shown modally from the constructor, so creating the viewer blocks the caller
                // until OK or close.
                this.setModal(true);
                this.show();
            }
            
            private void layoutDialog(Frame owner)
            {
                this.setTitle("Certificate Details");
                getContentPane().setLayout(null);
                setResizable(true);
                setSize(410,460);   

                setLocationRelativeTo(owner);
                
                certPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Certificate"));
                certPanel.setBounds(10, 10, 380, 60);
                certPanel.setLayout(new BorderLayout());
                certPanel.add(certCombo);

                fieldPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Field"));
                fieldPanel.setLayout(new BorderLayout());
                fieldPanel.setBounds(10, 80, 380, 150);
                JScrollPane fieldAreaScroll = new JScrollPane(fieldList);
                fieldPanel.add(fieldAreaScroll);
                fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                
                valuePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Value"));
                valuePanel.setLayout(new BorderLayout());
                valuePanel.setBounds(10,240,380, 150);
                JScrollPane valueScroll = new JScrollPane(valueArea);
                valuePanel.add(valueScroll);

                okButton.setBounds(160,400,90,25);

                getContentPane().add(certPanel);
                getContentPane().add(fieldPanel);
                getContentPane().add(valuePanel);
                getContentPane().add(okButton);
                
            }
            
            private void populate()
            {
                for (int i=0; i<certs.length; i++)
                {
                    String certDesc = certs[i].getSubjectDN().getName();
                    certDesc = certDesc.substring(certDesc.indexOf("CN=") + 3);
                    int comma = certDesc.indexOf(",");
                    if (comma >= 0)
                        certDesc = certDesc.substring(0, comma);
                    certCombo.addItem(((i+1) + ".") + " " + certDesc);
                }

                // The listener is added after the items; adding the first item selects it, and a
                // listener attached earlier would call showValue while the field list has no
                // selection.
                certCombo.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        showValue();
                    }
                });

                // The selection listener is attached before index 0 is selected, so the selection
                // already triggers showValue. showValue needs a selected field, because it calls
                // equals on the selected value.
                fieldList.setListData(digest);
                fieldList.addListSelectionListener(new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        onFieldChanged();
                    }
                });
                fieldList.setSelectedIndex(0);
                showValue();

                okButton.addActionListener(this);
            }
            
            public void actionPerformed(ActionEvent ae)
            {
                Object src = ae.getSource();
                if (src == okButton)
                    dispose();
            }
            
            /**
             * Hashes the certificate's DER encoding with the named MessageDigest algorithm and
             * prefixes the algorithm name to the hex result.
             */
            private String fingerprint(byte[] encoded, String algorithm)
                throws Exception
            {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(encoded);
                byte[] fingerprint = digest.digest();
                return new String(algorithm + ": " + toHex(fingerprint));
            }
            
            private String toHex(byte[] buf)
            {
                StringBuffer sb = new StringBuffer();
                
                for (int i=0; i<buf.length; i++)
                {
                    if (i != 0)
                        sb.append(":");
                    
                    // Masking turns the signed byte into 0..255, and a one-digit result gets a
                    // leading zero; for example {0x0A, (byte)0xFF} becomes "0a:ff".
                    int k = buf[i] & 0xFF;
                    String tmp = Integer.toHexString(k);
                    
                    if (tmp.length() == 1)
                        sb.append("0");
                    
                    sb.append(tmp);
                }
                
                return sb.toString();
            }
            
            private void onFieldChanged()
            {
                showValue();
            }
            
            private void showValue()
            {
                // Combo items were added in chain order, so the combo index is also the index into
                // certs.
                selectedIndex = certCombo.getSelectedIndex();
                String fieldName = (String)fieldList.getSelectedValue();
                
                if (fieldName.equals("Version"))
                {
                    valueArea.setText(String.valueOf(certs[selectedIndex].getVersion()));
                }
                else if (fieldName.equals("Serial Number"))
                {
                    // BigInteger.toByteArray uses two's complement, so a serial of 255 becomes
                    // {0x00, 0xFF} and shows as "00:ff".
                    valueArea.setText(toHex(
                        certs[selectedIndex].getSerialNumber().toByteArray()));
                }
                else if (fieldName.equals("Signature Algorithm"))
                {
                    valueArea.setText(certs[selectedIndex].getSigAlgName());
                }
                else if (fieldName.equals("Issuer"))
                {
                    valueArea.setText(certs[selectedIndex].getIssuerDN().getName());
                }
                else if (fieldName.equals("Validity Period"))
                {
                    valueArea.setText(certs[selectedIndex].getNotBefore().toString()+" - "+certs[selectedIndex].getNotAfter().toString());
                }
                else if (fieldName.equals("Subject"))
                {
                    valueArea.setText(certs[selectedIndex].getSubjectDN().getName());
                }
                else if (fieldName.equals("Signature"))
                    valueArea.setText(toHex(certs[selectedIndex].getSignature()));
                else if (fieldName.equals("Certificate Fingerprint"))
                {
                    try
                    {
                        // Both fingerprints are computed from the same encoding and shown on
                        // separate lines; any failure shows its message in the text area instead.
                        valueArea.setText(
                            fingerprint(
                                certs[selectedIndex].getEncoded(),"MD5"
                            ) +
                            "\n" +
                            fingerprint(
                                certs[selectedIndex].getEncoded(),"SHA1"
                            )
                        );
                    }
                    catch (Exception e)
                    {
                        valueArea.setText(
                            "Couldn't calculate fingerprints of the certificate." +
                            "\nReason: " +
                            e.getMessage()
                        );
                    }
                }
            }
        }

        public void windowActivated(WindowEvent e) {}
        public void windowClosed(WindowEvent e) {
            dispose();
        }
        public void windowClosing(WindowEvent e) {}
        public void windowDeactivated(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowOpened(WindowEvent e) {}
    }
}
