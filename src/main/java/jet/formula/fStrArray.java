/*
 * Formula array of string values.
 */
package jet.formula;

public class fStrArray extends fArray {

    public fStrArray() {
        super();
    }

    public fStrArray(int size) {
        super(size);
    }

    public fStrArray(int size, boolean isNull) {
        super(size, isNull);
    }

    public Object clone() {
        Object obj = null;

        // Copies element references into a same-sized array with the same null flag; if that
        // throws, an empty array is used, and isAll and the column description are copied either
        // way.
        try {
            obj = new fStrArray(value.length, bNull);
            System.arraycopy(value, 0, ((fStrArray) obj).value, 0, value.length);
        } catch (Exception e) {
            obj = new fStrArray();
        }

        ((fStrArray) obj).setIsAll(this.isAll());
        ((fStrArray) obj).setColDesc(desc);
        return obj;
    }
}
