/*
 * Lists the red packet kinds with the integer codes 1 and 2, which original() returns and
 * toString() gives as text.
 */
package com.milavan.wireless.im.ui.packet;

public enum RedPacketType{
    INDIVIDUAL(1),
    GROUP(2);
    private int value;

    RedPacketType(int value){
        this.value = value;
    }

    public int original() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
