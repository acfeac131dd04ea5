/*
 * Callback invoked with a timer value that returns a boolean to its caller.
 */
package com.teltario.roggamingcenter;

public interface TimerNotify{
    boolean TimerOutEvent(long timer) ;
}
