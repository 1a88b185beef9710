// A working replacement of afinal's AjaxCallBack: what FinalHttp reports, on the main thread.
// The forms with the request url call the shorter forms by default, so either may be overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onSuccess(T t, String url) {
		onSuccess(t);
	}

	public void onFailure(Throwable t, String strMsg) {
	}

	public void onFailure(Throwable t, String strMsg, String url) {
		onFailure(t, strMsg);
	}
}
