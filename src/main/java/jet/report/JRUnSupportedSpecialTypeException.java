/*
 * An exception type whose constructors each forward their detail number, message arguments and
 * cause unchanged to the matching JRException constructor. It adds no state or behaviour of its
 * own.
 */
package jet.report;

import jet.JRException;

public class JRUnSupportedSpecialTypeException extends JRException {
    public JRUnSupportedSpecialTypeException() {
    }

    public JRUnSupportedSpecialTypeException(int detailNumber, Object[] args, Throwable cause) {
        super(detailNumber, args, cause);
    }

    public JRUnSupportedSpecialTypeException(int detailNumber, Throwable cause) {
        super(detailNumber, cause);
    }

    public JRUnSupportedSpecialTypeException(int detailNumber) {
        super(detailNumber);
    }

    public JRUnSupportedSpecialTypeException(Throwable cause) {
        super(cause);
    }
}
