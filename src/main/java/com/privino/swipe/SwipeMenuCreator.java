/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.privino.swipe;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
