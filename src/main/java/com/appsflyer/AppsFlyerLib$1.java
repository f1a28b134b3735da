package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback handed the shared attribution map and a weak context; it never keeps the context alive
 * itself.
 */
final class AppsFlyerLib$1 implements t.c {
	private AppsFlyerLib ˋ;
	private Map ॱ;
	private WeakReference ˎ;

	AppsFlyerLib$1(AppsFlyerLib lib, Map map, WeakReference contextReference) {
		this.ˋ = lib;
		this.ॱ = map;
		this.ˎ = contextReference;
	}

	/**
	 * Copies every incoming entry into the shared map, so duplicate keys are overwritten, then
	 * stores the merged map before forwarding it.
	 */
	public final void ˊ(Map<String, String> data) {
		Iterator<String> iterator = data.keySet().iterator();

		while(iterator.hasNext()) {
			String key = iterator.next();
			this.ॱ.put(key, data.get(key));
		}

		this.ˋ(this.ॱ);
		AppsFlyerLib.access$13100(this.ॱ);
	}

	public final void ˏ(String error) {
		if(AppsFlyerLib.ॱˊ != null) {
			// With no failure listener set, nothing is stored; otherwise the map is stored
			// unmerged.
			this.ˋ(this.ॱ);
			AppsFlyerLib.ॱˊ.onAttributionFailure(error);
		}

	}

	// Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive
	private void ˋ(Map<String, String> data) {
		if((Context)this.ˎ.get() != null) {
			String json = (new JSONObject(data)).toString();
			AppsFlyerLib.access$11300((Context)this.ˎ.get(), "deeplinkAttribution", json);
		}

	}
}
