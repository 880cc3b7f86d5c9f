/*
 * Volley calls getHeaders and getParams while sending. It then calls parseNetworkResponse on a
 * worker thread to turn the bytes into text, and deliverResponse with that text. A gunzip or
 * charset problem is handled inside parsing rather than thrown.
 */
package com.belvelor.zksrmystore.net.volleyHelp;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Form POST (key/value params, URL-encoded by Volley) with the given headers; the response body
 * is delivered as a String.
 */
public class VolleyKVReq extends Request<String> {
	private final Response.Listener<String> mListener;
	private final Map<String, String> mHeader;
	private final Map<String, String> mParams;

	public VolleyKVReq(String url, Map<String, String> headers, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mHeader = headers;
		mParams = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The caller's maps are returned as given, so changing them before the request is sent
		// changes what goes out.
		return mHeader;
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		// The request asks for gzip, and HttpURLConnection doesn't unpack it when the header is set
		// by hand.
		if ("gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
			try {
				// A body that isn't valid gzip goes to the error listener as a ParseError.
				data = gunzip(data);
			} catch (IOException e) {
				return Response.error(new ParseError(e));
			}
		}
		String parsed;
		try {
			// Uses the charset from Content-Type, or Volley's default when none is named; an
			// unknown charset name falls back to the platform default.
			parsed = new String(data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies 4 KB at a time until read reports no more data.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	protected void deliverResponse(String response) {
		// With a null listener, the response is dropped.
		if (mListener != null)
			mListener.onResponse(response);
	}
}
