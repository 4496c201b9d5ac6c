package jet.formula;

import java.sql.Types;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * Provides ability to represent and handle Image in java formulas.
 */
public class fImage extends DbBinary {

    /**
     * Defaults to an unnamed LONGVARBINARY column description.
     */
    public fImage() {
        this(new DbColDesc(null, Types.LONGVARBINARY, 0, 0, 2));
    }

    public fImage(DbColDesc colDesc) {
        super(colDesc);
    }
}
