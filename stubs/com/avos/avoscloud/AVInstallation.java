// A plain stand-in for AVOS Cloud's AVInstallation: with no AVOS service, a save stores nothing
// and its callback is told so.
package com.avos.avoscloud;

public class AVInstallation {

	private static final AVInstallation current = new AVInstallation();

	public static AVInstallation getCurrentInstallation() {
		return current;
	}

	public void saveInBackground() {
	}

	public void saveInBackground(SaveCallback callback) {
		callback.done(new AVException("no AVOS service: installation not saved"));
	}
}
