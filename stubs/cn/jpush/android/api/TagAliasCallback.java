/*
 * Stand-in for TagAliasCallback of the JPush SDK, which no registry here serves: a plain stand-in.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
