/*
 * Holds one checkbox item's label and selected state. The shorter constructors delegate to the
 * two-argument one, so an unset label is empty and an unset state is unselected.
 */
package jet.swingviewer;

public class CheckData
{
	/**
	 * 标识此CheckBox是否选中
	 */
	private boolean selected = false;

	/**
	 * CheckBox的文本
	 */
	private String label = "";

	public CheckData()
	{
		this("", false);
	}

	public CheckData(String label)
	{
		this(label, false);
	}

	public CheckData(String label, boolean selected)
	{
		this.label = label;
		this.selected = selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return this.label;
	}
}
