/*
 * Combines MapList storage with the Set interface, adding no members.
 */
package com.mirevo.dataservice.expression.executor;

import java.util.Set;

import jet.dataengine.util.MapList;

public class InstructionSet extends MapList implements Set {

}
