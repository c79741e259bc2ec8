// Stand-in for AndEngine's BaseAudioEntity: the state music and sounds keep (playing, paused,
// looping, position); no sound is played.
package org.andengine.audio;

public class BaseAudioEntity {
	private boolean mPlaying, mPaused, mLooping;
	private int mPosition;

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
	public void setLooping(boolean pLooping) { this.mLooping = pLooping; }
	public void seekTo(int pMilliseconds) { this.mPosition = pMilliseconds; }
}
