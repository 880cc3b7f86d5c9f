/*
 * Sends Volley requests through the stack, switching upload requests onto an Apache HttpClient
 * multipart POST while every other request takes the normal HurlStack path. performRequest picks
 * the route by type. The multipart route builds an HttpPost, fills a multipart body from the
 * request's file and text maps, then adds headers and the socket timeout before executing on a
 * fresh client.
 */
package com.android.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultiPartStack extends HurlStack {
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	/**
	 * setHeader replaces any earlier value, so of the two calls in performMultiPartRequest the
	 * request's own headers override additionalHeaders with the same name.
	 */
	private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
		for (String key : headers.keySet()) {
			httpRequest.setHeader(key, headers.get(key));
		}
	}

	/**
	 * Only POST is supported; any other method throws IllegalStateException before a request
	 * object is built.
	 */
	static HttpUriRequest createMultiPartRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
		switch (request.getMethod()) {
		case Request.Method.POST:
			HttpPost postRequest = new HttpPost(request.getUrl());
			// VolleyUploadReq returns null here, so no fixed Content-Type is added and the type is
			// left to the multipart entity built below.
			if (request.getBodyContentType() != null) {
				postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
			}
			setMultiPartBody(postRequest, request);
			return postRequest;
		default:
			throw new IllegalStateException("Unknown request method.");
		}
	}

	/**
	 * A request of any other class gets no body at all.
	 */
	private static void setMultiPartBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws AuthFailureError {
		if (!(request instanceof VolleyUploadReq))
			return;
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		VolleyUploadReq jsrequest = (VolleyUploadReq) request;
		// File parts are added first, each under its map key, followed by the text parameters.
		for (Map.Entry<String, File> entry : jsrequest.getFileUploads().entrySet()) {
			FileBody fileBody = new FileBody(entry.getValue());
			builder.addPart(entry.getKey(), fileBody);
		}
		// Text parameters are sent as UTF-8 plain text.
		ContentType contentType = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, String> entry : jsrequest.getParams().entrySet()) {
			// A part that fails to build is logged and skipped, and the remaining parameters are
			// still added.
			try {
				builder.addPart(entry.getKey(), new StringBody(entry.getValue(), contentType));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		httpRequest.setEntity(builder.build());
	}

	public HttpResponse performMultiPartRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		HttpUriRequest httpRequest = createMultiPartRequest(request, additionalHeaders);
		addHeaders(httpRequest, additionalHeaders);
		addHeaders(httpRequest, request.getHeaders());
		HttpParams httpParams = httpRequest.getParams();
		int timeoutMs = request.getTimeoutMs();
		// A timeout of -1 leaves the client's default socket timeout in place.
		if (timeoutMs != -1) {
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		}
		// A new client is created per call, carrying the request's parameters including the
		// timeout.
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		return httpClient.execute(httpRequest);

	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		// Plain requests keep the inherited HurlStack behavior; only VolleyUploadReq goes
		// multipart.
		if (!(request instanceof VolleyUploadReq)) {
			return super.performRequest(request, additionalHeaders);
		} else {
			return performMultiPartRequest(request, additionalHeaders);
		}
	}
}
