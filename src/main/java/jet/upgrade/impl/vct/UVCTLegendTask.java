/*
 * Upgrade task for VCT legends that corrects one value after the base property copy. The base task
 * calls the JetObject overload, which casts the object and forwards it to the typed overload. For
 * color legends saved by a version older than V13D1U1, the transparency is rewritten as its
 * complement against 100; all other legends keep whatever the base copy produced.
 */
package jet.upgrade.impl.vct;

import java.util.List;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.legend.JetRptVCTColorLegend;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

/**
 * @category DO::JetRptVCTLegend
 * 
 */
public class UVCTLegendTask extends DefaultUpgradeTask {

	/**
	 * constructor.
	 * 
	 * @param newObject
	 * @param version
	 * @param context
	 */
	public UVCTLegendTask(JetRptVCTLegend newObject, UpgradeVersion version, UpgradeContext context) {
		super(newObject, version, context);
	}

	/**
	 * <pre>
	 * 1.JetRptVCTColorLegend from before 13D1U1:
	 *   Transparency is transferred as (100 - old value).
	 * </pre>
	 * 
	 * @param newObject
	 * @param hintObjs
	 * @throws JUpgradeFailtureException
	 */
	protected void afterCopyProperties(JetRptVCTLegend newObject, List hintObjs) throws JUpgradeFailtureException {
		// Both conditions must hold: a non-color legend, or a source at V13D1U1 or newer, keeps
		// the copied value unchanged.
		if (newObject instanceof JetRptVCTColorLegend && srcVersion.compareTo(UpgradeVersion.V13D1U1) < 0) {
			String name = PropertyNames.getDefinitionName(PropertyNames.Transparency);
			// The value is read from the old object rather than the new one, so the complement is
			// taken from the unconverted value. For example, an old 30 is stored as 70.
			JetNumber prop = (JetNumber) ((JetRptVCTLegend) oldrptObject).nameToProperty(name);
			((JetNumber) newObject.nameToProperty(name)).set(100 - prop.intValue());
		}
	}

	@Override
	protected void afterCopyProperties(JetObject newObject, List hintObjs) throws JUpgradeFailtureException {
		afterCopyProperties((JetRptVCTLegend) newObject, hintObjs);
	}

}
