/*
 * Contract for editable items: a status taken from the constants below, selection abilities, an
 * owner, and a hook that receives property changes as a PropertyAtomicDoAction.
 */
package guitools.toolkit;

import jet.controls.editor.PropertyAtomicDoAction;

public interface Editor extends TransparentPeer
{
	public static final int NORMAL = 0; //普通的
	public static final int SELECTED = 1;//选中的
	public static final int SEMISELECTED = 2;//半选中的
	public static final int ACTIVATED = 3;//激活的
	public static final int ACTIVECONTENTS = 4;//可编辑的，可激活的
	public static final int CURRENTCONTAINER = 5;//当前编辑容器，可激活的

	public int getStatus();
	public void setStatus(int status);
	public boolean canBeSelected();
	public boolean canBeMultiSelect();
	public Object getOwner();
	public void propertiesChanged(PropertyAtomicDoAction propertyChange);
}
