package com.lh.util;

import java.util.ResourceBundle;

import com.lh.spooler_client.RCPPatchedResources;

/**
 * Holds the application's resource bundle. Until setResourceBundle is called, the "client" bundle
 * of the default locale is used.
 */
public class Resources {
	private static ResourceBundle resourceBundle;

	/**
	 * Returns defValue when the bundle is null or has no such key.
	 */
	public static String getResource(ResourceBundle res, String key, String defValue) {
		return RCPPatchedResources.getResource(res, key, defValue);
	}

	public static ResourceBundle getResourceBundle() {
		return resourceBundle != null ? resourceBundle : RCPPatchedResources.getResourceBundle();
	}

	public static void setResourceBundle(ResourceBundle aBundle) {
		resourceBundle = aBundle;
	}
}
