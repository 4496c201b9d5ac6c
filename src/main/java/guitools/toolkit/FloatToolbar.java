/*
 * A modeless dialog holding one detached Toolbar, titled with its name and placed at its saved
 * float position. Each move is written back to floatx and floaty and reported to stdWin. Closing
 * hides the toolbar through stdWin and disposes the dialog, and minimizing calls stdWin.setFloat
 * with false. The handlers cast component 0 to Toolbar, so the toolbar must stay the first child.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

class FloatToolbar extends Dialog
{
	public FloatToolbar(Frame parent, Toolbar toolbar) 
	{
		super(parent, toolbar.getName(), false);
		add(toolbar);
		setLocation(toolbar.floatx, toolbar.floaty);
		setSize(getPreferredSize());
		setResizable(false);
		setVisible(true);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.WINDOW_EVENT_MASK);
	}

	/**
	 * Adds a fixed 6 pixels across and 25 down to the toolbar's preferred size.
	 */
	public Dimension getPreferredSize() 
	{
		Toolbar toolbar = (Toolbar)getComponent(0);
		Dimension dim = toolbar.getPreferredSize();
		dim.width += 6;
		dim.height += 25;
		return dim;
	}

	protected void processComponentEvent(ComponentEvent e) 
	{
		// Skipped when the dialog has no child, as after the toolbar is removed on close.
		if(getComponentCount()>0) {
			int id = e.getID();
			Insets ins = getInsets();
			getSize();
			Toolbar toolbar = (Toolbar)getComponent(0);
			Dimension prefDim = toolbar.getPreferredSize();
			prefDim.width += ins.left+ins.right;
			prefDim.height += ins.top+ins.bottom;
			if(id==ComponentEvent.COMPONENT_MOVED) {
				Point newFloatPoint = getLocation();
				toolbar.floatx = newFloatPoint.x;
				toolbar.floaty = newFloatPoint.y;
				toolbar.stdWin.floatMoved(toolbar, newFloatPoint.x, newFloatPoint.y);
			}
		}
		super.processComponentEvent(e);
	}

	protected void processWindowEvent(WindowEvent e) 
	{
		int id = e.getID();
		// The toolbar is hidden through stdWin before removal, because getComponent(0) no longer
		// returns it afterwards.
		if(id==WindowEvent.WINDOW_CLOSING) {
			Toolbar toolbar = (Toolbar)getComponent(0);
			toolbar.stdWin.setVisible(toolbar, false);
			remove(toolbar);
			dispose();
		} else if(id==WindowEvent.WINDOW_ICONIFIED) {
			Toolbar toolbar = (Toolbar)getComponent(0);
			toolbar.stdWin.setFloat(toolbar, false);
		}
		super.processWindowEvent(e);
	}
}
