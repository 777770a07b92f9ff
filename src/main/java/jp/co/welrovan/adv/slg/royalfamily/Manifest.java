/*
 * Declares one permission name string as a constant in a nested holder class.
 */
package jp.co.welrovan.adv.slg.royalfamily;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.welrovan.adv.slg.royalfamily.permission.C2D_MESSAGE";
    }
}
