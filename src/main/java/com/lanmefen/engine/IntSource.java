package com.lanmefen.engine;

/**
 * Exposes a count, an index and a limit as integers.
 */
public interface IntSource {
    int getCount();

    int getIndex();

    int getLimit();
}
