// Stand-in for AndEngine's MusicManager: the master volume that music plays under.
package org.andengine.audio.music;

public class MusicManager {
	private float mMasterVolume = 1;

	public void setMasterVolume(float pMasterVolume) { this.mMasterVolume = pMasterVolume; }
	public float getMasterVolume() { return this.mMasterVolume; }
}
