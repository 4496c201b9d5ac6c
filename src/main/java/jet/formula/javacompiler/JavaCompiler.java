package jet.formula.javacompiler;

import jet.universe.exception.GenerateFormulasCodeException;

/**
 * This interface should be implemented to use some compiler for
 * translating the generated java source into byte code.
 *
 */
public interface JavaCompiler {
	/**
	 * Compiles the java source file to the byte code.
	 *
	 * @param args - The compiler arguments.
	 * @return result of compilation
	 */
	public String[] compileJavaFile(String[] args) throws GenerateFormulasCodeException;
}
