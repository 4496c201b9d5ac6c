/*
 * A plain holder, not a JetObject, linking one report object to at most one section.
 */
package jet.report;

/**
 * The attachment of an object that spans sections (a table, a line or box drawn across
 * sections) to the section its top or its bottom is attached to. The section keeps the
 * attachment in its list of top or bottom body objects and is its parent.
 */
public class JetRptBodyObject
{
	/** the object that is attached */
	private JetRptObject owner;

	/** the section the object is attached to, null when it is attached to none */
	private JetRptSection parent = null;

	public JetRptBodyObject(JetRptObject owner)
	{
		this.owner = owner;
	}

	public JetRptSection getParent()
	{
		return parent;
	}

	public void setParent(JetRptSection section)
	{
		// Passing null detaches it; this only changes the reference and does not touch the
		// section's lists.
		parent = section;
	}

	public String toString()
	{
		return "BodyObject of " + owner;
	}
}
