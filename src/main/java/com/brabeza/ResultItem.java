package com.brabeza;

/**
 * Something a search finds: an entry, or a resource.
 */
public interface ResultItem {
}
