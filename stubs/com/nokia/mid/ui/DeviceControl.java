package com.nokia.mid.ui;

/**
 * Stand-in for the phone's device control API, which no registry serves: the emulator has no
 * lights to set, so this does nothing.
 */
public final class DeviceControl {

	public static void setLights(int num, int level) {
	}
}
