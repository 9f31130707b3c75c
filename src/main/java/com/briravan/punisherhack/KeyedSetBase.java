/*
 * Declares an empty abstract base class with no members.
 */
package com.briravan.punisherhack;

public abstract class KeyedSetBase {
}
