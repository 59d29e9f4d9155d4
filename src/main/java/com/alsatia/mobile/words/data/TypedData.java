/*
 * Pairs an int type tag with an untyped payload; both are fixed at construction and exposed only
 * through getters.
 */
package com.alsatia.mobile.words.data;

public final class TypedData {

    private int type;
    private Object data;

    public TypedData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public final Object getData() {
        return data;
    }

    public final int getType() {
        return type;
    }

}
