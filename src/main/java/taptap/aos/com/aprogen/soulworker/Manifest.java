/*
 * Holds one permission name string constant under the nested permission class.
 */
package taptap.aos.com.aprogen.soulworker;

/**
 * permission objects.
 *
 */

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kr.aos.com.aprogen.soulworker.permission.C2D_MESSAGE";
    }
}
