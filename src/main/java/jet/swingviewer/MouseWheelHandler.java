/*
 * Moves one scroll bar for mouse wheel events. A unit scroll moves by the event's scroll amount
 * times the bar's unit increment; a block scroll moves one block increment. Both go in the
 * direction of the wheel rotation.
 */
package jet.swingviewer;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

public class MouseWheelHandler implements MouseWheelListener {
  private JScrollBar scrollBar;
  public MouseWheelHandler(JScrollBar scrollBar) {
    this.scrollBar = scrollBar;
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
  	// Events with no scroll amount, or a handler with no bar, do nothing.
  	if(e.getScrollAmount() == 0 )
  		return ;
	if( scrollBar == null )
		return ;
	
	int direction = e.getWheelRotation() < 0 ? -1:1;
	int newValue     = 0;

	if( e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL )
	{
		// Moves by units times the unit increment: 3 units at an increment of 10 rotating downward
		// add 30.
		getBlockIncrement( scrollBar, direction, e.getScrollAmount());
	}
	else if( e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL )					
		scrollByBlock(scrollBar, direction );
		  
  }
  private void scrollByBlock(JScrollBar scrollbar, int direction) {
	scrollbar.setValue(scrollbar.getValue()
	+ scrollbar.getBlockIncrement(direction) * ((direction > 0) ? +1 : -1));
  }

  private void getBlockIncrement(JScrollBar scrollbar, int direction, int units) {
	int delta;
	if (direction > 0) {
	  delta = units * scrollbar.getUnitIncrement(direction);
	}
	else {
	  delta = units * -scrollbar.getUnitIncrement(direction);
	}

	int oldValue = scrollbar.getValue();
	int newValue = oldValue + delta;
	
	// ---Check for overflow.
	if (delta > 0 && newValue < oldValue) {
	  newValue = scrollbar.getMaximum();
	}
	else if (delta < 0 && newValue > oldValue) {
	  newValue = scrollbar.getMinimum();
	}
    scrollbar.setValue(newValue);
  }
}
