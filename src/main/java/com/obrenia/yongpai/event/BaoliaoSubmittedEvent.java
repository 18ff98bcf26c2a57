package com.obrenia.yongpai.event;

/**
 * EventBus event posted when a user report (baoliao) has been submitted; it carries no data.
 */
public class BaoliaoSubmittedEvent {
}
