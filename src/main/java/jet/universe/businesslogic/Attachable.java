/*
 * Marker interface that declares no members.
 */
package jet.universe.businesslogic;

public interface Attachable {
}
