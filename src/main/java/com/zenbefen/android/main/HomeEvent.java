package com.zenbefen.android.main;

/**
 * Implemented by the main activities that host the module fragments: a fragment calls back into
 * its host through these.
 */
public interface HomeEvent {

	/** Back to the home view of the template (the menu, the module list, the first tab …). */
	void toHome();

	/** Opens the given module in the host. */
	void gotoChild(ModuleData data);

	/** The right action bar button of a module that has no right action of its own. */
	void rightClick();
}
