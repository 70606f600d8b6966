/*
 * Adds a local file path and a remote address to the base message and carries both through the map
 * format. The map constructor reads "local" and "remote" after the base constructor runs, and
 * toMap adds the same two keys to the base map.
 */
package cn.rongcloud.im.wrapper.messages;

import io.rong.imlib.model.Message;

import java.util.Map;

/** A message with a file: local is its local path, remote its download address. */
public abstract class RCIMIWMediaMessage extends RCIMIWMessage {
    protected String local;
    protected String remote;

    public RCIMIWMediaMessage() {}

    /**
     * Built from a native Message, this constructor leaves local and remote null.
     */
    protected RCIMIWMediaMessage(Message message) {
        super(message);
    }

    protected RCIMIWMediaMessage(Map<String, Object> map) {
        super(map);
        this.local = (String) map.get("local");
        this.remote = (String) map.get("remote");
    }

    public String getLocal() {
        return local;
    }

    public String getRemote() {
        return remote;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("local", local);
        map.put("remote", remote);
        return map;
    }
}
