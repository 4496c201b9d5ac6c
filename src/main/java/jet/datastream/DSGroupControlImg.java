/*
 * Has an empty paint, so it draws nothing; dup copies only state held by the superclass.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSGroupControlImg extends JRVisiableResult
{
	public void paint(Graphics g)
	{
	}
	public Object copyObject()
	{
		DSGroupControlImg o = new DSGroupControlImg();
		o = dup(o);
		return o;
	}
	public DSGroupControlImg dup(DSGroupControlImg c)
	{
		super.dup(c);
		return c;
	}
}
