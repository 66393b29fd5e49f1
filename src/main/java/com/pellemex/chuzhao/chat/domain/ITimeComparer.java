/*
 * Gives a single sortable time in milliseconds that DesTimeCompare can use.
 */
package com.pellemex.chuzhao.chat.domain;

public interface ITimeComparer {
    Long getTime();
}
