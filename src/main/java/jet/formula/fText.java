package jet.formula;

import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * Provides ability to represent and handle Text in java formulas.
 */
public class fText extends DbChar {

    public fText() {
        // Defaults to an unnamed LONGVARCHAR column description.
        this(new DbColDesc(null, Types.LONGVARCHAR, 0, 0, 2));
    }

    /**
     * Marks the value as non-null even when str is null.
     */
    public fText(String str) {
        this();
        value = str;
        bNull = false;
    }

    public fText(DbColDesc colDesc) {
        super(colDesc);
    }
}
