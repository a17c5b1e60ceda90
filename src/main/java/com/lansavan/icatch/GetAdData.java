/*
 * Forwards a list of ad entries to a single registered listener.
 */
package com.lansavan.icatch;

import java.util.ArrayList;

public class GetAdData {

    public OnGetAdDataListener myCallback;

    public void setOnGetAdDataListener(OnGetAdDataListener listener) {
        this.myCallback = listener;
    }

    /**
     * The listener must be set first; calling addData with none set throws NullPointerException.
     */
    public void addData(ArrayList<AdProperties> adArray) {
        myCallback.onEvent(adArray);
    }

    public interface OnGetAdDataListener {
        void onEvent(ArrayList<AdProperties> adArray);
    }
}
