/*
 * Checks DataContainerActionResult.merge: a result of the same container brings in the other's
 * operation and data level, while a result of another container, or a DataSetActionResult, leaves
 * the operation and the level as they were.
 */
package jet.reportLogic.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataContainerActionResultTest {

    /** A keep (4) merged with a modify (3) of the same container is a modify of both levels. */
    @Test
    public void mergeOfSameContainerJoinsOperationAndLevels() {
        DataContainerActionResult r = new DataContainerActionResult("table1", 4, 1);
        // Levels 1 and 6 merged give 7, and operation 3 takes the place of 4.
        r.merge(new DataContainerActionResult("table1", 3, 6));
        assertEquals(3, r.getOperation());
        assertEquals(7, r.getDataLevel());
    }

    /** Results of other containers or of data sets do not change the result. */
    @Test
    public void mergeIgnoresOtherContainersAndKinds() {
        DataContainerActionResult r = new DataContainerActionResult("table1", 4, 1);
        r.merge(new DataContainerActionResult("table2", 2, 63));
        r.merge(new DataSetActionResult("table1", 2, 63));
        assertEquals(4, r.getOperation());
        assertEquals(1, r.getDataLevel());
    }
}
