/*
 * Callback through which a grid reports the adapter position of a tapped item.
 */
package com.mivorio.dev623844.app675448;

/**
 * Told which grid position was tapped.
 */
public interface ColorCallback {
    void onItemClicked(int position);
}
