/*
 * Groups three fixed integer resource identifiers as public compile-time constants.
 */
package app.ids.main;

public final class ResourceIdsMain
{
  public final static int firstId = 2131296541;

  public final static int secondId = 2131296946;

  public final static int thirdId = 2131297141;
}
