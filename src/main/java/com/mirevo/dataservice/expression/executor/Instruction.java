/*
 * Wraps one InstructionType, fixed at construction and read through getInstructionType; the field
 * is package-visible.
 */
package com.mirevo.dataservice.expression.executor;

public class Instruction {

    InstructionType instructionType;

    public Instruction(InstructionType instructionType) {
        this.instructionType = instructionType;
    }

    public InstructionType getInstructionType() {
        return instructionType;
    }
}
