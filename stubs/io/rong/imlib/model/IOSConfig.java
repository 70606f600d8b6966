// Stand-in for the native IM library's iOS part of a message's push settings.
package io.rong.imlib.model;

public class IOSConfig {
    private String thread_id;
    private String apns_collapse_id;
    private String category;
    private String richMediaUri;

    public String getThread_id() { return thread_id; }
    public void setThread_id(String thread_id) { this.thread_id = thread_id; }
    public String getApns_collapse_id() { return apns_collapse_id; }
    public void setApns_collapse_id(String apns_collapse_id) { this.apns_collapse_id = apns_collapse_id; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getRichMediaUri() { return richMediaUri; }
    public void setRichMediaUri(String richMediaUri) { this.richMediaUri = richMediaUri; }
}
