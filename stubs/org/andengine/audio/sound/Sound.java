// Stand-in for AndEngine's Sound: an audio entity opened from an asset; no sound is played.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
	Sound() {
	}
}
