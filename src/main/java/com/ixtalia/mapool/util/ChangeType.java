/*
 * Plain two-value flag that carries no data or behaviour of its own.
 */
package com.ixtalia.mapool.util;

/**
 * Whether a registration screen creates data or replaces existing data.
 */
public enum ChangeType {
    INSERT,
    UPDATE
}
