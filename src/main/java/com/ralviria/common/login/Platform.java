/*
 * Marker interface with no methods, which PhonePlatform implements.
 */
package com.ralviria.common.login;

public interface Platform {

}
