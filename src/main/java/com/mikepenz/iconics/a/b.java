package com.mikepenz.iconics.a;

/**
 * Marker interface.
 */
public interface b {
}
