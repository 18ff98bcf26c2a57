/*
 * Stores one String given to its constructor in a private field.
 */
package com.obrenia.yongpai.values;

public class StringValue {
    private String text;

    public StringValue(String text) {
        this.text = text;
    }

}
