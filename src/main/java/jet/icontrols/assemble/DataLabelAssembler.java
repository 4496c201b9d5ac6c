/*
 * Adds no members; only the inherited bound field names list applies.
 */
package jet.icontrols.assemble;

public interface DataLabelAssembler extends Assembler {
}
