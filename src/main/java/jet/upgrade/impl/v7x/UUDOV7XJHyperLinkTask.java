/*
 * Upgrades a hyperlink template to the V7X form by splitting its old single alignment code into
 * separate horizontal and vertical properties. The base task calls the JetObject overload, which
 * casts the object and forwards it to the typed overload. The typed overload first runs the
 * inherited property copy without the two alignment properties, then fills them from the old
 * object's align value.
 */
package jet.upgrade.impl.v7x;

import java.util.List;

import jet.controls.JetObject;
import jet.udos.JHyperLinkTmpl;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.kit.UpgradeToolkit;

/**
 * @category DO::JHyperLink
 */
public class UUDOV7XJHyperLinkTask extends DefaultUpgradeTask {

	/**
	 * constructor, version set to UpgradeVersion.V7X.
	 * 
	 * @param newObject
	 * @param context
	 */
	public UUDOV7XJHyperLinkTask(JHyperLinkTmpl newObject, UpgradeContext context) {
		super(newObject, UpgradeVersion.V7X, context);
	}

	/**
	 * addition:<br>
	 * 1, 12 type alignment like 'RIGHT/CENTER/justify top' turned to 2 property
	 * {@link JHyperLinkTmpl#HAlignment}&{@link JHyperLinkTmpl#VAlignment}
	 */
	protected void copyProperties(JHyperLinkTmpl newObject, List hintObjs, List updatedCommonObjs) throws JUpgradeFailtureException {
		// Both alignment names are excluded so the generic copy leaves them alone; the next lines
		// set them from the old code.
		super.copyProperties(newObject, hintObjs, updatedCommonObjs, new String[] { newObject.HAlignment.getName(), newObject.VAlignment.getName() });
		// Example: an old align of 5 splits into {2, 0}, so HAlignment becomes 2 and VAlignment 0;
		// a code outside 1 to 12 yields {0, 0}.
		int[] al = UpgradeToolkit.sperate12TypeAlignments(((JHyperLinkTmpl) oldrptObject).align.intValue());
		newObject.HAlignment.set(Integer.valueOf(al[0]));
		newObject.VAlignment.set(Integer.valueOf(al[1]));
	}

	@Override
	protected void copyProperties(JetObject newObject, List hintObjs, List updatedCommonObjs) throws JUpgradeFailtureException {
		copyProperties((JHyperLinkTmpl) newObject, hintObjs, updatedCommonObjs);
	}
}
