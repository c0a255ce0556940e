package com.ty.baselibrary.eventbus;

/**
 * EventBus payload: a tag that tells events apart and the object that goes with it.
 */
public class EventMessage {
    /**
     * The tag picks the event, e.g. 10004 login or 10005 city. object is null for 10004.
     */
    private final int tag;
    private final Object object;

    public EventMessage(int tag, Object object) {
        this.tag = tag;
        this.object = object;
    }

    public int getTag() {
        return tag;
    }

    public Object getObject() {
        return object;
    }
}
