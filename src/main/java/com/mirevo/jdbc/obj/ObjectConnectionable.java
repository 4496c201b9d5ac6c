package com.mirevo.jdbc.obj;

/**
 * Marks a connection of the object driver, whose statements are ObjectStatementable.
 */
public interface ObjectConnectionable
{
}
