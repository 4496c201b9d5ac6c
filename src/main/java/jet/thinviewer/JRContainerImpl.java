/*
 * Builds AWT child components for a data-stream container and adds them to a peer container, using
 * addSpecial when the peer is a SpecialAWT. Each child is resolved through a reference if it is
 * one, turned into a render object by JReportViewer, and positioned relative to startY. A child
 * that is itself a container is filled recursively.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.SpecialAWT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JRContainerImpl implements JReportContainerable
{
	/**
	 * Vertical offset subtracted from the y of children that have no start position of their own.
	 */
	int startY = 0;
	Container peer;
	
	public JRContainerImpl(Container peer)
	{
		this.peer = peer;
	}
	
	@Override
	public void createChildren (DSContainer dsobj)
	{
		Vector v = dsobj.getChildren();
		JRObjectRender render;
		for (int i = 0, size = v.size(); i < size; i++)
		{
			render = createComponent((JRObjectResult) v.elementAt(i));
			if (render != null)
				if(peer instanceof SpecialAWT)
					((SpecialAWT)peer).addSpecial((Component)render);
				else
					peer.add((Component) render);
		} 
	}
	
	protected JRObjectRender createComponent (JRObjectResult obj)
	{
		JRObjectRender render;
		boolean isExceedCellLogic = true;
		//process all reference here
		if(obj instanceof DSReference)
		{
			// Objects reached through a reference skip the height clipping below.
			isExceedCellLogic = false;
			obj = ((DSReference)obj).getRefData();
		}
		// create the view object
		render = JReportViewer.createViewObject(obj);
		if (render != null)
		{
			render.setProperty (obj);
			// set the size, width and height
			Rectangle rec = ((JRVisiableResult)obj).getBounds();
			if ((((JRVisiableResult)obj).getStartYPos() != 0))
			{
				// sub report, set ypos = 0
				rec.y = 0;
			}
			else
				rec.y -= startY;
			// Clips the height to the room left in the peer, e.g. peer height 300, y 250 and
			// height 80 give 50.
			if(isExceedCellLogic)
				rec.height = Math.min(peer.getBounds().height - rec.y, rec.height);
			((Component) render).setBounds(rec);
			if (obj instanceof DSContainer)
				((JReportContainerable) render).createChildren((DSContainer)obj);
		}
		else
		{
			if (!(obj instanceof DSGroup) && JRLog.isError(2))
				JRLog.error(2, 2401518, obj);
		}
		return render;
	}
}
