/*
 * Callback that receives the result string of a web service call.
 */
package volunteer.app.inter;

public interface IPostWebService {
	public void onPostWebService(String result);
}
