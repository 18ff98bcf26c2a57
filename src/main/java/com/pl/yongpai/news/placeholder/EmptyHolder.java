package com.pl.yongpai.news.placeholder;

/**
 * Declares no fields or methods, so it carries no state or behaviour.
 */
public class EmptyHolder {

}
