/*
 * Checks that getOpTypeName and getOpType round-trip the constants SORT_OPERATOR and SORT, each
 * coming back as itself from its name.
 */
package jet.dataengine.api.expression;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OperatorTypesTest {

	@Test
	public void sortOperatorAndRelationSortEachComeBackFromTheirName() throws Exception {
		assertEquals(OperatorTypes.SORT_OPERATOR,
				OperatorTypes.getOpType(OperatorTypes.getOpTypeName(OperatorTypes.SORT_OPERATOR)));
		assertEquals(OperatorTypes.SORT, OperatorTypes.getOpType(OperatorTypes.getOpTypeName(OperatorTypes.SORT)));
	}
}
