/*
 * Builds an undoable edit that switches a report object template to another renderer type,
 * together with a table of renderer properties. The constructors differ in how that table is made.
 * Three route properties, marks and reference collections through getVInfoMap, supplying empty
 * tables when they are omitted. The four-argument one uses the properties as given, or an empty
 * table for null. build() queues the renderer change on the template and, when getOriginalObject
 * returns a different template, the same change on that one too.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ModeRendererAction;

public class ChangeRendererTypeBuilder extends EditingPropertyActionBuilder {
	
	private IReport report;
	
	private JRObjectTemplate template;
	
	private int rendererType;
	
	private Hashtable properties;
	
	public ChangeRendererTypeBuilder(Object reportObj, Object templateObj, int rendererTypeValue) {
		this(reportObj, templateObj, rendererTypeValue, new Hashtable(), new Hashtable(), new Hashtable());
	}
	
	public ChangeRendererTypeBuilder(Object reportObj, Object templateObj, int rendererTypeValue, Hashtable properties, Hashtable marks) {
		this(reportObj, templateObj, rendererTypeValue, properties, marks, new Hashtable());
	}
	
	public ChangeRendererTypeBuilder(Object reportObj, Object templateObj, int rendererTypeValue, Hashtable properties, Hashtable marks, Hashtable refCollections) {
		this.report = (IReport)reportObj;
		this.template = (JRObjectTemplate)templateObj;
		this.rendererType = rendererTypeValue;
		// The renderer action receives whatever table getVInfoMap builds from the three given
		// tables.
		this.properties = this.getVInfoMap(properties, marks, refCollections);
	}
	
	public ChangeRendererTypeBuilder(Object reportObj, Object templateObj, int rendererTypeValue, Hashtable properties){
		this.report = (IReport)reportObj;
		this.template = (JRObjectTemplate)templateObj;
		this.rendererType = rendererTypeValue;
		this.properties = properties == null ? new Hashtable() : properties;
	}
	
	@Override
	public Action build() {
		ModeRendererAction modeRendererAction = new ModeRendererAction();
		modeRendererAction.prepareToChangeRenderer(template, rendererType, properties);
		getAction().addAtomicAction(modeRendererAction);
		
		JRObjectTemplate originalTemplate = (JRObjectTemplate)getOriginalObject(report, template);
		
		// Compared by identity; both renderer actions receive the same properties table object.
		if (originalTemplate != template) {
			ModeRendererAction atomicAction = new ModeRendererAction();
			atomicAction.prepareToChangeRenderer(originalTemplate, rendererType, properties);
			getAction().addAtomicAction(atomicAction);
		}
		
		return getAction();
	}
}
