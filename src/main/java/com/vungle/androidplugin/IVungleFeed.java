/*
 * Size, position, offset and pause control of a feed ad.
 */
package com.vungle.androidplugin;

public interface IVungleFeed {
    int getSize();

    void setPosition(int position);

    void setOffset(int x, int y);

    void adjustOffset();

    void pause();

    void resume();
}
