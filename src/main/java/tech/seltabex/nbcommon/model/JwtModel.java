/*
 * Holds a parsed token body that exposes only its sub value.
 */
package tech.seltabex.nbcommon.model;

public class JwtModel {
    public Body body;

    public static class Body {
        public String sub;
    }
}
