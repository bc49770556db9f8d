package com.quanonix.ticket.helper.share;

/**
 * Declared for SharePopup's field; sharing itself runs through SharePopup.
 */
public class ShareHelper {
}
