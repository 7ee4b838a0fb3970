/*
 * Callback through which tile adapters report a tap by adapter position.
 */
package com.mivorio.dev672710.app700702;

/**
 * Receives the adapter position of a tapped list or grid item.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
