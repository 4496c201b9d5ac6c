/*
 * Has no members and, unlike most assemblers here, does not extend Assembler.
 */
package jet.icontrols.assemble;

public interface TextureAssembler {
}
