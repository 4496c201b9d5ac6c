/*
 * Declares a marker interface that adds no methods of its own.
 */
package jet.va.layout.middleResult.cellContent;

public interface DisplayObj {

}
