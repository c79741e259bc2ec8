// Stand-in for AndEngine's Music: an audio entity opened from an asset; no sound is played.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	Music() {
	}
}
