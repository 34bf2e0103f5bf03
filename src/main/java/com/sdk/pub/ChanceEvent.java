/*
 * Random chance gate that runs an event or returns true when a 0..99 roll is at most value.
 */
package com.sdk.pub;

import java.util.Random;

public class ChanceEvent {

    public static void handler (int value,Event event){
        int random = new Random().nextInt(100);
        // So value 30 passes on 31 of 100 rolls, and any value of 99 or more always passes.
        if(random > value){
            return;
        }
        event.exec();
    }

    public static boolean isOk(int value){
        int random = new Random().nextInt(100);
        if(random > value){
            return false;
        }
        return true;
    }


    interface Event {

         void exec();
    }
}
