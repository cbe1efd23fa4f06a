/*
 * Holds one shared, mutable static score value that starts at 100.
 */
package com.lorsavel.bichopix.games;

public class Common {

public static int SCORE = 100;


}
