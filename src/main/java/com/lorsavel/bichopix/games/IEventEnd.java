/*
 * Declares a callback that receives two int values, a type and a place.
 */
package com.lorsavel.bichopix.games;

public interface IEventEnd{
    void eventEnd(int type, int place);
}
