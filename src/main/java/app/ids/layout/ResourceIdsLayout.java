/*
 * Exposes a single fixed resource identifier as a public integer constant.
 */
package app.ids.layout;

public final class ResourceIdsLayout
{
  public final static int resourceId = 2131297139;
}
