/*
 * Returns the shared HttpWrapUrlManager singleton as the IHttpManager callers use.
 */
package com.ralmelio.iliad.newstandard.net;

public class HttpFactory {
	
	public static IHttpManager getInstance(){
		return HttpWrapUrlManager.getInstance();
	}

}
