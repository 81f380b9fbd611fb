/*
 * Wraps a target and an integer action code in one Runnable, so a single class can stand for
 * several callbacks. run() picks which static method to call from the code and passes it the
 * stored target.
 */
package se.synenia.media.reader.screens.titlepage;

import unnamed.TitlePageTarget;

public final class TitlePageCallback implements Runnable{
    public final TitlePageTarget target;
    public final int action;
    public TitlePageCallback(TitlePageTarget dialog, int type) {
        action = type;
        target = dialog;
    }

    @Override
    public final void run(){
        switch(action){
            case 0: {
                TitlePageViewModel$handleIssueAccessDenied$2.runRetryCallback(target);
                break;
            }
            case 1: {
                TitlePageViewModel$handleIssueAccessDenied$3.runRetryCallback(target);
                break;
            }
            // Any action code other than 0 or 1 lands here.
            default:{
                TitlePageFragment.runCallback(target);
                break;
            }
        }
    }
}
