/*
 * Counts elapsed seconds with one shared static Timer, updating seg, min and hora each second.
 * Calling iniciar again while running does nothing except return the current minutes, and parar
 * cancels the timer and resets every counter to zero.
 */
package com.lorsavel.bichopix.uteis;

import java.util.Timer;
import java.util.TimerTask;

public class Cronometro {

    static Boolean rodando = false;
    static int contator;
    static Timer tm;

    static int seg = 0;
    static int min = 0;
    static int hora = 0;

    public static int iniciar(){
        if(!rodando){
            tm = new Timer();
            tm.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    contator++;
                    // Example: contator 3725 gives seg 5 and min 62, then hora 1 and min 2.
                    seg = contator%60;
                    min = contator/60;
                    hora = min/60;
                    min = min%60;
                }
            }, 1000 , 1000);
            rodando = true;
        }
        return min;
    }

    public  static void  parar(){

        if(rodando) {
            tm.cancel();
            rodando = false;
            contator = 0;
            seg = 0;
            min = 0;
            hora = 0;
        }
    }
}
