package com.mirevo.validation;

/**
 * What a validator checks. Each validator casts the context to the kind it
 * knows.
 */
public interface ValidationContext
{
}
