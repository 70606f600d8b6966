/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.volcengine.VolcApiEngine.runtime;

public final class BackportHelper {
}
