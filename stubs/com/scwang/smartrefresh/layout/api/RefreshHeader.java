/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshHeader (the
 * 1.x library isn't served). The app only names the type in its listener methods; the stand-in
 * layout draws no header, so the header passed to those methods is null.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
