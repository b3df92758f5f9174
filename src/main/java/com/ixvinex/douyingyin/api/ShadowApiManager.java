/*
 * Subclass of ApiManager that adds no members of its own.
 */
package com.ixvinex.douyingyin.api;

import com.ralviria.common.utils.ApiManager;

public class ShadowApiManager extends ApiManager {
}
