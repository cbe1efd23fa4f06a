/*
 * Defines int codes one to five; BAR is left unset, so it is zero.
 */
package com.lorsavel.bichopix.games;

public class Util {


    public static int

           SEVEN = 1,
            ORANGE = 2,
           LEMON = 3,
           TRIPLE = 4,
            WATERMELON = 5,
            BAR;
}
