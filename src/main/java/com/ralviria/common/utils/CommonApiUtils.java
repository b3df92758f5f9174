package com.ralviria.common.utils;

/**
 * Base of the app's API entry points (HttpUtils); the services come from ApiManager.
 */
public class CommonApiUtils {
}
