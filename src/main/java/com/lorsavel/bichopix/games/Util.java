package com.lorsavel.bichopix.games;

public class Util {


    /**
     * BAR has no initializer, so it holds the int default 0.
     */
    public static int

           SERVEN = 1,
            ORANGE = 2,
           LEMON = 3,
           TRIPLE = 4,
            WARTEMELON = 5,
            BAR;
}
