/*
 * Report error thrown by the print code, built from a message id, a message id with one argument,
 * or a wrapped RuntimeException.
 */
package jet.export.print;

import jet.JRException;

public class NoSuchPrintAttributeException extends JRException {
    public NoSuchPrintAttributeException(int messageId, String messageArg) {
        super(messageId, new Object[]{messageArg}, null);
    }

    public NoSuchPrintAttributeException(int messageId) {
        super(messageId);
    }

    public NoSuchPrintAttributeException(RuntimeException exception) {
        super(exception);
    }

}
