// A plain stand-in for AVOS Cloud's SaveCallback: told when a background save ended (e is its error).
package com.avos.avoscloud;

public abstract class SaveCallback {

	public abstract void done(AVException e);
}
