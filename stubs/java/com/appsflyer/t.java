// Stand-in for the attribution SDK's class com.appsflyer.t (SDK not served here): holds the callback
// interface through which attribution data, or the reason it could not be had, is handed back.
package com.appsflyer;

import java.util.Map;

final class t {

    private t() {
    }

    interface c {
        /** Attribution data arrived. */
        void ˊ(Map<String, String> data);

        /** Attribution data could not be had; error says why. */
        void ˏ(String error);
    }
}
