/*
 * Holds a thread's messages and can return them ordered oldest first by creation date.
 */
package com.norrebex.vo.framework.model.users;

import java.util.ArrayList;
import java.util.Collections;

public class MessageThread {


    private ArrayList<MessageResponse> messageResponses;

    public ArrayList<MessageResponse> getMessageResponses() {
        return messageResponses;
    }

    public void setMessageResponses(ArrayList<MessageResponse> messageResponses) {
        this.messageResponses = messageResponses;
    }

    /**
     * Sorts the stored list in place, so the list returned by getMessageResponses sees the new
     * order too. A null list throws.
     */
    public ArrayList<MessageResponse> getSortedMessageResponses() {
        Collections.sort(messageResponses);
        return messageResponses;
    }


}
