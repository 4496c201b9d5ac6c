/*
 * Declares an interface with no members, so implementers need no methods.
 */
package jet.rptservice.util;

public interface ITemplateLoader {
}
