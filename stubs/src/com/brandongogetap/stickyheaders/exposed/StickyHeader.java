/*
 * Stand-in for the sticky-headers library (com.brandongogetap:stickyheaders), which no registry
 * serves. Written for this app from its callers; only what the app uses.
 */
package com.brandongogetap.stickyheaders.exposed;

/**
 * Marker for adapter items whose row stays pinned at the top while the rows below it scroll.
 */
public interface StickyHeader {
}
