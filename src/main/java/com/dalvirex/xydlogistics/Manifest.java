/*
 * Holds one permission-name string constant used by the push service.
 */
package com.dalvirex.xydlogistics;

public final class Manifest {
    public static final class permission {
        public static final String xydlogistics = "getui.permission.GetuiService.com.dalvirex.xydlogistics";
    }
}
