/*
 * Formula array of time values.
 */
package jet.formula;

public class fTimeArray extends fArray {

    public fTimeArray() {
        super();
    }

    public fTimeArray(int size) {
        super(size);
    }

    public fTimeArray(int size, boolean isNull) {
        super(size, isNull);
    }

    public Object clone() {
        Object obj = null;

        // Shallow copy of the element references with the same null flag; on any exception an
        // empty array is returned, still with isAll and the column description copied.
        try {
            obj = new fTimeArray(value.length, bNull);
            System.arraycopy(value, 0, ((fTimeArray) obj).value, 0, value.length);
        } catch (Exception e) {
            obj = new fTimeArray();
        }

        ((fTimeArray) obj).setIsAll(this.isAll());
        ((fTimeArray) obj).setColDesc(desc);
        return obj;
    }
}
