// Stand-in for Firebase Cloud Messaging's RemoteMessage (in-process Firebase replacement): a data
// message with the time it was sent; the host builds one with RemoteMessage.Builder.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final long sentTime;

    private RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = data;
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /** to: the device token the message is addressed to. */
        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        /** The message as sent now. */
        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data), System.currentTimeMillis());
        }
    }
}
