/*
 * A class with no fields or methods; it holds no state.
 */
package com.quabefen.adapter;

public class HomeRecentAdapter {
}
