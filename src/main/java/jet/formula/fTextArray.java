/*
 * Formula array of long text values.
 */
package jet.formula;

public class fTextArray extends fArray {

    public fTextArray() {
        super();
    }

    public fTextArray(int size) {
        super(size);
    }

    public fTextArray(int size, boolean isNull) {
        super(size, isNull);
    }

    public Object clone() {

        Object obj = null;

        // Copies element references into a same-sized array with the same null flag; if that
        // throws, an empty array is used, and isAll and the column description are copied either
        // way.
        try {
            obj = new fTextArray(value.length, bNull);
            System.arraycopy(value, 0, ((fTextArray) obj).value, 0, value.length);
        } catch (Exception e) {
            obj = new fTextArray();
        }

        ((fTextArray) obj).setIsAll(this.isAll());
        ((fTextArray) obj).setColDesc(desc);
        return obj;
    }
}
