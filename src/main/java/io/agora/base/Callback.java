/*
 * Two-outcome listener for asynchronous results such as RTM login and the class-entry check.
 */
package io.agora.base;

public interface Callback<T> {

    void onSuccess(T res);

    void onFailure(Throwable throwable);
}
