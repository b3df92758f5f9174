/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served): a refresh header (a View). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
