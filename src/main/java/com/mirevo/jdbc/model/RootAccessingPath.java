/*
 * Defines the entry point of an accessing path chain; subclasses make the starting object
 * themselves in exec, with no input value.
 */
package com.mirevo.jdbc.model;

import java.lang.reflect.InvocationTargetException;

/**
 * The first element of an accessing path chain. Unlike the elements after it, it has no value to
 * work on handed in: exec() makes the first value itself and runs the rest of the chain on it.
 */
public abstract class RootAccessingPath extends AbstractAccessingPath {

	public abstract Object exec() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException,
			ClassNotFoundException;
}
