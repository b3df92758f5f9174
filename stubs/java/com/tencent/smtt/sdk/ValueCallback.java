/* Stand-in for Tencent X5 (TBS, its core cannot be had): a JavaScript result callback, the same
   as Android's own. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
