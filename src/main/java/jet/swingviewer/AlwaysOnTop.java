/*
 * Declares what an always-on-top window must offer: an on-top flag, bounds, position and size,
 * visibility, disposal, putComFrm and putComDlg.
 */
package jet.swingviewer;

public interface AlwaysOnTop {
	public void putComFrm();
	public void putComDlg();
	public void setAlwaysOnTopSign(boolean isOnTop);
	public void setBounds(int x,int y,int width, int height);
	public int getX();
	public int getY();
	public int getWidth();
	public int getHeight();
	public void setVisible(boolean b);
	public void dispose();
}
