/*
 * Hides the business logic names given to its constructor, comparing them without regard to case,
 * and denies access through the base class set.
 */
package jet.rptservice.security;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashSet;

import jet.rptservice.util.Tools;

public class RSDAccessController extends AccessController {
	private ArrayList visibleBlNames;

	RSDAccessController(String[] visibleBlNamesToDecompose,
			HashSet deniedAccessBlNames) {
		super(deniedAccessBlNames);

		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"RSDAccessController()..., deniedVisibleBlNames: "
									+ Tools.toString(visibleBlNamesToDecompose)
									+ " deniedAccessBlNames: "
									+ deniedAccessBlNames);

		// A null array leaves the list null, so every name is visible.
		if (visibleBlNamesToDecompose != null) {
			int i;
			visibleBlNames = new ArrayList();
			i = 0;
			do {
				if (i >= visibleBlNamesToDecompose.length)
					break;

				// Names are stored upper-cased and once each: {"Sales", "SALES"} becomes
				// ["SALES"].
				String blName = visibleBlNamesToDecompose[i].toUpperCase();
				if (visibleBlNames.contains(blName) == false)
					visibleBlNames.add(blName);

				i++;
			} while (true);
		}
	}

	protected boolean hasVisiblePermission(String queryName)
			throws InvalidResource {
		// True only when the name is not listed: with ["SALES"], "sales" gives false and "orders"
		// gives true.
		boolean bReturn = visibleBlNames == null
				|| visibleBlNames.contains(queryName.toUpperCase()) == false;
		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"End of RSDAccessController.hasVisiblePermission(), return "
									+ bReturn);
		return bReturn;
	}

}
