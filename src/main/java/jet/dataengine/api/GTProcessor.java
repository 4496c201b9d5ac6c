/*
 * Walks up the group tree, marking a group's brother, then each ancestor and that ancestor's
 * brother as available; after moving to a brother, the walk goes on from the brother's parent.
 */
package jet.dataengine.api;

import java.util.ArrayList;

import jet.dataengine.groupengine.GroupImpl;

public abstract class GTProcessor {
	ArrayList goGroups;

	void markAllParents(GroupImpl groupImpl)   {
		GroupImpl pr = (GroupImpl) groupImpl.getParent();
		if (groupImpl.getBrother() != null) {
			groupImpl.getBrother().setAvail(true);
		}
		while (pr != null) {
			pr.setAvail(true);
			if (pr.getBrother() != null) {
				pr = pr.getBrother();
				pr.setAvail(true);
			}
			pr = (GroupImpl) pr.getParent();
		}
	}
}
