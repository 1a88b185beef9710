// A working replacement of afinal's FinalHttp: GET and POST over HttpURLConnection on a
// background thread; the answer (a String) or the failure goes to the AjaxCallBack on the main thread.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import android.os.Handler;
import android.os.Looper;

public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private final HttpClientInfo httpClient = new HttpClientInfo();

	/** What callers read back of the client: its parameters (the user agent). */
	public static class HttpClientInfo {
		private final HttpParams params = new BasicHttpParams();

		public HttpParams getParams() {
			return params;
		}
	}

	/**
	 * This stub's getHttpClient gives only a holder of request parameters, where afinal's
	 * FinalHttp gives its Apache HttpClient. Only the user agent set here is read back and used by
	 * request.
	 */
	public HttpClientInfo getHttpClient() {
		return httpClient;
	}

	public void configUserAgent(String userAgent) {
		httpClient.getParams().setParameter("http.useragent", userAgent);
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String full = url;
		if (params != null && params.toString().length() > 0) {
			full = url + (url.indexOf('?') < 0 ? "?" : "&") + params.toString();
		}
		send(full, null, callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? new AjaxParams() : params, callBack);
	}

	/** Runs the request (a POST when params is not null) and reports to callBack on the main thread. */
	@SuppressWarnings("unchecked")
	private void send(final String url, final AjaxParams params, AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		post(callBack, new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] body = request(url, params, callBack);
					final String result = new String(body, "UTF-8");
					post(callBack, new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result, url);
						}
					});
				} catch (final Exception e) {
					post(callBack, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, String.valueOf(e.getMessage()), url);
						}
					});
				}
			}
		});
	}

	private static void post(AjaxCallBack<Object> callBack, Runnable r) {
		if (callBack != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	private byte[] request(String url, AjaxParams params, final AjaxCallBack<Object> callBack) throws IOException {
		// As with a HttpClient request: non-ASCII characters are sent UTF-8 encoded, a space is refused.
		HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			Object agent = httpClient.getParams().getParameter("http.useragent");
			if (agent != null) {
				conn.setRequestProperty("User-Agent", agent.toString());
			}
			if (params != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				writeBody(conn, params);
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			final long total = conn.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			final long current = out.size();
			// This stub calls onLoading once, after the whole body has been read, with the full
			// size as both the total and the current count. afinal reports loading progress as the
			// data arrives.
			post(callBack, new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total < 0 ? current : total, current);
				}
			});
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		if (params.fileParams.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(params.toString().getBytes("UTF-8"));
			os.close();
			return;
		}
		String boundary = "----afinal" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream os = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(e.getValue());
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			in.close();
			os.write("\r\n".getBytes("UTF-8"));
		}
		os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		os.close();
	}
}
