/*
 * Subclass of guitools.util.JDesgResource that adds nothing.
 */
package jet;

public class JDesgResource extends guitools.util.JDesgResource {

}
