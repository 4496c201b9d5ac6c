/*
 * Combines a string key and an int code into one value whose equals and hashCode agree, so it can
 * serve as a hash map key.
 */
package jet.rptservice.design;

public class KeyCompActRst {
    private String key;
    private int code;

    public KeyCompActRst(String key, int code) {
        this.key = key;
        this.code = code;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof KeyCompActRst)) {
            return false;
        }

        KeyCompActRst rst = (KeyCompActRst)obj;

        // Compares keys in a null-safe way: two null keys match, and then equality depends on the
        // codes alone.
        return (key == null ? rst.key == null : key.equals(rst.key)) &&
            code == rst.code;
    }

    public int hashCode() {
        // Integer's hash is the int itself, so the result is 31 times the key hash plus the code;
        // a null key with code 5 gives 5.
        return 31 * (key == null ? 0 : key.hashCode()) + (new Integer(code)).hashCode();
    }
}
