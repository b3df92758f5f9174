/*
 * Subtype of BaseInfo that adds no fields of its own.
 */
package com.ralviria.common.login;

public class QQInfo extends BaseInfo {
}
