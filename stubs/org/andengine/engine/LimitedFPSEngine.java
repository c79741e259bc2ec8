// Stand-in for AndEngine's LimitedFPSEngine: the stand-in engine already ticks about 60 times a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	/**
	 * pFramesPerSecond is ignored; AndEngine's caps the update rate at it.
	 */
	public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		super(pEngineOptions);
	}
}
