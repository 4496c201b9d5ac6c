/*
 * A container component that fills itself with viewer components for the children of a
 * DSContainer. createChildren clears any existing components, orders the children with
 * ViewerTools.zOrder and builds each one through createComponent. createComponent follows
 * references, skips objects that are not exported, picks the component with JReportLCUtil, and
 * sets its properties, size, nested children and bounds.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

/**
 * This class represents Textbox component on DataStreamPanel.
 * 
 */
public class JReportLCTextbox extends JReportNewContainer {
	public JReportLCTextbox() {
	}

	public void setProperty(PropertySetable table) {
		super.setProperty(table);
	}
	
	public void createChildren(DSContainer container) {
		removeAll();
		List children = container.getChildren();
		children  = ViewerTools.zOrder( children );

		int childrenSize = children.size();
		
		for( int i = 0; i < childrenSize; i++ ) {
			JRObjectRender render = null;
			JRObjectResult child = (JRObjectResult)children.get(i);
			// A JRInterruptedException is logged and rethrown, which stops the whole build. Any
			// other exception is reported, and only that child is left out.
			try {
				render = createComponent(child);
			} catch (JRInterruptedException ie) {
				if( JRLog.isError( 2 ) ) {
					JRLog.error( 2, "JRInterruptedException", ie );
				}
				throw ie;
			} catch (Exception e) {
				ViewerTools.writeErrorMessage(2401503, e);
			} 
			
			if(render != null) {
			  
			  // Buttons are inserted at index 0, which Swing paints above the other children.
			  if (render instanceof JReportLCButton) {
					add((Component)render, 0);
			  }
			  else {
					add((Component)render);
			  }
			}
		  // Validation runs after every child, not once at the end of the loop.
		  validate();
		}	
		
	}
	
	/**
	 * Lets see object's resolution and make p_ObjectRender then sets bound of it.
	 */
	public JRObjectRender createComponent(JRObjectResult object) {
		
		for (  ; object instanceof DSReference; object = ((DSReference) object).getRefData() ) {
		}

		if( !info.isExport(object) ) {
			return null;
		}
		
		JRObjectRender render = JReportLCUtil.createViewObject( object, false );
		if( render != null) {
			JRVisiableResult v_object = (JRVisiableResult)object;
			render.setProperty( v_object );
			Rectangle bounds = v_object.getBounds();
			if (render instanceof JReportParagraph || render instanceof JReportLCParagraph)
				((JReportParagraph)render).setActualSize( bounds );

			// Nested containers build their own children recursively. Multi-value containers are
			// left out because they create their content in setProperty.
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
			if( !(object instanceof DSGroup) && JRLog.isTrace(5) ) {
				JRLog.trace(5, 2401518, object );
			}
			
		}
		
		return render;
	}
}
