package com.obrenia.yongpai.event;

/**
 * Posted after a report has been sent, so the list of my reports reloads.
 */
public class BaoliaoSubmittedEvent {
}
