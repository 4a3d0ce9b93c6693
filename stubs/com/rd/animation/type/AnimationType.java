/*
 * Stand-in for the page indicator library's animation type (that library is served by no
 * registry reached here). Only the value the app uses.
 */
package com.rd.animation.type;

public enum AnimationType {
    WORM
}
