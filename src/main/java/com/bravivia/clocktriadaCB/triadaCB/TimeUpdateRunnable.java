/*
 * Drives the seconds display: it calls watch.setSeconds on watch.mHandler and reposts itself, with
 * watch.handlerStop as the switch that ends it.
 */
package com.bravivia.clocktriadaCB.triadaCB;

/**
 * Shows the current second on the widget and runs again one second later, until the handlers
 * are stopped.
 */
final class TimeUpdateRunnable implements Runnable {

	@Override
	public final void run() {
		// The stop flag is checked first, so a stopped loop neither draws nor reposts.
		if (watch.handlerStop) return;
		watch.setSeconds();
		// Every start of the service posts this task again: only one post stays pending, so the
		// widget ticks once a second.
		watch.mHandler.removeCallbacks(this);
		watch.mHandler.postDelayed(this, 1000);
	}
}
