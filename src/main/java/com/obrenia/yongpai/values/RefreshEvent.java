package com.obrenia.yongpai.values;

/**
 * EventBus event; it carries no data.
 */
public class RefreshEvent {
}
