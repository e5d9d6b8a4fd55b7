/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package com.gardarel.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
