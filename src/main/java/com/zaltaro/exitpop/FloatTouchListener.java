package com.zaltaro.exitpop;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the overlay: down records where the finger started, on screen and within the logo; each
 * move follows the finger. It returns false, so FloatClickListener still gets the click and tells
 * a drag from a tap by how far positionY moved.
 */
class FloatTouchListener implements View.OnTouchListener {
	final FloatService owner;

	FloatTouchListener(FloatService service) {
		owner = service;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.touchStartX = owner.positionX = event.getRawX();
			owner.touchStartY = owner.positionY = event.getRawY();
			owner.touchOffsetX = event.getX();
			owner.touchOffsetY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			owner.positionX = event.getRawX();
			owner.positionY = event.getRawY();
			owner.updatePosition();
			break;
		}
		return false;
	}
}
