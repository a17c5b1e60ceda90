/*
 * Configures a network request from a context, URL and Message, attaching a fresh Parser3D to read
 * its response.
 */
package com.dorretec.android.view.netus.network;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.request.RequestNTCommon;

public class Request3D extends RequestNTCommon {
	
	public Request3D(Context context, String url, Message msg) {
		this.setContext(context);
		this.setMsg(msg);
		this.setUrl(url);
		this.setParser(new Parser3D());
	}

}
