/*
 * Public constant int arrays, one for each styleable name; each element's position in its array is
 * the only structure defined here.
 */
package androidx.coordinatorlayout;

public final class R$styleable {
  public static final int[] CoordinatorLayout = new int[] { 2130969146, 2130969483 };
  
  public static final int[] CoordinatorLayout_Layout = new int[] { 16842931, 2130969158, 2130969159, 2130969160, 2130969205, 2130969214, 2130969215 };
}
