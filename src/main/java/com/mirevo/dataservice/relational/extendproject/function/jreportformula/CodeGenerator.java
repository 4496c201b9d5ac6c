/*
 * Formula-to-Java generator whose FormulaClass override emits the import lines and an opening
 * class declaration that extends JavaFormula.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.PrintStream;

import jet.formula.FormulatoJava;

public class CodeGenerator extends FormulatoJava {
  public CodeGenerator(String szformula, PrintStream outcode) {
    super(szformula, outcode);
  }

  @Override
  public void FormulaClass() {
    // Emits nothing when gencode is off; the class brace is left open for the members generated
    // later.
    if (this.gencode) {
      this.strbuf = new StringBuffer();
      this.strbuf.append("import jet.formula.*;\n").append("import jet.util.*;\n").append("import jet.connect.*;\n").append("import java.math.*;\n\n");

      this.strbuf.append("public class ").append(this.className).append(" extends JavaFormula\n{");

      this.writer.println(this.strbuf.toString());
    }
  }
}
