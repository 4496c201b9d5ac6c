/*
 * Has an empty paint, so it draws nothing; copying carries only state held by the superclass.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSInputControlObject extends JRVisiableResult
{
	public void paint(Graphics g)
	{
	}
	public Object copyObject()
	{
		DSInputControlObject o = new DSInputControlObject();
		o = dup(o);
		return o;
	}
	public DSInputControlObject dup(DSInputControlObject c)
	{
		super.dup(c);
		return c;
	}



}
