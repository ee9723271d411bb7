/*
 * Stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.SwipeBackLayout (the library isn't
 * served). BaseActivity only declares a field of this type and never sets or uses it.
 */
package me.imid.swipebacklayout.lib;

public class SwipeBackLayout {
}
