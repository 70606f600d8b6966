// Stand-in for the native IM library's per-send options (none of them is read here).
package io.rong.imlib.model;

public class SendMessageOption {
}
