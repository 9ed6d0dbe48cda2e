/*
 * Event for EventBus pairing a photo add or delete action with an adapter position.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

public class DiscussSubmitEvent {

    public static final int ACTION_ADD_PHOTO=1;
    public static final int ACTION_DEL_PHOTO=2;

    public int position;
    public int action;

    public DiscussSubmitEvent(int action,int position) {
        this.action=action;
        this.position=position;
    }
}
