/*
 * Describes a POST upload as three maps (headers, text parameters, files) that MultiPartStack
 * reads to build the multipart body, and turns the reply bytes into a string for the listener. The
 * reply is decoded with the charset from the response headers, falling back to the platform
 * default.
 */
package com.android.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyUploadReq extends Request<String> {
	private final Response.Listener<String>	mListener;
	private Map<String, File>			mFiles				= new HashMap<String, File>();
	private Map<String, String>			mParams				= new HashMap<String, String>();
	private Map<String, String>			mHeader				= new HashMap<String, String>();

	/**
	 * The given maps replace the empty defaults; MultiPartStack iterates files, params and headers
	 * without null checks, so callers should pass non-null maps.
	 */
	public VolleyUploadReq(String url, Map<String, String> headers, Map<String, String> params, Map<String, File> files, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFiles = files;
		mHeader = headers;
		mParams = params;
	}

	public Map<String, File> getFileUploads() {
		return mFiles;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeader;
	}

	@Override
	public Map<String, String> getParams() {

		return mParams;
	}

	@Override
	public String getBodyContentType() {
		// Null tells MultiPartStack to skip the Content-Type header so the multipart entity can
		// supply it.
		return null;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// If the header names an unsupported charset, the bytes are decoded with the platform
			// default instead.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener simply drops the result.
		if (mListener != null)
			mListener.onResponse(response);
	}
}
