/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.pellemex.chuzhao.personal.event;

public class PositionSelectEvent {
}
