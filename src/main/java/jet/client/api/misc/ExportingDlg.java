/*
 * Reuses DownloadDlg as an export progress dialog, replacing the from/to rows with one message
 * label. When the window opens, afterShow starts a thread that advances a simulated percentage
 * once a second and slows as it nears 99. Calling download(Vector) stops that loop, shows 100, and
 * runs the inherited loop, which calls this class's download(String, String) for each pair. That
 * method sizes its reads from the connection's own content length.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.SystemColor;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JLabel;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.BaseJRClient;
import jet.cs.CSUtil;

/**
 *  Dialog showing the progress of a report export
 */


public class ExportingDlg extends DownloadDlg{
	
	JLabel labMsg = new JLabel(JCliResource.getMessage("CS_MSG_116") + "...");
	/**
	 * The animation thread checks this once a second; download(Vector) clears it.
	 */
	private boolean running = false;
	private Thread runner = null;
	
	public ExportingDlg(Frame frm, String title){
		// No list is given here; the files arrive later through download(Vector).
		super(frm, null);		
		setTitle(title);
		setBackground(SystemColor.info);		
		int left = 15, top = 35, dw = 400, dh = 20;
		remove(labFrom);
		remove(lbFrom);
		remove(labTo);
		remove(lbTo);
		getContentPane().add(labMsg);	
		labMsg.setBounds(left, top, dw, dh);
	}

	/**
	 * Started from windowOpened, so the animation begins only once the dialog is shown.
	 */
	public synchronized void afterShow(){
		running = true;
		new Thread(this).start();
	}

	public void run(){
	
		try{
			Thread th = Thread.currentThread();
			int prc = 0;
			// A tick counter that paces the bar. Below 80 the bar steps once a second, from 80 to
			// 89 every 6 seconds, from 90 to 94 every 11, and from 95 to 98 every 21. At 99 it
			// stops changing.
			int isToZero = 0; 
			while(running){
				if (cancelId){
					// Cancel closes the dialog and ends the animation thread.
					dispose();
					return;
				}
				//compute next percent value
				if (prc <= 99){
					if (isToZero == 0){
						pb.setPercent(prc);
						if (prc == 99)
							isToZero = 1;
					}		
					
					if (prc < 80){
						prc++;
					}else if (prc < 90){
						if (isToZero < 5){
							isToZero ++;
						}else{
							prc++; isToZero = 0;
						}
					}else if (prc < 95){
						if (isToZero < 10)
							isToZero ++;
						else{
							prc++; isToZero = 0;
						}
					}else if (prc < 99){
						if (isToZero < 20)
							isToZero ++;
						else{
							prc++; isToZero = 0;
						}
					}
				}

				Thread.sleep(1000);
			
			}
			
		}catch(Exception e){
		   JDebug.WARNING(e);	
		}
	}
	
	/**
	 * Ends the animation, then shows the bar at 100 before the real transfers start.
	 */
	public void download(Vector vlist){	
		remove(pb);
		running = false;
		 if (runner != null){
		 	try{
				runner.stop();
				runner.join();
			}catch(Exception ex){ JDebug.WARNING(ex);
			}
		 }
		getContentPane().add(pb);
		pb.setPercent(100);
		 // The inherited loop calls the overridden download(String, String) below for each pair.
		 super.download(vlist);
	}
	/* Downloads the URL u into the file fn */
	public void download(String fn, String u){
	
		if (fn == null || u == null)
			return;

		labMsg.setText(JCliResource.getMessage("CS_MSG_117") + ": " + fn);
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
			showError(JCliResource.getMessage("CLI_ERR_14")+" "+u);
			return;
		}
			
		try{
			URLConnection urlcn = BaseJRClient.openConnection(null, url);
			
			if (urlcn != null ){
			
				int number = APIUtil.getResponseCode (urlcn);
				if (number != HttpURLConnection.HTTP_OK ){
					throw new Exception(JCliResource.getMessage("CLI_ERR_15",number+"")+"!\n"+url.toString());				 
				}
				
				DataInputStream inLPas = new DataInputStream(urlcn.getInputStream());
				// This is -1 when the server sends no length.
				int tot = urlcn.getContentLength();
				int cur = 0;
				
				byte[] buf = new byte[BUFFER_SIZE];
				int per = 0, cp = 0, num = 0, prc;
				
				FileOutputStream pw = new FileOutputStream(fn);

				num = tot - cp;
				// Reads at most the remaining byte count. When the length is unknown (-1),
				// it reads until the end of the stream.
				marker:while((tot < 0 || num > 0) && ! cancelId){
				    
					try{	
						// Caps each read at the bytes still expected. For example, with tot 10000
						// the first read asks for 8192 and the next for 1808.
						cur = inLPas.read(buf, 0, (tot < 0 || num > BUFFER_SIZE) ? BUFFER_SIZE : num );						
						if (cur <= 0){
							break marker;
						}else{						
							pw.write(buf, 0, cur);							
							cp += cur; num = tot - cp;
							// For example, cp 5000 of tot 10000 gives 50; the bar only moves
							// forward.
							prc = cp*100/tot; 
							if (prc >  per && prc % 1 == 0){
								per = prc;
								pb.setPercent(per);
							}
						}
					}catch(Exception e){ showError(e.getMessage());					
						break marker; 
					}						
				}// end while
				pw.close();
				inLPas.close();			                
			}// end if(urlcn != null
        }catch(Exception e){
			JDebug.WARNING(e);
			showError(e.getMessage());
		}        		
	}
}
