/*
 * Keeps, for one run, a list of forms whose positions are their indexes and a table from each
 * object to its form. Objects are registered with addRpt and indexes are read with getDSFormIndex.
 * getNewDSForm makes an empty DSForm, and that form also becomes the one doLayout returns. The
 * creator always reports FINISHED and never breaks.
 */
package jet.rptengine.creator;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSForm;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.rptengine.layoutManager.LayoutManager;

/**
 * Numbers the forms of the report being run. The fields of a form carry the form's index, so
 * the viewers and exporters can put them together again; the form itself makes an empty DSForm
 * with that index.
 */
public class FormCreator extends AbstractCreator
{
	/**
	 * The forms of the run; a form's index is its position here.
	 */
	private Vector forms = new Vector();

	/**
	 * Object template -> the form it belongs to.
	 */
	private Hashtable rptForms = new Hashtable();

	/**
	 * The form of the last getNewDSForm call, cleared by init().
	 */
	private JetRptForm template = null;

	public FormCreator()
	{
		stateCode = FINISHED;
	}

	/**
	 * Starts a page: no form is current. The numbering of the forms holds for the whole run (the
	 * communicator makes a new creator for each run), so a field keeps its form's index on every
	 * page, as the callers that cache the index expect.
	 */
	public void init()
	{
		template = null;
	}

	@Override
	public void init(LayoutManager layoutManager)
	{
		stateCode = FINISHED;
	}

	/**
	 * @return true when the object has been put in a form
	 */
	public boolean isContainRpt(JetRptObject rpt)
	{
		return rptForms.containsKey(rpt);
	}

	/**
	 * Puts an object in a form; the form gets the next index when it is new.
	 */
	public void addRpt(JetRptObject rpt, JetRptForm form)
	{
		// Both arguments must be non-null, since Hashtable rejects null keys and values.
		// Registering an object again moves it to the new form without removing the old form's
		// index.
		rptForms.put(rpt, form);
		if (!forms.contains(form))
			forms.addElement(form);
	}

	/**
	 * @param rpt a form, or an object put in a form
	 * @return the index of the form, or -1 for an object in no form
	 */
	public int getDSFormIndex(JetRptObject rpt)
	{
		JetRptObject form = rpt instanceof JetRptForm ? rpt : (JetRptObject) rptForms.get(rpt);
		if (form == null)
			return -1;
		// A form asked for before any of its objects was added is appended here, so it still gets
		// the next index: after F1 and F2 are added, a new F3 gets 2.
		if (!forms.contains(form))
			forms.addElement(form);
		return forms.indexOf(form);
	}

	/**
	 * @return an empty result of the form, carrying its index
	 */
	public DSForm getNewDSForm(JetRptForm form)
	{
		template = form;
		DSForm result = new DSForm(getDSFormIndex(form));
		result.setTemplate(form);
		result.setTemplateIndex((short) form.getTemplateIndex());
		return result;
	}

	/**
	 * A form takes no room: its result is made by getNewDSForm.
	 */
	@Override
	public JRVisiableResult doLayout(boolean forceLayout)
	{
		stateCode = FINISHED;
		return template == null ? null : getNewDSForm(template);
	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return template;
	}
}
