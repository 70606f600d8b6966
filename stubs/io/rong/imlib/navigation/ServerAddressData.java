// Stand-in for the native IM library's server address entry.
package io.rong.imlib.navigation;

public class ServerAddressData {
    private final String url;
    private final int type;
    private final int priority;

    public ServerAddressData(String url, int type, int priority) {
        this.url = url;
        this.type = type;
        this.priority = priority;
    }
}
