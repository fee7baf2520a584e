/*
 * Holds one static Provider, null until code in this package or a subclass assigns it.
 */
package com.garrevio.registry;

public class ServiceRegistry {

	protected static Provider provider = null;

	public ServiceRegistry() {
	}

}
