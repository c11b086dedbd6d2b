/*
 * Stand-in for JPushInterface of the JPush SDK, which no registry here serves: a plain stand-in for
 * the push service. It records the alias and tags it is given (a null one is left as it was) and
 * answers success (code 0) on the main thread. Pushes reach the app's receiver as broadcasts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /** The alias and tags last set. */
    public static volatile String alias;
    public static volatile Set<String> tags;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, tags);
                }
            }
        });
    }
}
