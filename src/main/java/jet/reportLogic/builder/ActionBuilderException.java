package jet.reportLogic.builder;

/**
 * 
 * Exception thrown by ActionBuilder
 * 
 */

public class ActionBuilderException extends RuntimeException {

    /**
     * Error code: Error parameter to create ActionBuilder
     */
    public final static int FAIL_TO_PREPARE_ACTION_BUILDER_BECAUSE_ERROR_PARAMETER = 250001;

    /**
     * Error code: Fail to build action
     */
    public final static int FAIL_TO_BUILD_ACTION = 250002;

    /**
     * Constructor of ActionBuilderException
     * 
     * @param cause
     */
    public ActionBuilderException(Throwable cause) {
        // Wraps the underlying failure as the cause. The exception is unchecked, so callers need
        // not declare it.
        super(cause);
    }

    /**
     * Constructor of ActionBuilderException
     * 
     * @param message
     */
    public ActionBuilderException(String message) {
        // Carries only a message, with no cause attached.
        super(message);
    }
}
