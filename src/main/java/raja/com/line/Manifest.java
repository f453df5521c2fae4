/*
 * Holds one permission name string in a nested permission class.
 */
package raja.com.line;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sm.superline.permission.C2D_MESSAGE";
  }
}
