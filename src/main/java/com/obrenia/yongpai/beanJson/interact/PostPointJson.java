/*
 * Adds no fields or methods; it only gives a distinct BaseJson subtype.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

public class PostPointJson extends BaseJson {
}
