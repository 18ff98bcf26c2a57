/*
 * Holds a float fixed at construction and exposes it read-only.
 */
package com.obrenia.yongpai.values;

public class FloatValue {
    private float value;

    public FloatValue(float value) {
        this.value = value;

    }

    public float getValue() {
        return value;
    }

}
