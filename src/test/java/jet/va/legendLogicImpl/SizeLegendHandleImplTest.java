/*
 * Checks that the size legend, given a measure range from 0 to 3, lists its measure values in half
 * steps from the low end up to and including the high end, seven values in all.
 */
package jet.va.legendLogicImpl;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SizeLegendHandleImplTest {

    @Test
    public void listsHalfStepsForARangeOfThree() {
        SizeLegendHandleImpl handle = new SizeLegendHandleImpl((short) 0, null, (short) 6, null, null, 0, null, null);

        double[] values = handle.getcalculateSizeInfoStub(new double[] {0, 3}).getMeasureValuseList();

        assertArrayEquals(new double[] {0, 0.5, 1, 1.5, 2, 2.5, 3}, values, 1e-9);
    }
}
