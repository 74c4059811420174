/*
 * What a full-screen ad offers: load, show with or without options, and close.
 */
package com.vungle.androidplugin;

public interface IVungleAd {
    void load();

    void show();

    void show(String options);

    void close();
}
