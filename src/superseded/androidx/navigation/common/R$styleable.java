/*
 * Public constant int arrays, one for each navigation styleable name: action, argument, deep link,
 * graph navigator and navigator. The element order in each array is fixed as written.
 */
package androidx.navigation.common;

public final class R$styleable {
  public static final int[] NavAction = new int[] { 16842960, 2130968937, 2130968992, 2130969002, 2130969153, 2130969378, 2130969379, 2130969380, 2130969381 };
  
  public static final int[] NavArgument = new int[] { 16842755, 16843245, 2130968638, 2130969337 };
  
  public static final int[] NavDeepLink = new int[] { 16844014, 2130968577, 2130969302, 2130969649 };
  
  public static final int[] NavGraphNavigator = new int[] { 2130969471 };
  
  public static final int[] Navigator = new int[] { 16842753, 16842960 };
}
