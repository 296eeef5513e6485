/*
 * Polls the configuration once a second on watch.mHandlerOrientation. It restarts the update
 * service when the orientation differs from the last value kept in the static
 * watch.oldOrientation. Setting watch.handlerStop ends the loop, because the task then returns
 * before reposting itself.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.content.Intent;

/**
 * Checks the orientation of the device every second and restarts the update service when it has
 * changed, so that the widget face is rebuilt.
 */
final class OrientationUpdateRunnable implements Runnable {

	/** The service which posted this task. */
	final watch.triadaCBUpdateService service;

	OrientationUpdateRunnable(watch.triadaCBUpdateService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (watch.handlerStop) return;
		service.orientation = service.getResources().getConfiguration().orientation;
		// The first check only records the orientation; the face was built when the service started.
		if (watch.oldOrientation != -1 && watch.oldOrientation != service.orientation) {
			service.startService(new Intent(service, watch.triadaCBUpdateService.class));
		}
		// The value is recorded even when it has not changed, so one turn causes exactly one
		// restart and the later polls start nothing.
		watch.oldOrientation = service.orientation;
		watch.mHandlerOrientation.postDelayed(this, 1000);
	}
}
