/*
 * One public constant int array for the RecyclerView styleable, with its elements in fixed order.
 */
package androidx.recyclerview;

public final class R$styleable {
  public static final int[] RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969157, 2130969417, 2130969463, 2130969469 };
}
