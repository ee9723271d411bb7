/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshFooter (the
 * 1.x library isn't served). The app only names the type in its listener methods; the stand-in
 * layout draws no footer, so the footer passed to those methods is null.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
