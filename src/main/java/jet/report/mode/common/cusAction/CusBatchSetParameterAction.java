/*
 * Marker type for the batch set-parameter action; it adds nothing to CustomAtomicAction.
 */
package jet.report.mode.common.cusAction;

public interface CusBatchSetParameterAction extends CustomAtomicAction {

}
