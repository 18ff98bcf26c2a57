/*
 * Empty Serializable parent that the bean classes here extend to become serializable.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
