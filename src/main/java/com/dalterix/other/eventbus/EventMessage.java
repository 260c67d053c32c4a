/*
 * Carries one boolean flag, set by the constructor and read through isJia.
 */
package com.dalterix.other.eventbus;

public class EventMessage {
    private boolean isJia;

    public EventMessage(boolean isJia) {
        this.isJia=isJia;
    }

    public boolean isJia() {
        return isJia;
    }

    public void setJia(boolean jia) {
    }
}
