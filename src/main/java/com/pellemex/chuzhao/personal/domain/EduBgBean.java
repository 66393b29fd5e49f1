package com.pellemex.chuzhao.personal.domain;

/**
 * An education background; BaseMessage declares a list of them but takes its choices from
 * R.array.edubackground_array.
 */
public class EduBgBean {
}
