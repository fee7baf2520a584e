/*
 * Empty interface; ServiceRegistry holds one static instance of it.
 */
package com.garrevio.registry;

public interface Provider {
}
