package com.valvivia.xuxuehui;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class Rangeablitily {

    private  final int LENGTH = 180;
    private  final int RANGE_VALUE = 8;

    private ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<String>(LENGTH);
    private String head;


    /**
     * Compares the value with the one queued LENGTH calls earlier.
     * @param value
     * @return true if the difference is below RANGE_VALUE; false while the queue is still filling.
     */
    public boolean checkRange(String value){
        if(queue.size() < LENGTH){
            queue.offer(value);
            return false;
        }else{
            // Removing before offering keeps the queue at exactly LENGTH entries.
            head = queue.poll();
            Log.d("Battery","head is ----------" + head);
            // Values are parsed only when compared, so a non-integer string throws once it reaches
            // the head.
            int range = Math.abs(Integer.parseInt(value) - Integer.parseInt(head));
            queue.offer(value);
            return range < RANGE_VALUE;
        }
    }
}
