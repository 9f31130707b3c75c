/*
 * Membership test over a private HashMap of keys; contains reports whether the map holds the key,
 * with null allowed.
 */
package com.briravan.punisherhack;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class ObjectKeySet extends KeyedSetBase {
    private HashMap<Object, Object> map = new HashMap();

    public final boolean contains(Object key) {
        return this.map.containsKey(key);
    }
}
