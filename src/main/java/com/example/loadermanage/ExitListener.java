package com.example.loadermanage;

/** Told when the user leaves through the exit popup's exit button. */
public interface ExitListener {
	void onExit();
}
