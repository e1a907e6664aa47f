/*
 * Holds start and end ints, both -1 until set assigns them.
 */
package com.norritec.db;

public class Range
{
    public int start;
    public int end;


    public Range()
    {
        start = -1;
        end = -1;
    }

    public void set(int s, int e, int pinNumber)
    {
        start = s;
        end = e;
    }
}
