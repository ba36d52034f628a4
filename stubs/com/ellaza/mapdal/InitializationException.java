// Stand-in for the map engine SDK (com.ellaza.mapdal): thrown when a module starts before NativeEnv.
package com.ellaza.mapdal;

public class InitializationException extends RuntimeException {
	public InitializationException(String message) {
		super(message);
	}
}
