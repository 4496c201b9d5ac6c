/*
 * A non-modal dialog that downloads a list of URLs into local files, showing the source, the
 * target and a byte-based progress bar. Either run() or download(Vector) walks the list of {file
 * name, URL} pairs and calls download(String, String) for each pair. That method escapes the URL
 * before the query string, opens a connection through BaseJRClient and requires HTTP 200. It then
 * reads text lines until a blank one, picking out a length and a file name, and copies the
 * remaining bytes to the file. The public cancelId flag is set by the Cancel button or by closing
 * the window, and is polled between files and between buffer reads.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.BaseJRClient;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;

/**
 * Download progress dialog
 *
 */

public class DownloadDlg extends JDialog implements ActionListener,WindowListener,Runnable{
	
	/**
	 * Byte count requested per read from the connection (8192); ExportingDlg uses it too.
	 */
	protected static final int BUFFER_SIZE = 8 * 1024;
	
	JLabel labFrom = new JLabel(JCliResource.getMessage("CS_MSG_112") + ": ");	 	
	JLabel labTo = new JLabel(JCliResource.getMessage("CS_MSG_113") );
	JLabel lbFrom = new JLabel(), lbTo = new JLabel();
	JRButton btnCancel = new JRButton(JCliResource.getMessage("CS_MSG_107"));		 		
	ProgressBar pb = new ProgressBar();		
	
	/**
	 * Owner for the error boxes and the save FileDialog.
	 */
	Frame frm = null;
	/**
	 * Each element is cast to String[], with the target file name at index 0 and the URL at index
	 * 1.
	 */
	Vector vlist = null;
	/**
	 * Polled, not interrupting: a cancel takes effect at the next check before a file or before a
	 * buffer read.
	 */
	public  boolean cancelId = false;
		
	/**
	* Constructor
	*
	* @param frm Parent frame
	* @param vlist Vector of String[] pairs: target file name and URL
	*/
	
	public DownloadDlg(Frame frm, Vector vlist){
	
		// Non-modal, so the caller's thread keeps running while the progress is shown.
		super(frm,JCliResource.getMessage("CS_MSG_114"), false);
		
		this.frm = frm;
		this.vlist = vlist;		
	  	
		// With no layout manager, every child needs explicit bounds inside the fixed 340x160
		// window set below.
		getContentPane().setLayout( null );
	    
		// This tints the parent frame, not this dialog.
		frm.setBackground(SystemColor.info);	

		// Rows stack by ht: the From row sits at y 30, the To row at 50 and the progress bar at
		// 70, each value field 300 wide after a 30-wide label.
		int lft = 15,  top = 30, dl = 30, dv = 300, 
			ht = 20, dgl = 35, dgw = 75, dgh = 24;
		int left = lft, topt, dlt, dvl;
		topt = top;
		dlt = dl;
		dvl = dv;
	
		
		getContentPane().add(labFrom);	
		labFrom.setBounds(left, topt, dlt, ht);
		getContentPane().add(lbFrom);	
		lbFrom.setBounds(left + dlt, topt, dvl, ht);
		
		topt += ht;
		getContentPane().add(labTo);	
		labTo.setBounds(left, topt, dlt, ht);
		lbTo.setBounds(left + dlt, topt, dvl, ht);
		
		getContentPane().add(lbTo);	
		
		topt += ht;
		pb.setBounds(left, topt, dvl, ht);
		getContentPane().add(pb);	
				
		// The 35 default is overridden; the button lands at x 130, y 105 - 10 = 95.
		dgl = 130;
		topt += 35;			
		btnCancel.setBounds(dgl, topt - 10, dgw, dgh);
		getContentPane().add(btnCancel);
					
		setBounds(80, 100, 340, 160);
		setResizable(false);
		// Lets windowClosing cancel a running download.
		addWindowListener(this);
		btnCancel.addActionListener(this);
					
	}
	
	public void actionPerformed(ActionEvent e){
	
		if (e.getSource() == btnCancel){			
			doCancel();
		}
	}
	
	public void doCancel(){			
		cancelId = true;
	}
	
	/**
	 * Called from windowOpened; empty here, but ExportingDlg overrides it to start its progress
	 * thread.
	 */
	public synchronized void afterShow(){
		;
	}
		
	/** Runnable implementation: starts the download of all 
	* requested files in vlist
	*/
	
	public void run(){
	
		 try{
			int sz = vlist.size();
			// Cancel is checked before each file. An exception that escapes a file, such as a
			// malformed list element, ends the loop and is shown once.
			for(int i = 0; i < sz && ! cancelId; i++){
				String [] s = (String [])vlist.elementAt(i);
				download(s[0], s[1]);
			}	
			
		}catch(Exception e){ 			
			JDebug.WARNING(e);
			showError(e.getMessage());
		}
	}
	
	/*show error */
	public void showError(String err){
	
		JOptionPane.showMessageDialog(
                  frm,
                  JCliResource.getMessage("CS_ERR_21")+" "+err,
                  "Error",
                  JOptionPane.ERROR_MESSAGE);
	}	
	
	/*WindowListener*/
	public  void  	windowClosed(WindowEvent e){};
	/**
	 * Only sets the flag; the download loops see it at their next check.
	 */
	public  void  	windowClosing(WindowEvent e){
		doCancel();
		}
	public  void  	windowDeiconified(WindowEvent e){};
	public  void  	windowIconified(WindowEvent e){};
	public  void  	windowOpened(WindowEvent e){ afterShow(); };
	public  void  	windowActivated(WindowEvent e){};
	public  void  	windowDeactivated(WindowEvent e){};	
	
	
	/** Starts the download of all files 
	* requested in vlist. Each element is a String[]
	* holding the target file name and the URL.
	*/
	
	public void download(Vector vlist){
	
		 // Replaces the stored list before looping, so a later run() would use this list.
		 this.vlist = vlist;
		 if (vlist == null)
		 	return;
		 
		 try{
			int sz = vlist.size();
			for(int i = 0; i < sz && ! cancelId; i++){
				String [] s = (String [])vlist.elementAt(i);
				download(s[0], s[1]);
			}	
			
		}catch(Exception e){ 			
			JDebug.WARNING(e);
			showError(e.getMessage());
		}
	}	
	/* Downloads the URL u into the file fn */
	public void download(String fn, String u){
		
		if (fn == null || u == null)
			return;
		
		URL url = null;
		try{
			// replace chars w/ their escapes to avoid URL unescapes unescaped chars				
			int qmIdx = u.indexOf("?");
			if (qmIdx < 0)
				qmIdx = u.length();
			String escaped = CSUtil.replWithEsc(u.substring(0,qmIdx),
				".=_-|;&<>$/:?\"")+u.substring(qmIdx);
			
			url = new URL(escaped);
		
		}catch(Exception e){ 			
			// A bad URL is reported and skips only this file.
			showError(JCliResource.getMessage("CLI_ERR_14",u));
			return;
		}
		lbFrom.setText(u);

		try{
			// A null connection skips the file without any message.
			URLConnection urlcn = BaseJRClient.openConnection(null, url);
			
			if (urlcn != null){
				int number = APIUtil.getResponseCode (urlcn);
				// This is thrown into the outer catch, which shows it as an error box.
				if ( number != HttpURLConnection.HTTP_OK ){

					throw new Exception(JCliResource.getMessage("CLI_ERR_15",number+"")+"!\n"+url.toString());				 
				}
				
				// read out headers 
				DataInputStream inLPas = new DataInputStream(urlcn.getInputStream());
				String lp;
				String fname  = null;
				int contentLength = -1;
				int rp = 0;
				// Leading lines of the response stream are scanned until a blank line or end of
				// stream. The text after "Content-Length" becomes the progress total, and the last
				// path segment of a Content-Location line becomes the suggested name. The bytes
				// read after this point go to the file.
				while (null != ( lp = inLPas.readLine() )){
				
					int rpsn = 0;
					if ((rpsn = lp.indexOf("Content-Length")) >= 0) {
						try{
							// If parsing fails, the failure is logged and contentLength stays -1.
							contentLength = Integer.parseInt(lp.substring("Content-Length".length()));
						}catch(Exception e){ JDebug.WARNING(e); 
						}
					}
					else if ((rpsn = lp.indexOf("Content-Location"))>=0){
						// sl > 0 keeps a slash at position 0 from matching; for example,
						// "Content-Location: /a/r.pdf" yields "r.pdf".
						int sl = lp.lastIndexOf('/');
						if ( sl > 0) 
							fname = lp.substring(sl+1);
							
					}else if (lp.equals("")) break;
				}
		
				// show FileDialog if no file name is given 	
				if (fn == null){

					FileDialog dlg = new FileDialog(frm, 
						JCliResource.getMessage("CS_MSG_115"), FileDialog.SAVE);
					if (fname != null)
						dlg.setFile(fname);					
						
					// Disables this dialog while the modal save dialog is open, and re-enables it
					// afterwards.
					setEnabled(false);
					dlg.show();
					setEnabled(true);
										
					String dir = dlg.getDirectory();
					String fil = dlg.getFile();
					// If the save dialog is dismissed, nothing is written.
					if ((dir == null) || (fil == null)){
						return;
					}
				
					fn = dir + fil;				
				}
				
				lbTo.setText(fn);
				
				int nnum = 0;
								
				byte[] buf = new byte[BUFFER_SIZE];
				int cur =0;	
				int tot = contentLength;					
				
				FileOutputStream pw = new FileOutputStream(fn);			
				int prevPrc = 0;  		
				int cprog = 0;
				while(! cancelId) { 
				
					try{	
						cur = inLPas.read(buf, 0 , BUFFER_SIZE);
						
						if (cur > 0){
						
							pw.write(buf, 0, cur);
							
							cprog += cur;
							// Percent is computed from the header length. For example, 40960 of
							// 81920 bytes gives 50, and the bar only ever moves forward.
							int prc = cprog * 100/tot;
							if (prc >  prevPrc && prc % 1 == 0){
								prevPrc = prc;
								pb.setPercent(prevPrc);
							}
						}else
							break;
							
					}catch(Exception e){
						// A read or write error is shown and ends the copy; both streams are still
						// closed below.
						showError(e.getMessage());					
						break;
					}
				}
				pw.close();
				inLPas.close();
				
			}// end if
							
		}catch(Exception e){				
			showError(e.getMessage());
		}												
	}
		
}// end class
