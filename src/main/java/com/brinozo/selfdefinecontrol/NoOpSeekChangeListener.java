package com.brinozo.selfdefinecontrol;

/**
 * Default for mListener so it starts non-null. Every progress change is ignored.
 */
class NoOpSeekChangeListener implements CircularSeekBar.OnSeekChangeListener { 
	final CircularSeekBar seekBar;

	/**
	 * Instantiates a new no op seek change listener.
	 */
	NoOpSeekChangeListener(CircularSeekBar circularSeekBar) {
		seekBar = circularSeekBar;
	}

	@Override
	public void onProgressChange(CircularSeekBar bar, int newProgress) { 
        // no-op 
    } 
}
