/*
 * Adds a URL-based background call to the INetTask callbacks.
 */
package com.calratra.common.util;

public interface INetImageTake extends INetTask {

    Object doTaskInBackground(String url);

}
