/*
 * Pairs a task's Boolean result, which may be null, with a byte completion status.
 */
package com.teltario.roggamingcenter;

public class TaskBoolResult {
    public Boolean bResult;
    public byte asyncStatus;
}
