/*
 * Styleable attribute array for MediaRouteButton, beginning with framework min width and height.
 */
package androidx.mediarouter

@JvmField
val MediaRouteButton =
  intArrayOf(
    android.R.attr.minWidth,
    android.R.attr.minHeight,
    2130969015,
    2130969016,
    2130969288
  )
