/*
 * A marker interface declaring no methods or constants.
 */
package jet.reportLogic.objectInfo;

public interface TransferObjInfo
{
}
