/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package my.gov.quarodex.academy.myetims;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="my.gov.quarodex.academy.myetims.permission.C2D_MESSAGE";
    }
}
