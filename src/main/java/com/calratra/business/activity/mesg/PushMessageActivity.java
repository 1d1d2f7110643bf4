/*
 * Message screen variant whose isFrom3M override returns true.
 */
package com.calratra.business.activity.mesg;

public class PushMessageActivity extends MessageActivity{
    @Override
    protected boolean isFrom3M() {
        return true;
    }
}
