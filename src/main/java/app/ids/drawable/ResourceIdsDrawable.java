/*
 * Holds one fixed integer resource identifier as a public compile-time constant.
 */
package app.ids.drawable;

public final class ResourceIdsDrawable
{
  public final static int resourceId = 2131297136;
}
