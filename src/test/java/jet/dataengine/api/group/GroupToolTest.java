/*
 * Builds a root group model with a REGION leaf level under it and checks that GroupTool.getAggList
 * gives null for a Sum on the REGION level of a MidGroup over that root.
 */
package jet.dataengine.api.group;

import static org.junit.Assert.assertNull;

import jet.connect.DbColDesc;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;

import org.junit.Test;

public class GroupToolTest {

	@Test
	public void aggListOfALevelWithNoGroupIsNull() throws Exception {
		GroupModel all = new GroupModel(null, null, null, 0, -1, GroupModel.NOTSORTED, null, null);
		new LeafGroupModel(new DbColDesc("REGION", 12, 10, 0, 1), null, all, 1, -1, GroupModel.ASCENDING, null, null);
		// the root of empty data holds no group on the REGION level
		assertNull(GroupTool.getAggList(new MidGroup(all), "REGION", "Sum", false, null));
	}
}
