package com.pl.yongpai.news.event;

/**
 * Posted when the selected channel tab is tapped again; the channel lists scroll to the top.
 * Declares no fields or methods, so it carries no state or behaviour.
 */
public class ScrollTopEvent {

}
