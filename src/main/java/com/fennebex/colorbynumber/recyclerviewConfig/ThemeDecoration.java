package com.fennebex.colorbynumber.recyclerviewConfig;

/**
 * Spacing of the two-column soccer and travel grids, the same as the library grids.
 */
public class ThemeDecoration extends LibraryRecyclerViewDecoration {
}
