/*
 * Holds two ints; the no-argument constructor sets both to -1.
 */
package com.norritec.db;

public class Pair
{
    public int first;
    public int second;

    public Pair()
    {
        first = -1;
        second = -1;
    }

    public Pair(int fst, int scd)
    {
        first = fst;
        second = scd;
    }
}
