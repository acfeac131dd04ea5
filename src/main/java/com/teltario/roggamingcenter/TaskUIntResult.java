/*
 * Pairs a task's byte count with a byte completion status.
 */
package com.teltario.roggamingcenter;

public class TaskUIntResult {
    public int numberofbytes;
    public byte asyncStatus;
}
