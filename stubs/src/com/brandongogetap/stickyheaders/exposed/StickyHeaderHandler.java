/*
 * Stand-in for the sticky-headers library (com.brandongogetap:stickyheaders), which no registry
 * serves. Written for this app from its callers; only what the app uses.
 */
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

/**
 * Gives the layout manager the adapter's items, one per row, so it can tell which rows are
 * {@link StickyHeader}s.
 */
public interface StickyHeaderHandler {

    List<?> getAdapterData();
}
