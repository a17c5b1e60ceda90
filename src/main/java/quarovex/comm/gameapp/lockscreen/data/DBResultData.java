/*
 * Carries a database operation's outcome: success flag, numeric code and message.
 */
package quarovex.comm.gameapp.lockscreen.data;

public class DBResultData {
	public boolean result;
	public int resultCode;
	public String msg;
}
