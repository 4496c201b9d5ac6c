package html;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 *<pre>
 * Interface Hyperlinkable.java <br>
 *<pre>
 * <br><br>
 */
public interface Hyperlinkable
{
	/**
	 * set the current home.
	 */ 
	public void setHome(URL home);	

	/**
	 * get the current home URL.
	 */
	public URL getHome();

	
	/**
	 * parse hyperlink according to the property of hypervlink.
	 */
	public void hypervlink(String pty);
     
	
	/**
	 * return current hypervlink.
	 */
	public Vector getHypervlink(); 
     
     
	/**
	 * go to the given hyperlink.
	 * @param hyperlin url object
	 */
	public void hyperlink(URL hyperlin);
	
		
	/**
	 * Selection bounds are two line indices and two x positions; TextInfo.selected forwards the
	 * same line pair.
	 */
	public void select(int line1, int line2, int  x1, int x2);
		
	public URL getBase();
		
	
	/**
	 * returns the hyperlink color which will be used.
	 */
	public Color getLink(String pty);

	
	/**
	 * returns the active link color.
	 */
	public Color getALink();

	public void warnning(IOException ex);

	public void showPrompt(String text);

	public void showTip(int x, int y, String text);
	public void hideTip();		
	public void setTitle(String title);
}
