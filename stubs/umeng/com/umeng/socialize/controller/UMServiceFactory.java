/*
 * Stand-in for the UMeng share SDK (not served by any registry): hands out one share service
 * per descriptor, the same object each time it is asked for.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return getUMSocialService(descriptor, RequestType.SOCIAL);
	}

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			SERVICES.put(descriptor, service);
		}
		return service;
	}
}
