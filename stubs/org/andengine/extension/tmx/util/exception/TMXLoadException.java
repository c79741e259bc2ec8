// Stand-in for AndEngine's TMXLoadException: a level file that is missing or can't be read.
package org.andengine.extension.tmx.util.exception;

public class TMXLoadException extends Exception {
	public TMXLoadException(Throwable pCause) {
		super(pCause);
	}
}
