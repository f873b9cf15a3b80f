/*
 * Offers suspend and resume methods whose bodies are empty, so neither call has any effect.
 */
package com.alibaba.netspeed.network;

public class PersistentDetection {

    public void suspend(){
    }


    public void resume(){
    }

}
