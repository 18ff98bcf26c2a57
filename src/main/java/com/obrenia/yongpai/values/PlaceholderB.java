/*
 * Declares an empty class with no fields or methods.
 */
package com.obrenia.yongpai.values;

public class PlaceholderB {}
