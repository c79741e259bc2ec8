// Stand-in for AndEngine's Music: keeps its state (playing, paused, looping, volume, position) under its
// manager's master volume; no sound is played.
package org.andengine.audio.music;

public class Music {
	private final MusicManager mManager;
	private boolean mPlaying, mPaused, mLooping;
	private float mVolume = 1;
	private int mPosition;

	Music(MusicManager pManager) {
		this.mManager = pManager;
	}

	public void play() {
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void pause() {
		if (this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	public void resume() {
		if (this.mPaused) {
			play();
		}
	}

	public void stop() {
		this.mPlaying = false;
		this.mPaused = false;
		this.mPosition = 0;
	}

	public boolean isPlaying() { return this.mPlaying; }
	public boolean isPaused() { return this.mPaused; }
	public void setLooping(boolean pLooping) { this.mLooping = pLooping; }
	public boolean isLooping() { return this.mLooping; }
	public void seekTo(int pMilliseconds) { this.mPosition = pMilliseconds; }
	public void setVolume(float pVolume) { this.mVolume = pVolume; }

	/** The volume it would play at: its own under the master volume. */
	public float getActualVolume() { return this.mVolume * this.mManager.getMasterVolume(); }
}
