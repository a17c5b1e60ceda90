/*
 * Adds a url string to the inherited success flag, code and message.
 */
package quarovex.comm.gameapp.lockscreen.data;

public class SaveCashResultData extends DBResultData {
	public String url;
}
