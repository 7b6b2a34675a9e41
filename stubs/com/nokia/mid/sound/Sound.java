package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Sound API, which no registry serves: the project only releases
 * sounds, and this one holds nothing to release.
 */
public class Sound {

	public void release() {
	}
}
