/*
 * Narrower insert-data failure for new data that cannot be used, with only the default
 * constructor.
 */
package jet.rptservice.exception;

public class JRSCanNotUseNewDataException extends JRSCanNotInsertDataException {
}
