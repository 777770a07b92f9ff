package com.veltanex;

/**
 * An item that a FileBasedList stores as one line of text (its toString) and reads back.
 */
public interface Stringable {
    /** fills this item from a line written by toString, and returns it */
    Stringable fromString(String line);
}
