// Stand-in for AndEngine's SoundManager: the master volume that sounds play under.
package org.andengine.audio.sound;

public class SoundManager {
	private float mMasterVolume = 1;

	public void setMasterVolume(float pMasterVolume) { this.mMasterVolume = pMasterVolume; }
	public float getMasterVolume() { return this.mMasterVolume; }
}
