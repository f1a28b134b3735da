/*
 * Merges a received map of string entries into the attribution map passed to the constructor, then
 * saves the merged map and hands it to AppsFlyerLib.access$13100. On an error string, it saves the
 * map unchanged and forwards the error, but only when AppsFlyerLib.ॱˊ is non-null.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
	private AppsFlyerLib lib;
	private Map attributionData;
	private WeakReference contextReference;

	AppsFlyerLib$1(AppsFlyerLib lib, Map map, WeakReference contextReference) {
		this.lib = lib;
		this.attributionData = map;
		this.contextReference = contextReference;
	}

	/**
	 * Copies every entry of data into attributionData, overwriting values for keys already
	 * present. The map given to the constructor is changed in place, and the saved JSON holds the
	 * merged result.
	 */
	public final void ˊ(Map<String, String> data) {
		Iterator<String> iterator = data.keySet().iterator();

		while(iterator.hasNext()) {
			String key = iterator.next();
			this.attributionData.put(key, data.get(key));
		}

		this.saveAttributionData(this.attributionData);
		AppsFlyerLib.access$13100(this.attributionData);
	}

	/**
	 * Saving happens only inside the null check, so with AppsFlyerLib.ॱˊ unset an error stores
	 * nothing.
	 */
	public final void ˏ(String error) {
		if(AppsFlyerLib.ॱˊ != null) {
			this.saveAttributionData(this.attributionData);
			AppsFlyerLib.ॱˊ.onAttributionFailure(error);
		}

	}

	// Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive
	private void saveAttributionData(Map<String, String> data) {
		if(this.contextReference.get() != null) {
			String json = (new JSONObject(data)).toString();
			AppsFlyerLib.access$11300((Context)this.contextReference.get(), "deeplinkAttribution", json);
		}

	}
}
