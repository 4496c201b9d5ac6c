/*
 * Names the three lifetimes an entry stored in an information container can be given.
 */
package com.mirevo.ibus;

public enum InfoLifeCycleType {
    LONG_TIME,
    SPECIFIED_TIME,
    ONCE_TIME
}
