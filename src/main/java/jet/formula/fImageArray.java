/*
 * Formula array holding image values, copied through clone.
 */
package jet.formula;

public class fImageArray extends fArray {

    public fImageArray() {
        super();
    }

    public fImageArray(int size) {
        super(size);
    }

    public fImageArray(int size, boolean isNull) {
        super(size, isNull);
    }

    public Object clone() {

        Object obj = null;

        // clone copies element references into a new array of the same length and null flag; if
        // that throws, such as on a null value array, an empty array is used, and isAll and the
        // column description carry over either way.
        try {
            obj = new fImageArray(value.length, bNull);
            System.arraycopy(value, 0, ((fImageArray) obj).value, 0, value.length);
        } catch (Exception e) {
            obj = new fImageArray();
        }

        ((fImageArray) obj).setIsAll(this.isAll());
        ((fImageArray) obj).setColDesc(desc);
        return obj;
    }
}
