/*
 * OLAPException subtype for aggregation errors, built from an error code and optional message
 * arguments.
 */
package jet.dataengine.api.schema.olap;

public class AggregateException extends OLAPException {
    public AggregateException(int errorCode) {
        super(errorCode);
    }

    public AggregateException(int errorCode, Object[] args) {
        super(errorCode, args);
    }

}
