/*
 * Exposes one custom permission name as a constant in the nested class permission.
 */
package com.videogo;

public final class Manifest
{
    public static final class permission
        {
            public static final String C2D_MESSAGE = "com.videogo.permission.C2D_MESSAGE";
        }
}
