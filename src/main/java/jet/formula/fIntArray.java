/*
 * Formula array of integer values.
 */
package jet.formula;

public class fIntArray extends fArray {

    public fIntArray() {
        super();
    }

    public fIntArray(int size) {
        super(size);
    }

    /**
     * Private, so only clone builds an array with a preset null flag.
     */
    private fIntArray(int size, boolean isNull) {
        super(size, isNull);
    }

    public Object clone() {
        Object obj = null;
        // Copies element references, not elements; if copying throws, an empty array replaces it,
        // while isAll and the column description are copied in both cases.
        try {
            obj = new fIntArray(value.length, bNull);
            System.arraycopy(value, 0, ((fIntArray) obj).value, 0, value.length);
        } catch (Exception e) {
            obj = new fIntArray();
        }

        ((fIntArray) obj).setIsAll(this.isAll());
        ((fIntArray) obj).setColDesc(desc);
        return obj;
    }
}
