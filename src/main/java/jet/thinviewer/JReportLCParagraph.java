/*
 * createComponent turns a paragraph's child result into its viewer component. It follows
 * DSReference chains to the data they refer to and returns null for objects that are not exported.
 * Otherwise JReportLCUtil chooses the component, which then receives its properties, its actual
 * size, its bounds and, for ordinary containers, its own children.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Rectangle;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

/**
 * This class represents GhostParagraph component on DataStreamPanel.
 */
public class JReportLCParagraph extends JReportParagraph {

	
	/**
	 * Lets see object's resolution and make p_ObjectRender then sets bound of it.
	 */
	public JRObjectRender createComponent(JRObjectResult object) {
		
		for (  ; object instanceof DSReference; object = ((DSReference) object).getRefData()) {
		}

		if( !info.isExport(object) ) {
			return null;
		}
		
		JRObjectRender render = JReportLCUtil.createViewObject( object, false );
		if( render != null) {
			JRVisiableResult v_object = (JRVisiableResult)object;
			render.setProperty( v_object );
			Rectangle bounds = v_object.getBounds();
			if (render instanceof JReportParagraph)
				 ((JReportParagraph)render).setActualSize( bounds );

			// Multi-value containers are excluded here because their components build their
			// content from the config render inside setProperty.
			if ((v_object instanceof DSContainer) 
					&& !(v_object instanceof DSMultiValueContainer)) {
				((JReportContainerable)render).createChildren((DSContainer)v_object);
			}

			if (!(render instanceof JReportChartPlatform)) {
				Component comp = (Component)render;
				comp.setBounds( bounds );
			}
		}
		else {
			// No component exists for this object, so it is traced, unless it is a group.
			if( !(object instanceof DSGroup) && JRLog.isTrace(5) ) {
				JRLog.trace(5, 2401518, object );
			}
			
		}
		
		return render;
	}
}
