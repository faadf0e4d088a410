/*
 * Plain holder for a recording span's start and end, both null until assigned.
 */
package com.valbevan.vssmobile.utils;

import java.util.Calendar;

public class RecordTimeBean {
    public Calendar startTime;
    public Calendar endTime;
}
