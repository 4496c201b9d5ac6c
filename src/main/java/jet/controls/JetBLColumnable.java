/*
 * Marker with no methods; ColumnableMapping checks properties against it with instanceof.
 */
package jet.controls;

public interface JetBLColumnable {

}
