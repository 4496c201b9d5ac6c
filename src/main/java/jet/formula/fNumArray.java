/*
 * Formula array of number values.
 */
package jet.formula;

public class fNumArray extends fArray {

    public fNumArray() {
        super();
    }

    public fNumArray(int size) {
        super(size);
    }

    public fNumArray(int size, boolean isNull) {
        super(size, isNull);
    }

    public Object clone() {
        Object obj = null;

        // Shallow copy of the element references with the same null flag; on any exception an
        // empty array is returned, still with isAll and the column description copied.
        try {
            obj = new fNumArray(value.length, bNull);
            System.arraycopy(value, 0, ((fNumArray) obj).value, 0, value.length);
        } catch (Exception e) {
            obj = new fNumArray();
        }

        ((fNumArray) obj).setIsAll(this.isAll());
        ((fNumArray) obj).setColDesc(desc);
        return obj;
    }
}
